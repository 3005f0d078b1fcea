package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.BarcodeCaptureActivity;
import com.belsara.joinpos.pos.activity.CheckCashActivity;
import com.belsara.joinpos.pos.activity.FloorMapActivity;
import com.belsara.joinpos.pos.activity.OrderActivity;
import com.belsara.joinpos.pos.activity.TableListActivity;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.PosCloudSearchMembershipActivity;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.fragment.TableDetailDialogFragment;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.widget.FloorMapView;
import com.belsara.joinpos.pos.widget.TableView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import stubs.CloudStandIn;
import stubs.PrinterStandIn;

/** J8-J16: the table list, the order screen and the floor map driven through their keys and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
	/** Loopback addresses of this run's printers (a run of its own, so parallel runs do not clash). */
	static final String NET = "127." + (1 + new java.util.Random().nextInt(250)) + ".0.", KITCHEN = NET + "31", REGI = NET + "32";
	static final Charset SJIS = Charset.forName("Shift_JIS");
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	PrinterStandIn kitchen, regi;
	OrderSystem os;
	Settings settings;
	TableListActivity list;
	ActivityController<TableListActivity> listCtl;

	@Before
	public void setUp() throws Exception {
		kitchen = new PrinterStandIn(KITCHEN, 9100, tmp.newFolder());
		kitchen.start();
		regi = new PrinterStandIn(REGI, 9100, tmp.newFolder());
		regi.start();
		settings = PosApplication.getInstance().getSettings();
		TestShop.load();
		TestShop.openDay();
		// the shop's printers: an Epson register printer and the kitchen ones, each at a stand-in
		settings.putString("regiPrinterAddress", REGI);
		settings.putInt("printer_model", 6);
		settings.putBoolean("printTicketFromRegi", true);
		PosApplication app = PosApplication.getInstance();
		for (Printer p : app.getDbHelper().getPrinterDao().queryForAll()) {
			p.setIpAddress(KITCHEN);
			app.getDbHelper().getPrinterDao().update(p);
		}
		app.initPrinters();
		os = app.getOrderSystem();
	}

	@After
	public void tearDown() throws Exception {
		// nothing of this test may reach the next one: no screen refreshes, no print job left running
		if (os != null) os.setUiHandler(null);
		for (PrinterStandIn p : new PrinterStandIn[] {kitchen, regi}) {
			if (p == null) continue;
			p.waitForClosed(p.received().size(), 5000);
			p.stop();
		}
	}

	static void idle() {
		// a few frames, so lists lay out their rows
		TestShop.idle(Duration.ofMillis(100));
	}

	void startList() {
		listCtl = Robolectric.buildActivity(TableListActivity.class).setup();
		list = listCtl.get();
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Types a number on the table list's keypad and presses a key. */
	void key(long number, int id) {
		for (char c : String.valueOf(number).toCharArray()) {
			list.findViewById(list.getResources().getIdentifier("btn_key_" + c, "id", list.getPackageName())).performClick();
		}
		click(list, id);
	}

	AdapterView<?> grid() {
		return list.findViewById(R.id.gv_tables);
	}

	void tapTable(int pos) {
		grid().performItemClick(null, pos, 0);
		idle();
	}

	void longPressTable(int pos) {
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, pos, 0);
		idle();
	}

	static Dialog dialog(Activity a, String tag) {
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f.getDialog();
	}

	static void ok(Dialog d) {
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The message of the last AlertDialog shown (DialogHelper's messages and confirmations). */
	static String lastMessage() {
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	static Table table(String no) {
		PosApplication.getInstance().getOrderSystem().clearObjectCache();
		return PosApplication.getInstance().getOrderSystem().getTableByTableNo(no);
	}

	/** Taps the empty table at pos and confirms the new-customer dialog; returns what that starts. */
	Intent openTable(int pos) {
		tapTable(pos);
		ok(dialog(list, "table info"));
		return shadowOf(list).getNextStartedActivity();
	}

	OrderActivity startOrder(Intent intent) {
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		listCtl.pause().stop();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		idle();
		return order;
	}

	/** Taps the menu cell at pos of the order screen's current menu tab. */
	static void tapMenu(OrderActivity order, int pos) {
		AdapterView<?> gv = order.findViewById(R.id.gv_product);
		gv.getAdapter().getView(pos, null, gv).performClick();
		idle();
	}

	/** Confirms the order and hands its result back to the table list. */
	void confirm(Intent intent, OrderActivity order) {
		click(order, R.id.btn_confirm_order);
		assertTrue(order.isFinishing());
		shadowOf(list).receiveResult(intent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
		listCtl.restart().start().resume();
		idle();
	}

	/** Opens the table at pos and orders two beers through the screens. */
	void openAndOrder(int pos) {
		Intent intent = openTable(pos);
		OrderActivity order = startOrder(intent);
		tapMenu(order, 0);
		tapMenu(order, 0);
		confirm(intent, order);
	}

	/** Lays the bar of floors out and taps its item i. */
	static void pick(androidx.recyclerview.widget.RecyclerView floors, int i) {
		floors.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		floors.layout(0, 0, 800, 100);
		floors.getChildAt(i).findViewById(R.id.floor_text_view).performClick();
		idle();
	}

	static String waitFor(PrinterStandIn p, String part) throws Exception {
		String all = "";
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			StringBuilder sb = new StringBuilder();
			for (byte[] b : p.received()) sb.append(new String(b, SJIS));
			all = sb.toString();
			if (all.contains(part)) return all;
		}
		throw new AssertionError("printer did not get " + part + "; got " + all);
	}

	@Test
	public void tableListShowsFloorsStatesAndOneTablesOrders() throws Exception {
		startList();
		// a handheld seats table 2 and reserves table 3; the menu's refresh shows it
		TableInfo info = new TableInfo();
		info.setNumberOfMale(2);
		info.setNumberOfFemale(1);
		os.newCustomer(table("2"), info);
		os.tableReserve(table("3"));
		shadowOf(list).clickMenuItem(R.id.mi_refresh);
		idle();

		AdapterView<?> gv = grid();
		assertEquals(3, gv.getAdapter().getCount());
		View empty = gv.getAdapter().getView(0, null, gv), busy = gv.getAdapter().getView(1, null, gv),
				reserved = gv.getAdapter().getView(2, null, gv);
		assertEquals("1", text(empty, R.id.table_number));
		assertEquals("", text(empty, R.id.persons));
		assertEquals("3", text(busy, R.id.persons));
		assertFalse(text(busy, R.id.intime).isEmpty());
		assertEquals(list.getString(R.string.reserved_table), text(reserved, R.id.outtime));

		// the floor bar offers floors 1 and 2; floor 2 holds tables 21 and 22
		androidx.recyclerview.widget.RecyclerView floors = list.findViewById(R.id.floor_list_view);
		assertEquals(View.VISIBLE, floors.getVisibility());
		assertEquals(2, floors.getAdapter().getItemCount());
		pick(floors, 1);
		assertEquals(2, gv.getAdapter().getCount());
		assertEquals("21", text(gv.getAdapter().getView(0, null, gv), R.id.table_number));
		pick(floors, 0);

		// a busy table shows its orders
		tapTable(1);
		assertEquals("2", text(list.getWindow().getDecorView(), R.id.tv_table_no));
		assertEquals("3", text(list.getWindow().getDecorView(), R.id.tv_customer_cnt));
	}

	/** Selects the row of a spinner of Pairs whose value is value. */
	static void select(Dialog d, int spinner, String value) {
		android.widget.Spinner sp = d.findViewById(spinner);
		for (int i = 0; i < sp.getCount(); i++) {
			if (((Pair) sp.getItemAtPosition(i)).getValue().equals(value)) sp.setSelection(i);
		}
	}

	@Test
	public void emptyTableOpensWithItsPeopleAndGoesToOrderEntry() {
		startList();
		tapTable(0);
		Dialog info = dialog(list, "table info");
		assertEquals("1", text(info.getWindow().getDecorView(), R.id.tv_table_no));
		select(info, R.id.spinner_man_insu, "2");
		select(info, R.id.spinner_woman_insu, "1");
		ok(info);

		Table t = table("1");
		assertFalse(t.isEmpty());
		assertEquals(3, t.getCustomer().getNumberOfPeople());
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(t.getId(), next.getIntExtra("table_id", 0));

		// a reserved table is seated only once that is confirmed
		os.tableReserve(table("3"));
		idle();
		tapTable(2);
		assertTrue(lastMessage(), lastMessage().contains(list.getString(R.string.btn_reserve)));
		assertNull(list.getFragmentManager().findFragmentByTag("table info"));
		ok(ShadowDialog.getLatestDialog());
		assertEquals("3", text(dialog(list, "table info").getWindow().getDecorView(), R.id.tv_table_no));
	}

	@Test
	public void orderWithOptionsAndTypedPriceIsStoredAndKitchenTicketPrinted() throws Exception {
		startList();
		Intent intent = openTable(0);
		OrderActivity order = startOrder(intent);
		tapMenu(order, 0);
		// oolong tea's price is typed in
		tapMenu(order, 1);
		Dialog price = dialog(order, "keypad_dlg");
		for (int id : new int[] {R.id.btn_key_3, R.id.btn_key_5, R.id.btn_key_0, R.id.btn_key_confirm}) {
			price.findViewById(id).performClick();
		}
		idle();
		// the food tab, then the ramen, which asks for its size
		ListView tabs = order.findViewById(R.id.lv_grouptab);
		tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.ll_group).performClick();
		idle();
		tapMenu(order, 0);
		Dialog options = dialog(order, "input_options_dlg");
		ListView lv = options.findViewById(R.id.lv_options);
		lv.performItemClick(null, 1, 0);
		idle();
		// gyoza comes with a drink picked from the drink tab
		tapMenu(order, 1);
		AlertDialog tab = (AlertDialog) dialog(order, "input_tab_options_dlg");
		AdapterView<?> drinks = tab.findViewById(R.id.gv_product);
		drinks.getAdapter().getView(0, null, drinks).performClick();
		tab.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tab.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ListView lines = order.findViewById(R.id.list_order_items);
		assertEquals(4, lines.getAdapter().getCount());
		lineAction(lines, R.id.btn_service); // the beer is served free
		confirm(intent, order);

		List<OrderItem> items = os.getOrderItemList(table("1"));
		assertEquals(4, items.size());
		assertEquals("生ビール", items.get(0).getProduct().getName());
		assertEquals(500, items.get(0).getUnitPriceOriginal());
		assertTrue(items.get(0).isServiceApplied());
		assertEquals("ウーロン茶", items.get(1).getProduct().getName());
		assertEquals(350, items.get(1).getUnitPrice());
		assertEquals("ラーメン", items.get(2).getProduct().getName());
		assertEquals(980, items.get(2).getUnitPrice());
		assertEquals(900, items.get(3).getUnitPrice());
		String ticket = waitFor(kitchen, "ラーメン");
		assertTrue(ticket, ticket.contains("大盛"));
		waitFor(kitchen, "生ビール");
		// back on the table list, the table's orders are shown
		assertEquals("1", text(list.getWindow().getDecorView(), R.id.tv_table_no));
	}

	@Test
	public void orderLineQuantityServiceTaxAndDelete() throws Exception {
		startList();
		openAndOrder(0);
		ListView lines = list.findViewById(R.id.list_order_items);
		assertEquals(1, lines.getAdapter().getCount());
		lines.performItemClick(null, 0, 0);
		idle();
		Dialog keypad = dialog(list, "input_options_dlg");
		keypad.findViewById(R.id.btn_key_3).performClick();
		keypad.findViewById(R.id.btn_key_confirm).performClick();
		idle();
		assertEquals(3, os.getOrderItemList(table("1")).get(0).getQuantity());

		// the line's action dialog: served free, then taken out (10 % outer tax becomes 8 %), then deleted
		lineAction(lines, R.id.btn_service);
		assertTrue(os.getOrderItemList(table("1")).get(0).isServiceApplied());
		lineAction(lines, R.id.btn_tax_change);
		assertEquals(5, os.getOrderItemList(table("1")).get(0).getTaxid());
		lineAction(lines, R.id.btn_delete_order);
		assertTrue(lastMessage(), lastMessage().contains("生ビール"));
		ok(ShadowDialog.getLatestDialog());
		assertTrue(os.getOrderItemList(table("1")).isEmpty());
		assertEquals(0, lines.getAdapter().getCount());
	}

	/** On the order line's quantity keypad the BS key takes back the last digit typed. */
	@Test
	public void orderLineQuantityBackspace() throws Exception {
		startList();
		openAndOrder(0);
		ListView lines = list.findViewById(R.id.list_order_items);
		lines.performItemClick(null, 0, 0);
		idle();
		Dialog keypad = dialog(list, "input_options_dlg");
		for (int id : new int[] {R.id.btn_key_3, R.id.btn_key_4, R.id.btn_key_bs, R.id.btn_key_confirm}) {
			keypad.findViewById(id).performClick();
		}
		idle();
		assertEquals(3, os.getOrderItemList(table("1")).get(0).getQuantity());
	}

	void lineAction(ListView lines, int button) {
		lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
		idle();
		dialog((Activity) lines.getContext(), "order_item_action_dlg").findViewById(button).performClick();
		idle();
	}

	/**
	 * J4, J10, J12, J13: the table list's dialogs outlive a turn of the screen, which builds the list anew;
	 * after a restart of the process they are closed.
	 */
	@Test
	public void tableListDialogsOutliveATurnOfTheScreen() throws Exception {
		startList();
		openAndOrder(0);
		tapTable(1);
		turn();
		ok(dialog(list, "table info"));
		assertFalse(table("2").isEmpty());
		assertEquals(OrderActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		longPressTable(0);
		turn();
		dialog(list, "table action").findViewById(R.id.btn_set_last_order).performClick();
		idle();
		assertTrue(table("1").getCustomer().isLastOrderFinished());
		assertNull(list.getFragmentManager().findFragmentByTag("table action"));

		tapTable(0);
		ListView lines = list.findViewById(R.id.list_order_items);
		lines.getOnItemLongClickListener().onItemLongClick(lines, null, 0, 0);
		turn();
		dialog(list, "order_item_action_dlg").findViewById(R.id.btn_service).performClick();
		idle();
		assertTrue(os.getOrderItemList(table("1")).get(0).isServiceApplied());

		settings.putBoolean("swDrawerOpen", true);
		click(list, R.id.btn_key_func_c1);
		turn();
		MainMenuTest.login(list, "2", "2222");
		assertEquals("2", settings.getString("loginStaffId", null));

		// after a restart of the app's process the list comes back without the dialog it showed
		tapTable(2);
		Bundle state = new Bundle();
		listCtl.pause().saveInstanceState(state).stop().destroy();
		listCtl = Robolectric.buildActivity(TableListActivity.class).setup(state);
		list = listCtl.get();
		idle();
		assertNull(list.getFragmentManager().findFragmentByTag("table info"));
	}

	void turn() {
		listCtl.recreate();
		list = listCtl.get();
		idle();
	}

	@Test
	public void tablesMoveChangeCombineAndCancel() throws Exception {
		startList();
		openAndOrder(0);
		click(list, R.id.btn_key_func_c3);
		// move table 1 to the empty table 3
		longPressTable(0);
		dialog(list, "table action").findViewById(R.id.btn_table_move).performClick();
		idle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_table_move_message).getVisibility());
		tapTable(2);
		ok(ShadowDialog.getLatestDialog());
		assertTrue(table("1").isEmpty());
		assertEquals(1, os.getOrderItemList(table("3")).size());
		assertEquals(View.GONE, list.findViewById(R.id.ll_table_move_message).getVisibility());
		waitFor(kitchen, "Table Move");

		// table 2 joins table 3
		openAndOrder(1);
		click(list, R.id.btn_key_func_c3);
		// tables 2 and 3 swap their guests first
		int guests2 = table("2").getCustomer().getId(), guests3 = table("3").getCustomer().getId();
		longPressTable(1);
		dialog(list, "table action").findViewById(R.id.btn_table_change).performClick();
		idle();
		tapTable(2);
		ok(ShadowDialog.getLatestDialog());
		assertEquals(guests3, table("2").getCustomer().getId());
		assertEquals(guests2, table("3").getCustomer().getId());
		longPressTable(1);
		dialog(list, "table action").findViewById(R.id.btn_table_move).performClick();
		idle();
		tapTable(2);
		ok(ShadowDialog.getLatestDialog());
		assertTrue(table("2").isEmpty());
		assertEquals(2, os.getOrderItemList(table("3")).size());
		waitFor(kitchen, "Table Combine");

		// cancel table 3 from its order view
		tapTable(2);
		click(list, R.id.btn_key_func_b5);
		ok(ShadowDialog.getLatestDialog());
		assertTrue(table("3").isEmpty());
	}

	@Test
	public void cashInOutDrawerAndChangeFund() throws Exception {
		startList();
		key(2000, R.id.btn_key_func_b2);
		ok(ShadowDialog.getLatestDialog());
		assertEquals(2000, os.getChangeReserveCashInventory().getInputCashSum());
		waitFor(regi, list.getString(R.string.prt_cash_in));

		key(500, R.id.btn_key_func_b3);
		Dialog cash = dialog(list, "cash");
		assertEquals("￥500", text(cash.getWindow().getDecorView(), R.id.tv_amount));
		((android.widget.Spinner) cash.findViewById(R.id.cash_option)).setSelection(1);
		ok(cash);
		assertTrue(lastMessage(), lastMessage().contains("仕入"));
		ok(ShadowDialog.getLatestDialog());
		assertEquals(500, os.getChangeReserveCashInventory().getOutputCashSum());
		waitFor(regi, "仕入");

		// the drawer opens; the change fund is counted again: 15 notes of 1000 yen
		click(list, R.id.btn_key_func_c1);
		waitFor(regi, "\u001bp\u0000");
		click(list, R.id.btn_key_func_b1);
		Intent count = shadowOf(list).getNextStartedActivity();
		assertEquals(CheckCashActivity.class.getName(), count.getComponent().getClassName());
		assertEquals(0, count.getIntExtra("mode", -1));
		CheckCashActivity fund = Robolectric.buildActivity(CheckCashActivity.class, count).setup().get();
		fund.findViewById(R.id.btn_key_1).performClick();
		fund.findViewById(R.id.btn_key_5).performClick();
		click(fund, R.id.btn_key_func_a4);
		click(fund, R.id.btn_key_confirm);
		assertTrue(fund.isFinishing());
		assertEquals(15, os.getChangeReserveCashInventory().getMoney04Count());
	}

	@Test
	public void webOrderQrCodeIsShownAndPrinted() throws Exception {
		settings.putBoolean("webOrderUse", true);
		settings.putString("cloud_host", "127.0.0.1:8081");
		startList();
		tapTable(1);
		ok(dialog(list, "table info"));
		// with web orders the table opens on its order view, where A4 prints the QR code
		assertEquals("2", text(list.getWindow().getDecorView(), R.id.tv_table_no));
		click(list, R.id.btn_key_func_a4);
		String qrcode = table("2").getQRcode();
		assertNotNull(qrcode);
		String url = "https://" + settings.getString("cloud_host", "") + "/order/?key=" + qrcode + settings.getString("shopNo", "") + "2";
		Dialog qr = dialog(list, "qrcode dialog");
		assertEquals("2", text(qr.getWindow().getDecorView(), R.id.title));
		assertEquals(url, text(qr.getWindow().getDecorView(), R.id.url));
		waitFor(regi, url);
	}

	@Test
	public void orderScreenRefusesEmptyOrderShortStockAndOrderAfterLastOrder() throws Exception {
		startList();
		Intent intent = openTable(0);
		OrderActivity order = startOrder(intent);
		click(order, R.id.btn_confirm_order);
		assertEquals(order.getString(R.string.msg_err_no_order_contents), lastMessage());
		assertFalse(order.isFinishing());

		// one curry left in stock, two ordered
		ListView tabs = order.findViewById(R.id.lv_grouptab);
		tabs.getAdapter().getView(1, null, tabs).findViewById(R.id.ll_group).performClick();
		idle();
		AdapterView<?> gv = order.findViewById(R.id.gv_product);
		com.belsara.joinpos.pos.beans.MenuItem curry = (com.belsara.joinpos.pos.beans.MenuItem) gv.getAdapter().getItem(2);
		os.setStockJson(new JSONObject().put("cmd_id", 0).put("menuItemId", curry.getId()).put("stock", 1));
		tapMenu(order, 2);
		tapMenu(order, 2);
		click(order, R.id.btn_confirm_order);
		assertTrue(lastMessage(), lastMessage().contains("限定カレー"));
		assertFalse(order.isFinishing());
		assertTrue(os.getOrderItemList(table("1")).isEmpty());

		// after the last order is set no new order starts
		order.finish();
		listCtl.restart().start().resume();
		longPressTable(0);
		dialog(list, "table action").findViewById(R.id.btn_set_last_order).performClick();
		idle();
		assertTrue(table("1").getCustomer().isLastOrderFinished());
		tapTable(0);
		click(list, R.id.btn_key_func_a1);
		assertEquals(list.getString(R.string.msg_error_order_after_lastorder), lastMessage());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void tableListRefusesNoPeopleNoOrderNoAmountAndNoReason() {
		startList();
		tapTable(0);
		Dialog info = dialog(list, "table info");
		select(info, R.id.spinner_man_insu, "0");
		ok(info);
		assertEquals(list.getString(R.string.msg_input_person_cnt), lastMessage());
		assertTrue(info.isShowing());
		assertTrue(table("1").isEmpty());
		info.dismiss();
		idle();

		// a table with nothing ordered can neither pay nor search a member without a number
		settings.putBoolean("useMembership", true);
		tapTable(1);
		ok(dialog(list, "table info"));
		tapTable(1);
		click(list, R.id.btn_key_confirm);
		assertEquals(list.getString(R.string.msg_no_order_to_payment), lastMessage());
		click(list, R.id.btn_key_func_a3);
		assertEquals(list.getString(R.string.msg_err_input_membership_no), lastMessage());
		click(list, R.id.btn_key_func_c3);

		click(list, R.id.btn_key_func_b2);
		assertEquals(list.getString(R.string.msg_info_input_cash), lastMessage());
		// a shop without withdrawal reasons
		PosApplication.getInstance().getDbHelper().getKeyValueDao().delete(os.getKeyValues(4));
		key(300, R.id.btn_key_func_b3);
		assertEquals("選択項目がありません。", lastMessage());
		assertEquals(0, os.getChangeReserveCashInventory().getOutputCashSum());
	}

	@Test
	public void floorMapShowsFloorsGroupsTablesAndOpensOneInTheList() {
		// the shop's tables placed on the map
		int x = 0;
		for (Table t : PosApplication.getInstance().getDbHelper().getTableDao().queryForAll()) {
			t.setTypeXY(14, x += 200, 100);
			PosApplication.getInstance().getDbHelper().getTableDao().update(t);
		}
		settings.putBoolean("tableLayoutCheck", true);
		os.renewTableList();
		startList();
		TableInfo info = new TableInfo();
		info.setNumberOfMale(1);
		os.newCustomer(table("1"), info);
		click(list, R.id.btn_key_func_a1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(FloorMapActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(list.isFinishing());
		ActivityController<FloorMapActivity> mapCtl = Robolectric.buildActivity(FloorMapActivity.class, next).setup();
		FloorMapActivity map = mapCtl.get();
		idle();

		FloorMapView space = map.findViewById(R.id.space);
		assertEquals(3, space.getChildCount());
		assertEquals("1", ((TableView) space.getChildAt(0)).getTableName());
		// a refresh from the print workers, in which no table changed, keeps the table views
		View first = space.getChildAt(0);
		os.notifyUiDataChanged();
		idle();
		assertSame(first, space.getChildAt(0));
		androidx.recyclerview.widget.RecyclerView floors = map.findViewById(R.id.floor_list_view);
		pick(floors, 1);
		assertEquals("21", ((TableView) space.getChildAt(0)).getTableName());
		pick(floors, 0);

		// group table 2 under the busy table 1
		click(map, R.id.btn_grouping);
		space.getChildAt(0).performClick();
		space.getChildAt(1).performClick();
		click(map, R.id.btn_grouping_done);
		assertEquals(table("1").getId(), table("2").getMasterTable().getId());
		assertFalse(table("2").isEmpty());

		// a tap shows the table's details, which outlive a turn of the screen; from them it is reserved
		space.getChildAt(2).performClick();
		idle();
		mapCtl.recreate();
		map = mapCtl.get();
		idle();
		space = map.findViewById(R.id.space);
		dialog(map, "table detail").findViewById(TableDetailDialogFragment.TableAction.TableReserve.getId()).performClick();
		idle();
		assertNull(map.getFragmentManager().findFragmentByTag("table detail"));
		assertEquals(6, table("3").getCurrentState());

		// a long press opens the table on the table list
		space.getChildAt(0).performLongClick();
		idle();
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(TableListActivity.class.getName(), open.getComponent().getClassName());
		list = Robolectric.buildActivity(TableListActivity.class, open).setup().get();
		idle();
		assertEquals("1", text(list.getWindow().getDecorView(), R.id.tv_table_no));
	}

	@Test
	public void memberFoundInCloudAndMemberCardScanned() throws Exception {
		File data = tmp.newFolder();
		Files.write(new File(data, "members.json").toPath(), ("[{\"telno\":\"1234\",\"name\":\"鈴木花子\",\"point\":120,\"count\":3,"
				+ "\"kana\":\"スズキハナコ\",\"addrress\":\"東京\",\"birthday\":\"0101\",\"last_visitday\":\"20261201\",\"ext\":\"\","
				+ "\"history1\":\"\",\"history2\":\"\",\"history3\":\"\",\"history4\":\"\",\"history5\":\"\"}]").getBytes(StandardCharsets.UTF_8));
		CloudStandIn cloud = new CloudStandIn(data);
		cloud.start(NET + "41", 0);
		try {
			settings.putBoolean("useMembership", true);
			settings.putString("customerUrl", "http://" + cloud.getHost() + "/ajax/poscustom");
			startList();
			openTable(0);
			tapTable(0);

			// member 1234 typed on the keypad is found in the cloud
			key(1234, R.id.btn_key_func_a3);
			search(shadowOf(list).getNextStartedActivity(), false);
			assertEquals("鈴木花子", table("1").getCustomer().getCustomerName());
			assertTrue(text(list.getWindow().getDecorView(), R.id.tv_membership_info).contains("鈴木花子"));

			// a member card read by the camera: unknown in the cloud, so it is taken as a new member
			click(list, R.id.btn_key_func_a5);
			Intent scan = shadowOf(list).getNextStartedActivity();
			assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
			Camera camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(480, 160);
			camera.setParameters(parameters);
			capture.onPreviewFrame(frame("56781234", 480, 160), camera);
			waitFinishing(capture);
			shadowOf(list).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
			idle();
			search(shadowOf(list).getNextStartedActivity(), true);
			assertTrue(lastMessage(), lastMessage().contains("56781234"));
			ok(ShadowDialog.getLatestDialog());
			assertEquals("56781234", table("1").getCustomer().getMembershipNo());
		} finally {
			cloud.stop();
		}
	}

	/** The device's one camera: it can't be opened again before it is released. */
	@Implements(Camera.class)
	public static class OneCamera extends ShadowCamera {
		static int opened;

		@Implementation
		protected static Camera open() {
			if (opened > 0) throw new RuntimeException("camera in use");
			opened++;
			return ShadowCamera.open();
		}

		@Implementation
		@Override
		protected void release() {
			if (!isReleased()) opened--;
			super.release();
		}
	}

	/** J15: the member card scan asks for the camera first; once that is granted it opens the camera once. */
	@Test
	@Config(shadows = OneCamera.class)
	public void memberCardScanAsksForTheCamera() {
		OneCamera.opened = 0;
		ActivityController<BarcodeCaptureActivity> ctl = Robolectric.buildActivity(BarcodeCaptureActivity.class).setup();
		BarcodeCaptureActivity capture = ctl.get();
		ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// Android asks over the screen and answers before the screen resumes
		ctl.pause();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		ctl.resume();
		idle();
		assertFalse(capture.isFinishing());
		assertEquals(1, OneCamera.opened);
	}

	/** Runs the member search the table list started and hands its result back. */
	void search(Intent intent, boolean barcode) throws Exception {
		assertEquals(PosCloudSearchMembershipActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(barcode, intent.getBooleanExtra("is_barcode", !barcode));
		PosCloudSearchMembershipActivity search = Robolectric.buildActivity(PosCloudSearchMembershipActivity.class, intent).setup().get();
		waitFinishing(search);
		shadowOf(list).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idle();
	}

	static void waitFinishing(Activity a) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !a.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
		}
		assertTrue(a.isFinishing());
	}

	/** A camera frame (NV21) showing a CODE 128 barcode. */
	static byte[] frame(String code, int width, int height) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height);
		byte[] nv21 = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				nv21[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void tableListWarnsOfLongStayLowSpendAndTimeLimit() throws Exception {
		settings.putInt("warnEntryTime", 30);
		settings.putInt("warnPrice", 1000);
		settings.putInt("warnPriceTime", 10);
		startList();
		long now = System.currentTimeMillis();
		// table 1: 2 guests for 40 minutes, nothing spent; table 2: 5 minutes; table 3: limit in 5 minutes
		for (int i = 1; i <= 3; i++) {
			TableInfo info = new TableInfo();
			info.setNumberOfMale(2);
			Customer c = os.newCustomer(table(String.valueOf(i)), info);
			c.setEntryTime(new Date(now - (i == 1 ? 40 : 5) * 60000L));
			if (i == 3) c.setLimitTime(new Date(now + 5 * 60000L));
			os.updateCustomer(c);
		}
		shadowOf(list).clickMenuItem(R.id.mi_refresh);
		idle();
		AdapterView<?> gv = grid();
		int red = list.getColor(R.color.red), black = list.getColor(R.color.black);
		View t1 = gv.getAdapter().getView(0, null, gv), t2 = gv.getAdapter().getView(1, null, gv), t3 = gv.getAdapter().getView(2, null, gv);
		assertEquals(red, ((TextView) t1.findViewById(R.id.intime)).getCurrentTextColor());
		assertEquals(red, ((TextView) t1.findViewById(R.id.price)).getCurrentTextColor());
		assertEquals(black, ((TextView) t2.findViewById(R.id.intime)).getCurrentTextColor());
		assertEquals(black, ((TextView) t2.findViewById(R.id.price)).getCurrentTextColor());
		assertEquals(red, ((TextView) t3.findViewById(R.id.outtime)).getCurrentTextColor());
		assertEquals(black, ((TextView) t3.findViewById(R.id.intime)).getCurrentTextColor());
		assertEquals(list.getColor(R.color.warning_tablename), ((android.graphics.drawable.ColorDrawable) t1.findViewById(R.id.table_number).getBackground()).getColor());
		assertEquals(list.getColor(R.color.table_set_border), ((android.graphics.drawable.ColorDrawable) t2.findViewById(R.id.table_number).getBackground()).getColor());
	}
}
