/*
 * Shows the result of a completed payment for one receipt and lets the cashier print receipts or
 * move on. onCreate looks up the receipt and payment from intent ids and reads the total and tax
 * sums from extras. It then decides whether per-person payment mode still applies, fills the
 * summary table through showPaymentDetails, and pushes the totals to the customer display through
 * displayPaymentResult. Keypad presses from KeypadFragment arrive in onKeypadKeyPressed: two
 * function keys print, and the confirm key either returns to per-person payment or leaves for the
 * table screens. The g-prefixed sums are assigned once in onCreate and read by both display
 * methods, so they must be set before those calls.
 */
package com.belsara.joinpos.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.utils.NF;

public class PaymentCompleteActivity extends BaseActivity implements
		KeypadFragment.OnKeypadListener {

	private static final String TAG = PaymentCompleteActivity.class
			.getSimpleName();

	KeypadFragment keypadFragment;
	/**
	 * True while paying per person; it can be cleared in onCreate, and it picks both the confirm
	 * key title and where confirm navigates.
	 */
	boolean isIndividual;
	Receipt receipt;
	Payment payment;

	TextView tvTableNo, tvNumberOfPeople, tvPointBalance, tvSubtotal,
			tvExtraChargeName, tvExtraCharge1, tvOuterTaxSum, tvInnerTaxSum,
			tvKgOuterTaxSum, tvKgInnerTaxSum, tvFractionDiscountSum, tvDiscountSum,
			tvCouponName, tvCashDeposit, tvCreditCardDeposit, 
			tvGiftCardDeposit, tvEMoneyDeposit, tvPointDeposit, 
			tvCredit,tvTotalSum,tvDepositSum;
	TableRow trPointBalance, trSubtotal, trExtraCharge1, trOuterTaxSum, trInnerTaxSum,
			trKgOuterTaxSum, trKgInnerTaxSum, trFractionDiscountSum, trDiscountSum,
			trCashDeposit, trCreditCardDeposit, trGiftCardDeposit, 
			trEMoneyDeposit, trPointDeposit, trCredit;

	/**
	 * Shown as both subtotal and total; taken from the "gTotalSum" extra, or from
	 * payment.getSubtotal() when that extra is absent or 0.
	 */
	private long gTotalSum;
	/**
	 * The tax sums default to 0 when their extras are absent; each tax pair of rows is hidden only
	 * when both its regular and Kg values are 0.
	 */
	private long gOuterTax;
	private long gKgOuterTax;
	private long gInnerTax;
	private long gKgInnerTax;

	TextView tvChangeTitle, tvChange, tvGiftCardTitle, tvEMoneyTitle,
			tvCreditCardTitle, tvCreditTitle;
	TableLayout tlPaymentSummary;
	/**
	 * Defaults to 0 when the extra is absent; it is used for table lookups, table memory and the
	 * per-person return intent.
	 */
	int tableId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);

		isIndividual = getIntent().getBooleanExtra("is_individual", false);
		tableId = getIntent().getIntExtra("table_id", 0);
		// A missing id arrives as 0 and is looked up like any other id; only a null result stops
		// the activity.
		int receiptId = getIntent().getIntExtra("receipt_id", 0);
		Log.d(TAG, "[Intent.receipt_id]=" + receiptId);
		receipt = orderSystem.getReceiptById(receiptId);
		// Throwing here fails fast in onCreate, since every display and print step below
		// dereferences receipt and payment.
		if (receipt == null)
			throw new RuntimeException("receipt does not exist.");
		int paymentId = getIntent().getIntExtra("payment_id", 0);
		Log.d(TAG, "[Intent.payment_id]=" + paymentId);
		payment = orderSystem.getPaymentById(paymentId);
		if (payment == null)
			throw new RuntimeException("payment does not exist.");
		gTotalSum = getIntent().getLongExtra("gTotalSum", 0);
		// A zero total is treated as "not passed", so a real total of 0 also falls back to the
		// payment subtotal.
		if (gTotalSum == 0) {
			gTotalSum = payment.getSubtotal();
		}
		gOuterTax = getIntent().getLongExtra("gOuterTax", 0);
		gKgOuterTax = getIntent().getLongExtra("gKgOuterTax", 0);
		gInnerTax = getIntent().getLongExtra("gInnerTax", 0);
		gKgInnerTax = getIntent().getLongExtra("gKgInnerTax", 0);

		if (isIndividual) {
			Table table = orderSystem.getTableById(tableId);
			// Per-person mode ends when the table has no customer or that customer's subtotal sum
			// is 0, meaning nothing is left to split. In that case the screen behaves as a normal
			// completion and updateTempCustomer is called.
			if (table.getCustomer() == null
					|| table.getCustomer().getSubtotalSum() == 0) {
				isIndividual = false;
				orderSystem.updateTempCustomer();
			}
		}

		keypadFragment = (KeypadFragment) getFragmentManager()
				.findFragmentById(R.id.frg_payment_keypad);

		// The confirm label must match the branch onKeypadKeyPressed takes for the same
		// isIndividual value.
		if (isIndividual) {
			keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_next);
		} else {
			keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM,
					R.string.key_payment_complete);
		}

		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.key_receipt);
		keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
		keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5,
				R.string.key_formal_receipt);

		tvTableNo = (TextView) findViewById(R.id.tv_table_no);
		tvNumberOfPeople = (TextView) findViewById(R.id.tv_number_of_people);
		tvPointBalance = (TextView) findViewById(R.id.tv_point_balance);
		trPointBalance = (TableRow) findViewById(R.id.tr_point_balance);
		tvSubtotal = (TextView) findViewById(R.id.tv_subtotal);
		tvExtraChargeName = (TextView) findViewById(R.id.tv_extra_charge_name);
		tvExtraCharge1 = (TextView) findViewById(R.id.tv_extra_charge_1);
		tvOuterTaxSum = (TextView) findViewById(R.id.tv_outer_tax_sum);
		tvInnerTaxSum = (TextView) findViewById(R.id.tv_inner_tax_sum);
		tvKgOuterTaxSum = (TextView) findViewById(R.id.tv_kg_outer_tax_sum);
		tvKgInnerTaxSum = (TextView) findViewById(R.id.tv_kg_inner_tax_sum);
		tvDiscountSum = (TextView) findViewById(R.id.tv_discount_sum);
		tvCouponName = (TextView) findViewById(R.id.tv_coupon_name);
		tvFractionDiscountSum = (TextView) findViewById(R.id.tv_fraction_discount_sum);
		tvCashDeposit = (TextView) findViewById(R.id.tv_cash_deposit);
		tvCreditCardDeposit = (TextView) findViewById(R.id.tv_credit_card_deposit);
		tvGiftCardDeposit = (TextView) findViewById(R.id.tv_gift_card_deposit);
		tvEMoneyDeposit = (TextView) findViewById(R.id.tv_e_money_deposit);

		tvGiftCardTitle = (TextView) findViewById(R.id.tv_gift_card_title);
		tvEMoneyTitle = (TextView) findViewById(R.id.tv_e_money_title);
		tvCreditCardTitle = (TextView) findViewById(R.id.tv_credit_card_title);
		tvCreditTitle = (TextView) findViewById(R.id.tv_credit_title);

		tvPointDeposit = (TextView) findViewById(R.id.tv_point_deposit);
		tvCredit = (TextView) findViewById(R.id.tv_credit);
		tvTotalSum = (TextView) findViewById(R.id.tv_total_sum);
		tvDepositSum = (TextView) findViewById(R.id.tv_deposit_sum);
		// The change amount reuses the layout's requirement view; its title is rewritten to the
		// change string and both are colored blue below.
		tvChange = (TextView) findViewById(R.id.tv_requirement);

		trSubtotal = (TableRow) findViewById(R.id.tr_subtotal);
		trExtraCharge1 = (TableRow) findViewById(R.id.tr_extra_charge_1);
		trOuterTaxSum = (TableRow) findViewById(R.id.tr_outer_tax_sum);
		trInnerTaxSum = (TableRow) findViewById(R.id.tr_inner_tax_sum);
		trKgOuterTaxSum = (TableRow) findViewById(R.id.tr_kg_outer_tax_sum);
		trKgInnerTaxSum = (TableRow) findViewById(R.id.tr_kg_inner_tax_sum);
		trDiscountSum = (TableRow) findViewById(R.id.tr_discount_sum);
		trCashDeposit = (TableRow) findViewById(R.id.tr_cash_deposit);
		trCreditCardDeposit = (TableRow) findViewById(R.id.tr_credit_card_deposit);
		trGiftCardDeposit = (TableRow) findViewById(R.id.tr_gift_card_deposit);
		trEMoneyDeposit = (TableRow) findViewById(R.id.tr_e_money_deposit);
		trPointDeposit = (TableRow) findViewById(R.id.tr_point_deposit);
		trCredit = (TableRow) findViewById(R.id.tr_credit);
		trFractionDiscountSum = (TableRow) findViewById(R.id.tr_fraction_discount_sum);

		tvChangeTitle = (TextView) findViewById(R.id.tv_requirement_title);
		tvChangeTitle.setText(R.string.change);
		tvChangeTitle.setTextColor(getResources().getColor(R.color.blue));
		tvChange.setTextColor(getResources().getColor(R.color.blue));
		tlPaymentSummary = (TableLayout) findViewById(R.id.tl_payment_summary);
		tlPaymentSummary.setBackgroundResource(R.drawable.round_background2);

		// Order matters: the fields above must be bound before showPaymentDetails, and the
		// customer display shows the final totals before the table memory is set.
		showPaymentDetails();
		displayPaymentResult();
		orderSystem.setTableMemory(tableId);

		// 실패한 출력 작업 정리
		String idString = receipt.getTableNo();
		// Failed print jobs are keyed by the receipt's table number string, not by tableId.
		printManager.clearFailedPrintJobs(idString);
	}

	@Override
	public void onKeypadKeyPressed(KeyType key, long amount) {
		switch (key) {
		case KEY_FUNC_B4:
			printReceipt();
			break;

		case KEY_FUNC_B5:
			printFormalReceipt();
			break;

		case KEY_CONFIRM:
			// 다음 버튼을 누르면 1/N결제창으로, 결제완료 버튼을 누르면 테이블 목록으로 이동
			if (isIndividual) {
				// 인원수 1 감소
				Customer customer = orderSystem.getTableById(tableId).getCustomer();
				// The people count is decremented and saved before reopening
				// IndividualPaymentActivity, so the next split uses the reduced count. With
				// FLAG_ACTIVITY_CLEAR_TOP, an instance already on the stack is reused and the
				// activities above it, including this one, are closed.
				customer.setPeopleCountminusOne();
				orderSystem.updateCustomer(customer);

				Intent intent = new Intent(this,
						IndividualPaymentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("table_id", tableId);
				startActivity(intent);
			} else {
				Intent intent;
				// The "tableLayoutCheck" setting chooses the floor map, started without flags, or
				// the table list, started with CLEAR_TOP. This activity finishes in both cases.
				if (settings.getBoolean("tableLayoutCheck"))
					intent = new Intent(this, FloorMapActivity.class);
				else {
					intent = new Intent(this, TableListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
				finish();
			}

			// 고객 디스플레이 초기화
			orderSystem.displayCustomerDisplay(0, 0, 0);
			break;
		default:
			break;
		}
	}

	private void printReceipt() {
		// Each press prints again; nothing here limits repeated prints of the same receipt.
		printManager.printReceipt(receipt, false, true, false);
	}

	private void printFormalReceipt() {
		printManager.printFormalReceipt(receipt, false);
		// The receipt is marked as having a formal receipt after every print request, including
		// repeats.
		orderSystem.setFormalReceiptIssued(receipt);
	}

	/**
	 * Each row is hidden with GONE when its value is 0, yet its text is still set below. For
	 * example, a cash deposit of 0 hides trCashDeposit, while a card deposit of 1200 shows its
	 * row.
	 */
	private void showPaymentDetails() {

		if (settings.getBoolean("useMembership")) {
			trPointBalance.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE elsewhere, keeps the point balance row's space in the layout
			// when membership is off.
			trPointBalance.setVisibility(View.INVISIBLE);
		}
		tvTableNo.setText(receipt.getTableNo());
		tvNumberOfPeople.setText(NF.fn(receipt
				.getNumberOfPeople()));
		tvPointBalance.setText(NF.fn(receipt.getPointBalance()));

		if (gTotalSum == 0) {
			trSubtotal.setVisibility(View.GONE);
		} else {
			trSubtotal.setVisibility(View.VISIBLE);
		}
		if (payment.getExtraCharge1() == 0) {
			trExtraCharge1.setVisibility(View.GONE);
		} else {
			trExtraCharge1.setVisibility(View.VISIBLE);
		}
		// The regular and Kg outer tax rows are shown or hidden together, so a Kg-only tax still
		// shows the regular row with its value.
		if (gOuterTax == 0 && gKgOuterTax == 0) {
			trOuterTaxSum.setVisibility(View.GONE);
			trKgOuterTaxSum.setVisibility(View.GONE);
		} else {
			trOuterTaxSum.setVisibility(View.VISIBLE);
			trKgOuterTaxSum.setVisibility(View.VISIBLE);
		}
		if (gInnerTax == 0 && gKgInnerTax == 0) {
			trInnerTaxSum.setVisibility(View.GONE);
			trKgInnerTaxSum.setVisibility(View.GONE);
		} else {
			trInnerTaxSum.setVisibility(View.VISIBLE);
			trKgInnerTaxSum.setVisibility(View.VISIBLE);
		}
		// The discount row stays visible when a coupon is applied, even with a zero discount, so
		// the coupon name can appear in it.
		if (payment.getDiscountSum() == 0 && payment.getCoupon() == null) {
			trDiscountSum.setVisibility(View.GONE);
		} else {
			trDiscountSum.setVisibility(View.VISIBLE);
		}
		if (payment.getFractionDiscountSum() == 0) {
			trFractionDiscountSum.setVisibility(View.GONE);
		} else {
			trFractionDiscountSum.setVisibility(View.VISIBLE);
		}
		if (payment.getDeposit(DepositType.CASH) == 0) {
			trCashDeposit.setVisibility(View.GONE);
		} else {
			trCashDeposit.setVisibility(View.VISIBLE);
		}
		if (payment.getDeposit(DepositType.CREDIT_CARD) == 0) {
			trCreditCardDeposit.setVisibility(View.GONE);
		} else {
			trCreditCardDeposit.setVisibility(View.VISIBLE);
		}
		if (payment.getDeposit(DepositType.GIFT_CARD) == 0) {
			trGiftCardDeposit.setVisibility(View.GONE);
		} else {
			trGiftCardDeposit.setVisibility(View.VISIBLE);
		}
		if (payment.getDeposit(DepositType.E_MONEY) == 0) {
			trEMoneyDeposit.setVisibility(View.GONE);
		} else {
			trEMoneyDeposit.setVisibility(View.VISIBLE);
		}
		if (payment.getDeposit(DepositType.POINT) == 0) {
			trPointDeposit.setVisibility(View.GONE);
		} else {
			trPointDeposit.setVisibility(View.VISIBLE);
		}
		if (payment.getCredit() == 0) {
			trCredit.setVisibility(View.GONE);
		} else {
			trCredit.setVisibility(View.VISIBLE);
		}

		tvSubtotal.setText(NF.fc(gTotalSum));
		tvExtraCharge1.setText(NF.fc(payment.getExtraCharge1()));

		// Both branches set the inner tax texts. The outer tax texts are set only in the else
		// branch, so when the discount and the inner tax are both positive the outer tax views
		// keep their layout text.
		if (payment.getDiscountSum() > 0 && gInnerTax > 0) {
			tvInnerTaxSum.setText(NF.fc(gInnerTax));
			tvKgInnerTaxSum.setText(NF.fc(gKgInnerTax));
		} else {
			tvInnerTaxSum.setText(NF.fc(gInnerTax));
			tvKgInnerTaxSum.setText(NF.fc(gKgInnerTax));
			tvOuterTaxSum.setText(NF.fc(gOuterTax));
			tvKgOuterTaxSum.setText(NF.fc(gKgOuterTax));
		}

		// Discounts are stored as positive amounts and negated for display; a discount of 500 is
		// passed to NF.fc as -500.
		tvDiscountSum.setText(NF.fc(payment.getDiscountSum() * -1));
		tvFractionDiscountSum.setText(NF.fc(payment
				.getFractionDiscountSum() * -1));
		if (payment.getCoupon() == null) {
			tvCouponName.setText("");
			tvCouponName.setVisibility(View.GONE);
		} else {
			tvCouponName.setText(payment.getCoupon().getName());
			tvCouponName.setVisibility(View.VISIBLE);
		}
		tvCashDeposit.setText(NF.fc(payment.getDeposit(DepositType.CASH)));
		tvCreditCardDeposit.setText(NF.fc(payment
				.getDeposit(DepositType.CREDIT_CARD)));
		tvGiftCardDeposit.setText(NF.fc(payment
				.getDeposit(DepositType.GIFT_CARD)));
		tvEMoneyDeposit.setText(NF.fc(payment.getDeposit(DepositType.E_MONEY)));
		tvPointDeposit.setText(NF.fc(payment.getDeposit(DepositType.POINT)));

		// 결제수단 이름 표시
		tvGiftCardTitle.setText(settings.getString("nameGiftcard", ""));
		// Payment method titles come from settings and fall back to an empty string when unset.
		tvEMoneyTitle.setText(settings.getString("nameEmoney", ""));
		tvCreditCardTitle.setText(settings.getString("nameCreditcard", ""));
		tvCreditTitle.setText(settings.getString("nameCredit", ""));

		tvCredit.setText(NF.fc(payment.getCredit()));
		// The total repeats gTotalSum, the same value shown as the subtotal.
		tvTotalSum.setText(NF.fc(gTotalSum));
		tvDepositSum.setText(NF.fc(payment.getDepositSum()));
		tvChange.setText(NF.fc(payment.getChange()));

	}

	/**
	 * Sends the total, the deposit sum and the change to the customer display; the confirm key
	 * later resets it with zeros.
	 */
	private void displayPaymentResult() {
		orderSystem.displayCustomerDisplay(gTotalSum, payment.getDepositSum(),
				payment.getChange());
	}

}
