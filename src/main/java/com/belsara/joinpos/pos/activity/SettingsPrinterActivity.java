/*
 * Lets the user view and edit the network addresses of the receipt, drink and food printers, the
 * customer display, the main register and the card terminal, along with several printing options.
 * onCreate loads each stored address but shows only its last octet, and each parse also records
 * that address's first three octets in storedSubnet. confirm rebuilds full addresses from the
 * device's current subnet, validates them, writes them to settings and orderSystem, and
 * re-initialises the printers. On a slave register, confirm also sends this device's IP to the
 * main register. checkPrinter runs CheckPrinterTask in the background to probe each filled-in
 * address and colour its status label.
 */
package com.belsara.joinpos.pos.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NetworkUtil;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.UiUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPrinterActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Assigned once in the static block from the simple class name, and used as the log tag in
     * confirm and in CheckPrinterTask.
     */
    private static final String TAG;
    /**
     * TCP port that CheckPrinterTask probes on every printer address. The customer display, main
     * regi and card terminal are pinged instead.
     */
    private static final int PRINTER_PORT = 9100;
    /**
     * Intent extra key for a cash machine port name. The long press passes it to
     * TestStarBridgeActivity, and onResume reads it from this activity's own intent.
     */
    public static final String PORT_NAME_BUNDLE_KEY = "PORT_NAME_BUNDLE_KEY ";
    /**
     * localSubNet holds the first three octets of this device's current IP and stays empty when no
     * IP is found. storedSubnet holds the first three octets of the last non-empty address parsed
     * by getIpHostPart, or the default shown if none was parsed. Comparing the two drives the WiFi
     * warnings, and confirm always builds addresses from localSubNet.
     */
    private String localSubNet = "", storedSubnet = "192.168.10";
    /**
     * Each check label shows the success or failure text that CheckPrinterTask produces for the
     * address field at the same position.
     */
    private TextView tvPrinterRegiSub, tvCustomerDisplaySub, tvCheckRegiStatus, tvCheckDrink1Status, tvCheckDrink2Status, tvCheckDrink3Status, tvCheckFood1Status, tvCheckFood2Status,
            tvCheckFood3Status, tvCheckFood4Status, tvCustomerDisplayStatus, tvMainRegiStatus, tvCardDeviceStatus, tvTsurisenkiStatus;
    /**
     * Every field here except etTsurisenki holds only the last octet of an address. etTsurisenki
     * holds the whole stored string.
     */
    private EditText etTsurisenki, etPrinterRegi, etPrinterDrink1, etPrinterDrink2, etPrinterDrink3, etPrinterFood1, etPrinterFood2, etPrinterFood3, etPrinterFood4, etCustomerDisplay,
                     etMainRegi, etCardDevice;
    /**
     * Their selected Pair values are parsed as ints and stored by confirm.
     */
    private Spinner spPrintHall, spPrintHallMenu, spPrintReceipt;
    /**
     * All five are filled with one shared option list, and only when the store has more than one
     * table group.
     */
    private Spinner spPrintGroupA, spPrintGroupB, spPrintGroupC, spPrintGroupD, spPrintGroupE;
    private CheckBox chkPrintTicketFromRegi, chkPrintTicketFromHandy;
    /**
     * Set in onCreate from orderSystem's table group set. confirm reads it to decide whether to
     * save the group printer choices.
     */
    private int tableGroupSize;

    static {
        TAG = SettingsPrinterActivity.class.getSimpleName();
    }
    /**
     * Builds the screen from settings and orderSystem, hiding or disabling rows according to the
     * food printer count, table groups, cash drawer type and PC/USB mode.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Adds this screen to the activityList field inherited from BaseActivity.
        activityList.add(this);
        setContentView(R.layout.activity_settings_printer);

        // These rows are hidden further down, depending on stored settings.
        TableRow tableMainRegi = (TableRow) findViewById(R.id.table_main_regi);
        TableRow tableCardDevice = (TableRow) findViewById(R.id.table_card_device);
        TableRow trPrinter4 = (TableRow) findViewById(R.id.tr_printer4);
        TableRow trAutodrawer = (TableRow) findViewById(R.id.tr_autodrawer);

        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_goto_main)).setOnClickListener(this);
        // Kept as a local variable because its visibility is changed near the end of onCreate.
        Button btnClearSlave = (Button) findViewById(R.id.btn_clear_slave);
        btnClearSlave.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_check_printer)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_restart)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_tsurisenki_search)).setOnClickListener(this);
        // A long press opens the cash machine's test screen on the address in the field.
        findViewById(R.id.btn_tsurisenki_search).setOnLongClickListener(v -> { startActivity(new Intent(this, TestStarBridgeActivity.class).putExtra(PORT_NAME_BUNDLE_KEY, etTsurisenki.getText().toString())); return true; });
        // The two sub labels show the storedSubnet prefix in front of host-part-only fields.
        tvPrinterRegiSub = (TextView) findViewById(R.id.tv_printer_regi_sub);
        tvCustomerDisplaySub = (TextView) findViewById(R.id.tv_customer_display_sub);
        tvCheckRegiStatus = (TextView) findViewById(R.id.tv_printer_regi_status);
        tvCheckDrink1Status = (TextView) findViewById(R.id.tv_printer_drink_1_status);
        tvCheckDrink2Status = (TextView) findViewById(R.id.tv_printer_drink_2_status);
        tvCheckDrink3Status = (TextView) findViewById(R.id.tv_printer_drink_3_status);
        tvCheckFood1Status = (TextView) findViewById(R.id.tv_printer_food_1_status);
        tvCheckFood2Status = (TextView) findViewById(R.id.tv_printer_food_2_status);
        tvCheckFood3Status = (TextView) findViewById(R.id.tv_printer_food_3_status);
        tvCheckFood4Status = (TextView) findViewById(R.id.tv_printer_food_4_status);
        tvCustomerDisplayStatus = (TextView) findViewById(R.id.tv_customer_display_status);
        tvMainRegiStatus = (TextView) findViewById(R.id.tv_main_regi_status);
        tvCardDeviceStatus = (TextView) findViewById(R.id.tv_card_device_status);
        etPrinterRegi = (EditText) findViewById(R.id.et_printer_regi);
        etPrinterDrink1 = (EditText) findViewById(R.id.et_printer_drink_1);
        etPrinterDrink2 = (EditText) findViewById(R.id.et_printer_drink_2);
        etPrinterDrink3 = (EditText) findViewById(R.id.et_printer_drink_3);
        etPrinterFood1 = (EditText) findViewById(R.id.et_printer_food_1);
        etPrinterFood2 = (EditText) findViewById(R.id.et_printer_food_2);
        etPrinterFood3 = (EditText) findViewById(R.id.et_printer_food_3);
        etPrinterFood4 = (EditText) findViewById(R.id.et_printer_food_4);
        etCustomerDisplay = (EditText) findViewById(R.id.et_customer_display);
        etMainRegi = (EditText) findViewById(R.id.et_main_regi);

        //Autocashdrawer
        int autoCashDrawer = settings.getInt("autoCashDrawer", 0);
        // Only cash drawer values 1 and 2 show this row, each with its own label text. For any
        // other value the row is hidden and tvTsurisenkiStatus is never assigned.
        if (autoCashDrawer == 1 || autoCashDrawer == 2) {
            tvTsurisenkiStatus = (TextView) findViewById(R.id.tv_tsurisenki_status);
            if (autoCashDrawer == 1) tvTsurisenkiStatus.setText("Glory");
            else tvTsurisenkiStatus.setText("Fuji");
        }
        else
            trAutodrawer.setVisibility(View.GONE);

        //WIFI Info
        TextView tvWifiInfo = (TextView) findViewById(R.id.et_wifi_info);

        //釣り銭機
        etTsurisenki = (EditText) findViewById(R.id.et_tsurisenki);
        // Stored and shown as a full string rather than a host part, because onResume may put a
        // port name starting with "TCP:" here.
        String tsurisenki_address = settings.getString("tsurisenkiIp", "");
        etTsurisenki.setText(tsurisenki_address);
        // Not focusable, so it changes only through onResume or a reload.
        etTsurisenki.setFocusable(false);

        //Set IP Address
        etPrinterRegi.setText(getIpHostPart(orderSystem.getPrinterById(1).getIpAddress()));
        etPrinterDrink1.setText(getIpHostPart(orderSystem.getPrinterById(2).getIpAddress()));
        etPrinterFood1.setText(getIpHostPart(orderSystem.getPrinterById(3).getIpAddress()));
        etPrinterFood2.setText(getIpHostPart(orderSystem.getPrinterById(4).getIpAddress()));
        etPrinterFood3.setText(getIpHostPart(orderSystem.getPrinterById(5).getIpAddress()));
        etPrinterDrink2.setText(getIpHostPart(orderSystem.getPrinterById(6).getIpAddress()));
        etPrinterDrink3.setText(getIpHostPart(orderSystem.getPrinterById(7).getIpAddress()));
        tvPrinterRegiSub.setText(storedSubnet + ".");
        tvCustomerDisplaySub.setText(storedSubnet + ".");

        //Set Regi Printer Count
        Integer regiPrinterCount = Integer.valueOf(settings.getString("food_printers", "1"));
        // Printer 10 is read only when the count is exactly 4, and confirm writes it under the
        // same condition.
        if (regiPrinterCount == 4) etPrinterFood4.setText(getIpHostPart(orderSystem.getPrinterById(10).getIpAddress())); //set value to Printer4

        // The card row is only hidden. Its field is still filled and is still read by confirm and
        // checkPrinter.
        if (!settings.getBoolean("swCreditCard"))   //Card Terminal
            tableCardDevice.setVisibility(View.GONE);
        etCardDevice = (EditText) findViewById(R.id.et_card_device);
        etCardDevice.setText(getIpHostPart(settings.getString("cardTermIp", "")));

        // An address with fewer than three dots makes getIpHostPart throw on arrIP[2]. The catch
        // here leaves the field empty instead.
        try {
            etCustomerDisplay.setText(getIpHostPart(settings.getString("customerIp", "")));
        }catch (Exception e){
            etCustomerDisplay.setText("");
        }

        // Only a non-main register shows and edits the main regi address. On the main register the
        // row is hidden.
        if (!orderSystem.isMainRegi()) {
            try {
                etMainRegi.setText(getIpHostPart(settings.getString("mainRegiIp", "")));
            }catch (Exception e){
                etMainRegi.setText("");
            }
        } else {
            tableMainRegi.setVisibility(View.GONE);
        }

        //店案内印刷
        int printHall = settings.getInt("printHall", 0);
        spPrintHall = (Spinner) findViewById(R.id.spinner_print_hall);
        // Choosing the first print hall option hides the menu spinner, and any other option shows
        // it.
        spPrintHall.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) spPrintHallMenu.setVisibility(View.GONE);
                else spPrintHallMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Stays null when the count is below 1, for example 0. The hall spinner then gets no
        // options, and confirm needs it to have a selection.
        Pair[] printHalls = null;
        if (regiPrinterCount == 1)
            printHalls = UiUtils.makePairs(this, R.array.print_hall_names_1, R.array.print_hall_values_1);
        if (regiPrinterCount == 2)
            printHalls = UiUtils.makePairs(this, R.array.print_hall_names_2, R.array.print_hall_values_2);
        if (regiPrinterCount > 2)
            printHalls = UiUtils.makePairs(this, R.array.print_hall_names, R.array.print_hall_values);

        // The stored int is passed as a string, as the value to preselect.
        UiUtils.setSimpleSpinner(this, spPrintHall, printHalls, String.valueOf(printHall));

        //店案内印刷-メニュー
        int printHallMenu = settings.getInt("printHallMenu", 0);
        spPrintHallMenu = (Spinner) findViewById(R.id.spinner_print_hall_menu);

        Pair[] printHallMenus_ = UiUtils.makePairs(this, R.array.print_hall_menu, R.array.print_hall_menu_values);
        UiUtils.setSimpleSpinner(this, spPrintHallMenu, printHallMenus_, String.valueOf(printHallMenu));
        // Applies the listener's rule up front, so a stored printHall of 0 starts with the menu
        // spinner hidden.
        if (printHall == 0) spPrintHallMenu.setVisibility(View.GONE);

        //完了印刷
        int printReceipt = settings.getInt("printReceipt", 1);
        spPrintReceipt = (Spinner) findViewById(R.id.spinner_print_receipt);
        Pair[] printReceipts = UiUtils.makePairs(this, R.array.yes_no_names, R.array.yes_no_values);
        UiUtils.setSimpleSpinner(this, spPrintReceipt, printReceipts, String.valueOf(printReceipt));

        chkPrintTicketFromRegi = (CheckBox) findViewById(R.id.chk_print_ticket_from_regi);
        chkPrintTicketFromHandy = (CheckBox) findViewById(R.id.chk_print_ticket_from_handy);

        // Both checkboxes are restored here and written back unchanged by confirm.
        chkPrintTicketFromRegi.setChecked(settings.getBoolean("printTicketFromRegi"));
        chkPrintTicketFromHandy.setChecked(settings.getBoolean("printTicketFromHandy"));

        //Print Group
        String printGroupKey1 = settings.getString("printGroup1", "2");
        spPrintGroupA = (Spinner) findViewById(R.id.spinner_print_group_a);
        String printGroupKey2 = settings.getString("printGroup2", "2");
        spPrintGroupB = (Spinner) findViewById(R.id.spinner_print_group_b);
        String printGroupKey3 = settings.getString("printGroup3", "2");
        spPrintGroupC = (Spinner) findViewById(R.id.spinner_print_group_c);
        String printGroupKey4 = settings.getString("printGroup4", "2");
        spPrintGroupD = (Spinner) findViewById(R.id.spinner_print_group_d);
        String printGroupKey5 = settings.getString("printGroup5", "2");
        spPrintGroupE = (Spinner) findViewById(R.id.spinner_print_group_e);

        LinearLayout llGroupSetting = (LinearLayout) findViewById(R.id.ll_group_setting);
        LinearLayout llPrintGroupA = (LinearLayout) findViewById(R.id.ll_print_group_a);
        LinearLayout llPrintGroupB = (LinearLayout) findViewById(R.id.ll_print_group_b);
        LinearLayout llPrintGroupC = (LinearLayout) findViewById(R.id.ll_print_group_c);
        LinearLayout llPrintGroupD = (LinearLayout) findViewById(R.id.ll_print_group_d);
        LinearLayout llPrintGroupE = (LinearLayout) findViewById(R.id.ll_print_group_e);

        // Drink2 and drink3 start non-focusable, hinted and grey. The group checks below re-enable
        // them when their table group exists.
        int statusbg = this.getResources().getColor(R.color.statusbackground);
        etPrinterDrink2.setFocusable(false);
        etPrinterDrink2.setFocusable(false);
        etPrinterDrink2.setHint("disable");
        etPrinterDrink3.setFocusable(false);
        etPrinterDrink3.setHint("disable");
        etPrinterDrink2.setBackgroundColor(statusbg);
        etPrinterDrink3.setBackgroundColor(statusbg);
        // For example, a count of 2 hides row 4 and disables only food3. A count of 1 also
        // disables food2.
        if (regiPrinterCount < 4) trPrinter4.setVisibility(View.GONE);              //Regi Printer 1,2,3のみ選択されたら、regi Printer4を隠す
        if (regiPrinterCount < 2) {                                                 //Regi Printer1のみ選択された場合 Regi Printer2, Printer3 を Disableにする
            etPrinterFood2.setFocusable(false);
            etPrinterFood2.setHint("disable");
            etPrinterFood3.setFocusable(false);
            etPrinterFood3.setHint("disable");
            etPrinterFood2.setBackgroundColor(statusbg);
            etPrinterFood3.setBackgroundColor(statusbg);
        }
        else {                                                                      //Regi Printer1, Printer2を選択した場合
            if (regiPrinterCount < 3) {
                etPrinterFood3.setFocusable(false);
                etPrinterFood3.setHint("disable");
                etPrinterFood3.setBackgroundColor(statusbg);
            }
        }

        //登録されているグループ別設定によって、printer IP入力可否を決める
        Set<String> stSet = orderSystem.getTableGroupSet();
        // The group section appears only when there are at least two table groups.
        tableGroupSize = stSet.size();
        if (tableGroupSize > 1) {
            llGroupSetting.setVisibility(View.VISIBLE);
            // The options come from the last matching group among 2, 3 and 4, and all five group
            // spinners share them. If none of those groups exists, the list stays null and the group
            // spinners stay empty.
            Pair[] printGroup = null;

            // Group 2 shows row B and makes drink2 editable again.
            if (stSet.contains("2")) {
                printGroup = UiUtils.makePairs(this, R.array.print_drink_names_2, R.array.print_drink_values_2);
                llPrintGroupB.setVisibility(View.VISIBLE);
                etPrinterDrink2.setFocusableInTouchMode(true);
                etPrinterDrink2.setFocusable(true);
                etPrinterDrink2.setHint("");
                etPrinterDrink2.setBackgroundColor(-252645136);
            }
            else llPrintGroupB.setVisibility(View.GONE);

            // Group 3 shows row C and makes drink3 editable again.
            if (stSet.contains("3")) {
                printGroup = UiUtils.makePairs(this, R.array.print_drink_names_3, R.array.print_drink_values_3);
                llPrintGroupC.setVisibility(View.VISIBLE);
                etPrinterDrink3.setFocusableInTouchMode(true);
                etPrinterDrink3.setFocusable(true);
                etPrinterDrink3.setHint("");
                etPrinterDrink3.setBackgroundColor(-252645136);
            }
            else llPrintGroupC.setVisibility(View.GONE);

            // Group 4 re-enables food3 even when the food printer count disabled it above.
            if (stSet.contains("4")) {
                printGroup = UiUtils.makePairs(this, R.array.print_drink_names_4, R.array.print_drink_values_4);
                llPrintGroupD.setVisibility(View.VISIBLE);
                etPrinterFood3.setFocusable(true);
                etPrinterFood3.setHint("");
                etPrinterFood3.setBackgroundColor(-252645136);
            }
            else llPrintGroupD.setVisibility(View.GONE);

            // Group 5 only toggles row E and has no address field of its own.
            if (stSet.contains("5")) llPrintGroupE.setVisibility(View.VISIBLE);
            else llPrintGroupE.setVisibility(View.GONE);

            // Hidden rows still get filled, so confirm can read all five spinners whenever spinner
            // A has a selection.
            if (printGroup != null) {
                UiUtils.setSimpleSpinner(this, spPrintGroupA, printGroup, printGroupKey1);
                UiUtils.setSimpleSpinner(this, spPrintGroupB, printGroup, printGroupKey2);
                UiUtils.setSimpleSpinner(this, spPrintGroupC, printGroup, printGroupKey3);
                UiUtils.setSimpleSpinner(this, spPrintGroupD, printGroup, printGroupKey4);
                UiUtils.setSimpleSpinner(this, spPrintGroupE, printGroup, printGroupKey5);
            }
        }
        else {
            llGroupSetting.setVisibility(View.GONE);
        }


        // A model of 2 picks one of two names by line width, where 48 gives one name and any other
        // width the other. Models 1, 0 and 6 have their own names, and any other value stays
        // "undefined". The name is appended to the WiFi info line.
        int printer_model = settings.getInt("printer_model", 0);
        String printerModelName = "undefined";
        if (printer_model == 2) {
            int prtLineWidth = settings.getInt("prtLineWidth", 0);
            if (prtLineWidth == 48) printerModelName = this.getResources().getString(R.string.sam4s);
            else printerModelName = this.getResources().getString(R.string.posbank_a10m);
        }
        else if (settings.getInt("printer_model", 0) == 1) {
            printerModelName = this.getResources().getString(R.string.dravalor_lk_te_25);
        }
        else if (settings.getInt("printer_model", 0) == 0) {
            printerModelName = this.getResources().getString(R.string.bixolon_srp_f312);
        }
        else if (settings.getInt("printer_model", 0) == 6) {
            printerModelName = "EPSON";
        }

        String localIpAddress = NetworkUtil.getLocalIpAddress();
        if (localIpAddress != null){
            String[] arrIP = localIpAddress.split("[.]");
            localSubNet = String.format("%s.%s.%s", arrIP[0], arrIP[1], arrIP[2]);
        }
        // Newlines in the WiFi info are replaced with commas so it fits on one line.
        if (orderSystem.getWifiInfo()!= null)
            tvWifiInfo.setText(orderSystem.getWifiInfo().replace("\n", ",  ").concat(",  " + printerModelName ));
        // The clear-slave button is made visible only here, on the main register, and only when a
        // sub register 2 address is stored.
        if (orderSystem.isMainRegi()) {
            if (!TextUtils.isEmpty(orderSystem.getSubRegiIpAddress(2))) btnClearSlave.setVisibility(Button.VISIBLE);
        }

        // On a PC-type device, the regi printer counts as USB unless notUsbPrinter is set. The
        // regi field is then disabled and shows the USB connection state, and its status label is
        // hidden because checkPrinter skips regi in USB mode.
        if (orderSystem.isPcType()) {
            if (!settings.getBoolean("notUsbPrinter")) {
                boolean isConnectedUSB = usbAdapter.isConnectedUSB(SettingsPrinterActivity.this);
                tvCheckRegiStatus.setVisibility(View.GONE);
                etPrinterRegi.setEnabled(false);
                boolean isConnected = isConnectedUSB;
                // Records the current USB connection state in PosApplication.
                PosApplication.getInstance().setConnectedUsbPrinter(isConnected);
                if (isConnected) {
                    etPrinterRegi.setText("USB Printer\u3000正常動作中");
                } else {
                    DialogHelper.showMsgDialog(this, "エラー",
                            "USB Printerが接続されてないので、\nプリンターを再起動するか\nまたはUSBケーブルが接続されているかをご確認下さい。", null);
                    etPrinterRegi.setText("USB Printer\u3000接続されてない。");
                    etPrinterRegi.setTextColor(Color.RED);
                }
            }

            // The radio group reflects the stored mode. onRadioButtonClicked switches the mode and
            // reloads the screen.
            RadioGroup idradiogroup = (RadioGroup)findViewById(R.id.radiogroup_id);
            if (settings.getBoolean("notUsbPrinter")) idradiogroup.check(R.id.radio_lan);
            else idradiogroup.check(R.id.radio_usb);
        }
        else {
            // Non-PC devices hide the USB/LAN selector. When the regi address is non-empty,
            // setting the regi text again also resets storedSubnet to the regi printer's subnet.
            findViewById(R.id.pc_type).setVisibility(View.GONE);
            etPrinterRegi.setText(getIpHostPart(orderSystem.getPrinterById(1).getIpAddress()));
        }

        // A caller that passes "para" as 1 gets a prompt to check the card terminal address.
        int flag = getIntent().getIntExtra("para", 0);
        if (flag == 1) {
            DialogHelper.showMsgDialog(this, "カード端末チェック", "カード端末のIP住所が正しいかをチェックして下さい。", null);
        }
    }

    /**
     * Picks up a cash machine port name from the intent, then repeats the WiFi checks every time
     * the screen resumes.
     */
    public void onResume() {
        super.onResume();


        //Tsurisenkiからのコール
        try {
            Intent intent = getIntent();
            String str = intent.getStringExtra(PORT_NAME_BUNDLE_KEY);
            if (str != null) {
                // Only values starting with "TCP:", compared case-insensitively, replace the cash
                // machine field. Other values are ignored.
                if (str.toUpperCase(Locale.getDefault()).startsWith("TCP:")) {
                    etTsurisenki.setText(str);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // With no device IP there is nothing to compare, so the mismatch check is skipped.
        if (localSubNet.isEmpty()) {
            DialogHelper.showMsgDialog(SettingsPrinterActivity.this, "WiFiチェック", "ルータをチェックして下さい。IPが取得できません。", null);
            return;
        }

        // A subnet mismatch only warns here. Saving still rewrites every address onto localSubNet.
        if (!localSubNet.equals(storedSubnet)) {
            DialogHelper.showMsgDialog(SettingsPrinterActivity.this, "WiFiチェック", "接続したルータをチェックして下さい。\n間違ったWiFiに接続されている可能性があります。", null);
        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Dispatches every button on the screen by view id.
     */
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.btn_cancel) cancel();
        else if (viewid == R.id.btn_goto_main) gomain();
        else if (viewid == R.id.btn_confirm) { //save
            // When the subnets differ, the dialog shows the old and new prefixes, and confirm runs
            // only on OK. Cancel leaves everything unsaved.
            if (!localSubNet.equals(storedSubnet)) {
                DialogHelper.showConfirmDialog(SettingsPrinterActivity.this, "WiFiチェック", "既存のプリンターIPと違います。現在のルータ情報に合わせて修正しますか？\n変更前のIP:" + storedSubnet + ".xx\n変更後のIP:" + localSubNet + ".xx\nプリンターのIPを変更後のIPに修正して下さい。", new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialogInterface) {
                        confirm();
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialogInterface) {

                    }
                });
            } else {
                confirm();
            }
        } else if (viewid == R.id.btn_check_printer) checkPrinter();
        else if (viewid == R.id.btn_clear_slave) clearSlave();
        else if (viewid == R.id.btn_restart) restartApp();
        else if (viewid == R.id.btn_tsurisenki_search) discover();
        else {
            this.getWindow().setSoftInputMode(3);   //Hide virtual keyboard
        }
    }

    /**
     * Shows a notice, then kills the app through PosApplication after OK. The user must start the
     * app again.
     */
    public void restartApp() {
        DialogHelper.showMsgDialog(SettingsPrinterActivity.this, "アプリの強制停止", "アプリを強制停止します。\n停止後には、アプリを再起動して下さい。",
                new DialogHelper.OkCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialogInterface) {
                        //Close Application
                        PosApplication.getInstance().killApp();
                    }
                });
    }

    /**
     * Saves the LAN or USB choice, resets the USB adapter with 0 for LAN or 1 for USB,
     * re-initialises the printers, then restarts this activity with the same intent so onCreate
     * rebuilds the rows for the new mode.
     */
    public void onRadioButtonClicked(View view) {
        int viewid = view.getId();
        if (viewid == R.id.radio_lan) {
            settings.putBoolean("notUsbPrinter",true);

        } else if (viewid == R.id.radio_usb) {
            settings.putBoolean("notUsbPrinter",false);
        }

        //Reinitialize the USB adapter and printers and reload this screen
        PosApplication.getInstance().resetUSBAdapter(settings.getBoolean("notUsbPrinter") ? 0 : 1);
        PosApplication.getInstance().initPrinters();
        finish();
        startActivity(getIntent());
    }

    /**
     * Opens SearchPortActivity. Any exception from starting it is only printed.
     */
    private void discover() {
        try {
            Intent i = new Intent(SettingsPrinterActivity.this, SearchPortActivity.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the sub register data through orderSystem and resets the databaseSyncError flag
     * before reporting success.
     */
    private void clearSlave() {
        orderSystem.clearSubregi();
        settings.putBoolean("databaseSyncError", false);
        DialogHelper.showMsgDialog(this, R.string.btn_clear_slave, R.string.msg_success, null);
    }

    /**
     * Rebuilds full addresses from the fields, validates regi and customer display, and stores
     * addresses and options. It then handles the cash machine, re-initialises the printers, and on
     * a slave register reports this device's IP to the main register. Each early return leaves the
     * steps after it undone.
     */
    private void confirm() {
        //入力した住所を取得 IP Addressの下1byteのみ入力するのもあり
        String regi_ip_addr = etPrinterRegi.getEditableText().toString();
        String drink1_ip_addr = etPrinterDrink1.getEditableText().toString();
        String drink2_ip_addr = etPrinterDrink2.getEditableText().toString();
        String drink3_ip_addr = etPrinterDrink3.getEditableText().toString();
        String food1_ip_addr = etPrinterFood1.getEditableText().toString();
        String food2_ip_addr = etPrinterFood2.getEditableText().toString();
        String food3_ip_addr = etPrinterFood3.getEditableText().toString();
        String food4_ip_addr = etPrinterFood4.getEditableText().toString();
        String customer_display_ip_addr = etCustomerDisplay.getEditableText().toString();
        String mainregi_ip_addr = etMainRegi.getEditableText().toString();
        String cardTerminalIp = etCardDevice.getEditableText().toString();

        if (!regi_ip_addr.isEmpty())   regi_ip_addr = localSubNet + "." + regi_ip_addr;
        if (!drink1_ip_addr.isEmpty()) drink1_ip_addr = localSubNet + "." + drink1_ip_addr;
        if (!drink2_ip_addr.isEmpty()) drink2_ip_addr = localSubNet + "." + drink2_ip_addr;
        if (!drink3_ip_addr.isEmpty()) drink3_ip_addr = localSubNet + "." + drink3_ip_addr;
        if (!food1_ip_addr.isEmpty())  food1_ip_addr = localSubNet + "." + food1_ip_addr;
        if (!food2_ip_addr.isEmpty())  food2_ip_addr = localSubNet + "." + food2_ip_addr;
        if (!food3_ip_addr.isEmpty())  food3_ip_addr = localSubNet + "." + food3_ip_addr;
        if (!food4_ip_addr.isEmpty())  food4_ip_addr = localSubNet + "." + food4_ip_addr;
        if (!customer_display_ip_addr.isEmpty()) customer_display_ip_addr = localSubNet + "." + customer_display_ip_addr;
        if (!mainregi_ip_addr.isEmpty()) mainregi_ip_addr = localSubNet + "." + mainregi_ip_addr;
        if (!cardTerminalIp.isEmpty()) cardTerminalIp = localSubNet + "." + cardTerminalIp;

        // Validation applies only when regi is a LAN printer, and covers only regi and the
        // customer display. A failure here returns before anything is written.
        if (!(orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter"))) { //Is regi address valid
            if (!regi_ip_addr.isEmpty() && !NetworkUtil.isValidIpAddress(regi_ip_addr)) {
                DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_error_invalid_ip_address, null);
                return;
            }
            if (!customer_display_ip_addr.isEmpty() && !NetworkUtil.isValidIpAddress(customer_display_ip_addr)) {
                DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_error_invalid_ip_address, null);
                return;
            }
        }

        // In USB mode the regi address and customer display IP are not written, so their earlier
        // values remain.
        if (!orderSystem.isPcType() || settings.getBoolean("notUsbPrinter")) {    //タブレットの場合
            //LANプリンターの場合
            settings.putString("regiPrinterAddress", regi_ip_addr);
            orderSystem.setPrinterIpAddress(1, regi_ip_addr);
            settings.putString("customerIp", customer_display_ip_addr);
        }
        orderSystem.setPrinterIpAddress(2, drink1_ip_addr);
        orderSystem.setPrinterIpAddress(3, food1_ip_addr);
        orderSystem.setPrinterIpAddress(4, food2_ip_addr);
        orderSystem.setPrinterIpAddress(5, food3_ip_addr);
        orderSystem.setPrinterIpAddress(6, drink2_ip_addr);
        orderSystem.setPrinterIpAddress(7, drink3_ip_addr);
        if (Integer.parseInt(settings.getString("food_printers", "1")) == 4) orderSystem.setPrinterIpAddress(10, food4_ip_addr);

        // Each of the three spinners must have a selected Pair with a numeric value.
        int printHall = Integer.parseInt(((Pair) spPrintHall.getSelectedItem()).getValue());
        int printHallMenu = Integer.parseInt(((Pair) spPrintHallMenu.getSelectedItem()).getValue());
        int printReceipt = Integer.parseInt(((Pair) spPrintReceipt.getSelectedItem()).getValue());
        settings.putInt("printHall", printHall);
        settings.putInt("printHallMenu", printHallMenu);
        settings.putInt("printReceipt", printReceipt);

        //Main regi
        settings.putString("mainRegiIp", mainregi_ip_addr);

        //Card terminal
        settings.putString("cardTermIp", cardTerminalIp);

        //グループ別設定の場合
        if (tableGroupSize > 1 && spPrintGroupA.getSelectedItem() != null) {
            settings.putString("printGroup1", ((Pair) spPrintGroupA.getSelectedItem()).getValue());
            settings.putString("printGroup2", ((Pair) spPrintGroupB.getSelectedItem()).getValue());
            settings.putString("printGroup3", ((Pair) spPrintGroupC.getSelectedItem()).getValue());
            settings.putString("printGroup4", ((Pair) spPrintGroupD.getSelectedItem()).getValue());
            settings.putString("printGroup5", ((Pair) spPrintGroupE.getSelectedItem()).getValue());
        }
        //Print ticket
        settings.putBoolean("printTicketFromRegi", chkPrintTicketFromRegi.isChecked());
        settings.putBoolean("printTicketFromHandy", chkPrintTicketFromHandy.isChecked());

        int autoCashDrawer = settings.getInt("autoCashDrawer", 0);
        // If this address is invalid, the method returns after the addresses and options above are
        // already stored. initPrinters, the slave notification and the success dialog then do not
        // run.
        if (autoCashDrawer == 1 || autoCashDrawer == 2) {
            String tsurisenki_address = etTsurisenki.getEditableText().toString();
            if (!tsurisenki_address.isEmpty() && !NetworkUtil.isValidIpAddress(tsurisenki_address)) {
                DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_error_invalid_ip_address, null);
                return;
            }
            settings.putString("tsurisenkiIp", tsurisenki_address);
            //Activate Tsurisenki
            if (!PosApplication.getInstance().isInitTsurisenki()) {
                mProgress = ProgressDialog.show(this, null, "自動釣銭機接続中", true);
                PosApplication.getInstance().initTsurisenki();
                mProgress.dismiss();
            }
        }

        //Initialize printers
        PosApplication.getInstance().initPrinters();

        int regi_no = settings.getInt("regiNumber", 0);
        // A slave sends a SEND_SUB_REGI_IP message with its own IP and register number to the
        // stored main regi address. An empty main regi address shows an error and returns before
        // setprintHallMenu and the success dialog.
        if (!orderSystem.isMainRegi()) {      //Slave
            try {
                Log.d(TAG, "makeSendSubRegiIpAddress");
                JSONObject json = new JSONObject();
                json.put("cmd_id", RequestMessage.SEND_SUB_REGI_IP);
                String main_regi_ip = settings.getString("mainRegiIp", "");
                if (main_regi_ip.isEmpty()) {
                    DialogHelper.showMsgDialog(this, this.getResources().getString(R.string.title_error), this.getResources().getString(R.string.msg_main_ip_check), null);
                    return;
                }
                json.put("to_address", main_regi_ip);
                json.put("ip_address", NetworkUtil.getLocalIpAddress());
                json.put("regi_no", regi_no);
                json.put("accountable", false);

                // A send failure is reported through syncErrorMessageDisplay. A successful
                // response is ignored.
                SendDataClient.send(RequestMessage.SEND_SUB_REGI_IP, json, new RioClient.Listener<EmptyResponse>() {
                    @Override
                    public void onFailed(RioException e) {
                        syncErrorMessageDisplay();
                    }

                    @Override
                    public void onSucceeded(EmptyResponse response) throws RioException{}
                });
            } catch (JSONException e) {
                // A JSON build failure is reported the same way as a send failure.
                e.printStackTrace();
                syncErrorMessageDisplay();
            }
        }

        // Reached on every path that did not return early, followed by the success message.
        orderSystem.setprintHallMenu();

        DialogHelper.showMsgDialog(SettingsPrinterActivity.this, R.string.btn_confirm, R.string.msg_success_set_printer, null);
    }

    private void syncErrorMessageDisplay() {
        // The sync failure dialog appears only when orderSystem reports a slave register.
        if (orderSystem.isSlaveRegi())
            DialogHelper.showMsgDialog(SettingsPrinterActivity.this, R.string.sync_fail, R.string.msg_sync_fail, null);
    }

    private void cancel() {
        // Closes the screen without saving.
        finish();
    }

    private void gomain() {
        // CLEAR_TOP brings the main screen forward and removes the activities stacked above it.
        startActivity(new Intent(SettingsPrinterActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Builds full addresses the same way as confirm, but only probes them and saves nothing. The
     * results are shown in the status labels.
     */
    private void checkPrinter() {
        //入力した住所を取得 IP Addressの下1byteのみ入力するのもあり
        String regi_ip_addr = etPrinterRegi.getEditableText().toString();
        String drink1_ip_addr = etPrinterDrink1.getEditableText().toString();
        String drink2_ip_addr = etPrinterDrink2.getEditableText().toString();
        String drink3_ip_addr = etPrinterDrink3.getEditableText().toString();
        String food1_ip_addr = etPrinterFood1.getEditableText().toString();
        String food2_ip_addr = etPrinterFood2.getEditableText().toString();
        String food3_ip_addr = etPrinterFood3.getEditableText().toString();
        String food4_ip_addr = etPrinterFood4.getEditableText().toString();
        String customer_display_ip_addr = etCustomerDisplay.getEditableText().toString();
        String mainregi_ip_addr = etMainRegi.getEditableText().toString();
        String cardTermIp = etCardDevice.getEditableText().toString();

        if (!regi_ip_addr.isEmpty())   regi_ip_addr = localSubNet + "." + regi_ip_addr;
        if (!drink1_ip_addr.isEmpty()) drink1_ip_addr = localSubNet + "." + drink1_ip_addr;
        if (!drink2_ip_addr.isEmpty()) drink2_ip_addr = localSubNet + "." + drink2_ip_addr;
        if (!drink3_ip_addr.isEmpty()) drink3_ip_addr = localSubNet + "." + drink3_ip_addr;
        if (!food1_ip_addr.isEmpty())  food1_ip_addr = localSubNet + "." + food1_ip_addr;
        if (!food2_ip_addr.isEmpty())  food2_ip_addr = localSubNet + "." + food2_ip_addr;
        if (!food3_ip_addr.isEmpty())  food3_ip_addr = localSubNet + "." + food3_ip_addr;
        if (!food4_ip_addr.isEmpty())  food4_ip_addr = localSubNet + "." + food4_ip_addr;
        if (!customer_display_ip_addr.isEmpty()) customer_display_ip_addr = localSubNet + "." + customer_display_ip_addr;
        if (!mainregi_ip_addr.isEmpty()) mainregi_ip_addr = localSubNet + "." + mainregi_ip_addr;
        if (!cardTermIp.isEmpty()) cardTermIp = localSubNet + "." + cardTermIp;

        // tvResult and ipAddress are parallel arrays of 11 entries, so a label and its address
        // share an index.
        TextView[] tvResult = {tvCheckRegiStatus, tvCheckDrink1Status, tvCheckDrink2Status, tvCheckDrink3Status, tvCheckFood1Status, tvCheckFood2Status,
                tvCheckFood3Status, tvCheckFood4Status, tvCustomerDisplayStatus, tvMainRegiStatus, tvCardDeviceStatus};
        String[] ipAddress = {regi_ip_addr, drink1_ip_addr, drink2_ip_addr, drink3_ip_addr, food1_ip_addr, food2_ip_addr,
                food3_ip_addr, food4_ip_addr, customer_display_ip_addr, mainregi_ip_addr, cardTermIp};
        // The USB-mode arrays drop regi and the customer display, leaving 9 parallel entries.
        TextView[] tvResultAuto = {tvCheckDrink1Status, tvCheckDrink2Status, tvCheckDrink3Status, tvCheckFood1Status, tvCheckFood2Status,
                tvCheckFood3Status, tvCheckFood4Status, tvMainRegiStatus, tvCardDeviceStatus};
        String[] ipAddressAuto = {drink1_ip_addr, drink2_ip_addr, drink3_ip_addr, food1_ip_addr, food2_ip_addr,
                food3_ip_addr, food4_ip_addr, mainregi_ip_addr, cardTermIp};

        clearCheckResult();
        // In USB mode the regi printer is not on the network, so the reduced arrays are probed.
        if (orderSystem.isPcType() && !settings.getBoolean("notUsbPrinter")) {        //USBプリンターの場合
            // The task starts only when the device has an IP.
            if (CheckWifiAddress(ipAddressAuto))
                new CheckPrinterTask(tvResultAuto, ipAddressAuto).execute(); //networkステータスの入力チェック
        } else {
            if (CheckWifiAddress(ipAddress))
                new CheckPrinterTask(tvResult, ipAddress).execute(); //networkステータスの入力チェック
        }
    }

    /**
     * Clears the text of all 11 status labels and sets their backgrounds to the neutral status
     * colour before a new check.
     */
    private void clearCheckResult() {
        tvCheckRegiStatus.setText("");
        tvCheckDrink1Status.setText("");
        tvCheckDrink2Status.setText("");
        tvCheckDrink3Status.setText("");
        tvCheckFood1Status.setText("");
        tvCheckFood2Status.setText("");
        tvCheckFood3Status.setText("");
        tvCheckFood4Status.setText("");

        int color = this.getResources().getColor(R.color.statusbackground);
        tvCheckRegiStatus.setBackgroundColor(color);
        tvCheckDrink1Status.setBackgroundColor(color);
        tvCheckDrink2Status.setBackgroundColor(color);
        tvCheckDrink3Status.setBackgroundColor(color);
        tvCheckFood1Status.setBackgroundColor(color);
        tvCheckFood2Status.setBackgroundColor(color);
        tvCheckFood3Status.setBackgroundColor(color);
        tvCheckFood4Status.setBackgroundColor(color);

        tvCustomerDisplayStatus.setText("");
        tvCustomerDisplayStatus.setBackgroundColor(color);

        tvMainRegiStatus.setText("");
        tvMainRegiStatus.setBackgroundColor(color);

        tvCardDeviceStatus.setText("");
        tvCardDeviceStatus.setBackgroundColor(color);

    }

    /**
     * Shows the WiFi dialog and returns false when the device has no IP. Otherwise it returns
     * true.
     */
    private boolean CheckWifiAddress(String[] ipAddress) {
        String address = NetworkUtil.getLocalIpAddress();
        if (address == null){
            DialogHelper.showMsgDialog(SettingsPrinterActivity.this, "WiFiチェック", "ルータをチェックして下さい。IPが取得できません。", null);
            return false;
        }else
            return true;
    }

    String getIpHostPart (String address) {
        if (address == null) return "";
        if (address.isEmpty()) return "";

        String[] arrIP = address.split("[.]");
        storedSubnet = String.format("%s.%s.%s", arrIP[0], arrIP[1], arrIP[2]);
        return arrIP[arrIP.length - 1];
    }

    /**
     * Probes each address off the UI thread and writes success or failure into the label at the
     * same index.
     */
    private class CheckPrinterTask extends AsyncTask<Void, Void, Boolean[]> {
        TextView[] tvResult;
        String[] ipAddress;

        /**
         * Both arrays must have the same length and matching order.
         */
        public CheckPrinterTask(TextView[] _tvResult, String[] _ipAddress) {
            tvResult = _tvResult;
            ipAddress = _ipAddress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog shows before the background work starts and is dismissed in
            // onPostExecute.
            showProgressDialog(R.string.msg_checking_printer);
        }

        @Override
        protected void onPostExecute(Boolean[] msg) {
            super.onPostExecute(msg);
            dismissProgressDialog();

            String strSuccess = getResources().getString(R.string.msg_success);
            String strFail = getResources().getString(R.string.msg_fail);

            // msg has one entry per address, so index i also selects the matching label.
            for (int i = 0; i < msg.length; i ++) {
                Boolean res = msg[i];
                // A null entry means the address was empty. The label is left blank, with the
                // background clearCheckResult gave it.
                if (res == null) {
                    tvResult[i].setText("");
                    continue;
                }

                if (res) {
                    tvResult[i].setTextColor(getResources().getColor(R.color.black));
                    tvResult[i].setBackgroundColor(getResources().getColor(R.color.statusbackground));
                    tvResult[i].setText(strSuccess);
                }
                else {
                    tvResult[i].setTextColor(getResources().getColor(R.color.primary_text_color_inverse));
                    tvResult[i].setBackgroundColor(getResources().getColor(R.color.red));
                    tvResult[i].setText(strFail);
                }
            }
        }

        @Override
        protected Boolean[] doInBackground(Void... voids) {
            // Entries default to null, and that value is kept for skipped addresses.
            Boolean[] result = new Boolean[ipAddress.length];
            for(int i=0; i<ipAddress.length; i++) {
                Log.d(TAG, "i==>" + i + ", IP_Address ==> " + ipAddress[i]);
                // An empty address yields null, so it is shown as blank rather than as a failure.
                if (ipAddress[i] == null || ipAddress[i].isEmpty()) {
                    result[i] = null;
                    continue;
                }

                boolean isOnline = true;
                // The customer display, main regi and card terminal are not printers, so they are checked by ping instead of the printer port
                if(tvResult[i] == tvCustomerDisplayStatus || tvResult[i] == tvMainRegiStatus || tvResult[i] == tvCardDeviceStatus){
                    try {
                        if (NetworkUtil.ping(ipAddress[i])) {
                            Log.d(TAG, "i==>" + i + ", PING SUCCESS ==");
                        }else{
                            isOnline = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isOnline = false;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        isOnline = false;
                    }
                }else {
                    // A printer counts as online when NetworkUtil.available succeeds on
                    // PRINTER_PORT with a timeout argument of 2000.
                    if (NetworkUtil.available(ipAddress[i], PRINTER_PORT, 2000)) {
                        Log.d(TAG, "i==>" + i + ", NetworkUtil.ping + NetworkUtil.available OK");
                    } else {
                        isOnline = false;
                        Log.d(TAG, "i==>" + i + ", NG ==");
                    }
                }
                // Any exception or negative result above leaves isOnline false.
                result[i] = isOnline;
            }
            return result;
        }
    }
}
