/*
 * Wraps the activity_settings layout, a RelativeLayout root holding eleven buttons and a
 * LinearLayout, in typed final fields. Both inflate overloads hand the new root to bind. bind
 * finds the twelve children by id in declaration order and calls the private constructor only when
 * all are present; otherwise it throws with the first missing view's resource name. Ids such as
 * btn_backup and btn_goto_main also appear in other layouts, but every lookup is confined to the
 * rootView passed in, so the same id in another screen does not interfere.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnBackup;

  @NonNull
  public final Button btnCloud;

  @NonNull
  public final Button btnCloudserver;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnManual;

  @NonNull
  public final Button btnPrinter;

  @NonNull
  public final Button btnQuicksupport;

  @NonNull
  public final Button btnReceiptSearch;

  @NonNull
  public final Button btnRegiInfo;

  @NonNull
  public final Button btnTimecard;

  @NonNull
  public final Button btnTrainning;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Private: only bind creates instances, so every field here has already passed a null check.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnBackup,
      @NonNull Button btnCloud, @NonNull Button btnCloudserver, @NonNull Button btnGotoMain,
      @NonNull Button btnManual, @NonNull Button btnPrinter, @NonNull Button btnQuicksupport,
      @NonNull Button btnReceiptSearch, @NonNull Button btnRegiInfo, @NonNull Button btnTimecard,
      @NonNull Button btnTrainning, @NonNull LinearLayout buttons) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnCloud = btnCloud;
    this.btnCloudserver = btnCloudserver;
    this.btnGotoMain = btnGotoMain;
    this.btnManual = btnManual;
    this.btnPrinter = btnPrinter;
    this.btnQuicksupport = btnQuicksupport;
    this.btnReceiptSearch = btnReceiptSearch;
    this.btnRegiInfo = btnRegiInfo;
    this.btnTimecard = btnTimecard;
    this.btnTrainning = btnTrainning;
    this.buttons = buttons;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false means the call returns the layout's own root, which bind must receive, rather
    // than the parent. A given parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When attachToParent is true, parent cannot be null, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found; id then holds its resource id.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the failing view. If btn_cloud
      // were the first absent id, the second step breaks and its name ends the error message.
      id = R.id.btn_backup;
      Button btnBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btn_cloud;
      Button btnCloud = ViewBindings.findChildViewById(rootView, id);
      if (btnCloud == null) {
        break missingId;
      }

      id = R.id.btn_cloudserver;
      Button btnCloudserver = ViewBindings.findChildViewById(rootView, id);
      if (btnCloudserver == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      Button btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btn_printer;
      Button btnPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinter == null) {
        break missingId;
      }

      id = R.id.btn_quicksupport;
      Button btnQuicksupport = ViewBindings.findChildViewById(rootView, id);
      if (btnQuicksupport == null) {
        break missingId;
      }

      id = R.id.btn_receipt_search;
      Button btnReceiptSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnReceiptSearch == null) {
        break missingId;
      }

      id = R.id.btn_regi_info;
      Button btnRegiInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnRegiInfo == null) {
        break missingId;
      }

      id = R.id.btn_timecard;
      Button btnTimecard = ViewBindings.findChildViewById(rootView, id);
      if (btnTimecard == null) {
        break missingId;
      }

      id = R.id.btn_trainning;
      Button btnTrainning = ViewBindings.findChildViewById(rootView, id);
      if (btnTrainning == null) {
        break missingId;
      }

      id = R.id.buttons;
      // buttons is a LinearLayout inside the RelativeLayout root and, unlike the root, is found by
      // id like the buttons.
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout, or this cast throws ClassCastException after all
      // twelve lookups have passed.
      return new ActivitySettingsBinding((RelativeLayout) rootView, btnBackup, btnCloud,
          btnCloudserver, btnGotoMain, btnManual, btnPrinter, btnQuicksupport, btnReceiptSearch,
          btnRegiInfo, btnTimecard, btnTrainning, buttons);
    }
    // Reached only via a break. getResourceName turns the stored id into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
