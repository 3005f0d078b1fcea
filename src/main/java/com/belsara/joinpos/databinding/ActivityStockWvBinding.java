/*
 * Binds the activity_stock_wv layout, a RelativeLayout root holding a finish Button and a WebView,
 * into one object with a field for each; inflate leads into bind, which fails at once if either
 * view is absent.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityStockWvBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnWvFinish;

  @NonNull
  public final WebView wvView;

  private ActivityStockWvBinding(@NonNull RelativeLayout rootView, @NonNull Button btnWvFinish,
      @NonNull WebView wvView) {
    this.rootView = rootView;
    this.btnWvFinish = btnWvFinish;
    this.wvView = wvView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockWvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockWvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps root as the layout's own root rather than the parent. The parent only
    // supplies layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stock_wv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockWvBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // A break leaves id set to the lookup that failed; btn_wv_finish is checked first, then
    // wv_view.
    missingId: {
      id = R.id.btn_wv_finish;
      Button btnWvFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnWvFinish == null) {
        break missingId;
      }

      id = R.id.wv_view;
      WebView wvView = ViewBindings.findChildViewById(rootView, id);
      if (wvView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityStockWvBinding((RelativeLayout) rootView, btnWvFinish, wvView);
    }
    // The id is turned into its resource name for the message, and no binding is returned when a
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
