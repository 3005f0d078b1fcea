/*
 * Binds the fragment_cash_dialog layout, whose root is a TableLayout, to a Spinner and two
 * TextViews. inflate creates the view tree and delegates to bind. bind requires all three
 * children, checked in the order cash_option, tv_amount, tv_cash_option, and throws a
 * NullPointerException naming the first ID missing. getRoot() is typed as TableLayout, so callers
 * get table methods without casting.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentCashDialogBinding implements ViewBinding {
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Spinner cashOption;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvCashOption;

  private FragmentCashDialogBinding(@NonNull TableLayout rootView, @NonNull Spinner cashOption,
      @NonNull TextView tvAmount, @NonNull TextView tvCashOption) {
    this.rootView = rootView;
    this.cashOption = cashOption;
    this.tvAmount = tvAmount;
    this.tvCashOption = tvCashOption;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCashDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCashDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from parent
    // without adding it. addView follows only when attachToParent is true, and a null parent then
    // fails.
    View root = inflater.inflate(R.layout.fragment_cash_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCashDialogBinding bind(@NonNull View rootView) {
    int id;
    // On a break, id still holds the last ID tried. For instance, a layout lacking tv_amount
    // produces a message with that resource name, and tv_cash_option is never looked up.
    missingId: {
      id = R.id.cash_option;
      Spinner cashOption = ViewBindings.findChildViewById(rootView, id);
      if (cashOption == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_cash_option;
      TextView tvCashOption = ViewBindings.findChildViewById(rootView, id);
      if (tvCashOption == null) {
        break missingId;
      }

      // The root must be a TableLayout, unlike the LinearLayout roots of the list-item bindings;
      // any other type throws ClassCastException.
      return new FragmentCashDialogBinding((TableLayout) rootView, cashOption, tvAmount,
          tvCashOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
