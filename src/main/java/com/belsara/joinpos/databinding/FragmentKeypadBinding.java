/*
 * Holds typed references to every view of the keypad fragment layout, so callers can reach its
 * buttons, display text views and containers without their own findViewById calls. Callers go
 * through inflate or bind. inflate builds the view tree from R.layout.fragment_keypad and hands
 * its root to bind, which looks up each required child by id and only then calls the private
 * constructor. If any lookup fails, bind throws instead of returning a partly filled binding, so
 * every public field of an instance is non-null. The root view is exposed both by getRoot and as
 * tenKeyPad.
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
 * Instances do not change after construction: every field is final and holds a view of one
 * inflated tree, so a new tree needs a new binding from bind.
 */
public final class FragmentKeypadBinding implements ViewBinding {
  /**
   * Root of the bound tree and the value getRoot returns; bind also stores this same object in
   * tenKeyPad.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The button fields through btnKeyFuncD5 are each filled from the matching btn_key_ id in bind,
   * and their names follow those ids, so for example btn_key_func_a1 becomes btnKeyFuncA1.
   */
  @NonNull
  public final Button btnKey0;

  @NonNull
  public final Button btnKey00;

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

  @NonNull
  public final Button btnKeyFuncA1;

  @NonNull
  public final Button btnKeyFuncA2;

  @NonNull
  public final Button btnKeyFuncA3;

  @NonNull
  public final Button btnKeyFuncA4;

  @NonNull
  public final Button btnKeyFuncA5;

  @NonNull
  public final Button btnKeyFuncB1;

  @NonNull
  public final Button btnKeyFuncB2;

  @NonNull
  public final Button btnKeyFuncB3;

  @NonNull
  public final Button btnKeyFuncB4;

  @NonNull
  public final Button btnKeyFuncB5;

  @NonNull
  public final Button btnKeyFuncC1;

  @NonNull
  public final Button btnKeyFuncC2;

  @NonNull
  public final Button btnKeyFuncC3;

  @NonNull
  public final Button btnKeyFuncD1;

  @NonNull
  public final Button btnKeyFuncD2;

  @NonNull
  public final Button btnKeyFuncD3;

  @NonNull
  public final Button btnKeyFuncD4;

  @NonNull
  public final Button btnKeyFuncD5;

  /**
   * The container and text view fields below come from ll_, pay_, text_ and tv_ ids, except
   * tenKeyPad, which bind takes from the root rather than looking up.
   */
  @NonNull
  public final LinearLayout llGroupD;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llOver;

  @NonNull
  public final TextView payAmount;

  @NonNull
  public final TextView payMethod;

  /**
   * Not a separate child view: it is the root cast to LinearLayout, so binding.tenKeyPad ==
   * binding.getRoot() holds for every instance.
   */
  @NonNull
  public final LinearLayout tenKeyPad;

  @NonNull
  public final TextView textMode;

  @NonNull
  public final TextView tvDisplay;

