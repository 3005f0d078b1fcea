/*
 * Prepares the shop and drives the register screens for the payment tests. Before each test it
 * starts a printer listener on this run's loopback address, loads the shop, opens the day and
 * points the register printer at that listener; after each test the listener is stopped. Tests
 * seat orders with order, open the screen with pay, then tap keys, dialogs and list rows through
 * the static helpers, each of which idles the main looper so that queued work runs. until is the
 * general wait, polling a condition while the looper runs, and printed and waitPrinted read what
 * the printer received.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.idle;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.PaymentActivity;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.PrinterStandIn;

/** Shared steps of the payment and receipt tests: shop loaded, day open, register printer stand-in. */
abstract class PaymentFixture {
	/** Loopback addresses of this run's stand-ins (a random 127.N.0.x net, so parallel runs do not clash). */
	static final String NET = "127." + (10 + new java.util.Random().nextInt(240)) + ".0.", PRINTER = NET + "171";
	/**
	 * Decodes everything the printer listener receives.
	 */
	static final Charset SJIS = Charset.forName("Shift_JIS");

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	PrinterStandIn printer;
	OrderSystem os;
	Settings settings;

	@Before
	public void openShop() throws Exception {
		// The listener starts before the shop loads, so it is already accepting connections before
		// anything can print.
		printer = new PrinterStandIn(PRINTER, 9100, tmp.newFolder());
		printer.start();
		TestShop.load();
		TestShop.openDay();
		PosApplication app = PosApplication.getInstance();
		os = app.getOrderSystem();
		settings = app.getSettings();
		// The address and model 6 are stored before initPrinters, so that call reads them.
		settings.putString("regiPrinterAddress", PRINTER);
		settings.putInt("printer_model", 6);
		app.initPrinters();
	}

	@After
	public void closeShop() {
		printer.stop();
	}

	/** Seats a customer at the table and orders the products (plucodes) as the order screen registers them. */
	Table order(String tableNo, String... plucodes) {
		os.getTableList(); // the table list screen reads the tables first
		Table table = os.getTableByTableNo(tableNo);
		for (String plu : plucodes) {
			for (Menu m : os.getMenuList()) {
				for (MenuItem mi : m.getItems()) {
					// Every menu item with the code is added, so a code found in two menus is
					// ordered twice; an unknown code is skipped without error.
					if (mi.getProduct().getCode().equals(plu)) os.addOrder(table, mi);
				}
			}
		}
		// The table is looked up again after the items are added, so the caller gets it as
		// OrderSystem holds it now.
		return os.getTableByTableNo(tableNo);
	}

	/** The payment screen as the table list starts it. */
	PaymentActivity pay(Table table) {
		// The same extra the table list passes; the screen loads the table by this id.
		Intent i = new Intent(PosApplication.getInstance(), PaymentActivity.class).putExtra("table_id", table.getId());
		PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
		idle(Duration.ofSeconds(2)); // a user takes a moment before the first key
		return a;
	}

	/** Presses the keys: digits, "OK" (confirm) or a function key name like "A1". */
	static void keys(Activity a, String... keys) {
		for (String k : keys) {
			int id;
			if (k.equals("OK")) {
				id = R.id.btn_key_confirm;
			} else if (Character.isDigit(k.charAt(0))) {
				// A digit string is typed key by key through btn_key_0 to btn_key_9, with neither
				// the on-screen check nor the 1.1 s wait that other keys get.
				for (char c : k.toCharArray()) {
					a.findViewById(a.getResources().getIdentifier("btn_key_" + c, "id", a.getPackageName())).performClick();
				}
				continue;
			} else {
				// A name such as "A1" maps to the id btn_key_func_a1.
				id = a.getResources().getIdentifier("btn_key_func_" + k.toLowerCase(), "id", a.getPackageName());
			}
			assertTrue(k + " is not shown", a.findViewById(id).isShown()); // a finger taps only what is on screen
			a.findViewById(id).performClick();
			idle(Duration.ofMillis(1100)); // the payment screen ignores a second key within 1 s
		}
	}

	/** Runs the main looper until the condition holds (background tasks post back to it). */
	static void until(String what, BooleanSupplier cond) throws InterruptedException {
		until(() -> what, cond);
	}

	static void until(java.util.function.Supplier<String> what, BooleanSupplier cond) throws InterruptedException {
		// Gives up after 15 s; the description is built only then, so it reports the latest state.
		// Between checks it sleeps 20 ms and runs what background threads posted.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what.get());
			Thread.sleep(20);
			idle();
		}
	}

	/** The next activity the given one started, built and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, i);
		// Intents for other activities are skipped until one names the wanted class; running out
		// of started intents fails the test.
		while (!i.getComponent().getClassName().equals(cls.getName())) {
			i = shadowOf(from).getNextStartedActivity();
			assertNotNull(cls.getSimpleName() + " not started", i);
		}
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Presses a button of the newest alert dialog (AlertDialog.BUTTON_POSITIVE / NEGATIVE / NEUTRAL). */
	static void answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		d.getButton(button).performClick();
		idle(Duration.ofMillis(100));
	}

	/** The message of the newest alert dialog. */
	static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog gives an empty string, so contains checks stay false while waiting.
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** Picks a row of the list dialog (ListDialogFragment) the activity shows. */
	static void pick(Activity a, int position) {
		idle(Duration.ofMillis(100));
		// The list dialog is looked up by its fragment tag after a short idle, so it has had time
		// to show.
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("select dialog");
		assertNotNull("no list dialog", f);
		click(listIn(f.getDialog().getWindow().getDecorView()), position);
	}

	static ListView listIn(View v) {
		// Depth-first: returns the first ListView found under the view, or null when there is
		// none.
		if (v instanceof ListView) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView lv = listIn(((ViewGroup) v).getChildAt(i));
				if (lv != null) return lv;
			}
		}
		return null;
	}

	/** Taps a row of a list the way a finger does (also checks it in a single-choice list). */
	static void click(ListView lv, int position) {
		// The row view is built fresh from the adapter for the click, so the row need not be laid
		// out on screen.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		idle(Duration.ofMillis(100));
	}

	/** All that the register printer got, as text. */
	String printed() {
		StringBuilder sb = new StringBuilder();
		for (byte[] b : printer.received()) sb.append(new String(b, SJIS));
		return sb.toString();
	}

	void waitPrinted(String... parts) throws InterruptedException {
		// The failure message shows control characters other than newline as dots, so printer
		// commands do not garble it.
		until(() -> "printer to get " + String.join(", ", parts) + "; got: " + printed().replaceAll("[\\x00-\\x09\\x0b-\\x1f]", "."), () -> {
			String p = printed();
			for (String s : parts) if (!p.contains(s)) return false;
			return true;
		});
	}

	List<Receipt> receiptsToday() {
		// Receipts of the current service date; the tests expect null, not an empty list, when
		// none has been stored.
		return os.searchReceiptList(os.getServiceDate(), true);
	}
}
