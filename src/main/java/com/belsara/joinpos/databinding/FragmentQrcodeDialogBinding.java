/*
 * Binds an image view and two text views from R.layout.fragment_qrcode_dialog into a typed holder.
 * inflate builds that layout and passes the root to bind, which finds qrcode, title and url by ID
 * in that order. It stops with a NullPointerException at the first one absent, and otherwise
 * builds the holder with the LinearLayout root.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentQrcodeDialogBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ImageView qrcode;

@NonNull
public final TextView title;

@NonNull
public final TextView url;

private FragmentQrcodeDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView qrcode,
    @NonNull TextView title, @NonNull TextView url) {
  this.rootView = rootView;
  this.qrcode = qrcode;
  this.title = title;
  this.url = url;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentQrcodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentQrcodeDialogBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // With attach false, the inflater returns the layout's top view, which bind then casts;
  // attaching to parent, which must then be non-null, happens only on request below.
  View root = inflater.inflate(R.layout.fragment_qrcode_dialog, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentQrcodeDialogBinding bind(@NonNull View rootView) {
  // Each required child is looked up in turn; the first missing one is reported by its ID.
  int id;
  // Lookup order sets which ID is reported: if both title and url are absent, the error names
  // title.
  missingId: {
    id = R.id.qrcode;
    ImageView qrcode = ViewBindings.findChildViewById(rootView, id);
    if (qrcode == null) {
      break missingId;
    }

    id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    if (title == null) {
      break missingId;
    }

    id = R.id.url;
    TextView url = ViewBindings.findChildViewById(rootView, id);
    if (url == null) {
      break missingId;
    }

    // Needs the layout's top view to be a LinearLayout; otherwise the cast throws
    // ClassCastException even though all three lookups succeeded.
    return new FragmentQrcodeDialogBinding((LinearLayout) rootView, qrcode, title, url);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
