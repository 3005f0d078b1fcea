/*
 * Runs the checkout screen for one table, or for one customer billed on their own. It starts a
 * Payment, copies deposits already stored on the customer, and lets keypad keys add cash, card,
 * e-money, gift card, credit, coupons, discounts and extra charges. Every change goes into the
 * shared Payment, is redrawn by showPaymentDetails and is sent to the customer display. When
 * deposits cover the total, checkDeposit checks the receipt printer, issues and prints the
 * receipt, syncs the other register and opens PaymentCompleteActivity. The A920Client card
 * terminal and the TsurisenkiManager cash changer feed the same Payment through callback chains.
 */
package com.belsara.joinpos.pos.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.CustomerInfo;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.DiscountType;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.client.A920Client;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.cloud.PosCloudSearchMembershipActivity;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.ListDialogFragment;
import com.belsara.joinpos.pos.print2.TsurisenkiManager;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.A920Util;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.NetworkUtil;
import com.belsara.joinpos.pos.utils.Pair;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onKeypadKeyPressed and onItemSelected are the two entry points for user input: the keypad
 * delivers a key plus the typed number, and ListDialogFragment delivers the chosen list entry
 * together with the mode and amount it was opened with.
 */
public class PaymentActivity extends BaseActivity implements KeypadFragment.OnKeypadListener, ListDialogFragment.OnListItemSelectListener {

    private static final String TAG = "PaymentActivity";

    /**
     * Filled once in onCreate and shared by every handler below; payment holds every discount,
     * charge and deposit until the receipt is issued, while table is replaced by refreshContents
     * whenever the order system reports a change.
     */
    Customer customer;
    Payment payment;
    Table table;

    TextView tvTableNo;
    TextView tvNumberOfPeople;
    TextView tvPointBalance;
    TextView tvSubtotal;
    TextView tvExtraChargeName;
    TextView tvExtraCharge1;
    TextView tvOuterTaxSum;
    TextView tvInnerTaxSum;
    TextView tvKgOuterTaxSum;
    TextView tvKgInnerTaxSum;
    TextView tvDiscountSum;
    TextView tvCouponName;
    TextView tvFractionDiscountSum;
    TextView tvCashDeposit;
    TextView tvCreditCardDeposit;
    TextView tvGiftCardDeposit;
    TextView tvEMoneyDeposit;
    TextView tvGiftCardTitle;
    TextView tvEMoneyTitle;
    TextView tvCreditCardTitle;
    TextView tvCreditTitle;
    TextView tvPointDeposit;
    TextView tvCredit;
    TextView tvTotalSum;
    TextView tvDepositSum;
    TextView tvRequirement;
    TextView tvRequirementTitle;
    KeypadFragment keypadFragment;

    TableRow trPointBalance;
    TableRow trSubtotal;
    TableRow trExtraCharge1;
    TableRow trOuterTaxSum;
    TableRow trInnerTaxSum;
    TableRow trKgOuterTaxSum;
    TableRow trKgInnerTaxSum;
    TableRow trDiscountSum;
    TableRow trCashDeposit;
    TableRow trCreditCardDeposit;
    TableRow trGiftCardDeposit;
    TableRow trEMoneyDeposit;
    TableRow trPointDeposit;
    TableRow trCredit;
    TableRow trFractionDiscountSum;

    /**
     * Set in onCreate when the matching key label in settings is empty; the related A1 to A4 key
     * then returns at once, so a payment kind without a name cannot be used.
     */
    private boolean isCreditcardEmpty;
    private boolean isEmoneyEmpty;
    private boolean isGiftcardEmpty;
    private boolean isCreditEmpty;

    /**
     * Toggled by the B5 key when tableStatusMiddlePay is on; startIssueReceipt sends it as
     * middlePay and issueReceiptCommon uses it to pick finishMiddlePayCustomer over
     * finishCustomer.
     */
    private boolean isMiddlePay = false;
    /**
     * Non-null when this payment redoes an existing receipt; startIssueReceipt then sends nothing,
     * and issueReceiptCommon deletes that receipt after the new one is issued.
     */
    private String modifiedReceiptNo;
    /**
     * Amount typed on the number keys but not yet assigned to a payment kind; it is added to the
     * deposit sum only for display and is reset to 0 at the start of every key event.
     */
    long tempDeposit = 0;
    /**
     * Read only for table payments; onResume acts on value 1 once and sets it back to 0, so coming
     * back to this screen does not start the terminal payment a second time.
     */
    int paykbn = 0;  //Ａ９２０精算指定

    /**
     * Request codes that onActivityResult uses to tell a barcode scan result from a membership
     * search result.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final int SEARCH_MEMBERSHIP = 1;

    /**
     * Time of the last accepted cash-confirm press, in SystemClock.elapsedRealtime milliseconds;
     * onResume sets it back to 0 so the first press after resuming is never filtered.
     */
    private long mLastClickTime = 0L;
    /**
     * Starts true; the first printer timeout sets it false and retries silently, and the second
     * timeout sets it true again and shows the timeout dialog, so each failure cycle gets exactly
     * one automatic retry.
     */
    private boolean gRetryFlag = true;  // タイムアウト時に自動でリトライするか

