/*
 * Holds direct references to the child views of the order_list_item layout, so callers can fill a
 * row without repeated lookups. Both inflate overloads build the layout and pass its root to bind.
 * bind finds eight required child views and returns a binding only when all of them are present;
 * otherwise it throws a NullPointerException naming the missing id.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class OrderListItemBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TableRow trOptions;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvOptions;

  @NonNull
  public final TextView tvOrderOption;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvUnitPrice;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private OrderListItemBinding(@NonNull LinearLayout rootView, @NonNull TableRow trOptions,
      @NonNull TextView tvNo, @NonNull TextView tvOptions, @NonNull TextView tvOrderOption,
      @NonNull TextView tvProductName, @NonNull TextView tvQuantity, @NonNull TextView tvTotal,
      @NonNull TextView tvUnitPrice) {
    this.rootView = rootView;
    this.trOptions = trOptions;
    this.tvNo = tvNo;
    this.tvOptions = tvOptions;
    this.tvOrderOption = tvOrderOption;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
    this.tvTotal = tvTotal;
    this.tvUnitPrice = tvUnitPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent still supplies layout params, and the call
    // returns the inflated root itself, which bind needs. When attachToParent is true, parent must
    // be non-null or addView throws.
    View root = inflater.inflate(R.layout.order_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // Lookups run in field order and stop at the first missing view. For example, if tr_options is
    // found but tv_no is not, id still holds R.id.tv_no when the break leaves the block, so the
    // message names tv_no and the later ids are never checked.
    missingId: {
      id = R.id.tr_options;
      TableRow trOptions = ViewBindings.findChildViewById(rootView, id);
      if (trOptions == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_options;
      TextView tvOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvOptions == null) {
        break missingId;
      }

      id = R.id.tv_order_option;
      TextView tvOrderOption = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderOption == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_unit_price;
      TextView tvUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitPrice == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all the children
      // were found.
      return new OrderListItemBinding((LinearLayout) rootView, trOptions, tvNo, tvOptions,
          tvOrderOption, tvProductName, tvQuantity, tvTotal, tvUnitPrice);
    }
    // Reached only through a break, so id is the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
