/*
 * Holds references to the views of the fragment_table_detail_dialog layout: eight Buttons, nine
 * TextViews and one nested LinearLayout under a LinearLayout root. Instances are built by bind,
 * which is called directly or from inflate. bind looks up each child by id in declaration order
 * and stops at the first one that is absent, throwing a NullPointerException whose message carries
 * that id's resource name. When every lookup succeeds, the eighteen child references and the root
 * are stored in final fields. Later changes to the view tree, such as removing a child, are
 * therefore not reflected in the binding.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * Every field is assigned exactly once, in the private constructor, from values that bind has
 * already checked for null.
 */
public final class FragmentTableDetailDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelTable;

  @NonNull
  public final Button btnCleaningComplete;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnCustomerDetail;

  @NonNull
  public final Button btnGroupingCancel;

  @NonNull
  public final Button btnJoiningTable;

  @NonNull
  public final Button btnOrderOrAccount;

  @NonNull
  public final Button btnReserve;

  @NonNull
  public final TextView intime;

  @NonNull
  public final TextView outtime;

  @NonNull
  public final TextView persons;

  @NonNull
  public final TextView personsinsu;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView tableCustomer;

  @NonNull
  public final TextView tableGroup;

  @NonNull
  public final TextView tableInfo;

  /**
   * The lookup is generic, so the LinearLayout type is enforced only by the cast at assignment. A
   * different view class under table_option would fail with ClassCastException inside bind.
   */
  @NonNull
  public final LinearLayout tableOption;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to get an instance is through bind. Its parameter order must match
   * the argument list at the end of bind, because many parameters share a type.
   */
  private FragmentTableDetailDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelTable, @NonNull Button btnCleaningComplete,
      @NonNull Button btnClose, @NonNull Button btnCustomerDetail,
      @NonNull Button btnGroupingCancel, @NonNull Button btnJoiningTable,
      @NonNull Button btnOrderOrAccount, @NonNull Button btnReserve, @NonNull TextView intime,
      @NonNull TextView outtime, @NonNull TextView persons, @NonNull TextView personsinsu,
      @NonNull TextView price, @NonNull TextView tableCustomer, @NonNull TextView tableGroup,
      @NonNull TextView tableInfo, @NonNull LinearLayout tableOption, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancelTable = btnCancelTable;
    this.btnCleaningComplete = btnCleaningComplete;
    this.btnClose = btnClose;
    this.btnCustomerDetail = btnCustomerDetail;
    this.btnGroupingCancel = btnGroupingCancel;
    this.btnJoiningTable = btnJoiningTable;
    this.btnOrderOrAccount = btnOrderOrAccount;
    this.btnReserve = btnReserve;
    this.intime = intime;
    this.outtime = outtime;
    this.persons = persons;
    this.personsinsu = personsinsu;
    this.price = price;
    this.tableCustomer = tableCustomer;
    this.tableGroup = tableGroup;
    this.tableInfo = tableInfo;
    this.tableOption = tableOption;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableDetailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableDetailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so that bind receives this layout's root rather than parent. If
    // attachToParent is true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_table_detail_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView, in the order declared. Because of this order, when several ids
   * are missing the error always names the earliest, starting with btn_cancel_table.
   */
  @NonNull
  public static FragmentTableDetailDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fragment_table_action_dialog uses the same R.id.btn_cancel_table. Each binding searches
      // only its own root, so the two buttons stay distinct objects.
      id = R.id.btn_cancel_table;
      Button btnCancelTable = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTable == null) {
        break missingId;
      }

      id = R.id.btn_cleaning_complete;
      Button btnCleaningComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnCleaningComplete == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_customer_detail;
      Button btnCustomerDetail = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomerDetail == null) {
        break missingId;
      }

      id = R.id.btn_grouping_cancel;
      Button btnGroupingCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupingCancel == null) {
        break missingId;
      }

      id = R.id.btn_joining_table;
      Button btnJoiningTable = ViewBindings.findChildViewById(rootView, id);
      if (btnJoiningTable == null) {
        break missingId;
      }

      id = R.id.btn_order_or_account;
      Button btnOrderOrAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderOrAccount == null) {
        break missingId;
      }

      id = R.id.btn_reserve;
      Button btnReserve = ViewBindings.findChildViewById(rootView, id);
      if (btnReserve == null) {
        break missingId;
      }

      id = R.id.intime;
      TextView intime = ViewBindings.findChildViewById(rootView, id);
      if (intime == null) {
        break missingId;
      }

      id = R.id.outtime;
      TextView outtime = ViewBindings.findChildViewById(rootView, id);
      if (outtime == null) {
        break missingId;
      }

      id = R.id.persons;
      TextView persons = ViewBindings.findChildViewById(rootView, id);
      if (persons == null) {
        break missingId;
      }

      id = R.id.personsinsu;
      TextView personsinsu = ViewBindings.findChildViewById(rootView, id);
      if (personsinsu == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.table_customer;
      TextView tableCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tableCustomer == null) {
        break missingId;
      }

      id = R.id.table_group;
      TextView tableGroup = ViewBindings.findChildViewById(rootView, id);
      if (tableGroup == null) {
        break missingId;
      }

      id = R.id.table_info;
      TextView tableInfo = ViewBindings.findChildViewById(rootView, id);
      if (tableInfo == null) {
        break missingId;
      }

      id = R.id.table_option;
      LinearLayout tableOption = ViewBindings.findChildViewById(rootView, id);
      if (tableOption == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout. This check happens only after
      // all eighteen lookups succeed.
      return new FragmentTableDetailDialogBinding((LinearLayout) rootView, btnCancelTable,
          btnCleaningComplete, btnClose, btnCustomerDetail, btnGroupingCancel, btnJoiningTable,
          btnOrderOrAccount, btnReserve, intime, outtime, persons, personsinsu, price, tableCustomer,
          tableGroup, tableInfo, tableOption, title);
    }
    // id holds the last id tried, which is the one that was null. getResourceName gives its
    // readable name for the message, and throws Resources.NotFoundException itself if the id is
    // unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
