/*
 * Binds the activity_main layout's eleven buttons, one image and two TextViews to final fields
 * under a RelativeLayout root. inflate builds the layout, optionally adds it to a parent, and
 * passes the root to bind. bind looks up each view by ID in a fixed order and builds the object
 * only if none is missing. Otherwise it throws and names the first absent ID. Every field is
 * non-null once an instance exists.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Unlike the LinearLayout roots of the other bindings here, this root is a RelativeLayout, and
   * getRoot returns that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAccounts;

  @NonNull
  public final Button btnCheckDevice;

  @NonNull
  public final Button btnCloud;

  @NonNull
  public final Button btnGotoTableList;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnPrinter;

  @NonNull
  public final Button btnReceiptSearch;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnTimecard;

  @NonNull
  public final Button btnTrainningMode;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNetworkInfo;

  /**
   * Private. Instances exist only after bind has found all fourteen views.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccounts,
      @NonNull Button btnCheckDevice, @NonNull Button btnCloud, @NonNull Button btnGotoTableList,
      @NonNull Button btnLogin, @NonNull Button btnPrinter, @NonNull Button btnReceiptSearch,
      @NonNull Button btnSettings, @NonNull Button btnTimecard, @NonNull Button btnTrainningMode,
      @NonNull Button btnUpdate, @NonNull ImageView imageView1, @NonNull TextView tvAppVersion,
      @NonNull TextView tvNetworkInfo) {
    this.rootView = rootView;
    this.btnAccounts = btnAccounts;
    this.btnCheckDevice = btnCheckDevice;
    this.btnCloud = btnCloud;
    this.btnGotoTableList = btnGotoTableList;
    this.btnLogin = btnLogin;
    this.btnPrinter = btnPrinter;
    this.btnReceiptSearch = btnReceiptSearch;
    this.btnSettings = btnSettings;
    this.btnTimecard = btnTimecard;
    this.btnTrainningMode = btnTrainningMode;
    this.btnUpdate = btnUpdate;
    this.imageView1 = imageView1;
    this.tvAppVersion = tvAppVersion;
    this.tvNetworkInfo = tvNetworkInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes get no LayoutParams until it is attached
    // elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's root. The parent,
    // if given, still shapes its LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // Each missing view breaks straight to the throw with id naming it. For example, if
    // btn_printer is absent, the first five buttons are found, the break happens at btn_printer,
    // and btn_receipt_search through tv_network_info are never looked up.
    missingId: {
      id = R.id.btn_accounts;
      Button btnAccounts = ViewBindings.findChildViewById(rootView, id);
      if (btnAccounts == null) {
        break missingId;
      }

      id = R.id.btn_check_device;
      Button btnCheckDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckDevice == null) {
        break missingId;
      }

      id = R.id.btn_cloud;
      Button btnCloud = ViewBindings.findChildViewById(rootView, id);
      if (btnCloud == null) {
        break missingId;
      }

      id = R.id.btn_goto_table_list;
      Button btnGotoTableList = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoTableList == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_printer;
      Button btnPrinter = ViewBindings.findChildViewById(rootView, id);
      if (btnPrinter == null) {
        break missingId;
      }

      id = R.id.btn_receipt_search;
      Button btnReceiptSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnReceiptSearch == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_timecard;
      Button btnTimecard = ViewBindings.findChildViewById(rootView, id);
      if (btnTimecard == null) {
        break missingId;
      }

      id = R.id.btn_trainning_mode;
      Button btnTrainningMode = ViewBindings.findChildViewById(rootView, id);
      if (btnTrainningMode == null) {
        break missingId;
      }

      id = R.id.btn_update;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_network_info;
      TextView tvNetworkInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkInfo == null) {
        break missingId;
      }

      // Casting needs a RelativeLayout root. A root of another type throws ClassCastException
      // after every lookup has passed.
      return new ActivityMainBinding((RelativeLayout) rootView, btnAccounts, btnCheckDevice,
          btnCloud, btnGotoTableList, btnLogin, btnPrinter, btnReceiptSearch, btnSettings,
          btnTimecard, btnTrainningMode, btnUpdate, imageView1, tvAppVersion, tvNetworkInfo);
    }
    // Resolves the failed ID to its resource name so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
