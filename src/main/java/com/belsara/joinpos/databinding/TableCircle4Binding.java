/*
 * Binds the table_circle_4 layout: a PercentFrameLayout root holding four seat views and one
 * TextView with the id table. inflate builds the tree and passes it to bind. bind looks up seat1
 * to seat4 and then table, returning a binding only when all five exist and otherwise throwing a
 * NullPointerException with the first missing id.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class TableCircle4Binding implements ViewBinding {
  @NonNull
  private final PercentFrameLayout rootView;

  /**
   * The seat fields are typed as plain View, so any view type under these ids is accepted. Only
   * table must be a TextView.
   */
  @NonNull
  public final View seat1;

  @NonNull
  public final View seat2;

  @NonNull
  public final View seat3;

  @NonNull
  public final View seat4;

  @NonNull
  public final TextView table;

  private TableCircle4Binding(@NonNull PercentFrameLayout rootView, @NonNull View seat1,
      @NonNull View seat2, @NonNull View seat3, @NonNull View seat4, @NonNull TextView table) {
    this.rootView = rootView;
    this.seat1 = seat1;
    this.seat2 = seat2;
    this.seat3 = seat3;
    this.seat4 = seat4;
    this.table = table;
  }

  @Override
  @NonNull
  public PercentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCircle4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCircle4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the PercentFrameLayout root itself for bind.
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.table_circle_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCircle4Binding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // The seats are checked before table. If seat3 is missing, id holds R.id.seat3 at the break,
    // so the message names seat3 and seat4 and table are never looked up.
    missingId: {
      id = R.id.seat1;
      View seat1 = ViewBindings.findChildViewById(rootView, id);
      if (seat1 == null) {
        break missingId;
      }

      id = R.id.seat2;
      View seat2 = ViewBindings.findChildViewById(rootView, id);
      if (seat2 == null) {
        break missingId;
      }

      id = R.id.seat3;
      View seat3 = ViewBindings.findChildViewById(rootView, id);
      if (seat3 == null) {
        break missingId;
      }

      id = R.id.seat4;
      View seat4 = ViewBindings.findChildViewById(rootView, id);
      if (seat4 == null) {
        break missingId;
      }

      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      return new TableCircle4Binding((PercentFrameLayout) rootView, seat1, seat2, seat3, seat4,
          table);
    }
    // Reached only through a break, so id is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
