/*
 * Wraps the activity_settings_backup layout: a LinearLayout root with four buttons and four text
 * views, exposed as typed final fields. Inflation always goes through bind, which finds the eight
 * children by id in declaration order and builds the binding only if none is missing. Otherwise it
 * throws, naming the first id that was not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivitySettingsBackupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBackup;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnRestore;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final TextView listFile;

  @NonNull
  public final TextView tvBackup;

  @NonNull
  public final TextView tvRestore;

  @NonNull
  public final TextView warningRestore;

  /**
   * Private and reached only from bind, after all eight lookups returned non-null views.
   */
  private ActivitySettingsBackupBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBackup, @NonNull Button btnGotoMain, @NonNull Button btnRestore,
      @NonNull Button btnReturn, @NonNull TextView listFile, @NonNull TextView tvBackup,
      @NonNull TextView tvRestore, @NonNull TextView warningRestore) {
    this.rootView = rootView;
    this.btnBackup = btnBackup;
    this.btnGotoMain = btnGotoMain;
    this.btnRestore = btnRestore;
    this.btnReturn = btnReturn;
    this.listFile = listFile;
    this.tvBackup = tvBackup;
    this.tvRestore = tvRestore;
    this.warningRestore = warningRestore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBackupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than the parent; addView below does any
    // attaching, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBackupBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found; id then holds its resource id.
    int id;
    missingId: {
      // Order is fixed. If btn_restore and warning_restore were both absent, the break comes at
      // btn_restore and only that id is reported.
      id = R.id.btn_backup;
      Button btnBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnBackup == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      Button btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.btn_return;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.list_file;
      TextView listFile = ViewBindings.findChildViewById(rootView, id);
      if (listFile == null) {
        break missingId;
      }

      id = R.id.tv_backup;
      TextView tvBackup = ViewBindings.findChildViewById(rootView, id);
      if (tvBackup == null) {
        break missingId;
      }

      id = R.id.tv_restore;
      TextView tvRestore = ViewBindings.findChildViewById(rootView, id);
      if (tvRestore == null) {
        break missingId;
      }

      id = R.id.warning_restore;
      TextView warningRestore = ViewBindings.findChildViewById(rootView, id);
      if (warningRestore == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after all lookups
      // succeed.
      return new ActivitySettingsBackupBinding((LinearLayout) rootView, btnBackup, btnGotoMain,
          btnRestore, btnReturn, listFile, tvBackup, tvRestore, warningRestore);
    }
    // Only reachable by a break, so id holds the failing view's id; its resource name is put into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
