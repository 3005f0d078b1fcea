/*
 * Tests the automatic cash machine screens against CashMachineStandIn: the opening count with a
 * deposit, discovery of the machine, the bridge test screen, and a machine that never answers. The
 * static helpers machine(), connect(), dialog(), ok(), login() and checkAutoCash() are shared with
 * CashMachinePaymentTest. They build a machine holding 17200 yen, point the app's settings at it,
 * open it, and press through the app's alert dialogs. The dialog helpers always act on the most
 * recent AlertDialog after running pending main-looper work.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.PaymentFixture.keys;
import static com.belsara.joinpos.pos.PaymentFixture.next;
import static com.belsara.joinpos.pos.PaymentFixture.until;
import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.CheckAutoCashActivity;
import com.belsara.joinpos.pos.activity.CheckCashActivity;
import com.belsara.joinpos.pos.activity.SearchPortActivity;
import com.belsara.joinpos.pos.activity.SettingsPrinterActivity;
import com.belsara.joinpos.pos.activity.TableListActivity;
import com.belsara.joinpos.pos.activity.TestStarBridgeActivity;
import com.belsara.joinpos.pos.commons.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubs.CashMachineStandIn;

/** J32, J33: the automatic cash machine (Glory behind a bridge) against CashMachineStandIn. */
@RunWith(RobolectricTestRunner.class)
public class CashMachineTest {
	static final String MACHINE = "127.0.0.12";
	CashMachineStandIn machine;

	@Before
	public void startMachine() throws Exception {
		TestShop.load();
		machine = machine();
	}

	@After
	public void stopMachine() {
		// The discovery test sets this JVM-wide property; clearing it keeps real spinner selection
		// from leaking into later tests.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		if (machine != null) machine.stop();
	}

	/** The stand-in holding 10 x 1000, 10 x 500, 20 x 100 and 20 x 10 (17200 yen); the app set to a Glory at it. */
	static CashMachineStandIn machine() throws Exception {
		// The machine is started before loading so the counts go into a running machine; settings
		// are written last and take effect only when connect() opens it.
		CashMachineStandIn m = new CashMachineStandIn(MACHINE);
		m.start();
		m.load(1000, 10);
		m.load(500, 10);
		m.load(100, 20);
		m.load(10, 20);
		Settings settings = PosApplication.getInstance().getSettings();
		settings.putInt("autoCashDrawer", 1);
		// The address is stored with a "TCP:" prefix, the same form discovery reports and the
		// settings screen shows.
		settings.putString("tsurisenkiIp", "TCP:" + MACHINE);
		return m;
	}

	/** Opens the machine as the table list does when the day starts. */
	static void connect() throws InterruptedException {
		PosApplication app = PosApplication.getInstance();
		// The open runs in the background, so the wait below is needed before any machine command.
		app.initTsurisenki();
		until("the machine to open", app::isInitTsurisenki);
	}

