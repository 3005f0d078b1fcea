/*
 * Binds the table_rectangle_6 layout, a PercentFrameLayout root holding six seat views followed by
 * a TextView with ID table. Both inflate overloads build the view tree and then call bind. bind
 * resolves seat1 through seat6 and then table, one after another. It throws a NullPointerException
 * naming the first ID it cannot find, and otherwise returns a holder whose fields never change
 * afterwards.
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

public final class TableRectangle6Binding implements ViewBinding {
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
  public final View seat5;

  @NonNull
  public final View seat6;

  @NonNull
  public final TextView table;

  /**
   * Private, so each instance carries the seven views that bind has already found.
   */
  private TableRectangle6Binding(@NonNull PercentFrameLayout rootView, @NonNull View seat1,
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
  public static TableRectangle6Binding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form never attaches the root and gives it no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRectangle6Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the return value that bind needs. parent, when given, still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.table_rectangle_6, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRectangle6Binding bind(@NonNull View rootView) {
    // Set before each lookup, so the ID left here after a break is the one that was absent.
    int id;
    // The seats are checked in numeric order before table. If seat5 is absent, for example, seat1
    // to seat4 pass, id becomes R.id.seat5, and neither seat6 nor table is looked up before the
    // throw.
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

      // ClassCastException is thrown here if the root is not a PercentFrameLayout.
      return new TableRectangle6Binding((PercentFrameLayout) rootView, seat1, seat2, seat3, seat4,
          seat5, seat6, table);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, which makes the error
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
