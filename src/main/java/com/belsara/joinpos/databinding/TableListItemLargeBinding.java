/*
 * Wraps one inflated table_list_item_large layout and exposes its eleven required child views as
 * final typed fields. The views have the same IDs and types as in the smaller list item. Both
 * inflate overloads build the tree and then defer to bind. bind looks up each child in a set order
 * and throws a NullPointerException for the first ID it cannot find. Instances come only from bind
 * and never change after they are built.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class TableListItemLargeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView intime;

  @NonNull
  public final ImageView ivCoupon;

  @NonNull
  public final ImageView ivSelfOrder;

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
  public final TextView tableNumber;

  @NonNull
  public final LinearLayout tableOption;

  /**
   * Reached only through bind, once every view passed in has been found.
   */
  private TableListItemLargeBinding(@NonNull LinearLayout rootView, @NonNull TextView intime,
      @NonNull ImageView ivCoupon, @NonNull ImageView ivSelfOrder, @NonNull TextView outtime,
      @NonNull TextView persons, @NonNull TextView personsinsu, @NonNull TextView price,
      @NonNull TextView tableCustomer, @NonNull TextView tableGroup,
      @NonNull TextView tableNumber, @NonNull LinearLayout tableOption) {
    this.rootView = rootView;
    this.intime = intime;
    this.ivCoupon = ivCoupon;
    this.ivSelfOrder = ivSelfOrder;
    this.outtime = outtime;
    this.persons = persons;
    this.personsinsu = personsinsu;
    this.price = price;
    this.tableCustomer = tableCustomer;
    this.tableGroup = tableGroup;
    this.tableNumber = tableNumber;
    this.tableOption = tableOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableListItemLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableListItemLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, which bind needs. Attaching is
    // then done by hand just below, and only when asked.
    View root = inflater.inflate(R.layout.table_list_item_large, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableListItemLargeBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on failure it still holds the ID that was missing.
    int id;
    // A break from any check skips the constructor and falls through to the throw. For example, if
    // price is absent, the seven lookups before it succeed, id is R.id.price, and the message
    // names price. The lookups after it are never tried.
    missingId: {
      id = R.id.intime;
      TextView intime = ViewBindings.findChildViewById(rootView, id);
      if (intime == null) {
        break missingId;
      }

      id = R.id.iv_coupon;
      ImageView ivCoupon = ViewBindings.findChildViewById(rootView, id);
      if (ivCoupon == null) {
        break missingId;
      }

      id = R.id.iv_self_order;
      ImageView ivSelfOrder = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfOrder == null) {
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

      id = R.id.table_number;
      TextView tableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tableNumber == null) {
        break missingId;
      }

      id = R.id.table_option;
      LinearLayout tableOption = ViewBindings.findChildViewById(rootView, id);
      if (tableOption == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new TableListItemLargeBinding((LinearLayout) rootView, intime, ivCoupon, ivSelfOrder,
          outtime, persons, personsinsu, price, tableCustomer, tableGroup, tableNumber, tableOption);
    }
    // The full resource name, in package:type/entry form, is put into the message so the absent
    // view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
