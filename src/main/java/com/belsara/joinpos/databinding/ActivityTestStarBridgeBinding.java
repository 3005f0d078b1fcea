/*
 * Binds the view tree of the activity_test_star_bridge layout to typed public fields, so activity
 * code can reach each button, text field, spinner and container without calling findViewById
 * itself. A caller either inflates through one of the two inflate overloads, which both end in
 * bind, or passes an already inflated root straight to bind. bind looks up every required child ID
 * in a fixed order. Only when all of them are present does it hand them to the private
 * constructor, which stores them in final fields. The first absent ID aborts the bind with a
 * NullPointerException that names that resource. getRoot returns the ScrollView that the layout's
 * top-level view is cast to during bind.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. The class is final and
 * its only constructor is private, so instances come only from bind, reached either directly or
 * through inflate.
 */
public final class ActivityTestStarBridgeBinding implements ViewBinding {
  /**
   * Top-level view of the layout, typed as ScrollView because bind casts the root to that type; it
   * is private and exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * CountingStateLayout and the later countingStateLayout differ only in the case of their first
   * letter, yet they are two different resource IDs and bind looks each one up separately. Java
   * field names are case-sensitive, so both fields coexist. Renaming either ID to match the other
   * would make the layout and this class disagree.
   */
  @NonNull
  public final LinearLayout CountingStateLayout;

  @NonNull
  public final LinearLayout EndCountingLayout;

  @NonNull
  public final LinearLayout ReplenishmentLayout;

  /**
   * Buttons are exposed as plain Button references. This class registers no click listeners, so
   * any behaviour on these views has to be attached by whoever holds the binding.
   */
  @NonNull
  public final Button beginCountingDepositButton;

  @NonNull
  public final LinearLayout beginCountingLayout;

  @NonNull
  public final Button beginCountingReplenishmentButton;

  /**
   * The bill fields come in Layout/TextView pairs for the names 10000, 1000, 2000 and 5000, and
   * the cassetteBill fields repeat the same four names. Each of these sixteen views has its own
   * ID, and all of them must exist in the layout for bind to succeed.
   */
  @NonNull
  public final LinearLayout bill10000Layout;

  @NonNull
  public final TextView bill10000TextView;

  @NonNull
  public final LinearLayout bill1000Layout;

  @NonNull
  public final TextView bill1000TextView;

  @NonNull
  public final LinearLayout bill2000Layout;

  @NonNull
  public final TextView bill2000TextView;

  @NonNull
  public final LinearLayout bill5000Layout;

  @NonNull
  public final TextView bill5000TextView;

  /**
   * billStateLayout is a separate ID from the per-name bill rows. bind checks it after all four
   * bill pairs, so a layout missing both this view and a bill row reports the bill row.
   */
  @NonNull
  public final LinearLayout billStateLayout;

  @NonNull
  public final LinearLayout cassetteBill10000Layout;

  @NonNull
  public final TextView cassetteBill10000TextView;

  @NonNull
  public final LinearLayout cassetteBill1000Layout;

  @NonNull
  public final TextView cassetteBill1000TextView;

  @NonNull
  public final LinearLayout cassetteBill2000Layout;

  @NonNull
  public final TextView cassetteBill2000TextView;

  @NonNull
  public final LinearLayout cassetteBill5000Layout;

  @NonNull
  public final TextView cassetteBill5000TextView;

  /**
   * Mirrors billStateLayout for the cassette group: it is looked up after the four cassette pairs
   * and is independent of them.
   */
  @NonNull
  public final LinearLayout cassetteBillStateLayout;

  @NonNull
  public final Button changeDepositCountingModeButton;

  @NonNull
  public final Button changeDepositManualInputButton;

  /**
   * The four EditText fields (changeEditText, depositEditText, searchPortEditText,
   * subtotalEditText) are bound only as views. Reading their text, and coping with empty or
   * non-numeric input, is left entirely to the caller.
   */
  @NonNull
  public final EditText changeEditText;

  @NonNull
  public final LinearLayout changeLayout;

  @NonNull
  public final Button clearReplenishmentButton;

  @NonNull
  public final Button closeButton;

  /**
   * The coin fields follow the bill pattern with six names, 100, 10, 1, 500, 50 and 5. Each name
   * is a Layout/TextView pair with its own IDs, and coinStateLayout is a separate view checked
   * after all six pairs.
   */
  @NonNull
  public final LinearLayout coin100Layout;

  @NonNull
  public final TextView coin100TextView;

  @NonNull
  public final LinearLayout coin10Layout;

  @NonNull
  public final TextView coin10TextView;

  @NonNull
  public final LinearLayout coin1Layout;

  @NonNull
  public final TextView coin1TextView;

  @NonNull
  public final LinearLayout coin500Layout;

  @NonNull
  public final TextView coin500TextView;

  @NonNull
  public final LinearLayout coin50Layout;

