/*
 * Robolectric tests that drive the application's shared OrderSystem through the same calls the
 * screens make, on the shop that TestShop.load sets up before each test. The helpers find tables
 * and menu items by number, seat and order, pay in cash and set stock. Each test builds its data
 * on top of them and checks the money and state that follow. Most tests open the day first with
 * TestShop.openDay. The tax tests register a changed copy of the shop and fetch the OrderSystem
 * again.
 */
package com.belsara.joinpos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.OrderActivity;
import com.belsara.joinpos.pos.activity.TableListActivity;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.UploadRunnable;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.CloudStandIn;

/** The business jobs through OrderSystem as PosApplication builds it, on shop.json's master data. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLayerTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The tax tests fetch this again after TestShop.register, so os then refers to the
	 * application's OrderSystem for the changed shop.
	 */
	OrderSystem os;

	@Before
	public void setUp() throws Exception {
		TestShop.load();
		os = PosApplication.getInstance().getOrderSystem();
	}

	/** Table by number, from the list the table screen reads. */
	Table table(String no) {
		for (Table t : os.getTableList()) {
			// The first table with that number wins; null is returned when none matches, and
			// order() would then fail on it.
			if (t.getTableNo().equals(no)) return t;
		}
		return null;
	}

	/**
	 * Every menu is searched and the item is matched by its product code; null is returned when no
	 * item has that code.
	 */
	MenuItem item(String plucode) {
		for (Menu m : os.getMenuList()) {
			for (MenuItem mi : m.getItems()) {
				if (mi.getProduct().getCode().equals(plucode)) return mi;
			}
		}
		return null;
	}

	/** Seats a customer and orders as TableListActivity and OrderActivity do (stock checked). */
	Table order(String tableNo, Object... pluQty) throws Exception {
		Table t = table(tableNo);
		// A customer is seated only on an empty table, so a second order on the same table adds to
		// the existing bill.
		if (t.isEmpty()) os.newCustomer(t, new TableInfo());
		Order o = os.newOrder(t);
		o.setStaff(os.getLoginStaff());
		// Arguments come in pairs of product code and quantity: ("2003", 2, "1001", 1) gives two
		// lines, each at the product's unit price.
		for (int i = 0; i < pluQty.length; i += 2) {
			MenuItem mi = item((String) pluQty[i]);
			o.addItem(new OrderItem(o, mi, mi.getProduct(), mi.getProduct().getUnitPrice(), (Integer) pluQty[i + 1]));
		}
		// registerOrder must return true; a stock shortage leaves this method as the
		// StockNotEnoughException it throws.
		assertTrue(os.registerOrder(o, false, true, true));
		// The table is looked up again by id, so callers see the state after the order.
		return os.getTableById(t.getId());
	}

	/** Pays in cash as PaymentActivity does and issues the receipt. */
	Receipt payCash(Customer c, long cash) {
		Payment p = os.startPayment(c);
		p.setDeposit(DepositType.CASH, cash);
		os.finishCustomer(c, p);
		// The receipt is issued under the logged-in staff's id, with false as the last argument,
		// unlike the tax tests, which pass true.
		return os.issueReceipt(c, os.getLoginStaff().getId(), false);
	}

	void setStock(String plucode, int quantity) throws Exception {
		// Sets the stock as a message would, keyed by the menu item id of the product code.
		os.setStockJson(new JSONObject().put("cmd_id", 180).put("menuItemId", item(plucode).getId()).put("stock", quantity));
	}

	@Test
	public void masterDownloadFillsTheShop() {
		// Checks one record from each kind of master data: printers, tables, staff, tax, menus,
		// options, key-value pairs and coupons.
		assertEquals(12, os.getPrinterById(12).getId());
		assertEquals("127.0.0.11", os.getPrinterById(2).getIpAddress());
		assertEquals(5, os.getTableList().size());
		assertEquals("2", table("22").getGroupNo());
		assertEquals("山田", os.getStaffById(2).getName());
		assertEquals("外税10%", os.getShopTax().getName());
		assertEquals(2, os.getMenuList().size());
		assertEquals("ラーメン", item("2001").getProduct().getName());
		assertEquals(1, item("2001").getProduct().getOptions().size());
		assertEquals("VISA", os.getKeyValuePair(1, 1).getValue());
		assertEquals("10%引", os.getCouponById(1).getName());
	}

	@Test
	public void openDayStoresTheChangeReserve() {
		TestShop.openDay();
		assertTrue(os.isServiceRunning());
		assertTrue(os.isTodayFinished());
		assertEquals(12000, os.getChangeReserveCashInventory().getTotalSum());
		// Opening a day that is already open throws.
		assertThrows(IllegalStateException.class, TestShop::openDay);
	}

	@Test
	public void orderOnANewTableTakesStock() throws Exception {
		TestShop.openDay();
		setStock("2003", 3);
		Table t = order("1", "2003", 2, "1001", 1);
		assertFalse(t.isEmpty());
		assertEquals(1, t.getCurrentState());
		// With beer 1001 at 500, 2500 − 500 leaves 2000 for two of 2003, so 2003 costs 1000.
		assertEquals(2500, os.getTableById(t.getId()).getCustomer().getSubtotalSum());
		// The stock of 3 drops by the 2 ordered, to 1.
		assertEquals(1, os.getStockList().get(0).getQuantity());
	}

	@Test
	public void anOrderBeyondTheStockIsRefusedAndNothingIsStored() throws Exception {
		TestShop.openDay();
		setStock("2003", 1);
		// The whole order is refused: the 1001 line is not stored either, the stock stays at 1,
		// and the exception reports that remaining 1.
		StockNotEnoughException e = assertThrows(StockNotEnoughException.class, () -> order("1", "1001", 1, "2003", 2));
		assertEquals(1, e.getStock());
		assertEquals(0, os.getOrderItemList(table("1")).size());
		assertEquals(1, os.getStockList().get(0).getQuantity());
		// From a handheld the same order is answered with -500 and the product's name.
		JSONObject reply = os.registerOrderJson(new JSONObject("{cmd_id:110,tableId:" + table("1").getId()
				+ ",staffId:1,orders:[{menuItemId:" + item("2003").getId() + ",isFreeMenu:false,quantity:2}]}"));
		assertEquals(-500, reply.getInt("result"));
		assertEquals("限定カレー", reply.getString("name"));
	}

	@Test
	public void changingALineChangesTheBill() throws Exception {
		TestShop.openDay();
		Table t = order("1", "1002", 1);
		OrderItem line = os.getOrderItemList(t).get(0);
		os.updateOrderItemQuantity(line, 3, os.getLoginStaff(), false, false);
		assertEquals(3, os.getOrderItemById(line.getId()).getQuantity());
		// 1002 costs 300, so three of it are 900, and with 10 % outer tax the bill is 990.
		assertEquals(990, os.startPayment(os.getTableById(t.getId())).getTotalSum());
	}

	@Test
	public void moveThenCombineTables() throws Exception {
		TestShop.openDay();
		order("1", "1001", 1);
		order("21", "1002", 1);
		// The customer moves to table 2 with the 500 beer, leaving table 1 empty.
		os.moveCustomer(table("1"), table("2"), null, false);
		assertTrue(table("1").isEmpty());
		assertEquals(500, table("2").getCustomer().getSubtotalSum());

		// Combining moves table 21's 300 line onto table 2: 500 + 300 = 800, and table 21 is
		// emptied.
		os.combineTable(table("2"), table("21"), null, false);
		assertTrue(table("21").isEmpty());
		assertEquals(800, os.getTableById(table("2").getId()).getCustomer().getSubtotalSum());
		// Moving from the now empty table 1 throws.
		assertThrows(IllegalStateException.class, () -> os.moveCustomer(table("1"), table("2"), null, false));
	}

	@Test
	public void outerTaxAtTenAndEightPercent() throws Exception {
		TestShop.openDay();
		// beer 500 at outer 10 %, gyoza 400 at reduced outer 8 %
		Customer c = order("1", "1001", 1, "2002", 1).getCustomer();
		os.startPayment(c);
		Receipt r = os.issueReceipt(c, 1, true);
		// 500 × 10 % = 50 and 400 × 8 % = 32 make 82 outer tax; the total is 500 + 400 + 82 = 982.
		assertEquals(82, r.getOuterTax());
		assertEquals(32, r.getKgOuterTax());
		assertEquals(0, r.getInnerTax());
		assertEquals(982, r.getTotal());

		// the beer turned to take-out goes to the reduced rate: 40 + 32
		for (OrderItem line : os.getOrderItemList(table("1"))) {
			if (line.getProduct().getCode().equals("1001")) os.updateOrderItemTaxChange(line);
		}
		c = os.getTableById(table("1").getId()).getCustomer();
		os.startPayment(c);
		r = os.issueReceipt(c, 1, true);
		// Both items are now at 8 %: 40 + 32 = 72, and the total is 900 + 72 = 972.
		assertEquals(72, r.getKgOuterTax());
		assertEquals(972, r.getTotal());
	}

	@Test
	public void innerTaxAtTenAndEightPercent() throws Exception {
		JSONObject shop = TestShop.json();
		// etc_taxcode "1" switches the shop to inner tax, as the zero outer tax below shows.
		shop.getJSONObject("tenpo_table").put("etc_taxcode", "1");
		TestShop.register(shop);
		os = PosApplication.getInstance().getOrderSystem();
		TestShop.openDay();
		// ramen 880 with inner 10 %, juice 216 with reduced inner 8 %
		Customer c = order("1", "2001", 1, "1003", 1).getCustomer();
		os.startPayment(c);
		Receipt r = os.issueReceipt(c, 1, true);
		// The total is the plain 880 + 216 = 1096; inner tax is 80 + 16 = 96, and 16 of it is the
		// reduced-rate part.
		assertEquals(1096, r.getTotal());
		assertEquals(96, r.getInnerTax());
		assertEquals(16, r.getKgInnerTax());
		assertEquals(0, r.getOuterTax());
	}

	/** J40: the closed day goes up to the cloud with its reduced-rate (8 %) tax beside the whole inner tax. */
	@Test
	public void closedDayGoesUpWithItsReducedRateTax() throws Exception {
		JSONObject shop = TestShop.json();
		shop.getJSONObject("tenpo_table").put("etc_taxcode", "1");
		TestShop.register(shop);
		os = PosApplication.getInstance().getOrderSystem();
		CloudStandIn cloud = AppStartTest.newShop(tmp.newFolder(), "{}");
		try {
			TestShop.openDay();
			// ramen 880 with inner 10 %, juice 216 with reduced inner 8 %
			payCash(order("1", "2001", 1, "1003", 1).getCustomer(), 1096);
			// Closing the day must succeed before the upload, since the uploaded record is that of
			// the closed day.
			assertTrue(os.stopService(os.getAdjustmentData()));
			new UploadRunnable(PosApplication.getInstance()).run();
			List<String> sent = Files.readAllLines(new File(cloud.getDataDir(), "uploads/sime.jsonl").toPath());
			// The last line of sime.jsonl is the record written by this upload.
			JSONObject sime = new JSONObject(sent.get(sent.size() - 1));
			assertEquals(96, sime.getLong("innerTaxSum"));
			assertEquals(16, sime.getLong("innerTaxKgSum"));
		} finally {
			cloud.stop();
		}
	}

	@Test
	public void aMemberEarnsAPointPerHundredYen() throws Exception {
		TestShop.openDay();
		Table t = order("1", "2003", 2);
		os.setMembershipData(new JSONObject("{cmd_id:400,tableId:" + t.getId() + ",membershipNo:'M01',customerName:'A',"
				+ "pointBalance:50,visitCount:1,customerKana:'',address:'',birthday:'',lastVisitday:'',"
				+ "history1:'',history2:'',history3:'',history4:'',history5:''}"));
		Receipt r = payCash(os.getTableById(t.getId()).getCustomer(), 2200);
		// 2000 + 10 % = 2200; the points count on the 2000 before tax
		assertEquals(20, r.getEarningPoint());
		assertEquals(70, r.getPointBalance());
	}

	@Test
	public void cashPaymentGivesChangeAndFreesTheTable() throws Exception {
		TestShop.openDay();
		Table t = order("1", "1001", 1, "2002", 1);
		Payment short_ = os.startPayment(t);
		short_.setDeposit(DepositType.CASH, 900);
		// 900 is short of the 982 bill (500 + 400 + 82 tax), so finishing the customer throws.
		assertThrows(IllegalStateException.class, () -> os.finishCustomer(t.getCustomer(), short_));

		Receipt r = payCash(t.getCustomer(), 1000);
		assertEquals(1000, r.getCash());
		// 1000 − 982 = 18 change; the receipt has one detail per line ordered.
		assertEquals(18, r.getChange());
		assertEquals(2, r.getDetails().size());
		assertNotNull(os.searchReceipt(r.getReceiptNo()));
		assertTrue(table("1").isEmpty());
	}

	@Test
	public void splitPaymentBillsOneGuestApart() throws Exception {
		TestShop.openDay();
		Table t = order("1", "1001", 2, "1002", 1);
		Customer guest = os.newIndividualCustomer(t);
		// One of the two beers goes to the guest: 500 + 10 % = 550 for the guest, and 500 + 300 +
		// 80 = 880 stays on the table.
		os.moveOrderItemToIndividual(os.getOrderItemList(t).get(0), guest);
		guest.setIndividual(true); // as PaymentActivity does for a guest
		os.updateCustomer(guest);

		Receipt first = payCash(guest, 1000);
		assertEquals(550, first.getTotal());
		// The table stays taken until the rest of the bill is paid.
		assertFalse(table("1").isEmpty());
		Receipt rest = payCash(os.getTableById(t.getId()).getCustomer(), 1000);
		assertEquals(880, rest.getTotal());
		assertTrue(table("1").isEmpty());
	}

	/** Clearing a split guest puts its line back on the bill, also when the emptied source line was dropped. */
	@Test
	public void clearingASplitGuestPutsTheOrderBack() throws Exception {
		TestShop.openDay();
		Table t = order("1", "1001", 1, "1002", 1);
		Customer guest = os.newIndividualCustomer(t);
		os.moveOrderItemToIndividual(os.getOrderItemList(t).get(0), guest); // the beer's line is left at 0
		Customer c = os.getTableById(t.getId()).getCustomer();
		os.refreshCustomer(c); // as IndividualPaymentActivity does: the 0 line goes
		os.restoreOrderItemFromIndividual(c, guest); // the screen's clear key
		os.clearCustomerOrders(guest);
		// Both lines are back on the table's bill: (500 + 300) × 1.1 = 880.
		assertEquals(880, payCash(os.getTableById(t.getId()).getCustomer(), 1000).getTotal());
	}

	@Test
	public void closingTheDayCountsTheCash() throws Exception {
		TestShop.openDay();
		payCash(order("1", "1002", 1).getCustomer(), 1000);
		// CheckCashActivity mode 2 counts the drawer, AccountsActivity closes the day
		CashInventory counted = new CashInventory(2);
		counted.setMoney04Count(10);
		counted.setMoney06Count(23);
		os.registerCashInventory(counted);
		Adjustment adj = os.getAdjustmentData();
		// The 330 cash is the 300 item plus 30 tax; the expected drawer is the 12000 change
		// reserve + 330 = 12330, and the counted drawer comes to 30 less, hence −30.
		assertEquals(330, adj.getCashSum());
		assertEquals(12330, adj.getTheoreticalCashInventorySum());
		assertEquals(-30, adj.getCashInventoryDiffSum());
		assertTrue(os.stopService(adj));
		assertFalse(os.isServiceRunning());
		assertNotNull(os.getAdjustmentHistory(os.getServiceDate()));
	}

	@Test
	public void noOrderAfterTheLastOrder() throws Exception {
		TestShop.openDay();
		order("1", "1001", 1);
		Table t = table("1"); // the table list's copy, as the table screen hands it on
		os.setLastOrderFinished(t, true);
		TableListActivity screen = Robolectric.buildActivity(TableListActivity.class).setup().get();
		screen.onSelectTable(t);
		Button order = screen.findViewById(R.id.btn_key_func_a1);
		order.performClick();
		// The order key starts no activity and shows the last-order error instead.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.msg_error_order_after_lastorder),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		os.setLastOrderFinished(t, false);
		order.performClick();
		// Once the last order flag is cleared, the same key opens OrderActivity.
		assertEquals(OrderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnknownTableIsRefused() throws Exception {
		TestShop.openDay();
		// Table 99 is not in the shop, so lookup gives null and ordering or membership data for it
		// throws.
		assertNull(os.getTableById(99));
		assertThrows(RuntimeException.class, () -> os.newOrder((Table) null));
		assertThrows(RuntimeException.class, () -> os.setMembershipData(new JSONObject("{cmd_id:400,tableId:99}")));
	}
}
