/*
 * Binds the views of the activity_adjustment_confirm layout to typed final fields, so callers can
 * reach them without doing their own lookups. Both inflate overloads end in bind. bind looks up
 * each required child in a fixed order and calls the private constructor only when all nine are
 * found; otherwise it throws, naming the first one missing. The LinearLayout root is kept
 * privately and returned by getRoot.
 */
package com.belsara.joinpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsara.joinpos.R;

/**
 * Instances are created only by bind, and only with values already checked against null, so every
 * public field is non-null once an instance exists.
 */
public final class ActivityAdjustmentConfirmBinding implements ViewBinding {
    public final ListView adjstmentListItems;
    private final LinearLayout rootView;
    public final TextView tvCashdiffSum;
    public final TextView tvCashinventorySum;
    public final TextView tvChangeSum;
    public final TextView tvPureSalesSum;
    public final TextView tvServiceDate;
    public final TextView tvTaxSum;
    public final TextView tvTheoreticalSum;
    public final TextView tvTotalSalesSum;

    /**
     * The arguments after rootView are matched by position, and eight of them are TextView, so the
     * call in bind must keep this exact order; a swapped pair would still compile but would wire
     * each field to the other's view.
     */
    private ActivityAdjustmentConfirmBinding(LinearLayout rootView, ListView adjstmentListItems, TextView tvCashdiffSum, TextView tvCashinventorySum, TextView tvChangeSum, TextView tvPureSalesSum, TextView tvServiceDate, TextView tvTaxSum, TextView tvTheoreticalSum, TextView tvTotalSalesSum) {
        this.rootView = rootView;
        this.adjstmentListItems = adjstmentListItems;
        this.tvCashdiffSum = tvCashdiffSum;
        this.tvCashinventorySum = tvCashinventorySum;
        this.tvChangeSum = tvChangeSum;
        this.tvPureSalesSum = tvPureSalesSum;
        this.tvServiceDate = tvServiceDate;
        this.tvTaxSum = tvTaxSum;
        this.tvTheoreticalSum = tvTheoreticalSum;
        this.tvTotalSalesSum = tvTotalSalesSum;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * With a null parent, the layout_ attributes of the root have no parent to resolve against,
     * and the result stays detached until the caller attaches it.
     */
    public static ActivityAdjustmentConfirmBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityAdjustmentConfirmBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false, so the inflater returns the inflated root itself, which is
        // what bind needs; the parent only supplies layout params. viewGroup must be non-null
        // whenever attachToParent is true, since addView is called on it directly.
        View inflate = layoutInflater.inflate(R.layout.activity_adjustment_confirm, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each lookup runs only after the previous one succeeded. For example, if every view but
     * tv_tax_sum is present, id is set to R.id.tv_tax_sum, the lookup returns null, every
     * enclosing if is skipped, and the throw reports the resource name of tv_tax_sum.
     */
    public static ActivityAdjustmentConfirmBinding bind(View view) {
        // Tracks the id being looked up so a missing view can be reported by name
        int id = R.id.adjstment_list_items;
        ListView adjstmentListItems = ViewBindings.findChildViewById(view, R.id.adjstment_list_items);
        if (adjstmentListItems != null) {
            id = R.id.tv_cashdiff_sum;
            TextView tvCashdiffSum = ViewBindings.findChildViewById(view, R.id.tv_cashdiff_sum);
            if (tvCashdiffSum != null) {
                id = R.id.tv_cashinventory_sum;
                TextView tvCashinventorySum = ViewBindings.findChildViewById(view, R.id.tv_cashinventory_sum);
                if (tvCashinventorySum != null) {
                    id = R.id.tv_change_sum;
                    TextView tvChangeSum = ViewBindings.findChildViewById(view, R.id.tv_change_sum);
                    if (tvChangeSum != null) {
                        id = R.id.tv_pure_sales_sum;
                        TextView tvPureSalesSum = ViewBindings.findChildViewById(view, R.id.tv_pure_sales_sum);
                        if (tvPureSalesSum != null) {
                            id = R.id.tv_service_date;
                            TextView tvServiceDate = ViewBindings.findChildViewById(view, R.id.tv_service_date);
                            if (tvServiceDate != null) {
                                id = R.id.tv_tax_sum;
                                TextView tvTaxSum = ViewBindings.findChildViewById(view, R.id.tv_tax_sum);
                                if (tvTaxSum != null) {
                                    id = R.id.tv_theoretical_sum;
                                    TextView tvTheoreticalSum = ViewBindings.findChildViewById(view, R.id.tv_theoretical_sum);
                                    if (tvTheoreticalSum != null) {
                                        id = R.id.tv_total_sales_sum;
                                        TextView tvTotalSalesSum = ViewBindings.findChildViewById(view, R.id.tv_total_sales_sum);
                                        if (tvTotalSalesSum != null) {
                                            // The cast throws ClassCastException if the view
                                            // passed to bind is not a LinearLayout, even though
                                            // all nine children were found.
                                            return new ActivityAdjustmentConfirmBinding((LinearLayout) view, adjstmentListItems, tvCashdiffSum, tvCashinventorySum, tvChangeSum, tvPureSalesSum, tvServiceDate, tvTaxSum, tvTheoreticalSum, tvTotalSalesSum);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the last assigned id
        // into its full package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