  /**
   * Private, so the only way to obtain an instance is through bind, which passes only references
   * it has already checked for null.
   */
  private FragmentKeypadBinding(@NonNull LinearLayout rootView, @NonNull Button btnKey0,
      @NonNull Button btnKey00, @NonNull Button btnKey1, @NonNull Button btnKey10k,
      @NonNull Button btnKey2, @NonNull Button btnKey3, @NonNull Button btnKey4,
      @NonNull Button btnKey5, @NonNull Button btnKey6, @NonNull Button btnKey7,
      @NonNull Button btnKey8, @NonNull Button btnKey9, @NonNull Button btnKeyBs,
      @NonNull Button btnKeyC, @NonNull Button btnKeyConfirm, @NonNull Button btnKeyFuncA1,
      @NonNull Button btnKeyFuncA2, @NonNull Button btnKeyFuncA3, @NonNull Button btnKeyFuncA4,
      @NonNull Button btnKeyFuncA5, @NonNull Button btnKeyFuncB1, @NonNull Button btnKeyFuncB2,
      @NonNull Button btnKeyFuncB3, @NonNull Button btnKeyFuncB4, @NonNull Button btnKeyFuncB5,
      @NonNull Button btnKeyFuncC1, @NonNull Button btnKeyFuncC2, @NonNull Button btnKeyFuncC3,
      @NonNull Button btnKeyFuncD1, @NonNull Button btnKeyFuncD2, @NonNull Button btnKeyFuncD3,
      @NonNull Button btnKeyFuncD4, @NonNull Button btnKeyFuncD5, @NonNull LinearLayout llGroupD,
      @NonNull LinearLayout llMain, @NonNull LinearLayout llOver, @NonNull TextView payAmount,
      @NonNull TextView payMethod, @NonNull LinearLayout tenKeyPad, @NonNull TextView textMode,
      @NonNull TextView tvDisplay) {
    // Stores references as given; the constructor does no checks of its own and relies on bind to
    // pass non-null views.
    this.rootView = rootView;
    this.btnKey0 = btnKey0;
    this.btnKey00 = btnKey00;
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
    this.btnKeyFuncA1 = btnKeyFuncA1;
    this.btnKeyFuncA2 = btnKeyFuncA2;
    this.btnKeyFuncA3 = btnKeyFuncA3;
    this.btnKeyFuncA4 = btnKeyFuncA4;
    this.btnKeyFuncA5 = btnKeyFuncA5;
    this.btnKeyFuncB1 = btnKeyFuncB1;
    this.btnKeyFuncB2 = btnKeyFuncB2;
    this.btnKeyFuncB3 = btnKeyFuncB3;
    this.btnKeyFuncB4 = btnKeyFuncB4;
    this.btnKeyFuncB5 = btnKeyFuncB5;
    this.btnKeyFuncC1 = btnKeyFuncC1;
    this.btnKeyFuncC2 = btnKeyFuncC2;
    this.btnKeyFuncC3 = btnKeyFuncC3;
    this.btnKeyFuncD1 = btnKeyFuncD1;
    this.btnKeyFuncD2 = btnKeyFuncD2;
    this.btnKeyFuncD3 = btnKeyFuncD3;
    this.btnKeyFuncD4 = btnKeyFuncD4;
    this.btnKeyFuncD5 = btnKeyFuncD5;
    this.llGroupD = llGroupD;
    this.llMain = llMain;
    this.llOver = llOver;
    this.payAmount = payAmount;
    this.payMethod = payMethod;
    this.tenKeyPad = tenKeyPad;
    this.textMode = textMode;
    this.tvDisplay = tvDisplay;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers need no cast to use
   * layout methods on the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. As LayoutInflater does with a null root, the root is left detached
   * and gets no layout params from a container, so the caller must add it and set params itself.
   */
  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Delegates the child lookups to bind, so a layout missing any required id fails here with the
   * same exception.
   */
  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root. The parent is used only so the
    // root's layout params are built for that parent's type, and attaching is done by the explicit
    // addView below.
    View root = inflater.inflate(R.layout.fragment_keypad, parent, false);
    // A true attachToParent with a null parent makes parent.addView throw a NullPointerException
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeypadBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each failed check breaks out of this block, skipping the return at its end. Control reaches
    // the throw below only that way, with id still set to the view that was not found.
    missingId: {
      // Lookups follow field-name order, which decides which id is reported. If btn_key_00 and
      // btn_key_9 were both absent, id stops at btn_key_00 and the message names it.
      id = R.id.btn_key_0;
      Button btnKey0 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey0 == null) {
        break missingId;
      }

      id = R.id.btn_key_00;
      Button btnKey00 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey00 == null) {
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

      id = R.id.btn_key_func_a1;
      Button btnKeyFuncA1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncA1 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_a2;
      Button btnKeyFuncA2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncA2 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_a3;
      Button btnKeyFuncA3 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncA3 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_a4;
      Button btnKeyFuncA4 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncA4 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_a5;
      Button btnKeyFuncA5 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncA5 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_b1;
      Button btnKeyFuncB1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncB1 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_b2;
      Button btnKeyFuncB2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncB2 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_b3;
      Button btnKeyFuncB3 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncB3 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_b4;
      Button btnKeyFuncB4 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncB4 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_b5;
      Button btnKeyFuncB5 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncB5 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_c1;
      Button btnKeyFuncC1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncC1 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_c2;
      Button btnKeyFuncC2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncC2 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_c3;
      Button btnKeyFuncC3 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncC3 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_d1;
      Button btnKeyFuncD1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncD1 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_d2;
      Button btnKeyFuncD2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncD2 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_d3;
      Button btnKeyFuncD3 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncD3 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_d4;
      Button btnKeyFuncD4 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncD4 == null) {
        break missingId;
      }

      id = R.id.btn_key_func_d5;
      Button btnKeyFuncD5 = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyFuncD5 == null) {
        break missingId;
      }

      // The three container lookups come after every button, so a layout missing both a button and
      // ll_main reports the button.
      id = R.id.ll_group_d;
      LinearLayout llGroupD = ViewBindings.findChildViewById(rootView, id);
      if (llGroupD == null) {
        break missingId;
      }

      id = R.id.ll_main;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.ll_over;
      LinearLayout llOver = ViewBindings.findChildViewById(rootView, id);
      if (llOver == null) {
        break missingId;
      }

      // pay_amount and pay_method are checked before text_mode and tv_display; tenKeyPad, which
      // sits between them in field order, needs no lookup.
      id = R.id.pay_amount;
      TextView payAmount = ViewBindings.findChildViewById(rootView, id);
      if (payAmount == null) {
        break missingId;
      }

      id = R.id.pay_method;
      TextView payMethod = ViewBindings.findChildViewById(rootView, id);
      if (payMethod == null) {
        break missingId;
      }

      // tenKeyPad gets the root instead of a lookup, so no null check applies. If the root is not
      // a LinearLayout, this cast throws a ClassCastException rather than the missing-view
      // exception.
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

      // Reached only when every lookup returned a view. The root is cast a second time for
      // rootView, so rootView and tenKeyPad refer to the same object.
      return new FragmentKeypadBinding((LinearLayout) rootView, btnKey0, btnKey00, btnKey1,
          btnKey10k, btnKey2, btnKey3, btnKey4, btnKey5, btnKey6, btnKey7, btnKey8, btnKey9,
          btnKeyBs, btnKeyC, btnKeyConfirm, btnKeyFuncA1, btnKeyFuncA2, btnKeyFuncA3, btnKeyFuncA4,
          btnKeyFuncA5, btnKeyFuncB1, btnKeyFuncB2, btnKeyFuncB3, btnKeyFuncB4, btnKeyFuncB5,
          btnKeyFuncC1, btnKeyFuncC2, btnKeyFuncC3, btnKeyFuncD1, btnKeyFuncD2, btnKeyFuncD3,
          btnKeyFuncD4, btnKeyFuncD5, llGroupD, llMain, llOver, payAmount, payMethod, tenKeyPad,
          textMode, tvDisplay);
    }
    // id names the first view not found. getResourceName turns it into the full package:type/entry
    // form, such as a name ending in id/btn_key_00, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception keeps the @NonNull return contract: bind never returns null or a
    // binding with unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
