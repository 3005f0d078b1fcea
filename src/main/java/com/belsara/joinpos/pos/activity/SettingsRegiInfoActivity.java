/*
 * Shows the shop details read-only and lets the user edit register options kept in settings.
 * onCreate loads each switch and the register-number spinner from its settings key, and confirm()
 * writes the same keys back. The keys must therefore match in both places. The fixed-QR switch is
 * optional: it is looked up only when web ordering is on and regiType is not 3, otherwise it stays
 * null and confirm() skips it. Cancel finishes the screen without saving anything.
 */
package com.belsara.joinpos.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.UiUtils;

public class SettingsRegiInfoActivity extends BaseActivity implements View.OnClickListener{
    Button btnCancel, btnMain, btnConfirm;
    private TextView tvShopName;
    private TextView tvShopNo;
    private TextView tvTaxText;
    private TextView tvTaxInfo;
    private TextView tvFractionDiscount;
    private TextView tvEveryTicket;
    private TextView tvNotStaffCall;

    private Spinner spRegiNo;
    private Switch swManNumberClear;
    private Switch swEveryTicket;
    private Switch swNotStaffCall;
    private Switch swDrawerOpen;
    private Switch swCasherSelect;
    private Switch swDirectPayment;
    private Switch swTableDelete;
    private Switch swUriageDisplay;
    private Switch swNotEmptyTable;
    private Switch swReceiptDelete;
    private Switch swLimitTimeCancel;
    private Switch swOtousiOrder;
    private Switch swDrawerPreOpen;
    private Switch swFreeMenuPrint;
    private Switch swGiftChange;

    private Switch swDrawerCardClose;

    private Switch swBackupReceipt;

    private Switch swCreditCard;

    /**
     * Stays null when the fixed-QR row is hidden; confirm() checks for null before reading it.
     */
    private Switch swFixedQrcode;


