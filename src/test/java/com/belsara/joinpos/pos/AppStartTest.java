package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.cloud.PosCloudGetDataActivity;
import com.belsara.joinpos.pos.cloud.PosCloudServiceActivity;
import com.belsara.joinpos.pos.cloud.UploadRunnable;
import com.belsara.joinpos.pos.commons.Settings;

import org.json.JSONObject;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.CloudStandIn;

/** J1-J3 and J40: the first start (sign-in to the cloud, master data download) and the cloud upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStartTest.GoogleAccounts.class)
public class AppStartTest {
	static final String ACCOUNT = "shop@example.com";

	/** The device's Google account service: after a token is invalidated it issues a fresh one. */
	@Implements(AccountManager.class)
	public static class GoogleAccounts extends ShadowAccountManager {
		/**
		 * Counts the tokens issued, so the tokens after invalidation are token-1, token-2 and so
		 * on; the sign-in test expects token-1, that is, exactly one invalidation.
		 */
		private int issued;

		@Implementation
		@Override
		protected void invalidateAuthToken(String accountType, String authToken) {
			// After the shadow drops the token, every account of that type gets the next numbered
			// one under the "ah" token type.
			super.invalidateAuthToken(accountType, authToken);
			for (Account a : getAccountsByType(accountType)) {
				setAuthToken(a, "ah", "token-" + ++issued);
			}
		}
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PosApplication app;
	private Settings settings;
	private CloudStandIn cloud;

	@Before
	public void setUp() throws Exception {
		// AsyncTask background work runs inline on the thread that executes the task; work the
		// tasks hand to other threads still needs waitUntil.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = PosApplication.getInstance();
		settings = app.getSettings();
	}

	@After
	public void tearDown() {
		if (cloud != null) cloud.stop();
	}

	/**
	 * What a new shop sets up: the cloud (its stand-in keeps shop.json, with the given changes to the
	 * shop, as the account's master data) and a Google account on the device.
	 */
	static CloudStandIn newShop(File dir, String tenpoChanges) throws Exception {
		PosApplication app = PosApplication.getInstance();
		CloudStandIn cloud = new CloudStandIn(dir);
		cloud.start("127.0.0.40", 0);
		JSONObject items = TestShop.json();
		JSONObject changes = new JSONObject(tenpoChanges);
		// Each key of the changes overwrites the same key in tenpo_table, so "{}" leaves the shop
		// as in shop.json and {"image_update": 1} changes only that field.
		for (java.util.Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
			String key = keys.next();
			items.getJSONObject("tenpo_table").put(key, changes.get(key));
		}
		// The file name has to match ACCOUNT, the account the device signs in with.
		Files.write(new File(dir, "accounts/" + ACCOUNT + ".json").toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
		app.getSettings().putString(Settings.KEY_CLOUD_HOST, cloud.getHost());
		app.getCloudService().setHost(cloud.getHost()); // cloud_host is read once at start
		app.getSettings().putString(Settings.KEY_ONLINE_CHECK_HOST, "127.0.0.40");
		app.getSettings().putInt(Settings.KEY_ONLINE_CHECK_PORT, Integer.parseInt(cloud.getHost().split(":")[1]));
		// Granted so the app's account lookup is not refused by the permission check.
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		Account account = new Account(ACCOUNT, "com.google");
		AccountManager am = AccountManager.get(app);
		shadowOf(am).addAccount(account);
		// token-0 is the cached token that the sign-in invalidates before fetching token-1.
		am.setAuthToken(account, "ah", "token-0");
		return cloud;
	}

	/** Runs the main looper until the condition holds (the tasks' HTTP calls run on other threads). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about 5 seconds; each round idles the main looper so
		// callbacks posted from other threads run, and the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Presses OK on the dialog in front (the one button of a message, the positive one of a question). */
	static void ok() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
		// Falls back to the negative button when the positive one is missing or not visible.
		if (b == null || b.getVisibility() != View.VISIBLE) b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
		b.performClick();
		// Runs what the click posted before the caller checks the result.
		idle();
	}

	/** The next screen of that class (null: a page to view) the activity started; others are passed over. */
	static Intent started(Activity from, Class<?> screen) {
		Intent next;
		do {
			// getNextStartedActivity removes each intent it returns, so skipped intents are gone
			// for later calls; the loop stops at the first match or when the queue is empty.
			next = shadowOf(from).getNextStartedActivity();
		} while (next != null && (screen == null ? !Intent.ACTION_VIEW.equals(next.getAction())
				: next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
		if (next == null) throw new AssertionError((screen == null ? "a page" : screen.getSimpleName()) + " was not started");
		return next;
	}

	/** J2: on the sign-in screen MainActivity opened, the shop picks its Google account. */
	static Activity signIn(Intent signInScreen) throws Exception {
		// setup() takes the screen through create, start and resume; the account list dialog is
		// then on top, and item 0 is the first account.
		Activity screen = Robolectric.buildActivity(PosCloudServiceActivity.class, signInScreen).setup().get();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The login's HTTP call runs off the main thread, so the screen finishes only after
		// waitUntil has pumped the looper.
		waitUntil(screen::isFinishing);
		return screen;
	}

	@Test
	public void startShowsMainMenuAndAsksForCloudSignIn() {
		// Built with no cloud prepared, so the start must stop at asking for the sign-in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertNotNull(app.getOrderSystem());
		assertTrue(app.getDbHelper().getReadableDatabase().isOpen());
		TextView version = main.findViewById(R.id.tv_app_version);
		assertTrue(version.getText().toString().contains(app.getAppVersion()));

		// A new shop has no cloud cookie: the start goes on to the cloud sign-in.
		// (Android's permission request for the location comes first.)
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(PosCloudServiceActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signInWithGoogleAccountStoresCloudCookie() throws Exception {
		cloud = newShop(tmp.newFolder(), "{}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// started() passes over the permission request that comes first.
		Activity screen = signIn(started(main, PosCloudServiceActivity.class));

		assertTrue(app.getCloudService().isAuthenticated());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(ACCOUNT, settings.getString("accountName", ""));
		// the cloud got the token issued after the cached one was invalidated
		String session = Files.readAllLines(new File(cloud.getDataDir(), "sessions.txt").toPath()).get(0);
		assertTrue(session, session.startsWith("token-1\t"));
		assertTrue(session.endsWith(app.getCloudService().getCookie().getValue()));
	}

	/** J2: when the cloud does not answer the login, the sign-in fails and the account is not kept. */
	@Test
	public void signInFailsWhenTheCloudDoesNotAnswer() throws Exception {
		cloud = newShop(tmp.newFolder(), "{}");
		cloud.stop(); // nothing listens at cloud_host

		// Opened directly rather than from MainActivity, since only the failed login matters here.
		Activity screen = signIn(new Intent(app, PosCloudServiceActivity.class));

		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(app.getString(R.string.msg_err_auth_cloud_service),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// An empty string means no account name was stored.
		assertEquals("", settings.getString("accountName", ""));
	}

	/** J2: on a device with no Google account, the account added in the system chooser signs in. */
	@Test
	public void signInWithAnAccountAddedThroughTheChooser() throws Exception {
		cloud = newShop(tmp.newFolder(), "{}");
		AccountManager am = AccountManager.get(app);
		// With no account on the device the screen falls back to the system chooser, which it
		// starts for a result.
		shadowOf(am).removeAllAccounts();
		PosCloudServiceActivity screen = Robolectric.buildActivity(PosCloudServiceActivity.class).setup().get();
		idle();
		Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
		Account account = new Account(ACCOUNT, "com.google"); // the shop adds it in the chooser
		shadowOf(am).addAccount(account);
		am.setAuthToken(account, "ah", "token-0");
		// Answers as the chooser would, with the new account's name and type.
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent()
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));

		waitUntil(screen::isFinishing);
		assertTrue(app.getCloudService().isAuthenticated());
		assertEquals(ACCOUNT, settings.getString("accountName", ""));
	}

	@Test
	public void firstStartDownloadsMasterDataAfterSignIn() throws Exception {
		cloud = newShop(tmp.newFolder(), "{\"login_check\": true}");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		signIn(started(c.get(), PosCloudServiceActivity.class));
		// The download screen is looked for only after this resume.
		c.pause().resume(); // back on the main menu

		Intent download = started(c.get(), PosCloudGetDataActivity.class);
		// "posall" asks for the full master data.
		assertEquals("posall", download.getStringExtra("type"));
		Activity screen = Robolectric.buildActivity(PosCloudGetDataActivity.class, download).setup().get();
		// shopNo appears only once the downloaded shop has been stored, so it marks the end of the
		// download.
		waitUntil(() -> "10010001".equals(settings.getString("shopNo", null)));
		ok(); // "download finished"
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// the application runs on the downloaded shop
		assertEquals("26121400", settings.getString("lastupdate", ""));
		assertEquals(1L, settings.getLong("masterVersion", 0L));
		assertEquals("店長", app.getOrderSystem().getStaffById(1).getName());
		assertEquals(5, app.getOrderSystem().getTableList().size());

		// J4: back on the main menu a staff logs in; the day's sales carry that staff
		c.pause().resume();
		TestShop.click(c.get(), R.id.btn_login);
		// Logs in as staff 2, whose name the next line checks.
		MainMenuTest.login(c.get(), "2", "2222");
		assertEquals("山田", app.getOrderSystem().getLoginStaff().getName());
	}

	/**
	 * J40: with web orders on, the upload timer runs every minute; a run sends the tables' QR codes and
	 * takes the web orders waiting in the cloud onto the tables; the rest goes every sixth run. Product
	 * images come with a download whose shop says image_update.
	 */
	@Test
	public void uploadPullsWebOrdersAndDownloadFetchesProductImages() throws Exception {
		// The shop is loaded locally first; newShop then adds the cloud side with image_update
		// set.
		TestShop.load();
		cloud = newShop(tmp.newFolder(), "{\"image_update\": 1}");
		// Set directly instead of going through the sign-in screen.
		settings.putString("accountName", ACCOUNT);
		// products 1001 and 2001 have an image
		File account = new File(cloud.getDataDir(), "accounts/" + ACCOUNT + ".json");
		JSONObject items = new JSONObject(new String(Files.readAllBytes(account.toPath()), StandardCharsets.UTF_8));
		items.getJSONArray("product_table").getJSONObject(0).put("has_image", true);
		items.getJSONArray("product_table").getJSONObject(3).put("has_image", true);
		Files.write(account.toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
		// Any bytes will do; they only have to come back unchanged after the Base64 round trip.
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(new File(cloud.getDataDir(), "images/1001.png").toPath(), png);
		Files.write(new File(cloud.getDataDir(), "images/2001.png").toPath(), png);

		Intent download = new Intent(app, PosCloudGetDataActivity.class).putExtra("type", "posall").putExtra("is_nolimite", true);
		Activity screen = Robolectric.buildActivity(PosCloudGetDataActivity.class, download).setup().get();
		// The download ends with a message dialog, so waiting for the dialog is waiting for the
		// download.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertArrayEquals(png, Base64.decode(app.getImageManager().getEncodedImage("2001"), Base64.DEFAULT));

		// a guest at table 2 ordered from the web page of its QR code
		settings.putBoolean("webOrderUse", true);
		TestShop.openDay();
		Table table = app.getOrderSystem().getTableList().get(1);
		assertEquals("2", table.getTableNo());
		app.getOrderSystem().newCustomer(table);
		app.getOrderSystem().setQRcode(table);
		// One pending web order for table 2: two of product 2001 at 880, which is 1760 on the
		// table.
		Files.write(new File(cloud.getDataDir(), "weborders.json").toPath(), ("[{\"table_no\":\"2\",\"order_time\":\"2026/12/14 12:00:00\","
				+ "\"orders\":[{\"plucode\":\"2001\",\"price\":880,\"qty\":2}]}]").getBytes(StandardCharsets.UTF_8));
		app.initUploadThread();
		// Scheduling the timer is checked only through its first delay; the runs below are started
		// by hand.
		assertTrue(app.uploadTask.getDelay(TimeUnit.SECONDS) <= 60);

		UploadRunnable timer = new UploadRunnable(app);
		// First run: no sales are on hand yet, and the run sends the QR codes and pulls the web
		// orders.
		timer.run();

		assertEquals(0, settings.getInt("networkStatus", -1));
		assertEquals("[]", new String(Files.readAllBytes(new File(cloud.getDataDir(), "weborders.json").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(cloud.getDataDir(), "uploads/qrcode.jsonl").isFile());
		assertEquals(1760, app.getOrderSystem().getTableByTableNo("2").getCustomer().getSubtotalSum());

		// the guest pays; while web orders are on, the sales go with every sixth run only
		Customer guest = app.getOrderSystem().getTableByTableNo("2").getCustomer();
		Payment cash = app.getOrderSystem().startPayment(guest);
		cash.setDeposit(DepositType.CASH, cash.getTotalSum());
		app.getOrderSystem().finishCustomer(guest, cash);
		Receipt receipt = app.getOrderSystem().issueReceipt(guest, 1, false);
		File sales = new File(cloud.getDataDir(), "uploads/uriage.jsonl");
		// Runs 2 to 6: the file is missing before each one, and run 6, the sixth overall, is the
		// one that writes the sales.
		for (int run = 2; run <= 6; run++) {
			assertFalse(sales.isFile());
			timer.run();
		}
		String sent = new String(Files.readAllBytes(sales.toPath()), StandardCharsets.UTF_8);
		assertTrue(sent, sent.contains(receipt.getReceiptNo()));
		// Nothing is left unsent once the sales went with run 6.
		assertEquals(0, app.getOrderSystem().getNotUploadedReceiptsCount());
	}
}
