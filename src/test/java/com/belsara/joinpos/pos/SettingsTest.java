package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.PaymentFixture.until;
import static com.belsara.joinpos.pos.TestShop.click;
import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.activity.SettingsAccountActivity;
import com.belsara.joinpos.pos.activity.SettingsActivity;
import com.belsara.joinpos.pos.activity.SettingsBackupActivity;
import com.belsara.joinpos.pos.activity.SettingsPrinterActivity;
import com.belsara.joinpos.pos.activity.SettingsRegiInfoActivity;
import com.belsara.joinpos.pos.backup.BackupRunnable;
import com.belsara.joinpos.pos.cloud.PosCloudService;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.print2.BixolonPrinter;
import com.belsara.joinpos.pos.utils.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.CashMachineStandIn;
import stubs.CloudStandIn;
import stubs.PrinterStandIn;

/** J34-J37: the settings screens save what the rest of the app reads, check devices, upload, back up and restore. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PosApplication app;
	private Settings settings;
	private PrinterStandIn printer;
	private CloudStandIn cloud;
	private CashMachineStandIn machine;
	private static final String MACHINE = "127.0.0.12";

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run their background part at once; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		app = PosApplication.getInstance();
		settings = app.getSettings();
		TestShop.load();
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		if (printer != null) printer.stop();
		if (cloud != null) cloud.stop();
		if (machine != null) machine.stop();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		idle();
		return activity;
	}

	/** Presses a button of the dialog shown last; returns its message. */
	private static String press(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(dialog).getMessage());
		dialog.getButton(button).performClick();
		idle();
		return message;
	}

	/** J34: the hub asks a staff login, the register screen saves number and switches, the app reads them. */
	@Test
	public void registerSettingsSavedAndReadBack() {
		SettingsActivity hub = open(SettingsActivity.class);
		click(hub, R.id.btn_regi_info);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) login.findViewById(R.id.et_passwd)).setText("1111");
		press(DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(SettingsRegiInfoActivity.class.getName(), next.getComponent().getClassName());

		SettingsRegiInfoActivity regi = Robolectric.buildActivity(SettingsRegiInfoActivity.class, next).setup().get();
		assertEquals("テスト食堂", text(regi, R.id.tv_shop_name));
		((Spinner) regi.findViewById(R.id.spinner_regi_no)).setSelection(2);
		((Switch) regi.findViewById(R.id.sw_every_ticket)).setChecked(true);
		((Switch) regi.findViewById(R.id.sw_credit_card)).setChecked(true);
		click(regi, R.id.btn_confirm);

		assertEquals(2, settings.getInt("regiNumber", 0));
		assertTrue(settings.getBoolean("swEveryTicket"));
		MainActivity main = open(MainActivity.class);
		assertTrue(text(main, R.id.tv_app_version).startsWith("RegiNo.2\n"));
		// The card switch turns on the card terminal row of the device screen.
		SettingsPrinterActivity devices = open(SettingsPrinterActivity.class);
		assertEquals(View.VISIBLE, devices.findViewById(R.id.table_card_device).getVisibility());
		SettingsRegiInfoActivity again = open(SettingsRegiInfoActivity.class);
		assertTrue(((Switch) again.findViewById(R.id.sw_every_ticket)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_regi_no)).getSelectedItemPosition());
	}

	/** J34: a long press on the server button (offered to a shop without number) changes the cloud host. */
	@Test
	public void cloudServerChangedOnLongPress() {
		settings.putString("shopNo", "");
		SettingsActivity hub = open(SettingsActivity.class);
		hub.findViewById(R.id.btn_cloudserver).performLongClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("cloud-b.example", settings.getString("cloud_host", ""));
		assertEquals("", settings.getString("shopNo", "x"));
		// A shop with its number gets no server button.
		settings.putString("shopNo", "1001");
		assertEquals(View.GONE, open(SettingsActivity.class).findViewById(R.id.btn_cloudserver).getVisibility());
	}

	/**
	 * J35: printer addresses are saved, the printers rebuilt and checked against the printer stand-in.
	 * The screen puts the typed host part behind this machine's own network, so the stand-in listens there.
	 */
	@Test
	public void printerAddressesSavedRebuiltAndChecked() throws Exception {
		String local = NetworkUtil.getLocalIpAddress();
		assertNotNull("the printer screen needs a network address", local);
		String host = local.substring(local.lastIndexOf('.') + 1);
		settings.putBoolean("swCreditCard", true);
		settings.putString("cardTermIp", local);
		SettingsPrinterActivity screen = open(SettingsPrinterActivity.class);
		assertEquals(host, text(screen, R.id.et_card_device));
		for (int id : new int[] {R.id.et_printer_food_1, R.id.et_printer_food_2, R.id.et_printer_food_3,
				R.id.et_printer_drink_2, R.id.et_printer_drink_3, R.id.et_customer_display}) {
			((EditText) screen.findViewById(id)).setText("");
		}
		((EditText) screen.findViewById(R.id.et_printer_regi)).setText(host);
		((EditText) screen.findViewById(R.id.et_printer_drink_1)).setText(host);
		click(screen, R.id.btn_confirm);
		// The stored printers were on another network: the screen asks before moving them.
		assertTrue(press(DialogInterface.BUTTON_POSITIVE).contains("127.0.0.xx"));
		assertEquals(app.getString(R.string.msg_success_set_printer), press(DialogInterface.BUTTON_NEGATIVE));

		assertEquals(local, settings.getString("regiPrinterAddress", ""));
		assertEquals(local, app.getOrderSystem().getPrinterById(2).getIpAddress());
		assertEquals("", app.getOrderSystem().getPrinterById(3).getIpAddress());
		assertEquals(local, settings.getString("cardTermIp", ""));
		assertEquals(local, ((BixolonPrinter) app.getPrintManager().getRegiPrinter().getDevice()).getIpAddress());
		assertEquals(1, app.getPrintManager().getKitchenPrinters().size());

		click(screen, R.id.btn_check_printer);
		assertEquals(app.getString(R.string.msg_fail), text(screen, R.id.tv_printer_regi_status));
		printer = new PrinterStandIn(local, 9100, tmp.newFolder());
		printer.start();
		click(screen, R.id.btn_check_printer);
		assertEquals(app.getString(R.string.msg_success), text(screen, R.id.tv_printer_regi_status));
		assertEquals(app.getString(R.string.msg_success), text(screen, R.id.tv_printer_drink_1_status));
		assertEquals("", text(screen, R.id.tv_printer_food_1_status));
		assertEquals(app.getString(R.string.msg_success), text(screen, R.id.tv_card_device_status)); // ping answers
		assertEquals(2, printer.received().size());
	}

	/** J35: the cash machine address the port search hands over is saved and the machine opened at it. */
	@Test
	public void cashMachineAddressSavedAndOpened() throws Exception {
		machine = new CashMachineStandIn(MACHINE);
		machine.start();
		SettingsPrinterActivity screen = openPrinterScreenFromPortSearch("TCP:" + MACHINE);
		click(screen, R.id.btn_confirm);
		press(DialogInterface.BUTTON_POSITIVE);
		until("the machine to open", app::isInitTsurisenki);
		assertEquals("TCP:" + MACHINE, settings.getString("tsurisenkiIp", ""));
		Long[] code = {null};
		app.getTsurisenkiManager().readCashCount((c, r) -> code[0] = c);
		until("the machine to answer", () -> code[0] != null);
		assertEquals(0L, code[0].longValue());
	}

	/** J35 error paths: a printer or cash machine address that is no IP address is refused, and not saved. */
	@Test
	public void printerScreenRefusesInvalidAddresses() {
		SettingsPrinterActivity screen = openPrinterScreenFromPortSearch("TCP:127.0.0");
		EditText regi = screen.findViewById(R.id.et_printer_regi);
		for (String typed : new String[] {"300", "2l"}) {
			regi.setText(typed);
			click(screen, R.id.btn_confirm);
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(app.getString(R.string.msg_error_invalid_ip_address), press(DialogInterface.BUTTON_NEGATIVE));
		}
		assertEquals(TestShop.PRINTER_IP, app.getOrderSystem().getPrinterById(2).getIpAddress());

		regi.setText("11");
		click(screen, R.id.btn_confirm);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.msg_error_invalid_ip_address), press(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("", settings.getString("tsurisenkiIp", ""));
		assertFalse(app.isInitTsurisenki());
	}

	/** J35: a shop whose table groups are 1 and 5 (none of 2, 3, 4) opens the device screen and saves it. */
	@Test
	public void printerScreenSavesWithGroupsOneAndFive() throws Exception {
		JSONObject shop = TestShop.json();
		shop.getJSONObject("tenpo_table").put("seat_grp", new JSONArray("['1','1','1','5','5']"));
		TestShop.register(shop);
		SettingsPrinterActivity screen = open(SettingsPrinterActivity.class);
		click(screen, R.id.btn_confirm);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.msg_success_set_printer), press(DialogInterface.BUTTON_NEGATIVE));
		assertNull(settings.getString("printGroup1", null));
	}

	/** The device screen of a shop with a Glory cash machine, as the port search opens it with the port it found. */
	private SettingsPrinterActivity openPrinterScreenFromPortSearch(String port) {
		settings.putInt("autoCashDrawer", 1);
		Intent found = new Intent(app, SettingsPrinterActivity.class).putExtra(SettingsPrinterActivity.PORT_NAME_BUNDLE_KEY, port);
		SettingsPrinterActivity screen = Robolectric.buildActivity(SettingsPrinterActivity.class, found).setup().get();
		idle();
		return screen;
	}

	/** J36: the account screen counts what is not sent yet and uploads it to the cloud stand-in. */
	@Test
	public void accountScreenUploadsUnsentData() throws Exception {
		cloud = new CloudStandIn(tmp.newFolder());
		int port = cloud.start("127.0.0.1", 0);
		settings.putString("cloud_host", cloud.getHost());
		settings.putInt(Settings.KEY_ONLINE_CHECK_PORT, port);
		PosCloudService service = app.getCloudService();
		service.setHost(cloud.getHost());
		service.loginPos(new PosCloudService.OnPosLoginListener() {
			public void onPosLoginPreExecute() {
			}

			public void onPosLoginPostExecute(Boolean result) {
			}
		}, "token");
		idle();
		assertTrue(service.isAuthenticated());
		// A shop with handheld terminals keeps an audit trail of what its staff do.
		settings.putBoolean("order_server", true);
		app.getOrderSystem().setLoginStaff(app.getOrderSystem().getStaffById(1));
		app.getOrderSystem().registerAuditingTableWithMessage(11, "Start TrainningMode");
		app.getOrderSystem().registerAuditingTableWithMessage(11, "END TrainningMode");
		long audits = app.getOrderSystem().getNotUploadedAuditsCount();

		SettingsAccountActivity screen = open(SettingsAccountActivity.class);
		assertTrue(audits >= 2);
		assertEquals(String.valueOf(audits), text(screen, R.id.tv_audit_report_count));
		click(screen, R.id.btn_upload);
		assertEquals("0", text(screen, R.id.tv_audit_report_count));
		List<String> sent = Files.readAllLines(new File(cloud.getDataDir(), "uploads/audit.jsonl").toPath());
		assertEquals(audits, sent.size());
		assertTrue(sent.get(sent.size() - 1).contains("END TrainningMode"));
	}

	/** J36 error paths: no upload in training mode or without a cloud sign-in, no download while the day is open. */
	@Test
	public void accountScreenRefusesUploadAndDownload() {
		SettingsAccountActivity screen = open(SettingsAccountActivity.class);
		settings.putBoolean("trainningMode", true);
		click(screen, R.id.btn_upload);
		assertEquals(app.getString(R.string.msg_err_trainning_mode), press(DialogInterface.BUTTON_NEGATIVE));
		// A failed sign-in noted earlier sends the upload button to the sign-in screen first.
		assertEquals(PosCloudServiceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		settings.putBoolean("trainningMode", false);
		click(screen, R.id.btn_upload);
		assertEquals("認証失敗しました。もう一回実行して下さい。", press(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(1, settings.getInt("networkStatus", 0));
		TestShop.openDay();
		click(screen, R.id.btn_download);
		assertEquals(app.getString(R.string.msg_err_service_is_running_2), press(DialogInterface.BUTTON_NEGATIVE));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** J37: a backup to removable storage, then a restore, brings back the database and the settings. */
	@Test
	public void backupThenRestoreBringsBackDatabaseAndSettings() throws Exception {
		File sdcard = tmp.newFolder("storage", "sdcard1");
		ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
		SettingsBackupActivity screen = open(SettingsBackupActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_restore).getVisibility());
		click(screen, R.id.btn_backup);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(settings.getBoolean("backup"));

		settings.putString("shopName", "changed");
		app.getDbHelper().getStaffDao().deleteById(2);

		screen = open(SettingsBackupActivity.class);
		click(screen, R.id.btn_restore);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.msg_success_restore), press(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("テスト食堂", app.getSettings().getString("shopName", ""));
		assertEquals("山田", app.getDbHelper().getStaffDao().queryForId(2).getName());
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	/** J37 error path: with only the built-in (emulated) storage the screen has nothing to back up to. */
	@Test
	public void noBackupWithoutRemovableStorage() throws Exception {
		ShadowEnvironment.setExternalStoragePublicDirectory(tmp.newFolder("storage", "emulated", "0").toPath());
		SettingsBackupActivity screen = open(SettingsBackupActivity.class);
		assertEquals(View.GONE, screen.findViewById(R.id.btn_backup).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_restore).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_backup).getVisibility());
		// the automatic backup, given no storage, keeps the database and the settings in the app's own folder
		new BackupRunnable().run();
		assertTrue(new File(app.getApplicationInfo().dataDir, "joinpos_database.backup").length() > 0);
		assertTrue(new File(app.getApplicationInfo().dataDir, "joinpos_preferences.backup").length() > 0);
	}
}
