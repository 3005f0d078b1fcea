/*
 * Shows the end-of-day adjustment screen: onCreate loads an Adjustment from orderSystem, and
 * displayAdjustment fills the summary TextViews and builds the AdjustmentItem rows that
 * AdjustmentListAdapter draws. Keypad presses arrive in onKeypadKeyPressed. A5 opens a dialog
 * comparing the change-reserve and adjustment cash inventories, C3 closes the screen, and CONFIRM
 * runs confirmAdjustment and then doAdjustment. doAdjustment stops service and prints the report
 * if a register printer device exists. It then either starts the A920 daily close, whose result
 * A920DailyCloseReturn handles, or returns to MainActivity. settings, orderSystem and printManager
 * are inherited from BaseActivity.
 */
package com.belsara.joinpos.pos.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.client.A920Client;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AccountsActivity extends BaseActivity implements KeypadFragment.OnKeypadListener {

    private static final String TAG = "AccountsActivity";

    /**
     * Found in onCreate from the layout. Besides relabelling keys, it is overlaid with visableOver
     * while the card terminal's daily close runs.
     */
    KeypadFragment keypadFragment;

    AdjustmentListAdapter adapter;
    /**
     * Filled once in onCreate. The same object is shown on screen, passed to stopService and
     * printed, so all three use identical figures.
     */
    Adjustment adjustment;

    ListView lvAdjustments;

    TextView tvServiceDate;
    TextView tvTotalSalesSum;
    TextView tvTaxSum;
    TextView tvPureSalesSum;
    TextView tvChangeReserveSum;
    TextView tvTheoreticalSum;
    TextView tvCashInventorySum;
    TextView tvCashInventoryDiffSum;

    /**
     * When true, showCashInventory formats the two totals with NF.changeDivide100 instead of plain
     * integers. Nothing in this class changes it from false.
     */
    Boolean isDecimalPoint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The adapter is created with a null list, which it turns into an empty list. It can
        // therefore be attached to the ListView before displayAdjustment supplies the rows.
        adapter = new AdjustmentListAdapter(this, null);
        setContentView(R.layout.activity_adjustment_confirm);

        // Requires setContentView to have run first, because the fragment is looked up in the
        // inflated layout. A5 becomes the cash inventory key and C3 the return key, matching the
        // cases handled in onKeypadKeyPressed.
        keypadFragment = (KeypadFragment) getFragmentManager().findFragmentById(R.id.frg_payment_keypad);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.btn_cash_inventory);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A5);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.key_return);

        tvServiceDate = (TextView) findViewById(R.id.tv_service_date);
        tvTotalSalesSum = (TextView) findViewById(R.id.tv_total_sales_sum);
        tvTaxSum = (TextView) findViewById(R.id.tv_tax_sum);
        tvPureSalesSum = (TextView) findViewById(R.id.tv_pure_sales_sum);
        lvAdjustments = (ListView) findViewById(R.id.adjstment_list_items);
        lvAdjustments.setAdapter(adapter);
        tvChangeReserveSum = (TextView) findViewById(R.id.tv_change_sum);
        tvTheoreticalSum = (TextView) findViewById(R.id.tv_theoretical_sum);
        tvCashInventorySum = (TextView) findViewById(R.id.tv_cashinventory_sum);
        tvCashInventoryDiffSum = (TextView) findViewById(R.id.tv_cashdiff_sum);

        // The result is dereferenced at once by the log call and by displayAdjustment, so a null
        // return throws here.
        adjustment = orderSystem.getAdjustmentData();

        Log.d(TAG, "daily tax ==> " + adjustment.getTax().getName());
        
        displayAdjustment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onKeypadKeyPressed(KeyType keyType, long value) {
        switch (keyType) {
            // Sent while the card terminal is busy. The user only gets a warning that keys cannot
            // be used during terminal operation.
            case KEY_INVALID_DEVICE:
                DialogHelper.showMsgDialog(this, "WARNING カード端末機", "カード端末機操作中には、キーボードの操作は出来ません。", null);
                break;
            case KEY_FUNC_C3:
                finish();
                break;

            case KEY_FUNC_A5:
                showCashInventory();
                break;

            case KEY_CONFIRM:
                // In training mode, adjustment is refused with a message and confirmAdjustment is
                // never reached.
                if (settings.getBoolean("trainningMode")) {
                    DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_err_trainning_mode, null);
                    return;
                }
                confirmAdjustment();
                break;

        }
    }

    /**
     * Refuses when any table is still occupied and the swNotEmptyTable setting is off. Otherwise
     * it asks for confirmation and calls doAdjustment only when OK is pressed.
     */
    private void confirmAdjustment() {
        if (!settings.getBoolean("swNotEmptyTable") && !orderSystem.isAllTableEmpty()) {
            if (!settings.getBoolean("swNotEmptyTable")) {
                DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_cannot_do_adjustment_table_not_empty, null);
                return;
            }
        }

        DialogHelper.showConfirmDialog(this, R.string.key_adjustment, R.string.msg_confirm_do_adjustment, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                doAdjustment();
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    private void doAdjustment() {
        // Checks the table state again at the moment OK is pressed, under the same rule as
        // confirmAdjustment.
        if (!orderSystem.isAllTableEmpty() && !settings.getBoolean("swNotEmptyTable")) {
            DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_cannot_do_adjustment_table_not_empty, null);
            return;
        }

        // 清算の実行
        if (!orderSystem.stopService(adjustment)) {
            // stopService returning false leaves the screen open with a failure message: nothing
            // is printed and there is no navigation.
            DialogHelper.showMsgDialog(this, R.string.key_adjustment, R.string.msg_fail_do_adjustment, null);
        } else {
            // Printing is skipped when the register printer has no device, and the rest of the
            // success path still runs.
            if (printManager.getRegiPrinter().getDevice() != null)
                printManager.printAdjustmentReport(adjustment);
            // With card payments enabled, the keypad overlay stays up and navigation is left to
            // A920DailyCloseReturn. Leaving the screen here would drop the terminal's result.
            if (settings.getBoolean("swCreditCard")) {
                keypadFragment.visableOver(true, 4, 0);
                A920Client.doDailyClose(
                        true,
                        orderSystem,
                        message -> A920DailyCloseReturn(message));
            } else {
                // CLEAR_TOP brings back an existing MainActivity and removes the activities above
                // it. finish() also closes this screen.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }


        }
    }

    /**
     * Asks for confirmation and closes the screen only on OK. Cancel does nothing.
     */
    private void doReturn() {
        DialogHelper.showConfirmDialog(
                this,
                R.string.key_return,
                R.string.msg_confirm_return_to_cash_inventory,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        finish();
                        return;
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {

                    }
                }
        );
    }

    /**
     * On OK, starts MainActivity with CLEAR_TOP. Unlike doAdjustment, it does not call finish()
     * itself.
     */
    private void doCancel() {
        DialogHelper.showConfirmDialog(
                this,
                R.string.key_cancel,
                R.string.msg_confirm_cancel_adjustment,
                new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        startActivity(new Intent(AccountsActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {

                    }
                }
        );
    }

    /**
     * Copies the Adjustment totals into the summary views. It then rebuilds the whole row list and
     * hands it to the adapter, which numbers the rows in the order they are added.
     */
    private void displayAdjustment() {

        tvServiceDate.setText(NF.fd(NF.date(adjustment.getServiceDate())));
        tvTotalSalesSum.setText(NF.fc(adjustment.getTotalSalesSum()));
        tvTaxSum.setText(NF.fc(adjustment.getTaxSum()));
        tvPureSalesSum.setText(NF.fc(adjustment.getPureSalesSum()));
        tvChangeReserveSum.setText(NF.fc(adjustment.getChangeReserveSum()));
        tvTheoreticalSum.setText(NF.fc(adjustment.getTheoreticalCashInventorySum()));
        tvCashInventorySum.setText(NF.fc(adjustment.getCashInventorySum()));
        tvCashInventoryDiffSum.setText(NF.fc(adjustment.getCashInventoryDiffSum()));

        List<AdjustmentItem> items = new ArrayList<AdjustmentItem>();

        AdjustmentItem item;

        // 客数
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.customer_count));
        // The customer row uses the team count as its quantity and the number of people as its
        // sum. The adapter labels these 組 and 名 instead of 件 and 円.
        item.setCount(adjustment.getTeamCount());
        item.setSum(adjustment.getNumberOfPeopleCount());
        items.add(item);

        // 割引
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.discount));
        item.setCount(adjustment.getDiscountCount());
        item.setSum(adjustment.getDiscountSum());
        items.add(item);

        // 現金
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.cash));
        item.setCount(adjustment.getCashCount());
        item.setSum(adjustment.getCashSum());
        items.add(item);

        // クレジット
        String nameCardCredit = settings.getString("nameCreditcard", "");
        if (nameCardCredit.isEmpty()) {
            nameCardCredit = getResources().getString(R.string.credit_card);
        }
        item = new AdjustmentItem();
        nameCardCredit = settings.getString("nameCreditcard", "");
        if (nameCardCredit.isEmpty()) {
            nameCardCredit = getResources().getString(R.string.credit_card);
        }
        // The label comes from the "nameCreditcard" setting. An empty value falls back to the
        // credit_card resource string, and the gift card, e-money and debt rows follow the same
        // pattern.
        item.setName(nameCardCredit);
        item.setCount(adjustment.getCreditCardCount());
        item.setSum(adjustment.getCreditCardSum());
        items.add(item);

        // ギフトカード
        String nameCardGift = settings.getString("nameGiftcard", "");
        if (nameCardGift.isEmpty()) {
            nameCardGift = getResources().getString(R.string.gift_card);
        }
        item = new AdjustmentItem();
        item.setName(nameCardGift);
        item.setCount(adjustment.getGiftCardCount());
        item.setSum(adjustment.getGiftCardSum());
        items.add(item);

        // ギフトカードお釣
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.gift_card_change));
        // A count of -1 tells the adapter to blank the quantity and its 件 label, so this row shows
        // only an amount.
        item.setCount(-1);
        item.setSum(adjustment.getGiftChangeSum());
        items.add(item);

        // 電子マネー
        String nameEmoney = settings.getString("nameEmoney", "");
        if (nameEmoney.isEmpty()) {
            nameEmoney = getResources().getString(R.string.e_money);
        }
        item = new AdjustmentItem();
        item.setName(nameEmoney);
        item.setCount(adjustment.getEmoneyCount());
        item.setSum(adjustment.getEmoneySum());
        items.add(item);

        // 掛け
        String nameDebt = settings.getString("nameCredit", "");
        if (nameDebt.isEmpty()) {
            nameDebt = getResources().getString(R.string.credit);
        }
        item = new AdjustmentItem();
        item.setName(nameDebt);
        item.setCount(adjustment.getCreditCount());
        item.setSum(adjustment.getCreditSum());
        items.add(item);

        // ポイント
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.point));
        item.setCount(adjustment.getPointCount());
        item.setSum(adjustment.getPointSum());
        items.add(item);

        // 入銭
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.btn_cash_input));
        // The input and output cash counts are narrowed to int because AdjustmentItem stores its
        // count as an int.
        item.setCount((int) adjustment.getInputCashCount());
        item.setSum(adjustment.getInputCashSum());
        items.add(item);

        // 出銭
        item = new AdjustmentItem();
        item.setName(getResources().getString(R.string.btn_cash_output));
        item.setCount((int) adjustment.getOutputCashCount());
        item.setSum(adjustment.getOutputCashSum());
        items.add(item);

        // 回収
        item = new AdjustmentItem();
        item.setName("回収");
        // This row has no stored count. A positive returned sum, such as 5000, shows count 1; zero
        // or less shows count 0.
        if (adjustment.getReturnCashSum() > 0) {
            item.setCount(1);
        } else {
            item.setCount(0);
        }
        item.setSum(adjustment.getReturnCashSum());
        items.add(item);

        // Replaces the adapter's list and triggers a redraw. Calling displayAdjustment again
        // rebuilds every row instead of appending.
        adapter.setItems(items);
    }

    /**
     * Builds one message that sets the change reserve beside the adjustment inventory. It shows
     * both totals, then ten pairs of per-denomination counts, reserve before adjustment each time.
     */
    private void showCashInventory() {

        CashInventory reserveCI = orderSystem.getChangeReserveCashInventory();
        CashInventory adjustmentCI = orderSystem.getAdjustmentCashInventory();

        String title = getResources().getString(R.string.cash_inventory);

        // Plain integer formatting: a total of 12345 becomes "12345". Locale.JAPAN fixes the
        // digits whatever the device locale is.
        String reserveSum = String.format(Locale.JAPAN, "%d", reserveCI.getTotalSum());
        String adjustmentSum = String.format(Locale.JAPAN, "%d", adjustmentCI.getTotalSum());

        if (isDecimalPoint) {
            reserveSum = NF.changeDivide100(reserveCI.getTotalSum());
            adjustmentSum = NF.changeDivide100(adjustmentCI.getTotalSum());
        }
        // The resource pattern must accept 22 arguments in this order: both totals, then the
        // Money01 to Money10 counts as reserve/adjustment pairs.
        String msg = String.format(
                getResources().getString(R.string.msg_cash_inventory),

                reserveSum, adjustmentSum,

                NF.fn(reserveCI.getMoney01Count()), NF.fn(adjustmentCI.getMoney01Count()),
                NF.fn(reserveCI.getMoney02Count()), NF.fn(adjustmentCI.getMoney02Count()),
                NF.fn(reserveCI.getMoney03Count()), NF.fn(adjustmentCI.getMoney03Count()),
                NF.fn(reserveCI.getMoney04Count()), NF.fn(adjustmentCI.getMoney04Count()),
                NF.fn(reserveCI.getMoney05Count()), NF.fn(adjustmentCI.getMoney05Count()),
                NF.fn(reserveCI.getMoney06Count()), NF.fn(adjustmentCI.getMoney06Count()),
                NF.fn(reserveCI.getMoney07Count()), NF.fn(adjustmentCI.getMoney07Count()),
                NF.fn(reserveCI.getMoney08Count()), NF.fn(adjustmentCI.getMoney08Count()),
                NF.fn(reserveCI.getMoney09Count()), NF.fn(adjustmentCI.getMoney09Count()),
                NF.fn(reserveCI.getMoney10Count()), NF.fn(adjustmentCI.getMoney10Count())
        );

        DialogHelper.showMsgDialog(this, title, msg, null);
    }

    /**
     * Always removes the keypad overlay first. A positive msg.what means success and returns to
     * MainActivity; anything else shows the terminal's JSON response in an error dialog.
     */
    private void A920DailyCloseReturn(Message msg) {
        keypadFragment.visableOver(false, 4, 0);
        if (msg.what > 0) {
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            try {
                JSONObject response = (JSONObject) msg.obj;
                String err = "";

                // -2 reports the response's resultCode, and every other non-positive code reports
                // responseCode. If the key is missing, obj is not a JSONObject, or obj is null,
                // the exception is caught and only logged, and no dialog appears.
                if (msg.what == -2) {
                    err = "カード処理エラーが発生しました。" + "resultCode：" + response.getString("resultCode") + "\n\n詳細内容：" + response.toString();
                } else {
                    err = "カード処理エラーが発生しました。" + "responseCode：" + response.getString("responseCode") + "\n\n詳細内容：" + response.toString();
                }
                DialogHelper.showMsgDialog(this, "ERROR 日計", err, null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds one row of the adjustment list. A negative count means "amount only", and a negative
     * sum with a non-negative count means "count only", shown with the 点 label.
     */
    public class AdjustmentItem {
        private String adjustItemName;
        private int count;
        private long sum;

        public AdjustmentItem() {
        }

        public String getName() {
            return adjustItemName;
        }

        public void setName(String adjustItemName) {
            this.adjustItemName = adjustItemName;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public long getSum() {
            return sum;
        }

        public void setSum(long sum) {
            this.sum = sum;
        }
    }

    class AdjustmentListAdapter extends BaseAdapter {

        Context context;
        // 精算項目
        List<AdjustmentItem> list;

        public AdjustmentListAdapter(Context context, List<AdjustmentItem> items) {
            this.context = context;
            // Null is turned into an empty list, so getCount and getView never see a null list.
            // The same rule applies in setItems.
            this.list = (items == null ? new ArrayList<AdjustmentItem>() : items);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public AdjustmentItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is. Every TextView below is therefore reset on each
            // call, so no text is left over from an earlier row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adjustment_list_item, null);
            }

            TextView tvNo = (TextView) convertView.findViewById(R.id.tv_no);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_adjustitem_name);
            TextView tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            TextView tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            TextView tvKen = (TextView) convertView.findViewById(R.id.tv_ken);
            TextView tvYen = (TextView) convertView.findViewById(R.id.tv_yen);

            AdjustmentItem item = getItem(position);

            // Numbering is 1-based, taken from the list position: the first item shows "1".
            tvNo.setText(String.valueOf(position + 1));
            tvName.setText(item.getName());
            tvKen.setText("件");
            tvYen.setText("円");

            // Amount-only rows, such as gift card change, blank both the quantity and the 件 label
            // but keep the 円 amount.
            if (item.getCount() < 0) {
                tvQuantity.setText("");
                tvKen.setText("");
                tvTotal.setText(NF.fn(item.getSum()));
            } else {
                // Count-only rows: for example, count 3 with sum -1 shows "3 点", with the amount
                // and 円 blanked.
                if (item.getSum() < 0) {
                    tvKen.setText("点");
                    tvTotal.setText("");
                    tvYen.setText("");
                } else {
                    // The customer-count row is found by comparing its display text with "客数"
                    // (R.string.customer_count), and shows "組"/"名" instead of "件"/"円".
                    if (item.getName().equals("客数")) {
                        tvKen.setText("組");
                        tvYen.setText("名");
                    }
                    tvTotal.setText(NF.fn(item.getSum()));
                }
                // Both non-negative-count branches show the quantity. Only the count-less rows
                // above skip it.
                tvQuantity.setText(NF.fn(item.getCount()));
            }

            return convertView;
        }

        /**
         * Swaps in the new list without copying it, then asks the ListView to redraw.
         */
        void setItems(List<AdjustmentItem> items) {
            this.list = (items == null ? new ArrayList<AdjustmentItem>() : items);
            notifyDataSetChanged();
        }
    }


}
