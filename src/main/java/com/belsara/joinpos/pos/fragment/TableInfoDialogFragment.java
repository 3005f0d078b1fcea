/*
 * Shows a dialog where staff enter the party at a table: spinners for the number of men, women and
 * children, the ages of men and women, and an optional configured extra option. The spinners are
 * prefilled from the table's customer, or with defaults when the table is empty. The host activity
 * must implement OnTableInfoListener, which onAttach checks by casting. On OK, the chosen pair
 * values are parsed into a TableInfo and sent to the listener only when at least one man or woman
 * is selected; otherwise an error message is shown and the dialog stays open.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.UiUtils;

import java.util.List;

public class TableInfoDialogFragment extends BaseDialogFragment {
    private static final String TAG = TableInfoDialogFragment.class.getSimpleName();

    TextView tvTableNo;

    Spinner spManInsu;
    Spinner spWomanInsu;
    Spinner spChildInsu;

    Spinner spManAge;
    Spinner spWomanAge;

    /**
     * Stays null when no extra options are configured, and the OK handler checks for that before
     * reading it.
     */
    Spinner spExtraOption;

    Table table;

    /**
     * Set in onAttach and used only by the OK handler, to report the confirmed TableInfo.
     */
    public OnTableInfoListener listener;

    /**
     * The table is held in a field rather than in arguments; the fragment is retained, so it keeps
     * the table when its activity is recreated.
     */
    public static TableInfoDialogFragment newInstance(Table table) {
        TableInfoDialogFragment newInstance = new TableInfoDialogFragment();
        newInstance.setRetainInstance(true);
        newInstance.setTable(table);

        return newInstance;
    }

    private void setTable(Table table) {
        this.table = table;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that doesn't implement the interface fails here, at attach time, with a
            // message naming the activity, rather than later when OK is pressed.
            listener = (OnTableInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnTableInfoListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.fragment_table_info_dialog, null, false);

        int title = R.string.table_info;
        // An empty table gets the new-customer title and keeps the default values below, because
        // the customer block is skipped.
        if (table.isEmpty()) {
            title = R.string.new_customer;
        }

        tvTableNo = (TextView) view.findViewById(R.id.tv_table_no);
        tvTableNo.setText(table.getTableNo());

        // Defaults for a new customer: one man is preselected unless the swManNumberClear setting
        // is on, in which case it is zero; both ages start at 1 and the other counts at 0.
        int numberOfMale = !settings.getBoolean("swManNumberClear") ? 1 : 0;
        int numberOfFemale =0;
        int agesOfMale=1;
        int agesOfFemale=1;
        int numberOfChildren=0;
        int extraOption=0;
        if (!table.isEmpty()) {
            Customer cstm = table.getCustomer();

            numberOfMale = cstm.getNumberOfMale();
            numberOfFemale = cstm.getNumberOfFemale();
            agesOfMale = cstm.getAgesOfMale();
            agesOfFemale = cstm.getAgesOfFemale();
            numberOfChildren = cstm.getNumberOfChildren();
            extraOption = cstm.getExtraOption();
        }

        // Each spinner gets one of these shared pair arrays and the current value as a string, so
        // the stored numbers must be among the values of the matching array resource.
        Pair[] insuPairs = UiUtils.makePairs(inflater.getContext(),R.array.insu_names, R.array.insu_values);
        Pair[] agePairs = UiUtils.makePairs(inflater.getContext(),R.array.age_names, R.array.age_values);
        spManInsu = (Spinner) view.findViewById(R.id.spinner_man_insu);
        spWomanInsu = (Spinner) view.findViewById(R.id.spinner_woman_insu);
        spChildInsu = (Spinner) view.findViewById(R.id.spinner_child_insu);

        spManAge = (Spinner) view.findViewById(R.id.spinner_man_age);
        spWomanAge = (Spinner) view.findViewById(R.id.spinner_woman_age);

        UiUtils.setSimpleSpinner(inflater.getContext(), spManInsu, insuPairs,
                String.valueOf(numberOfMale));
        UiUtils.setSimpleSpinner(inflater.getContext(), spWomanInsu, insuPairs,
                String.valueOf(numberOfFemale));
        UiUtils.setSimpleSpinner(inflater.getContext(), spChildInsu, insuPairs,
                String.valueOf(numberOfChildren));
        UiUtils.setSimpleSpinner(inflater.getContext(), spManAge, agePairs,
                String.valueOf(agesOfMale));
        UiUtils.setSimpleSpinner(inflater.getContext(), spWomanAge, agePairs,
                String.valueOf(agesOfFemale));

        TableRow trExtraOption = view.findViewById(R.id.tr_extra_option);

        List<String> extraOptions = settings.getStringList("customerExtraOption");

        // The row is shown only if the list exists, has entries and its first entry (the option's
        // label) is not blank.
        if (extraOptions != null && !extraOptions.isEmpty() && !extraOptions.get(0).isEmpty()) {
            spExtraOption = (Spinner) view.findViewById(R.id.spinner_extra_option);
            trExtraOption.setVisibility(View.VISIBLE);

            //첫번째 항목은 옵션 이름이므로 선택 항목에서 제외.
            Pair[] extraPairs = new Pair[extraOptions.size() - 1];
            TextView tvExtraOptionName = view.findViewById(R.id.tv_extra_option_name);
            tvExtraOptionName.setText(extraOptions.get(0));

            for (int i = 1; i < extraOptions.size(); i++){
                // Values are the 1-based list positions, not the text. For ["Seat", "Window",
                // "Hall"] the label is "Seat" and the pairs are (Window, "1") and (Hall, "2"), so
                // a stored extraOption of 0 matches no pair.
                extraPairs[i - 1] = new Pair(extraOptions.get(i), String.valueOf(i));
            }

            UiUtils.setSimpleSpinner(inflater.getContext(), spExtraOption, extraPairs,
                    String.valueOf(extraOption));
        } else {
            trExtraOption.setVisibility(View.GONE);
        }

        // These button listeners only log. The real OK logic is set in onShow instead, so that a
        // failed check can keep the dialog open; Cancel keeps the default dismiss.
        final AlertDialog dlg= new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "ok clicked");
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "cancel clicked");
                    }
                })
                .create();

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // AlertDialog creates its buttons only once it is shown, so the button is fetched
                // here. Replacing its click listener removes the built-in dismiss on OK.
                Button btnOk = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "onShow onClick clicked");

                        TableInfo tableInfo = new TableInfo();
                        // Pair values are numeric strings from the value arrays, so parseInt turns
                        // the selection back into the count or age code.
                        tableInfo.setNumberOfMale(Integer.parseInt(((Pair)spManInsu.getSelectedItem()).getValue()));
                        tableInfo.setNumberOfFemale(Integer.parseInt(((Pair)spWomanInsu.getSelectedItem()).getValue()));
                        tableInfo.setNumberOfChildren(Integer.parseInt(((Pair)spChildInsu.getSelectedItem()).getValue()));
                        tableInfo.setAgesOfMale(Integer.parseInt(((Pair)spManAge.getSelectedItem()).getValue()));
                        tableInfo.setAgesOfFemale(Integer.parseInt(((Pair)spWomanAge.getSelectedItem()).getValue()));

                        if (spExtraOption != null) {
                            tableInfo.setExtraOption(
                                    Integer.parseInt(((Pair)spExtraOption.getSelectedItem()).getValue()));
                        }

                        // Children don't count toward the required headcount. With 0 men, 0 women
                        // and 2 children the error is shown and nothing is sent.
                        if (tableInfo.getNumberOfMale() + tableInfo.getNumberOfFemale() > 0) {
                            listener.onTableInfoConfirmed(table, tableInfo);
                            // The dialog has to be dismissed explicitly here, because the default
                            // OK handling was replaced.
                            dlg.dismiss();
                        } else {
                            DialogHelper.showMsgDialog(getActivity(), "ERROR", getResources().getString(R.string.msg_input_person_cnt), null);
                        }
                    }
                });
            }
        });

        return dlg;
    }

    /**
     * Gets the same Table the dialog was created with, plus the new values. The extra option is
     * left unset when the option row was hidden.
     */
    public interface OnTableInfoListener {
        void onTableInfoConfirmed(Table table, TableInfo tableInfo);
    }
}
