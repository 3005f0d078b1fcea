/*
 * Wraps the fragment_table_action_dialog layout, whose root is a TableLayout, and exposes twelve
 * required Button references. A caller gets an instance through inflate, which inflates the layout
 * without a parent attached and can then add it to one, or by calling bind on a root it already
 * has. bind looks up each button by id in a fixed order. The first miss stops the sequence and
 * raises a NullPointerException carrying that id's resource name. When all twelve are found, bind
 * returns a binding whose fields never change and whose getRoot returns the TableLayout.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * Unlike the LinearLayout-rooted bindings in the same package, this root is a TableLayout, so the
 * root field, getRoot and bind's final cast all use that type.
 */
public final class FragmentTableActionDialogBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Button btnCancelTable;

  @NonNull
  public final Button btnFinishClean;

  @NonNull
  public final Button btnFinishTable;

  @NonNull
  public final Button btnSetCoupon;

  @NonNull
  public final Button btnSetCourse;

  @NonNull
  public final Button btnSetDrinkFree;

  @NonNull
  public final Button btnSetLastOrder;

  @NonNull
  public final Button btnSetTimeLimit;

  @NonNull
  public final Button btnTableChange;

  @NonNull
  public final Button btnTableInfo;

  @NonNull
  public final Button btnTableMove;

  @NonNull
  public final Button btnUnsetTimeLimit;

  /**
   * After the root, every parameter is a Button. Swapping two arguments would still compile but
   * would wire the wrong button to a field, so the order must match the call in bind.
   */
  private FragmentTableActionDialogBinding(@NonNull TableLayout rootView,
      @NonNull Button btnCancelTable, @NonNull Button btnFinishClean,
      @NonNull Button btnFinishTable, @NonNull Button btnSetCoupon, @NonNull Button btnSetCourse,
      @NonNull Button btnSetDrinkFree, @NonNull Button btnSetLastOrder,
      @NonNull Button btnSetTimeLimit, @NonNull Button btnTableChange,
      @NonNull Button btnTableInfo, @NonNull Button btnTableMove,
      @NonNull Button btnUnsetTimeLimit) {
    this.rootView = rootView;
    this.btnCancelTable = btnCancelTable;
    this.btnFinishClean = btnFinishClean;
    this.btnFinishTable = btnFinishTable;
    this.btnSetCoupon = btnSetCoupon;
    this.btnSetCourse = btnSetCourse;
    this.btnSetDrinkFree = btnSetDrinkFree;
    this.btnSetLastOrder = btnSetLastOrder;
    this.btnSetTimeLimit = btnSetTimeLimit;
    this.btnTableChange = btnTableChange;
    this.btnTableInfo = btnTableInfo;
    this.btnTableMove = btnTableMove;
    this.btnUnsetTimeLimit = btnUnsetTimeLimit;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableActionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The returned root has no parent, and the caller must
    // add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableActionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater's return value as the TableLayout root instead of
    // parent. Layout params still come from parent when one is given.
    View root = inflater.inflate(R.layout.fragment_table_action_dialog, parent, false);
    // addView is called on parent, so parent must not be null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up only among rootView's descendants. The first null breaks out of missingId
   * with id still set to that lookup's id. For example, if btn_set_coupon is missing, the three
   * buttons checked before it are found and discarded, and the message names btn_set_coupon.
   */
  @NonNull
  public static FragmentTableActionDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel_table;
      Button btnCancelTable = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTable == null) {
        break missingId;
      }

      id = R.id.btn_finish_clean;
      Button btnFinishClean = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishClean == null) {
        break missingId;
      }

      id = R.id.btn_finish_table;
      Button btnFinishTable = ViewBindings.findChildViewById(rootView, id);
      if (btnFinishTable == null) {
        break missingId;
      }

      id = R.id.btn_set_coupon;
      Button btnSetCoupon = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCoupon == null) {
        break missingId;
      }

      id = R.id.btn_set_course;
      Button btnSetCourse = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCourse == null) {
        break missingId;
      }

      id = R.id.btn_set_drink_free;
      Button btnSetDrinkFree = ViewBindings.findChildViewById(rootView, id);
      if (btnSetDrinkFree == null) {
        break missingId;
      }

      id = R.id.btn_set_last_order;
      Button btnSetLastOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSetLastOrder == null) {
        break missingId;
      }

      id = R.id.btn_set_time_limit;
      Button btnSetTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (btnSetTimeLimit == null) {
        break missingId;
      }

      id = R.id.btn_table_change;
      Button btnTableChange = ViewBindings.findChildViewById(rootView, id);
      if (btnTableChange == null) {
        break missingId;
      }

      id = R.id.btn_table_info;
      Button btnTableInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnTableInfo == null) {
        break missingId;
      }

      id = R.id.btn_table_move;
      Button btnTableMove = ViewBindings.findChildViewById(rootView, id);
      if (btnTableMove == null) {
        break missingId;
      }

      id = R.id.btn_unset_time_limit;
      Button btnUnsetTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (btnUnsetTimeLimit == null) {
        break missingId;
      }

      // A root that is not a TableLayout throws ClassCastException here, but only after all twelve
      // lookups have succeeded.
      return new FragmentTableActionDialogBinding((TableLayout) rootView, btnCancelTable,
          btnFinishClean, btnFinishTable, btnSetCoupon, btnSetCourse, btnSetDrinkFree,
          btnSetLastOrder, btnSetTimeLimit, btnTableChange, btnTableInfo, btnTableMove,
          btnUnsetTimeLimit);
    }
    // Runs only after a break. getResourceName resolves id to its full resource name, and throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
