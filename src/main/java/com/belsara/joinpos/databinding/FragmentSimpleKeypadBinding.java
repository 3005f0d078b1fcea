/*
 * Holds typed references to the views of the fragment_simple_keypad layout, so callers need not
 * look each one up by id. A caller gets an instance through inflate, which inflates the layout and
 * hands its root to bind, or calls bind directly on a root it has already inflated. bind finds
 * every required child in a fixed order and either builds the binding or throws, naming the first
 * id it could not find. All references are final, so an instance reflects the view tree as it was
 * when bind ran.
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

/**
 * The object cannot be changed after creation: each field is set once by the private constructor,
 * and only bind calls that constructor.
 */
public final class FragmentSimpleKeypadBinding implements ViewBinding {
  /**
   * Root of the inflated layout and the value returned by getRoot. It is the same object as
   * tenKeyPad.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnKey0;

  @NonNull
  public final Button btnKey1;

  @NonNull
  public final Button btnKey10k;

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
  public final Button btnKeyBs;

  @NonNull
  public final Button btnKeyC;

  @NonNull
  public final Button btnKeyConfirm;

  /**
   * Not looked up by id. bind sets it to the root view itself, so tenKeyPad and getRoot() return
   * one and the same LinearLayout.
   */
  @NonNull
  public final LinearLayout tenKeyPad;

  @NonNull
  public final TextView textMode;

  @NonNull
  public final TextView tvDisplay;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private so that instances come only from bind, after every reference has been checked for
   * null.
   */
  private FragmentSimpleKeypadBinding(@NonNull LinearLayout rootView, @NonNull Button btnKey0,
      @NonNull Button btnKey1, @NonNull Button btnKey10k, @NonNull Button btnKey2,
      @NonNull Button btnKey3, @NonNull Button btnKey4, @NonNull Button btnKey5,
      @NonNull Button btnKey6, @NonNull Button btnKey7, @NonNull Button btnKey8,
      @NonNull Button btnKey9, @NonNull Button btnKeyBs, @NonNull Button btnKeyC,
      @NonNull Button btnKeyConfirm, @NonNull LinearLayout tenKeyPad,
      @NonNull TextView textMode, @NonNull TextView tvDisplay, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.btnKey0 = btnKey0;
    this.btnKey1 = btnKey1;
    this.btnKey10k = btnKey10k;
    this.btnKey2 = btnKey2;
    this.btnKey3 = btnKey3;
    this.btnKey4 = btnKey4;
    this.btnKey5 = btnKey5;
    this.btnKey6 = btnKey6;
    this.btnKey7 = btnKey7;
    this.btnKey8 = btnKey8;
    this.btnKey9 = btnKey9;
    this.btnKeyBs = btnKeyBs;
    this.btnKeyC = btnKeyC;
    this.btnKeyConfirm = btnKeyConfirm;
    this.tenKeyPad = tenKeyPad;
    this.textMode = textMode;
    this.tvDisplay = tvDisplay;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). The root gets no parent and no layout params from one,
   * so the caller must attach it.
   */
  @NonNull
  public static FragmentSimpleKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root afterwards. The root still takes its
   * layout params from parent, and bind gets the layout's own root rather than parent.
   */
  @NonNull
  public static FragmentSimpleKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_simple_keypad, parent, false);
    // When attachToParent is true, parent must not be null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, so rootView itself never matches an id. The labeled
   * block lets any failed lookup jump straight to the error path while id still holds the id that
   * failed. For example, if btn_key_c and tv_display are both absent, the message names btn_key_c
   * because it is checked first.
   */
  @NonNull
  public static FragmentSimpleKeypadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_key_0;
      Button btnKey0 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey0 == null) {
        break missingId;
      }

      id = R.id.btn_key_1;
      Button btnKey1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey1 == null) {
        break missingId;
      }

      id = R.id.btn_key_10k;
      Button btnKey10k = ViewBindings.findChildViewById(rootView, id);
      if (btnKey10k == null) {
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

      id = R.id.btn_key_bs;
      Button btnKeyBs = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyBs == null) {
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

      // This cast runs before the three TextView lookups. A root that is not a LinearLayout
      // therefore throws ClassCastException here, even if a later id is also missing.
      LinearLayout tenKeyPad = (LinearLayout) rootView;

      id = R.id.text_mode;
      TextView textMode = ViewBindings.findChildViewById(rootView, id);
      if (textMode == null) {
        break missingId;
      }

      id = R.id.tv_display;
      TextView tvDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplay == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast again here and passed both as rootView and, through tenKeyPad, as the
      // keypad container.
      return new FragmentSimpleKeypadBinding((LinearLayout) rootView, btnKey0, btnKey1, btnKey10k,
          btnKey2, btnKey3, btnKey4, btnKey5, btnKey6, btnKey7, btnKey8, btnKey9, btnKeyBs, btnKeyC,
          btnKeyConfirm, tenKeyPad, textMode, tvDisplay, tvMessage);
    }
    // Reached only through break, so id is the last id tried. getResourceName turns it into a
    // readable package:type/name string for the message, and throws Resources.NotFoundException
    // itself if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
