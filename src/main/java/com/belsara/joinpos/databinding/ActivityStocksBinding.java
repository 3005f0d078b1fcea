/*
 * Binds the activity_stocks layout, a RelativeLayout root with six Buttons and the LinearLayout
 * whose id is buttons, and exposes each view as a final field. Both inflate overloads end in bind,
 * which looks up the seven ids in order. It constructs the binding only when all of them are
 * found, and otherwise reports the first id not found by name in a NullPointerException.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityStocksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCurrent;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnHistory;

  @NonNull
  public final Button btnInput;

  @NonNull
  public final Button btnLoss;

  @NonNull
  public final Button btnOutput;

  /**
   * A container bound by its own id; bind treats it like the buttons, so if it is absent the whole
   * binding fails too.
   */
  @NonNull
  public final LinearLayout buttons;

  /**
   * Six of the seven view parameters are Button, so their order must match the call in bind; a
   * swapped pair would compile and silently cross two fields.
   */
  private ActivityStocksBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCurrent,
      @NonNull Button btnGotoMain, @NonNull Button btnHistory, @NonNull Button btnInput,
      @NonNull Button btnLoss, @NonNull Button btnOutput, @NonNull LinearLayout buttons) {
    this.rootView = rootView;
    this.btnCurrent = btnCurrent;
    this.btnGotoMain = btnGotoMain;
    this.btnHistory = btnHistory;
    this.btnInput = btnInput;
    this.btnLoss = btnLoss;
    this.btnOutput = btnOutput;
    this.buttons = buttons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStocksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStocksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent and still returns
    // the layout root; addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_stocks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStocksBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each step records id first, so a break leaves id on the failed lookup. For example, with
    // btn_loss absent, btn_current through btn_input succeed and the message names btn_loss.
    missingId: {
      id = R.id.btn_current;
      Button btnCurrent = ViewBindings.findChildViewById(rootView, id);
      if (btnCurrent == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_history;
      Button btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btn_input;
      Button btnInput = ViewBindings.findChildViewById(rootView, id);
      if (btnInput == null) {
        break missingId;
      }

      id = R.id.btn_loss;
      Button btnLoss = ViewBindings.findChildViewById(rootView, id);
      if (btnLoss == null) {
        break missingId;
      }

      id = R.id.btn_output;
      Button btnOutput = ViewBindings.findChildViewById(rootView, id);
      if (btnOutput == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root must be a RelativeLayout for this
      // cast to work.
      return new ActivityStocksBinding((RelativeLayout) rootView, btnCurrent, btnGotoMain,
          btnHistory, btnInput, btnLoss, btnOutput, buttons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
