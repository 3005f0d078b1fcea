/*
 * Collects the views of R.layout.fragment_order_item_keypad into one typed holder: nineteen
 * buttons, two text views and the root LinearLayout, which is also exposed as tenKeyPad. inflate
 * builds the tree from that layout and passes the root to bind. bind looks up each button and text
 * view by ID under that root and hands everything to the private constructor. A returned holder
 * has every field set; the first ID that cannot be found ends binding with a NullPointerException
 * naming that ID.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentOrderItemKeypadBinding implements ViewBinding {
/**
 * Same object as tenKeyPad; getRoot returns it for callers that need the top view as a plain
 * ViewBinding root.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button btnKey0;

@NonNull
public final Button btnKey1;

@NonNull
public final Button btnKey2;

@NonNull
public final Button btnKey3;

@NonNull
public final Button btnKey4;

@NonNull
public final Button btnKey5;

@NonNull
public final Button btnKey6;

@NonNull
public final Button btnKey7;

@NonNull
public final Button btnKey8;

@NonNull
public final Button btnKey9;

@NonNull
public final Button btnKeyC;

@NonNull
public final Button btnKeyConfirm;

@NonNull
public final Button btnKeyF0;

@NonNull
public final Button btnKeyF1;

@NonNull
public final Button btnKeyF2;

@NonNull
public final Button btnKeyF3;

@NonNull
public final Button btnKeyF4;

@NonNull
public final Button btnKeyMinus;

@NonNull
public final Button btnKeyPlus;

/**
 * Not a separate child: bind sets it to the root view itself, so it and getRoot always refer to
 * the same LinearLayout.
 */
@NonNull
public final LinearLayout tenKeyPad;

@NonNull
public final TextView tvDisplay;

@NonNull
public final TextView tvOrderOption;

/**
 * Arguments follow field order exactly; bind passes the root twice, once as rootView and once as
 * tenKeyPad, and calls this only after all twenty-one lookups succeeded.
 */
