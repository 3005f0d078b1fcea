/*
 * Wraps the inflated activity_settings_regi_info layout in an object whose fields point straight
 * at its 31 bound views: three Buttons, one Spinner, nineteen Switches, one TableRow and seven
 * TextViews. Callers either inflate the layout through one of the two inflate overloads, which
 * both end in bind, or call bind on a view tree they already hold. Bind looks up each id once, in
 * a fixed order, and builds the object only when every lookup succeeds. Otherwise it fails on the
 * first id not found. The object only holds references and never reads or changes the state of the
 * views.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivitySettingsRegiInfoBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot; it is the same view object that was given to bind,
   * cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Button btnGotoMain;

  /**
   * The only control here that is neither a Button nor a Switch; nothing in this class sets its
   * adapter or selection.
   */
  @NonNull
  public final Spinner spinnerRegiNo;

  /**
   * First of nineteen Switch fields; like every field here it is final and set once, and the
   * binding never reads or changes its checked state.
   */
  @NonNull
  public final Switch swBackupReceipt;

  @NonNull
  public final Switch swCasherSelect;

  @NonNull
  public final Switch swCreditCard;

  @NonNull
  public final Switch swDirectPayment;

  @NonNull
  public final Switch swDrawerCardClose;

  @NonNull
  public final Switch swDrawerOpen;

  @NonNull
  public final Switch swDrawerPreOpen;

  @NonNull
  public final Switch swEveryTicket;

  @NonNull
  public final Switch swFixedQrcode;

  @NonNull
  public final Switch swFreeMenuPrint;

  @NonNull
  public final Switch swGiftChange;

  @NonNull
  public final Switch swLimitTimeCancel;

  @NonNull
  public final Switch swManNumberClear;

  @NonNull
  public final Switch swNotStaffCall;

  @NonNull
  public final Switch swNotemptyTable;

  @NonNull
  public final Switch swOtoosiOrder;

  @NonNull
  public final Switch swReceiptDelete;

  @NonNull
  public final Switch swTableDelete;

  @NonNull
  public final Switch swUriageDisplay;

  /**
   * The only field typed as a row container; as with every field, the view under this id must be a
   * TableRow or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TableRow trFixedQrcode;

  @NonNull
  public final TextView tvEveryTicket;

  @NonNull
  public final TextView tvFractionDiscount;

  @NonNull
  public final TextView tvNotStaffCall;

  @NonNull
  public final TextView tvShopName;

  @NonNull
  public final TextView tvShopNo;

  @NonNull
  public final TextView tvTaxInfo;

  @NonNull
  public final TextView tvTaxText;

  /**
   * Takes the root and then the 31 views in the same order that bind passes them. Most parameters
   * share a type (nineteen are Switch), so swapping two arguments would still compile but would
   * point fields at the wrong views.
   */
  private ActivitySettingsRegiInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull Button btnGotoMain, @NonNull Spinner spinnerRegiNo,
      @NonNull Switch swBackupReceipt, @NonNull Switch swCasherSelect, @NonNull Switch swCreditCard,
      @NonNull Switch swDirectPayment, @NonNull Switch swDrawerCardClose,
      @NonNull Switch swDrawerOpen, @NonNull Switch swDrawerPreOpen, @NonNull Switch swEveryTicket,
      @NonNull Switch swFixedQrcode, @NonNull Switch swFreeMenuPrint, @NonNull Switch swGiftChange,
      @NonNull Switch swLimitTimeCancel, @NonNull Switch swManNumberClear,
      @NonNull Switch swNotStaffCall, @NonNull Switch swNotemptyTable,
      @NonNull Switch swOtoosiOrder, @NonNull Switch swReceiptDelete, @NonNull Switch swTableDelete,
      @NonNull Switch swUriageDisplay, @NonNull TableRow trFixedQrcode,
      @NonNull TextView tvEveryTicket, @NonNull TextView tvFractionDiscount,
      @NonNull TextView tvNotStaffCall, @NonNull TextView tvShopName, @NonNull TextView tvShopNo,
      @NonNull TextView tvTaxInfo, @NonNull TextView tvTaxText) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnGotoMain = btnGotoMain;
    this.spinnerRegiNo = spinnerRegiNo;
    this.swBackupReceipt = swBackupReceipt;
    this.swCasherSelect = swCasherSelect;
    this.swCreditCard = swCreditCard;
    this.swDirectPayment = swDirectPayment;
    this.swDrawerCardClose = swDrawerCardClose;
    this.swDrawerOpen = swDrawerOpen;
    this.swDrawerPreOpen = swDrawerPreOpen;
    this.swEveryTicket = swEveryTicket;
    this.swFixedQrcode = swFixedQrcode;
    this.swFreeMenuPrint = swFreeMenuPrint;
    this.swGiftChange = swGiftChange;
    this.swLimitTimeCancel = swLimitTimeCancel;
    this.swManNumberClear = swManNumberClear;
    this.swNotStaffCall = swNotStaffCall;
    this.swNotemptyTable = swNotemptyTable;
    this.swOtoosiOrder = swOtoosiOrder;
    this.swReceiptDelete = swReceiptDelete;
    this.swTableDelete = swTableDelete;
    this.swUriageDisplay = swUriageDisplay;
    this.trFixedQrcode = trFixedQrcode;
    this.tvEveryTicket = tvEveryTicket;
    this.tvFractionDiscount = tvFractionDiscount;
    this.tvNotStaffCall = tvNotStaffCall;
    this.tvShopName = tvShopName;
    this.tvShopNo = tvShopNo;
    this.tvTaxInfo = tvTaxInfo;
    this.tvTaxText = tvTaxText;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, so callers can use LinearLayout
   * methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivitySettingsRegiInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with the real parent but attach false lets the inflater build layout params for that
   * parent. The add happens separately because with attach true the inflater would return the
   * parent rather than the layout root that bind needs. When attachToParent is true, parent must
   * be non-null because addView is called on it.
   */
  @NonNull
  public static ActivitySettingsRegiInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_regi_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after any attach, so if a view is missing, the root has already been added to
    // parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Resolves every id under rootView in a fixed order and returns the binding, or throws
   * NullPointerException naming the first id not found. Lookups go through
   * ViewBindings.findChildViewById, which searches the children of rootView, not rootView itself.
   */
  @NonNull
  public static ActivitySettingsRegiInfoBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below. A normal
    // pass returns from inside the block, so the code after it runs only on failure.
    missingId: {
      // Each id is stored before its lookup so that, after a break, id still names the view that
      // was not found.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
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

      id = R.id.spinner_regi_no;
      Spinner spinnerRegiNo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRegiNo == null) {
        break missingId;
      }

      id = R.id.sw_backup_receipt;
      Switch swBackupReceipt = ViewBindings.findChildViewById(rootView, id);
      if (swBackupReceipt == null) {
        break missingId;
      }

      id = R.id.sw_casher_select;
      Switch swCasherSelect = ViewBindings.findChildViewById(rootView, id);
      if (swCasherSelect == null) {
        break missingId;
      }

      id = R.id.sw_credit_card;
      Switch swCreditCard = ViewBindings.findChildViewById(rootView, id);
      if (swCreditCard == null) {
        break missingId;
      }

      id = R.id.sw_direct_payment;
      Switch swDirectPayment = ViewBindings.findChildViewById(rootView, id);
      if (swDirectPayment == null) {
        break missingId;
      }

      id = R.id.sw_drawer_card_close;
      Switch swDrawerCardClose = ViewBindings.findChildViewById(rootView, id);
      if (swDrawerCardClose == null) {
        break missingId;
      }

      id = R.id.sw_drawer_open;
      Switch swDrawerOpen = ViewBindings.findChildViewById(rootView, id);
      if (swDrawerOpen == null) {
        break missingId;
      }

      id = R.id.sw_drawer_pre_open;
      Switch swDrawerPreOpen = ViewBindings.findChildViewById(rootView, id);
      if (swDrawerPreOpen == null) {
        break missingId;
      }

      id = R.id.sw_every_ticket;
      Switch swEveryTicket = ViewBindings.findChildViewById(rootView, id);
      if (swEveryTicket == null) {
        break missingId;
      }

      id = R.id.sw_fixed_qrcode;
      Switch swFixedQrcode = ViewBindings.findChildViewById(rootView, id);
      if (swFixedQrcode == null) {
        break missingId;
      }

      id = R.id.sw_free_menu_print;
      Switch swFreeMenuPrint = ViewBindings.findChildViewById(rootView, id);
      if (swFreeMenuPrint == null) {
        break missingId;
      }

      id = R.id.sw_gift_change;
      Switch swGiftChange = ViewBindings.findChildViewById(rootView, id);
      if (swGiftChange == null) {
        break missingId;
      }

      id = R.id.sw_limit_time_cancel;
      Switch swLimitTimeCancel = ViewBindings.findChildViewById(rootView, id);
      if (swLimitTimeCancel == null) {
        break missingId;
      }

      id = R.id.sw_man_number_clear;
      Switch swManNumberClear = ViewBindings.findChildViewById(rootView, id);
      if (swManNumberClear == null) {
        break missingId;
      }

      id = R.id.sw_not_staff_call;
      Switch swNotStaffCall = ViewBindings.findChildViewById(rootView, id);
      if (swNotStaffCall == null) {
        break missingId;
      }

      id = R.id.sw_notempty_table;
      Switch swNotemptyTable = ViewBindings.findChildViewById(rootView, id);
      if (swNotemptyTable == null) {
        break missingId;
      }

      id = R.id.sw_otoosi_order;
      Switch swOtoosiOrder = ViewBindings.findChildViewById(rootView, id);
      if (swOtoosiOrder == null) {
        break missingId;
      }

      id = R.id.sw_receipt_delete;
      Switch swReceiptDelete = ViewBindings.findChildViewById(rootView, id);
      if (swReceiptDelete == null) {
        break missingId;
      }

      id = R.id.sw_table_delete;
      Switch swTableDelete = ViewBindings.findChildViewById(rootView, id);
      if (swTableDelete == null) {
        break missingId;
      }

      // Lookup order decides which id is reported. If both sw_uriage_display and tv_tax_text were
      // absent, the message would name only sw_uriage_display, since the first break ends the
      // search.
      id = R.id.sw_uriage_display;
      Switch swUriageDisplay = ViewBindings.findChildViewById(rootView, id);
      if (swUriageDisplay == null) {
        break missingId;
      }

      id = R.id.tr_fixed_qrcode;
      TableRow trFixedQrcode = ViewBindings.findChildViewById(rootView, id);
      if (trFixedQrcode == null) {
        break missingId;
      }

      id = R.id.tv_every_ticket;
      TextView tvEveryTicket = ViewBindings.findChildViewById(rootView, id);
      if (tvEveryTicket == null) {
        break missingId;
      }

      id = R.id.tv_fraction_discount;
      TextView tvFractionDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvFractionDiscount == null) {
        break missingId;
      }

      id = R.id.tv_not_staff_call;
      TextView tvNotStaffCall = ViewBindings.findChildViewById(rootView, id);
      if (tvNotStaffCall == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      id = R.id.tv_shop_no;
      TextView tvShopNo = ViewBindings.findChildViewById(rootView, id);
      if (tvShopNo == null) {
        break missingId;
      }

      id = R.id.tv_tax_info;
      TextView tvTaxInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxInfo == null) {
        break missingId;
      }

      id = R.id.tv_tax_text;
      TextView tvTaxText = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxText == null) {
        break missingId;
      }

      // Reached only when all 31 lookups returned a view. The cast requires the layout root to be
      // a LinearLayout; any other root type throws ClassCastException here, even though every
      // child was found.
      return new ActivitySettingsRegiInfoBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          btnGotoMain, spinnerRegiNo, swBackupReceipt, swCasherSelect, swCreditCard,
          swDirectPayment, swDrawerCardClose, swDrawerOpen, swDrawerPreOpen, swEveryTicket,
          swFixedQrcode, swFreeMenuPrint, swGiftChange, swLimitTimeCancel, swManNumberClear,
          swNotStaffCall, swNotemptyTable, swOtoosiOrder, swReceiptDelete, swTableDelete,
          swUriageDisplay, trFixedQrcode, tvEveryTicket, tvFractionDiscount, tvNotStaffCall,
          tvShopName, tvShopNo, tvTaxInfo, tvTaxText);
    }
    // Converts the numeric id of the failed lookup into its package:type/entry resource name, so
    // the message shows the layout id, such as tv_shop_no, rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
