/*
 * Wraps the views of the activity_settings_account layout, a LinearLayout root with sixteen
 * required children (buttons, one nested LinearLayout and text views), in typed final fields. Both
 * inflate overloads end in bind, and bind is the only path to the private constructor. bind looks
 * up each child by id in declaration order and stops at the first one missing, throwing with that
 * view's resource name. The fields are final, so a binding always refers to the views present when
 * bind ran; views added to the layout later need a new bind call.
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

public final class ActivitySettingsAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnGotoMain;

  @NonNull
  public final Button btnOpenCloudService;

  @NonNull
  public final Button btnRestart;

  @NonNull
  public final Button btnReturn;

  @NonNull
  public final Button btnSetAccount;

  @NonNull
  public final Button btnUpload;

  @NonNull
  public final LinearLayout llUploadDivision;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvAdjustmentReportCount;

  @NonNull
  public final TextView tvAuditReportCount;

  @NonNull
  public final TextView tvCloudUrl;

  @NonNull
  public final TextView tvDelReceiptCount;

  @NonNull
  public final TextView tvFormalReceiptCount;

  @NonNull
  public final TextView tvNewReceiptCount;

  @NonNull
  public final TextView uploadStatus;

  /**
   * Private, so bind's complete set of lookups is the one way to fill these fields. The argument
   * order here must match the order bind passes them.
   */
  private ActivitySettingsAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnDownload, @NonNull Button btnGotoMain,
      @NonNull Button btnOpenCloudService, @NonNull Button btnRestart, @NonNull Button btnReturn,
      @NonNull Button btnSetAccount, @NonNull Button btnUpload,
      @NonNull LinearLayout llUploadDivision, @NonNull TextView tvAccountName,
      @NonNull TextView tvAdjustmentReportCount, @NonNull TextView tvAuditReportCount,
      @NonNull TextView tvCloudUrl, @NonNull TextView tvDelReceiptCount,
      @NonNull TextView tvFormalReceiptCount, @NonNull TextView tvNewReceiptCount,
      @NonNull TextView uploadStatus) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.btnGotoMain = btnGotoMain;
    this.btnOpenCloudService = btnOpenCloudService;
    this.btnRestart = btnRestart;
    this.btnReturn = btnReturn;
    this.btnSetAccount = btnSetAccount;
    this.btnUpload = btnUpload;
    this.llUploadDivision = llUploadDivision;
    this.tvAccountName = tvAccountName;
    this.tvAdjustmentReportCount = tvAdjustmentReportCount;
    this.tvAuditReportCount = tvAuditReportCount;
    this.tvCloudUrl = tvCloudUrl;
    this.tvDelReceiptCount = tvDelReceiptCount;
    this.tvFormalReceiptCount = tvFormalReceiptCount;
    this.tvNewReceiptCount = tvNewReceiptCount;
    this.uploadStatus = uploadStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the new root is detached and has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned view is the layout's root, not the parent.
    // Attaching, if asked for, is done by the addView call that follows.
    View root = inflater.inflate(R.layout.activity_settings_account, parent, false);
    // With attachToParent true the parent must be non-null; addView is invoked on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsAccountBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found; id then holds its resource id.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming exactly the view that
      // failed. With btn_download present and btn_goto_main absent, the second step breaks and its
      // id is reported.
      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_goto_main;
      Button btnGotoMain = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoMain == null) {
        break missingId;
      }

      id = R.id.btn_open_cloud_service;
      Button btnOpenCloudService = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenCloudService == null) {
        break missingId;
      }

      id = R.id.btn_restart;
      Button btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.btn_return;
      Button btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.btn_set_account;
      Button btnSetAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnSetAccount == null) {
        break missingId;
      }

      id = R.id.btn_upload;
      Button btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.ll_upload_division;
      // This field and the root share the LinearLayout type, but only this one is looked up by id;
      // the root is taken as given.
      LinearLayout llUploadDivision = ViewBindings.findChildViewById(rootView, id);
      if (llUploadDivision == null) {
        break missingId;
      }

      id = R.id.tv_account_name;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tv_adjustment_report_count;
      TextView tvAdjustmentReportCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjustmentReportCount == null) {
        break missingId;
      }

      id = R.id.tv_audit_report_count;
      TextView tvAuditReportCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAuditReportCount == null) {
        break missingId;
      }

      id = R.id.tv_cloud_url;
      TextView tvCloudUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudUrl == null) {
        break missingId;
      }

      id = R.id.tv_del_receipt_count;
      TextView tvDelReceiptCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDelReceiptCount == null) {
        break missingId;
      }

      id = R.id.tv_formal_receipt_count;
      TextView tvFormalReceiptCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFormalReceiptCount == null) {
        break missingId;
      }

      id = R.id.tv_new_receipt_count;
      TextView tvNewReceiptCount = ViewBindings.findChildViewById(rootView, id);
      if (tvNewReceiptCount == null) {
        break missingId;
      }

      id = R.id.upload_status;
      // The sixteenth and last lookup; passing it means every field below is non-null.
      TextView uploadStatus = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatus == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, even after all
      // sixteen lookups succeeded.
      return new ActivitySettingsAccountBinding((LinearLayout) rootView, btnDownload, btnGotoMain,
          btnOpenCloudService, btnRestart, btnReturn, btnSetAccount, btnUpload, llUploadDivision,
          tvAccountName, tvAdjustmentReportCount, tvAuditReportCount, tvCloudUrl,
          tvDelReceiptCount, tvFormalReceiptCount, tvNewReceiptCount, uploadStatus);
    }
    // Runs only after a break. The message carries the full resource name, for example one ending
    // in id/upload_status when that lookup was the first to fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