private FragmentOrderItemKeypadBinding(@NonNull LinearLayout rootView, @NonNull Button btnKey0,
    @NonNull Button btnKey1, @NonNull Button btnKey2, @NonNull Button btnKey3,
    @NonNull Button btnKey4, @NonNull Button btnKey5, @NonNull Button btnKey6,
    @NonNull Button btnKey7, @NonNull Button btnKey8, @NonNull Button btnKey9,
    @NonNull Button btnKeyC, @NonNull Button btnKeyConfirm, @NonNull Button btnKeyF0,
    @NonNull Button btnKeyF1, @NonNull Button btnKeyF2, @NonNull Button btnKeyF3,
    @NonNull Button btnKeyF4, @NonNull Button btnKeyMinus, @NonNull Button btnKeyPlus,
    @NonNull LinearLayout tenKeyPad, @NonNull TextView tvDisplay, @NonNull TextView tvOrderOption) {
  this.rootView = rootView;
  this.btnKey0 = btnKey0;
  this.btnKey1 = btnKey1;
  this.btnKey2 = btnKey2;
  this.btnKey3 = btnKey3;
  this.btnKey4 = btnKey4;
  this.btnKey5 = btnKey5;
  this.btnKey6 = btnKey6;
  this.btnKey7 = btnKey7;
  this.btnKey8 = btnKey8;
  this.btnKey9 = btnKey9;
  this.btnKeyC = btnKeyC;
  this.btnKeyConfirm = btnKeyConfirm;
  this.btnKeyF0 = btnKeyF0;
  this.btnKeyF1 = btnKeyF1;
  this.btnKeyF2 = btnKeyF2;
  this.btnKeyF3 = btnKeyF3;
  this.btnKeyF4 = btnKeyF4;
  this.btnKeyMinus = btnKeyMinus;
  this.btnKeyPlus = btnKeyPlus;
  this.tenKeyPad = tenKeyPad;
  this.tvDisplay = tvDisplay;
  this.tvOrderOption = tvOrderOption;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentOrderItemKeypadBinding inflate(@NonNull LayoutInflater inflater) {
  // No parent: the root is inflated without container layout parameters and left unattached.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentOrderItemKeypadBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated with attach false so the returned root is the layout's top view, which bind needs to
  // cast to LinearLayout; attaching is done separately below.
  View root = inflater.inflate(R.layout.fragment_order_item_keypad, parent, false);
  // Requires a non-null parent when attachToParent is true, as addView is called on it.
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentOrderItemKeypadBinding bind(@NonNull View rootView) {
  // Each required child is looked up in turn; the first missing one is reported by its ID.
  int id;
  // A failed lookup breaks straight to the throw below with id holding the failing ID; a full pass
  // returns inside the block, so nothing after it runs on success.
  missingId: {
    id = R.id.btn_key_0;
    // The lookup result is cast to the declared type, so an ID on a view that is not a Button
    // surfaces as ClassCastException, not as a missing view.
    Button btnKey0 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey0 == null) {
      break missingId;
    }

    id = R.id.btn_key_1;
    Button btnKey1 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey1 == null) {
      break missingId;
    }

    id = R.id.btn_key_2;
    Button btnKey2 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey2 == null) {
      break missingId;
    }

    id = R.id.btn_key_3;
    Button btnKey3 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey3 == null) {
      break missingId;
    }

    id = R.id.btn_key_4;
    Button btnKey4 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey4 == null) {
      break missingId;
    }

    id = R.id.btn_key_5;
    Button btnKey5 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey5 == null) {
      break missingId;
    }

    id = R.id.btn_key_6;
    Button btnKey6 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey6 == null) {
      break missingId;
    }

    id = R.id.btn_key_7;
    Button btnKey7 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey7 == null) {
      break missingId;
    }

    id = R.id.btn_key_8;
    Button btnKey8 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey8 == null) {
      break missingId;
    }

    id = R.id.btn_key_9;
    Button btnKey9 = ViewBindings.findChildViewById(rootView, id);
    if (btnKey9 == null) {
      break missingId;
    }

    id = R.id.btn_key_c;
    Button btnKeyC = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyC == null) {
      break missingId;
    }

    id = R.id.btn_key_confirm;
    Button btnKeyConfirm = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyConfirm == null) {
      break missingId;
    }

    id = R.id.btn_key_f0;
    Button btnKeyF0 = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyF0 == null) {
      break missingId;
    }

    id = R.id.btn_key_f1;
    Button btnKeyF1 = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyF1 == null) {
      break missingId;
    }

    id = R.id.btn_key_f2;
    Button btnKeyF2 = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyF2 == null) {
      break missingId;
    }

    id = R.id.btn_key_f3;
    Button btnKeyF3 = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyF3 == null) {
      break missingId;
    }

    id = R.id.btn_key_f4;
    Button btnKeyF4 = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyF4 == null) {
      break missingId;
    }

    id = R.id.btn_key_minus;
    Button btnKeyMinus = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyMinus == null) {
      break missingId;
    }

    id = R.id.btn_key_plus;
    Button btnKeyPlus = ViewBindings.findChildViewById(rootView, id);
    if (btnKeyPlus == null) {
      break missingId;
    }

    // Taken from the root rather than looked up, so it has no ID check; a root that is not a
    // LinearLayout throws ClassCastException here, before the text views are searched.
    LinearLayout tenKeyPad = (LinearLayout) rootView;

    // Lookups resume after the root cast; id is updated before each one so the error path always
    // names the last ID tried.
    id = R.id.tv_display;
    TextView tvDisplay = ViewBindings.findChildViewById(rootView, id);
    if (tvDisplay == null) {
      break missingId;
    }

    id = R.id.tv_order_option;
    TextView tvOrderOption = ViewBindings.findChildViewById(rootView, id);
    if (tvOrderOption == null) {
      break missingId;
    }

    // rootView is cast again for the root field; it is the same object already held in tenKeyPad.
    return new FragmentOrderItemKeypadBinding((LinearLayout) rootView, btnKey0, btnKey1, btnKey2,
        btnKey3, btnKey4, btnKey5, btnKey6, btnKey7, btnKey8, btnKey9, btnKeyC, btnKeyConfirm,
        btnKeyF0, btnKeyF1, btnKeyF2, btnKeyF3, btnKeyF4, btnKeyMinus, btnKeyPlus, tenKeyPad,
        tvDisplay, tvOrderOption);
  }
  // getResourceName gives the full package:type/entry form, for example '<package>:id/btn_key_f3'
  // when that button is absent.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
