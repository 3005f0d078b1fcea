/*
 * Binds a ListView plus date, empty and subtotal text views under a LinearLayout root into a typed
 * holder. inflate builds R.layout.fragment_receipt_list_info and passes the root to bind, which
 * finds the four children by ID. It constructs the holder only if all are present, otherwise
 * throwing a NullPointerException that names the first absent ID.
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

public final class FragmentReceiptListInfoBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

/**
 * Uses the same list_order_items ID as the receipt-info layout; each binding searches only its own
 * root, so one cannot pick up the other's list.
 */
@NonNull
public final ListView listOrderItems;

@NonNull
public final TextView tvDate;

@NonNull
public final TextView tvEmpty;

@NonNull
public final TextView tvSubtotal;

private FragmentReceiptListInfoBinding(@NonNull LinearLayout rootView,
    @NonNull ListView listOrderItems, @NonNull TextView tvDate, @NonNull TextView tvEmpty,
    @NonNull TextView tvSubtotal) {
  this.rootView = rootView;
  this.listOrderItems = listOrderItems;
  this.tvDate = tvDate;
  this.tvEmpty = tvEmpty;
  this.tvSubtotal = tvSubtotal;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentReceiptListInfoBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentReceiptListInfoBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attach false keeps the return value the layout's top view; parent must be non-null if
  // attachToParent is true, since addView follows.
  View root = inflater.inflate(R.layout.fragment_receipt_list_info, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentReceiptListInfoBinding bind(@NonNull View rootView) {
  // Each required child is looked up in turn; the first missing one is reported by its ID.
  int id;
  // A miss breaks here with id set to that ID; with none missing, the return inside ends the
  // method.
  missingId: {
    id = R.id.list_order_items;
    ListView listOrderItems = ViewBindings.findChildViewById(rootView, id);
    if (listOrderItems == null) {
      break missingId;
    }

    id = R.id.tv_date;
    TextView tvDate = ViewBindings.findChildViewById(rootView, id);
    if (tvDate == null) {
      break missingId;
    }

    id = R.id.tv_empty;
    TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
    if (tvEmpty == null) {
      break missingId;
    }

    id = R.id.tv_subtotal;
    TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
    if (tvSubtotal == null) {
      break missingId;
    }

    // Casting the root needs the layout's top view to be a LinearLayout.
    return new FragmentReceiptListInfoBinding((LinearLayout) rootView, listOrderItems, tvDate,
        tvEmpty, tvSubtotal);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
