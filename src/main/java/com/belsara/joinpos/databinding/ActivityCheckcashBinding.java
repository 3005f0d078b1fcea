/*
 * Binds the activity_checkcash layout's twenty-one TextViews to final fields: ten numbered
 * count/sum pairs and one total. Callers get an instance in one of two ways. inflate builds the
 * layout, optionally adds it to a parent, and passes the new root to bind. Or the caller calls
 * bind directly with a root that is already inflated. bind looks up every view by ID and builds
 * the object only when all are found, otherwise it throws. So every public field is non-null for
 * as long as the object exists, and getRoot hands back the LinearLayout root.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class ActivityCheckcashBinding implements ViewBinding {
  /**
   * The LinearLayout that bind received, kept as is. getRoot returns it, so callers attach or show
   * this object and not a copy.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The first of ten count/sum pairs numbered 01 to 10. Each field is bound to the view whose ID
   * has the same number and suffix, for example tv_money_01_count. Changing an ID in the layout
   * means changing the matching lookup in bind.
   */
  @NonNull
  public final TextView tvMoney01Count;

  @NonNull
  public final TextView tvMoney01Sum;

  @NonNull
  public final TextView tvMoney02Count;

  @NonNull
  public final TextView tvMoney02Sum;

  @NonNull
  public final TextView tvMoney03Count;

  @NonNull
  public final TextView tvMoney03Sum;

  @NonNull
  public final TextView tvMoney04Count;

  @NonNull
  public final TextView tvMoney04Sum;

  @NonNull
  public final TextView tvMoney05Count;

  @NonNull
  public final TextView tvMoney05Sum;

  @NonNull
  public final TextView tvMoney06Count;

  @NonNull
  public final TextView tvMoney06Sum;

  @NonNull
  public final TextView tvMoney07Count;

  @NonNull
  public final TextView tvMoney07Sum;

  @NonNull
  public final TextView tvMoney08Count;

  @NonNull
  public final TextView tvMoney08Sum;

  @NonNull
  public final TextView tvMoney09Count;

  @NonNull
  public final TextView tvMoney09Sum;

  @NonNull
  public final TextView tvMoney10Count;

  @NonNull
  public final TextView tvMoney10Sum;

  /**
   * bind looks this view up last. A layout missing it is reported only after all twenty pair views
   * have been found.
   */
  @NonNull
  public final TextView tvTotalSum;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   * The annotations on the parameters hold for that reason.
   */
  private ActivityCheckcashBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMoney01Count,
      @NonNull TextView tvMoney01Sum, @NonNull TextView tvMoney02Count,
      @NonNull TextView tvMoney02Sum, @NonNull TextView tvMoney03Count,
      @NonNull TextView tvMoney03Sum, @NonNull TextView tvMoney04Count,
      @NonNull TextView tvMoney04Sum, @NonNull TextView tvMoney05Count,
      @NonNull TextView tvMoney05Sum, @NonNull TextView tvMoney06Count,
      @NonNull TextView tvMoney06Sum, @NonNull TextView tvMoney07Count,
      @NonNull TextView tvMoney07Sum, @NonNull TextView tvMoney08Count,
      @NonNull TextView tvMoney08Sum, @NonNull TextView tvMoney09Count,
      @NonNull TextView tvMoney09Sum, @NonNull TextView tvMoney10Count,
      @NonNull TextView tvMoney10Sum, @NonNull TextView tvTotalSum) {
    this.rootView = rootView;
    this.tvMoney01Count = tvMoney01Count;
    this.tvMoney01Sum = tvMoney01Sum;
    this.tvMoney02Count = tvMoney02Count;
    this.tvMoney02Sum = tvMoney02Sum;
    this.tvMoney03Count = tvMoney03Count;
    this.tvMoney03Sum = tvMoney03Sum;
    this.tvMoney04Count = tvMoney04Count;
    this.tvMoney04Sum = tvMoney04Sum;
    this.tvMoney05Count = tvMoney05Count;
    this.tvMoney05Sum = tvMoney05Sum;
    this.tvMoney06Count = tvMoney06Count;
    this.tvMoney06Sum = tvMoney06Sum;
    this.tvMoney07Count = tvMoney07Count;
    this.tvMoney07Sum = tvMoney07Sum;
    this.tvMoney08Count = tvMoney08Count;
    this.tvMoney08Sum = tvMoney08Sum;
    this.tvMoney09Count = tvMoney09Count;
    this.tvMoney09Sum = tvMoney09Sum;
    this.tvMoney10Count = tvMoney10Count;
    this.tvMoney10Sum = tvMoney10Sum;
    this.tvTotalSum = tvTotalSum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckcashBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The root gets no LayoutParams from a container, and the
    // caller must attach it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckcashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToRoot as false even when attaching. The parent then only supplies LayoutParams
    // for the root. If the inflater attached the view itself it would return the parent, and bind
    // would be handed the wrong view.
    View root = inflater.inflate(R.layout.activity_checkcash, parent, false);
    if (attachToParent) {
      // Attaching needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckcashBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by name.
    int id;
    // Every failed lookup breaks out of this labelled block and skips the return. Control falls to
    // the throw below, and id still holds the ID that was just tried. For example, if
    // tv_money_03_count and tv_money_05_sum are both absent, the break happens at
    // tv_money_03_count, that name alone is reported, and the later views are never looked up.
    missingId: {
      id = R.id.tv_money_01_count;
      TextView tvMoney01Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney01Count == null) {
        break missingId;
      }

      id = R.id.tv_money_01_sum;
      TextView tvMoney01Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney01Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_02_count;
      TextView tvMoney02Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney02Count == null) {
        break missingId;
      }

      id = R.id.tv_money_02_sum;
      TextView tvMoney02Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney02Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_03_count;
      TextView tvMoney03Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney03Count == null) {
        break missingId;
      }

      id = R.id.tv_money_03_sum;
      TextView tvMoney03Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney03Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_04_count;
      TextView tvMoney04Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney04Count == null) {
        break missingId;
      }

      id = R.id.tv_money_04_sum;
      TextView tvMoney04Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney04Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_05_count;
      TextView tvMoney05Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney05Count == null) {
        break missingId;
      }

      id = R.id.tv_money_05_sum;
      TextView tvMoney05Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney05Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_06_count;
      TextView tvMoney06Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney06Count == null) {
        break missingId;
      }

      id = R.id.tv_money_06_sum;
      TextView tvMoney06Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney06Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_07_count;
      TextView tvMoney07Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney07Count == null) {
        break missingId;
      }

      id = R.id.tv_money_07_sum;
      TextView tvMoney07Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney07Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_08_count;
      TextView tvMoney08Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney08Count == null) {
        break missingId;
      }

      id = R.id.tv_money_08_sum;
      TextView tvMoney08Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney08Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_09_count;
      TextView tvMoney09Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney09Count == null) {
        break missingId;
      }

      id = R.id.tv_money_09_sum;
      TextView tvMoney09Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney09Sum == null) {
        break missingId;
      }

      id = R.id.tv_money_10_count;
      TextView tvMoney10Count = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney10Count == null) {
        break missingId;
      }

      id = R.id.tv_money_10_sum;
      TextView tvMoney10Sum = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney10Sum == null) {
        break missingId;
      }

      id = R.id.tv_total_sum;
      TextView tvTotalSum = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalSum == null) {
        break missingId;
      }

      // The cast needs the root passed to bind to be a LinearLayout. Any other root fails with
      // ClassCastException here, after all twenty-one lookups have succeeded.
      return new ActivityCheckcashBinding((LinearLayout) rootView, tvMoney01Count, tvMoney01Sum,
          tvMoney02Count, tvMoney02Sum, tvMoney03Count, tvMoney03Sum, tvMoney04Count, tvMoney04Sum,
          tvMoney05Count, tvMoney05Sum, tvMoney06Count, tvMoney06Sum, tvMoney07Count, tvMoney07Sum,
          tvMoney08Count, tvMoney08Sum, tvMoney09Count, tvMoney09Sum, tvMoney10Count, tvMoney10Sum,
          tvTotalSum);
    }
    // Turns the int ID left by the failed step into its full resource name, so the message names
    // the missing view and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown and no null is returned. A layout without one of the views fails at
    // bind time, not later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
