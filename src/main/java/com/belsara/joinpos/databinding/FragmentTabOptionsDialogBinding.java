/*
 * Gives typed access to the views of the fragment_tab_options_dialog layout: a GridView, a
 * LinearLayout, a ScrollView, a TextView and a ViewSwitcher. Instances come only from bind, called
 * directly or through inflate, which inflates the layout without a parent attached and can then
 * add it to one. bind checks the five children in declaration order and throws
 * NullPointerException naming the first missing one. Every field of a binding that is successfully
 * built is therefore non-null.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentTabOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView gvProduct;

  @NonNull
  public final LinearLayout llSelectedOptions;

  @NonNull
  public final ScrollView svSelectedOptions;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ViewSwitcher vsSwitcher;

  /**
   * Private, so the only way to get an instance is through bind's null checks.
   */
  private FragmentTabOptionsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull GridView gvProduct, @NonNull LinearLayout llSelectedOptions,
      @NonNull ScrollView svSelectedOptions, @NonNull TextView tvMessage,
      @NonNull ViewSwitcher vsSwitcher) {
    this.rootView = rootView;
    this.gvProduct = gvProduct;
    this.llSelectedOptions = llSelectedOptions;
    this.svSelectedOptions = svSelectedOptions;
    this.tvMessage = tvMessage;
    this.vsSwitcher = vsSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). The caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root. If attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.fragment_tab_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only the descendants of rootView. The order of the five checks decides which id
   * the error reports when several are missing; gv_product is checked first.
   */
  @NonNull
  public static FragmentTabOptionsDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gv_product;
      GridView gvProduct = ViewBindings.findChildViewById(rootView, id);
      if (gvProduct == null) {
        break missingId;
      }

      id = R.id.ll_selected_options;
      LinearLayout llSelectedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedOptions == null) {
        break missingId;
      }

      id = R.id.sv_selected_options;
      ScrollView svSelectedOptions = ViewBindings.findChildViewById(rootView, id);
      if (svSelectedOptions == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.vs_switcher;
      ViewSwitcher vsSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (vsSwitcher == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, because the field and getRoot
      // use that type.
      return new FragmentTabOptionsDialogBinding((LinearLayout) rootView, gvProduct,
          llSelectedOptions, svSelectedOptions, tvMessage, vsSwitcher);
    }
    // id holds whichever lookup failed last. getResourceName converts it to a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