    /**
     * gAutodrawer comes from the autoCashCallback setting autoCashDrawer; any value above 0 sends
     * cash confirm, clear and back through the changer instead of manual handling.
     */
    int gCustomerId, gAutodrawer;
    /**
     * Written by showPaymentDetails on each redraw, then read by doAutoCashInputComplete for the
     * change amount and passed as extras to PaymentCompleteActivity, so a redraw must happen
     * before either runs.
     */
    private long gTotalSum,  gOuterTax, gKgOuterTax, gInnerTax, gKgInnerTax;
    /**
     * The first cash-confirm press with a changer sets this true and starts deposit counting;
     * later presses skip counting and go to change payout once the deposit is sufficient. Only
     * onCreate sets it back to false.
     */
    Boolean reentry;  //再入金用、自動釣銭機（入金処理・釣銭払出し）複数回動作制御用
    //自動釣銭機
    TsurisenkiManager tsurisenkiManager;
    /**
     * Relabeled and recolored by the B5 key to show whether the deposit will be booked as a middle
     * payment.
     */
    TextView tvDepositSumTitle;
    /**
     * True from a successful beginCountingDeposit until counting is paused; it controls the
     * confirm key title and lets autoCashCallbackDisplay copy counted cash into the payment.
     */
    Boolean isBeginCountingDeposit = false;
    boolean isChangeDispensed = false;  // the changer has paid out this payment's change
    /**
     * Denomination counts at indexes 0 to 9, from the 10000 bill down to the 1 coin, with the
     * total amount at index 10, as filled by resultSave and plusInputResultSave.
     */
    Integer gArrayBillCoin[] = new Integer[11];
    /**
     * Latest counting result read from the changer; resultSave, plusInputResultSave and
     * autoCashCallbackDisplay all read this shared value rather than asking the manager again.
     */
    TsurisenkiManager.CountingResult gCountResult;
    //オブザーバ対応
    private HandlerExtends handler = new HandlerExtends(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // customer_id above 0 means one customer pays separately from the table; otherwise
        // table_id names the table that pays in full.
        Intent intent = getIntent();
        modifiedReceiptNo = intent.getStringExtra("modified_receipt_no");
        gCustomerId = intent.getIntExtra("customer_id", 0);
        // The customer is marked individual and saved before startPayment, so the payment and
        // later issueReceiptCommon see it as a separate bill.
        if (gCustomerId > 0) {
            customer = orderSystem.getCustomerById(gCustomerId);
            customer.setIndividual(true);
            orderSystem.updateCustomer(customer);
            payment = orderSystem.startPayment(customer);
            table = customer.getTable();
        } else {
            int tableId = intent.getIntExtra("table_id", 0);
            table = orderSystem.getTableById(tableId);
            if (table.isEmpty()) {
                finish();
                return;
            }
            customer = table.getCustomer();
            payment = orderSystem.startPayment(table);
            // paykbn is read only in the table branch, so a customer payment never starts the
            // automatic terminal payment in onResume.
            paykbn = intent.getIntExtra("paykbn", 0);
        }

        // A coupon already stored on the customer is restored by setting it on the payment and
        // marking the discount type COUPON with a 0 value.
        if (customer.getCoupon() != null) {
            payment.setCoupon(customer.getCoupon());
            payment.setDiscount(DiscountType.COUPON, 0L);
        }

        // Deposits recorded earlier on the customer are copied into the new payment so partial
        // payments survive leaving and reopening this screen.
        if (customer.getEmoneyDeposit() > 0) {
            payment.setDeposit(DepositType.E_MONEY, customer.getEmoneyDeposit());
            payment.setEmoneyType(customer.getEmoneyType());
            // Category numbers 2, 8 and 7 for the name lookups are the same values showListDialog
            // uses as dbMode for e-money, gift card and URIKAKE. When no entry matches, a fixed
            // placeholder name is stored.
            KeyValue keyValue = orderSystem.getKeyValuePair(2, customer.getEmoneyType());   //2:e-money
            if (keyValue == null) {
                payment.setEmoneyTypeName("emoneyName");
            } else {
                payment.setEmoneyTypeName(keyValue.getValue());
            }
        }

        if (customer.getGiftcardDeposit() > 0) {
            payment.setDeposit(DepositType.GIFT_CARD, customer.getGiftcardDeposit());
            payment.setGiftcardType(customer.getGiftcardType());
            KeyValue keyValue = orderSystem.getKeyValuePair(8, customer.getGiftcardType());   //8:giftcard
            if (keyValue == null) {
                payment.setGiftcardTypeName("giftcardName");
            } else {
                payment.setGiftcardTypeName(keyValue.getValue());
            }
        }

        if (customer.getUrikakeDeposit() > 0) {
            payment.setDeposit(DepositType.URIKAKE, customer.getUrikakeDeposit());
            payment.setUrikakeType(customer.getUrikakeType());
            KeyValue keyValue = orderSystem.getKeyValuePair(7, customer.getUrikakeType());   //7:urikake
            if (keyValue == null) {
                payment.setUrikakeTypeName("urikakeName");
            } else {
                payment.setUrikakeTypeName(keyValue.getValue());
            }
        }
        // Point deposits carry no type, so only the amount is copied.
        if (customer.getPointDeposit() > 0) {
            payment.setDeposit(DepositType.POINT, customer.getPointDeposit());
        }

        // Key labels for A1 to A4 come from settings so each shop can name its card and credit
        // kinds; an empty name leaves the key blank and disabled by the flags below.
        keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);
        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_cash_confirm);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, settings.getString("nameCreditcard",""));
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, settings.getString("nameEmoney",""));
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, settings.getString("nameGiftcard",""));
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, settings.getString("nameCredit",""));
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A2);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A3);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A4);

        // A name setting that is missing or empty disables the matching key, as the A1 to A4 cases
        // check these flags first.
        if(settings.getString("nameCreditcard","").isEmpty()) this.isCreditcardEmpty = true;
        if(settings.getString("nameEmoney","").isEmpty()) this.isEmoneyEmpty = true;
        if(settings.getString("nameGiftcard","").isEmpty()) this.isGiftcardEmpty = true;
        if(settings.getString("nameCredit","").isEmpty()) this.isCreditEmpty = true;

        if (settings.getBoolean("useMembership")) {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.btn_customer_barcode);
            keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A5);
        }
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.key_coupon);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.key_price_discount);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.key_rate_discount);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.key_extra_charge);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
        // The B5 label must match the B5 branch of onKeypadKeyPressed, which either toggles middle
        // payment or changes the number of people.
        if (settings.getBoolean("tableStatusMiddlePay")) {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.key_temp_confirm);
        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, "人数\n変更");
        }
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);

        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C1, R.string.key_check_receipt);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.key_clear_input);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);
        // The D key group, including the D2 balance inquiry, is shown only when the card terminal
        // is enabled.
        if (settings.getBoolean("swCreditCard")) {
            keypadFragment.visableDGroup();
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_D2, "残高照会");
        }

        keypadFragment.setPressNumberKey();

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
        tvRequirement = (TextView) findViewById(R.id.tv_requirement);
        tvRequirementTitle = (TextView) findViewById(R.id.tv_requirement_title);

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
        tvDepositSumTitle = (TextView) findViewById(R.id.tv_deposit_sum_title);

        //自動釣銭機処理
        gAutodrawer = settings.getInt("autoCashDrawer",0);
        // Only changer modes 1 and 2 fetch the manager here. readCashCount snapshots the coins and
        // bills now held into gArrayBillCoin through resultSave.
        if (gAutodrawer == 1 || gAutodrawer == 2) {
            // 自動釣銭機の立ち上げ
            tsurisenkiManager = PosApplication.getInstance().getTsurisenkiManager();
            // A null code is turned into 1 so it counts as a failure. Codes 0 and -1002 are both
            // accepted as success here and in every changer callback in this class.
            tsurisenkiManager.readCashCount((code, message) -> {
                if (code == null){
                    code = 1L;
                    message = "";
                }
                Log.i(TAG, "tsurisenki readCashCount() in Payment: " + message);
                if (code == 0L || code == -1002L) {
                    // 画面には影響なし
                    gCountResult = tsurisenkiManager.getCountingResult();
                    resultSave();
                } else {
                    tsurisenkiError(code, message);
                }
            });
        } else {
            // Without a changer the cash drawer can be opened as soon as the screen appears, when
            // swDrawerPreOpen is on.
            if (settings.getBoolean("swDrawerPreOpen")) {
                printManager.openDrawer();
            }          
        }
        // Starts each screen in the first-press state for the changer's cash-confirm flow.
        reentry = false;    // 自動釣銭機　再入金処理用
    }

    @Override
    protected void onResume() {
        super.onResume();
        //オブザーバ対応
        orderSystem.setUiHandler(handler);

        // Clears any terminal overlay left from before pausing and resets the double-click guard,
        // then redraws totals and the customer display from the current payment.
        keypadFragment.visableOver(false, 0, 0);
        mLastClickTime = 0L;
        showPaymentDetails();
        displayPayment();
        // Payment kind 1 was requested by the caller; the value is cleared first so this runs once
        // per request.
        if (paykbn == 1) {   // Ａ９２０精算（クレジット）指定時
            paykbn = 0;
            if (settings.getBoolean("swCreditCard")) {
                // The terminal call takes an int, so the remaining amount is cast down from long.
                int payrequirement = (int)payment.getRequirement();
                A920Client.doPayment(payrequirement, 1, orderSystem, message -> {
                    A920PaymentReturn(message);
                });
                return;
            } else {
                // Without the terminal, more than one credit card type needs a choice in the list
                // dialog; with zero or one type the whole remainder is booked as card type 11 with
                // the generic name.
                List<Pair> keyValuePairs = orderSystem.getKeyValuePairs(1);   // 1:credit card list
                if (keyValuePairs != null && keyValuePairs.size() > 1) {
                    showListDialog(ListDialogFragment.CREDIT_CARD, 0);
                } else {
                    payment.setDeposit(DepositType.CREDIT_CARD, payment.getRequirement());  //残高をカード支払
                    payment.setCreditCardType(11);  // etc: 11
                    payment.setCreditCardTypeName(getResources().getString(R.string.etc));  //その他
                    // A true result means receipt issuing has started, so redrawing is skipped.
                    if (checkDeposit()) return;
                }
            }
            showPaymentDetails();
            displayPayment();
        }
    }

    @Override
    protected void onPause() {
        // The handler is detached below so order-system updates stop reaching a paused screen;
        // onResume attaches it again.
        super.onPause();
        //オブザーバ対応
        orderSystem.setUiHandler(null);
    }

    //オブザーバ対応
    private static class HandlerExtends extends Handler {
        /**
         * A weak reference lets the activity be collected even while the order system still holds
         * this handler.
         */
        private final WeakReference<PaymentActivity> mActivity;

        public HandlerExtends(PaymentActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone are ignored.
            PaymentActivity activity = mActivity.get();
            if (activity != null) {
                activity.refreshContents();
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * オブザーバ対応
     */
    private void refreshContents() {
        // Reloads the table by id so the latest state is used; if its orders are gone, for example
        // paid elsewhere, the screen closes.
        table = orderSystem.getTableById(table.getId());
        if (table.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onKeypadKeyPressed(KeyType keyType, long number) {
        //入金なし
        tempDeposit = 0;
        // tempDeposit was reset just above, so the typed provisional amount is shown only while
        // the number keys are being used and disappears on any other key.
        switch (keyType) {
            // Number entry only updates the display; the amount is applied when a payment kind key
            // arrives with the same number.
            case KEY_1:
                tempDeposit = number;
                //現金入力中（現金またはそれ以外を選択するまでの間）の入金額を表示
                showPaymentInputing();
                return;
            // Sent by the keypad while the card terminal overlay is up; the warning says the
            // keypad cannot be used during terminal operation.
            case KEY_INVALID_DEVICE:
                DialogHelper.showMsgDialog(this,
                        "WARNING \u30ab\u30fc\u30c9\u7aef\u672b\u6a5f",    //カード端末機
                        "\u30ab\u30fc\u30c9\u7aef\u672b\u6a5f\u64cd\u4f5c\u4e2d\u306b\u306f\u3001\u30ad\u30fc\u30dc\u30fc\u30c9\u306e\u64cd\u4f5c\u306f\u51fa\u6765\u307e\u305b\u3093\u3002",    //カード端末機操作中には、キーボードの操作は出来ません。
                        null
                );
                return;
            case KEY_CONFIRM:   /// Cash Confirm Button Click

                // 複数回クリックされるケース対策
                long clickTime = SystemClock.elapsedRealtime();
                // Presses less than 1000 ms apart are dropped; for example, presses at 5000 and
                // 5600 ms give 600, so the second is ignored and mLastClickTime stays 5000.
                long resultDifferenceTime = clickTime - mLastClickTime;
                if (resultDifferenceTime < 1000) {
                    Log.i(TAG, "tsurisenki KEY_CONFIRM() mis-clicking prevention, using threshold of 1000 ms");
                    return;
                }
                mLastClickTime = clickTime;

                // With a changer, cash comes from the machine's count rather than the typed
                // number.
                if (gAutodrawer > 0) {
                    // On a later press, change is paid only when the counted deposit already
                    // covers the total; otherwise only a log line is written.
                    if (reentry) {
                        // 再入金時は、入金処理を行わない => 釣銭払出し処理へ
                        if (payment.isDepositSufficient()) {
                            doAutoCashInputComplete();   // 釣銭払い出し処理へ
                        } else {
                            Log.i(TAG, "tsurisenki KEY_CONFIRM() reentry" + "　エラー");
                        }
                        return;
                    } else {
                        reentry = true;
                    }

                    // 自動釣銭機処理
                    tsurisenkiManager.setUpdateCallback(message -> {
                        // The update callback copies each new count into the payment while
                        // counting runs.
                        gCountResult = tsurisenkiManager.getCountingResult();
                        autoCashCallbackDisplay();   // Display
                    });

                    // 入金モード
                    tsurisenkiManager.changeDepositCountingMode((code, message) -> {
                        // Counting needs two steps in order: switch the machine to
                        // deposit-counting mode, then begin counting; a failure at either step
                        // goes to tsurisenkiError.
                        if (code == null) {
                            code = 1L;
                            message = "";
                        }
                        Log.i(TAG, "tsurisenki changeDepositCountingMode() : "  + message);
                        if (code == 0L || code == -1002L) {
                            tsurisenkiManager.beginCountingDeposit((code2, message2) -> {
                                Log.i(TAG, "tsurisenki beginCountingDeposit() : " + message2);
                                if (code2 == 0L || code2 == -1002L) {
                                    // Counting is now live, so the confirm key turns into the
                                    // clear label and the screen is redrawn.
                                    isBeginCountingDeposit = true;
                                    keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.clear);
                                    showPaymentDetails();      // display
                                } else {
                                    tsurisenkiError(code2, message2);    // recovery
                                }
                            });
                        } else {
                            tsurisenkiError(code, message);    // recovery
                        }
                    });
                    // The changer steps finish later in callbacks; break only redraws the current
                    // state.
                    break;
                } else {
                    // Manual cash: with no typed number the remainder is added to cash already
                    // given, e.g. cash 1000 and requirement 2500 give 3500; a typed number
                    // replaces the cash amount.
                    if (number == 0) {
                        payment.setDeposit(DepositType.CASH, payment.getDeposit(DepositType.CASH) + payment.getRequirement());
                    } else {
                        payment.setDeposit(DepositType.CASH, number);
                    }
                }
                // On PC-type registers using a USB printer, the connection is rebuilt first; if it
                // still fails, the printer error dialog is shown and the receipt is not issued.
                if (orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter") && !usbAdapter.isConnectedUSB(PaymentActivity.this)) {
                    usbAdapter.createConnection(PaymentActivity.this, getIntent());
                    if (!usbAdapter.isConnectedUSB(PaymentActivity.this)) {
                        showPrinterError(false);
                        break;
                    }
                }
                // Issues the receipt when the deposit covers the total; true means the screen is
                // closing or a printer check is pending, so redraw is skipped.
                if (checkDeposit()) return;
                break;
            case KEY_FUNC_A1:   /// Credit Card
                // Any earlier terminal transaction blocks further card use, so one payment never
                // uses the terminal twice.
                if (isCreditcardEmpty) return;
                // カード端末機を使った会計後の中止キャンセルは出来ない
                if (checkUsedCardDevice(true)) {
                    return;
                }
                // Card amounts may not exceed the remainder, so card payments never create change.
                if (number > payment.getRequirement()) {   ///残高を超えていないかのチェック
                    DialogHelper.showMsgDialog(PaymentActivity.this, R.string.credit_card, R.string.msg_err_input_over_requirement, null);
                    return;
                }
                // A zero amount means pay the whole remainder by card, after confirmation.
                if (number == 0) {
                    String nameA1 = getResources().getString(R.string.credit_card);
                    DialogHelper.showConfirmDialog(this,
                            nameA1,
                            String.format("残額を%1$sで支払います。よろしいですか？", nameA1),
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    if (settings.getBoolean("swCreditCard")) {
                                      // The overlay is shown before the terminal call and hidden
                                      // in A920PaymentReturn. Kind 1 tells the reply handler to
                                      // book a credit card deposit.
                                      keypadFragment.visableOver(true, 1, (int)payment.getRequirement());
                                      A920Client.doPayment((int)payment.getRequirement(), 1, orderSystem, message -> {
                                          A920PaymentReturn(message);
                                        });
                                    } else {
                                        // Without the terminal, the new card deposit is the
                                        // existing card deposit plus the remainder, e.g. 1000
                                        // already on card and 2000 remaining give 3000.
                                        showListDialog(ListDialogFragment.CREDIT_CARD, payment.getDeposit(DepositType.CREDIT_CARD) + payment.getRequirement());
                                    }
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {}
                            });
                } else {
                    {
                        // A typed amount goes to the terminal or the type list as is; the limit
                        // check above already capped it at the remainder.
                        if (settings.getBoolean("swCreditCard")) {
                          keypadFragment.visableOver(true, 1, (int)number);
                          A920Client.doPayment((int)number, 1, orderSystem, message -> {
                              A920PaymentReturn(message);
                            });
                        } else {
                            showListDialog(ListDialogFragment.CREDIT_CARD, number);
                        }
                    }
                }
                break;
            case KEY_FUNC_D2:   /// A92X 残高照会
                // The balance inquiry result is shown by A920PaymentBalance and never changes the
                // payment.
                A920Client.doBalance("WAON", orderSystem, message -> {
                    A920PaymentBalance(message);
                });
                break;
            case KEY_FUNC_A2:  ///Emoney
                // E-money follows the credit card flow but sends kind 2 to the terminal and uses
                // the EMONEY list without it.
                if (isEmoneyEmpty) return;
                // カード端末機を使った会計後の中止キャンセルは出来ない
                if (checkUsedCardDevice(true)) {
                    return;
                }
                String nameA2 = settings.getString("nameEmoney","");
                if (number > payment.getRequirement()) {   //残高などで金額を超えていないかのチェック
                    DialogHelper.showMsgDialog(PaymentActivity.this,
                            nameA2,
                            getResources().getString(R.string.msg_err_input_over_requirement),    //"残高を超えて入力出来ません"
                            null);                    
                    return;
                }
                if (number == 0) {
                    DialogHelper.showConfirmDialog(this,
                            nameA2,
                            String.format("残額を%1$sで支払います。よろしいですか？", nameA2),
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    if (settings.getBoolean("swCreditCard")) {
                                        keypadFragment.visableOver(true, 2, (int)payment.getRequirement());
                                        A920Client.doPayment((int)payment.getRequirement(), 2, orderSystem, message -> {
                                            A920PaymentReturn(message);
                                        });
                                    } else {
                                        showListDialog(ListDialogFragment.EMONEY, payment.getDeposit(DepositType.E_MONEY) + payment.getRequirement());
                                    }
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {}
                            });
                } else {    // 金額指定でＡ９２０を呼ぶ
                    {
                        if (settings.getBoolean("swCreditCard")) {
                                keypadFragment.visableOver(true, 2, (int)number);
                                A920Client.doPayment((int)number, 2, orderSystem, message -> {
                                A920PaymentReturn(message);
                                });
                        } else {
                            showListDialog(ListDialogFragment.EMONEY, number);
                        }
                    }
                }
                break;
            case KEY_FUNC_A3:  /// Giftcard
                if (isGiftcardEmpty) return;
                String nameA3 = settings.getString("nameGiftcard","");
                // The over-remainder check for gift cards is skipped when nothing is owed or when
                // swGiftChange allows change from gift cards.
                if (payment.getRequirement() > 0 && number > payment.getRequirement() && !settings.getBoolean("swGiftChange")) {   //残高などで金額を超えていないかのチェック
                    DialogHelper.showMsgDialog(PaymentActivity.this,
                            nameA3,
                            getResources().getString(R.string.msg_err_input_over_requirement),    //"残高を超えて入力出来ません"
                            null);
                    return;
                }

                // Gift cards never use the terminal; a zero amount books the existing gift card
                // deposit plus the remainder.
                if (number == 0) {
                    DialogHelper.showConfirmDialog(this,
                            nameA3,
                            String.format("残額を%1$sで支払います。よろしいですか？", nameA3),
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    showListDialog(ListDialogFragment.GIFT_CARD, payment.getDeposit(DepositType.GIFT_CARD) + payment.getRequirement());
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {}
                            });
                } else {
                    showListDialog(ListDialogFragment.GIFT_CARD, number);
                }
                break;
            case KEY_FUNC_A4: /// Uri card　Credit
                // The credit key uses terminal kind 3, and without the terminal the URIKAKE list
                // with the existing credit plus the remainder for a zero amount.
                if (isCreditEmpty) return;
                // カード端末機を使った会計後の中止キャンセルは出来ない
                if (checkUsedCardDevice(true)) {
                    return;
                }
                String nameA4 = settings.getString("nameCredit","");
                if (number > payment.getRequirement()) {   //残高などで金額を超えていないかのチェック
                    DialogHelper.showMsgDialog(PaymentActivity.this,
                            nameA4,
                            getResources().getString(R.string.msg_err_input_over_requirement),    //"残高を超えて入力出来ません"
                            null);
                    return;
                }

                if (number == 0) {
                    DialogHelper.showConfirmDialog(this,
                            nameA4,
                            String.format("残額を%1$sで支払います。よろしいですか？", nameA4),
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    if (settings.getBoolean("swCreditCard")) {
                                        keypadFragment.visableOver(true, 3, (int)payment.getRequirement());
                                        A920Client.doPayment((int)payment.getRequirement(), 3, orderSystem, message -> {
                                        A920PaymentReturn(message);
                                        });
                                    } else {
                                      showListDialog(ListDialogFragment.URIKAKE, payment.getCredit() + payment.getRequirement());
                                    }
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {}
                            });
                } else {
                    {
                        if (settings.getBoolean("swCreditCard")) {
                          keypadFragment.visableOver(true, 3, (int)number);
                          A920Client.doPayment((int)number, 3, orderSystem, message -> {
                              A920PaymentReturn(message);
                            });
                        } else {
                              showListDialog(ListDialogFragment.URIKAKE, number);
                        }
                    }
                }
                break;
            case KEY_FUNC_A5:   /// Customer
                // Scanning a membership card starts BarcodeCaptureActivity; the result comes back
                // in onActivityResult under RC_BARCODE_CAPTURE.
                if (settings.getBoolean("useMembership")) {
                    Intent intent = new Intent(this, BarcodeCaptureActivity.class);
                    intent.putExtra("AutoFocus", true);
                    intent.putExtra("UseFlash", false);
                    startActivityForResult(intent, RC_BARCODE_CAPTURE);
                }
                break;
            case KEY_FUNC_B1:   /// Coupon
                // A coupon clears all deposits through sendCouponFromRegi, so confirmation is
                // asked only when deposits exist; the typed number is passed on for coupons whose
                // amount is entered by hand.
                if (payment.getDepositSum() == 0) {
                    showCouponListDialog(number);
                } else {
                    DialogHelper.showConfirmDialog(this,
                            R.string.coupon,
                            R.string.msg_confirm_clear_deposit,
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    showCouponListDialog(number);
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {
                                }
                            });
                }
                break;
            case KEY_FUNC_B2:   /// 定額値引き
                // A zero price discount clears any discount and coupon.
                if (number == 0) {
                    clearDiscount();
                } else {
                    // A fixed discount may not exceed the subtotal that excludes deductions.
                    if (number > payment.getSubtotalExceptDeduction()) {
                        DialogHelper.showMsgDialog(PaymentActivity.this, R.string.price_discount, R.string.msg_err_price_discount_range, null);
                        return;
                    }
                    if (payment.getDepositSum() == 0) {
                        setDiscount(DiscountType.PRICE, number);
                    } else {
                        DialogHelper.showConfirmDialog(this,
                                R.string.price_discount,
                                R.string.msg_confirm_clear_deposit,
                                new DialogHelper.OkCancelCallBack() {
                                    @Override
                                    public void onPressOkButton(DialogInterface dialog) {
                                        setDiscount(DiscountType.PRICE, number);
                                    }
                                    @Override
                                    public void onPressCancelButton(DialogInterface dialog) {
                                    }
                                });
                    }
                }
                break;
            case KEY_FUNC_B3:   /// 定率値引き
                if (number == 0) {
                    clearDiscount();
                } else {
                    // Rate discounts are percentages, so only 1 to 100 passes here.
                    if (number > 100) {
                        DialogHelper.showMsgDialog(PaymentActivity.this, R.string.rate_discount, R.string.msg_err_rate_discount_range, null);
                        break;
                    }
                    if (payment.getDepositSum() == 0) {
                        setDiscount(DiscountType.RATE, number);
                    } else {
                        DialogHelper.showConfirmDialog(this,
                                R.string.rate_discount,
                                R.string.msg_confirm_clear_deposit,
                                new DialogHelper.OkCancelCallBack() {
                                    @Override
                                    public void onPressOkButton(DialogInterface dialog) {
                                        setDiscount(DiscountType.RATE, number);
                                    }
                                    @Override
                                    public void onPressCancelButton(DialogInterface dialog) {
                                    }
                                });
                    }
                }
                break;
            case KEY_FUNC_B4:   /// 付加料金
                // Extra charges use the typed number when the chosen charge has no fixed amount;
                // confirmation is asked when deposits exist.
                if (payment.getDepositSum() == 0) {
                    showExtraChargeListDialog(number);
                } else {
                    DialogHelper.showConfirmDialog(this,
                            R.string.extra_charge,
                            R.string.msg_confirm_clear_deposit,
                            new DialogHelper.OkCancelCallBack() {
                                @Override
                                public void onPressOkButton(DialogInterface dialog) {
                                    showExtraChargeListDialog(number);
                                }
                                @Override
                                public void onPressCancelButton(DialogInterface dialog) {
                                }
                            });
                }
                break;
            case KEY_FUNC_B5:   /// 中間会計  or  人数入力
                // Without middle payment, a nonzero number sets the table's number of people; zero
                // is ignored.
                if (!settings.getBoolean("tableStatusMiddlePay")) {  //中間会計を使わない場合は人数変更
                    if (number == 0) {
                        return;
                    }
                    changeTableManCount(number);   // 人数変更
                } else {
                    // Each press flips middle payment on or off, and the deposit title shows the
                    // current mode in red or black.
                    if (isMiddlePay) {
                        isMiddlePay = false;
                        tvDepositSumTitle.setText(R.string.deposit_sum);
                        tvDepositSumTitle.setTextColor(this.getResources().getColor(R.color.black));
                    } else {
                        isMiddlePay = true;
                        tvDepositSumTitle.setText(R.string.deposit_sum_middle_pay);
                        tvDepositSumTitle.setTextColor(this.getResources().getColor(R.color.red));
                    }
                }
                break;
            case KEY_FUNC_C1:   ///伝票印刷
                // Prints a provisional receipt without finishing the payment.
                printTempReceipt();
                break;
            case KEY_FUNC_C2:   //  入力クリア
                if (checkUsedCardDevice(true)) {  //カード端末機を使った会計後の中止キャンセルは出来ない
                    return;
                }
                //自動釣銭機処理
                if (gAutodrawer > 0) {
                    // With a changer, inserted cash is returned before the inputs are cleared;
                    // doRefund(1) clears and stays on this screen when done.
                    doRefund(1);
                    return;
                } else {
                    clearInput();
                }
                break;
            case KEY_FUNC_C3:   ///戻る
                if (checkUsedCardDevice(true)) {  //カード端末機を使った会計後の中止キャンセルは出来ない
                    return;
                }
                // Leaving with a changer returns inserted cash first; doRefund(2) closes the
                // screen when done.
                if (gAutodrawer > 0) {
                    doRefund(2);
                } else {
                    // Blanking the customer display shows the payment was abandoned.
                    finish();
                    orderSystem.displayCustomerDisplay(0L, 0L, 0L);
                }
                return;
            default:
                return;
        }

        // Keys that did not return fall through to a full redraw.
        showPaymentDetails();
        displayPayment();
    }

    private void changeTableManCount(long number) {
        // Saves the new count in the order system; totals are left as they are and only the
        // customer display is refreshed.
        orderSystem.setCustomerCount(table, (int) number);
        displayPayment();
    }

    private void printTempReceipt() {
        // The current payment is attached to the customer so the provisional receipt reflects
        // discounts and deposits entered so far.
        customer.setPayment(payment);
        Receipt receipt = orderSystem.issueReceipt(customer, orderSystem.getLoginStaff().getId(), true);
        if (receipt == null) {
            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.title_error, R.string.msg_system_error_reboot, null);
            return;
        }
        printManager.printTempReceipt(receipt);
    }

    /**
     * A manual discount replaces any coupon and is recorded as service card type 11 with the
     * generic name; deposits are cleared because the total changes.
     */
    private void setDiscount(DiscountType discountType, long discount) {
        payment.setCoupon(null);
        payment.setDiscount(discountType, discount);
        payment.setServiceCardType(11); // etc
        payment.setServiceCardTypeName(getResources().getString(R.string.etc));
        clearDeposit();
        showPaymentDetails();
        displayPayment();
    }

    /**
     * Confirms, then returns to TableListActivity with CLEAR_TOP so screens above it are removed.
     */
    private void doCancel() {
        DialogHelper.showConfirmDialog(this,
                R.string.key_cancel,
                R.string.msg_confirm_cancel_payment,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        startActivity(new Intent(PaymentActivity.this, TableListActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Reached when the changer cannot make the change. OK continues to the receipt with change
     * handled by hand; cancel returns the cash and closes the screen.
     */
    private void doComplete() {
        // おつり払出しで金券の枚数が足りない場合、警告メッセージを表示して続行か回収かを選ばせる
        DialogHelper.showConfirmDialog(this,
                "登録",
                "お釣り金額の金券の枚数が足りないエラーが発生しました。手動でお釣りを処理して下さい。処理を続けますか？",
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        checkDeposit();
                    }
                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {
                        // 回収
                        doRefund(2);
                    }
                });
    }

    /**
     * Clearing cash through sendDepositFromRegi takes its default branch, which also zeros the
     * customer's stored e-money, gift card and URIKAKE deposits and tells the other register.
     */
    private void clearDeposit() {
        payment.clearDeposit();
        sendDepositFromRegi(DepositType.CASH, 0, 0);
    }

    /**
     * Removing the coupon from the customer as well keeps onCreate from restoring it next time.
     */
    private void clearDiscount() {
        payment.clearDiscount();
        orderSystem.setCustomerCoupon(customer, null);
    }

    /**
     * Clears extra charge, discount and deposits, in that order, for the clear key and refund
     * flows.
     */
    private void clearInput() {
        payment.clearExtraCharge();
        clearDiscount();
        clearDeposit();
    }

    /**
     * Returns false when the deposit is short, and true once a receipt path has started, whether
     * it runs at once or after the printer check.
     */
    private boolean checkDeposit() {
        if (payment.isDepositSufficient()) {
            // With no printer device configured, the receipt is issued without printing.
            if (printManager.getRegiPrinter().getDevice() == null) {
                issueReceipt(false);
            } else {
                String ip = printManager.getRegiPrinter().getDevice().getIpAddress();
                // A network printer is checked on a background task; its result calls issueReceipt
                // or showPrinterError later.
                if (ip != null) {
                    // A USB printer skips the network check.
                    if (ip.equals("USB")) {   // USB指定の場合はTCP接続チェック無しで印刷
                        issueReceipt(true);
                        return true;
                    } else {
                        // プリンタに接続できない場合はタイムアウト処理する
                        //タイムアウト値4000ms
                        new CheckPrinterTask().setTimeOut(4000).execute(ip);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the deposit again because this can be reached from dialogs after the payment changed.
     */
    private void issueReceipt(boolean printUse) {
        if (!payment.isDepositSufficient()) {
            return;
        }
        startIssueReceipt(printUse);

        // The main register finishes the customer and issues the receipt locally; other registers
        // wait for the send in startIssueReceipt to succeed.
        if (orderSystem.isMainRegi()) {
            issueReceiptCommon(printUse);
        }
        // The screen closes right away, even when the send result is still pending.
        finish();
    }

    /**
     * Notifies the other register that this payment is complete, except when the payment redoes an
     * existing receipt.
     */
    private void startIssueReceipt(boolean printUse) {
        boolean isIndividual = customer.isIndividual();

        // With an individual payment, nothing is sent while the table still has an unpaid
        // subtotal.
        if (modifiedReceiptNo == null) {
            //個別会計でテーブルに未払い注文が残っている場合は処理しない
            if (isIndividual && table.getCustomer().getSubtotalSum() != 0) {
            } else {
            try {
                // A null message from makeToIpAddress stops the send, so a non-main register does
                // not reach issueReceiptCommon by this path.
                JSONObject jsonObject = orderSystem.makeToIpAddress();
                if (jsonObject == null) return;
                Log.d(TAG, "SEND_PAYMENT_COMPLETE_FROM_REGI");
                jsonObject.put("cmd_id", RequestMessage.SEND_PAYMENT_COMPLETE_FROM_REGI);
                jsonObject.put("tableId", customer.getTable().getId());
                jsonObject.put("staffId", orderSystem.getLoginStaff().getId());
                // middlePay tells the receiver which finishing mode was used.
                jsonObject.put("middlePay", isMiddlePay);

                //主Regiとセットで保持を行うため、残りは主Regiに存在しないので空データなので送信不要
                if (orderSystem.isSlaveRegi()) {
                    // Only a non-main register includes discount and deposit details, as stated in
                    // the comment above, since only the main register holds the full set.
                    if (payment.getDiscountType() != null) {
                        if (payment.getDiscountType() == DiscountType.COUPON) {
                            // For coupons, the coupon id and name are sent as the service card
                            // fields.
                            jsonObject.put("serviceCardType", payment.getCoupon().getCouponId());
                            jsonObject.put("serviceCardTypeName", payment.getCoupon().getName());
                        } else {
                            jsonObject.put("serviceCardType", payment.getServiceCardType());
                            jsonObject.put("serviceCardTypeName", payment.getServiceCardTypeName());
                        }
                        jsonObject.put("discount", payment.getDiscount());
                        jsonObject.put("discountType", payment.getDiscountType().getValue());
                    }
                    // Card and e-money fields are added only when used, but cash, gift card, point
                    // and credit are always sent, including zeros.
                    if (payment.getExtraCharge1() > 0) {
                        jsonObject.put("extraCharge1", payment.getExtraCharge1());
                    }
                    jsonObject.put("depositCash", payment.getDeposit(DepositType.CASH));
                    jsonObject.put("depositGiftCard", payment.getDeposit(DepositType.GIFT_CARD));
                    jsonObject.put("depositPoint", payment.getDeposit(DepositType.POINT));
                    jsonObject.put("credit", payment.getCredit());
                    if (payment.getDeposit(DepositType.CREDIT_CARD) > 0) {
                        jsonObject.put("depositCreditCard", payment.getDeposit(DepositType.CREDIT_CARD));
                        jsonObject.put("creditCardType", payment.getCreditCardType());
                        jsonObject.put("creditCardTypeName", payment.getCreditCardTypeName());
                    }
                    if (payment.getDeposit(DepositType.E_MONEY) > 0) {
                        jsonObject.put("depositEmonCash", payment.getDeposit(DepositType.E_MONEY));
                        jsonObject.put("emoneyType", payment.getEmoneyType());
                        jsonObject.put("emoneyTypeName", payment.getEmoneyTypeName());
                    }
                }

                // Without a destination address the command is stored in the history table instead
                // of being sent.
                if (!jsonObject.has("to_address")) {    //送信先が設定されていない?
                    //cmd_historyテーブルに操作履歴を登録
                    orderSystem.insertCmdHistory(jsonObject.toString());
                } else {
                    // On success the callback runs issueReceiptCommon; on failure only the sync
                    // error is shown.
                    SendDataClient.send(RequestMessage.SEND_PAYMENT_COMPLETE_FROM_REGI, jsonObject, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            //Subへの送信はAPIコールが成功したら続行
                            issueReceiptCommon(printUse);
                        }
                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                syncErrorMessageDisplay();
            }
            }
        }
    }

    /**
     * Sets one deposit kind and mirrors it to the other register. type is the selected kind's
     * code, and CASH with 0 is used to clear deposits.
     */
    private void sendDepositFromRegi(final DepositType depositType, final long deposit, final int type) {
        // The main register applies the change locally before sending; other registers apply it
        // only after the send succeeds.
        if (orderSystem.isMainRegi()) {
            switch (depositType) {
                case E_MONEY:
                    customer.setEmoneyDeposit(deposit);
                    customer.setEmoneyType(type);
                    payment.setDeposit(DepositType.E_MONEY, deposit);
                    payment.setEmoneyType(type);
                    break;
                case GIFT_CARD:
                    customer.setGiftcardDeposit(deposit);
                    customer.setGiftcardType(type);
                    payment.setDeposit(DepositType.GIFT_CARD, deposit);
                    payment.setGiftcardType(type);
                    break;
                case URIKAKE:
                    customer.setUrikakeDeposit(deposit);
                    customer.setUrikakeType(type);
                    payment.setDeposit(DepositType.URIKAKE, deposit);
                    payment.setUrikakeType(type);
                    break;
                case POINT:
                    customer.setPointDeposit(deposit);
                    payment.setDeposit(DepositType.POINT, deposit);
                    break;
                // Any kind not listed, including CASH, zeros the customer's three stored deposits.
                default:
                    customer.setEmoneyDeposit(0L);
                    customer.setGiftcardDeposit(0L);
                    customer.setUrikakeDeposit(0L);
                    break;
            }
            orderSystem.updateCustomer(customer);
        }
        try {
            // A null message from makeToIpAddress stops here, after the main register has already
            // applied the change locally.
            JSONObject jsonObject = orderSystem.makeToIpAddress();
            if (jsonObject == null) return;

            jsonObject.put("cmd_id", RequestMessage.SEND_SET_DEPOSIT);
            jsonObject.put("tableId", customer.getTable().getId());
            jsonObject.put("depositType", depositType);
            jsonObject.put("deposit", deposit);
            jsonObject.put("type", type);

            // With no destination address, the command goes into the table's history instead of
            // being sent.
            if (!jsonObject.has("to_address")) {    //送信先が設定されていない?
                //cmd_historyテーブルに操作履歴を登録
                orderSystem.insertCmdHistory(table.getId(),
                        jsonObject.toString());
            } else {
                SendDataClient.send(RequestMessage.SEND_SET_DEPOSIT, jsonObject, new RioClient.Listener<EmptyResponse>() {
                    @Override
                    public void onSucceeded(EmptyResponse response) {
                        // On success the deposit is applied again, which gives the same values on
                        // the main register, and the screen is redrawn from this callback.
                        switch (depositType) {
                            case E_MONEY:
                                customer.setEmoneyDeposit(deposit);
                                customer.setEmoneyType(type);
                                payment.setDeposit(DepositType.E_MONEY, deposit);
                                payment.setEmoneyType(type);
                                break;
                            case GIFT_CARD:
                                customer.setGiftcardDeposit(deposit);
                                customer.setGiftcardType(type);
                                payment.setDeposit(DepositType.GIFT_CARD, deposit);
                                payment.setGiftcardType(type);
                                break;
                            case URIKAKE:
                                customer.setUrikakeDeposit(deposit);
                                customer.setUrikakeType(type);
                                payment.setDeposit(DepositType.URIKAKE, deposit);
                                payment.setUrikakeType(type);
                                break;
                            default:
                                customer.setEmoneyDeposit(0L);
                                customer.setGiftcardDeposit(0L);
                                customer.setUrikakeDeposit(0L);
                                break;
                        }
                        orderSystem.updateCustomer(customer);
                        showPaymentDetails();
                        displayPayment();
                    }

                    @Override
                    public void onFailed(RioException exception) {
                        syncErrorMessageDisplay();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }
    /**
     * Sets or clears the coupon and clears deposits, locally on the main register and on the other
     * register after a successful send.
     */
    private void sendCouponFromRegi(final Coupon coupon) {
        if (orderSystem.isMainRegi()) {
            payment.setCoupon(coupon);
            if (coupon == null) clearDiscount();
            else payment.setDiscount(DiscountType.COUPON, 0L);
            orderSystem.setCustomerCoupon(customer, coupon);
            clearDeposit();
        }
        try {
            JSONObject jsonObject = orderSystem.makeToIpAddress();
            if (jsonObject == null) return;

            Log.d(TAG, "SEND_SET_COUPON");
            jsonObject.put("cmd_id", RequestMessage.SEND_SET_COUPON);
            jsonObject.put("tableId", customer.getTable().getId());
            if (coupon == null) {
                jsonObject.put("couponId", 0);  // 0:サービス券未設定
            } else {
                jsonObject.put("couponId", coupon.getId());
            }
            // Unlike the deposit and membership sends, this always calls SendDataClient, whether
            // or not to_address is present.
            SendDataClient.send(RequestMessage.SEND_SET_COUPON, jsonObject, new RioClient.Listener<EmptyResponse>() {
                @Override
                public void onSucceeded(EmptyResponse response) {
                    PaymentActivity.this.payment.setCoupon(coupon);
                    if (coupon == null) PaymentActivity.this.clearDiscount();
                    else PaymentActivity.this.payment.setDiscount(DiscountType.COUPON, 0L);
                    PaymentActivity.this.orderSystem.setCustomerCoupon(PaymentActivity.this.customer, coupon);
                    PaymentActivity.this.clearDeposit();
                    showPaymentDetails();
                    displayPayment();
                }
                @Override
                public void onFailed(RioException exception) {
                    syncErrorMessageDisplay();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }
    // 共通処理 finishCustomer()を含む
    private void issueReceiptCommon(boolean printUse) {
        // An individual payment lowers the temporary customer count before finishing.
        boolean isIndividual = customer.isIndividual();
        if (isIndividual) orderSystem.minusTempCustomerCount();

        // Register type 4 prints the table's orders and then waits 1000 ms before finishing the
        // customer.
        if (settings.getInt("regiType", 0) == 4) {
            //テーブルに対して注文を印刷する
            orderSystem.printOrderAfterPayment(table);
            SystemClock.sleep(1000L);
        }

        // The finishing call depends on the B5 middle-payment toggle.
        if (isMiddlePay) {
            orderSystem.finishMiddlePayCustomer(customer, payment);
        } else {
            orderSystem.finishCustomer(customer, payment);
        }

        // The final receipt is issued after finishing; a null receipt shows the reboot message,
        // and a window error from a closed screen is only logged.
        Receipt receipt = orderSystem.issueReceipt(customer, orderSystem.getLoginStaff().getId(), false);
        if (receipt == null) {
            try {
                DialogHelper.showMsgDialog(PaymentActivity.this, R.string.title_error, R.string.msg_system_error_reboot, null);
            } catch (WindowManager.BadTokenException e) {
                Log.e(TAG, "SYSTEM ERROR");
            }
            return;
        }

        // A redo replaces the old receipt, and the result is reported as not individual.
        if (modifiedReceiptNo != null) {
            orderSystem.deleteReceipt(modifiedReceiptNo);
            isIndividual = false;
        }
        if (printUse) {
            // Cash or gift card deposits always open the drawer; card-only payments keep it shut
            // when swDrawerCardClose is on.
            if (payment.getDeposit(DepositType.CASH) > 0 || payment.getDeposit(DepositType.GIFT_CARD) > 0) {
                // 現金・金券の入金がある場合は引出しを開ける
                printManager.printReceipt(receipt, true, false, false);
            } else {
                // それ以外はオプションＯＮの場合は引出しを開けない
                if (settings.getBoolean("swDrawerCardClose")) {
                    printManager.printReceipt(receipt, false, false, false);   //開けない
                } else {
                    printManager.printReceipt(receipt, true, false,false);
                }
            }
            // A backup copy is printed when backupReceipt is on, without opening the drawer.
            if (settings.getBoolean("backupReceipt")) {
                printManager.printReceipt(receipt, false, true, true);//バックアップ印刷
            }
        }

        // The totals and tax values from the last showPaymentDetails go to the completion screen.
        Intent intent = new Intent(PaymentActivity.this, PaymentCompleteActivity.class);
        intent.putExtra("receipt_id", receipt.getId());
        intent.putExtra("payment_id", payment.getId());
        intent.putExtra("is_individual", isIndividual);
        intent.putExtra("table_id", table.getId());
        intent.putExtra("gTotalSum", gTotalSum);
        intent.putExtra("gOuterTax", gOuterTax);
        intent.putExtra("gKgOuterTax", gKgOuterTax);
        intent.putExtra("gInnerTax", gInnerTax);
        intent.putExtra("gKgInnerTax", gKgInnerTax);
        startActivity(intent);

    }

    //自動釣銭機処理　入金
    private void autoCashCallbackDisplay() {
        //入金計数中でなければ表示しない
        if (!isBeginCountingDeposit) return;
        // A callback can arrive before a count exists, so a missing result is ignored.
        if (gCountResult == null) return;
        // The counted total replaces the cash deposit, since the machine reports the running total
        // rather than the newest coins.
        payment.setDeposit(DepositType.CASH, gCountResult.getTotalAmount());
        showPaymentInputing();
        // Once enough cash is inserted, the confirm key is relabeled to show the next press ends
        // the deposit.
        if (payment.isDepositSufficient()) {    // 入金完了の場合
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "入金終了");
        }
    }

    private void showPaymentDetails() {
        // The customer's service sum becomes the extra charge only while no extra charge is set,
        // so a chosen charge is never overwritten.
        if (payment.getExtraCharge1() == 0 && customer.getServiceSum() > 0) {
            payment.setExtraCharge1(customer.getServiceSum());
            payment.setExtraChargeName(getResources().getString(R.string.extra_charge));
        }
        // gTotalSum is refreshed on every redraw and shared with the completion screen and the
        // changer change calculation.
        gTotalSum = payment.getTotalSum();
        // INVISIBLE keeps the point row's space, unlike the GONE rows below.
        if (settings.getBoolean("useMembership")) {
            trPointBalance.setVisibility(View.VISIBLE);
        } else {
            trPointBalance.setVisibility(View.INVISIBLE);
        }
        tvTableNo.setText(table.getTableNo());
        if (customer != null) {
            tvNumberOfPeople.setText(NF.fn(customer.getNumberOfPeople()));
            tvPointBalance.setText(NF.fn(customer.getPointBalance()));
        }
        if (payment.getSubtotal() == 0) {
           trSubtotal.setVisibility(View.GONE);
        } else {
           trSubtotal.setVisibility(View.VISIBLE);
        }
        if (payment.getExtraCharge1() == 0) {
            trExtraCharge1.setVisibility(View.GONE);
        } else {
            trExtraCharge1.setVisibility(View.VISIBLE);
        }
        // Outer and Kg outer tax rows are shown or hidden together, as are the inner and Kg inner
        // rows.
        if (payment.getOuterTaxSum() == 0 && payment.getKgOuterTaxSum() == 0) {
            trOuterTaxSum.setVisibility(View.GONE);
            trKgOuterTaxSum.setVisibility(View.GONE);
        } else {
            trOuterTaxSum.setVisibility(View.VISIBLE);
            trKgOuterTaxSum.setVisibility(View.VISIBLE);
        }
        if (payment.getInnerTaxSum() == 0 && payment.getKgInnerTaxSum() == 0) {
            trInnerTaxSum.setVisibility(View.GONE);
            trKgInnerTaxSum.setVisibility(View.GONE);
        } else {
            trInnerTaxSum.setVisibility(View.VISIBLE);
            trKgInnerTaxSum.setVisibility(View.VISIBLE);
        }
        // The discount row stays visible for a coupon even when its discount sum is 0, so the
        // coupon name can be shown.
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

        tvSubtotal.setText(NF.fc(payment.getSubtotal()));
        tvExtraCharge1.setText(NF.fc(payment.getExtraCharge1()));
        //軽減税率対応
        long InnerTaxSum;
        // WarisanSum is the part of the discount on the Kg subtotal, split by its share of the
        // non-deducted subtotal; e.g. discount 500, Kg subtotal 2000 and base 5000 give 500 × 0.4
        // = 200.
        long WarisanSum = Math.round(((double)payment.getDiscountSum()) * (((double)payment.getKgSubtotal() * 1.0) / ((double)payment.getSubtotalExceptDeduction())));
        // KgSum is the Kg amount after its discount share, including Kg outer tax; e.g. 2000 + 0 −
        // 200 = 1800.
        long KgSum = payment.getKgSubtotal() + payment.getKgOuterTaxSum() - WarisanSum;
        // With inner tax, both tax lines are derived from the final total rather than taken from
        // the payment.
        if ((payment.getInnerTaxSum() + payment.getKgInnerTaxSum()) > 0) {
          // The Kg part holds 8 of every 108, e.g. KgSum 1080 gives 80; the rest of the total
          // holds 10 of every 110, e.g. 3300 − 1080 = 2220 gives Math.round(201.8) = 202.
          long InnerKgTaxSum = Math.round((double)KgSum * 1.0 / 108.0 * 8.0);
          InnerTaxSum = Math.round((double)(gTotalSum - KgSum) * 1.0 / 110.0 * 10.0);
          tvInnerTaxSum.setText(NF.fc(InnerTaxSum));
          tvKgInnerTaxSum.setText(NF.fc(InnerKgTaxSum));
          gInnerTax = InnerTaxSum;
          gKgInnerTax = InnerKgTaxSum;
          gOuterTax = 0;
          gKgOuterTax = 0;
        } else {
          // Outer-tax payments keep the payment's own tax sums, and the inner values are zeroed so
          // the completion screen gets only one set.
          gInnerTax = 0;
          gKgInnerTax = 0;
          gOuterTax = payment.getOuterTaxSum();
          gKgOuterTax = payment.getKgOuterTaxSum();
          tvOuterTaxSum.setText(NF.fc(gOuterTax));
          tvKgOuterTaxSum.setText(NF.fc(gKgOuterTax));
        }

        // Discounts are shown as negative amounts.
        tvDiscountSum.setText(NF.fc(-1 * payment.getDiscountSum()));
        tvFractionDiscountSum.setText(NF.fc(-1 * payment.getFractionDiscountSum()));

        if (payment.getCoupon() == null) {
            tvCouponName.setText("");
            tvCouponName.setVisibility(View.GONE);
        } else {
            tvCouponName.setText(payment.getCoupon().getName());
            tvCouponName.setVisibility(View.VISIBLE);
        }

        // Titles are read from settings on every redraw, so a renamed kind appears without
        // reopening the screen.
        tvGiftCardTitle.setText(settings.getString("nameGiftcard",""));
        tvEMoneyTitle.setText(settings.getString("nameEmoney",""));
        tvCreditCardTitle.setText(settings.getString("nameCreditcard",""));
        tvCreditTitle.setText(settings.getString("nameCredit",""));

        tvCashDeposit.setText(NF.fc(payment.getDeposit(DepositType.CASH)));
        tvCreditCardDeposit.setText(NF.fc(payment.getDeposit(DepositType.CREDIT_CARD)));
        tvGiftCardDeposit.setText(NF.fc(payment.getDeposit(DepositType.GIFT_CARD)));
        tvEMoneyDeposit.setText(NF.fc(payment.getDeposit(DepositType.E_MONEY)));
        tvPointDeposit.setText(NF.fc(payment.getDeposit(DepositType.POINT)));
        tvCredit.setText(NF.fc(payment.getCredit()));
        // デポジット　＋ tempDeposit 
        tvDepositSum.setText(NF.fc(payment.getDepositSum() + tempDeposit));

        // A shortfall shows the remainder in black; otherwise the change shows in blue, e.g. total
        // 3300 and deposits 5000 give 1700 change.
        tvTotalSum.setText(NF.fc(gTotalSum));
        if (gTotalSum > (payment.getDepositSum() + tempDeposit)) {
            tvRequirement.setText(NF.fc(gTotalSum - (payment.getDepositSum() + tempDeposit)));
            tvRequirement.setTextColor(Color.BLACK);
            tvRequirementTitle.setText("残額");
            tvRequirementTitle.setTextColor(Color.BLACK);
        } else {
            tvRequirement.setText(NF.fc((payment.getDepositSum() + tempDeposit) - gTotalSum));
            tvRequirement.setTextColor(Color.BLUE);
            tvRequirementTitle.setText("お釣り");
            tvRequirementTitle.setTextColor(Color.BLUE);
        }
        // The confirm label follows the counting state, so a redraw during counting keeps showing
        // the in-progress title.
        if (isBeginCountingDeposit) {
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, "入金中・・");
        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.key_cash_confirm);
        }

    }

    /**
     * A lighter redraw used during number entry and changer counting: it does not update gTotalSum
     * or apply the service charge.
     */
    private void showPaymentInputing() {

        if (payment.getSubtotal() == 0) {
            trSubtotal.setVisibility(View.GONE);
        } else {
            trSubtotal.setVisibility(View.VISIBLE);
        }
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
        tvSubtotal.setText(NF.fc(payment.getSubtotal()));
        tvExtraCharge1.setText(NF.fc(payment.getExtraCharge1()));
        // Tax lines show the payment's raw sums, not the recomputed inner tax that
        // showPaymentDetails shows.
        tvOuterTaxSum.setText(NF.fc(payment.getOuterTaxSum()));
        tvInnerTaxSum.setText(NF.fc(payment.getInnerTaxSum()));
        tvKgOuterTaxSum.setText(NF.fc(payment.getKgOuterTaxSum()));
        tvKgInnerTaxSum.setText(NF.fc(payment.getKgInnerTaxSum()));
        tvDiscountSum.setText(NF.fc(-1 * payment.getDiscountSum()));
        tvFractionDiscountSum.setText(NF.fc(-1 * payment.getFractionDiscountSum()));
        if (payment.getCoupon() == null) {
            tvCouponName.setText("");
            tvCouponName.setVisibility(View.GONE);
        } else {
            tvCouponName.setText(payment.getCoupon().getName());
            tvCouponName.setVisibility(View.VISIBLE);
        }

        tvGiftCardTitle.setText(settings.getString("nameGiftcard",""));
        tvEMoneyTitle.setText(settings.getString("nameEmoney",""));

        tvCashDeposit.setText(NF.fc(payment.getDeposit(DepositType.CASH)));
        tvCreditCardDeposit.setText(NF.fc(payment.getDeposit(DepositType.CREDIT_CARD)));
        tvGiftCardDeposit.setText(NF.fc(payment.getDeposit(DepositType.GIFT_CARD)));
        tvEMoneyDeposit.setText(NF.fc(payment.getDeposit(DepositType.E_MONEY)));
        tvPointDeposit.setText(NF.fc(payment.getDeposit(DepositType.POINT)));
        tvCredit.setText(NF.fc(payment.getCredit()));
        tvDepositSum.setText(NF.fc(payment.getDepositSum() + tempDeposit));

        // The remainder uses the gTotalSum from the last full redraw.
        tvTotalSum.setText(NF.fc(gTotalSum));
        if (gTotalSum > (payment.getDepositSum() + tempDeposit)) {
            tvRequirement.setText(NF.fc(gTotalSum - (payment.getDepositSum() + tempDeposit)));
            tvRequirement.setTextColor(Color.BLACK);
            tvRequirementTitle.setText("残額");
            tvRequirementTitle.setTextColor(Color.BLACK);
        } else {
            tvRequirement.setText(NF.fc((payment.getDepositSum() + tempDeposit) - gTotalSum));
            tvRequirement.setTextColor(Color.BLUE);
            tvRequirementTitle.setText("お釣り");
            tvRequirementTitle.setTextColor(Color.BLUE);
        }
    }

    /**
     * The customer display gets only the total; the two 0 arguments are passed unchanged.
     */
    private void displayPayment() {
        orderSystem.displayCustomerDisplay(gTotalSum, 0L, 0L);
    }

    /**
     * Maps a dialog mode to its title and to the category number used to load choices from the
     * order system.
     */
    private void showListDialog(int mode, long deposit) {
        int titleRes = 0;
        int dbMode = 0;
        switch (mode) {
            case ListDialogFragment.CREDIT_CARD:
                titleRes = R.string.credit_card;
                dbMode = 1;
                break;
            case ListDialogFragment.EMONEY:
                // The e-money title depends on the flagEmoney setting.
                titleRes = settings.getBoolean("flagEmoney") ? R.string.e_money : R.string.key_e_money2 ;
                dbMode = 2;
                break;
            case ListDialogFragment.PRICE_SERVICE_CARD:
            case ListDialogFragment.RATE_SERVICE_CARD:
                titleRes = R.string.service_card;
                dbMode = 3;
                break;
            case ListDialogFragment.EXTRA_CHARGE:
                titleRes = R.string.extra_charge;
                dbMode = 6;
                break;
            case ListDialogFragment.GIFT_CARD:
                titleRes = R.string.gift_card;
                dbMode = 8;
                break;
            case ListDialogFragment.URIKAKE:
                titleRes = R.string.credit;
                dbMode = 7;
                break;
            // Only the listed modes are valid; any other value is a programming error and throws.
            default:
                throw new RuntimeException("illegal mode");
        }
        // One choice skips the dialog and is applied at once through DefaultItemSelected with the
        // same amount; any other count, including zero, opens the dialog.
        List<Pair> keyValuePairs = orderSystem.getKeyValuePairs(dbMode);
         // 選択肢が1件だけの場合はダイアログを出さずにその項目で処理する
         if (keyValuePairs.size() == 1) {
            for (Pair pair : keyValuePairs) {
             DefaultItemSelected(mode, deposit, pair);
              break;
            }
         } else {
             ListDialogFragment fragment = ListDialogFragment.newInstance(mode, deposit, titleRes, keyValuePairs);
             fragment.show(getFragmentManager(), "select dialog");
         }
    }

    private void showCouponListDialog(long deposit) {
        List<Pair> keyValuePairs = orderSystem.getCouponPairs();
        ListDialogFragment fragment = ListDialogFragment.newInstance(ListDialogFragment.COUPON, deposit, R.string.coupon, keyValuePairs);
        fragment.show(getFragmentManager(), "select dialog");
    }

    private void showExtraChargeListDialog(long deposit) {
        List<Pair> keyValuePairs = orderSystem.getExtraChargePairs();
        ListDialogFragment fragment = ListDialogFragment.newInstance(ListDialogFragment.EXTRA_CHARGE, deposit, R.string.extra_charge, keyValuePairs);
        fragment.show(getFragmentManager(), "select dialog");
    }

    /**
     * Applies the entry picked in a list dialog; deposit is the amount passed when the dialog was
     * opened, where 0 usually means the remainder.
     */
    @Override
    public void onItemSelected(int mode, long deposit, Pair pair) {
        switch (mode) {
            case ListDialogFragment.CREDIT_CARD:
                // A zero amount books the full remainder to the card.
                if (deposit == 0) {
                  payment.setDeposit(DepositType.CREDIT_CARD, payment.getRequirement());
                } else {
                  payment.setDeposit(DepositType.CREDIT_CARD, deposit);
                }
                payment.setCreditCardType(Integer.parseInt(pair.getValue()));
                payment.setCreditCardTypeName(pair.getName());
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.EMONEY:
                // E-money sends the amount unchanged, with no zero-to-remainder substitution as
                // gift card and URIKAKE have.
                payment.setEmoneyTypeName(pair.getName());
                sendDepositFromRegi(DepositType.E_MONEY, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.COUPON:
                // The list value is the coupon id as text; a value that is not a number throws
                // here.
                Coupon coupon = orderSystem.getCouponById(Integer.parseInt(pair.getValue()));
                
                // An id with no coupon clears the coupon and discount.
                if (coupon == null) sendCouponFromRegi(coupon);
                else {
                    long amount = coupon.getOrgAmount();
                    // A coupon with no fixed amount needs a typed value; without one, a prompt is
                    // shown and nothing changes.
                    if (amount == 0) {
                        if (deposit == 0) {
                            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.coupon, R.string.msg_info_input_cash, null);
                            return;
                        }
                        coupon.setTempAmount(deposit);
                        // The typed value becomes the temporary amount and a name suffix; for 15,
                        // type 0 gives " (￥15)" and any other type gives " (15％)".
                        String discountWord = String.format(" (%1$d％)", deposit);
                        coupon.setTempName(coupon.getType() == 0 ?
                                String.format(" (￥%1$d)", deposit) : discountWord);
                    }
                    // With membership point payment on, coupon ids below 4 must fit both the point
                    // balance and the remainder; id 3 checks the typed amount instead of the fixed
                    // one.
                    if (settings.getBoolean("useMembership") &&
                            settings.getBoolean("usePointpay") &&
                            Integer.parseInt(pair.getValue()) < 4) {
                        amount = Integer.parseInt(pair.getValue()) == 3 ? deposit : amount;
                        if (amount > customer.getPointBalance()) {
                            DialogHelper.showMsgDialog(PaymentActivity.this,
                                    R.string.point_payment,
                                    R.string.msg_err_point_balance_not_sufficient_, null);
                            return;
                        }
                        
                        if (amount > payment.getRequirement()) {
                            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.point_payment, R.string.msg_err_input_over_requirement, null);
                            return;
                        }
                    }
                    sendCouponFromRegi(coupon);
                }
                break;
            case ListDialogFragment.EXTRA_CHARGE:
                // The list value is the extra charge id; an unknown id leaves the payment
                // unchanged.
                ExtraCharge extraCharge = orderSystem.getExtraChargeById(Integer.parseInt(pair.getValue()));
                if (extraCharge != null) {
                    int unit = extraCharge.getType();
                    long amount = extraCharge.getAmount();
                    // A charge with no fixed amount uses the typed number.
                    if (amount == 0) amount = deposit;      //deposit:テンキーから入力された数値
                    payment.setExtraChargeName(extraCharge.getName());
                    tvExtraChargeName.setText(extraCharge.getName());
                    // Price types add the amount; rate types take a percent of the subtotal. The
                    // HASU variants also set the fraction discount unit to 1.
                    switch (unit) {
                        case ExtraCharge.TYPE_PRICE:    // 金額
                            payment.setExtraCharge1(amount);
                            break;
                        case ExtraCharge.TYPE_PRICE_HASU:    // 金額（端数処理単位1）
                            payment.setFractionDiscountUnit(1);
                            payment.setExtraCharge1(amount);
                            break;
                        case ExtraCharge.TYPE_RATE:    // 小計に対する率
                            // Integer division truncates, e.g. subtotal 4855 at 10 gives 48550 /
                            // 100 = 485.
                            payment.setExtraCharge1(payment.getSubtotal() * amount / 100);
                            break;
                        case ExtraCharge.TYPE_RATE_HASU:    // 小計に対する率（端数処理単位1）
                            payment.setFractionDiscountUnit(1);
                            payment.setExtraCharge1(payment.getSubtotal() * amount / 100);
                            break;
                    }

                }
                break;
            case ListDialogFragment.URIKAKE:
                payment.setUrikakeTypeName(pair.getName());
                // Gift card and URIKAKE book the remainder when no amount was typed.
                if (deposit == 0) deposit = payment.getRequirement();
                sendDepositFromRegi(DepositType.URIKAKE, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.GIFT_CARD:
                payment.setGiftcardTypeName(pair.getName());
                if (deposit == 0) deposit = payment.getRequirement();
                sendDepositFromRegi(DepositType.GIFT_CARD, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
        }
        // Cases that did not start a receipt fall through to a full redraw.
        showPaymentDetails();
        displayPayment();
    }

    // 選択肢が1件だけの場合の既定項目選択処理
    public void DefaultItemSelected(int mode, long deposit, Pair pair) {
        // Same logic as onItemSelected, called by showListDialog when only one choice exists;
        // changes to either must be made in both.
        switch (mode) {
            case ListDialogFragment.CREDIT_CARD:
                if (deposit == 0) {
                  payment.setDeposit(DepositType.CREDIT_CARD, payment.getRequirement());
                } else {
                  payment.setDeposit(DepositType.CREDIT_CARD, deposit);
                }
                payment.setCreditCardType(Integer.parseInt(pair.getValue()));
                payment.setCreditCardTypeName(pair.getName());
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.EMONEY:
                payment.setEmoneyTypeName(pair.getName());
                sendDepositFromRegi(DepositType.E_MONEY, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.COUPON:
                Coupon coupon = orderSystem.getCouponById(Integer.parseInt(pair.getValue()));

                if (coupon == null) sendCouponFromRegi(coupon);
                else {
                    long amount = coupon.getOrgAmount();
                    if (amount == 0) {
                        if (deposit == 0) {
                            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.coupon, R.string.msg_info_input_cash, null);
                            return;
                        }
                        coupon.setTempAmount(deposit);
                        String discountWord = String.format(" (%1$d％)", deposit);
                        coupon.setTempName(coupon.getType() == 0 ?
                                String.format(" (￥%1$d)", deposit) : discountWord);
                    }
                    if (settings.getBoolean("useMembership") &&
                            settings.getBoolean("usePointpay") &&
                            Integer.parseInt(pair.getValue()) < 4) {
                        amount = Integer.parseInt(pair.getValue()) == 3 ? deposit : amount;
                        if (amount > customer.getPointBalance()) {
                            DialogHelper.showMsgDialog(PaymentActivity.this,
                                    R.string.point_payment,
                                    R.string.msg_err_point_balance_not_sufficient_, null);
                            return;
                        }

                        if (amount > payment.getRequirement()) {
                            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.point_payment, R.string.msg_err_input_over_requirement, null);
                            return;
                        }
                    }
                    sendCouponFromRegi(coupon);
                }
                break;
            case ListDialogFragment.EXTRA_CHARGE:
                ExtraCharge extraCharge = orderSystem.getExtraChargeById(Integer.parseInt(pair.getValue()));
                if (extraCharge != null) {
                    int unit = extraCharge.getType();
                    long amount = extraCharge.getAmount();
                    if (amount == 0) amount = deposit;      //deposit:テンキーから入力された数値
                    payment.setExtraChargeName(extraCharge.getName());
                    tvExtraChargeName.setText(extraCharge.getName());
                    switch (unit) {
                        case ExtraCharge.TYPE_PRICE:    // 金額
                            payment.setExtraCharge1(amount);
                            break;
                        case ExtraCharge.TYPE_PRICE_HASU:    // 金額（端数処理単位1）
                            payment.setFractionDiscountUnit(1);
                            payment.setExtraCharge1(amount);
                            break;
                        case ExtraCharge.TYPE_RATE:    // 小計に対する率
                            payment.setExtraCharge1(payment.getSubtotal() * amount / 100);
                            break;
                        case ExtraCharge.TYPE_RATE_HASU:    // 小計に対する率（端数処理単位1）
                            payment.setFractionDiscountUnit(1);
                            payment.setExtraCharge1(payment.getSubtotal() * amount / 100);
                            break;
                    }

                }
                break;
            case ListDialogFragment.URIKAKE:
                payment.setUrikakeTypeName(pair.getName());
                if (deposit == 0) deposit = payment.getRequirement();
                sendDepositFromRegi(DepositType.URIKAKE, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
            case ListDialogFragment.GIFT_CARD:
                payment.setGiftcardTypeName(pair.getName());
                if (deposit == 0) deposit = payment.getRequirement();
                sendDepositFromRegi(DepositType.GIFT_CARD, deposit, Integer.parseInt(pair.getValue()));
                if (checkDeposit()) return;
                break;
        }
        showPaymentDetails();
        displayPayment();
    }

    /**
     * Any earlier dialog is dismissed first, so only one progress dialog is shown at a time.
     */
    protected void showProgressDialogNoButton(int messageId) {
        Log.d(TAG, "showProgressDialogNoButton()");
        dismissProgressDialog();
        mProgress = ProgressDialog.show(this, null, getResources().getString(messageId), true);
    }

    @Override
    protected void dismissProgressDialog() {
        Log.d(TAG, "dismissProgressDialog()");
        // Safe to call repeatedly; a dialog that is missing or already hidden is left alone.
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
            Log.d(TAG, "progress is dismissed.");
        }
    }

    /**
     * timeout is true only when called from CheckPrinterTask.onCancelled.
     */
    private void showPrinterError(boolean timeout) {
        // After a terminal payment, the only way on is paying without printing, so both buttons
        // issue the receipt unprinted.
        if (checkUsedCardDevice(false)) {  //カード端末機を使った場合
            DialogHelper.showConfirmDialog(this,
                    "WARNING",
                    "\u30ab\u30fc\u30c9\u7aef\u672b\u6a5f\u3092\u4f7f\u3063\u305f\u4f1a\u8a08\u306f\u3001\u30d7\u30ea\u30f3\u30bf\u30fc\u306e\u4e0d\u5177\u5408\u306e\u5834\u5408\u3001\n" +
                    "\u300c\u5370\u5237\u306a\u3057\u3067\u4f1a\u8a08\u300d\u3092\u884c\u3044\u3001\u51e6\u7406\u3092\u9032\u3081\u307e\u3059\u3002",
                    new DialogHelper.OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            PaymentActivity.this.issueReceipt(false);
                        }

                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {
                            PaymentActivity.this.issueReceipt(false);
                        }
                    });

            return;
        }

        // The three buttons are pay without printing on the left, retry printing in the middle and
        // cancel on the right.
        String s1 = getResources().getString(R.string.btn_cancel);
        String s2 = getResources().getString(R.string.btn_retry_print);
        String s3 = getResources().getString(R.string.btn_payment_withou_print);

        int res = R.string.msg_cannot_connect_to_regi_printer;
        // A timeout retries once by itself through gRetryFlag before the dialog is shown.
        if (timeout) {
            if (gRetryFlag) {
                // 1回目のタイムアウトは自動で再試行する
                gRetryFlag = false;
                checkDeposit();
                return;
            } else {
                gRetryFlag = true;
                res = R.string.msg_cannot_connect_to_regi_printer_timeout;
            }

        }

        DialogHelper.createDialog(PaymentActivity.this, R.string.title_error, res, s3, s2, s1, new DialogHelper.ButtonCallBack() {
            @Override
            public void onPressRightButton(DialogInterface dialog) {
                // The right button clears the inputs. With a changer, the inserted cash is returned
                // first, unless change has already been paid out of it.
                if (gAutodrawer > 0 && !isChangeDispensed) {
                    doRefund(1);
                } else {
                    clearInput();
                }
            }

            @Override
            public void onPressMiddleButton(DialogInterface dialog) {
                checkDeposit();  // 印刷のリトライ
            }

            @Override
            public void onPressLeftButton(DialogInterface dialog) {
                issueReceipt(false);   // 印刷なしで会計
            }
        }).show();
    }

    /**
     * Handles the barcode scan and the membership search; other request codes go to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        Log.d(TAG, "resultCode ==> " + resultCode);

        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // A success result without a barcode does nothing.
                    Barcode barcode = (Barcode) data.getParcelableExtra("Barcode");
                    if (barcode == null) {
                        return;
                    }
                    try {
                        // A non-numeric barcode, or one too short for the cut below, throws and
                        // ends in the failure toast.
                        Long membershipNo = Long.parseLong(barcode.displayValue);
                        // For shopNo values starting with 140003, only characters 4 to 11 of the
                        // number are kept, e.g. 1234567890123 becomes 56789012.
                        if (settings.getString("shopNo","").indexOf("140003") == 0) {
                            membershipNo = Long.parseLong(membershipNo.toString().substring(4, 12));
                        }
                        keypadFragment.setNumber(membershipNo);
                        searchMembershipInfo(membershipNo.toString(), true);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.barcode_failure, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.barcode_failure, Toast.LENGTH_LONG).show();
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                Toast.makeText(this,
                        String.format(getString(R.string.barcode_error),
                                CommonStatusCodes.getStatusCodeString(resultCode)),
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == SEARCH_MEMBERSHIP) {
            if (resultCode == RESULT_OK) {
                List<CustomerInfo> customers = (List<CustomerInfo>)data.getSerializableExtra("extra_customer_info_list");
                // One match is applied at once; several matches open a chooser.
                if (customers != null && customers.size() == 1) {
                    setMembership(customers.get(0));
                } else if (customers != null && customers.size() > 1) {
                    // The adapter reuses row views through a ViewHolder tag; rows without a
                    // membership number get a different background.
                    ArrayAdapter<CustomerInfo> adapter = new ArrayAdapter<CustomerInfo>(this, R.layout.customerinfo_list_item, customers) {
                        class ViewHolder {
                            View layer;
                            TextView no;
                            TextView name;
                            TextView birthday;
                            TextView address;
                        }

                        ViewHolder holder;
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = convertView;
                            if (v == null) {
                                v = inflater.inflate(R.layout.customerinfo_list_item, null);
                                holder = new ViewHolder();
                                holder.layer = v.findViewById(R.id.layer);
                                holder.no = (TextView) v.findViewById(R.id.no);
                                holder.name = (TextView) v.findViewById(R.id.name);
                                holder.birthday = (TextView) v.findViewById(R.id.birthday);
                                holder.address = (TextView) v.findViewById(R.id.address);
                                v.setTag(holder);
                            } else {
                                holder = (ViewHolder)v.getTag();
                            }
                            if (getItem(position) != null) {
                                if (TextUtils.isEmpty(getItem(position).getMembershipNo())) {
                                    holder.layer.setBackgroundColor(getResources().getColor(R.color.table_pressed_background));
                                } else {
                                    holder.layer.setBackgroundColor(getResources().getColor(R.color.table_empty_background));
                                }
                                holder.no.setText(getItem(position).getMembershipNo());
                                holder.name.setText(getItem(position).getCustomerName());
                                holder.birthday.setText(getItem(position).getBirthday());
                                holder.address.setText(getItem(position).getAddrress());
                            }
                            return v;
                        }
                    };

                    DialogHelper.createSelectDialog(this, R.string.dialog_title_select_customer_info, adapter, new DialogHelper.SelectAdapterCallBack<CustomerInfo>() {
                        @Override
                        public void onSelectedItem(DialogInterface dialog, CustomerInfo customerInfo) {
                            // Entries without a membership number cannot be chosen, and the dialog
                            // stays open.
                            if (!TextUtils.isEmpty(customerInfo.getMembershipNo())) {
                                setMembership(customerInfo);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else if (resultCode == Constants.RESULT_MEMBERSHIP_NOT_FOUND) {
                // 一致する情報なし = 新規登録
                String strMembershipNo = data.getStringExtra("membership_no");
                // No match offers to register a new member under the searched number, with a
                // placeholder name and zero points.
                DialogHelper.showConfirmDialog(this,
                        getResources().getString(R.string.btn_customer_search),
                        String.format(getResources().getString( R.string.msg_confirm_new_membership), strMembershipNo),
                        new DialogHelper.OkCancelCallBack() {
                            @Override
                            public void onPressOkButton(DialogInterface dialog) {
                                CustomerInfo customerInfo = new CustomerInfo(
                                        strMembershipNo,
                                        getResources().getString(R.string.new_member),
                                        0L,
                                        0,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                );
                                setMembership(customerInfo);
                            }

                            @Override
                            public void onPressCancelButton(DialogInterface dialog) {
                            }
                        });

            } else if (resultCode == Constants.RESULT_MEMBERSHIP_NOT_FOUND_TELNO) {
                // The phone-number search found no one.
                DialogHelper.showMsgDialog(this, R.string.btn_customer_search, R.string.msg_err_search_membership_zero, null);
            } else {
                // Any other result code is reported as a system error.
                DialogHelper.showMsgDialog(this, R.string.btn_customer_search, R.string.msg_system_error, null);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void searchMembershipInfo(final String membershipNo, final boolean isBarcode) {
        String customerUrl = settings.getString("customerUrl", "");
        // The search opens only with a customer URL or an authenticated cloud service; otherwise
        // it is only logged.
        if (customerUrl.isEmpty() && !cloudService.isAuthenticated()) {
            Log.d(TAG, "status : not login.");
        } else {
            Log.d(TAG, "status : login.");
            Intent intent = new Intent(this, PosCloudSearchMembershipActivity.class);
            intent.putExtra("type", Constants.CLOUD_SEARCH_MEMBERSHIP);
            intent.putExtra("membership_no", membershipNo);
            intent.putExtra("is_barcode", isBarcode);
            intent.putExtra("memberSearchHost", customerUrl);
            startActivityForResult(intent, SEARCH_MEMBERSHIP);
        }
    }


    /**
     * Stores membership on the table's customer and mirrors it to the other register; the keypad
     * number is set back to 0 afterward.
     */
    private void setMembership(CustomerInfo customerInfo) {
        if (customerInfo != null) {
            final String membershipNo = customerInfo.getMembershipNo();
            final String customerName = customerInfo.getCustomerName();
            final long pointBalance = customerInfo.getPointBalance();
            final int visitCount = customerInfo.getVisitCount();

            final String customerKana = customerInfo.getKana();
            final String address = customerInfo.getAddrress();
            final String birthday = customerInfo.getBirthday();
            final String lastVisitday = customerInfo.getLast_visitday();
            final String extInfo = customerInfo.getExtInfo();
            final String history[] = new String[]{
                    customerInfo.getHistory1(),
                    customerInfo.getHistory2(),
                    customerInfo.getHistory3(),
                    customerInfo.getHistory4(),
                    customerInfo.getHistory5()
            };

            // Only the main register saves before sending; others save in the success callback.
            if (orderSystem.isMainRegi()) {
                Customer customer = table.getCustomer();
                customer.setMembership(membershipNo, customerName, pointBalance, visitCount,
                        customerKana, address, birthday, lastVisitday, extInfo, history);
                orderSystem.updateCustomer(customer);
            }
            try {
                JSONObject jsonObject = orderSystem.makeToIpAddress();
                // When makeToIpAddress returns null, the keypad is still reset before returning.
                if (jsonObject == null) {
                    keypadFragment.setNumber(0L);
                    return;
                }
                Log.d(TAG, "SEND_MEMBERSHIP_FROM_REGI");
                jsonObject.put("cmd_id", RequestMessage.SEND_MEMBERSHIP_FROM_REGI);
                jsonObject.put("tableId", table.getId());
                jsonObject.put("membershipNo", membershipNo);
                jsonObject.put("customerName", customerName);
                jsonObject.put("pointBalance", pointBalance);
                jsonObject.put("visitCount", visitCount);

                jsonObject.put("customerKana", customerKana);
                jsonObject.put("address", address);
                jsonObject.put("birthday", birthday);
                jsonObject.put("lastVisitday", lastVisitday);
                jsonObject.put("extInfo", extInfo);
                jsonObject.put("history1", history[0]);
                jsonObject.put("history2", history[1]);
                jsonObject.put("history3", history[2]);
                jsonObject.put("history4", history[3]);
                jsonObject.put("history5", history[4]);

                // With no destination address, the command is stored in the table's history
                // instead of being sent.
                if (!jsonObject.has("to_address")) {    //送信先が設定されていない?
                    //cmd_historyテーブルに操作履歴を登録
                    orderSystem.insertCmdHistory(table.getId(),
                            jsonObject.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_MEMBERSHIP_FROM_REGI, jsonObject, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            // Reloads the customer from the table so the current object is
                            // updated.
                            Customer customer = table.getCustomer();
                            customer.setMembership(membershipNo, customerName, pointBalance, visitCount,
                                    customerKana, address, birthday, lastVisitday, extInfo, history);
                            orderSystem.updateCustomer(customer);
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                syncErrorMessageDisplay();
            }

            // Runs after the send is only queued, so the number is reset before the result
            // arrives.
            keypadFragment.setNumber(0L);

        }
    }


    /**
     * The main register records a sync error flag in settings.
     */
    private void syncErrorMessageDisplay() {
        if (orderSystem.isMainRegi()) {
            settings.putBoolean("databaseSyncError", true);
        }
        // No dialog is shown on a closing screen.
        if (isFinishing()) {
            return;
        }
        // Non-main and main registers show different failure messages.
        if (!orderSystem.isMainRegi()) {
            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.sync_fail, R.string.msg_sync_fail, null);
        } else {
            DialogHelper.showMsgDialog(PaymentActivity.this, R.string.sync_fail, R.string.msg_sync_fail_sub, null);
        }
    }


    //自動釣銭機処理
    private void tsurisenkiError(final long code, final String message) {
        // Error code -1008 ends counting, -1007 pauses and then ends it, and any other code only
        // shows the manager's error text.
        Log.i(TAG, "tsurisenkiError :: errCode=" + code + ", result=" + message);
        if (code == -1008) {
            tsurisenkiManager.endCounting((code1, message1) -> {
                if (code1 == null) {
                    code1 = 1L;
                    message1 = "";
                }
                Log.i(TAG, "tsurisenki endCounting() : "  + message1);

                if (code1 != 0L && code1 != -1002L) {
                    DialogHelper.showMsgDialog(
                            PaymentActivity.this,
                            "エラー" ,
                            tsurisenkiManager.findErrorText(code1) + "::" + message1,
                            null
                    );
                }
            });
        } else if (code == -1007) {
            tsurisenkiManager.pauseCounting(gAutodrawer, (code1, message1) -> {
                if (code1 == null) {
                    code1 = 1L;
                    message1 = "";
                }
                Log.i(TAG, "tsurisenki pauseCounting() : "  + message1);

                // After a successful pause, ending count shows no error even if it fails.
                if (code1 == 0L || code1 == -1002L) {
                    tsurisenkiManager.endCounting((code2, message2) -> {
                        Log.i(TAG, "tsurisenki endCounting() : " + message2);
                        // ガイダンスもエラー表示もしない
                    });
                } else {
                    DialogHelper.showMsgDialog(
                            PaymentActivity.this,
                            "エラー",
                            tsurisenkiManager.findErrorText(code1) + "::" + message1,
                            null
                    );
                }
            });
        } else {
            DialogHelper.showMsgDialog(
                    PaymentActivity.this,
                    "エラー",
                    tsurisenkiManager.findErrorText(code) + "::" + message,
                    null
            );
        }
    }

    /**
     * Replaces gArrayBillCoin with the current machine count; nothing changes when no cash count
     * is present.
     */
    private void resultSave() {
        if (gCountResult.getStarBridgeCashCount() != null) {
            gArrayBillCoin[0] = gCountResult.getStarBridgeCashCount().bill10000;
            gArrayBillCoin[1] = gCountResult.getStarBridgeCashCount().bill5000;
            gArrayBillCoin[2] = gCountResult.getStarBridgeCashCount().bill2000;
            gArrayBillCoin[3] = gCountResult.getStarBridgeCashCount().bill1000;
            gArrayBillCoin[4] = gCountResult.getStarBridgeCashCount().coin500;
            gArrayBillCoin[5] = gCountResult.getStarBridgeCashCount().coin100;
            gArrayBillCoin[6] = gCountResult.getStarBridgeCashCount().coin50;
            gArrayBillCoin[7] = gCountResult.getStarBridgeCashCount().coin10;
            gArrayBillCoin[8] = gCountResult.getStarBridgeCashCount().coin5;
            gArrayBillCoin[9] = gCountResult.getStarBridgeCashCount().coin1;
            gArrayBillCoin[10] = gCountResult.getTotalAmount().intValue();
            Log.i(TAG, "tsurisenki resultSave :::: gArrayBillCoin=" + gArrayBillCoin[10]);
        }
    }

    /**
     * Adds the latest counting result to the snapshot so it includes cash just inserted; used
     * before checking whether change can be made.
     */
    private void plusInputResultSave() {
        if (gCountResult.getStarBridgeCashCount() != null) {
            gArrayBillCoin[0] += gCountResult.getStarBridgeCashCount().bill10000;
            gArrayBillCoin[1] += gCountResult.getStarBridgeCashCount().bill5000;
            gArrayBillCoin[2] += gCountResult.getStarBridgeCashCount().bill2000;
            gArrayBillCoin[3] += gCountResult.getStarBridgeCashCount().bill1000;
            gArrayBillCoin[4] += gCountResult.getStarBridgeCashCount().coin500;
            gArrayBillCoin[5] += gCountResult.getStarBridgeCashCount().coin100;
            gArrayBillCoin[6] += gCountResult.getStarBridgeCashCount().coin50;
            gArrayBillCoin[7] += gCountResult.getStarBridgeCashCount().coin10;
            gArrayBillCoin[8] += gCountResult.getStarBridgeCashCount().coin5;
            gArrayBillCoin[9] += gCountResult.getStarBridgeCashCount().coin1;
            gArrayBillCoin[10] += gCountResult.getTotalAmount().intValue();
            Log.i(TAG, "tsurisenki resultSave :::: inputAmount=" + gCountResult.getTotalAmount().intValue());
            Log.i(TAG, "tsurisenki resultSave :::: gArrayBillCoin=" + gArrayBillCoin[10]);
        }
    }

    /**
     * end 1 clears inputs and stays; end 2 closes the screen. Counting must stop before cash can
     * be returned.
     */
    private void doRefund(int end) {   //callBackあり
        if (isBeginCountingDeposit) {
            //入金計数中の場合は計数を止めてから返金
            isBeginCountingDeposit = false;
            // Pause must succeed before endCounting, and endCounting before the refund; any
            // failure stops the chain at tsurisenkiError.
            tsurisenkiManager.pauseCounting(gAutodrawer, (code, message) -> {
                if (code == null) {
                    code = 1L;
                    message = "";
                }
                Log.i(TAG, "tsurisenki pauseCounting() : " + message);

                if (code == 0L || code == -1002L) {
                    tsurisenkiManager.endCounting((code1, message1) -> {
                        if (code1 == null) {
                            code1 = 1L;
                            message1 = "";
                        }
                        Log.i(TAG, "tsurisenki endCounting() : " + message1);
                        if (code1 == 0L || code1 == -1002L) {
                            doRefundRefund(end);
                        } else {
                            tsurisenkiError(code1, message1);
                        }
                    });
                } else {
                    tsurisenkiError(code, message);
                }
            });
        } else {
            //普通に返金の場合
            doRefundRefund(end);
        }
    }

    /**
     * Returns the cash deposit through the changer, or skips the machine when no cash was taken.
     */
    private void doRefundRefund(int end) {
        long cashDeposit = payment.getDeposit(DepositType.CASH);
        // No cash means nothing to return, so only the end action runs.
        if (cashDeposit == 0) {
            // 払出しなし
            if (end == 1) {
                clearInput();
                showPaymentDetails();
                displayPayment();
            } else {
                finish();
                orderSystem.displayCustomerDisplay(0L, 0L, 0L);
            }
        } else {
            // 払出し必要
            tsurisenkiManager.readCashCount((code, message) -> {
                if (code == null){
                    code = 1L;
                    message = "";
                }
                Log.i(TAG, "tsurisenki readCashCount() in Payment 2222: " + message);
                if (code == 0L || code == -1002L) {
                    // 画面には影響なし
                    gCountResult = tsurisenkiManager.getCountingResult();
                    resultSave();
                    // The order system turns the cash amount into a denomination breakdown from
                    // the fresh snapshot, and collectCash pays out those pieces.
                    Integer[] arrayBillCoin = orderSystem.getArrayBillCoin(gArrayBillCoin, (int)cashDeposit);
                    Log.i(TAG, "tsurisenki arrayBillCoin : " + arrayBillCoin);

                    tsurisenkiManager.collectCash(arrayBillCoin, (code2, message2) -> {
                        Log.i(TAG, "tsurisenki collectCash() : " + message2);
                        if (code2 == 0L || code2 == -1002L) {
                            if (end == 1) {
                                clearInput();
                                showPaymentDetails();
                                displayPayment();
                            } else {
                                finish();
                                orderSystem.displayCustomerDisplay(0L, 0L, 0L);
                            }
                        } else {
                            tsurisenkiError(code2, message2);
                        }
                    });
                } else {
                    tsurisenkiError(code, message);
                }
            });
        }
    }

    /**
     * Stops counting and pays change, then issues the receipt; a negative change amount does
     * nothing.
     */
    private void doAutoCashInputComplete() {   //callBackあり
        long depositSum = payment.getDepositSum();
        // Change is deposit minus total, cast to int; e.g. 5000 − 3200 = 1800.
        int otsuri = (int)(depositSum - gTotalSum);
        Log.i(TAG, "tsurisenki otsuri :::: otsuri=" + otsuri + ", depositSum=" + depositSum + ", gTotalSum=" + gTotalSum);

        if (otsuri >= 0) {
            tsurisenkiManager.pauseCounting(gAutodrawer, (code, message) -> {
                if (code == null) {
                    code = 1L;
                    message = "";
                }
                Log.i(TAG, "tsurisenki pauseCounting() : "  + message);

                if (code == 0L || code == -1002L) {
                    // Counting is marked stopped as soon as pause succeeds, before endCounting
                    // runs.
                    isBeginCountingDeposit = false;
                    tsurisenkiManager.endCounting((code1, message1) -> {
                        if (code1 == null) {
                            code1 = 1L;
                            message1 = "";
                        }
                        Log.i(TAG, "tsurisenki endCounting() : " + message1);
                        if (code1 == 0L || code1 == -1002L) {
                            // Zero change skips payout and goes straight to the receipt.
                            if (otsuri > 0) {
                                plusInputResultSave();
                                // A negative value at index 10 of the breakdown means the stock
                                // cannot make the change, so doComplete asks how to go on.
                                if (orderSystem.getArrayBillCoin(gArrayBillCoin, otsuri)[10] < 0) {
                                    // おつり不足
                                    doComplete();
                                    return;
                                }
                                // otsuri > 0 払い出し
                                tsurisenkiManager.dispenseChange(otsuri, (code2, message2) -> {
                                    Log.i(TAG, "tsurisenki dispenseChange() : " + message2);
                                    if (code2 == 0L || code2 == -1002L) {
                                        // After change is paid, the printer error dialog's clear
                                        // button no longer refunds the cash.
                                        isChangeDispensed = true;
                                        checkDeposit();
                                    } else {
                                        tsurisenkiError(code2, message2);
                                    }
                                });
                            } else {
                                checkDeposit();
                            }
                        } else {
                            tsurisenkiError(code1, message1);
                        }
                    });
                } else {
                    tsurisenkiError(code, message);
                }
            });
        }
    }


    /**
     * Checks on a background thread whether the printer can be reached, with a separate watcher
     * thread that cancels the check after mTimeOut.
     */
    private class CheckPrinterTask extends AsyncTask<String, Void, Boolean[]> {
        /**
         * -1 means no timeout watcher is started.
         */
        private long mTimeOut = -1;

        private Runnable mTimeOutTask = new Runnable() {
            @Override
            public void run() {
                try {
                    // get blocks the watcher thread until the task ends or the time runs out; on
                    // timeout a running task is cancelled, which leads to onCancelled.
                    CheckPrinterTask.this.get(mTimeOut, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ie) {
                    Log.e(TAG, null, ie);
                } catch (ExecutionException ee) {
                    Log.e(TAG, null, ee);
                } catch (TimeoutException te) {
                    Log.i(TAG, " Running task has timed out!!", te);
                    if (CheckPrinterTask.this.getStatus() == Status.RUNNING) {
                        CheckPrinterTask.this.cancel(true);
                    }
                }
            }
        };

        public CheckPrinterTask setTimeOut(long timeOut) {
            mTimeOut = timeOut;
            Log.i(TAG, "######### Running setTimeOut  mTimeOut=" + mTimeOut);
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A progress dialog without buttons blocks input while the check runs.
            showProgressDialogNoButton(R.string.msg_processing);
        }

        @Override
        protected void onPostExecute(Boolean[] results) {
            super.onPostExecute(results);
            dismissProgressDialog();
            Log.i(TAG, " #########  onPostExecute!! ##########");
            // Index 1 holds the reachability result; index 0 is always TRUE and unused here.
            if (results[1]) {
                //Printer接続を確認できたので印刷処理へ
                PaymentActivity.this.issueReceipt(true);
            } else {
                PaymentActivity.this.showPrinterError(false);
            }
        }

        @Override
        protected Boolean[] doInBackground(String... addresses) {
            // The watcher starts inside doInBackground, so its timeout counts from when the
            // background work begins.
            if (mTimeOut > 0) {
                new Thread(mTimeOutTask).start();
            }
            Boolean results[] = new Boolean[]{Boolean.TRUE, Boolean.FALSE};
            // The address is checked on port 9100 with 2000 as the third argument.
            if (NetworkUtil.available(addresses[0], 9100, 2000)) {
                results[1] = Boolean.TRUE;
            }
            return results;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            //タイムアウトでキャンセルされた場合はプリンタエラーとして扱う
            dismissProgressDialog();
            Log.i(TAG, " #########  onCancelled!! ##########");
            PaymentActivity.this.showPrinterError(true);
        }
    }

    /**
     * True once the terminal has recorded a transaction id on this payment; callers then block
     * cancel, clear and further card use.
     */
    private boolean checkUsedCardDevice(boolean isErrorShow) {
        if (!settings.getBoolean("swCreditCard")) {
            return false;  // カード端末機を使っていない
        }
        // A non-empty transaction id is stored by A920PaymentReturn after a successful terminal
        // payment.
        if (payment.getCreditCardPaymentTransactionId() != null && !payment.getCreditCardPaymentTransactionId().isEmpty()) {
            //カード端末機を使った
            if (isErrorShow) {
                DialogHelper.showMsgDialog(
                        this,
                        "WARNING \u30ab\u30fc\u30c9\u7aef\u672b\u6a5f", //カード端末機
                        "\u30ab\u30fc\u30c9\u7aef\u672b\u6a5f\u3092\u4f7f\u3063\u305f\u4f1a\u8a08\u306f\u3001\u4f1a\u8a08\u306e\u4e2d\u6b62\u30fb\u7aef\u672b\u6a5f\u306e\u8907\u6570\u4f7f\u7528\u306f\u51fa\u6765\u307e\u305b\u3093\u3002",    //カード端末機を使った会計は、会計の中止・端末機の複数使用は出来ません。
                        null
                );
            }
            return true;
        }
        return false;
    }

    /**
     * Applies a terminal payment reply: msg.what is the kind sent (1 credit, 2 e-money, 3
     * URIKAKE), or negative for an error.
     */
    private void A920PaymentReturn(Message msg) {
        // The overlay is hidden first, so an early return or error still frees the keypad.
        keypadFragment.visableOver(false, 0, 0);
        try {
            if (msg.obj == null) {
                return;
            }
            // Code -3 carries plain text; -2 reports resultCode and other negatives report
            // responseCode from the reply JSON.
            if (msg.what < 0) {
                //エラーの場合
                String strErrMsg;
                if (msg.what == -3) {
                    strErrMsg = "カード処理エラーが発生しました。通信などのエラー\n\n" +
                            "詳細内容：" + msg.obj.toString();
                } else {
                    JSONObject jsonPay = (JSONObject) msg.obj;
                    if (msg.what == -2) {
                        strErrMsg = "カード処理エラーが発生しました。" +
                                "resultCode：" + jsonPay.getString("resultCode") + "\n\n" +
                                "詳細内容：" + jsonPay.toString();
                    } else {
                        strErrMsg = "カード処理エラーが発生しました。" +
                                "responseCode：" + jsonPay.getString("responseCode") + "\n\n" +
                                "詳細内容：" + jsonPay.toString();
                    }
                }
                DialogHelper.showMsgDialog(this,
                        "決済エラー",
                        strErrMsg,
                        null
                );
                // Errors return before the redraw, so the payment is unchanged.
                return;
            }

            JSONObject jsonPay = (JSONObject) msg.obj;
            // A missing amount, brand or tradeKey throws into the catch below, before the payment
            // is changed.
            int iPayAmt = jsonPay.getInt("amount");
            String strBrand = jsonPay.getString("brand");
            String strPayTransactionId = jsonPay.getString("tradeKey");
            // The transaction id is stored at once, which locks the payment against cancel and
            // reuse.
            payment.setCreditCardPaymentTransactionId(strPayTransactionId);

            // Brand index 0 or brand "99" is booked as type 11, "その他"; any other index picks the
            // name at index − 1 in the brand table for that kind.
            int iBrandIndex = A920Util.getBrand(strBrand, msg.what);
            if (msg.what == 1) {
                payment.setDeposit(DepositType.CREDIT_CARD, iPayAmt);
                if (iBrandIndex == 0 || strBrand.equals("99")) {
                    payment.setCreditCardType(11);  // etc: 11
                    payment.setCreditCardTypeName("その他");
                } else {
                    payment.setCreditCardType(iBrandIndex);
                    payment.setCreditCardTypeName(A920Util.creditBrand[iBrandIndex - 1][1]);
                }
                //会計処理実行
                checkDeposit();
            } else if (msg.what == 2) {
                // Kind 2 uses the e-money brand table.
                payment.setDeposit(DepositType.E_MONEY, iPayAmt);
                if (iBrandIndex == 0 || strBrand.equals("99")) {
                    payment.setEmoneyType(11);  // etc: 11
                    payment.setEmoneyTypeName("その他");
                } else {
                    payment.setEmoneyType(iBrandIndex);
                    payment.setEmoneyTypeName(A920Util.emoneyBrand[iBrandIndex - 1][1]);
                }
                //会計処理実行
                checkDeposit();
            } else if (msg.what == 3) {
                // Kind 3 books a URIKAKE deposit named from the QR brand table.
                payment.setDeposit(DepositType.URIKAKE, iPayAmt);
                if (iBrandIndex == 0 || strBrand.equals("99")) {
                    payment.setUrikakeType(11);  // etc: 11
                    payment.setUrikakeTypeName("その他");
                } else {
                    payment.setUrikakeType(iBrandIndex);
                    payment.setUrikakeTypeName(A920Util.qrBrand[iBrandIndex - 1][1]);
                }
                //会計処理実行
                checkDeposit();
            }
        } catch (Exception e) {
            // Any failure is only printed, and the screen is then redrawn with whatever was
            // already set.
            e.printStackTrace();
        }
        // Runs after checkDeposit too, so the screen updates even while the printer check is
        // pending.
        showPaymentDetails();
        displayPayment();
    }

    /**
     * Shows a terminal balance reply; the payment is never changed.
     */
    private void A920PaymentBalance(Message msg) {
        keypadFragment.visableOver(false, 0, 0);
        try {
            if (msg.obj == null) {
                return;
            }
            // Error codes are decoded the same way as in A920PaymentReturn.
            if (msg.what < 0) {
                //エラーの場合
                String strErrMsg;
                if (msg.what == -3) {
                    strErrMsg = "カード処理エラーが発生しました。通信などのエラー\n\n" +
                        "詳細内容：" + msg.obj.toString();
                } else {
                    JSONObject jsonPay = (JSONObject) msg.obj;
                    if (msg.what == -2) {
                        strErrMsg = "カード処理エラーが発生しました。" +
                            "resultCode：" + jsonPay.getString("resultCode") + "\n\n" +
                            "詳細内容：" + jsonPay.toString();
                    } else {
                        strErrMsg = "カード処理エラーが発生しました。" +
                            "responseCode：" + jsonPay.getString("responseCode") + "\n\n" +
                            "詳細内容：" + jsonPay.toString();
                    }
                }
                DialogHelper.showMsgDialog(this,
                        "ERROR 端末間疎通",
                        strErrMsg,
                        null
                );
            } else {
                // The balance is shown with grouping separators, e.g. 12345 as 12,345, next to the
                // brand name.
                JSONObject jsonPay = (JSONObject) msg.obj;
                DialogHelper.showMsgDialog(this,
                        "電子マネーの残高",
                        String.format("%s の残高 : %,d",  
                            A920Util.getBrandName(jsonPay.getString("brand"), 2),
                            jsonPay.getInt("balance")),
                        null
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
