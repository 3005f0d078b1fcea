/*
 * Wraps the table order-history layout, a LinearLayout holding a ListView, two nested
 * LinearLayouts and six TextViews. The inflate overloads inflate
 * R.layout.fragment_table_order_history and delegate to bind. bind resolves the nine child ids one
 * by one in a fixed order and constructs the binding only when every one is found. Otherwise it
 * throws, naming the first missing id.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentTableOrderHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listOrderItems;

  @NonNull
  public final LinearLayout llCustomer;

  @NonNull
  public final LinearLayout llService;

  @NonNull
  public final TextView tvCustomerCnt;

  @NonNull
  public final TextView tvMembershipInfo;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvServiceInfo;

  @NonNull
  public final TextView tvSubtotal;

  @NonNull
  public final TextView tvTableNo;

  /**
   * Only bind calls this private constructor, so the non-null contract of every field rests on
   * bind's checks rather than on anything here.
   */
  private FragmentTableOrderHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listOrderItems, @NonNull LinearLayout llCustomer,
      @NonNull LinearLayout llService, @NonNull TextView tvCustomerCnt,
      @NonNull TextView tvMembershipInfo, @NonNull TextView tvQuantity,
      @NonNull TextView tvServiceInfo, @NonNull TextView tvSubtotal, @NonNull TextView tvTableNo) {
    this.rootView = rootView;
    this.listOrderItems = listOrderItems;
    this.llCustomer = llCustomer;
    this.llService = llService;
    this.tvCustomerCnt = tvCustomerCnt;
    this.tvMembershipInfo = tvMembershipInfo;
    this.tvQuantity = tvQuantity;
    this.tvServiceInfo = tvServiceInfo;
    this.tvSubtotal = tvSubtotal;
    this.tvTableNo = tvTableNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach getRoot() to a view tree and the root
    // gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableOrderHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself, not parent.
    // Attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_table_order_history, parent, false);
    // attachToParent true with a null parent ends in a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableOrderHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The search order below is the order of the constructor's parameters, so the first absent id
    // in that sequence is the one reported.
    missingId: {
      id = R.id.list_order_items;
      ListView listOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (listOrderItems == null) {
        break missingId;
      }

      id = R.id.ll_customer;
      LinearLayout llCustomer = ViewBindings.findChildViewById(rootView, id);
      if (llCustomer == null) {
        break missingId;
      }

      id = R.id.ll_service;
      LinearLayout llService = ViewBindings.findChildViewById(rootView, id);
      if (llService == null) {
        break missingId;
      }

      id = R.id.tv_customer_cnt;
      TextView tvCustomerCnt = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerCnt == null) {
        break missingId;
      }

      id = R.id.tv_membership_info;
      TextView tvMembershipInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipInfo == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_service_info;
      TextView tvServiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceInfo == null) {
        break missingId;
      }

      id = R.id.tv_subtotal;
      TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtotal == null) {
        break missingId;
      }

      // tv_table_no is checked last, so it is reported only when the other eight were all found.
      id = R.id.tv_table_no;
      TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNo == null) {
        break missingId;
      }

      // The LinearLayout cast can still fail with ClassCastException if the root is some other
      // view type.
      return new FragmentTableOrderHistoryBinding((LinearLayout) rootView, listOrderItems,
          llCustomer, llService, tvCustomerCnt, tvMembershipInfo, tvQuantity, tvServiceInfo,
          tvSubtotal, tvTableNo);
    }
    // getResourceName gives the readable package:type/entry name for the failed id, which makes up
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
