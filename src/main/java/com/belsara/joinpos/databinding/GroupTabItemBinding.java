/*
 * Wraps the group tab item layout, a LinearLayout holding an ImageView, an inner LinearLayout and
 * two TextViews. The inflate overloads inflate R.layout.group_tab_item, optionally add it to
 * parent, and pass it to bind. bind finds the four children by id in order and throws
 * NullPointerException naming the first one absent.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class GroupTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivTabShadow;

  @NonNull
  public final LinearLayout llGroup;

  @NonNull
  public final TextView tvGroup1;

  @NonNull
  public final TextView tvGroup2;

  /**
   * Private and reached only from bind, which guarantees none of these arguments is null.
   */
  private GroupTabItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivTabShadow,
      @NonNull LinearLayout llGroup, @NonNull TextView tvGroup1, @NonNull TextView tvGroup2) {
    this.rootView = rootView;
    this.ivTabShadow = ivTabShadow;
    this.llGroup = llGroup;
    this.tvGroup1 = tvGroup1;
    this.tvGroup2 = tvGroup2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for layout params but never lets the inflater attach, so the returned view is
    // always this item's own root.
    View root = inflater.inflate(R.layout.group_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupTabItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Because id is reassigned before each search, a break leaves it on the failing view, for
    // example ll_group if iv_tab_shadow exists but ll_group does not.
    missingId: {
      id = R.id.iv_tab_shadow;
      ImageView ivTabShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivTabShadow == null) {
        break missingId;
      }

      id = R.id.ll_group;
      LinearLayout llGroup = ViewBindings.findChildViewById(rootView, id);
      if (llGroup == null) {
        break missingId;
      }

      id = R.id.tv_group1;
      TextView tvGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup1 == null) {
        break missingId;
      }

      id = R.id.tv_group2;
      TextView tvGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup2 == null) {
        break missingId;
      }

      // Built only after all four lookups succeed. A root that is not a LinearLayout makes this
      // cast throw ClassCastException.
      return new GroupTabItemBinding((LinearLayout) rootView, ivTabShadow, llGroup, tvGroup1,
          tvGroup2);
    }
    // The numeric id becomes a package:type/entry name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
