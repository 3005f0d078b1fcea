/*
 * Wraps the views of the activity_searchport layout in typed final fields, so callers do not have
 * to look each one up. Either inflate overload builds the layout and passes its root to bind. bind
 * looks up nine required child views by resource id in a fixed order, then hands them and the root
 * (cast to FrameLayout) to the private constructor. An instance exists only when every view was
 * found; otherwise bind throws, so no caller ever holds a binding with a null field.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivitySearchportBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView DiscoveredListView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final Switch connectionTypeSwitch;

  @NonNull
  public final TextView noListTextview;

  @NonNull
  public final RelativeLayout noListViewLayout;

  @NonNull
  public final LinearLayout searchPrinterLinearLayout;

  @NonNull
  public final RelativeLayout searchPrinterListLayout;

  @NonNull
  public final LinearLayout searchedPrinterlistViewLayout;

  @NonNull
  public final View separator;

  private ActivitySearchportBinding(@NonNull FrameLayout rootView,
      @NonNull ListView DiscoveredListView, @NonNull Button backBtn,
      @NonNull Switch connectionTypeSwitch, @NonNull TextView noListTextview,
      @NonNull RelativeLayout noListViewLayout, @NonNull LinearLayout searchPrinterLinearLayout,
      @NonNull RelativeLayout searchPrinterListLayout,
      @NonNull LinearLayout searchedPrinterlistViewLayout, @NonNull View separator) {
    this.rootView = rootView;
    this.DiscoveredListView = DiscoveredListView;
    this.backBtn = backBtn;
    this.connectionTypeSwitch = connectionTypeSwitch;
    this.noListTextview = noListTextview;
    this.noListViewLayout = noListViewLayout;
    this.searchPrinterLinearLayout = searchPrinterLinearLayout;
    this.searchPrinterListLayout = searchPrinterListLayout;
    this.searchedPrinterlistViewLayout = searchedPrinterlistViewLayout;
    this.separator = separator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value the layout's own root rather than the parent,
    // which bind needs, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_searchport, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchportBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found; id then holds its resource id.
    int id;
    missingId: {
      // Lookups follow field order. If both DiscoveredListView and separator were missing, only
      // the DiscoveredListView id would be reported.
      id = R.id.DiscoveredListView;
      ListView DiscoveredListView = ViewBindings.findChildViewById(rootView, id);
      if (DiscoveredListView == null) {
        break missingId;
      }

      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.connectionTypeSwitch;
      Switch connectionTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (connectionTypeSwitch == null) {
        break missingId;
      }

      id = R.id.no_list_textview;
      TextView noListTextview = ViewBindings.findChildViewById(rootView, id);
      if (noListTextview == null) {
        break missingId;
      }

      id = R.id.noListViewLayout;
      RelativeLayout noListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (noListViewLayout == null) {
        break missingId;
      }

      id = R.id.searchPrinterLinearLayout;
      LinearLayout searchPrinterLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchPrinterLinearLayout == null) {
        break missingId;
      }

      id = R.id.searchPrinterListLayout;
      RelativeLayout searchPrinterListLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchPrinterListLayout == null) {
        break missingId;
      }

      id = R.id.searchedPrinterlistViewLayout;
      LinearLayout searchedPrinterlistViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchedPrinterlistViewLayout == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails here with
      // ClassCastException instead of the missing-view error below.
      return new ActivitySearchportBinding((FrameLayout) rootView, DiscoveredListView, backBtn,
          connectionTypeSwitch, noListTextview, noListViewLayout, searchPrinterLinearLayout,
          searchPrinterListLayout, searchedPrinterlistViewLayout, separator);
    }
    // Reached only through a break, so id is the first view not found. getResourceName gives the
    // package:type/entry form, ending in id/back_btn when back_btn was the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
