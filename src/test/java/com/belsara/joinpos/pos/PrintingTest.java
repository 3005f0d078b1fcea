/*
 * Checks that print jobs reach the right network printers. setUp starts a PrinterStandIn for the
 * register and for each of the two kitchen printers. It then loads the test shop, opens the day
 * and logs in a staff member. Last, it writes the printer settings and printer addresses and calls
 * initPrinters. Each test drives OrderSystem or PrintManager2, then polls what each PrinterStandIn
 * has received. The order in setUp matters: the listeners must be up before printers are built,
 * and the settings must be written before initPrinters reads them. waitFor joins the received
 * connections from a given index, decodes them as Shift_JIS and looks for the expected text and
 * command bytes. mark records a connection count so that later checks ignore earlier jobs.
 */
package com.belsara.joinpos.pos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.print2.TestLabelPrintJob;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.PrinterStandIn;

/**
 * J29, J30: print jobs reach the printers PosApplication.initPrinters builds from the settings and
 * the printers table. Tables 1-3 are in group 1 (printer 2), 21-22 in group 2 (printer 3).
 */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
	/**
	 * Three loopback addresses. startStandIn gives each one its own listener on port 9100, and
	 * setUp also saves the register address in the settings.
	 */
	private static final String REGI = "127.0.0.21", KITCHEN2 = "127.0.0.22", KITCHEN3 = "127.0.0.23";
	/**
	 * Printed bytes are decoded with this charset so that the Japanese item names and headings can
	 * be found with contains.
	 */
	private static final Charset SJIS = Charset.forName("Shift_JIS");
	/**
	 * Command bytes that waitFor requires. hasCommands splits an array at every ESC, FS or GS byte
	 * (0x1b, 0x1c, 0x1d), so KICK_AND_CUT is checked as two separate sequences, {0x1b,'p',0} and
	 * {0x1d,'V'}, which may appear apart and in either order.
	 */
	private static final int[] DRAWER_KICK = {0x1b, 'p', 0}, CUT = {0x1d, 'V'}, KICK_AND_CUT = {0x1b, 'p', 0, 0x1d, 'V'};

	/**
	 * Each listener gets a fresh folder from newFolder, and JUnit removes all of them after each
	 * test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Keyed by address so that mark and waitFor can find a listener. It also holds listeners
	 * started during a test, so tearDown stops those too.
	 */
	private final Map<String, PrinterStandIn> standIns = new HashMap<>();
	private PosApplication app;
	private Settings settings;
	private OrderSystem os;
	private PrintManager2 pm;

	@Before
	public void setUp() throws Exception {
		// The listeners start before initPrinters, so the printers it builds already have
		// something to connect to.
		for (String address : new String[] {REGI, KITCHEN2, KITCHEN3}) {
			startStandIn(address);
		}
		app = PosApplication.getInstance();
		settings = app.getSettings();
		TestShop.load();
		TestShop.openDay();
		os = app.getOrderSystem();
		// Staff 2 becomes the login staff, which order, pay and the table move all pass on as the
		// acting staff.
		os.setLoginStaff(os.getStaffById(2));
		os.getTableList();   // the table screen loads the tables before any order
		// as SettingsPrinterActivity saves them, then restarts the printers
		settings.putString("regiPrinterAddress", REGI);
		settings.putInt("printer_model", 6);
		settings.putInt("printHall", 1);
		// printGroup1 and printGroup2 send table groups 1 and 2 to printer ids 2 and 3, whose
		// addresses are set just below.
		settings.putString("printGroup1", "2");
		settings.putString("printGroup2", "3");
		os.setPrinterIpAddress(2, KITCHEN2);
		os.setPrinterIpAddress(3, KITCHEN3);
		// Must come after every setting and address above, because initPrinters builds the
		// printers from them. pm is read once here, and later tests that rebuild the printers keep
		// printing through this same reference.
		app.initPrinters();
		pm = app.getPrintManager();
	}

	@After
	public void tearDown() {
		// Stops every listener started in the test, including any started during the test body, so
		// the next test can listen on the same addresses again.
		for (PrinterStandIn s : standIns.values()) {
			s.stop();
		}
	}

	@Test
	public void kitchenTicketsGoToEachGroupsPrinterWithAHallSlip() throws Exception {
		order("1", "1001", "2001");   // beer by group 1's printer, ramen by printer 3
		order("21", "1002");          // oolong by group 2's printer
		// Reading from connection 0 joins both orders' output, so this printer must hold the food
		// items of both tables with their table markers.
		waitFor(KITCHEN3, 0, CUT, "ラーメン", "【1】", "ウーロン茶", "【21】");
		String drinks = text(waitFor(KITCHEN2, 0, CUT, "生ビール", "【1】"));
		// Group 1's printer got only its beer: the oolong for table 21 and the ramen went
		// elsewhere.
		assertFalse(drinks.contains("ウーロン茶") || drinks.contains("ラーメン"));
		// The register gets the hall slips, which list all three items across both orders.
		waitFor(REGI, 0, CUT, app.getString(R.string.hall_order_no), "生ビール", "ラーメン", "ウーロン茶");
	}

	@Test
	public void tableMoveTicketAndCustomMessageReachTheKitchen() throws Exception {
		order("1", "2002");
		waitFor(KITCHEN3, 0, CUT, "餃子");
		// The connection counts are taken after the first order's tickets, so the move ticket is
		// looked for only in what follows.
		int kitchen2 = mark(KITCHEN2), kitchen3 = mark(KITCHEN3);
		os.moveCustomer(os.getTableByTableNo("1"), os.getTableByTableNo("2"), os.getLoginStaff(), true);
		waitFor(KITCHEN2, kitchen2, CUT, "Table Move", "1 --> 2");
		waitFor(KITCHEN3, kitchen3, CUT, "Table Move", "1 --> 2");
		os.printCustomMessage(os.getTableByTableNo("2"), "お水ください");
		// kitchen2 + 1 skips the one connection that held the move ticket, so only the custom
		// message is checked here.
		waitFor(KITCHEN2, kitchen2 + 1, CUT, "■■ お水ください ■■", "【2】");
	}

	@Test
	public void paymentPrintsReceiptWithDrawerKickAndFormalReceipt() throws Exception {
		order("1", "2001", "1001");
		Receipt receipt = pay("1");
		pm.printReceipt(receipt, true, false, false);   // as PaymentActivity after a cash payment
		// Index 1 skips connection 0, which holds the hall slip printed by order(). The receipt
		// must carry both the kick and the cut.
		waitFor(REGI, 1, KICK_AND_CUT, receipt.getReceiptNo(), "ラーメン", "生ビール", "ご来店ありがとうございました");
		pm.printFormalReceipt(receipt, false);           // as PaymentCompleteActivity
		// Index 2 also skips the receipt printed just before.
		waitFor(REGI, 2, CUT, "領収書", "No." + receipt.getReceiptNo(), "お品代として");
	}

	@Test
	public void cashSlipsAdjustmentReportAndJournalCloseTheDay() throws Exception {
		order("1", "2003");
		Receipt receipt = pay("1");
		// Cash in and cash out each come on the next register connection (1, then 2) after the
		// hall slip on 0.
		os.setcashInventoryInputOutput(3000, 0, 0);
		waitFor(REGI, 1, CUT, app.getString(R.string.prt_cash_in), "3,000", "山田");
		os.setcashInventoryReturn(5000, 1);
		waitFor(REGI, 2, CUT, app.getString(R.string.prt_cash_out), "5,000", "売上回収");
		// as AccountsActivity.doAdjustment, then ReceiptListSearchActivity's journal
		Adjustment adjustment = os.getAdjustmentData();
		// The service date is read before stopService, and that is the date later passed to the
		// journal search.
		String day = os.getServiceDate();
		// stopService must succeed before the report is printed from the adjustment data taken
		// just above.
		assertTrue(os.stopService(adjustment));
		pm.printAdjustmentReport(adjustment);
		waitFor(REGI, 3, CUT, app.getString(R.string.adjustment_report), app.getString(R.string.cash_input_sum));
		pm.printJournal(os.searchReceiptList(day, true), os.getAdjustmentHistory(day));
		waitFor(REGI, 4, CUT, app.getString(R.string.adjustment_report), receipt.getReceiptNo(), "限定カレー");
	}

	@Test
	public void drawerKickQrSlipAndTestLabelGoToRegisterPrinter() throws Exception {
		pm.openDrawer();
		// No order was placed in this test, so the drawer kick is the register's first connection.
		waitFor(REGI, 0, DRAWER_KICK);
		pm.printQRcode("https://order.example/t?id=ABCDEFGHIJKL1234");
		// Only the first element of this array is a split byte, so hasCommands checks it as one
		// unbroken sequence.
		waitFor(REGI, 1, new int[] {0x1d, '(', 'k', 3, 0, '1', 'Q', '0'}, "T-No: 1234", "https://order.example/t?id=ABCDEFGHIJKL1234");
		pm.printTestLabel();
		waitFor(REGI, 2, CUT, TestLabelPrintJob.STAMP_LAYOUT_4);
		settings.putInt("printer_model", 0); // the default model: the QR goes through the Bixolon SDK
		// After a rebuild with model 0, the register printer must get the same QR command bytes
		// and text as with model 6.
		app.initPrinters();
		pm.printQRcode("https://order.example/t?id=ABCDEFGHIJKL1234");
		waitFor(REGI, 3, new int[] {0x1d, '(', 'k', 3, 0, '1', 'Q', '0'}, "T-No: 1234", "https://order.example/t?id=ABCDEFGHIJKL1234");
	}

	@Test
	public void everyPrinterModelPrintsAReceipt() throws Exception {
		order("1", "2001");
		Receipt receipt = pay("1");
		// Each model rebuilds the printers, and mark is taken before each print so every round
		// checks only its own receipt.
		for (int model : new int[] {0, 1, 2, 6}) {
			settings.putInt("printer_model", model);
			app.initPrinters();
			int from = mark(REGI);
			pm.printReceipt(receipt, true, true, true);
			waitFor(REGI, from, KICK_AND_CUT, receipt.getReceiptNo(), "ラーメン", "ご来店ありがとうございました");
		}
	}

	@Test
	public void ticketForASilentPrinterIsPrintedWhenItAnswersAgain() throws Exception {
		// Nothing listens on this address yet, so jobs sent to printer 3 cannot be delivered.
		String silent = "127.0.0.24";
		os.setPrinterIpAddress(3, silent);
		app.initPrinters();
		order("1", "2001");
		// Polls for up to 10 seconds until PrintManager2 reports the error, instead of sleeping
		// for a fixed time.
		long end = System.currentTimeMillis() + 10000;
		while (!pm.hasPrintError() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(pm.hasPrintError());
		// The listener comes up only now; the first ticket must still be waiting to be printed.
		startStandIn(silent);
		order("2", "2002");   // the next ticket restarts the stopped queue
		String printed = text(waitFor(silent, 0, CUT, "ラーメン", "【1】", "餃子", "【2】"));
		// The older ticket comes out before the newer one, so the queue keeps its order after it
		// restarts.
		assertTrue(printed.indexOf("ラーメン") < printed.indexOf("餃子"));
		assertFalse(pm.hasPrintError());
	}

	@Test
	public void cancelledLineReachesTheKitchenWithOneSlipPerPiece() throws Exception {
		settings.putBoolean("swEveryTicket", true);
		order("1", "2001");
		// With swEveryTicket on, the ticket carries a piece counter, here 1/1 for one ramen.
		waitFor(KITCHEN3, 0, CUT, "ラーメン", "1/1");
		int from = mark(KITCHEN3);
		// as TableListActivity deletes a line with printTicketFromRegi on
		os.deleteOrderItem(os.getOrderItemList(os.getTableByTableNo("1")).get(0), os.getLoginStaff(), true);
		// The cancel slip for the deleted line shows the quantity as -1.
		waitFor(KITCHEN3, from, CUT, "ラーメン", "-1");
	}

	@Test
	public void customMessageForAGroupWithoutPrinterIsSkipped() throws Exception {
		os.setPrinterIpAddress(3, "");   // group 2's printer (tables 21-22) not set up
		app.initPrinters();
		os.printCustomMessage(os.getTableByTableNo("21"), "お水ください");
		os.printCustomMessage(os.getTableByTableNo("1"), "お水ください");
		// Passes only if table 1's message prints. Skipping table 21's message must not block the
		// printer queue.
		waitFor(KITCHEN2, 0, CUT, "■■ お水ください ■■", "【1】");
	}

	/** Orders one of each product on the table as OrderActivity registers it; waits for the hall slip. */
	private void order(String tableNo, String... plucodes) throws Exception {
		// mark is taken before registering, so the hall slip is looked for only in new
		// connections.
		int hallSlips = mark(REGI);
		Order order = os.newOrder(os.getTableByTableNo(tableNo));
		order.setStaff(os.getLoginStaff());
		for (String plucode : plucodes) {
			// Scans every menu for items whose product code matches. A code listed in several
			// menus adds one line per match, and an unknown code adds nothing.
			for (Menu menu : os.getMenuList()) {
				for (MenuItem item : menu.getItems()) {
					if (plucode.equals(item.getProduct().getCode())) {
						order.addItem(new OrderItem(order, item, item.getProduct(), item.getProduct().getUnitPrice(), 1));
					}
				}
			}
		}
		// registerOrder must report success, or no tickets are expected.
		assertTrue(os.registerOrder(order, true, true, true));
		// Returns only after the hall slip has arrived, so every later check starts after this
		// order's register output.
		waitFor(REGI, hallSlips, CUT, app.getString(R.string.hall_order_no));
	}

	/** Pays the table in cash as PaymentActivity does and issues the receipt. */
	private Receipt pay(String tableNo) {
		Table table = os.getTableByTableNo(tableNo);
		Payment payment = os.startPayment(table);
		// The cash deposit equals the amount required, so the payment is exact.
		payment.setDeposit(DepositType.CASH, payment.getRequirement());
		os.finishCustomer(table.getCustomer(), payment);
		// The receipt is issued after finishCustomer, for the customer that was just paid off.
		return os.issueReceipt(table.getCustomer(), os.getLoginStaff().getId(), false);
	}

	private PrinterStandIn startStandIn(String address) throws Exception {
		PrinterStandIn s = new PrinterStandIn(address, 9100, tmp.newFolder());
		s.start();
		standIns.put(address, s);
		return s;
	}

	private int mark(String address) {
		// The number of connections received so far, used as the from index of a later waitFor.
		return standIns.get(address).received().size();
	}

	private static String text(byte[] data) {
		return new String(data, SJIS);
	}

	/**
	 * Waits until what the printer at address got from its connection 'from' on holds every part
	 * and each command (given one after another in the array, each starting with ESC, FS or GS).
	 */
	private byte[] waitFor(String address, int from, int[] commands, String... parts) throws Exception {
		// Gives up after 10 seconds. Until then it retries every 50 ms with a fresh snapshot of
		// what was received.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Rebuilt on every poll, so connections that arrive late are included.
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			List<byte[]> got = standIns.get(address).received();
			for (int i = from; i < got.size(); i++) {
				all.write(got.get(i));
			}
			String text = text(all.toByteArray());
			// The commands and every text part must all be present in the same snapshot.
			boolean ok = hasCommands(all.toByteArray(), commands);
			for (String p : parts) {
				ok &= text.contains(p);
			}
			if (ok) {
				return all.toByteArray();
			}
			if (System.currentTimeMillis() > end) {
				// Control characters other than newline become dots, so the failure message stays
				// readable.
				fail(address + " did not get " + String.join(", ", parts) + "; got: " + text.replaceAll("[\\x00-\\x09\\x0b-\\x1f]", "."));
			}
			Thread.sleep(50);
		}
	}

	private static boolean hasCommands(byte[] data, int[] commands) {
		// Example: for {0x1b,'p',0,0x1d,'V'}, k = 3 hits 0x1d, so {0x1b,'p',0} is checked; k = 5
		// reaches the end, so {0x1d,'V'} is checked. An empty array checks nothing and passes.
		int start = 0;
		for (int k = 1; k <= commands.length; k++) {
			if (k == commands.length || commands[k] == 0x1b || commands[k] == 0x1c || commands[k] == 0x1d) {
				if (!has(data, Arrays.copyOfRange(commands, start, k))) {
					return false;
				}
				start = k;
			}
		}
		return true;
	}

	private static boolean has(byte[] data, int[] command) {
		outer:
		for (int i = 0; i + command.length <= data.length; i++) {
			for (int j = 0; j < command.length; j++) {
				// The int values are cast to byte so they compare equal to the signed bytes read
				// from the printer stream.
				if (data[i + j] != (byte) command[j]) continue outer;
			}
			return true;
		}
		return false;
	}
}
