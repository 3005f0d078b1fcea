/*
 * Binds one row of the receipt_list_item layout. The root is itself a TableRow, so getRoot returns
 * the row. Inflating goes through bind, which looks up six required text views in this order:
 * tv_delete, tv_insu, tv_no, tv_receipt_no, tv_table_no, tv_total. It returns the binding only
 * when every one is present and reports the first absent one by name in a NullPointerException.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ReceiptListItemBinding implements ViewBinding {
  /**
   * bind casts the root to TableRow, so the layout's top element must be a TableRow.
   */
  @NonNull
  private final TableRow rootView;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvInsu;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvReceiptNo;

  @NonNull
  public final TextView tvTableNo;

  @NonNull
  public final TextView tvTotal;

  private ReceiptListItemBinding(@NonNull TableRow rootView, @NonNull TextView tvDelete,
      @NonNull TextView tvInsu, @NonNull TextView tvNo, @NonNull TextView tvReceiptNo,
      @NonNull TextView tvTableNo, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.tvDelete = tvDelete;
    this.tvInsu = tvInsu;
    this.tvNo = tvNo;
    this.tvReceiptNo = tvReceiptNo;
    this.tvTableNo = tvTableNo;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the TableRow as the returned view and lets parent, if given, supply
    // its layout params. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.receipt_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptListItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // ViewBindings.findChildViewById returns null instead of throwing when the id is absent, and
    // the break keeps id pointing at that view. For example, a layout without tv_receipt_no passes
    // the first three checks and breaks with id equal to R.id.tv_receipt_no.
    missingId: {
      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_insu;
      TextView tvInsu = ViewBindings.findChildViewById(rootView, id);
      if (tvInsu == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_receipt_no;
      TextView tvReceiptNo = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptNo == null) {
        break missingId;
      }

      id = R.id.tv_table_no;
      TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNo == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      return new ReceiptListItemBinding((TableRow) rootView, tvDelete, tvInsu, tvNo, tvReceiptNo,
          tvTableNo, tvTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