  @NonNull
  public final TextView coin50TextView;

  @NonNull
  public final LinearLayout coin5Layout;

  @NonNull
  public final TextView coin5TextView;

  @NonNull
  public final LinearLayout coinStateLayout;

  @NonNull
  public final Button collectCashButton;

  @NonNull
  public final LinearLayout collectCashDispenseCashLayout;

  @NonNull
  public final Button collectExcessCashButton;

  @NonNull
  public final LinearLayout countTitleLayout;

  @NonNull
  public final TextView countTitleTextView;

  @NonNull
  public final LinearLayout countingModeLayout;

  @NonNull
  public final TextView countingModeTextView;

  @NonNull
  public final LinearLayout countingResultDetailLayout;

  @NonNull
  public final LinearLayout countingResultLayout;

  @NonNull
  public final LinearLayout countingResultStatusLayout;

  /**
   * Lower-case counterpart of CountingStateLayout. It has a distinct ID and is resolved separately
   * in bind; see the note on that field.
   */
  @NonNull
  public final LinearLayout countingStateLayout;

  @NonNull
  public final TextView countingStateTextView;

  @NonNull
  public final EditText depositEditText;

  @NonNull
  public final LinearLayout depositLayout;

  @NonNull
  public final Button dispenseCashButton;

  @NonNull
  public final Button dispenseCashFromOtherThanSalesButton;

  @NonNull
  public final Button endCountingButton;

  @NonNull
  public final Button endCountingWithRepayButton;

  /**
   * A lone TextView with no matching Layout field. By contrast, countTitleTextView,
   * countingModeTextView, machineStateTextView, totalAmountTextView and the other state text views
   * each have a paired ...Layout field.
   */
  @NonNull
  public final TextView errorCodeTextView;

  @NonNull
  public final Button getCashHandlingMachineStatusButton;

  @NonNull
  public final LinearLayout insideCassetteCashStateLayout;

  @NonNull
  public final TextView insideCassetteCashStateTextView;

  @NonNull
  public final LinearLayout insideMachineCashStateLayout;

  @NonNull
  public final TextView insideMachineCashStateTextView;

  @NonNull
  public final LinearLayout machineBillDetailStateLayout;

  @NonNull
  public final TextView machineBillDetailStateTextView;

  @NonNull
  public final LinearLayout machineCoinDetailStateLayout;

  @NonNull
  public final TextView machineCoinDetailStateTextView;

  @NonNull
  public final LinearLayout machineStateLayout;

  @NonNull
  public final TextView machineStateTextView;

  @NonNull
  public final Button openButton;

  @NonNull
  public final LinearLayout openCloseListLayout;

  @NonNull
  public final Button pauseCountingButton;

  @NonNull
  public final Button readCountButton;

  @NonNull
  public final LinearLayout readCountDispenseCashLayout;

  @NonNull
  public final Button readReplenishmentChangeButton;

  @NonNull
  public final Button recountingTotalAmountButton;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Button resumeCountingButton;

  @NonNull
  public final EditText searchPortEditText;

  @NonNull
  public final Button searchPrinterButton;

  @NonNull
  public final LinearLayout searchPrinterListLayout;

  @NonNull
  public final LinearLayout selectModelListLayout;

  /**
   * Bound only as a Spinner; bind attaches no adapter and no selection listener to it.
   */
  @NonNull
  public final Spinner selectModelSpinner;

  @NonNull
  public final EditText subtotalEditText;

  @NonNull
  public final LinearLayout subtotalLayout;

  @NonNull
  public final LinearLayout totalAmountLayout;

  @NonNull
  public final TextView totalAmountTextView;

  @NonNull
  public final Button updateCountingDetailStatusButton;

