/*
 * Binds the customerinfo_list_item layout to typed fields: four TextViews found by ID, plus the
 * LinearLayout root exposed both as layer and through getRoot(). inflate builds the tree and
 * delegates to bind. bind returns only when address, birthday, name and no are all present, and
 * otherwise throws a NullPointerException naming the first ID not found.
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

public final class CustomerinfoListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView birthday;

  /**
   * Same object as rootView, so changes made through one show through the other.
   */
  @NonNull
  public final LinearLayout layer;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView no;

  private CustomerinfoListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView address,
      @NonNull TextView birthday, @NonNull LinearLayout layer, @NonNull TextView name,
      @NonNull TextView no) {
    this.rootView = rootView;
    this.address = address;
    this.birthday = birthday;
    this.layer = layer;
    this.name = name;
    this.no = no;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomerinfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomerinfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent because it is passed with attachToRoot false. The view joins
    // parent only when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.customerinfo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomerinfoListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each sets id first. If both birthday and name are missing,
    // only birthday is reported, because the break happens at the first failure.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.birthday;
      TextView birthday = ViewBindings.findChildViewById(rootView, id);
      if (birthday == null) {
        break missingId;
      }

      // The root itself is cast rather than searched for, as child lookups never match the root. A
      // non-LinearLayout root throws ClassCastException here, before name and no are checked.
      LinearLayout layer = (LinearLayout) rootView;

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.no;
      TextView no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      return new CustomerinfoListItemBinding((LinearLayout) rootView, address, birthday, layer,
          name, no);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
