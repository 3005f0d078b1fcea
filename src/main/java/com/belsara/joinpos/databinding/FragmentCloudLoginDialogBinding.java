/*
 * Binds the fragment_cloud_login_dialog layout, a LinearLayout holding two EditText fields,
 * etPasswd and textStaff. Inflation ends in bind, which looks up et_passwd and then text_staff. It
 * throws a NullPointerException naming the first one absent; otherwise both are stored with the
 * root.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentCloudLoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPasswd;

  @NonNull
  public final EditText textStaff;

  private FragmentCloudLoginDialogBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPasswd, @NonNull EditText textStaff) {
    this.rootView = rootView;
    this.etPasswd = etPasswd;
    this.textStaff = textStaff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached view; to get layout params derived from a parent, use the other
    // overload and pass one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_cloud_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudLoginDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the code after this block reports exactly the view
    // that failed. If et_passwd is missing, text_staff is not searched.
    missingId: {
      id = R.id.et_passwd;
      EditText etPasswd = ViewBindings.findChildViewById(rootView, id);
      if (etPasswd == null) {
        break missingId;
      }

      id = R.id.text_staff;
      EditText textStaff = ViewBindings.findChildViewById(rootView, id);
      if (textStaff == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentCloudLoginDialogBinding((LinearLayout) rootView, etPasswd, textStaff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
