/*
 * Drives cash payments and closing-time collection through the automatic cash machine, with
 * CashMachineStandIn playing the hardware and PaymentFixture supplying the order, keypad, printer
 * and wait helpers. Before each test the machine is created and loaded with 17200 yen (10 x 1000,
 * 10 x 500, 20 x 100, 20 x 10), and only then is the app's connection opened, because the settings
 * must already point at the machine. Each test pays a beer at table 1 through payBeerWith, which
 * leaves the payment screen in pay. The test then checks the machine's stock, what it paid out,
 * the receipts and, at closing, what it collected.
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.CashMachineTest.checkAutoCash;
import static com.belsara.joinpos.pos.CashMachineTest.dialog;
import static com.belsara.joinpos.pos.CashMachineTest.login;
import static com.belsara.joinpos.pos.CashMachineTest.ok;
import static com.belsara.joinpos.pos.TestShop.idle;
import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.CheckAutoCashActivity;
import com.belsara.joinpos.pos.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CashMachineStandIn;

/** J31 (and J32 at closing): paying cash into the automatic cash machine, CashMachineStandIn. */
@RunWith(RobolectricTestRunner.class)
public class CashMachinePaymentTest extends PaymentFixture {
	/**
	 * Created fresh for every test and stopped afterwards, so each test starts from the same 17200
	 * yen stock.
	 */
	CashMachineStandIn machine;
	/**
	 * Set by payBeerWith, so tests can wait on the same payment screen after the helper returns.
	 */
	PaymentActivity pay;

	@Before
	public void startMachine() throws Exception {
		// Order matters: machine() starts the machine and writes its address into the settings,
		// and connect() then opens that address.
		machine = CashMachineTest.machine();
		CashMachineTest.connect();
	}

	@After
	public void stopMachine() {
		// Null when startMachine failed before the assignment; stop() lets the next test start a
		// new machine in its place.
		if (machine != null) machine.stop();
	}

	/** Beer at table 1, paid by putting the notes/coins into the machine; returns the bill. */
	int payBeerWith(int... cash) throws Exception {
		pay = pay(order("1", "1001"));
		// Strips every non-digit from the shown total, so a total such as "￥1,234" becomes 1234.
		int total = Integer.parseInt(text(pay, R.id.tv_total_sum).replaceAll("[^0-9]", ""));
		// The first OK starts the deposit; no cash is inserted until the machine reports it is
		// counting.
		keys(pay, "OK");
		until("the machine to count", machine::isCounting);
		// insert returns false when the machine does not take the piece, which fails the test here
		// rather than later during a wait.
		for (int c : cash) assertTrue(machine.insert(c, 1));
		// The confirm key's label changes once the deposit covers the bill; pressing OK before
		// then would end the deposit short.
		until("the deposit to cover the bill", () -> text(pay, R.id.btn_key_confirm).equals("入金終了"));
		keys(pay, "OK");
		return total;
	}

	/** J31: the machine counts the note and pays out the change. */
	@Test
	public void cashPaymentPaysTheChangeFromTheMachine() throws Exception {
		int total = payBeerWith(1000);
		until("the payment to finish", pay::isFinishing);
		// With one 1000 note in, the change is 1000 minus the bill, and the machine ends with its
		// stock plus the bill, i.e. the note in and the change out.
		assertEquals(1000 - total, machine.paidOut());
		assertEquals(17200 + total, machine.amount());
		assertEquals(1, receiptsToday().size());
	}

	/** The machine lacks the coins for the change: the staff is told to pay it by hand; it pays nothing. */
	@Test
	public void notEnoughChangeIsLeftToTheStaff() throws Exception {
		// The negative counts take away every 500, 100 and 10 coin, leaving only the ten 1000
		// notes (10000 yen), so no change can be made.
		machine.load(500, -10);
		machine.load(100, -20);
		machine.load(10, -20);
		payBeerWith(1000);
		until("the shortage message", () -> dialog() != null && shadowOf(dialog()).getMessage().toString().startsWith("お釣り金額の金券の枚数が足りない"));
		ok();
		until("the payment to finish", pay::isFinishing);
		assertEquals(0, machine.paidOut());
		// 10000 left after the removals plus the inserted note gives 11000, and nothing is paid
		// out.
		assertEquals(11000, machine.amount());
		assertEquals(1, receiptsToday().size());
	}

