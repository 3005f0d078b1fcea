/*
 * Binds the fragment_individual_sales layout, a LinearLayout with a ListView (listOrderItems) and
 * a TextView (tvSubtotal), to typed fields. Both inflate overloads end in bind, which requires
 * both children. It throws a NullPointerException naming the first missing ID, so a binding it
 * returns never holds a null view.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentIndividualSalesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listOrderItems;

  @NonNull
  public final TextView tvSubtotal;

  private FragmentIndividualSalesBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listOrderItems, @NonNull TextView tvSubtotal) {
    this.rootView = rootView;
    this.listOrderItems = listOrderItems;
    this.tvSubtotal = tvSubtotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIndividualSalesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIndividualSalesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the inflated root, not the parent. Attaching
    // is done separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_individual_sales, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIndividualSalesBinding bind(@NonNull View rootView) {
    int id;
    // Each failing lookup breaks out with id set to that view. A layout missing only tv_subtotal
    // yields a message with its resource name after list_order_items was found.
    missingId: {
      id = R.id.list_order_items;
      ListView listOrderItems = ViewBindings.findChildViewById(rootView, id);
      if (listOrderItems == null) {
        break missingId;
      }

      id = R.id.tv_subtotal;
      TextView tvSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtotal == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new FragmentIndividualSalesBinding((LinearLayout) rootView, listOrderItems, tvSubtotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
