/*
 * Shows a detail dialog for one table, with a status-coloured title, status text, the customer's
 * figures and the action buttons that fit the state captured when the fragment was created.
 * onCreateDialog replaces each action button's view id with its TableAction id and hides every
 * action button. setup then shows a subset of buttons and fills in the text fields. onClick maps a
 * tapped view id back to a TableAction through fromId and sends it with the table to the host
 * activity's TableDetailDialogListener. The close button dismisses the dialog instead.
 */
package com.belsara.joinpos.pos.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.utils.NF;

public class TableDetailDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    private static final String TAG = TableDetailDialogFragment.class.getSimpleName();

    /**
     * The ids 1 to 7 also become the view ids of the action buttons, so every constant needs a
     * distinct id.
     */
    public enum TableAction{
        OrderAccount(1),
        GroupingCancel(2),
        CustomerDetail(3),
        JoiningTable(4),
        CleaningComplete(5),
        TableReserve(6),
        TableCancel(7);

        private int id;
        private TableAction(int id) {
            this.id = id;
        }
        public int getId(){
            return this.id;
        }
        /**
         * A linear search over all constants. An unknown id gives null, which onClick would pass
         * on to the listener as is.
         */
        public static TableAction fromId(int id){
            for(TableAction action: values()){
                if(action.id == id) return action;
            }
            return null;
        }
    }

    public interface TableDetailDialogListener{
        void onAction(TableAction action, Table table);
    }

    /**
     * The dialog is retained and keeps the table in a field rather than in arguments. It must be
     * created here so that setTable copies the state.
     */
    public static TableDetailDialogFragment newInstance(Table table){
        TableDetailDialogFragment tdf = new TableDetailDialogFragment();
        tdf.setRetainInstance(true);
        tdf.setTable(table);
        return tdf;
    }

    /**
     * The state is copied once here, so the dialog shows the table's state at the moment it was
     * created. Like the table, it is kept through a configuration change, as the fragment is
     * retained.
     */
    private void setTable(Table table) {
        this.table = table;
        this.currentState = table.getCurrentState();
    }

    /**
     * Assigned in onAttach, where a host that does not implement the interface fails with a
     * ClassCastException.
     */
    TableDetailDialogListener listener;
    Table table;
    int currentState;
    TextView
            titleView,
            tvTableInfo
            ,tvPersons, tvPersonsInsu
            ,tvInTime, tvFinalOrderTime
            ,tvPrice
            ,tvTableGroup
            ,tvTableCustomer
            ;

    Button btnClose
            ,btnOrderAccount
            ,btnGroupingCancel
            ,btnCustomerDetail
            ,btnJoiningTable
            ,btnCleaningComplete
            ,btnReserve
            ,btnCancelTable
            ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // container activity 가 실제 event listener 이다.
        try {
            listener = (TableDetailDialogListener) activity;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnTableActionListener.");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.fragment_table_detail_dialog, null, false);

        titleView = (TextView)rootView.findViewById(R.id.title);
        tvTableInfo = (TextView)rootView.findViewById(R.id.table_info);
        tvPersons = (TextView)rootView.findViewById(R.id.persons);
        tvPersonsInsu = (TextView)rootView.findViewById(R.id.personsinsu);

        tvInTime = (TextView)rootView.findViewById(R.id.intime);
        tvFinalOrderTime = (TextView)rootView.findViewById(R.id.outtime);
        tvPrice = (TextView)rootView.findViewById(R.id.price);

        tvTableGroup = (TextView)rootView.findViewById(R.id.table_group);

        tvTableCustomer = (TextView)rootView.findViewById(R.id.table_customer);


        // each action button's view id is replaced by its TableAction id, read back in onClick
        btnOrderAccount = (Button)rootView.findViewById(R.id.btn_order_or_account);
        // From here on, this button is found by the TableAction id and not by its layout id.
        // Hiding it here leaves setup to decide what is shown.
        btnOrderAccount.setId(TableAction.OrderAccount.getId());
        btnOrderAccount.setVisibility(View.GONE);

        btnGroupingCancel = (Button)rootView.findViewById(R.id.btn_grouping_cancel);
        btnGroupingCancel.setId(TableAction.GroupingCancel.getId());
        btnGroupingCancel.setVisibility(View.GONE);


        btnCustomerDetail = (Button)rootView.findViewById(R.id.btn_customer_detail);
        btnCustomerDetail.setId(TableAction.CustomerDetail.getId());
        btnCustomerDetail.setVisibility(View.GONE);

        btnJoiningTable = (Button)rootView.findViewById(R.id.btn_joining_table);
        btnJoiningTable.setId(TableAction.JoiningTable.getId());
        btnJoiningTable.setVisibility(View.GONE);

        btnCleaningComplete = (Button)rootView.findViewById(R.id.btn_cleaning_complete);
        btnCleaningComplete.setId(TableAction.CleaningComplete.getId());
        btnCleaningComplete.setVisibility(View.GONE);

        btnReserve = (Button)rootView.findViewById(R.id.btn_reserve);
        btnReserve.setId(TableAction.TableReserve.getId());
        btnReserve.setVisibility(View.GONE);

        btnCancelTable = (Button)rootView.findViewById(R.id.btn_cancel_table);
        btnCancelTable.setId(TableAction.TableCancel.getId());
        btnCancelTable.setVisibility(View.GONE);

        btnOrderAccount.setOnClickListener(this);
        btnGroupingCancel.setOnClickListener(this);
        btnCustomerDetail.setOnClickListener(this);

        btnJoiningTable.setOnClickListener(this);
        btnCleaningComplete.setOnClickListener(this);
        btnReserve.setOnClickListener(this);
        btnCancelTable.setOnClickListener(this);
        // Close keeps its layout id. onClick checks for it by reference before any id lookup.
        btnClose = (Button)rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);

        // Must run after all the views above are bound, because setup writes to every field.
        setup();

        Dialog dialog = new Dialog(getActivity());
        // The title bar is dropped because titleView in the layout serves as the title. The width
        // comes from a dimension resource, and the height follows the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);

        dialog.getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.table_detail_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT); // set width and wrap content for height

        return dialog;
    }

    /**
     * Works from the currentState snapshot, not from the table's live state, and reads the
     * customer only after the empty check. For example, state 3 matches neither switch, so it gets
     * the purple "undefined" title and no action buttons.
     */
    private void setup(){
        titleView.setText(table.getTableNo());
        titleView.setTextColor(getResources().getColor(R.color.white));
        switch (currentState){
            case 0:
                titleView.setBackgroundColor(getResources().getColor(R.color.status_notuse));
                titleView.setTextColor(getResources().getColor(R.color.black));
                tvTableInfo.setText(R.string.table_empty);
                break;
            case 2:
                titleView.setBackgroundColor(getResources().getColor(R.color.status_warning));
                tvTableInfo.setText(R.string.limit_before_10min);
                break;
            case 4:
                titleView.setBackgroundColor(getResources().getColor(R.color.status_exceed));
                tvTableInfo.setText(R.string.limit_over);
                break;
            case 1:
                // A middle-paid table in use keeps the in-use background but gets a different text
                // colour and status text.
                if ( table.isMiddlePay() ) {
                    titleView.setBackgroundColor(getResources().getColor(R.color.status_use));
                    titleView.setTextColor(getResources().getColor(R.color.status_middlepay));
                    tvTableInfo.setText(R.string.middile_pay_finish);
                } else {
                    titleView.setBackgroundColor(getResources().getColor(R.color.status_use));
                    tvTableInfo.setText(R.string.in_use);
                }
                break;
            case 5:
                titleView.setBackgroundColor(getResources().getColor(R.color.status_cleaning));
                titleView.setTextColor(getResources().getColor(R.color.black));
                tvTableInfo.setText(R.string.in_cleaning);
                break;
            case 6:
                titleView.setBackgroundColor(getResources().getColor(R.color.status_reserve));
                tvTableInfo.setText(R.string.reserved_table);
                break;
            default:
                titleView.setBackgroundColor(getResources().getColor(R.color.btn_purple_default_background));
                tvTableInfo.setText(R.string.undefined);
                break;
        }

        switch (currentState){
            case 0:
                btnJoiningTable.setVisibility(View.VISIBLE);
                btnReserve.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
            case 4:
                btnOrderAccount.setVisibility(View.VISIBLE);
                // Ungrouping is offered only for a grouped table whose middle payment is not done.
                if ( table.isMiddlePay() == false && table.getMasterTable() != null) {
                    btnGroupingCancel.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
            case 6:
                btnJoiningTable.setVisibility(View.VISIBLE);
                btnCleaningComplete.setVisibility(View.VISIBLE);
                // One button serves states 5 and 6. Only its label changes, "finish clean" or
                // "reserve unset", and both send CleaningComplete.
                if(currentState == 5) {
                    btnCleaningComplete.setText(R.string.btn_finish_clean);
                } else if(currentState == 6) {
                    btnCleaningComplete.setText(R.string.reserve_unset);
                }
                break;
        }

        // An empty table gets blank figures and returns early. That also leaves the cancel button
        // hidden and skips every customer lookup below.
        if ( table.isEmpty() ) {
            tvPersons.setText("");
            tvInTime.setText("");
            tvFinalOrderTime.setText("");
            tvPrice.setText("");
            tvPersonsInsu.setVisibility(View.INVISIBLE);
            tvTableGroup.setText("");
            tvTableCustomer.setText("");
            return;
        }

        Customer customer = table.getCustomer();
        // The price field shows this total, which includes the tax figure that orderSystem reports
        // for the shop.
        long amount = customer.getSubtotalSumIncludingTax(orderSystem.getShopTax());

        boolean isTableInfoCheck = settings.getBoolean("tableInfoCheck");
        // tableInfoCheck hides the head count and its unit label, matching the way the action
        // dialog hides table info under the same flag.
        if (isTableInfoCheck) {
            tvPersons.setText("");
            tvPersonsInsu.setVisibility(View.INVISIBLE);
        } else {
            tvPersons.setText(String.valueOf(customer.getNumberOfPeople()));
            tvPersonsInsu.setVisibility(View.VISIBLE);
        }


        tvInTime.setText(NF.ft(customer.getEntryTime()));
        tvFinalOrderTime.setText(NF.ft(customer.getLastOrderTime()));
        tvPrice.setText(NF.fc(amount));
        tvInTime.setTextColor(getResources().getColor(R.color.black));
        tvFinalOrderTime.setTextColor(getResources().getColor(R.color.black));
        tvPrice.setTextColor(getResources().getColor(R.color.black));

        // The last-order time is shown by default. A unit-time customer sees the time spent in
        // minutes, in blue, instead. Otherwise a positive limit time replaces it with the expected
        // exit time.
        if (customer.isUnitTimeApplied()){
            tvFinalOrderTime.setText( customer.getSojournTime() +getResources().getString(R.string.minute));
            tvFinalOrderTime.setTextColor(getResources().getColor(R.color.blue));
        } else if (customer.getLimitTime() != null && customer.getLimitTime().getTime() > 0){
            String exitTime =NF.ft(customer.getLimitTime()) ;
            tvFinalOrderTime.setText(exitTime);
        }


        boolean useMembership = settings.getBoolean("useMembership");
        // Needs both the useMembership setting and a member customer. An empty name shows the "new
        // member" string instead.
        if (useMembership && customer.isMembership()){
            btnCustomerDetail.setVisibility(View.VISIBLE);
            String custName = customer.getCustomerName().isEmpty() ? getResources().getString(R.string.new_member): customer.getCustomerName();
            tvTableCustomer.setText(custName);
        }

        tvTableGroup.setText("");
        Table masterTable = table.getMasterTable();
        // The group label is "G-M" on the master itself and "G-" plus the master's number on a
        // member. For example, a member of table 12 shows "G-12".
        if ( masterTable != null) {
            if (table.getTableNo().equals(masterTable.getTableNo())) {
                tvTableGroup.setText("G-M");
            } else {
                String tableGroup = "G-" + masterTable.getTableNo();
                tvTableGroup.setText(tableGroup);
            }
        }

        // Cancelling is offered only for a table whose customer has no orders yet.
        if ( !customer.hasOrders() ) {
            btnCancelTable.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (v.equals(btnClose)){
            TableDetailDialogFragment.this.dismiss();
        }else {
            // The id read here is the TableAction id set in onCreateDialog, so fromId turns it
            // back into the action.
            if(listener != null) listener.onAction(TableAction.fromId(viewId), table);
        }
    }
}
