/*
 * Binds the order fragment layout, whose root is a RelativeLayout. bind looks up the product grid
 * and the group tab list, then stores the root itself as tenKeyPad, so tenKeyPad and getRoot()
 * return the same object. inflate builds the tree from R.layout.fragment_order and passes its root
 * to bind. A missing gv_product or lv_grouptab makes bind throw a NullPointerException naming that
 * id.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gvProduct;

  @NonNull
  public final ListView lvGrouptab;

  /**
   * Same instance as rootView; bind assigns the cast root here instead of finding a child.
   */
  @NonNull
  public final RelativeLayout tenKeyPad;

  private FragmentOrderBinding(@NonNull RelativeLayout rootView, @NonNull GridView gvProduct,
      @NonNull ListView lvGrouptab, @NonNull RelativeLayout tenKeyPad) {
    this.rootView = rootView;
    this.gvProduct = gvProduct;
    this.lvGrouptab = lvGrouptab;
    this.tenKeyPad = tenKeyPad;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.gv_product;
      GridView gvProduct = ViewBindings.findChildViewById(rootView, id);
      if (gvProduct == null) {
        break missingId;
      }

      id = R.id.lv_grouptab;
      ListView lvGrouptab = ViewBindings.findChildViewById(rootView, id);
      if (lvGrouptab == null) {
        break missingId;
      }

      // No lookup and no null check for tenKeyPad; a root of another type throws a
      // ClassCastException here, before the constructor runs.
      RelativeLayout tenKeyPad = (RelativeLayout) rootView;

      return new FragmentOrderBinding((RelativeLayout) rootView, gvProduct, lvGrouptab, tenKeyPad);
    }
    // id is gv_product if the grid was missing, otherwise lv_grouptab, since only those two
    // lookups can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
