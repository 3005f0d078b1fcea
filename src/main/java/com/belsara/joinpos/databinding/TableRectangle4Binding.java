/*
 * Binds the table_rectangle_4 layout, a PercentFrameLayout root with four seat views and a
 * TextView with ID table. inflate builds the view tree and passes its root to bind. bind looks up
 * seat1 to seat4 and then table, and stops at the first one that is absent. Seats are held as
 * plain Views, and each resulting holder keeps the same views for its lifetime.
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

public final class TableRectangle4Binding implements ViewBinding {
  @NonNull
  private final PercentFrameLayout rootView;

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

  /**
   * Only bind calls this, once it has confirmed that all five child lookups returned non-null
   * views.
   */
  private TableRectangle4Binding(@NonNull PercentFrameLayout rootView, @NonNull View seat1,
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
  public static TableRectangle4Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRectangle4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root for bind, not parent; attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.table_rectangle_4, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRectangle4Binding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the message can name the view that was absent.
    int id;
    // Lookups run in a fixed order and any null breaks out at once. Example: with seat1, seat2 and
    // seat3 present but seat4 absent, id ends as R.id.seat4 and the message names seat4. Fixing
    // one absent ID can therefore reveal the next one on a later run.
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

      // The cast throws ClassCastException when the root is not a PercentFrameLayout.
      return new TableRectangle4Binding((PercentFrameLayout) rootView, seat1, seat2, seat3, seat4,
          table);
    }
    // The resource name in package:type/entry form makes the message name the layout entry instead
    // of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
