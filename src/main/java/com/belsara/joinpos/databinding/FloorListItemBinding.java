/*
 * Binds the floor_list_item layout, a LinearLayout holding one TextView, to the floorTextView
 * field. With a single required child, bind checks it directly instead of using a labelled block.
 * It throws a NullPointerException naming floor_text_view when the lookup returns null.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FloorListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView floorTextView;

  private FloorListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView floorTextView) {
    this.rootView = rootView;
    this.floorTextView = floorTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. The view is attached below only on request, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.floor_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloorListItemBinding bind(@NonNull View rootView) {
    int id = R.id.floor_text_view;
    TextView floorTextView = ViewBindings.findChildViewById(rootView, id);
    if (floorTextView == null) {
      // The resource name is resolved only on failure, so a successful bind makes no resource
      // lookup.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FloorListItemBinding((LinearLayout) rootView, floorTextView);
  }
}
