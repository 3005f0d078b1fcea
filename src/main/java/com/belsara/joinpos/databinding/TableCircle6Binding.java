/*
 * Binds the table_circle_6 layout: a PercentFrameLayout root holding six seat views and a TextView
 * with the id table. It follows the same steps as TableCircle4Binding, with seat5 and seat6 added.
 * inflate builds the tree and passes it to bind. bind looks up seat1 to seat6 and then table,
 * returning a binding only when all seven are present and otherwise throwing a
 * NullPointerException naming the first missing id.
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

public final class TableCircle6Binding implements ViewBinding {
  @NonNull
  private final PercentFrameLayout rootView;

  /**
   * The seats are held as plain View, so any view type under seat1 to seat6 is accepted. Only
   * table is required to be a TextView.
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
  public final View seat5;

  @NonNull
  public final View seat6;

  @NonNull
  public final TextView table;

  private TableCircle6Binding(@NonNull PercentFrameLayout rootView, @NonNull View seat1,
      @NonNull View seat2, @NonNull View seat3, @NonNull View seat4, @NonNull View seat5,
      @NonNull View seat6, @NonNull TextView table) {
    this.rootView = rootView;
    this.seat1 = seat1;
    this.seat2 = seat2;
    this.seat3 = seat3;
    this.seat4 = seat4;
    this.seat5 = seat5;
    this.seat6 = seat6;
    this.table = table;
  }

  @Override
  @NonNull
  public PercentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableCircle6Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableCircle6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's own root for bind. Attaching
    // afterwards needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.table_circle_6, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableCircle6Binding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // The lookup order fixes which id is reported. With seat5 and table both absent, the break
    // happens at seat5, so only seat5 appears in the message.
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

      id = R.id.seat5;
      View seat5 = ViewBindings.findChildViewById(rootView, id);
      if (seat5 == null) {
        break missingId;
      }

      id = R.id.seat6;
      View seat6 = ViewBindings.findChildViewById(rootView, id);
      if (seat6 == null) {
        break missingId;
      }

      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a PercentFrameLayout, even when all seven
      // children were found.
      return new TableCircle6Binding((PercentFrameLayout) rootView, seat1, seat2, seat3, seat4,
          seat5, seat6, table);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
