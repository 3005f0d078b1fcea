/*
 * Collects the views of R.layout.fragment_order_item_action_dialog into one typed holder. inflate
 * builds the view tree from that layout and hands the root to bind. bind finds eight buttons, one
 * nested LinearLayout and three text views by ID under that root, then passes them with the root
 * to the private constructor. Callers then use the public final fields directly and getRoot for
 * the top view. Binding stops at the first ID it cannot find, so a holder that is returned never
 * has a null field.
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

public final class FragmentOrderItemActionDialogBinding implements ViewBinding {
/**
 * Private and typed LinearLayout because bind casts the root to that type before construction; a
 * root of any other type makes bind throw ClassCastException instead.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button btnDeleteOrder;

@NonNull
public final Button btnModifyQuantity;

@NonNull
public final Button btnModifyUnitPrice;

@NonNull
public final Button btnReprint;

@NonNull
public final Button btnReturnGoods;

@NonNull
public final Button btnService;

@NonNull
public final Button btnTaxChange;

@NonNull
public final Button btnTmp;

@NonNull
public final LinearLayout layoutService;

@NonNull
public final TextView tvProductName;

@NonNull
public final TextView tvQuantity;

@NonNull
public final TextView tvUnitPrice;

private FragmentOrderItemActionDialogBinding(@NonNull LinearLayout rootView,
    @NonNull Button btnDeleteOrder, @NonNull Button btnModifyQuantity,
    @NonNull Button btnModifyUnitPrice, @NonNull Button btnReprint,
    @NonNull Button btnReturnGoods, @NonNull Button btnService, @NonNull Button btnTaxChange,
    @NonNull Button btnTmp, @NonNull LinearLayout layoutService, @NonNull TextView tvProductName,
    @NonNull TextView tvQuantity, @NonNull TextView tvUnitPrice) {
  this.rootView = rootView;
  this.btnDeleteOrder = btnDeleteOrder;
  this.btnModifyQuantity = btnModifyQuantity;
  this.btnModifyUnitPrice = btnModifyUnitPrice;
  this.btnReprint = btnReprint;
  this.btnReturnGoods = btnReturnGoods;
  this.btnService = btnService;
  this.btnTaxChange = btnTaxChange;
  this.btnTmp = btnTmp;
  this.layoutService = layoutService;
  this.tvProductName = tvProductName;
  this.tvQuantity = tvQuantity;
  this.tvUnitPrice = tvUnitPrice;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentOrderItemActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
  // Uses no parent, so the root gets no layout parameters from a container and is left unattached
  // for the caller to add.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentOrderItemActionDialogBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is false even when attaching, so inflate returns the layout's own top view rather
  // than parent, while a non-null parent still supplies layout parameters; the add happens below.
  View root = inflater.inflate(R.layout.fragment_order_item_action_dialog, parent, false);
  // parent must be non-null whenever attachToParent is true, since addView is called on it.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentOrderItemActionDialogBinding bind(@NonNull View rootView) {
  // Each required child is looked up in turn; the first missing one is reported by its ID.
  int id;
  // Every failed lookup breaks to the throw after this block with id still set to the ID that
  // failed; a complete pass returns from inside, so the code after the block runs only on a miss.
  missingId: {
    id = R.id.btn_delete_order;
    Button btnDeleteOrder = ViewBindings.findChildViewById(rootView, id);
    if (btnDeleteOrder == null) {
      break missingId;
    }

    id = R.id.btn_modify_quantity;
    Button btnModifyQuantity = ViewBindings.findChildViewById(rootView, id);
    if (btnModifyQuantity == null) {
      break missingId;
    }

    id = R.id.btn_modify_unit_price;
    Button btnModifyUnitPrice = ViewBindings.findChildViewById(rootView, id);
    if (btnModifyUnitPrice == null) {
      break missingId;
    }

    id = R.id.btn_reprint;
    Button btnReprint = ViewBindings.findChildViewById(rootView, id);
    if (btnReprint == null) {
      break missingId;
    }

    id = R.id.btn_return_goods;
    Button btnReturnGoods = ViewBindings.findChildViewById(rootView, id);
    if (btnReturnGoods == null) {
      break missingId;
    }

    id = R.id.btn_service;
    Button btnService = ViewBindings.findChildViewById(rootView, id);
    if (btnService == null) {
      break missingId;
    }

    id = R.id.btn_tax_change;
    Button btnTaxChange = ViewBindings.findChildViewById(rootView, id);
    if (btnTaxChange == null) {
      break missingId;
    }

    id = R.id.btn_tmp;
    Button btnTmp = ViewBindings.findChildViewById(rootView, id);
    if (btnTmp == null) {
      break missingId;
    }

    id = R.id.layout_service;
    LinearLayout layoutService = ViewBindings.findChildViewById(rootView, id);
    if (layoutService == null) {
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

    id = R.id.tv_unit_price;
    TextView tvUnitPrice = ViewBindings.findChildViewById(rootView, id);
    if (tvUnitPrice == null) {
      break missingId;
    }

    // The tree's top view must be a LinearLayout for this cast; with all twelve children found,
    // this is the only success path.
    return new FragmentOrderItemActionDialogBinding((LinearLayout) rootView, btnDeleteOrder,
        btnModifyQuantity, btnModifyUnitPrice, btnReprint, btnReturnGoods, btnService,
        btnTaxChange, btnTmp, layoutService, tvProductName, tvQuantity, tvUnitPrice);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
