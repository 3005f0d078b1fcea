/*
 * Wraps R.layout.option_item, whose root is a single TextView, so tvOptionItem and getRoot() are
 * the same view. inflate always ends in bind, which just checks for null and casts rather than
 * searching children.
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

public final class OptionItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvOptionItem;

  private OptionItemBinding(@NonNull TextView rootView, @NonNull TextView tvOptionItem) {
    this.rootView = rootView;
    this.tvOptionItem = tvOptionItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionItemBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException named "rootView" when a null slips past the @NonNull
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the option TextView itself, so this cast throws ClassCastException if the layout
    // root is any other view type.
    TextView tvOptionItem = (TextView) rootView;

    return new OptionItemBinding((TextView) rootView, tvOptionItem);
  }
}
