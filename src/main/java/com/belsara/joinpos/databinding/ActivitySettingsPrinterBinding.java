/*
 * Holds one typed, final reference to each view with an id in the activity_settings_printer
 * layout, so callers reach those views through fields instead of repeated lookups. Callers start
 * with inflate, which builds the view tree from the layout resource and hands its root to bind, or
 * they call bind directly when the tree already exists. bind looks up every id beneath the root in
 * a fixed order and stops at the first one that is absent, turning it into a NullPointerException
 * that names the id. bind calls the private constructor only when every lookup succeeds, so an
 * instance never holds a null field. The root itself must be a LinearLayout and is returned by
 * getRoot.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * View binding for the layout {@code activity_settings_printer}.
 */
@SuppressWarnings("unused")
public final class ActivitySettingsPrinterBinding implements ViewBinding {
  /**
   * The view passed to bind, stored after a cast to LinearLayout. It is kept private and exposed
   * only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field from here down is public and final. Each is assigned once in the constructor from
   * a lookup that bind has already checked for null, so callers can use the fields without null
   * checks. The seven buttons come first.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCheckPrinter;

  @NonNull
  public final Button btnClearSlave;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnRestart;

  @NonNull
  public final Button btnTsurisenkiSearch;

  /**
   * Both check boxes are looked up with the CheckBox type. A view with one of these ids but a
   * different type makes bind fail with ClassCastException; the field is never left holding the
   * wrong type.
   */
  @NonNull
  public final CheckBox chkPrintTicketFromHandy;

  @NonNull
  public final CheckBox chkPrintTicketFromRegi;

  /**
   * Each EditText field from here to etTsurisenki is found by its own id. The numbered drink and
   * food fields are separate fields, not an array, so code that handles all of them must name each
   * one.
   */
  @NonNull
  public final EditText etCardDevice;

  @NonNull
  public final EditText etCustomerDisplay;

  @NonNull
  public final EditText etMainRegi;

  @NonNull
  public final EditText etPrinterDrink1;

  @NonNull
  public final EditText etPrinterDrink2;

  @NonNull
  public final EditText etPrinterDrink3;

  @NonNull
  public final EditText etPrinterDrink4;

  @NonNull
  public final EditText etPrinterFood1;

  @NonNull
  public final EditText etPrinterFood2;

  @NonNull
  public final EditText etPrinterFood3;

  @NonNull
  public final EditText etPrinterFood4;

  @NonNull
  public final EditText etPrinterRegi;

  @NonNull
  public final EditText etTsurisenki;

  /**
   * This field shares the et prefix with the EditText fields but is declared and looked up as a
   * TextView, so only TextView methods are available through it.
   */
  @NonNull
  public final TextView etWifiInfo;

  /**
   * These LinearLayout containers are found by id. They are distinct from rootView, which is also
   * a LinearLayout but is not looked up by id.
   */
  @NonNull
  public final LinearLayout llGroupSetting;

  @NonNull
  public final LinearLayout llPrintGroupA;

  @NonNull
  public final LinearLayout llPrintGroupB;

  @NonNull
  public final LinearLayout llPrintGroupC;

  @NonNull
  public final LinearLayout llPrintGroupD;

  @NonNull
  public final LinearLayout llPrintGroupE;

  /**
   * Also a LinearLayout, found by id in the same way as the group layouts above.
   */
  @NonNull
  public final LinearLayout pcType;

  /**
   * The two radio buttons and the RadioGroup are separate fields. bind checks for each one on its
   * own, wherever the buttons sit in the layout.
   */
  @NonNull
  public final RadioButton radioLan;

  @NonNull
  public final RadioButton radioUsb;

  @NonNull
  public final RadioGroup radiogroupId;

  /**
   * There are eight spinners in total: five group spinners, A to E, named like the five group
   * layouts above, plus the hall, hall menu and receipt spinners.
   */
  @NonNull
  public final Spinner spinnerPrintGroupA;

  @NonNull
  public final Spinner spinnerPrintGroupB;

  @NonNull
  public final Spinner spinnerPrintGroupC;

  @NonNull
  public final Spinner spinnerPrintGroupD;

  @NonNull
  public final Spinner spinnerPrintGroupE;

  @NonNull
  public final Spinner spinnerPrintHall;

