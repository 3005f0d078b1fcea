/*
 * Wraps the table-list layout, a LinearLayout with a RecyclerView and a GridView. The inflate
 * overloads inflate R.layout.fragment_table_list and call bind, which finds both children by id
 * and builds the binding only if both are present.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentTableListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView floorListView;

  @NonNull
  public final GridView gvTables;

  private FragmentTableListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView floorListView, @NonNull GridView gvTables) {
    this.rootView = rootView;
    this.floorListView = floorListView;
    this.gvTables = gvTables;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives parent-based layout params and keeps the
    // returned view the layout root. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_table_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.floor_list_view;
      // floor_list_view is searched first, so if both views are missing the error names it rather
      // than gv_tables.
      RecyclerView floorListView = ViewBindings.findChildViewById(rootView, id);
      if (floorListView == null) {
        break missingId;
      }

      id = R.id.gv_tables;
      GridView gvTables = ViewBindings.findChildViewById(rootView, id);
      if (gvTables == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a LinearLayout, even
      // after both lookups succeed.
      return new FragmentTableListBinding((LinearLayout) rootView, floorListView, gvTables);
    }
    // Reached only through a break; id then names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
