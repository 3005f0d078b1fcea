/*
 * Shows a formatted cash amount and a spinner of options loaded from the order system. On OK it
 * reports the amount, the flag and the chosen option's value to the hosting activity. newInstance
 * stores the amount and flag before the dialog is built, onAttach binds the activity as the
 * listener, and onCreateDialog builds the view and buttons. The OK button's handler is replaced
 * once the dialog is shown, so the listener is only called through that replacement.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.UiUtils;

import java.util.List;

public class CashDialogFragment extends BaseDialogFragment {

    private static final String TAG = CashDialogFragment.class.getSimpleName();

    public interface OnCashListener {
        /**
         * Called when the cash amount is confirmed with the selected option.
         */
        void onCashConfirmed(long amount, int flag, int optionId);
    }

    /**
     * View references are assigned inside onCreateDialog, so they are null before the dialog is
     * built.
     */
    TextView tvAmount;
    TextView tvMargin;
    Spinner spCashOption;
    /**
     * The amount is displayed and then passed back unchanged on confirm. onCreateDialog reads it,
     * so it must be set through newInstance or setAmount before the dialog is created.
     */
    long amount;
    int flag;
    public OnCashListener listener;

    public static CashDialogFragment newInstance(long amount, int flag) {
        CashDialogFragment f = new CashDialogFragment();
        f.setAmount(amount);
        f.setFlag(flag);
        return f;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnCashListener; any other activity fails here with
            // a ClassCastException whose message names the activity.
            this.listener = (OnCashListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCashListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dlg;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_cash_dialog, null, false);

        int title = R.string.btn_cash_input;
        // flag 1 means cash output
        if (flag == 1) {
            title = R.string.btn_cash_output;
        }

        // Each option pair's value must be a decimal integer, because the confirm handler converts
        // it with Integer.parseInt.
        List<Pair> dataList = this.orderSystem.getKeyValuePairs(4);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        tvAmount.setText(NF.fc(amount));

        Pair[] options = dataList.toArray(new Pair[dataList.size()]);
        spCashOption = (Spinner) view.findViewById(R.id.cash_option);
        UiUtils.setSimpleSpinner(inflater.getContext(), spCashOption, options, String.valueOf(0));

        // Both builder click handlers only log. The OK handler set here is superseded by the one
        // attached in the show listener.
        dlg = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "ok clicked");
                    }
                }).setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d(TAG, "cancel clicked");
                            }
                        }).create();

        // Dialog buttons only exist once the dialog is shown, so OK's click listener is attached
        // here. A View listener set this way replaces the default handler that would close the
        // dialog, which is why it dismisses explicitly after notifying.
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                Button button = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the option list is empty there is no selected item, and getValue then
                        // throws. A value such as "2" is passed on as the int 2.
                        int optionValue = Integer.parseInt(((Pair) spCashOption.getSelectedItem()).getValue());
                        listener.onCashConfirmed(amount, flag, optionValue);
                        dlg.dismiss();
                    }
                });
            }
        });
        return dlg;
    }
}
