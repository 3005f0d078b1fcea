/*
 * Binds the activity_floor_map layout's buttons, floor list, map and zoom widgets, and info text
 * to final fields. inflate builds the layout and passes the root to bind. bind looks up each child
 * view by ID, takes the root itself as frameLayout, and builds the object only when every lookup
 * succeeds. Otherwise it throws with the name of the first missing ID. Since every field is set
 * once in the private constructor, the object always holds a complete set of views.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.widget.FloorMapView;
import com.belsara.joinpos.pos.widget.ZoomView;

public final class ActivityFloorMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDbSync;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnGotoTableList;

  @NonNull
  public final Button btnGrouping;

  @NonNull
  public final Button btnGroupingCancel;

  @NonNull
  public final Button btnGroupingDone;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final RecyclerView floorListView;

  /**
   * Not looked up by ID. bind stores the root view itself here, so this field and getRoot return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout frameLayout;

  /**
   * Typed as the FloorMapView widget. A view with the space ID but of another class fails at the
   * assignment in bind and does not yield a null.
   */
  @NonNull
  public final FloorMapView space;

  @NonNull
  public final TextView tvDbsyncInfo;

  @NonNull
  public final ZoomView zoomView;

  private ActivityFloorMapBinding(@NonNull LinearLayout rootView, @NonNull Button btnDbSync,
      @NonNull Button btnGotoMain, @NonNull Button btnGotoTableList, @NonNull Button btnGrouping,
      @NonNull Button btnGroupingCancel, @NonNull Button btnGroupingDone, @NonNull Button btnLogin,
      @NonNull RecyclerView floorListView, @NonNull LinearLayout frameLayout,
      @NonNull FloorMapView space, @NonNull TextView tvDbsyncInfo, @NonNull ZoomView zoomView) {
    this.rootView = rootView;
    this.btnDbSync = btnDbSync;
    this.btnGotoMain = btnGotoMain;
    this.btnGotoTableList = btnGotoTableList;
    this.btnGrouping = btnGrouping;
    this.btnGroupingCancel = btnGroupingCancel;
    this.btnGroupingDone = btnGroupingDone;
    this.btnLogin = btnLogin;
    this.floorListView = floorListView;
    this.frameLayout = frameLayout;
    this.space = space;
    this.tvDbsyncInfo = tvDbsyncInfo;
    this.zoomView = zoomView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFloorMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFloorMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other inflate paths, the parent only supplies LayoutParams here. bind must get the
    // layout's root, not the parent.
    View root = inflater.inflate(R.layout.activity_floor_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFloorMapBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // A failed check breaks to the throw below with id still set to the lookup that failed. The
    // order of lookups decides which missing view gets reported.
    missingId: {
      id = R.id.btn_db_sync;
      Button btnDbSync = ViewBindings.findChildViewById(rootView, id);
      if (btnDbSync == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_goto_table_list;
      Button btnGotoTableList = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoTableList == null) {
        break missingId;
      }

      id = R.id.btn_grouping;
      Button btnGrouping = ViewBindings.findChildViewById(rootView, id);
      if (btnGrouping == null) {
        break missingId;
      }

      id = R.id.btn_grouping_cancel;
      Button btnGroupingCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupingCancel == null) {
        break missingId;
      }

      id = R.id.btn_grouping_done;
      Button btnGroupingDone = ViewBindings.findChildViewById(rootView, id);
      if (btnGroupingDone == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.floor_list_view;
      RecyclerView floorListView = ViewBindings.findChildViewById(rootView, id);
      if (floorListView == null) {
        break missingId;
      }

      // The root is cast and not searched for. findChildViewById looks only below the view it is
      // given, so it would never find the root's own ID. This step has no null check and leaves id
      // unchanged. A root that is not a LinearLayout fails here with ClassCastException, before
      // space, tv_dbsync_info and zoom_view are checked.
      LinearLayout frameLayout = (LinearLayout) rootView;

      id = R.id.space;
      // findChildViewById is generic, so the declared local type sets the cast. A view of the
      // wrong class under this ID throws ClassCastException and is not reported as missing.
      FloorMapView space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_dbsync_info;
      TextView tvDbsyncInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDbsyncInfo == null) {
        break missingId;
      }

      id = R.id.zoom_view;
      ZoomView zoomView = ViewBindings.findChildViewById(rootView, id);
      if (zoomView == null) {
        break missingId;
      }

      return new ActivityFloorMapBinding((LinearLayout) rootView, btnDbSync, btnGotoMain,
          btnGotoTableList, btnGrouping, btnGroupingCancel, btnGroupingDone, btnLogin, floorListView,
          frameLayout, space, tvDbsyncInfo, zoomView);
    }
    // id is never updated for the frameLayout step, so the reported name is always one of the
    // eleven IDs that were actually looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
