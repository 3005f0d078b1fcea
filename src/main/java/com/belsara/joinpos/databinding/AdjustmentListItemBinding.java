/*
 * Binds the adjustment_list_item layout, a LinearLayout with six TextViews, to typed fields so
 * callers skip repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up every required child and returns a binding only when all six exist.
 * Otherwise it throws a NullPointerException naming the first missing ID. The fields are final and
 * set once in the private constructor, so a binding keeps the views it was created from.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class AdjustmentListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAdjustitemName;

  @NonNull
  public final TextView tvKen;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvYen;

  /**
   * Private so instances come only from bind, which has already checked that every view argument
   * was found.
   */
  private AdjustmentListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAdjustitemName, @NonNull TextView tvKen, @NonNull TextView tvNo,
      @NonNull TextView tvQuantity, @NonNull TextView tvTotal, @NonNull TextView tvYen) {
    this.rootView = rootView;
    this.tvAdjustitemName = tvAdjustitemName;
    this.tvKen = tvKen;
    this.tvNo = tvNo;
    this.tvQuantity = tvQuantity;
    this.tvTotal = tvTotal;
    this.tvYen = tvYen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdjustmentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a view with no parent, so the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdjustmentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params from it
    // without attaching; attaching is then done explicitly. Calling with attachToParent true and a
    // null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.adjustment_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdjustmentListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this labelled block
    // leaves id naming the view that was not found. With tv_no missing, the lookups stop after
    // tv_ken and the message reports tv_no's resource name.
    missingId: {
      id = R.id.tv_adjustitem_name;
      TextView tvAdjustitemName = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustitemName == null) {
        break missingId;
      }

      id = R.id.tv_ken;
      TextView tvKen = ViewBindings.findChildViewById(rootView, id);
      if (tvKen == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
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

      id = R.id.tv_yen;
      TextView tvYen = ViewBindings.findChildViewById(rootView, id);
      if (tvYen == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AdjustmentListItemBinding((LinearLayout) rootView, tvAdjustitemName, tvKen, tvNo,
          tvQuantity, tvTotal, tvYen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