  /**
   * Receives every view already resolved by bind, in the same order as the field declarations, and
   * only stores them. It does no lookups and no null checks of its own, which is why it stays
   * private and is reached only after bind has checked each argument.
   */
  private ActivityTestStarBridgeBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout CountingStateLayout, @NonNull LinearLayout EndCountingLayout,
      @NonNull LinearLayout ReplenishmentLayout, @NonNull Button beginCountingDepositButton,
      @NonNull LinearLayout beginCountingLayout, @NonNull Button beginCountingReplenishmentButton,
      @NonNull LinearLayout bill10000Layout, @NonNull TextView bill10000TextView,
      @NonNull LinearLayout bill1000Layout, @NonNull TextView bill1000TextView,
      @NonNull LinearLayout bill2000Layout, @NonNull TextView bill2000TextView,
      @NonNull LinearLayout bill5000Layout, @NonNull TextView bill5000TextView,
      @NonNull LinearLayout billStateLayout, @NonNull LinearLayout cassetteBill10000Layout,
      @NonNull TextView cassetteBill10000TextView, @NonNull LinearLayout cassetteBill1000Layout,
      @NonNull TextView cassetteBill1000TextView, @NonNull LinearLayout cassetteBill2000Layout,
      @NonNull TextView cassetteBill2000TextView, @NonNull LinearLayout cassetteBill5000Layout,
      @NonNull TextView cassetteBill5000TextView, @NonNull LinearLayout cassetteBillStateLayout,
      @NonNull Button changeDepositCountingModeButton,
      @NonNull Button changeDepositManualInputButton, @NonNull EditText changeEditText,
      @NonNull LinearLayout changeLayout, @NonNull Button clearReplenishmentButton,
      @NonNull Button closeButton, @NonNull LinearLayout coin100Layout,
      @NonNull TextView coin100TextView, @NonNull LinearLayout coin10Layout,
      @NonNull TextView coin10TextView, @NonNull LinearLayout coin1Layout,
      @NonNull TextView coin1TextView, @NonNull LinearLayout coin500Layout,
      @NonNull TextView coin500TextView, @NonNull LinearLayout coin50Layout,
      @NonNull TextView coin50TextView, @NonNull LinearLayout coin5Layout,
      @NonNull TextView coin5TextView, @NonNull LinearLayout coinStateLayout,
      @NonNull Button collectCashButton, @NonNull LinearLayout collectCashDispenseCashLayout,
      @NonNull Button collectExcessCashButton, @NonNull LinearLayout countTitleLayout,
      @NonNull TextView countTitleTextView, @NonNull LinearLayout countingModeLayout,
      @NonNull TextView countingModeTextView, @NonNull LinearLayout countingResultDetailLayout,
      @NonNull LinearLayout countingResultLayout, @NonNull LinearLayout countingResultStatusLayout,
      @NonNull LinearLayout countingStateLayout, @NonNull TextView countingStateTextView,
      @NonNull EditText depositEditText, @NonNull LinearLayout depositLayout,
      @NonNull Button dispenseCashButton, @NonNull Button dispenseCashFromOtherThanSalesButton,
      @NonNull Button endCountingButton, @NonNull Button endCountingWithRepayButton,
      @NonNull TextView errorCodeTextView, @NonNull Button getCashHandlingMachineStatusButton,
      @NonNull LinearLayout insideCassetteCashStateLayout,
      @NonNull TextView insideCassetteCashStateTextView,
      @NonNull LinearLayout insideMachineCashStateLayout,
      @NonNull TextView insideMachineCashStateTextView,
      @NonNull LinearLayout machineBillDetailStateLayout,
      @NonNull TextView machineBillDetailStateTextView,
      @NonNull LinearLayout machineCoinDetailStateLayout,
      @NonNull TextView machineCoinDetailStateTextView, @NonNull LinearLayout machineStateLayout,
      @NonNull TextView machineStateTextView, @NonNull Button openButton,
      @NonNull LinearLayout openCloseListLayout, @NonNull Button pauseCountingButton,
      @NonNull Button readCountButton, @NonNull LinearLayout readCountDispenseCashLayout,
      @NonNull Button readReplenishmentChangeButton, @NonNull Button recountingTotalAmountButton,
      @NonNull Button resetButton, @NonNull Button resumeCountingButton,
      @NonNull EditText searchPortEditText, @NonNull Button searchPrinterButton,
      @NonNull LinearLayout searchPrinterListLayout, @NonNull LinearLayout selectModelListLayout,
      @NonNull Spinner selectModelSpinner, @NonNull EditText subtotalEditText,
      @NonNull LinearLayout subtotalLayout, @NonNull LinearLayout totalAmountLayout,
      @NonNull TextView totalAmountTextView, @NonNull Button updateCountingDetailStatusButton) {
    // Assignments match the parameters one to one. Because every field is final, each is set
    // exactly once here, and the stored references stay fixed for the life of the binding, even if
    // views are later removed from or added to the tree.
    this.rootView = rootView;
    this.CountingStateLayout = CountingStateLayout;
    this.EndCountingLayout = EndCountingLayout;
    this.ReplenishmentLayout = ReplenishmentLayout;
    this.beginCountingDepositButton = beginCountingDepositButton;
    this.beginCountingLayout = beginCountingLayout;
    this.beginCountingReplenishmentButton = beginCountingReplenishmentButton;
    this.bill10000Layout = bill10000Layout;
    this.bill10000TextView = bill10000TextView;
    this.bill1000Layout = bill1000Layout;
    this.bill1000TextView = bill1000TextView;
    this.bill2000Layout = bill2000Layout;
    this.bill2000TextView = bill2000TextView;
    this.bill5000Layout = bill5000Layout;
    this.bill5000TextView = bill5000TextView;
    this.billStateLayout = billStateLayout;
    this.cassetteBill10000Layout = cassetteBill10000Layout;
    this.cassetteBill10000TextView = cassetteBill10000TextView;
    this.cassetteBill1000Layout = cassetteBill1000Layout;
    this.cassetteBill1000TextView = cassetteBill1000TextView;
    this.cassetteBill2000Layout = cassetteBill2000Layout;
    this.cassetteBill2000TextView = cassetteBill2000TextView;
    this.cassetteBill5000Layout = cassetteBill5000Layout;
    this.cassetteBill5000TextView = cassetteBill5000TextView;
    this.cassetteBillStateLayout = cassetteBillStateLayout;
    this.changeDepositCountingModeButton = changeDepositCountingModeButton;
    this.changeDepositManualInputButton = changeDepositManualInputButton;
    this.changeEditText = changeEditText;
    this.changeLayout = changeLayout;
    this.clearReplenishmentButton = clearReplenishmentButton;
    this.closeButton = closeButton;
    this.coin100Layout = coin100Layout;
    this.coin100TextView = coin100TextView;
    this.coin10Layout = coin10Layout;
    this.coin10TextView = coin10TextView;
    this.coin1Layout = coin1Layout;
    this.coin1TextView = coin1TextView;
    this.coin500Layout = coin500Layout;
    this.coin500TextView = coin500TextView;
    this.coin50Layout = coin50Layout;
    this.coin50TextView = coin50TextView;
    this.coin5Layout = coin5Layout;
    this.coin5TextView = coin5TextView;
    this.coinStateLayout = coinStateLayout;
    this.collectCashButton = collectCashButton;
    this.collectCashDispenseCashLayout = collectCashDispenseCashLayout;
    this.collectExcessCashButton = collectExcessCashButton;
    this.countTitleLayout = countTitleLayout;
    this.countTitleTextView = countTitleTextView;
    this.countingModeLayout = countingModeLayout;
    this.countingModeTextView = countingModeTextView;
    this.countingResultDetailLayout = countingResultDetailLayout;
    this.countingResultLayout = countingResultLayout;
    this.countingResultStatusLayout = countingResultStatusLayout;
    this.countingStateLayout = countingStateLayout;
    this.countingStateTextView = countingStateTextView;
    this.depositEditText = depositEditText;
    this.depositLayout = depositLayout;
    this.dispenseCashButton = dispenseCashButton;
    this.dispenseCashFromOtherThanSalesButton = dispenseCashFromOtherThanSalesButton;
    this.endCountingButton = endCountingButton;
    this.endCountingWithRepayButton = endCountingWithRepayButton;
    this.errorCodeTextView = errorCodeTextView;
    this.getCashHandlingMachineStatusButton = getCashHandlingMachineStatusButton;
    this.insideCassetteCashStateLayout = insideCassetteCashStateLayout;
    this.insideCassetteCashStateTextView = insideCassetteCashStateTextView;
    this.insideMachineCashStateLayout = insideMachineCashStateLayout;
    this.insideMachineCashStateTextView = insideMachineCashStateTextView;
    this.machineBillDetailStateLayout = machineBillDetailStateLayout;
    this.machineBillDetailStateTextView = machineBillDetailStateTextView;
    this.machineCoinDetailStateLayout = machineCoinDetailStateLayout;
    this.machineCoinDetailStateTextView = machineCoinDetailStateTextView;
    this.machineStateLayout = machineStateLayout;
    this.machineStateTextView = machineStateTextView;
    this.openButton = openButton;
    this.openCloseListLayout = openCloseListLayout;
    this.pauseCountingButton = pauseCountingButton;
    this.readCountButton = readCountButton;
    this.readCountDispenseCashLayout = readCountDispenseCashLayout;
    this.readReplenishmentChangeButton = readReplenishmentChangeButton;
    this.recountingTotalAmountButton = recountingTotalAmountButton;
    this.resetButton = resetButton;
    this.resumeCountingButton = resumeCountingButton;
    this.searchPortEditText = searchPortEditText;
    this.searchPrinterButton = searchPrinterButton;
    this.searchPrinterListLayout = searchPrinterListLayout;
    this.selectModelListLayout = selectModelListLayout;
    this.selectModelSpinner = selectModelSpinner;
    this.subtotalEditText = subtotalEditText;
    this.subtotalLayout = subtotalLayout;
    this.totalAmountLayout = totalAmountLayout;
    this.totalAmountTextView = totalAmountTextView;
    this.updateCountingDetailStatusButton = updateCountingDetailStatusButton;
  }

  /**
   * Returns the same ScrollView on every call; no lookup happens here, since bind already resolved
   * and cast the root.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Overload for callers with no parent. With a null parent, LayoutInflater has no container from
   * which to build layout params for the root element, so that element's layout_ attributes are
   * not applied.
   */
  @NonNull
  public static ActivityTestStarBridgeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument form with no parent and no attach, which ends in bind.
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent, the parent is used to build layout params for the root, and
   * attachToParent true also adds the root to it. Precondition: attachToParent true requires a
   * non-null parent, because the attach step calls parent.addView whenever that flag is set.
   */
  @NonNull
  public static ActivityTestStarBridgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. With
    // attachToRoot true, LayoutInflater returns the parent rather than the inflated view.
    // Attaching by hand below keeps root as the layout's own top view, which bind needs both for
    // finding the child IDs and for the ScrollView cast.
    View root = inflater.inflate(R.layout.activity_test_star_bridge, parent, false);
    // The root is added to the parent before bind runs, so if bind then throws, the root remains
    // attached to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing a required ID fails in the same way whether
    // it was inflated here or bound directly by a caller.
    return bind(root);
  }

  /**
   * Works on any root the caller supplies, not only one created by inflate. It resolves each
   * required ID with ViewBindings.findChildViewById, continues only while each result is non-null,
   * and builds the binding at the end. The root itself must be a ScrollView because of the final
   * cast; any other root type fails with ClassCastException, and only after every lookup has
   * succeeded.
   */
  @NonNull
  public static ActivityTestStarBridgeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The labeled block lets a failed lookup jump past the construction to the error path with a
    // single break, so the exception code is not repeated after each check. The block ends in a
    // return, so control reaches the code after it only through a break.
    missingId: {
      // id is reassigned before every lookup, so when a break happens it still holds the ID that
      // failed; the error path after the block reads it.
      id = R.id.CountingStateLayout;
      // The generic result is cast to the declared local type on assignment. A view that has the
      // right ID but an incompatible class therefore fails with ClassCastException here, not with
      // the missing-view error below.
      LinearLayout CountingStateLayout = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this ID was found under rootView. The break skips every
      // remaining lookup, so later IDs are not checked at all.
      if (CountingStateLayout == null) {
        break missingId;
      }

      id = R.id.EndCountingLayout;
      LinearLayout EndCountingLayout = ViewBindings.findChildViewById(rootView, id);
      if (EndCountingLayout == null) {
        break missingId;
      }

      id = R.id.ReplenishmentLayout;
      LinearLayout ReplenishmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ReplenishmentLayout == null) {
        break missingId;
      }

      id = R.id.beginCountingDepositButton;
      Button beginCountingDepositButton = ViewBindings.findChildViewById(rootView, id);
      if (beginCountingDepositButton == null) {
        break missingId;
      }

      id = R.id.beginCountingLayout;
      LinearLayout beginCountingLayout = ViewBindings.findChildViewById(rootView, id);
      if (beginCountingLayout == null) {
        break missingId;
      }

      id = R.id.beginCountingReplenishmentButton;
      Button beginCountingReplenishmentButton = ViewBindings.findChildViewById(rootView, id);
      if (beginCountingReplenishmentButton == null) {
        break missingId;
      }

      // Lookups run in the order of the locals: IDs starting with an upper-case letter come first,
      // then the rest alphabetically by name. When several views are absent, only the earliest in
      // this sequence is reported. For example, a layout lacking both bill1000TextView and
      // closeButton reports bill1000TextView.
      id = R.id.bill10000Layout;
      LinearLayout bill10000Layout = ViewBindings.findChildViewById(rootView, id);
      if (bill10000Layout == null) {
        break missingId;
      }

      id = R.id.bill10000TextView;
      TextView bill10000TextView = ViewBindings.findChildViewById(rootView, id);
      if (bill10000TextView == null) {
        break missingId;
      }

      id = R.id.bill1000Layout;
      LinearLayout bill1000Layout = ViewBindings.findChildViewById(rootView, id);
      if (bill1000Layout == null) {
        break missingId;
      }

      id = R.id.bill1000TextView;
      TextView bill1000TextView = ViewBindings.findChildViewById(rootView, id);
      if (bill1000TextView == null) {
        break missingId;
      }

      id = R.id.bill2000Layout;
      LinearLayout bill2000Layout = ViewBindings.findChildViewById(rootView, id);
      if (bill2000Layout == null) {
        break missingId;
      }

      id = R.id.bill2000TextView;
      TextView bill2000TextView = ViewBindings.findChildViewById(rootView, id);
      if (bill2000TextView == null) {
        break missingId;
      }

      id = R.id.bill5000Layout;
      LinearLayout bill5000Layout = ViewBindings.findChildViewById(rootView, id);
      if (bill5000Layout == null) {
        break missingId;
      }

      id = R.id.bill5000TextView;
      TextView bill5000TextView = ViewBindings.findChildViewById(rootView, id);
      if (bill5000TextView == null) {
        break missingId;
      }

      id = R.id.billStateLayout;
      LinearLayout billStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (billStateLayout == null) {
        break missingId;
      }

      // Each cassette view has an ID separate from its bill counterpart, so a layout can satisfy
      // the bill lookups and still fail here if only the cassette rows are missing.
      id = R.id.cassetteBill10000Layout;
      LinearLayout cassetteBill10000Layout = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill10000Layout == null) {
        break missingId;
      }

      id = R.id.cassetteBill10000TextView;
      TextView cassetteBill10000TextView = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill10000TextView == null) {
        break missingId;
      }

      id = R.id.cassetteBill1000Layout;
      LinearLayout cassetteBill1000Layout = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill1000Layout == null) {
        break missingId;
      }

      id = R.id.cassetteBill1000TextView;
      TextView cassetteBill1000TextView = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill1000TextView == null) {
        break missingId;
      }

      id = R.id.cassetteBill2000Layout;
      LinearLayout cassetteBill2000Layout = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill2000Layout == null) {
        break missingId;
      }

      id = R.id.cassetteBill2000TextView;
      TextView cassetteBill2000TextView = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill2000TextView == null) {
        break missingId;
      }

      id = R.id.cassetteBill5000Layout;
      LinearLayout cassetteBill5000Layout = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill5000Layout == null) {
        break missingId;
      }

      id = R.id.cassetteBill5000TextView;
      TextView cassetteBill5000TextView = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBill5000TextView == null) {
        break missingId;
      }

      id = R.id.cassetteBillStateLayout;
      LinearLayout cassetteBillStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (cassetteBillStateLayout == null) {
        break missingId;
      }

      id = R.id.changeDepositCountingModeButton;
      Button changeDepositCountingModeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeDepositCountingModeButton == null) {
        break missingId;
      }

      id = R.id.changeDepositManualInputButton;
      Button changeDepositManualInputButton = ViewBindings.findChildViewById(rootView, id);
      if (changeDepositManualInputButton == null) {
        break missingId;
      }

      id = R.id.changeEditText;
      EditText changeEditText = ViewBindings.findChildViewById(rootView, id);
      if (changeEditText == null) {
        break missingId;
      }

      id = R.id.changeLayout;
      LinearLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
        break missingId;
      }

      id = R.id.clearReplenishmentButton;
      Button clearReplenishmentButton = ViewBindings.findChildViewById(rootView, id);
      if (clearReplenishmentButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // coin100 is checked before coin10, coin1 and coin500 because the IDs are ordered as text,
      // not by the number in their names; a layout missing both coin5Layout and coin500Layout
      // reports coin500Layout.
      id = R.id.coin100Layout;
      LinearLayout coin100Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin100Layout == null) {
        break missingId;
      }

      id = R.id.coin100TextView;
      TextView coin100TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin100TextView == null) {
        break missingId;
      }

      id = R.id.coin10Layout;
      LinearLayout coin10Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin10Layout == null) {
        break missingId;
      }

      id = R.id.coin10TextView;
      TextView coin10TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin10TextView == null) {
        break missingId;
      }

      id = R.id.coin1Layout;
      LinearLayout coin1Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin1Layout == null) {
        break missingId;
      }

      id = R.id.coin1TextView;
      TextView coin1TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin1TextView == null) {
        break missingId;
      }

      id = R.id.coin500Layout;
      LinearLayout coin500Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin500Layout == null) {
        break missingId;
      }

      id = R.id.coin500TextView;
      TextView coin500TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin500TextView == null) {
        break missingId;
      }

      id = R.id.coin50Layout;
      LinearLayout coin50Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin50Layout == null) {
        break missingId;
      }

      id = R.id.coin50TextView;
      TextView coin50TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin50TextView == null) {
        break missingId;
      }

      id = R.id.coin5Layout;
      LinearLayout coin5Layout = ViewBindings.findChildViewById(rootView, id);
      if (coin5Layout == null) {
        break missingId;
      }

      id = R.id.coin5TextView;
      TextView coin5TextView = ViewBindings.findChildViewById(rootView, id);
      if (coin5TextView == null) {
        break missingId;
      }

      id = R.id.coinStateLayout;
      LinearLayout coinStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (coinStateLayout == null) {
        break missingId;
      }

      id = R.id.collectCashButton;
      Button collectCashButton = ViewBindings.findChildViewById(rootView, id);
      if (collectCashButton == null) {
        break missingId;
      }

      id = R.id.collectCashDispenseCashLayout;
      LinearLayout collectCashDispenseCashLayout = ViewBindings.findChildViewById(rootView, id);
      if (collectCashDispenseCashLayout == null) {
        break missingId;
      }

      id = R.id.collectExcessCashButton;
      Button collectExcessCashButton = ViewBindings.findChildViewById(rootView, id);
      if (collectExcessCashButton == null) {
        break missingId;
      }

      id = R.id.countTitleLayout;
      LinearLayout countTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (countTitleLayout == null) {
        break missingId;
      }

      id = R.id.countTitleTextView;
      TextView countTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTitleTextView == null) {
        break missingId;
      }

      id = R.id.countingModeLayout;
      LinearLayout countingModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (countingModeLayout == null) {
        break missingId;
      }

      id = R.id.countingModeTextView;
      TextView countingModeTextView = ViewBindings.findChildViewById(rootView, id);
      if (countingModeTextView == null) {
        break missingId;
      }

      id = R.id.countingResultDetailLayout;
      LinearLayout countingResultDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (countingResultDetailLayout == null) {
        break missingId;
      }

      id = R.id.countingResultLayout;
      LinearLayout countingResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (countingResultLayout == null) {
        break missingId;
      }

      id = R.id.countingResultStatusLayout;
      LinearLayout countingResultStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (countingResultStatusLayout == null) {
        break missingId;
      }

      // Resolved separately from CountingStateLayout at the start. Resource IDs are
      // case-sensitive, so both views must be present, and a layout declaring only one of the two
      // spellings fails at whichever lookup comes first.
      id = R.id.countingStateLayout;
      LinearLayout countingStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (countingStateLayout == null) {
        break missingId;
      }

      id = R.id.countingStateTextView;
      TextView countingStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (countingStateTextView == null) {
        break missingId;
      }

      id = R.id.depositEditText;
      EditText depositEditText = ViewBindings.findChildViewById(rootView, id);
      if (depositEditText == null) {
        break missingId;
      }

      id = R.id.depositLayout;
      LinearLayout depositLayout = ViewBindings.findChildViewById(rootView, id);
      if (depositLayout == null) {
        break missingId;
      }

      id = R.id.dispenseCashButton;
      Button dispenseCashButton = ViewBindings.findChildViewById(rootView, id);
      if (dispenseCashButton == null) {
        break missingId;
      }

      id = R.id.dispenseCashFromOtherThanSalesButton;
      Button dispenseCashFromOtherThanSalesButton = ViewBindings.findChildViewById(rootView, id);
      if (dispenseCashFromOtherThanSalesButton == null) {
        break missingId;
      }

      id = R.id.endCountingButton;
      Button endCountingButton = ViewBindings.findChildViewById(rootView, id);
      if (endCountingButton == null) {
        break missingId;
      }

      id = R.id.endCountingWithRepayButton;
      Button endCountingWithRepayButton = ViewBindings.findChildViewById(rootView, id);
      if (endCountingWithRepayButton == null) {
        break missingId;
      }

      id = R.id.errorCodeTextView;
      TextView errorCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorCodeTextView == null) {
        break missingId;
      }

      id = R.id.getCashHandlingMachineStatusButton;
      Button getCashHandlingMachineStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (getCashHandlingMachineStatusButton == null) {
        break missingId;
      }

      id = R.id.insideCassetteCashStateLayout;
      LinearLayout insideCassetteCashStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (insideCassetteCashStateLayout == null) {
        break missingId;
      }

      id = R.id.insideCassetteCashStateTextView;
      TextView insideCassetteCashStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (insideCassetteCashStateTextView == null) {
        break missingId;
      }

      id = R.id.insideMachineCashStateLayout;
      LinearLayout insideMachineCashStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (insideMachineCashStateLayout == null) {
        break missingId;
      }

      id = R.id.insideMachineCashStateTextView;
      TextView insideMachineCashStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (insideMachineCashStateTextView == null) {
        break missingId;
      }

      id = R.id.machineBillDetailStateLayout;
      LinearLayout machineBillDetailStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (machineBillDetailStateLayout == null) {
        break missingId;
      }

      id = R.id.machineBillDetailStateTextView;
      TextView machineBillDetailStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineBillDetailStateTextView == null) {
        break missingId;
      }

      id = R.id.machineCoinDetailStateLayout;
      LinearLayout machineCoinDetailStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (machineCoinDetailStateLayout == null) {
        break missingId;
      }

      id = R.id.machineCoinDetailStateTextView;
      TextView machineCoinDetailStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineCoinDetailStateTextView == null) {
        break missingId;
      }

      id = R.id.machineStateLayout;
      LinearLayout machineStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (machineStateLayout == null) {
        break missingId;
      }

      id = R.id.machineStateTextView;
      TextView machineStateTextView = ViewBindings.findChildViewById(rootView, id);
      if (machineStateTextView == null) {
        break missingId;
      }

      id = R.id.openButton;
      Button openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.openCloseListLayout;
      LinearLayout openCloseListLayout = ViewBindings.findChildViewById(rootView, id);
      if (openCloseListLayout == null) {
        break missingId;
      }

      id = R.id.pauseCountingButton;
      Button pauseCountingButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseCountingButton == null) {
        break missingId;
      }

      id = R.id.readCountButton;
      Button readCountButton = ViewBindings.findChildViewById(rootView, id);
      if (readCountButton == null) {
        break missingId;
      }

      id = R.id.readCountDispenseCashLayout;
      LinearLayout readCountDispenseCashLayout = ViewBindings.findChildViewById(rootView, id);
      if (readCountDispenseCashLayout == null) {
        break missingId;
      }

      id = R.id.readReplenishmentChangeButton;
      Button readReplenishmentChangeButton = ViewBindings.findChildViewById(rootView, id);
      if (readReplenishmentChangeButton == null) {
        break missingId;
      }

      id = R.id.recountingTotalAmountButton;
      Button recountingTotalAmountButton = ViewBindings.findChildViewById(rootView, id);
      if (recountingTotalAmountButton == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.resumeCountingButton;
      Button resumeCountingButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeCountingButton == null) {
        break missingId;
      }

      id = R.id.searchPortEditText;
      EditText searchPortEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchPortEditText == null) {
        break missingId;
      }

      id = R.id.searchPrinterButton;
      Button searchPrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (searchPrinterButton == null) {
        break missingId;
      }

      id = R.id.searchPrinterListLayout;
      LinearLayout searchPrinterListLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchPrinterListLayout == null) {
        break missingId;
      }

      id = R.id.selectModelListLayout;
      LinearLayout selectModelListLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectModelListLayout == null) {
        break missingId;
      }

      id = R.id.selectModelSpinner;
      Spinner selectModelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (selectModelSpinner == null) {
        break missingId;
      }

      id = R.id.subtotalEditText;
      EditText subtotalEditText = ViewBindings.findChildViewById(rootView, id);
      if (subtotalEditText == null) {
        break missingId;
      }

      id = R.id.subtotalLayout;
      LinearLayout subtotalLayout = ViewBindings.findChildViewById(rootView, id);
      if (subtotalLayout == null) {
        break missingId;
      }

      id = R.id.totalAmountLayout;
      LinearLayout totalAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountLayout == null) {
        break missingId;
      }

      id = R.id.totalAmountTextView;
      TextView totalAmountTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalAmountTextView == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means every lookup in the block produced a
      // non-null view of the declared type.
      id = R.id.updateCountingDetailStatusButton;
      Button updateCountingDetailStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (updateCountingDetailStatusButton == null) {
        break missingId;
      }

      // The cast to ScrollView is the only check on the root's own type. The arguments must stay
      // in the constructor's parameter order. Many neighbours share a type, such as the
      // LinearLayout/TextView pairs, so swapping two of them still compiles but stores each view
      // in the other's field.
      return new ActivityTestStarBridgeBinding((ScrollView) rootView, CountingStateLayout,
          EndCountingLayout, ReplenishmentLayout, beginCountingDepositButton, beginCountingLayout,
          beginCountingReplenishmentButton, bill10000Layout, bill10000TextView, bill1000Layout,
          bill1000TextView, bill2000Layout, bill2000TextView, bill5000Layout, bill5000TextView,
          billStateLayout, cassetteBill10000Layout, cassetteBill10000TextView,
          cassetteBill1000Layout, cassetteBill1000TextView, cassetteBill2000Layout,
          cassetteBill2000TextView, cassetteBill5000Layout, cassetteBill5000TextView,
          cassetteBillStateLayout, changeDepositCountingModeButton,
          changeDepositManualInputButton, changeEditText, changeLayout, clearReplenishmentButton,
          closeButton, coin100Layout, coin100TextView, coin10Layout, coin10TextView, coin1Layout,
          coin1TextView, coin500Layout, coin500TextView, coin50Layout, coin50TextView, coin5Layout,
          coin5TextView, coinStateLayout, collectCashButton, collectCashDispenseCashLayout,
          collectExcessCashButton, countTitleLayout, countTitleTextView, countingModeLayout,
          countingModeTextView, countingResultDetailLayout, countingResultLayout,
          countingResultStatusLayout, countingStateLayout, countingStateTextView, depositEditText,
          depositLayout, dispenseCashButton, dispenseCashFromOtherThanSalesButton,
          endCountingButton, endCountingWithRepayButton, errorCodeTextView,
          getCashHandlingMachineStatusButton, insideCassetteCashStateLayout,
          insideCassetteCashStateTextView, insideMachineCashStateLayout,
          insideMachineCashStateTextView, machineBillDetailStateLayout,
          machineBillDetailStateTextView, machineCoinDetailStateLayout,
          machineCoinDetailStateTextView, machineStateLayout, machineStateTextView, openButton,
          openCloseListLayout, pauseCountingButton, readCountButton, readCountDispenseCashLayout,
          readReplenishmentChangeButton, recountingTotalAmountButton, resetButton,
          resumeCountingButton, searchPortEditText, searchPrinterButton, searchPrinterListLayout,
          selectModelListLayout, selectModelSpinner, subtotalEditText, subtotalLayout,
          totalAmountLayout, totalAmountTextView, updateCountingDetailStatusButton);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full name in
    // package:type/entry form, so a missing closeButton is reported as
    // com.belsara.joinpos:id/closeButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with unset
    // fields. NullPointerException is unchecked, so callers of bind and inflate need no throws
    // clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