	static AlertDialog dialog() {
		// Running pending main-looper work first makes sure a dialog that is about to be shown is
		// the latest one returned.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void ok() {
		// Throws if no dialog is showing; idling afterwards lets the click's follow-up work and
		// any next dialog appear.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The staff login dialog: the first staff (店長) with the password. */
	static void login(String passwd) {
		((EditText) dialog().findViewById(R.id.et_passwd)).setText(passwd);
		// No staff is selected, so the dialog's default first staff logs in.
		ok();
	}

	static CheckAutoCashActivity checkAutoCash(int mode) throws InterruptedException {
		connect();
		Intent i = new Intent(PosApplication.getInstance(), CheckAutoCashActivity.class).putExtra("mode", mode);
		// Mode 1 is the opening count and mode 2 the closing one, as the tests use them.
		return Robolectric.buildActivity(CheckAutoCashActivity.class, i).setup().get();
	}

	/** J32: the opening count shows what the machine holds, takes a deposit and opens the day with it. */
	@Test
	public void openingCountTakesADepositAndOpensTheDay() throws Exception {
		CheckAutoCashActivity screen = checkAutoCash(1);
		until("the machine's counts", () -> text(screen, R.id.tv_total_sum).equals("17200"));
		// tv_money_04_count is the 1000 note count here: 10 before the deposit and 12 after two
		// more notes.
		assertEquals("10", text(screen, R.id.tv_money_04_count));

		keys(screen, "A1");
		ok();
		until("the machine to count", machine::isCounting);
		assertTrue(machine.insert(1000, 2));
		// During the deposit the total shows only the cash put in, 2 x 1000 = 2000, not the whole
		// stock.
		until("the deposit counted", () -> text(screen, R.id.tv_total_sum).equals("2000"));
		keys(screen, "OK");
		// After OK the total goes back to the whole stock: 17200 + 2000 = 19200.
		until("the counts after the deposit", () -> text(screen, R.id.tv_total_sum).equals("19200"));
		assertEquals("12", text(screen, R.id.tv_money_04_count));

		keys(screen, "OK");
		// Confirms opening the day; the order system then runs and the table list is started.
		ok();
		assertTrue(PosApplication.getInstance().getOrderSystem().isServiceRunning());
		assertEquals(TableListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// switched to manual mode, the opening count is prefilled with the machine's counts
		keys(screen, "B5");
		ok();
		Intent manual = new Intent(PosApplication.getInstance(), CheckCashActivity.class).putExtra("mode", 1);
		// The manual screen in opening mode starts from the machine's 19200, formatted with a sign
		// and separators.
		assertEquals("￥19,200", text(Robolectric.buildActivity(CheckCashActivity.class, manual).setup().get(), R.id.tv_total_sum));
	}

	/** J33: discovery lists the machine, settings take its address and the test screen reads its counts. */
	@Test
	public void discoveryFindsTheMachineAndTheTestScreenReadsIt() throws Exception {
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the settings screen's spinners as on a device
		SearchPortActivity search = Robolectric.buildActivity(SearchPortActivity.class).setup().get();
		ListView list = search.findViewById(R.id.DiscoveredListView);
		// Discovery is asynchronous, so the test waits for the first row before reading it.
		until("the machine to be found", () -> list.getAdapter().getCount() > 0);
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("TCP:" + MACHINE, row.get("IP_ADDRESS_KEY"));
		assertEquals("(02:00:00:00:00:12)", row.get("MAC_ADDRESS_KEY"));
		list.performItemClick(list.getChildAt(0), 0, 0);

		SettingsPrinterActivity settings = next(search, SettingsPrinterActivity.class);
		assertEquals("TCP:" + MACHINE, text(settings, R.id.et_tsurisenki));
		// A long click on the search button opens the bridge test screen for the address entered.
		settings.findViewById(R.id.btn_tsurisenki_search).performLongClick();
		TestStarBridgeActivity test = next(settings, TestStarBridgeActivity.class);
		test.getBinding().openButton.performClick();
		// An error code beginning with "0 " means the port opened.
		until("the port to open", () -> text(test, R.id.errorCodeTextView).startsWith("0 "));
		test.getBinding().readCountButton.performClick();
		until("the counts", () -> text(test, R.id.totalAmountTextView).equals("17200"));
		assertEquals("10", text(test, R.id.bill1000TextView));
		assertEquals("20", text(test, R.id.coin10TextView));
	}

	/** A machine that does not answer: the screen says so and refuses the machine keys. */
	@Test
	public void silentMachineIsReported() throws Exception {
		// With the machine silent every command fails, and the screen reports status -1099.
		machine.machineSilent = true;
		CheckAutoCashActivity screen = checkAutoCash(1);
		until("the error", () -> text(screen, R.id.tv_command_state).startsWith("-1099::"));
		keys(screen, "1000", "A2");
		// Keying a withdrawal is refused with a dialog, and the unchanged 17200 shows no cash was
		// moved.
		assertEquals("エラーの為、釣銭機にアクセスできません。", shadowOf(dialog()).getMessage().toString());
		assertEquals(17200, machine.amount());
	}
}
