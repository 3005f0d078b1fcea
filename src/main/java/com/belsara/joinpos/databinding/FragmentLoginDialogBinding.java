/*
 * Binds the login dialog layout: bind finds the password field, the staff spinner and the staff
 * text field under the root, and only then builds an instance whose three public fields are all
 * non-null. inflate builds the tree from R.layout.fragment_login_dialog and passes its root to
 * bind. A missing id makes bind throw, and a root that is not a LinearLayout fails at the cast.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentLoginDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPasswd;

  @NonNull
  public final Spinner spinnerStaff;

  @NonNull
  public final EditText textStaff;

  private FragmentLoginDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText etPasswd,
      @NonNull Spinner spinnerStaff, @NonNull EditText textStaff) {
    this.rootView = rootView;
    this.etPasswd = etPasswd;
    this.spinnerStaff = spinnerStaff;
    this.textStaff = textStaff;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the addView below, so parent only shapes the root's layout
    // params; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // Checked in the order et_passwd, spinner_staff, text_staff, so if the first two were both
      // missing, the message names et_passwd.
      id = R.id.et_passwd;
      EditText etPasswd = ViewBindings.findChildViewById(rootView, id);
      if (etPasswd == null) {
        break missingId;
      }

      id = R.id.spinner_staff;
      Spinner spinnerStaff = ViewBindings.findChildViewById(rootView, id);
      if (spinnerStaff == null) {
        break missingId;
      }

      id = R.id.text_staff;
      EditText textStaff = ViewBindings.findChildViewById(rootView, id);
      if (textStaff == null) {
        break missingId;
      }

      return new FragmentLoginDialogBinding((LinearLayout) rootView, etPasswd, spinnerStaff,
          textStaff);
    }
    // Reached only through a break, with id holding the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
