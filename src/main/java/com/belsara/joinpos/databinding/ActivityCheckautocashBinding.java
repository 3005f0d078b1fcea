/*
 * Binds the eighteen required child views of the activity_checkautocash layout, one TableRow and
 * seventeen TextViews, to public final fields. inflate turns the layout resource into a view tree
 * and hands it to bind. bind searches that tree for each id in a fixed sequence and builds the
 * object only if every lookup succeeds. A missing view stops the chain at once with a
 * NullPointerException that names that id. The LinearLayout root is held privately and exposed
 * through getRoot.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * The only constructor is private and is called solely from bind, with values already checked
 * against null, so a caller holding an instance can use every field without null checks.
 */
public final class ActivityCheckautocashBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Typed as TableRow rather than TextView, so the view under tr_uriage_cash must be a TableRow
     * or a subclass; any other view type fails at the assignment in bind with a ClassCastException
     * instead of the missing-view message.
     */
    public final TableRow trUriageCash;
    public final TextView tvBillDetailState;
    public final TextView tvCoinDetailState;
    public final TextView tvCommandState;
    public final TextView tvCountingState;
    public final TextView tvMachineState;
    /**
     * The ten count fields are separate members rather than an array, so any access by index must
     * map each number to its field by hand. Their numbering, 01 to 10, matches the order in which
     * bind looks them up and passes them on.
     */
    public final TextView tvMoney01Count;
    public final TextView tvMoney02Count;
    public final TextView tvMoney03Count;
    public final TextView tvMoney04Count;
    public final TextView tvMoney05Count;
    public final TextView tvMoney06Count;
    public final TextView tvMoney07Count;
    public final TextView tvMoney08Count;
    public final TextView tvMoney09Count;
    public final TextView tvMoney10Count;
    public final TextView tvTotalSum;
    public final TextView tvUriageCash;

    /**
     * Eighteen view parameters follow rootView, and seventeen of them are TextViews, so arguments
     * are matched by position only. The call in bind has to list them in exactly this order: a
     * transposed pair such as tvMoney03Count and tvMoney04Count would still compile but would bind
     * each field to the other's view.
     */
    private ActivityCheckautocashBinding(LinearLayout rootView, TableRow trUriageCash, TextView tvBillDetailState, TextView tvCoinDetailState, TextView tvCommandState, TextView tvCountingState, TextView tvMachineState, TextView tvMoney01Count, TextView tvMoney02Count, TextView tvMoney03Count, TextView tvMoney04Count, TextView tvMoney05Count, TextView tvMoney06Count, TextView tvMoney07Count, TextView tvMoney08Count, TextView tvMoney09Count, TextView tvMoney10Count, TextView tvTotalSum, TextView tvUriageCash) {
        this.rootView = rootView;
        this.trUriageCash = trUriageCash;
        this.tvBillDetailState = tvBillDetailState;
        this.tvCoinDetailState = tvCoinDetailState;
        this.tvCommandState = tvCommandState;
        this.tvCountingState = tvCountingState;
        this.tvMachineState = tvMachineState;
        this.tvMoney01Count = tvMoney01Count;
        this.tvMoney02Count = tvMoney02Count;
        this.tvMoney03Count = tvMoney03Count;
        this.tvMoney04Count = tvMoney04Count;
        this.tvMoney05Count = tvMoney05Count;
        this.tvMoney06Count = tvMoney06Count;
        this.tvMoney07Count = tvMoney07Count;
        this.tvMoney08Count = tvMoney08Count;
        this.tvMoney09Count = tvMoney09Count;
        this.tvMoney10Count = tvMoney10Count;
        this.tvTotalSum = tvTotalSum;
        this.tvUriageCash = tvUriageCash;
    }

    /**
     * Returning the narrower LinearLayout type is allowed because Java permits a covariant return
     * on the ViewBinding method, which declares View.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passing a null parent means the root's layout_ attributes have no parent to resolve against,
     * and the result is not attached anywhere.
     */
    public static ActivityCheckautocashBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityCheckautocashBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the inflated root itself,
        // which bind requires; with true it would return the parent instead. Attaching, when
        // requested, is done by hand on the next lines.
        View inflate = layoutInflater.inflate(R.layout.activity_checkautocash, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null whenever attachToParent is true, because addView is
            // called on it directly before bind runs.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The lookups are nested, so each one runs only after all earlier ones succeeded, and a call
     * reports at most one missing view even when several are absent. For example, if
     * tv_money_05_count and tv_total_sum are both missing, the chain stops once id holds
     * R.id.tv_money_05_count, and only that id appears in the message.
     */
    public static ActivityCheckautocashBinding bind(View view) {
        // Tracks the id being looked up so a missing view can be reported by name
        int id = R.id.tr_uriage_cash;
        TableRow trUriageCash = ViewBindings.findChildViewById(view, R.id.tr_uriage_cash);
        if (trUriageCash != null) {
            id = R.id.tv_bill_detail_state;
            TextView tvBillDetailState = ViewBindings.findChildViewById(view, R.id.tv_bill_detail_state);
            if (tvBillDetailState != null) {
                id = R.id.tv_coin_detail_state;
                TextView tvCoinDetailState = ViewBindings.findChildViewById(view, R.id.tv_coin_detail_state);
                if (tvCoinDetailState != null) {
                    id = R.id.tv_command_state;
                    TextView tvCommandState = ViewBindings.findChildViewById(view, R.id.tv_command_state);
                    if (tvCommandState != null) {
                        id = R.id.tv_counting_state;
                        TextView tvCountingState = ViewBindings.findChildViewById(view, R.id.tv_counting_state);
                        if (tvCountingState != null) {
                            id = R.id.tv_machine_state;
                            TextView tvMachineState = ViewBindings.findChildViewById(view, R.id.tv_machine_state);
                            if (tvMachineState != null) {
                                // From here the ten counts are checked strictly in numeric order,
                                // 01 through 10. A layout missing only tv_money_07_count passes
                                // the first six and fails at the seventh.
                                id = R.id.tv_money_01_count;
                                TextView tvMoney01Count = ViewBindings.findChildViewById(view, R.id.tv_money_01_count);
                                if (tvMoney01Count != null) {
                                    id = R.id.tv_money_02_count;
                                    TextView tvMoney02Count = ViewBindings.findChildViewById(view, R.id.tv_money_02_count);
                                    if (tvMoney02Count != null) {
                                        id = R.id.tv_money_03_count;
                                        TextView tvMoney03Count = ViewBindings.findChildViewById(view, R.id.tv_money_03_count);
                                        if (tvMoney03Count != null) {
                                            id = R.id.tv_money_04_count;
                                            TextView tvMoney04Count = ViewBindings.findChildViewById(view, R.id.tv_money_04_count);
                                            if (tvMoney04Count != null) {
                                                id = R.id.tv_money_05_count;
                                                TextView tvMoney05Count = ViewBindings.findChildViewById(view, R.id.tv_money_05_count);
                                                if (tvMoney05Count != null) {
                                                    id = R.id.tv_money_06_count;
                                                    TextView tvMoney06Count = ViewBindings.findChildViewById(view, R.id.tv_money_06_count);
                                                    if (tvMoney06Count != null) {
                                                        id = R.id.tv_money_07_count;
                                                        TextView tvMoney07Count = ViewBindings.findChildViewById(view, R.id.tv_money_07_count);
                                                        if (tvMoney07Count != null) {
                                                            id = R.id.tv_money_08_count;
                                                            TextView tvMoney08Count = ViewBindings.findChildViewById(view, R.id.tv_money_08_count);
                                                            if (tvMoney08Count != null) {
                                                                id = R.id.tv_money_09_count;
                                                                TextView tvMoney09Count = ViewBindings.findChildViewById(view, R.id.tv_money_09_count);
                                                                if (tvMoney09Count != null) {
                                                                    id = R.id.tv_money_10_count;
                                                                    TextView tvMoney10Count = ViewBindings.findChildViewById(view, R.id.tv_money_10_count);
                                                                    if (tvMoney10Count != null) {
                                                                        id = R.id.tv_total_sum;
                                                                        TextView tvTotalSum = ViewBindings.findChildViewById(view, R.id.tv_total_sum);
                                                                        if (tvTotalSum != null) {
                                                                            id = R.id.tv_uriage_cash;
                                                                            TextView tvUriageCash = ViewBindings.findChildViewById(view, R.id.tv_uriage_cash);
                                                                            if (tvUriageCash != null) {
                                                                                // The root is cast to LinearLayout only after every
                                                                                // child is found. A layout whose root has another
                                                                                // type therefore gets through all eighteen lookups
                                                                                // and then fails here with ClassCastException, not
                                                                                // with the missing-view message.
                                                                                return new ActivityCheckautocashBinding((LinearLayout) view, trUriageCash, tvBillDetailState, tvCoinDetailState, tvCommandState, tvCountingState, tvMachineState, tvMoney01Count, tvMoney02Count, tvMoney03Count, tvMoney04Count, tvMoney05Count, tvMoney06Count, tvMoney07Count, tvMoney08Count, tvMoney09Count, tvMoney10Count, tvTotalSum, tvUriageCash);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling out of the nested ifs. At that point id still holds the last id
        // assigned, which is the one whose lookup returned null, and getResourceName turns it into
        // a readable package:type/entry string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
