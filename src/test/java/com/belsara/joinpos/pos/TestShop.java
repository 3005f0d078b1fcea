/*
 * Sets up one shop for Robolectric tests and gives them a few shared screen steps. load builds a
 * fresh database and application state, points the online check and printers at loopback, then
 * runs register on the bundled shop.json; a test can also pass an altered copy from json() to
 * register. openDay then opens the business day, and idle, click and text drive and read screens
 * through the paused main looper.
 */
package com.belsara.joinpos.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.commons.Settings;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Shared fixture: the shop of src/test/resources/shop.json (the "items" of the cloud's /ajax/posall).
 * Call load() first in a Robolectric test, before building any screen: screens keep the
 * OrderSystem they were built with. Also the small screen steps the tests share (idle, click, text).
 */
public final class TestShop {

	/** Address the printer rows (and a PrinterStandIn, when a test starts one) use. */
	public static final String PRINTER_IP = "127.0.0.11";

	private TestShop() {
	}

	/**
	 * Registers shop.json through MasterManager.registerMaster and re-initializes the application as
	 * PosCloudGetDataActivity does after a download. The printers a fresh database seeds and the
	 * online check are pointed at loopback first. OpenHelperManager keeps its helper in a static
	 * field, so without a new one every test after the first would share the first test's database.
	 */
	public static void load() throws Exception {
		PosApplication app = PosApplication.getInstance();
		OpenHelperManager.setHelper(null);
		// The overrides below come after this initialize, which builds the fresh database holding
		// the printer rows, and before the master download.
		app.initialize();
		Settings settings = app.getSettings();
		// The online check now dials loopback instead of a configured host.
		settings.putString(Settings.KEY_ONLINE_CHECK_HOST, "127.0.0.1");
		settings.putInt(Settings.KEY_ONLINE_CHECK_PORT, 9);
		// Printer ids 1, 2 and 3 each get PRINTER_IP.
		for (int id = 1; id <= 3; id++) {
			app.getOrderSystem().setPrinterIpAddress(id, PRINTER_IP);
		}
		register(json());
	}

	/** shop.json as the cloud sends it, for a test that downloads an altered copy. */
	public static JSONObject json() throws Exception {
		// A leading slash resolves from the classpath root. A missing resource gives a null
		// stream, so readAllBytes throws a NullPointerException. Each call parses a new object, so
		// a test may change the result freely.
		try (InputStream in = TestShop.class.getResourceAsStream("/shop.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A master download as PosCloudGetDataActivity handles a "posall" reply. */
	public static void register(JSONObject items) throws Exception {
		PosApplication app = PosApplication.getInstance();
		app.getMasterManager().registerMaster(items);
		// initialize runs after registerMaster so the application reloads from the newly
		// registered master; the version bump comes last.
		app.initialize();
		app.incrementMasterVersion();
	}

	/** Opens the business day as CheckCashActivity mode 1 does, with 10 x 1000 yen and 20 x 100 yen in the drawer. */
	public static void openDay() {
		CashInventory inventory = new CashInventory(1);
		// Worked total: 10 x 1000 + 20 x 100 = 12000 yen in the drawer.
		inventory.setMoney04Count(10);
		inventory.setMoney06Count(20);
		// Fails the test at setup instead of letting later steps run on a closed day.
		if (!PosApplication.getInstance().getOrderSystem().startService(inventory)) {
			throw new IllegalStateException("the day did not open");
		}
	}

	/** Runs what is due on the main looper (the clock stands still). */
	static void idle() {
		// Delayed tasks whose time has not come stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the time pass on the main looper, running what falls due. */
	static void idle(Duration d) {
		// For example, idle(Duration.ofSeconds(2)) also runs a task posted with a 1500 ms delay.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** Clicks the view of the screen, then runs what is due on the main looper. */
	static void click(Activity screen, int id) {
		// An id missing from the layout throws a NullPointerException here. The idle step lets
		// work posted by the click handler finish before the test asserts.
		screen.findViewById(id).performClick();
		idle();
	}

	/**
	 * Throws ClassCastException when the view is not a TextView.
	 */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Same as above, but searches under any view instead of a whole screen.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
