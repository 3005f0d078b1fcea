/*
 * Pays table bills on the payment screen, using the shared fixture, and checks the amounts shown,
 * the receipt stored and what the register printer, card terminal or customer display received.
 * Most tests order beer and gyoza on table 1, tap keys, and wait in finished until the screen
 * closes and exactly one receipt exists. Terminal and display listeners are started on this run's
 * loopback net before their address is written to settings, and are stopped in finally.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.IndividualPaymentActivity;
import com.belsara.joinpos.pos.activity.PaymentActivity;
import com.belsara.joinpos.pos.activity.PaymentCompleteActivity;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import stubs.CardTerminalStandIn;
import stubs.CustomerDisplayStandIn;

/** J17-J22, J28: paying a table's bill on the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PaymentFixture {

	/** Beer 500 (outer 10 %) and gyoza 400 (outer 8 %): 900 + 50 + 32 = 982. */
	private PaymentActivity payBeerAndGyoza() {
		// Table "1", with product codes 1001 for the beer and 2002 for the gyoza.
		return pay(order("1", "1001", "2002"));
	}

	/** Waits for the payment screen to hand over to the completion screen; returns the one receipt of the day. */
	private Receipt finished(PaymentActivity pay) throws Exception {
		// The screen closes only after the payment is stored; exactly one receipt must exist for
		// the day at that point.
		until("payment to finish", pay::isFinishing);
		List<Receipt> receipts = receiptsToday();
		assertEquals(1, receipts.size());
		return receipts.get(0);
	}

	/** J17: cash with change; totals and both tax rates shown, receipt stored, printed, table freed. */
	@Test
	public void cashPaymentWithChange() throws Exception {
		PaymentActivity pay = payBeerAndGyoza();
		assertEquals("￥900", text(pay, R.id.tv_subtotal));
		assertEquals("￥50", text(pay, R.id.tv_outer_tax_sum));
		assertEquals("￥32", text(pay, R.id.tv_kg_outer_tax_sum));
		assertEquals("￥982", text(pay, R.id.tv_total_sum));

		// 2000 tendered against 982 leaves 1018 change, shown as ￥1,018 on the completion screen.
		keys(pay, "2000", "OK");
		Receipt r = finished(pay);
		assertEquals(982, r.getTotal());
		assertEquals(1018, r.getChange());
		PaymentCompleteActivity done = next(pay, PaymentCompleteActivity.class);
		assertEquals("￥1,018", text(done, R.id.tv_requirement));
		// The receipt number and the three amounts as the printout formats them, with thousands
		// separators.
		waitPrinted(r.getReceiptNo(), "982", "2,000", "1,018");
		assertTrue(os.getTableByTableNo("1").isEmpty());
	}

	/** J18: an extra charge and a price discount, each cleared, then the 10 % coupon; the rest in cash (confirm with no amount). */
	@Test
	public void extraChargeDiscountAndCoupon() throws Exception {
		PaymentActivity pay = payBeerAndGyoza();
		keys(pay, "B4");
		// The first charge in the list: 10 % of the 900 subtotal is 90, so the total rises from
		// 982 to 1072.
		pick(pay, 0);
		assertEquals("深夜料金", text(pay, R.id.tv_extra_charge_name));
		assertEquals("￥90", text(pay, R.id.tv_extra_charge_1)); // 10 % of the subtotal
		assertEquals("￥1,072", text(pay, R.id.tv_total_sum));
		// C2 clears the charge; then 100 with B2 takes a 100 discount off the total with tax: 982
		// − 100 = 882.
		keys(pay, "C2", "100", "B2");
		assertEquals("￥-100", text(pay, R.id.tv_discount_sum));
		assertEquals("￥882", text(pay, R.id.tv_total_sum)); // taken off the total with tax
		// A second C2 clears the discount and the total returns to 982.
		keys(pay, "C2");
		assertEquals("￥982", text(pay, R.id.tv_total_sum));

		keys(pay, "B1");
		// The first coupon takes 10 % of 982, which is 98.2, kept as 98; 982 − 98 = 884.
		pick(pay, 0);
		assertEquals("10%引", text(pay, R.id.tv_coupon_name));
		assertEquals("￥-98", text(pay, R.id.tv_discount_sum));
		assertEquals("￥884", text(pay, R.id.tv_total_sum));
		// Confirming with no amount typed pays the whole 884 in cash, as the receipt shows.
		keys(pay, "OK");
		Receipt r = finished(pay);
		assertEquals(98, r.getDiscountSum());
		assertEquals(884, r.getTotal());
		assertEquals(884, r.getCash());
		waitPrinted(r.getReceiptNo(), "10%引", "884");
	}

	/** J19: gift card, receivable and credit card (single types, taken without a list), the rest by e-money. */
	@Test
	public void otherTenders() throws Exception {
		PaymentActivity pay = payBeerAndGyoza();
		// Each amount is typed before its tender key: 200 by gift card (A3), 300 on account (A4),
		// 200 by credit card (A1); 982 − 700 leaves 282.
		keys(pay, "200", "A3", "300", "A4", "200", "A1");
		assertEquals("￥200", text(pay, R.id.tv_gift_card_deposit));
		assertEquals("￥300", text(pay, R.id.tv_credit));
		assertEquals("￥200", text(pay, R.id.tv_credit_card_deposit));
		assertEquals("￥282", text(pay, R.id.tv_requirement));
		keys(pay, "A2");
		answer(AlertDialog.BUTTON_POSITIVE); // "pay the rest by e-money?"
		Receipt r = finished(pay);
		assertEquals(200, r.getGiftCard());
		assertEquals("全国共通", r.getGiftcardTypeName());
		assertEquals(300, r.getCredit());
		assertEquals("月末締め", r.getUrikakeTypeName());
		assertEquals(200, r.getCreditCard());
		assertEquals("VISA", r.getCreditCardTypeName());
		assertEquals(282, r.getEmoney());
		assertEquals(0, r.getCash());
		waitPrinted(r.getReceiptNo(), "VISA");
	}

	/** J20: the terminal reads an e-money balance, then takes the whole bill by card; the trade key stays on the receipt. */
	@Test
	public void cardPaymentThroughTheTerminal() throws Exception {
		CardTerminalStandIn terminal = new CardTerminalStandIn();
		// The terminal listener starts before the setting points the app at it.
		terminal.start(NET + "172", CardTerminalStandIn.PORT);
		try {
			settings.putString("cardTermIp", NET + "172");
			settings.putBoolean("swCreditCard", true);
			PaymentActivity pay = payBeerAndGyoza();
			// With card payment switched on, the D2 key carries the balance inquiry label.
			assertEquals("残高照会", text(pay, R.id.btn_key_func_d2));
			keys(pay, "D2");
			// The balance request runs in the background; the result dialog shows the listener's
			// balance of 10,000.
			until("e-money balance", () -> dialogMessage().contains("10,000"));
			keys(pay, "A1");
			// Accepting the card prompt sends the whole 982 to the terminal.
			answer(AlertDialog.BUTTON_POSITIVE);
			Receipt r = finished(pay);
			assertEquals(982, r.getCreditCard());
			// The terminal's trade id is kept on the receipt.
			assertFalse(r.getCreditCardPaymentTransactionId().isEmpty());
			waitPrinted(r.getReceiptNo());
		} finally {
			terminal.stop();
		}
	}

	/** J21: the beer is paid alone, the gyoza stays on the table. */
	@Test
	public void splitPayment() throws Exception {
		Table table = order("2", "1001", "2002");
		IndividualPaymentActivity split = Robolectric.buildActivity(IndividualPaymentActivity.class,
				new Intent().putExtra("table_id", table.getId())).setup().get();
		// Taps the first order line, the beer, to pick it for separate payment.
		click((ListView) split.findViewById(R.id.frg_table_sale_info).findViewById(R.id.list_order_items), 0);
		split.findViewById(R.id.btn_goto_individual_payment).performClick();
		PaymentActivity pay = next(split, PaymentActivity.class);
		idle(Duration.ofSeconds(2));
		// Beer 500 plus 10 % tax makes ￥550.
		assertEquals("￥550", text(pay, R.id.tv_total_sum));
		keys(pay, "OK");
		Receipt r = finished(pay);
		assertEquals(550, r.getTotal());
		PaymentCompleteActivity done = next(pay, PaymentCompleteActivity.class);
		keys(done, "OK");
		// Confirming the completion screen returns to the split screen, and the gyoza's 400 stays
		// on the table.
		next(done, IndividualPaymentActivity.class);
		assertFalse(os.getTableByTableNo("2").isEmpty());
		assertEquals(400, os.getTableByTableNo("2").getCustomer().getSubtotalSum());
	}

	/** J22: a provisional bill before paying, the formal receipt after. */
	@Test
	public void provisionalBillAndFormalReceipt() throws Exception {
		PaymentActivity pay = payBeerAndGyoza();
		keys(pay, "C1");
		// C1 prints a provisional bill with the 982 total but stores no receipt.
		waitPrinted("982");
		assertNull(receiptsToday());
		keys(pay, "1000", "OK");
		Receipt r = finished(pay);
		PaymentCompleteActivity done = next(pay, PaymentCompleteActivity.class);
		// B5 on the completion screen prints the formal receipt and marks the stored receipt as
		// issued.
		keys(done, "B5");
		waitPrinted("お品代として");
		assertTrue(os.searchReceipt(r.getReceiptNo()).isFormalReceiptIssued());
	}

	/** J28: the customer display gets the total, then total, deposit and change, then the release. */
	@Test
	public void customerDisplayFollowsThePayment() throws Exception {
		CustomerDisplayStandIn display = new CustomerDisplayStandIn();
		display.start(NET + "100", CustomerDisplayStandIn.PORT);
		try {
			settings.putString("customerIp", NET + "100");
			PaymentActivity pay = payBeerAndGyoza();
			// The total reaches the display as soon as the screen opens, as an /account request
			// carrying totalSum.
			until("total on the display", () -> display.shown().contains("/account?totalSum=982"));
			keys(pay, "2000", "OK");
			finished(pay);
			PaymentCompleteActivity done = next(pay, PaymentCompleteActivity.class);
			// After payment the display also gets the 2000 deposit and the 1018 change.
			until("change on the display", () -> display.shown().contains("/account?totalSum=982&depositSum=2000&change=1018"));
			keys(done, "OK");
			until("release", () -> display.shown().contains("/release?totalSum=0"));
		} finally {
			display.stop();
		}
	}

	/** Errors: cash short of the total finishes nothing; a card the terminal refuses leaves the bill open. */
	@Test
	public void shortCashAndRefusedCardLeaveTheBillOpen() throws Exception {
		CardTerminalStandIn terminal = new CardTerminalStandIn();
		terminal.start(NET + "173", CardTerminalStandIn.PORT);
		try {
			settings.putString("cardTermIp", NET + "173");
			settings.putBoolean("swCreditCard", true);
			// The listener's balance of 100 is below 982, so the e-money payment is refused.
			terminal.emoneyBalance = 100;
			PaymentActivity pay = payBeerAndGyoza();
			// 500 in cash leaves 482 to pay, and the screen stays open.
			keys(pay, "500", "OK");
			assertEquals("￥482", text(pay, R.id.tv_requirement));
			assertFalse(pay.isFinishing());

			// C2 clears the cash, then A2 asks to pay the rest by e-money.
			keys(pay, "C2", "A2");
			answer(AlertDialog.BUTTON_POSITIVE);
			until("card error", () -> dialogMessage().contains("カード処理エラー"));
			assertEquals("￥982", text(pay, R.id.tv_requirement));
			assertFalse(pay.isFinishing());
			assertNull(receiptsToday());
			// The refused payment leaves the balance as it was.
			assertEquals(100, terminal.emoneyBalance);
		} finally {
			terminal.stop();
		}
	}

	/** Error: the register printer does not answer; the cashier pays without the print. */
	@Test
	public void printerDownPaysWithoutPrint() throws Exception {
		// Stopping the listener before paying makes the print connection fail.
		printer.stop();
		PaymentActivity pay = payBeerAndGyoza();
		keys(pay, "1000", "OK");
		until("printer error", () -> dialogMessage().contains("Cannot connect to the register printer"));
		assertNull(receiptsToday());
		answer(AlertDialog.BUTTON_POSITIVE); // payment without print
		// Once the cashier accepts paying without a print, the payment finishes and nothing
		// reaches the printer.
		assertEquals(982, finished(pay).getTotal());
		assertEquals(0, printer.received().size());
	}
}
