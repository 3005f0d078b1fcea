/*
 * Binds the activity_individual_payment layout's four buttons and its LinearLayout root to final
 * fields. inflate passes the new root to bind, and bind builds the object only when all four
 * buttons are found by ID. Otherwise it throws with the missing ID's name.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityIndividualPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnGotoIndividualPayment;

  @NonNull
  public final Button btnGotoPayment;

  @NonNull
  public final Button btnReturn;

  /**
   * Private. Only bind calls it, once every lookup has returned a view.
   */
  private ActivityIndividualPaymentBinding(@NonNull LinearLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnGotoIndividualPayment, @NonNull Button btnGotoPayment,
      @NonNull Button btnReturn) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnGotoIndividualPayment = btnGotoIndividualPayment;
    this.btnGotoPayment = btnGotoPayment;
    this.btnReturn = btnReturn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndividualPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndividualPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching, when asked for, is done after inflation, so the root and not the parent reaches
    // bind.
    View root = inflater.inflate(R.layout.activity_individual_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndividualPaymentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // If btn_clear is found but btn_goto_individual_payment is not, the block exits with id set to
    // that ID, and the throw names it. btn_goto_payment and btn_return are never looked up.
    missingId: {
      id = R.id.btn_clear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_goto_individual_payment;
      Button btnGotoIndividualPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoIndividualPayment == null) {
        break missingId;
      }

      id = R.id.btn_goto_payment;
      Button btnGotoPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoPayment == null) {
        break missingId;
      }

      id = R.id.btn_return;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityIndividualPaymentBinding((LinearLayout) rootView, btnClear,
          btnGotoIndividualPayment, btnGotoPayment, btnReturn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