	/** The register printer is down after an exact payment: cancel in its error gives the cash back and clears the deposit. */
	@Test
	public void printerErrorCancelReturnsTheCash() throws Exception {
		printer.stop();
		// 500 + 50 is the exact bill, so there is no change, and the only cash to return on cancel
		// is the deposit itself.
		payBeerWith(500, 50);
		until("printer error", () -> dialogMessage().contains("Cannot connect to the register printer"));
		answer(AlertDialog.BUTTON_NEGATIVE); // cancel
		// The message is built from a supplier so a timeout reports the current stock and deposit
		// shown, not their values at the start.
		until(() -> "the cash back and the deposit cleared; machine holds " + machine.amount() + ", screen shows " + text(pay, R.id.tv_cash_deposit),
				() -> machine.amount() == 17200 && text(pay, R.id.tv_cash_deposit).equals("￥0"));
	}

	/** The same with change due: the change is paid before the printer check, so cancel takes nothing more out of the machine. */
	@Test
	public void printerErrorCancelAfterTheChangePaysNothingMore() throws Exception {
		printer.stop();
		int total = payBeerWith(1000);
		until("printer error", () -> dialogMessage().contains("Cannot connect to the register printer"));
		answer(AlertDialog.BUTTON_NEGATIVE); // cancel
		// There is no event that marks "nothing more happened", so the test idles for a fixed
		// three seconds and then checks that the stock still holds the bill.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) idle();
		assertEquals(17200 + total, machine.amount());
	}

	/** J32 at closing: the day's cash sales, a withdrawal with its reason, then everything leave the machine; reset stops counting. */
	@Test
	public void closingCollectsSalesWithdrawsAndCollectsAll() throws Exception {
		int total = payBeerWith(1000);
		until("the payment to finish", pay::isFinishing);
		// Mode 2 opens the machine screen for closing; connect() inside reopens the machine first.
		CheckAutoCashActivity screen = checkAutoCash(2);
		until("the machine's counts", () -> text(screen, R.id.tv_total_sum).equals(String.valueOf(17200 + total)));

		keys(screen, "A3");
		login("1111");
		// Collecting the sales (A3) takes out exactly the bill and leaves the opening 17200.
		until("the sales collected", () -> machine.collected() == total && text(screen, R.id.tv_total_sum).equals("17200"));
		keys(screen, "1000", "A2");
		login("1111");
		ok();
		// The 1000 withdrawal adds to what was collected: total + 1000 out, 17200 - 1000 = 16200
		// left.
		until("the withdrawal", () -> machine.collected() == total + 1000 && text(screen, R.id.tv_total_sum).equals("16200"));
		waitPrinted("両替");
		// The withdrawal is booked as output cash in the change reserve inventory.
		assertEquals(1000, os.getChangeReserveCashInventory().getOutputCashSum());
		keys(screen, "A4");
		login("1111");
		ok();
		until("everything collected", () -> machine.amount() == 0);
		until("the empty machine shown", () -> text(screen, R.id.tv_total_sum).equals("0"));
		// Return cash is what A3 took (the bill) plus everything A4 emptied (16200).
		assertEquals(total + 16200, os.getChangeReserveCashInventory().getReturnCashSum());

		keys(screen, "A1");
		ok();
		// A1 starts counting again only so that C1 has a counting machine to reset.
		until("the machine to count", machine::isCounting);
		keys(screen, "C1");
		until("the reset", () -> !machine.isCounting());
	}
}
