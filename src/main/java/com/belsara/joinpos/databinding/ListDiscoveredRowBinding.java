/*
 * Wraps the discovered-row layout, whose root is a ConstraintLayout with two TextViews. The
 * inflate overloads inflate R.layout.list_discovered_row and call bind, which requires both
 * TextView ids. Unlike the child fields, linearLayout is not looked up: it is the root view
 * itself, cast to ConstraintLayout.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ListDiscoveredRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView IPAddressTextView;

  @NonNull
  public final TextView MacAddressTextView;

  /**
   * Holds the same object as getRoot(), so changes made through either reference affect the one
   * root view.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  private ListDiscoveredRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView IPAddressTextView, @NonNull TextView MacAddressTextView,
      @NonNull ConstraintLayout linearLayout) {
    this.rootView = rootView;
    this.IPAddressTextView = IPAddressTextView;
    this.MacAddressTextView = MacAddressTextView;
    this.linearLayout = linearLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListDiscoveredRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListDiscoveredRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_discovered_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListDiscoveredRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // IPAddressTextView is searched first, so when both TextViews are missing only its id
      // appears in the error.
      id = R.id.IPAddressTextView;
      TextView IPAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (IPAddressTextView == null) {
        break missingId;
      }

      id = R.id.MacAddressTextView;
      TextView MacAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (MacAddressTextView == null) {
        break missingId;
      }

      // No lookup is needed because this field is the root itself, so it can never be the reason
      // for a break.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      // Both the root argument and linearLayout come from the same cast, and a
      // non-ConstraintLayout root throws ClassCastException here.
      return new ListDiscoveredRowBinding((ConstraintLayout) rootView, IPAddressTextView,
          MacAddressTextView, linearLayout);
    }
    // id can only be IPAddressTextView or MacAddressTextView at this point, since those are the
    // only lookups that can break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
