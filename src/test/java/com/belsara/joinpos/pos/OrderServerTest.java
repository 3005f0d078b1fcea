/*
 * Drives the order server through its TCP protocol and through the app's own screens, in one
 * Robolectric app that is both the server and its client. setUp turns the order server setting on
 * and loads the shop, so initialization starts OrderService; it then builds that service from the
 * very intent the app started, and each test opens the day itself. The send helper plays a
 * handheld terminal, while actAsSub points the sub-register settings at loopback so the app's
 * outgoing requests reach this same server. Results are checked by rereading order items from the
 * database and, for kitchen tickets, by polling what the printer listener received.
 */
package com.belsara.joinpos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.FloorMapActivity;
import com.belsara.joinpos.pos.activity.OrderActivity;
import com.belsara.joinpos.pos.activity.TableListActivity;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.SendCmdHistoryRunnable;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.server.OrderService;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import stubs.PrinterStandIn;

/**
 * J38, J39: the order server (OrderService on TCP 6666, started by PosApplication when order_server
 * is on) answers a handheld terminal and the other register. One JVM holds one app and the server
 * binds all addresses on the fixed port 6666, so the other register is this same app: a sub's
 * sends reach this app's own server, and the main's replay (1600) is received by the same server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderServerTest {
	/**
	 * Loopback address the kitchen printer listener binds on port 9100; the first test points
	 * printer number 3 at it.
	 */
	private static final String KITCHEN = "127.0.0.61";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PosApplication app;
	private Settings settings;
	/**
	 * Controller of the service built in setUp; tearDown destroys it, so each test runs against a
	 * newly created OrderService.
	 */
	private ServiceController<OrderService> service;

	@Before
	public void setUp() throws Exception {
		// RioClient's AsyncTask works at once on the calling thread; its result waits in the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = PosApplication.getInstance();
		settings = app.getSettings();
		settings.putBoolean(Settings.KEY_ORDER_SERVER, true);
		TestShop.load();   // initialize() -> startOrderService()
		Intent started;
		// Initialization may start other services first, so intents are taken from the queue until
		// one names OrderService; building from that intent gives the service the extras the app
		// chose.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!OrderService.class.getName().equals(started.getComponent().getClassName()));
		// create() and then startCommand with flags 0 and start id 1 run the service's start path
		// as the system would, which brings up the listener on OrderService.PORT.
		service = Robolectric.buildService(OrderService.class, started).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	@Test
	public void handheldReadsMenuAndTablesThenOrdersUpdatesAndMoves() throws Exception {
		// Before the day is open, a table-list request (cmd_id 20) is refused with result -100;
		// the same request succeeds after openDay.
		assertEquals(-100, send(new JSONObject().put("cmd_id", 20)).getInt("result"));
		TestShop.openDay();
		PrinterStandIn kitchen = new PrinterStandIn(KITCHEN, 9100, tmp.newFolder());
		kitchen.start();
		// The kitchen address is set first and initPrinters runs after it, so the print manager
		// has the new address before the first order prints.
		app.getOrderSystem().setPrinterIpAddress(3, KITCHEN);
		app.initPrinters();
		try {
			// cmd_id 10 returns the settings; index 1 of staffList is used, so the shop data needs
			// at least two staff, and that entry's id becomes the order's staffId.
			JSONObject staff = send(new JSONObject().put("cmd_id", 10)).getJSONObject("settings").getJSONArray("staffList").getJSONObject(1);
			assertEquals("山田", staff.getString("name"));
			JSONArray tables = send(new JSONObject().put("cmd_id", 20)).getJSONArray("list");
			assertEquals(5, tables.length());
			int t1 = tables.getJSONObject(0).getInt("id"), t2 = tables.getJSONObject(1).getInt("id");
			JSONObject ramen = null;
			JSONArray groups = send(new JSONObject().put("cmd_id", 30)).getJSONArray("groupList");
			// Scans every group's productList for the product named ラーメン; a later match overwrites
			// an earlier one, and no match leaves ramen null so the next line throws.
			for (int g = 0; g < groups.length(); g++) {
				JSONArray products = groups.getJSONObject(g).getJSONArray("productList");
				for (int p = 0; p < products.length(); p++) {
					if ("ラーメン".equals(products.getJSONObject(p).optString("name1"))) {
						ramen = products.getJSONObject(p);
					}
				}
			}
			// Takes the second entry of the first option group's item list, as a string; the
			// stored item below shows that it is 大盛.
			String large = ramen.getJSONArray("optionList").getJSONObject(0).getJSONArray("optionItemList").getString(1);
			JSONObject item = new JSONObject().put("menuItemId", ramen.getInt("menuItemId")).put("isFreeMenu", false)
					.put("unitPrice", 980).put("quantity", 2).put("productOptions", new JSONArray().put(large));
			// cmd_id 110 places one line of two at 980 with that option, on table t1, by the staff
			// read above; result 0 means the server accepted it.
			JSONObject order = new JSONObject().put("cmd_id", 110).put("tableId", t1).put("staffId", staff.getInt("id"))
					.put("orders", new JSONArray().put(item));
			assertEquals(0, send(order).getInt("result"));
			OrderItem stored = orderItems().get(0);
			assertEquals(2, stored.getQuantity());
			assertEquals(980, stored.getUnitPrice());
			assertEquals(Collections.singletonList("大盛"), stored.getProductOptionItems());
			// The kitchen ticket reaches the listener on its own connection, so the test polls;
			// 【1】 must appear on it along with the product and option.
			waitForPrinted(kitchen, "ラーメン", "大盛", "【1】");

			// cmd_id 120 adds quantity -1 to the stored line, taking it from 2 to 1.
			JSONObject minus = new JSONObject().put("cmd_id", 120).put("orderItemId", stored.getId()).put("quantity", -1).put("staffId", 2);
			assertEquals(0, send(minus).getInt("result"));
			assertEquals(1, orderItems().get(0).getQuantity());
			// cmd_id 130 moves the whole table from t1 to t2; the refreshed list then shows the
			// first table empty and the second holding one ramen, totalSum 980.
			JSONObject move = new JSONObject().put("cmd_id", 130).put("srcTableId", t1).put("destTableId", t2);
			assertEquals(0, send(move).getInt("result"));
			tables = send(new JSONObject().put("cmd_id", 20)).getJSONArray("list");
			assertTrue(tables.getJSONObject(0).getBoolean("isEmpty"));
			assertEquals(980, tables.getJSONObject(1).getLong("totalSum"));
			// An unknown command id is answered with -2.
			assertEquals(-2, send(new JSONObject().put("cmd_id", 999)).getInt("result"));
		} finally {
			kitchen.stop();
		}
	}

	@Test
	public void subRegisterSendsItsOrderToTheMain() throws Exception {
		actAsSub();
		OrderActivity screen = orderLargeRamen(3);
		// the main's server has stored the order before the sub hears the answer
		assertEquals(1, orderItems().size());
		assertEquals(Collections.singletonList("大盛"), orderItems().get(0).getProductOptionItems());
		assertFalse(screen.isFinishing());
		// Running the queued task result makes the sub store its own row and finish the screen, so
		// the count goes from 1 to 2 only after this step.
		shadowOf(Looper.getMainLooper()).idle();
		// then the sub registers its own copy and closes the order screen
		assertEquals(2, orderItems().size());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void subPullsTheMainsDatabase() throws Exception {
		actAsSub();
		OrderSystem os = app.getOrderSystem();
		// Builds the sub-register list from the settings; its first entry carries register number
		// 2, as set by actAsSub.
		assertTrue(os.makeSendSubRegiIpAddress());   // as MainActivity does when the day opens
		assertEquals(2, os.getSubRegiList().get(0).getRejiNo());
		register(os, "1");
		FloorMapActivity floor = Robolectric.buildActivity(FloorMapActivity.class).setup().get();
		// Requests the main's database; because tasks run inline, the dump is taken now and holds
		// only table 1's order.
		floor.findViewById(R.id.btn_db_sync).performClick();
		register(os, "2");   // a change only the sub has, after the main's database was sent
		assertEquals(2, orderItems().size());
		// Applying the received database replaces the local one, so table 2's order, registered
		// after the request, disappears: 2 rows become 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, orderItems().size());
		assertFalse(os.getTableByTableNo("1").isEmpty());
		assertTrue(os.getTableByTableNo("2").isEmpty());
		assertEquals(app.getString(R.string.msg_sync_ok), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// the table list's sync key: its rows lay out after the answer, before the list refreshes
		TableListActivity list = Robolectric.buildActivity(TableListActivity.class).setup().get();
		list.findViewById(R.id.btn_key_func_a2).performClick();
		String synced = app.getString(R.string.msg_sync_ok);
		// Runs main-looper tasks one at a time, at most 20, until the latest dialog shows the sync
		// message, so the grid is read after the answer and before any later refresh.
		for (int i = 0; i < 20 && !synced.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		GridView grid = list.findViewById(R.id.gv_tables);
		// Table 1's beer, 500 plus 10 % tax, shows as ￥550 in the first cell.
		assertEquals("￥550", TestShop.text(grid.getAdapter().getView(0, null, grid), R.id.price));
	}

	@Test
	public void mainReplaysItsHistoryWithOptionsToTheSub() throws Exception {
		openDay();
		settings.putBoolean(Settings.KEY_CLIENT_SERVER, true);   // client_server in the master data
		// the sub (this same app, at 127.0.0.1) registers its address
		JSONObject subIp = new JSONObject().put("cmd_id", 1400).put("ip_address", "127.0.0.1").put("regi_no", 2);
		// cmd_id 1400 registers the sub's address and register number; the reply's account flag
		// must be true.
		assertTrue(send(subIp).getBoolean("account"));
		orderLargeRamen(1);   // the main registers it and keeps the command in cmd_histories
		assertEquals(1, orderItems().size());
		new SendCmdHistoryRunnable(app).run();   // what the main schedules every 10 s
		List<OrderItem> items = orderItems();
		assertEquals(2, items.size());
		assertEquals(Collections.singletonList("大盛"), items.get(1).getProductOptionItems());
		assertEquals(980, items.get(1).getUnitPrice());
		// Once the replay's result has been handled on the main looper, the sub's last done id
		// equals the id of the first history row.
		shadowOf(Looper.getMainLooper()).idle();
		SubRegi sub = app.getOrderSystem().getSubRegiList().get(0);
		assertEquals(app.getDbHelper().getCmdHistoryDao().queryForAll().get(0).getId(), sub.getLastDoneRID());
	}

	/** This app as sub register number 2 of the main at 127.0.0.1, with the day open. */
	private void actAsSub() {
		// Register type 3, number 2 and a main at loopback send every sub request to this app's
		// own server.
		settings.putInt(Settings.KEY_REGI_TYPE, 3);
		settings.putInt(Settings.KEY_REGI_NO, 2);
		settings.putString(Settings.KEY_MAIN_REGI_IP, "127.0.0.1");
		openDay();
	}

	private void openDay() {
		TestShop.openDay();
		app.getOrderSystem().getTableList();   // the table screen loads the tables before any order
	}

	/** Orders one ラーメン 大盛 on the order screen of the table and confirms it. */
	private OrderActivity orderLargeRamen(int tableId) {
		// The order screen for the given table id, built through setup so its views and listeners
		// exist before the calls below.
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class,
				new Intent(app, OrderActivity.class).putExtra("table_id", tableId)).setup().get();
		// Product code 2001 is the ramen; its first option group must hold an item named 大盛,
		// otherwise large stays null and is passed on as null.
		MenuItem ramen = menuItem("2001");
		screen.onMenuItemSelected(ramen);   // shows the options dialog, which answers:
		OptionItem large = null;
		for (OptionItem o : ramen.getProduct().getOptions().iterator().next().getOption().getItems()) {
			if (o.getName().equals("大盛")) large = o;
		}
		// Calling onOptionCompleted directly stands for the options dialog answering with the one
		// chosen item; the confirm click then registers the order.
		screen.onOptionCompleted(ramen, Collections.singletonList(large));
		screen.findViewById(R.id.btn_confirm_order).performClick();
		return screen;
	}

	private MenuItem menuItem(String plucode) {
		for (Menu menu : app.getOrderSystem().getMenuList()) {
			for (MenuItem item : menu.getItems()) {
				// Returns the first match, searching menu by menu, so a code listed in two menus
				// yields the earlier one.
				if (plucode.equals(item.getProduct().getCode())) return item;
			}
		}
		// A missing code fails the test, with the code as the message.
		throw new AssertionError(plucode);
	}

	private void register(OrderSystem os, String tableNo) throws Exception {
		// Registers a one-line order straight through OrderSystem, without any screen: beer 1001
		// at 500, quantity 1, by staff 2; registerOrder must report success.
		Order order = os.newOrder(os.getTableByTableNo(tableNo));
		order.setStaff(os.getStaffById(2));
		MenuItem beer = menuItem("1001");
		order.addItem(new OrderItem(order, beer, beer.getProduct(), 500, 1));
		assertTrue(os.registerOrder(order, false, false, true));
	}

	private List<OrderItem> orderItems() {
		// Clearing the DAO's object cache makes queryForAll read the rows again, so rows written
		// by the server or replaced by the database sync are seen as they are stored.
		app.getDbHelper().getOrderItemDao().clearObjectCache();
		return app.getDbHelper().getOrderItemDao().queryForAll();
	}

	/** A handheld terminal: one request per connection, 4-byte big-endian length + UTF-8 JSON. */
	private static JSONObject send(JSONObject request) throws Exception {
		// One request per connection on OrderService.PORT; the 10 s read timeout turns a server
		// that never answers into an exception instead of a hung test.
		try (Socket socket = new Socket("127.0.0.1", OrderService.PORT)) {
			socket.setSoTimeout(10000);
			byte[] body = request.toString().getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The prefix counts UTF-8 bytes, not characters; Japanese names make those two numbers
			// differ.
			out.writeInt(body.length);
			out.write(body);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The reply size comes from the same 4-byte prefix; readFully blocks until that many
			// bytes have arrived.
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new JSONObject(new String(reply, StandardCharsets.UTF_8));
		}
	}

	private static void waitForPrinted(PrinterStandIn printer, String... parts) throws Exception {
		// Polls for up to 10 s, every 50 ms, rebuilding the whole text each round so a word split
		// across received chunks is still found.
		long end = System.currentTimeMillis() + 10000;
		String text = "";
		while (System.currentTimeMillis() < end) {
			StringBuilder all = new StringBuilder();
			// Each chunk is decoded as Shift_JIS and appended; the last text read goes into the
			// failure message.
			for (byte[] b : printer.received()) all.append(new String(b, Charset.forName("Shift_JIS")));
			text = all.toString();
			boolean ok = true;
			for (String p : parts) ok &= text.contains(p);
			if (ok) return;
			Thread.sleep(50);
		}
		throw new AssertionError("printed: " + text);
	}
}
