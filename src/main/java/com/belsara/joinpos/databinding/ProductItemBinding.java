/*
 * Gives typed access to the three text views of the product_item layout, whose root is a
 * FrameLayout. The inflate overloads build the layout and pass its root to bind. bind looks up
 * tv_isoption, tv_product1 and tv_product2 in that order and builds the binding only when all
 * three exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ProductItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvIsoption;

  @NonNull
  public final TextView tvProduct1;

  @NonNull
  public final TextView tvProduct2;

  private ProductItemBinding(@NonNull FrameLayout rootView, @NonNull TextView tvIsoption,
      @NonNull TextView tvProduct1, @NonNull TextView tvProduct2) {
    this.rootView = rootView;
    this.tvIsoption = tvIsoption;
    this.tvProduct1 = tvProduct1;
    this.tvProduct2 = tvProduct2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it set the root's layout params while the root
    // itself is still returned. Calling with attachToParent true and a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    missingId: {
      id = R.id.tv_isoption;
      TextView tvIsoption = ViewBindings.findChildViewById(rootView, id);
      if (tvIsoption == null) {
        break missingId;
      }

      id = R.id.tv_product1;
      TextView tvProduct1 = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct1 == null) {
        break missingId;
      }

      id = R.id.tv_product2;
      TextView tvProduct2 = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct2 == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new ProductItemBinding((FrameLayout) rootView, tvIsoption, tvProduct1, tvProduct2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
