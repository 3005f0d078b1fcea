/*
 * Binds the fragment_subregi_list_info layout, whose LinearLayout root holds one required
 * ListView. inflate inflates the layout and passes its root to bind. bind finds the list by id and
 * either returns the binding or throws NullPointerException with that id's resource name.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentSubregiListInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listOrderItems;

  private FragmentSubregiListInfoBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listOrderItems) {
    this.rootView = rootView;
    this.listOrderItems = listOrderItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubregiListInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubregiListInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned root is the layout itself. It is attached only
    // if requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_subregi_list_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubregiListInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_order_items;
      ListView listOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (listOrderItems == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, since getRoot is declared to
      // return that type.
      return new FragmentSubregiListInfoBinding((LinearLayout) rootView, listOrderItems);
    }
    // Reached only when the list lookup fails, so id is always R.id.list_order_items here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
