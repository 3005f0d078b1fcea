/*
 * Wraps R.layout.option_item_selected, a layout whose root is a single TextView that doubles as
 * tvOptionItem. inflate inflates it and hands it to bind, which checks for null and casts instead
 * of looking up children.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belsara.joinpos.R;

public final class OptionItemSelectedBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvOptionItem;

  private OptionItemSelectedBinding(@NonNull TextView rootView, @NonNull TextView tvOptionItem) {
    this.rootView = rootView;
    this.tvOptionItem = tvOptionItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionItemSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_item_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionItemSelectedBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly with a NullPointerException whose message is "rootView",
    // since no child lookup would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is made: the root is cast to TextView, which throws ClassCastException if the
    // layout root is another type.
    TextView tvOptionItem = (TextView) rootView;

    // Both constructor arguments are the same TextView, so the root and tvOptionItem always refer
    // to one view.
    return new OptionItemSelectedBinding((TextView) rootView, tvOptionItem);
  }
}
