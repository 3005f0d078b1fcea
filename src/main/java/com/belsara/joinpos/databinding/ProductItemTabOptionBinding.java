/*
 * Binds the product_item_tab_option layout, which has a FrameLayout root. It looks up the same
 * three child ids as ProductItemBinding: tv_isoption, tv_product1 and tv_product2. inflate creates
 * the view tree and passes it to bind. bind either returns a binding holding all three views or
 * throws a NullPointerException naming the first id it could not find.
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

public final class ProductItemTabOptionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvIsoption;

  @NonNull
  public final TextView tvProduct1;

  @NonNull
  public final TextView tvProduct2;

  private ProductItemTabOptionBinding(@NonNull FrameLayout rootView, @NonNull TextView tvIsoption,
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
  public static ProductItemTabOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductItemTabOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_item_tab_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductItemTabOptionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on a missing view so its id can be reported below.
    int id;
    // If tv_isoption and tv_product1 are found but tv_product2 is not, id holds R.id.tv_product2
    // when the break leaves the block, so that is the name reported.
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
      return new ProductItemTabOptionBinding((FrameLayout) rootView, tvIsoption, tvProduct1,
          tvProduct2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
