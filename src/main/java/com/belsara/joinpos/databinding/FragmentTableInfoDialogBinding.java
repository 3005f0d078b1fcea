/*
 * Wraps the table-info dialog layout, a TableLayout holding six Spinners, four TableRows and six
 * TextViews, so callers reach each view through a final field instead of repeated lookups. Both
 * inflate overloads inflate R.layout.fragment_table_info_dialog and pass the result to bind. bind
 * looks up each of the sixteen child ids in a fixed order and hands them to the private
 * constructor only when all are present. As a result, every public field of a binding that exists
 * is non-null.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

public final class FragmentTableInfoDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as TableLayout so callers need no cast.
   */
  @NonNull
  private final TableLayout rootView;

  @NonNull
  public final Spinner spinnerChildInsu;

  @NonNull
  public final Spinner spinnerExtraOption;

  @NonNull
  public final Spinner spinnerManAge;

  @NonNull
  public final Spinner spinnerManInsu;

  @NonNull
  public final Spinner spinnerWomanAge;

  @NonNull
  public final Spinner spinnerWomanInsu;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TableRow trExtraOption;

  @NonNull
  public final TextView tvExtraOptionName;

  @NonNull
  public final TextView tvTableNo;

  /**
   * Private, so bind is the only way to get an instance. It assigns each argument without checks
   * because bind has already rejected any null.
   */
  private FragmentTableInfoDialogBinding(@NonNull TableLayout rootView,
      @NonNull Spinner spinnerChildInsu, @NonNull Spinner spinnerExtraOption,
      @NonNull Spinner spinnerManAge, @NonNull Spinner spinnerManInsu,
      @NonNull Spinner spinnerWomanAge, @NonNull Spinner spinnerWomanInsu,
      @NonNull TableRow tableRow1, @NonNull TableRow tableRow2, @NonNull TableRow tableRow3,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull TextView textView5, @NonNull TableRow trExtraOption,
      @NonNull TextView tvExtraOptionName, @NonNull TextView tvTableNo) {
    this.rootView = rootView;
    this.spinnerChildInsu = spinnerChildInsu;
    this.spinnerExtraOption = spinnerExtraOption;
    this.spinnerManAge = spinnerManAge;
    this.spinnerManInsu = spinnerManInsu;
    this.spinnerWomanAge = spinnerWomanAge;
    this.spinnerWomanInsu = spinnerWomanInsu;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.trExtraOption = trExtraOption;
    this.tvExtraOptionName = tvExtraOptionName;
    this.tvTableNo = tvTableNo;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    // Returns the same view bind received, so the fields all point into this root's hierarchy.
    return rootView;
  }

  @NonNull
  public static FragmentTableInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params from a container,
    // and the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent while leaving attaching to the next step. It also makes inflate return the layout
    // root rather than parent, which bind needs.
    View root = inflater.inflate(R.layout.fragment_table_info_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableInfoDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step sets id before its search, so after a break id holds exactly the lookup that
    // failed. The order here decides which id is reported when several are missing: with both
    // spinner_man_age and tv_table_no absent, the message names spinner_man_age.
    missingId: {
      id = R.id.spinner_child_insu;
      // ViewBindings.findChildViewById returns null rather than throwing when no descendant has
      // the id, which is what each null check relies on.
      Spinner spinnerChildInsu = ViewBindings.findChildViewById(rootView, id);
      if (spinnerChildInsu == null) {
        break missingId;
      }

      id = R.id.spinner_extra_option;
      Spinner spinnerExtraOption = ViewBindings.findChildViewById(rootView, id);
      if (spinnerExtraOption == null) {
        break missingId;
      }

      id = R.id.spinner_man_age;
      Spinner spinnerManAge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerManAge == null) {
        break missingId;
      }

      id = R.id.spinner_man_insu;
      Spinner spinnerManInsu = ViewBindings.findChildViewById(rootView, id);
      if (spinnerManInsu == null) {
        break missingId;
      }

      id = R.id.spinner_woman_age;
      Spinner spinnerWomanAge = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWomanAge == null) {
        break missingId;
      }

      id = R.id.spinner_woman_insu;
      Spinner spinnerWomanInsu = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWomanInsu == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tr_extra_option;
      TableRow trExtraOption = ViewBindings.findChildViewById(rootView, id);
      if (trExtraOption == null) {
        break missingId;
      }

      id = R.id.tv_extra_option_name;
      TextView tvExtraOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvExtraOptionName == null) {
        break missingId;
      }

      id = R.id.tv_table_no;
      TextView tvTableNo = ViewBindings.findChildViewById(rootView, id);
      if (tvTableNo == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The cast still throws ClassCastException
      // if rootView is not a TableLayout.
      return new FragmentTableInfoDialogBinding((TableLayout) rootView, spinnerChildInsu,
          spinnerExtraOption, spinnerManAge, spinnerManInsu, spinnerWomanAge, spinnerWomanInsu,
          tableRow1, tableRow2, tableRow3, textView2, textView3, textView4, textView5,
          trExtraOption, tvExtraOptionName, tvTableNo);
    }
    // Turns the numeric id into its resource name, of the form package:type/entry, so the error
    // names the view instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never get a partly filled binding. The message
    // is the fixed prefix followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
