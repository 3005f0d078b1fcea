/*
 * Binds the table_rectangle_2 layout, a PercentFrameLayout root holding two seat views and a
 * TextView with ID table. The seats are kept as plain Views, so only methods of View are available
 * on them without a cast. inflate builds the tree and defers to bind. bind checks seat1, seat2 and
 * table in that order and throws for the first one that is absent.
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

public final class TableRectangle2Binding implements ViewBinding {
  @NonNull
  private final PercentFrameLayout rootView;

  @NonNull
  public final View seat1;

  @NonNull
  public final View seat2;

  @NonNull
  public final TextView table;

  /**
   * Private so that every instance comes from bind with all three children already found.
   */
  private TableRectangle2Binding(@NonNull PercentFrameLayout rootView, @NonNull View seat1,
      @NonNull View seat2, @NonNull TextView table) {
    this.rootView = rootView;
    this.seat1 = seat1;
    this.seat2 = seat2;
    this.table = table;
  }

  @Override
  @NonNull
  public PercentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRectangle2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRectangle2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout's own root and not parent.
    View root = inflater.inflate(R.layout.table_rectangle_2, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRectangle2Binding bind(@NonNull View rootView) {
    int id;
    // Breaking out skips the return. Example: if seat1 is found but seat2 is not, id is
    // R.id.seat2, table is never looked up, and the message names seat2.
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

      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a PercentFrameLayout.
      return new TableRectangle2Binding((PercentFrameLayout) rootView, seat1, seat2, table);
    }
    // Converts the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