  @NonNull
  public final Spinner spinnerPrintHallMenu;

  @NonNull
  public final Spinner spinnerPrintReceipt;

  /**
   * There are four TableRow fields. Each refers to the row view itself, not to a control inside
   * it.
   */
  @NonNull
  public final TableRow tableCardDevice;

  @NonNull
  public final TableRow tableMainRegi;

  @NonNull
  public final TableRow trAutodrawer;

  @NonNull
  public final TableRow trPrinter4;

  /**
   * The remaining fifteen fields are plain TextViews. Each is found by an id whose name is the
   * field name in snake case.
   */
  @NonNull
  public final TextView tvCardDeviceStatus;

  @NonNull
  public final TextView tvCustomerDisplayStatus;

  @NonNull
  public final TextView tvCustomerDisplaySub;

  @NonNull
  public final TextView tvMainRegiStatus;

  @NonNull
  public final TextView tvPrinterDrink1Status;

  @NonNull
  public final TextView tvPrinterDrink2Status;

  @NonNull
  public final TextView tvPrinterDrink3Status;

  @NonNull
  public final TextView tvPrinterDrink4Status;

  @NonNull
  public final TextView tvPrinterFood1Status;

  @NonNull
  public final TextView tvPrinterFood2Status;

  @NonNull
  public final TextView tvPrinterFood3Status;

  @NonNull
  public final TextView tvPrinterFood4Status;

  @NonNull
  public final TextView tvPrinterRegiStatus;

  @NonNull
  public final TextView tvPrinterRegiSub;

  @NonNull
  public final TextView tvTsurisenkiStatus;

