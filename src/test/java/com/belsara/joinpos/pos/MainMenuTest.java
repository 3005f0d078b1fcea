/*
 * Exercises the main menu as staff use it: logging in and out, opening the day with a drawer
 * count, opening with a master data sync from the cloud, closing with its report and undo, the
 * card terminal's daily close, refusals in training mode or with guests, and switching training
 * mode. Each test builds the activities itself with Robolectric, following the intents each screen
 * starts, and drives them through keypad clicks and the latest alert dialog. The printer, cloud
 * and card terminal are started only by the tests that need them and stopped in tearDown. Shared
 * settings from TestShop.load() are the state every screen reads.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.AppStartTest.ok;
import static com.belsara.joinpos.pos.AppStartTest.started;
import static com.belsara.joinpos.pos.TestShop.click;
import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.AccountsActivity;
import com.belsara.joinpos.pos.activity.CheckCashActivity;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.activity.SettingsActivity;
import com.belsara.joinpos.pos.activity.TableListActivity;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.PosCloudGetDataActivity;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import stubs.CardTerminalStandIn;
import stubs.CloudStandIn;
import stubs.PrinterStandIn;

/** J4-J7: staff login, opening and closing the day (and undoing the close), training mode, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * Each simulated device listens on its own address, so the printer and card terminal tests
	 * never reach each other.
	 */
	private static final String PRINTER = "127.0.0.41", CARD = "127.0.0.42";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PosApplication app;
	private Settings settings;
	private PrinterStandIn printer;
	private CloudStandIn cloud;
	private CardTerminalStandIn terminal;

	@Before
	public void setUp() throws Exception {
		app = PosApplication.getInstance();
		settings = app.getSettings();
		TestShop.load();
	}

	@After
	public void tearDown() throws Exception {
		// Each device is null unless its test started it, so only those are stopped.
		if (printer != null) printer.stop();
		if (cloud != null) cloud.stop();
		if (terminal != null) terminal.stop();
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Keys the count of one denomination on the cash screen's keypad: digits, then the denomination key. */
	private static void count(Activity screen, String digits, int denominationKey) {
		for (char d : digits.toCharArray()) {
			// The index of each key ID is its digit, so keys[d - '0'] turns '2' into btn_key_2; a
			// non-digit would throw out of bounds.
			int[] keys = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
					R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
			click(screen, keys[d - '0']);
		}
		// The denomination key takes the digits keyed so far as the count; "25" then
		// btn_key_func_b1 enters 25 x 100 yen.
		click(screen, denominationKey);
	}

	/** From the main menu's closing key through the drawer count (confirmed as counted) to the closing screen. */
	private static AccountsActivity closingScreen(MainActivity main) {
		click(main, R.id.btn_accounts);
		// Each screen is built from the intent its predecessor started, because Robolectric does
		// not launch the next activity itself.
		CheckCashActivity counting = Robolectric.buildActivity(CheckCashActivity.class, started(main, CheckCashActivity.class)).setup().get();
		// Confirming without keying a count accepts the drawer as it stands.
		click(counting, R.id.btn_key_confirm);
		return Robolectric.buildActivity(AccountsActivity.class, started(counting, AccountsActivity.class)).setup().get();
	}

	/** Picks the staff in the login dialog in front and enters the password. */
	static void login(Activity screen, String staffId, String passwd) {
		// The login dialog is found by its fragment tag; this throws if no login dialog is in
		// front.
		DialogFragment fragment = (DialogFragment) screen.getFragmentManager().findFragmentByTag("login dialog");
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		Spinner staff = dialog.findViewById(R.id.spinner_staff);
		for (int i = 0; i < staff.getCount(); i++) {
			// Items are Pair objects matched on their value; with no match the spinner keeps its
			// current selection.
			if (staffId.equals(((Pair) staff.getItemAtPosition(i)).getValue())) staff.setSelection(i);
		}
		((EditText) dialog.findViewById(R.id.et_passwd)).setText(passwd);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** J4: with staff login on, every button asks for the login first; the staff logs out by LOGOUT or after logoutTime seconds without input. */
	@Test
	public void staffLogsInAndOut() {
		settings.putBoolean("loginCheck", true);
		settings.putInt("logoutTime", 60);
		MainActivity main = main();
		assertEquals("LOGIN", text(main, R.id.btn_login));

		click(main, R.id.btn_settings);
		login(main, "2", "2221");
		// A wrong password stores no staff id.
		assertNull(settings.getString("loginStaffId", null));
		ok(); // "wrong password"
		login(main, "2", "2222");
		assertEquals("2", settings.getString("loginStaffId", null));
		// The login key shows the logged-in staff's name above LOGOUT.
		assertEquals("山田\nLOGOUT", text(main, R.id.btn_login));
		assertEquals("山田", app.getOrderSystem().getLoginStaff().getName());

		// a touch, then a minute without input
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("2", settings.getString("loginStaffId", null));
		// 59 seconds keeps the login and 2 more (61 in all) pass the 60 second logoutTime, which
		// logs the staff out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(settings.getString("loginStaffId", null));

		click(main, R.id.btn_login);
		login(main, "3", "3333");
		assertEquals("佐藤\nLOGOUT", text(main, R.id.btn_login));
		click(main, R.id.btn_login);
		ok(); // "log out?"
		assertNull(settings.getString("loginStaffId", null));
		assertEquals("LOGIN", text(main, R.id.btn_login));
	}

	/** J4: a stored staff id that no staff has counts as logged out; a key asks for the login first. */
	@Test
	public void unknownStoredStaffMustLogIn() {
		settings.putBoolean("loginCheck", true);
		// An id that matches no staff is cleared when the main menu starts, so the menu shows
		// LOGIN.
		settings.putString("loginStaffId", "99");
		MainActivity main = main();
		assertEquals("LOGIN", text(main, R.id.btn_login));
		assertNull(settings.getString("loginStaffId", null));
		click(main, R.id.btn_settings);
		assertNotNull(main.getFragmentManager().findFragmentByTag("login dialog"));
		// started fails with an AssertionError when no such activity was started, proving the key
		// waited for the login.
		assertThrows(AssertionError.class, () -> started(main, SettingsActivity.class));
	}

	/** J5: opening the store counts the drawer by denomination, starts the day and goes on to the table list. */
	@Test
	public void openingTheDayCountsTheDrawerAndShowsTables() {
		// With no network printers the opening skips the cloud download and goes straight to the
		// drawer count.
		settings.putStrInt("available_printers", 0); // no network printers: no cloud sync first
		MainActivity main = main();
		assertTrue(text(main, R.id.btn_goto_table_list).endsWith("Open store"));
		click(main, R.id.btn_goto_table_list);
		ok(); // "the day is not open: open it?"

		Intent cash = started(main, CheckCashActivity.class);
		// Mode 1 is the opening count, and mode 2 the closing one in the closing test.
		assertEquals(1, cash.getIntExtra("mode", 0));
		CheckCashActivity screen = Robolectric.buildActivity(CheckCashActivity.class, cash).setup().get();
		count(screen, "10", R.id.btn_key_func_a4); // 10 x 1000 yen
		count(screen, "25", R.id.btn_key_func_b1); // 25 x 100 yen
		count(screen, "3", R.id.btn_key_func_b5);  // 3 x 1 yen
		// 10 x 1000 + 25 x 100 + 3 x 1 = 12503, shown with a separator.
		assertEquals("12,503", text(screen, R.id.tv_total_sum).replaceAll("[^0-9,]", ""));
		click(screen, R.id.btn_key_confirm);
		ok(); // "open the day?"

		OrderSystem os = app.getOrderSystem();
		assertTrue(os.isServiceRunning());
		assertEquals(12503, os.getChangeReserveCashInventory().getTotalSum());
		// The 100 yen count is kept in moneyCount06.
		assertEquals(25, settings.getInt("moneyCount06", 0));
		started(screen, TableListActivity.class);
	}

	/**
	 * J5 for a shop with network printers (print_cnt): opening first brings the master data up to date from
	 * the cloud, then counts the drawer; a cloud that does not know the account sends the shop to register.
	 */
	@Test
	public void openingSyncsMasterDataFirst() throws Exception {
		// AsyncTasks run inline on the calling thread, so the download has finished by the time
		// the wait below checks for the result dialog.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cloud = AppStartTest.newShop(tmp.newFolder(), "{}");
		MainActivity main = main();
		// First a known account, then one the cloud does not know: one run of each outcome through
		// the same main menu.
		for (String account : new String[] {AppStartTest.ACCOUNT, "unknown@example.com"}) {
			settings.putString("accountName", account);
			click(main, R.id.btn_goto_table_list);
			ok(); // "the day is not open: open it?"
			Intent download = started(main, PosCloudGetDataActivity.class);
			Activity screen = Robolectric.buildActivity(PosCloudGetDataActivity.class, download).setup().get();
			// The progress dialog is replaced by the finished or failed message, which the ok()
			// below dismisses.
			AppStartTest.waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			ok(); // "download finished" / "download failed"
			// The download screen's result code is handed back by hand, because Robolectric does
			// not return results between activities built separately.
			shadowOf(main).receiveResult(download, shadowOf(screen).getResultCode(), null);
			idle();
		}
		assertEquals(1, started(main, CheckCashActivity.class).getIntExtra("mode", 0));
		ok(); // "please register an account"
		// The failed account leads to the cloud's registration page and the main menu closes.
		assertEquals("http://" + cloud.getHost() + "/intro/about", started(main, null).getDataString());
		assertTrue(main.isFinishing());
	}

	/**
	 * J6: closing counts the drawer, shows the day's figures against the count, ends the day and prints the
	 * closing report; the main menu then offers to undo the close, which opens the day again.
	 */
	@Test
	public void closingTheDayPrintsReportAndCanBeUndone() throws Exception {
		printer = new PrinterStandIn(PRINTER, 9100, tmp.newFolder());
		printer.start();
		settings.putString("regiPrinterAddress", PRINTER);
		app.initPrinters();
		// The day opens with 12000 yen in the drawer, which is the theoretical sum checked below.
		TestShop.openDay(); // 12,000 yen in the drawer
		MainActivity main = main();
		assertEquals("Closing", text(main, R.id.btn_accounts));
		click(main, R.id.btn_accounts);

		Intent cash = started(main, CheckCashActivity.class);
		assertEquals(2, cash.getIntExtra("mode", 0));
		CheckCashActivity counting = Robolectric.buildActivity(CheckCashActivity.class, cash).setup().get();
		count(counting, "11", R.id.btn_key_func_a4); // 11 x 1000 yen: 1000 short
		click(counting, R.id.btn_key_confirm);
		AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, started(counting, AccountsActivity.class)).setup().get();
		// The closing screen compares the theoretical 12000 with the 11000 counted: a difference
		// of -1000.
		assertEquals("12,000", text(accounts, R.id.tv_theoretical_sum).replaceAll("[^0-9,-]", ""));
		assertEquals("11,000", text(accounts, R.id.tv_cashinventory_sum).replaceAll("[^0-9,-]", ""));
		assertEquals("-1,000", text(accounts, R.id.tv_cashdiff_sum).replaceAll("[^0-9,-]", ""));
		ListView figures = accounts.findViewById(R.id.adjstment_list_items);
		// Row 0 of the figures is the guests row; its two labels are compared joined.
		View guests = figures.getAdapter().getView(0, null, figures); // guests: groups and people
		assertEquals("組名", text(guests, R.id.tv_ken) + text(guests, R.id.tv_yen));
		click(accounts, R.id.btn_key_confirm);
		ok(); // "close the day?"

		assertFalse(app.getOrderSystem().isServiceRunning());
		String date = app.getOrderSystem().getServiceDate();
		// Closing leaves an adjustment history entry for the service date; undoing it removes the
		// entry again.
		assertNotNull(app.getOrderSystem().getAdjustmentHistory(date));
		started(accounts, MainActivity.class);
		// printed() waits for the report, which the printer receives asynchronously.
		assertTrue(printed().contains("Closing reports"));

		main = main();
		assertTrue(text(main, R.id.btn_accounts).endsWith("Undo closing"));
		click(main, R.id.btn_accounts);
		ok(); // "undo the close of <date>?"
		assertTrue(app.getOrderSystem().isServiceRunning());
		assertNull(app.getOrderSystem().getAdjustmentHistory(date));
		started(main, TableListActivity.class);
	}

	/** J20 daily close: the main menu checks the card terminal; closing the day closes the terminal's day too, then the main menu returns. */
	@Test
	public void closingTheDayClosesTheCardTerminal() throws Exception {
		terminal = new CardTerminalStandIn();
		// The terminal listens on its own address, which is written into the settings below so the
		// app dials it.
		terminal.start(CARD, CardTerminalStandIn.PORT);
		settings.putBoolean("swCreditCard", true);
		settings.putString("cardTermIp", CARD);
		TestShop.openDay();
		AccountsActivity accounts = closingScreen(main());
		click(accounts, R.id.btn_key_confirm);
		ok(); // "close the day?"
		AppStartTest.waitUntil(accounts::isFinishing);
		// The terminal records each request it takes, in order: the device check from the main
		// menu, then the daily total at closing.
		assertEquals(Arrays.asList("communication", "daily_total"), terminal.taken);
		started(accounts, MainActivity.class);
	}

	/** J20 daily close with the card terminal unreachable: after the failed terminal close the keypad takes keys again. */
	@Test
	public void failedCardTerminalCloseFreesTheKeypad() throws Exception {
		settings.putBoolean("swCreditCard", true);
		settings.putString("cardTermIp", CARD); // no terminal started: nothing listens there
		TestShop.openDay();
		MainActivity main = main();
		// The device check fails in the background; the test waits for its ERROR label and then
		// dismisses its message.
		AppStartTest.waitUntil(() -> text(main, R.id.btn_check_device).endsWith("ERROR"));
		ok(); // "terminal unreachable"
		AccountsActivity accounts = closingScreen(main);
		click(accounts, R.id.btn_key_confirm);
		ok(); // "close the day?"
		// The main layout becoming visible again shows the keypad was released after the failed
		// terminal close.
		AppStartTest.waitUntil(() -> accounts.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
	}

	/** J6 refused: in training mode at the closing screen; with a guest's order still on a table (the table list opens instead). */
	@Test
	public void closingRefusedInTrainingOrWithGuests() {
		TestShop.openDay();
		// The setting is written after openDay and before the menu is built, so the closing screen
		// sees training mode.
		settings.putBoolean("trainningMode", true);
		MainActivity main = main();
		AccountsActivity accounts = closingScreen(main);
		click(accounts, R.id.btn_key_confirm);
		ok(); // "not in training mode"
		// The refusal leaves the day open.
		assertTrue(app.getOrderSystem().isServiceRunning());

		settings.putBoolean("trainningMode", false);
		OrderSystem os = app.getOrderSystem();
		os.getTableList();
		// One item of the first menu category on table 1 is enough for the table to count as not
		// empty.
		os.addOrder(os.getTableByTableNo("1"), os.getMenuList().get(0).getItems().get(0));
		click(main, R.id.btn_accounts);
		ok(); // "a table is not empty"
		// Instead of closing, the menu opens the table list with the day still running.
		started(main, TableListActivity.class);
		assertTrue(os.isServiceRunning());
	}

	private String printed() throws InterruptedException {
		// Polls up to 200 times 50 ms (about 10 seconds) for the report text in everything printed
		// so far.
		for (int i = 0; i < 200; i++) {
			StringBuilder all = new StringBuilder();
			// ISO-8859-1 maps every byte to one char, so the ASCII report title can be found
			// whatever else the printer bytes hold.
			for (byte[] b : printer.received()) all.append(new String(b, StandardCharsets.ISO_8859_1));
			if (all.indexOf("Closing reports") >= 0) return all.toString();
			Thread.sleep(50);
		}
		// An empty result makes the caller's contains check fail instead of throwing here.
		return "";
	}

	/** J7: training mode is switched in the settings while the day is open; the main menu shows it is in use. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi") // a landscape tablet: every key and text within reach
	public void trainingModeOnAndOff() {
		TestShop.openDay();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("", text(c.get(), R.id.btn_trainning_mode));

		// true then false: the first pass starts training mode and the second ends it, checking
		// the menu both times.
		for (boolean on : new boolean[] {true, false}) {
			click(c.get(), R.id.btn_settings);
			SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, started(c.get(), SettingsActivity.class)).setup().get();
			assertTrue(text(hub, R.id.btn_trainning).endsWith(on ? "Start" : "End"));
			click(hub, R.id.btn_trainning);
			ok(); // "start / end training?"
			assertTrue(hub.isFinishing());
			assertEquals(on, settings.getBoolean("trainningMode"));
			// Pausing and resuming makes the main menu refresh its training-mode label.
			c.pause().resume(); // back on the main menu
			assertEquals(on ? "Training mode\nIn use" : "", text(c.get(), R.id.btn_trainning_mode));
		}
		// All the main menu keys share btn_update's parent, so each of them is checked for reach.
		ViewGroup keys = (ViewGroup) c.get().findViewById(R.id.btn_update).getParent();
		for (int i = 0; i < keys.getChildCount(); i++) inReach(keys.getChildAt(i));
		inReach(c.get().findViewById(R.id.tv_network_info));
		inReach(c.get().findViewById(R.id.tv_app_version));
	}

	/** Scrolls the view into the screen as a focus move would, then checks all of it is seen. */
	private static void inReach(View v) {
		// Passing true asks for the scroll at once, so the check below sees the final position.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		Rect seen = new Rect();
		// Both a visible part and that part's height equal to the view's height are required, so a
		// partly clipped view fails.
		assertTrue(v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
	}
}
