/*
 * Wraps the activity_subregi_list_search layout, whose root LinearLayout is the only bound view,
 * so no child lookup can fail.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.belsara.joinpos.R;

public final class ActivitySubregiListSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivitySubregiListSearchBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubregiListSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubregiListSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the layout root and not the parent; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_subregi_list_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubregiListSearchBinding bind(@NonNull View rootView) {
    // With no child ids to resolve, the only check is for a non-null root; a null view throws a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any non-null view passes the check, but one that is not a LinearLayout throws
    // ClassCastException at this cast.
    return new ActivitySubregiListSearchBinding((LinearLayout) rootView);
  }
}