  /**
   * The constructor is private, so bind is the only way to get an instance. It takes the root plus
   * one argument per field. Arguments match by position only, and many share a type. Swapping two
   * EditText or TextView arguments, here or in the call at the end of bind, still compiles but
   * wires fields to the wrong views. The parameter order must stay identical to that call.
   */
  private ActivitySettingsPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnCheckPrinter, @NonNull Button btnClearSlave, @NonNull Button btnConfirm,
      @NonNull Button btnGotoMain, @NonNull Button btnRestart, @NonNull Button btnTsurisenkiSearch,
      @NonNull CheckBox chkPrintTicketFromHandy, @NonNull CheckBox chkPrintTicketFromRegi,
      @NonNull EditText etCardDevice, @NonNull EditText etCustomerDisplay,
      @NonNull EditText etMainRegi, @NonNull EditText etPrinterDrink1,
      @NonNull EditText etPrinterDrink2, @NonNull EditText etPrinterDrink3,
      @NonNull EditText etPrinterDrink4, @NonNull EditText etPrinterFood1,
      @NonNull EditText etPrinterFood2, @NonNull EditText etPrinterFood3,
      @NonNull EditText etPrinterFood4, @NonNull EditText etPrinterRegi,
      @NonNull EditText etTsurisenki, @NonNull TextView etWifiInfo,
      @NonNull LinearLayout llGroupSetting, @NonNull LinearLayout llPrintGroupA,
      @NonNull LinearLayout llPrintGroupB, @NonNull LinearLayout llPrintGroupC,
      @NonNull LinearLayout llPrintGroupD, @NonNull LinearLayout llPrintGroupE,
      @NonNull LinearLayout pcType, @NonNull RadioButton radioLan, @NonNull RadioButton radioUsb,
      @NonNull RadioGroup radiogroupId, @NonNull Spinner spinnerPrintGroupA,
      @NonNull Spinner spinnerPrintGroupB, @NonNull Spinner spinnerPrintGroupC,
      @NonNull Spinner spinnerPrintGroupD, @NonNull Spinner spinnerPrintGroupE,
      @NonNull Spinner spinnerPrintHall, @NonNull Spinner spinnerPrintHallMenu,
      @NonNull Spinner spinnerPrintReceipt, @NonNull TableRow tableCardDevice,
      @NonNull TableRow tableMainRegi, @NonNull TableRow trAutodrawer, @NonNull TableRow trPrinter4,
      @NonNull TextView tvCardDeviceStatus, @NonNull TextView tvCustomerDisplayStatus,
      @NonNull TextView tvCustomerDisplaySub, @NonNull TextView tvMainRegiStatus,
      @NonNull TextView tvPrinterDrink1Status, @NonNull TextView tvPrinterDrink2Status,
      @NonNull TextView tvPrinterDrink3Status, @NonNull TextView tvPrinterDrink4Status,
      @NonNull TextView tvPrinterFood1Status, @NonNull TextView tvPrinterFood2Status,
      @NonNull TextView tvPrinterFood3Status, @NonNull TextView tvPrinterFood4Status,
      @NonNull TextView tvPrinterRegiStatus, @NonNull TextView tvPrinterRegiSub,
      @NonNull TextView tvTsurisenkiStatus) {
    // These are plain assignments with no checks. The non-null guarantee comes entirely from bind,
    // which rejects every null lookup before calling this constructor.
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCheckPrinter = btnCheckPrinter;
    this.btnClearSlave = btnClearSlave;
    this.btnConfirm = btnConfirm;
    this.btnGotoMain = btnGotoMain;
    this.btnRestart = btnRestart;
    this.btnTsurisenkiSearch = btnTsurisenkiSearch;
    this.chkPrintTicketFromHandy = chkPrintTicketFromHandy;
    this.chkPrintTicketFromRegi = chkPrintTicketFromRegi;
    this.etCardDevice = etCardDevice;
    this.etCustomerDisplay = etCustomerDisplay;
    this.etMainRegi = etMainRegi;
    this.etPrinterDrink1 = etPrinterDrink1;
    this.etPrinterDrink2 = etPrinterDrink2;
    this.etPrinterDrink3 = etPrinterDrink3;
    this.etPrinterDrink4 = etPrinterDrink4;
    this.etPrinterFood1 = etPrinterFood1;
    this.etPrinterFood2 = etPrinterFood2;
    this.etPrinterFood3 = etPrinterFood3;
    this.etPrinterFood4 = etPrinterFood4;
    this.etPrinterRegi = etPrinterRegi;
    this.etTsurisenki = etTsurisenki;
    this.etWifiInfo = etWifiInfo;
    this.llGroupSetting = llGroupSetting;
    this.llPrintGroupA = llPrintGroupA;
    this.llPrintGroupB = llPrintGroupB;
    this.llPrintGroupC = llPrintGroupC;
    this.llPrintGroupD = llPrintGroupD;
    this.llPrintGroupE = llPrintGroupE;
    this.pcType = pcType;
    this.radioLan = radioLan;
    this.radioUsb = radioUsb;
    this.radiogroupId = radiogroupId;
    this.spinnerPrintGroupA = spinnerPrintGroupA;
    this.spinnerPrintGroupB = spinnerPrintGroupB;
    this.spinnerPrintGroupC = spinnerPrintGroupC;
    this.spinnerPrintGroupD = spinnerPrintGroupD;
    this.spinnerPrintGroupE = spinnerPrintGroupE;
    this.spinnerPrintHall = spinnerPrintHall;
    this.spinnerPrintHallMenu = spinnerPrintHallMenu;
    this.spinnerPrintReceipt = spinnerPrintReceipt;
    this.tableCardDevice = tableCardDevice;
    this.tableMainRegi = tableMainRegi;
    this.trAutodrawer = trAutodrawer;
    this.trPrinter4 = trPrinter4;
    this.tvCardDeviceStatus = tvCardDeviceStatus;
    this.tvCustomerDisplayStatus = tvCustomerDisplayStatus;
    this.tvCustomerDisplaySub = tvCustomerDisplaySub;
    this.tvMainRegiStatus = tvMainRegiStatus;
    this.tvPrinterDrink1Status = tvPrinterDrink1Status;
    this.tvPrinterDrink2Status = tvPrinterDrink2Status;
    this.tvPrinterDrink3Status = tvPrinterDrink3Status;
    this.tvPrinterDrink4Status = tvPrinterDrink4Status;
    this.tvPrinterFood1Status = tvPrinterFood1Status;
    this.tvPrinterFood2Status = tvPrinterFood2Status;
    this.tvPrinterFood3Status = tvPrinterFood3Status;
    this.tvPrinterFood4Status = tvPrinterFood4Status;
    this.tvPrinterRegiStatus = tvPrinterRegiStatus;
    this.tvPrinterRegiSub = tvPrinterRegiSub;
    this.tvTsurisenkiStatus = tvTsurisenkiStatus;
  }

  /**
   * Returns the same LinearLayout on every call. It is the top of the tree that every field lives
   * under, and the view bind searched beneath.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater has no
   * container to build layout parameters from. The root's own layout_ attributes are therefore not
   * turned into LayoutParams until the view is added to a parent.
   */
  @NonNull
  public static ActivitySettingsPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, even when attachToParent is true. The parent is
   * still passed so the root gets LayoutParams suited to it. Attaching is done separately with
   * addView, because an attaching inflate returns the parent, while bind needs the inflated root
   * itself.
   */
  @NonNull
  public static ActivitySettingsPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_printer, parent, false);
    // When attachToParent is true, parent must not be null. With a null parent, this addView call
    // throws NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching. If a view is missing, the root has already been added to
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Works on any existing view tree whose root is a LinearLayout, not only one built by inflate.
   * Each lookup searches the views beneath rootView for the id. The generic result is cast to the
   * declared local type at assignment. So an id that is present on an unexpected view type raises
   * ClassCastException at that line instead of being reported as missing.
   */
  @NonNull
  public static ActivitySettingsPrinterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The labeled block lets a single throw serve every lookup. id is assigned before each lookup,
    // so whichever break fires leaves id naming the view that was not found, and the code after
    // the block reports it. Control never falls off the end of the block, because the block ends
    // in a return.
    missingId: {
      // Lookups run in the same order as the fields, and the first absent id wins. Example:
      // btn_cancel is present, but btn_check_printer and btn_confirm are both missing. The break
      // on the second lookup fires, id holds R.id.btn_check_printer, and btn_confirm is never
      // checked.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_check_printer;
      Button btnCheckPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckPrinter == null) {
        break missingId;
      }

      id = R.id.btn_clear_slave;
      Button btnClearSlave = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSlave == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_restart;
      Button btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_tsurisenki_search;
      Button btnTsurisenkiSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnTsurisenkiSearch == null) {
        break missingId;
      }

      id = R.id.chk_print_ticket_from_handy;
      CheckBox chkPrintTicketFromHandy = ViewBindings.findChildViewById(rootView, id);
      if (chkPrintTicketFromHandy == null) {
        break missingId;
      }

      id = R.id.chk_print_ticket_from_regi;
      CheckBox chkPrintTicketFromRegi = ViewBindings.findChildViewById(rootView, id);
      if (chkPrintTicketFromRegi == null) {
        break missingId;
      }

      id = R.id.et_card_device;
      EditText etCardDevice = ViewBindings.findChildViewById(rootView, id);
      if (etCardDevice == null) {
        break missingId;
      }

      id = R.id.et_customer_display;
      EditText etCustomerDisplay = ViewBindings.findChildViewById(rootView, id);
      if (etCustomerDisplay == null) {
        break missingId;
      }

      id = R.id.et_main_regi;
      EditText etMainRegi = ViewBindings.findChildViewById(rootView, id);
      if (etMainRegi == null) {
        break missingId;
      }

      // The four drink fields and the four food fields below are checked one by one. A layout
      // without et_printer_drink_4 fails binding as a whole, even though the first three drink
      // fields were found.
      id = R.id.et_printer_drink_1;
      EditText etPrinterDrink1 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterDrink1 == null) {
        break missingId;
      }

      id = R.id.et_printer_drink_2;
      EditText etPrinterDrink2 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterDrink2 == null) {
        break missingId;
      }

      id = R.id.et_printer_drink_3;
      EditText etPrinterDrink3 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterDrink3 == null) {
        break missingId;
      }

      id = R.id.et_printer_drink_4;
      EditText etPrinterDrink4 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterDrink4 == null) {
        break missingId;
      }

      id = R.id.et_printer_food_1;
      EditText etPrinterFood1 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterFood1 == null) {
        break missingId;
      }

      id = R.id.et_printer_food_2;
      EditText etPrinterFood2 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterFood2 == null) {
        break missingId;
      }

      id = R.id.et_printer_food_3;
      EditText etPrinterFood3 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterFood3 == null) {
        break missingId;
      }

      id = R.id.et_printer_food_4;
      EditText etPrinterFood4 = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterFood4 == null) {
        break missingId;
      }

      id = R.id.et_printer_regi;
      EditText etPrinterRegi = ViewBindings.findChildViewById(rootView, id);
      if (etPrinterRegi == null) {
        break missingId;
      }

      id = R.id.et_tsurisenki;
      EditText etTsurisenki = ViewBindings.findChildViewById(rootView, id);
      if (etTsurisenki == null) {
        break missingId;
      }

      // Looked up as a TextView, the type of its field. An EditText with this id would also pass,
      // since EditText extends TextView.
      id = R.id.et_wifi_info;
      TextView etWifiInfo = ViewBindings.findChildViewById(rootView, id);
      if (etWifiInfo == null) {
        break missingId;
      }

      id = R.id.ll_group_setting;
      LinearLayout llGroupSetting = ViewBindings.findChildViewById(rootView, id);
      if (llGroupSetting == null) {
        break missingId;
      }

      id = R.id.ll_print_group_a;
      LinearLayout llPrintGroupA = ViewBindings.findChildViewById(rootView, id);
      if (llPrintGroupA == null) {
        break missingId;
      }

      id = R.id.ll_print_group_b;
      LinearLayout llPrintGroupB = ViewBindings.findChildViewById(rootView, id);
      if (llPrintGroupB == null) {
        break missingId;
      }

      id = R.id.ll_print_group_c;
      LinearLayout llPrintGroupC = ViewBindings.findChildViewById(rootView, id);
      if (llPrintGroupC == null) {
        break missingId;
      }

      id = R.id.ll_print_group_d;
      LinearLayout llPrintGroupD = ViewBindings.findChildViewById(rootView, id);
      if (llPrintGroupD == null) {
        break missingId;
      }

      id = R.id.ll_print_group_e;
      LinearLayout llPrintGroupE = ViewBindings.findChildViewById(rootView, id);
      if (llPrintGroupE == null) {
        break missingId;
      }

      id = R.id.pc_type;
      LinearLayout pcType = ViewBindings.findChildViewById(rootView, id);
      if (pcType == null) {
        break missingId;
      }

      // radio_lan and radio_usb are checked before radiogroup_id. When all three are missing, the
      // error names radio_lan.
      id = R.id.radio_lan;
      RadioButton radioLan = ViewBindings.findChildViewById(rootView, id);
      if (radioLan == null) {
        break missingId;
      }

      id = R.id.radio_usb;
      RadioButton radioUsb = ViewBindings.findChildViewById(rootView, id);
      if (radioUsb == null) {
        break missingId;
      }

      id = R.id.radiogroup_id;
      RadioGroup radiogroupId = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupId == null) {
        break missingId;
      }

      // Spinner lookups check only presence and type. Adapters and selections are not touched
      // here.
      id = R.id.spinner_print_group_a;
      Spinner spinnerPrintGroupA = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintGroupA == null) {
        break missingId;
      }

      id = R.id.spinner_print_group_b;
      Spinner spinnerPrintGroupB = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintGroupB == null) {
        break missingId;
      }

      id = R.id.spinner_print_group_c;
      Spinner spinnerPrintGroupC = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintGroupC == null) {
        break missingId;
      }

      id = R.id.spinner_print_group_d;
      Spinner spinnerPrintGroupD = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintGroupD == null) {
        break missingId;
      }

      id = R.id.spinner_print_group_e;
      Spinner spinnerPrintGroupE = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintGroupE == null) {
        break missingId;
      }

      id = R.id.spinner_print_hall;
      Spinner spinnerPrintHall = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintHall == null) {
        break missingId;
      }

      id = R.id.spinner_print_hall_menu;
      Spinner spinnerPrintHallMenu = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintHallMenu == null) {
        break missingId;
      }

      id = R.id.spinner_print_receipt;
      Spinner spinnerPrintReceipt = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrintReceipt == null) {
        break missingId;
      }

      // Rows are bound as TableRow. An id on any other view type fails with ClassCastException at
      // the assignment.
      id = R.id.table_card_device;
      TableRow tableCardDevice = ViewBindings.findChildViewById(rootView, id);
      if (tableCardDevice == null) {
        break missingId;
      }

      id = R.id.table_main_regi;
      TableRow tableMainRegi = ViewBindings.findChildViewById(rootView, id);
      if (tableMainRegi == null) {
        break missingId;
      }

      id = R.id.tr_autodrawer;
      TableRow trAutodrawer = ViewBindings.findChildViewById(rootView, id);
      if (trAutodrawer == null) {
        break missingId;
      }

      id = R.id.tr_printer4;
      TableRow trPrinter4 = ViewBindings.findChildViewById(rootView, id);
      if (trPrinter4 == null) {
        break missingId;
      }

      // The fifteen TextView lookups follow. A missing one here still aborts the whole bind, even
      // though every control above was found.
      id = R.id.tv_card_device_status;
      TextView tvCardDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCardDeviceStatus == null) {
        break missingId;
      }

      id = R.id.tv_customer_display_status;
      TextView tvCustomerDisplayStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerDisplayStatus == null) {
        break missingId;
      }

      id = R.id.tv_customer_display_sub;
      TextView tvCustomerDisplaySub = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerDisplaySub == null) {
        break missingId;
      }

      id = R.id.tv_main_regi_status;
      TextView tvMainRegiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMainRegiStatus == null) {
        break missingId;
      }

      id = R.id.tv_printer_drink_1_status;
      TextView tvPrinterDrink1Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterDrink1Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_drink_2_status;
      TextView tvPrinterDrink2Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterDrink2Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_drink_3_status;
      TextView tvPrinterDrink3Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterDrink3Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_drink_4_status;
      TextView tvPrinterDrink4Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterDrink4Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_food_1_status;
      TextView tvPrinterFood1Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterFood1Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_food_2_status;
      TextView tvPrinterFood2Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterFood2Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_food_3_status;
      TextView tvPrinterFood3Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterFood3Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_food_4_status;
      TextView tvPrinterFood4Status = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterFood4Status == null) {
        break missingId;
      }

      id = R.id.tv_printer_regi_status;
      TextView tvPrinterRegiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterRegiStatus == null) {
        break missingId;
      }

      id = R.id.tv_printer_regi_sub;
      TextView tvPrinterRegiSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPrinterRegiSub == null) {
        break missingId;
      }

      // The last lookup. Getting past it means every id was found.
      id = R.id.tv_tsurisenki_status;
      TextView tvTsurisenkiStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTsurisenkiStatus == null) {
        break missingId;
      }

      // The cast is tried only after all lookups succeed. A root that is not a LinearLayout
      // therefore shows up as ClassCastException here, not as a missing-view error.
      return new ActivitySettingsPrinterBinding((LinearLayout) rootView, btnCancel, btnCheckPrinter,
          btnClearSlave, btnConfirm, btnGotoMain, btnRestart, btnTsurisenkiSearch,
          chkPrintTicketFromHandy, chkPrintTicketFromRegi, etCardDevice, etCustomerDisplay,
          etMainRegi, etPrinterDrink1, etPrinterDrink2, etPrinterDrink3, etPrinterDrink4,
          etPrinterFood1, etPrinterFood2, etPrinterFood3, etPrinterFood4, etPrinterRegi,
          etTsurisenki, etWifiInfo, llGroupSetting, llPrintGroupA, llPrintGroupB, llPrintGroupC,
          llPrintGroupD, llPrintGroupE, pcType, radioLan, radioUsb, radiogroupId,
          spinnerPrintGroupA, spinnerPrintGroupB, spinnerPrintGroupC, spinnerPrintGroupD,
          spinnerPrintGroupE, spinnerPrintHall, spinnerPrintHallMenu, spinnerPrintReceipt,
          tableCardDevice, tableMainRegi, trAutodrawer, trPrinter4, tvCardDeviceStatus,
          tvCustomerDisplayStatus, tvCustomerDisplaySub, tvMainRegiStatus, tvPrinterDrink1Status,
          tvPrinterDrink2Status, tvPrinterDrink3Status, tvPrinterDrink4Status, tvPrinterFood1Status,
          tvPrinterFood2Status, tvPrinterFood3Status, tvPrinterFood4Status, tvPrinterRegiStatus,
          tvPrinterRegiSub, tvTsurisenkiStatus);
    }
    // Reached only through a break. getResourceName gives the full package:type/entry form, so a
    // missing btn_confirm is reported with an id/btn_confirm suffix after the package. The name
    // comes from rootView's Resources. Those Resources must know the id, or getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException rather than returned as null, which keeps
    // the @NonNull contract of bind and both inflate methods. Callers that need to tolerate a
    // missing view must catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
