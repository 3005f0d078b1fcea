/*
 * Binds the table_rectangle_0 layout, whose root has to be a PercentFrameLayout with one required
 * TextView whose ID is table. inflate builds the tree and hands it to bind. bind either returns an
 * immutable holder for the root and that TextView, or throws naming the absent ID.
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

public final class TableRectangle0Binding implements ViewBinding {
  @NonNull
  private final PercentFrameLayout rootView;

  @NonNull
  public final TextView table;

  private TableRectangle0Binding(@NonNull PercentFrameLayout rootView, @NonNull TextView table) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public PercentFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TableRectangle0Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TableRectangle0Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root for bind, while parent, if any, still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.table_rectangle_0, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableRectangle0Binding bind(@NonNull View rootView) {
    int id;
    // Only one lookup happens here, so the error can only name table.
    missingId: {
      id = R.id.table;
      TextView table = ViewBindings.findChildViewById(rootView, id);
      if (table == null) {
        break missingId;
      }

      // A root that is not a PercentFrameLayout makes this cast throw ClassCastException.
      return new TableRectangle0Binding((PercentFrameLayout) rootView, table);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