    TableRow trFixedQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_regi_info);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnMain = (Button) findViewById(R.id.btn_goto_main);
        btnMain.setOnClickListener(this);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopNo = (TextView) findViewById(R.id.tv_shop_no);
        tvTaxText = (TextView) findViewById(R.id.tv_tax_text);
        tvTaxInfo = (TextView) findViewById(R.id.tv_tax_info);
        tvFractionDiscount = (TextView) findViewById(R.id.tv_fraction_discount);




        trFixedQrcode = (TableRow)findViewById(R.id.tr_fixed_qrcode);

        // 1.レジ設定
        // 1.レジ番号
        int regiDigit = settings.getInt("regiNumber", 0);
        // 1.レジ番号 spinner
        spRegiNo = (Spinner) findViewById(R.id.spinner_regi_no);
        // Builds display/value pairs from two parallel resource arrays. The stored register
        // number, defaulting to 0, is passed as a string to preselect the matching entry; for
        // example, stored 2 is passed as "2".
        Pair[] regiPairs = UiUtils.makePairs(this, R.array.regi_names, R.array.regi_values);
        UiUtils.setSimpleSpinner(this, spRegiNo, regiPairs, String.valueOf(regiDigit));

        // 1.数量分のチケット発行
        tvEveryTicket = (TextView) findViewById(R.id.tv_every_ticket);
        // This label text is set in code, so it overrides whatever the layout declares.
        tvEveryTicket.setText("注文数量分のチケット発行");
        swEveryTicket = (Switch) findViewById(R.id.sw_every_ticket);
        swEveryTicket.setChecked(settings.getBoolean("swEveryTicket"));

        // 1.店員呼出・会計要請 非表示
        tvNotStaffCall = (TextView) findViewById(R.id.tv_not_staff_call);
        tvNotStaffCall.setText("店員呼出・会計要請 非表示");
        swNotStaffCall = (Switch) findViewById(R.id.sw_not_staff_call);
        swNotStaffCall.setChecked(settings.getBoolean("swNotStaffCall"));

        // 1.人数クリア
        swManNumberClear = (Switch) findViewById(R.id.sw_man_number_clear);
        swManNumberClear.setChecked(settings.getBoolean("swManNumberClear"));

        // 1.ドロワーOPEN
        swDrawerOpen = (Switch) findViewById(R.id.sw_drawer_open);
        swDrawerOpen.setChecked(settings.getBoolean("swDrawerOpen"));

        // 1.担当設定
        swCasherSelect = (Switch) findViewById(R.id.sw_casher_select);
        swCasherSelect.setChecked(settings.getBoolean("swCasherSelect"));

        // 1.直接支払
        swDirectPayment = (Switch) findViewById(R.id.sw_direct_payment);
        swDirectPayment.setChecked(settings.getBoolean("swDirectPayment"));

        // 1.テーブル削除
        swTableDelete = (Switch) findViewById(R.id.sw_table_delete);
        swTableDelete.setChecked(settings.getBoolean("swTableDelete"));

        // 1.取引金額参照
        swUriageDisplay = (Switch) findViewById(R.id.sw_uriage_display);
        swUriageDisplay.setChecked(settings.getBoolean("swUriageDisplay"));

        // 1.割り込み判定をしない
        swNotEmptyTable = (Switch) findViewById(R.id.sw_notempty_table);
        swNotEmptyTable.setChecked(settings.getBoolean("swNotEmptyTable"));

        // 1.領収証削除
        swReceiptDelete = (Switch) findViewById(R.id.sw_receipt_delete);
        swReceiptDelete.setChecked(settings.getBoolean("swReceiptDelete"));

        // 1.制限時間後のキャンセル不可
        swLimitTimeCancel = (Switch) findViewById(R.id.sw_limit_time_cancel);
        swLimitTimeCancel.setChecked(settings.getBoolean("swLimitTimeCancel"));

        // 1.追い注文設定
        swOtousiOrder = (Switch) findViewById(R.id.sw_otoosi_order);
        // The settings key is spelled "swOtoosiOrder", unlike the field name. confirm() writes the
        // same spelling, so the two must change together.
        swOtousiOrder.setChecked(settings.getBoolean("swOtoosiOrder"));

        // 1.ギフトの時のお釣り
        swGiftChange = (Switch) findViewById(R.id.sw_gift_change);
        swGiftChange.setChecked(settings.getBoolean("swGiftChange"));

        //クレジットカードのみ支払用
        swCreditCard = (Switch) findViewById(R.id.sw_credit_card);
        swCreditCard.setChecked(settings.getBoolean("swCreditCard"));

        // 1.レジ閉め記録時にドロワーOPEN
        swDrawerPreOpen = (Switch) findViewById(R.id.sw_drawer_pre_open);
        swDrawerPreOpen.setChecked(settings.getBoolean("swDrawerPreOpen"));


        swDrawerCardClose = (Switch) findViewById(R.id.sw_drawer_card_close);
        swDrawerCardClose.setChecked(settings.getBoolean("swDrawerCardClose"));

        // 1.フリーメニューの会計時に商品名を印字
        swFreeMenuPrint = (Switch) findViewById(R.id.sw_free_menu_print);
        swFreeMenuPrint.setChecked(settings.getBoolean("swFreeMenuPrint"));

        // 1.領収証のエクスポートバックアップ
        swBackupReceipt = (Switch) findViewById(R.id.sw_backup_receipt);
        // This key has no "sw" prefix, unlike the other switches. confirm() uses the same
        // "backupReceipt" key.
        swBackupReceipt.setChecked(settings.getBoolean("backupReceipt"));

        // 固定QRコード表示
        if (!settings.getBoolean("webOrderUse") || settings.getInt("regiType", 0) == 3) {
            trFixedQrcode.setVisibility(View.GONE);
        } else {
            swFixedQrcode = (Switch) findViewById(R.id.sw_fixed_qrcode);
            swFixedQrcode.setChecked(settings.getBoolean("swFixedQrcode"));
        }

        // Fills the read-only shop, tax and fraction-discount fields after the editable controls
        // are loaded.
        showContents();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            cancel();
        } else if (id == R.id.btn_goto_main) {
            Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.btn_confirm) {
            confirm();
        }
    }

    private void cancel() {
        finish();
    }

    /**
     * Writes every control back to settings and stays on this screen. The selected pair's value is
     * parsed with Integer.parseInt, so the values in regi_values must be integer strings or this
     * throws NumberFormatException.
     */
    private void confirm() {
        // 1.レジ設定
        // 1.レジ番号
        settings.putInt("regiNumber", Integer.parseInt(((Pair) spRegiNo.getSelectedItem()).getValue()));
        // 1.人数クリア
        settings.putBoolean("swManNumberClear", swManNumberClear.isChecked());
        // 1.数量分のチケット発行
        settings.putBoolean("swEveryTicket", swEveryTicket.isChecked());
        // 1.店員呼出・会計要請 非表示
        settings.putBoolean("swNotStaffCall", swNotStaffCall.isChecked());
        // 1.ドロワーOPEN
        settings.putBoolean("swDrawerOpen", swDrawerOpen.isChecked());
        // 1.担当設定
        settings.putBoolean("swCasherSelect", swCasherSelect.isChecked());
        // 1.直接支払
        settings.putBoolean("swDirectPayment", swDirectPayment.isChecked());
        // 1.テーブル削除
        settings.putBoolean("swTableDelete", swTableDelete.isChecked());
        // 1.取引金額参照
        settings.putBoolean("swUriageDisplay", swUriageDisplay.isChecked());
        // 1.割り込み判定をしない
        settings.putBoolean("swNotEmptyTable", swNotEmptyTable.isChecked());
        // 1.領収証削除
        settings.putBoolean("swReceiptDelete", swReceiptDelete.isChecked());
        // 1.制限時間後のキャンセル不可
        settings.putBoolean("swLimitTimeCancel", swLimitTimeCancel.isChecked());
        // 1.追い注文設定
        settings.putBoolean("swOtoosiOrder", swOtousiOrder.isChecked());
        // 1.レジ閉め記録時にドロワーOPEN
        settings.putBoolean("swDrawerPreOpen", swDrawerPreOpen.isChecked());
        // Written under the same key that onCreate reads for this switch.
        settings.putBoolean("swDrawerCardClose", swDrawerCardClose.isChecked());
        // 1.フリーメニューの会計時に商品名を印字
        settings.putBoolean("swFreeMenuPrint", swFreeMenuPrint.isChecked());
        // 1.領収証のエクスポートバックアップ
        settings.putBoolean("backupReceipt", swBackupReceipt.isChecked());
        // 1.ギフトの時のお釣り
        settings.putBoolean("swGiftChange", swGiftChange.isChecked());
        //クレジットカードのみ支払用
        settings.putBoolean("swCreditCard", swCreditCard.isChecked());
        // 固定QRコード表示
        if (swFixedQrcode != null) settings.putBoolean("swFixedQrcode", swFixedQrcode.isChecked());

        DialogHelper.showMsgDialog(this, R.string.btn_confirm, R.string.msg_success_set_printer, null);
    }

    private void showContents() {
        showShopInfo();
        showTax();
        showFractionDiscount();
    }

    private void showShopInfo() {
        String shopName = settings.getString("shopName", "");
        String shopNo = settings.getString("shopNo", "");
        tvShopName.setText(shopName);
        tvShopNo.setText(shopNo);
    }

    /**
     * Defaults the tax code to "1" when none is stored. getName() is called directly on the lookup
     * result, so the stored code must resolve to a Tax.
     */
    private void showTax() {
        String taxCode = settings.getString("shopTaxCode", "1");
        Tax tax = orderSystem.getTaxBydCode(taxCode);
        tvTaxInfo.setText(tax.getName());
    }

    private void showFractionDiscount() {
        int unit = settings.getInt("shopFractionDiscountUnit", 0);
        // A positive unit is shown with the unit suffix; for example, 10 becomes "10" plus
        // R.string.unit. Zero, the default, or a negative value shows an empty field.
        String value = unit > 0 ? unit + getResources().getString(R.string.unit) : "";
        tvFractionDiscount.setText(value);
    }
}
