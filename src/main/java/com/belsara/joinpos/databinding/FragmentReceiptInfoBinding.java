/*
 * Binds a ListView and five text views under a LinearLayout root into a typed holder. inflate
 * creates the tree from R.layout.fragment_receipt_info and passes its root to bind. bind resolves
 * the six children by ID in declaration order and builds the holder only when all six exist; the
 * first missing ID raises a NullPointerException naming it.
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

public final class FragmentReceiptInfoBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ListView listOrderItems;

@NonNull
public final TextView tvCustomerCnt;

@NonNull
public final TextView tvEmpty;

/**
 * Shares its ID, tv_quantity, with a view in the action dialog layout; bind searches only under
 * the root it is given, so the two never mix.
 */
@NonNull
public final TextView tvQuantity;

@NonNull
public final TextView tvSubtotal;

@NonNull
public final TextView tvTableNo;

private FragmentReceiptInfoBinding(@NonNull LinearLayout rootView, @NonNull ListView listOrderItems,
    @NonNull TextView tvCustomerCnt, @NonNull TextView tvEmpty, @NonNull TextView tvQuantity,
    @NonNull TextView tvSubtotal, @NonNull TextView tvTableNo) {
  this.rootView = rootView;
  this.listOrderItems = listOrderItems;
  this.tvCustomerCnt = tvCustomerCnt;
  this.tvEmpty = tvEmpty;
  this.tvQuantity = tvQuantity;
  this.tvSubtotal = tvSubtotal;
  this.tvTableNo = tvTableNo;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentReceiptInfoBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentReceiptInfoBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attach is false so the returned root is the layout's top view; attaching to parent, which must
  // then be non-null, is done below.
  View root = inflater.inflate(R.layout.fragment_receipt_info, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentReceiptInfoBinding bind(@NonNull View rootView) {
  // Each required child is looked up in turn; the first missing one is reported by its ID.
  int id;
  // Each break leaves id at the failing ID for the error below; success returns from inside the
  // block.
  missingId: {
    id = R.id.list_order_items;
    // The lookup result is cast to ListView by assignment, so a view with this ID of another type
    // throws ClassCastException rather than being reported as missing.
    ListView listOrderItems = ViewBindings.findChildViewById(rootView, id);
    if (listOrderItems == null) {
      break missingId;
    }

    id = R.id.tv_customer_cnt;
    TextView tvCustomerCnt = ViewBindings.findChildViewById(rootView, id);
    if (tvCustomerCnt == null) {
      break missingId;
    }

    id = R.id.tv_empty;
    TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
    if (tvEmpty == null) {
      break missingId;
    }

    id = R.id.tv_quantity;
    TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
    if (tvQuantity == null) {
      break missingId;
    }

    id = R.id.tv_subtotal;
    TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
    if (tvSubtotal == null) {
      break missingId;
    }

    id = R.id.tv_table_no;
    TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
    if (tvTableNo == null) {
      break missingId;
    }

    return new FragmentReceiptInfoBinding((LinearLayout) rootView, listOrderItems, tvCustomerCnt,
        tvEmpty, tvQuantity, tvSubtotal, tvTableNo);
  }
  // Resolves the numeric ID to its name, for example a missing tv_table_no is reported as
  // '<package>:id/tv_table_no'.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
