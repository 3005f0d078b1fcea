/*
 * Loads one receipt by the number passed in the launching intent, shows it in ReceiptInfoFragment,
 * and maps the keypad's function keys to modify, delete, reprint, formal-receipt printing and
 * card-terminal reprint. onCreate sets the fixed key titles; each onResume searches the receipt
 * again and sets the keys that depend on it; onKeypadKeyPressed dispatches each key.
 * searchedReceipt, tradeKey, serviceDate and isUnitTimeApplied are shared by the handlers and by
 * isReceiptModificationAvailable, which gates most actions. Deleting a card-paid receipt first
 * runs an asynchronous A920Client refund and only deletes once A920RefundReturn receives a
 * successful result.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.client.A920Client;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.fragment.ReceiptInfoFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;

import org.json.JSONObject;

import java.util.List;

public class ReceiptSearchActivity extends BaseActivity implements KeypadFragment.OnKeypadListener {
	private static final String TAG = ReceiptSearchActivity.class.getSimpleName();
    /**
     * Parsed from the "receipt_no" extra in onCreate and replaced by searchReceipt only when a
     * receipt is found.
     */
    long receipt_number;
    /**
     * Card payment transaction id of searchedReceipt, set in onResume. When it is non-empty,
     * modification is refused, delete goes through a refund, and B4 is labelled for the card
     * terminal.
     */
    String tradeKey;
    KeypadFragment keypadFragment;
    /**
     * Null when the last search found nothing; the handlers check this before using it.
     */
    Receipt searchedReceipt;
    /**
     * Holds the receipt being deleted while the asynchronous refund runs, so A920RefundReturn can
     * finish the deletion.
     */
    Receipt backupReceipt;
    ReceiptInfoFragment receiptInfoFragment;
    String serviceDate;
    /**
     * Set in onResume when any order item of the receipt's customer has unit time applied; B1 then
     * shows an error instead of opening a modify screen.
     */
    boolean isUnitTimeApplied = false;
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_search);

        // set keypadFragment.
        receiptInfoFragment = (ReceiptInfoFragment)getFragmentManager().findFragmentById(R.id.frg_receipt_info);
        keypadFragment = (KeypadFragment)getFragmentManager().findFragmentById(R.id.frg_payment_keypad);
    	keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.clear);

    	// Long.parseLong throws NumberFormatException if the extra is absent (null) or not a plain
    	// decimal number.
    	receipt_number = Long.parseLong(getIntent().getStringExtra("receipt_no"));

        // set keypadFragment.
        if (orderSystem.isServiceRunning()) {
            // The A1 title appears only while service is running, and the A1 handler repeats the
            // same check.
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_table_list);
        }

        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.clear);
        // Read once at creation and compared with each receipt's service date, to tell same-day
        // receipts from earlier ones.
        serviceDate = orderSystem.getServiceDate();
	    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.key_prt_receipt);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.clear);

        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A1);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A5);
	    keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
	    keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B2);
	    keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B3);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
	    keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);

        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);

        receiptInfoFragment.setSingleChoiceMode(false);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// The search runs on every resume, so data changed by a modify screen is shown again when
		// the user comes back.
		searchReceipt(receipt_number);

        if (isReceiptModificationAvailable() ) {
            // 前日以前のレシートは削除ボタンに対応しない。
            if (serviceDate.equals(searchedReceipt.getServiceDate())) {
                Customer cust = orderSystem.getCustomerById(searchedReceipt.getCustomerId());

                // The order items are fetched for the receipt's customer; the loop stops at the
                // first one with unit time applied.
                List<OrderItem> items = orderSystem.getOrderItemList(cust);
                for (OrderItem item : items) {
                    // 単位時間が適用されたアイテムが1つでも存在する場合は変更不可
                    if (item.isUnitTimeApplied()) {
                        isUnitTimeApplied = true;
                        break;
                    }
                }

                // The delete title is set only for receipts from the current service date. Earlier
                // receipts still get modify (B1) and formal receipt (B3).
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.key_receipt_delete);
            }

            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.key_receipt_modify);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.key_prt_ryousyu);

        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
        }
        // The null guard is needed because a failed search leaves searchedReceipt null.
        tradeKey = (searchedReceipt != null) ? searchedReceipt.getCreditCardPaymentTransactionId() : null;
        if ( tradeKey != null && ! tradeKey.isEmpty() ) {
            // The title is a literal two-line string rather than a string resource.
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, "カード機\nレシート");
            keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onKeypadKeyPressed(KeyType key, long value) {
        switch (key) {
            case KEY_INVALID_DEVICE:
                DialogHelper.showMsgDialog(this, "WARNING カード端末機", "カード端末機操作中には、キーボードの操作は出来ません。", null);
                break;
            case KEY_FUNC_A1:
                if (orderSystem.isServiceRunning()) {
                    doCancel();
                }
                break;
            case KEY_FUNC_B1:
                if (isReceiptModificationAvailable()) {
                    // The checks run in order: unit time blocks modification first, then a card
                    // payment; only then does a modify screen open. Same-day receipts use
                    // ReceiptModifyActivity and older ones ReceiptOldModifyActivity.
                    if (isUnitTimeApplied) {
                        DialogHelper.showMsgDialog(this, R.string.receipt_modify,
                            R.string.msg_err_unittime_receipt_cannot_modify, null);
                    }
                    else if (tradeKey != null && !tradeKey.isEmpty()) {
                        DialogHelper.showMsgDialog(this, R.string.receipt_modify,
                                R.string.msg_err_coiney_receipt_cannot_modify,null);
                    } else {
                        Intent intent;
                        if (serviceDate.equals(searchedReceipt.getServiceDate())) {
                            intent = new Intent(this, ReceiptModifyActivity.class);
                        } else {
                            intent = new Intent(this, ReceiptOldModifyActivity.class);
                        }
                        intent.putExtra("receipt_no", receipt_number);
                        startActivity(intent);
                    }
                }
                break;
            case KEY_FUNC_B2:
                if (searchedReceipt != null) {
                    printManager.printReceipt(searchedReceipt, false, true, true);
                }
                break;
            case KEY_FUNC_B3:
                if (isReceiptModificationAvailable() ) {
                    if (searchedReceipt != null) {
                        // The receipt is marked as formal-receipt issued right after printing.
                        printManager.printFormalReceipt(searchedReceipt, true);
                        orderSystem.setFormalReceiptIssued(searchedReceipt);
                    }
                }
                break;
            case KEY_FUNC_B4:
                if (searchedReceipt == null) {
                    break;
                }
                // The type is taken from the first non-zero payment kind. For example, creditCard
                // 0 and emoney 500 give "jrem_em"; if all three are 0 the type is "".
                long creditCardPayment = searchedReceipt.getCreditCard();
                String trainingType = (creditCardPayment > 0) ? "nmcredit" :
                                      (searchedReceipt.getEmoney() > 0) ? "jrem_em" :
                                      (searchedReceipt.getCredit() > 0) ? "sbps_qr" : "";
                // The result returns asynchronously through the callback to A920ReprintReturn.
                A920Client.doReprint(trainingType, tradeKey, orderSystem, Msg -> A920ReprintReturn(Msg));
                break;
            case KEY_FUNC_B5:
                // 前日以前のレシートは削除ボタンに対応しない。
                if (searchedReceipt != null && serviceDate.equals(searchedReceipt.getServiceDate())) {
                    if (isReceiptModificationAvailable()) {
                        // With swReceiptDelete on, a staff login comes first, and onLoginCompleted
                        // continues to confirmDeleteReceipt; otherwise confirmation is asked
                        // directly.
                        if (settings.getBoolean("swReceiptDelete")) {
                            doPasswdInput();
                        } else {
                            confirmDeleteReceipt();
                        }
                    }
                }
                break;
            case KEY_FUNC_C3:
                finish();
                break;
        }
    }

    private void confirmDeleteReceipt() {
        // The receipt shown in the fragment is the one deleted; when it is null, only an error
        // dialog is shown.
        final Receipt receipt = receiptInfoFragment.getReceipt();
        if (receipt == null) {
            DialogHelper.showMsgDialog(this, R.string.key_delete, R.string.msg_err_search_receipt_first, null);
            return;
        }
        DialogHelper.showConfirmDialog(this, R.string.key_delete, R.string.msg_confirm_delete_receipt, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                doDeleteReceipt(receipt);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
                // Do nothing
            }
        });
    }

    private void doDeleteReceipt(Receipt receipt) {
        // A non-empty tradeKey means card payment, so a refund must succeed before deletion; any
        // other receipt is deleted at once.
        if (tradeKey != null && !tradeKey.isEmpty()) {
            //
            // RefundのTradeKeyを設定・DeleteReceiptで使用する
            backupReceipt = receipt;
            //
            // 返品対応
            A920Client.doRefund(receipt, orderSystem, Msg -> A920RefundReturn(Msg));
        } else {
            executeDeleteReceipt(receipt);
        }
    }

    private void executeDeleteReceipt(Receipt receipt) {
        // After deletion the display is cleared, and pressing OK on the completion dialog closes
        // the screen.
        orderSystem.deleteReceipt(receipt);
        displayReceipt(null);
        DialogHelper.showMsgDialog(this, R.string.key_delete, R.string.msg_receipt_delete_complete, new DialogHelper.OkCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void searchReceipt(final long receiptNo) {
    	final Receipt receipt = orderSystem.searchReceipt(receiptNo);
        searchedReceipt = receipt;

    	// When nothing is found, the keypad still shows the requested number and the error dialog
    	// appears. The previous display and receipt_number are left unchanged.
    	if (receipt == null) {
    		keypadFragment.setNumber(receipt_number);
            DialogHelper.showMsgDialog(this, R.string.key_search, R.string.msg_err_receipt_not_found, null);
            return;
        }
    	
    	displayReceipt(receipt);
    	this.receipt_number = receiptNo;
    	keypadFragment.setNumber(this.receipt_number);
    }

    private void doCancel() {
        DialogHelper.showConfirmDialog(this, R.string.key_cancel,
                R.string.msg_confirm_cancel_receipt_search, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                Intent tableListIntent = new Intent(ReceiptSearchActivity.this, TableListActivity.class);
                tableListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ReceiptSearchActivity.this.startActivity(tableListIntent);
            }
            @Override
            public void onPressCancelButton(DialogInterface dialog) {
                // Do nothing.
            }
        });
    }

    /**
     * This also sets the B1 and B5 titles. In the unavailable branch, B3 is cleared as well.
     */
    private void displayReceipt(Receipt receipt) {
    	receiptInfoFragment.setReceipt(receipt);

        if (isReceiptModificationAvailable()) {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.key_receipt_modify);
	        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.key_receipt_delete);
        } else {
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
        }
    }

    /**
     * Checked in order: training mode, no receipt, a deleted receipt or a slave register each give
     * false. While service runs, a same-day receipt or a non-null tradeKey gives true. Otherwise
     * both the swReceiptUpdate and swReceiptUpdateChk settings must be on. Example: service
     * running, an earlier-day receipt and null tradeKey fall through to the two settings.
     */
    private boolean isReceiptModificationAvailable() {
        if (settings.getBoolean("trainningMode")) {
            return false;
        }
        if (searchedReceipt == null) {
            return false;
        }
        if (searchedReceipt.isDeleted()) {
            return false;
        }
    	if (orderSystem.isSlaveRegi()) {
    		return false;
    	}
        if (orderSystem.isServiceRunning()) {
            if (serviceDate.equals(searchedReceipt.getServiceDate()))
                return true;
        	// カード決済のレシートは変更・削除可能
        	else if (tradeKey != null)
        		return true;
        }
        return settings.getBoolean("swReceiptUpdate")
                    && settings.getBoolean("swReceiptUpdateChk");
    }

    //
    // レシート削除時のパスワード入力
    private void doPasswdInput() {
        // The dialog lists the staff pairs from orderSystem, and the chosen id arrives in
        // onLoginCompleted.
        LoginDialogFragment fragment = LoginDialogFragment.newInstance(orderSystem.getStaffPairs());
        fragment.show(getFragmentManager(), "login dialog");
    }

    @Override
    public void onLoginCompleted(String loginStaffId) {
        // レジにスタッフを登録する
        settings.putString("loginStaffId", loginStaffId);
        // Integer.parseInt requires a numeric staff id; the logged-in staff is stored before the
        // delete confirmation appears.
        Staff loginStaff = orderSystem.getStaffById(Integer.parseInt(loginStaffId));
        orderSystem.setLoginStaff(loginStaff);

        confirmDeleteReceipt();
    }


    private void A920RefundReturn(Message msg){
        // A null result object is ignored with no dialog. A positive what means success: the
        // refund trade key is stored on the backed-up receipt and the deletion proceeds.
        if(msg.obj == null) return;
        JSONObject rObj = (JSONObject) msg.obj;
        try {
            if (msg.what > 0) {
                String tradeKey = rObj.getString("refundTradeKey");
                backupReceipt.setCreditCardPaymentTransactionIdShort(tradeKey);
                executeDeleteReceipt(backupReceipt);
            } else {
                // A what of -2 reports resultCode and any other non-positive value reports
                // responseCode. If either key is missing, getString throws JSONException, and the
                // catch shows it as an error.
                String resultStr = (msg.what == -2) ?
                           "カード処理エラーが発生しました。resultCode：" + rObj.getString("resultCode") + "\n\n詳細内容：" + rObj.toString() :
                           "カード処理エラーが発生しました。responseCode：" + rObj.getString("responseCode") + "\n\n詳細内容：" + rObj.toString();
                DialogHelper.showMsgDialog(this, "ERROR レシート削除", resultStr, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showMsgDialog(this, "ERROR レシート削除", e.toString(), null);
        }
    }

    private void A920ReprintReturn(Message msg){
        // Mirrors A920RefundReturn: a null object is ignored, a positive what reports success, and
        // failures are reported by resultCode or responseCode in the same way.
        if(msg.obj == null) return;
        JSONObject rObj = (JSONObject) msg.obj;
        try {
            if (msg.what > 0)
                DialogHelper.showMsgDialog(this, "正常終了", "レシート再印刷　成功", null);
            else {
                String resultStr = (msg.what == -2) ?
                           "カード処理エラーが発生しました。resultCode：" + rObj.getString("resultCode") + "\n\n詳細内容：" + rObj.toString() :
                           "カード処理エラーが発生しました。responseCode：" + rObj.getString("responseCode") + "\n\n詳細内容：" + rObj.toString();
                DialogHelper.showMsgDialog(this, "ERROR レシート再印刷", resultStr, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.showMsgDialog(this, "ERROR レシート再印刷", e.toString(), null);
        }
    }
}
