/*
 * Binds the activity_table_list layout, a LinearLayout root with a cancel Button, a message
 * LinearLayout, a TextView and a ViewSwitcher, into one object. Both inflate overloads end in
 * bind, which resolves the four ids in order and throws NullPointerException naming the first one
 * not found.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityTableListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelTableMove;

  @NonNull
  public final LinearLayout llTableMoveMessage;

  @NonNull
  public final TextView tvTableMoveMessage;

  /**
   * Held only as a ViewSwitcher reference; nothing here sets which child it shows.
   */
  @NonNull
  public final ViewSwitcher vsLeft;

  /**
   * Parameter order matches the call in bind. The two values typed as LinearLayout, rootView and
   * llTableMoveMessage, must not be swapped, since the compiler would accept it.
   */
  private ActivityTableListBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelTableMove, @NonNull LinearLayout llTableMoveMessage,
      @NonNull TextView tvTableMoveMessage, @NonNull ViewSwitcher vsLeft) {
    this.rootView = rootView;
    this.btnCancelTableMove = btnCancelTableMove;
    this.llTableMoveMessage = llTableMoveMessage;
    this.tvTableMoveMessage = tvTableMoveMessage;
    this.vsLeft = vsLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for parent and still returns
    // the layout root; addView then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_table_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTableListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // A break leaves id on the failed lookup. For example, if only vs_left is absent, the first
    // three lookups succeed and the message names vs_left.
    missingId: {
      id = R.id.btn_cancel_table_move;
      Button btnCancelTableMove = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelTableMove == null) {
        break missingId;
      }

      id = R.id.ll_table_move_message;
      LinearLayout llTableMoveMessage = ViewBindings.findChildViewById(rootView, id);
      if (llTableMoveMessage == null) {
        break missingId;
      }

      id = R.id.tv_table_move_message;
      TextView tvTableMoveMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTableMoveMessage == null) {
        break missingId;
      }

      id = R.id.vs_left;
      ViewSwitcher vsLeft = ViewBindings.findChildViewById(rootView, id);
      if (vsLeft == null) {
        break missingId;
      }

      // All four lookups succeeded; the cast needs the layout root to be a LinearLayout.
      return new ActivityTableListBinding((LinearLayout) rootView, btnCancelTableMove,
          llTableMoveMessage, tvTableMoveMessage, vsLeft);
    }
    // The resource name gives the readable package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
