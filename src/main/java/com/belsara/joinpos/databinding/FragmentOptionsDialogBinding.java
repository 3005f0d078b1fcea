/*
 * Binds the options dialog layout: bind looks up the selected-options container, the options list,
 * the message text view and the view switcher under the root, and builds an instance only after
 * all four are found. inflate creates the tree from R.layout.fragment_options_dialog and hands the
 * root to bind, so both entry points share one set of checks. Any missing id ends in a
 * NullPointerException naming it, and the root must be a LinearLayout for the cast in the
 * constructor call.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSelectedOptions;

  @NonNull
  public final ListView lvOptions;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final ViewSwitcher vsSwitcher;

  private FragmentOptionsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSelectedOptions, @NonNull ListView lvOptions,
      @NonNull TextView tvMessage, @NonNull ViewSwitcher vsSwitcher) {
    this.rootView = rootView;
    this.llSelectedOptions = llSelectedOptions;
    this.lvOptions = lvOptions;
    this.tvMessage = tvMessage;
    this.vsSwitcher = vsSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards means bind always receives
    // the layout's own root rather than the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionsDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break from any check skips the return, and the code after the block runs only then, with
    // id left at the failed lookup; for example, id is lv_options if only the list is absent.
    missingId: {
      id = R.id.ll_selected_options;
      LinearLayout llSelectedOptions = ViewBindings.findChildViewById(rootView, id);
      if (llSelectedOptions == null) {
        break missingId;
      }

      id = R.id.lv_options;
      ListView lvOptions = ViewBindings.findChildViewById(rootView, id);
      if (lvOptions == null) {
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

      return new FragmentOptionsDialogBinding((LinearLayout) rootView, llSelectedOptions, lvOptions,
          tvMessage, vsSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
