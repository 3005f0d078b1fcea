/*
 * Tests the receipt screens: the day's receipt list, a single receipt, and corrections to today's
 * and older receipts. paid() orders and pays a table through the helpers inherited from
 * PaymentFixture and returns the new receipt. Each test then builds a receipt screen with
 * Robolectric, presses its keys and answers its dialogs. It checks the result through the receipts
 * stored by os, the screen texts and what the printer received. Tests on older receipts move a
 * receipt's service date back one day in the database before opening the list.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.ListView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.PaymentActivity;
import com.belsara.joinpos.pos.activity.ReceiptListSearchActivity;
import com.belsara.joinpos.pos.activity.ReceiptModifyActivity;
import com.belsara.joinpos.pos.activity.ReceiptOldModifyActivity;
import com.belsara.joinpos.pos.activity.ReceiptSearchActivity;
import com.belsara.joinpos.pos.beans.Receipt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.CardTerminalStandIn;

/** J23-J25: the receipts of a day, one receipt, corrections. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends PaymentFixture {

	/** Pays the table's bill in cash on the payment screen; returns the new receipt. */
	private Receipt paid(String tableNo, String... plucodes) throws Exception {
		// receiptsToday can return null when no receipt exists yet, so that case counts as 0.
		int before = receiptsToday() == null ? 0 : receiptsToday().size();
		PaymentActivity pay = pay(order(tableNo, plucodes));
		keys(pay, "OK");
		until("payment to finish", pay::isFinishing);
		List<Receipt> all = receiptsToday();
		// Exactly one new receipt must appear, and the last one in the list is taken to be it.
		assertEquals(before + 1, all.size());
		return all.get(all.size() - 1);
	}

	private ReceiptListSearchActivity receiptList() {
		// setup takes the screen through create, start and resume, so it opens the date picker on
		// its own.
		return Robolectric.buildActivity(ReceiptListSearchActivity.class).setup().get();
	}

	private static ListView list(android.app.Activity a, int fragment) {
		// Each screen holds its list inside a fragment, so the lookup goes to the fragment
		// container first and then to the list in it.
		return a.findViewById(fragment).findViewById(R.id.list_order_items);
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces. "a1b1" split on "1" gives ["a","b",""], so 3 -
		// 1 = 2 occurrences. Pattern.quote makes the part match literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	private String since(int connection) {
		StringBuilder sb = new StringBuilder();
		List<byte[]> got = printer.received();
		for (int i = connection; i < got.size(); i++) sb.append(new String(got.get(i), SJIS));
		// Control characters other than newline become dots, just as in the failure text of the
		// until messages.
		return sb.toString().replaceAll("[\\x00-\\x09\\x0b-\\x1f]", ".");
	}

	/** J23: the day's list after the date is chosen; reprint, sort, journal, and the day-end report not yet made. */
	@Test
	public void receiptsOfTheDay() throws Exception {
		Receipt r1 = paid("1", "1001");
		Receipt r2 = paid("2", "2002");
		ReceiptListSearchActivity list = receiptList();
		answer(DatePickerDialog.BUTTON_POSITIVE); // the service date the picker offers
		ListView lv = list(list, R.id.frg_receipt_list_info);
		assertEquals(2, lv.getAdapter().getCount());

		// Row 1 is the second receipt, r2, which the reprint key then prints.
		click(lv, 1);
		keys(list, "B2");
		waitPrinted(r2.getReceiptNo());
		// Waits until r2's number appears twice in the printed output.
		until("reprint", () -> count(printed(), r2.getReceiptNo()) == 2);

		// Only connections after this count are searched, so the journal is told apart from the
		// earlier receipts.
		int before = printer.received().size();
		keys(list, "A5", "A3");
		answer(AlertDialog.BUTTON_POSITIVE);
		// The message is built when needed, so a failure shows the journal text received by then.
		until(() -> "journal of both receipts; got " + since(before), () -> {
			String journal = since(before);
			return journal.contains("Table:1") && journal.contains(r1.getReceiptNo()) && journal.contains(r2.getReceiptNo());
		});

		keys(list, "A4");
		assertEquals("精算処理が行われてないです。", dialogMessage());
	}

	/** J23: the 2nd receipt picked, then a day with one receipt: B1 asks for a receipt; B4 (never closed day) says so. */
	@Test
	public void detailAndReAdjustmentAfterChangingToAShorterDay() throws Exception {
		paid("1", "1001");
		paid("2", "2002");
		Receipt r = paid("3", "1001");
		// Service dates are stored as BASIC_ISO_DATE (yyyyMMdd), and this takes the day before.
		java.time.LocalDate day = java.time.LocalDate.parse(os.getServiceDate(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).minusDays(1);
		r.setServiceDate(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)); // as if paid on the day before
		// The receipt is saved back through its DAO so the list for the earlier date finds it
		// there.
		PosApplication.getInstance().getDbHelper().getReceiptDao().update(r);
		settings.putBoolean("swReceiptUpdate", true);
		settings.putBoolean("swReceiptUpdateChk", true);

		ReceiptListSearchActivity list = receiptList();
		answer(DatePickerDialog.BUTTON_POSITIVE); // today: two receipts
		click(list(list, R.id.frg_receipt_list_info), 1);
		keys(list, "OK");
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		answer(DatePickerDialog.BUTTON_POSITIVE); // yesterday: one receipt
		keys(list, "B1");
		assertEquals(list.getString(R.string.msg_select_receipt_item), dialogMessage());

		keys(list, "B4");
		assertEquals("精算処理が行われてないです。", dialogMessage());
	}

	/** J24: a card-paid receipt shown, reprinted (register and terminal), then deleted: the terminal refunds it first. */
	@Test
	public void reprintAndDeleteWithRefund() throws Exception {
		CardTerminalStandIn terminal = new CardTerminalStandIn();
		terminal.start(NET + "174", CardTerminalStandIn.PORT);
		try {
			settings.putString("cardTermIp", NET + "174");
			settings.putBoolean("swCreditCard", true);
			PaymentActivity pay = pay(order("3", "1001"));
			keys(pay, "550", "A1");
			until("card payment", pay::isFinishing);
			Receipt r = receiptsToday().get(0);

			ReceiptSearchActivity one = Robolectric.buildActivity(ReceiptSearchActivity.class,
					new Intent().putExtra("receipt_no", r.getReceiptNo())).setup().get();
			// The screen shows the 550 that was entered on the payment keys.
			assertEquals("￥550", text(one, R.id.tv_subtotal));
			keys(one, "B2");
			until("reprint", () -> count(printed(), r.getReceiptNo()) == 2);
			keys(one, "B4"); // the terminal's own slip again
			until("terminal reprint", () -> dialogMessage().contains("レシート再印刷　成功"));

			keys(one, "B5");
			answer(AlertDialog.BUTTON_POSITIVE);
			until("refund and delete", () -> os.searchReceipt(r.getReceiptNo()).isDeleted());
			// After the refund and delete, the stored receipt still carries its card transaction
			// id.
			assertNotNull(os.searchReceipt(r.getReceiptNo()).getCreditCardPaymentTransactionIdShort());
		} finally {
			terminal.stop();
		}
	}

	/** J25: today's receipt: two beers instead of one, paid again; the old receipt goes. */
	@Test
	public void correctTodaysReceipt() throws Exception {
		Receipt r = paid("1", "1001", "2002");
		ReceiptSearchActivity one = Robolectric.buildActivity(ReceiptSearchActivity.class,
				new Intent().putExtra("receipt_no", r.getReceiptNo())).setup().get();
		assertEquals("", text(one, R.id.btn_key_confirm)); // a key the screen does not use reads blank
		keys(one, "B1");
		ReceiptModifyActivity modify = next(one, ReceiptModifyActivity.class);
		click(list(modify, R.id.frg_customer_sale_info), 0);
		keys(modify, "2", "B2");
		answer(AlertDialog.BUTTON_POSITIVE);
		keys(modify, "OK");
		PaymentActivity pay = next(modify, PaymentActivity.class);
		// Runs the main looper for two seconds so the payment screen has its total before it is
		// read.
		idle(Duration.ofSeconds(2));
		assertEquals("￥1,532", text(pay, R.id.tv_total_sum));
		keys(pay, "OK");
		until("payment to finish", pay::isFinishing);
		assertTrue(os.searchReceipt(r.getReceiptNo()).isDeleted());
		Receipt now = receiptsToday().get(receiptsToday().size() - 1);
		assertFalse(now.isDeleted());
		// The new receipt holds the corrected total, and the old one is marked deleted instead of
		// removed.
		assertEquals(1532, now.getTotal());
	}

	/** J25: yesterday's receipt, from the day's list: the gyoza taken off, the receipt rewritten in place. */
	@Test
	public void correctAnOlderReceipt() throws Exception {
		Receipt r = paid("1", "1001", "2002");
		java.time.LocalDate day = java.time.LocalDate.parse(os.getServiceDate(), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).minusDays(1);
		String yesterday = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
		r.setServiceDate(yesterday); // as if paid on the day before
		PosApplication.getInstance().getDbHelper().getReceiptDao().update(r);
		settings.putBoolean("swReceiptUpdate", true);
		settings.putBoolean("swReceiptUpdateChk", true);

		ReceiptListSearchActivity list = receiptList();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months start at 0 here too. The picker is set to the earlier day before it is confirmed.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		answer(DatePickerDialog.BUTTON_POSITIVE);
		click(list(list, R.id.frg_receipt_list_info), 0);
		keys(list, "B5");
		ReceiptOldModifyActivity modify = next(list, ReceiptOldModifyActivity.class);
		click(list(modify, R.id.frg_customer_sale_info), 1);
		keys(modify, "B1");
		answer(AlertDialog.BUTTON_POSITIVE);
		keys(modify, "OK");
		Receipt now = os.searchReceipt(r.getReceiptNo());
		// With the second line removed, total and cash both drop to 550, and one detail line
		// remains in the same receipt.
		assertEquals(550, now.getTotal());
		assertEquals(550, now.getCash());
		assertEquals(1, now.getDetails().size());
	}
}
