/*
 * Builds the action dialog for one table and forwards each button tap to the host activity through
 * OnTableActionListener. newInstance stores the table, onAttach takes the activity as the
 * listener, onCreateDialog decides each button's label, tag and click handler, and onClick
 * dispatches on the view id. The table's state, the settings flags and the table's customer decide
 * which buttons are wired. A button with no click listener does nothing when tapped, so a blanked
 * label marks an action that is not offered. Toggle buttons carry a Boolean tag that holds the
 * value to request, and onClick passes it on.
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

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Table;

/**
 * 테이블에 대한 작업을 수행한다.
 * 다음 이벤트를 처리한다.
 * 1. 마지막 주문여부 설정 또는 취소
 * 2. 무료메뉴 설정 또는 취소
 * 3. 테이블 병합/분리
 * 4. 테이블 정보 조회
 * 5. 테이블 이동
 * 6. 쿠폰 적용
 * 7. 테이블 취소
 * 8. 테이블 비우기
 */
public class TableActionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = TableActionDialogFragment.class.getSimpleName();

    /**
     * Keeps the table in a field instead of the arguments bundle; the fragment is retained, so it
     * keeps the table through a configuration change.
     */
    public static TableActionDialogFragment newInstance(Table table) {
        TableActionDialogFragment tadf = new TableActionDialogFragment();
        tadf.setRetainInstance(true);
        tadf.setTable(table);
        return tadf;
    }

    private void setTable(Table table) {
        this.table = table;
    }

    /**
     * Set only by newInstance; onCreateDialog and onClick both read it without a null check on the
     * action paths, so the fragment must be created through newInstance.
     */
    Table table;
    /**
     * Bound in onCreateDialog. Only the buttons wired there react to taps, and onClick tells them
     * apart by their layout ids.
     */
    Button
            btnSetLastOrder,  // 마지막 주문여부 설정/취소
            btnSetDrinkFree,  // 회원 무료 음료 설정/취소
            btnSetTimeLimit,  // 입장시간에 따른 퇴장 예상 시간(limit time)
            btnUnsetTimeLimit,  // 입장시간에 따른 퇴장 예상 시간의 해제(limit time)
            btnTableInfo,     // 테이블 입장자 정보
            btnTableMove,     // 다른 테이블로 고객 이동
            btnTableChange,   // 다른 시트 테이블과 내용교체
            btnCancelTable,   // 주문 취소(모든 주문내역 cancel)
            btnSetCoupon,     // 쿠폰 적용
            btnFinishTable,   // 그룹 마스터 설정 / 예약 / 테이블 비우기
            btnSetCourse,     // 코스 설정/해제
            btnFinishClean;   // 테이블 회원 설정 / 그룹 취소

    /**
     * Container activity must implement this interface
     */
    public interface OnTableActionListener {
        void onLastOrderSelected(Table table, boolean setLastOrder);
        void onDrinkFreeSelected(Table table, boolean drinkFreeSet);
        void onTimeLimitSelected(Table table);
        void onTimeLimitUnsetSelected(Table table);
        void onTableInfoSelected(Table table);
        void onTableMoveSelected(Table table);
        void onTableChangeSelected(Table table);
        void onTableCancelSelected(Table table);
        void onSetCouponSelected(Table table);
        void onTableMemberSelected(Table table);
        void onTableMasterSelected(Table table);
        void onTableStatusChange(Table table, int adjustedState);
        void onCourseSelected(Table table, boolean setCourse);
    }

    /**
     * Assigned in onAttach. onClick calls it with no null check, so taps rely on onAttach having
     * run first.
     */
    public OnTableActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // container activity 가 실제 event listener 이다.
        try {
            // The cast is the only check that the host implements the interface. A host that does
            // not implement it fails at attach time, with a message naming the activity, instead
            // of on the first tap.
            listener = (OnTableActionListener) activity;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnTableActionListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.fragment_table_action_dialog, null, false);

        btnSetLastOrder = (Button) rootView.findViewById(R.id.btn_set_last_order);
        btnSetDrinkFree = (Button) rootView.findViewById(R.id.btn_set_drink_free);
        btnSetTimeLimit = (Button) rootView.findViewById(R.id.btn_set_time_limit);
        btnUnsetTimeLimit = (Button) rootView.findViewById(R.id.btn_unset_time_limit);
        // With swLimitTimeCancel on, both time-limit buttons are removed from the layout, although
        // the in-use branch below still gives them listeners.
        if (settings.getBoolean("swLimitTimeCancel")) {
            btnSetTimeLimit.setVisibility(View.GONE);
            btnUnsetTimeLimit.setVisibility(View.GONE);
        }

        btnTableInfo = (Button) rootView.findViewById(R.id.btn_table_info);
        btnTableMove = (Button) rootView.findViewById(R.id.btn_table_move);
        btnCancelTable = (Button) rootView.findViewById(R.id.btn_cancel_table);
        btnTableChange = (Button) rootView.findViewById(R.id.btn_table_change);
        btnSetCoupon = (Button) rootView.findViewById(R.id.btn_set_coupon);
        btnSetCourse = (Button) rootView.findViewById(R.id.btn_set_course);
        btnFinishTable = (Button) rootView.findViewById(R.id.btn_finish_table);

        btnFinishClean = (Button) rootView.findViewById(R.id.btn_finish_clean);
        // Blanked at first. Only the grouping cases further down give it a label and a listener,
        // so in every other case it stays empty and inert.
        btnFinishClean.setText("");

        // state 0: empty, 1..4: in use, above 4: cleaning / reserved
        if (table.getCurrentState() == 0 ||
                table.getCurrentState() > 4 ||
                table.isMiddlePay()){
            btnSetLastOrder.setText("");
            btnSetDrinkFree.setText("");
            btnSetTimeLimit.setText("");
            btnUnsetTimeLimit.setText("");
            btnTableInfo.setText("");
            btnTableMove.setText("");
            btnCancelTable.setText("");
            btnTableChange.setText("");
            btnSetCoupon.setText("");
            btnSetCourse.setText("");
            // Only state 0 offers reserving. For example, state 5 or a middle-paid state 1 gets
            // the "to empty" label, and onClick repeats this test to pick 6 or 0.
            if (table.getCurrentState() == 0) {
                btnFinishTable.setText(R.string.btn_reserve);
                btnFinishTable.setOnClickListener(this);
            }
            else {
                btnFinishTable.setText(R.string.table_to_empty);
                btnFinishTable.setOnClickListener(this);
            }
        }
        else {
            // which actions should be enabled in the action screen.
            if (settings.getBoolean("tableInfoCheck")) {
                btnSetLastOrder.setText("");
                btnTableInfo.setText("");
            }
            else {
                btnSetLastOrder.setOnClickListener(this);
                btnTableInfo.setOnClickListener(this);
                if (table.getCustomer().isLastOrderFinished()) {
                    btnSetLastOrder.setText(R.string.btn_unset_last_order);
                    // The tag is the opposite of the current flag. For example, if the last order
                    // is already finished, the tag is false, so a tap asks onLastOrderSelected to
                    // unset it.
                    btnSetLastOrder.setTag(false);
                } else {
                    btnSetLastOrder.setText(R.string.btn_set_last_order);
                    btnSetLastOrder.setTag(true);
                }
            }

            btnSetDrinkFree.setOnClickListener(this);
            // The drink-free button keeps its layout label, and only its tag changes. The tag is
            // false when a free menu is already applied, and true otherwise.
            if (table.getCustomer().isFreeMenuApplied()){
                btnSetDrinkFree.setTag(false);
            } else {
                btnSetDrinkFree.setTag(true);
            }

            btnSetTimeLimit.setOnClickListener(this);

            // Unsetting the time limit is offered only when the customer has a limit time.
            // Otherwise the button is blanked and gets no listener.
            if (table.getCustomer().getLimitTime() == null){
                btnUnsetTimeLimit.setText("");
            } else {
                btnUnsetTimeLimit.setOnClickListener(this);
            }
            btnSetCoupon.setOnClickListener(this);

            // True when the table is not grouped, or when it is the group's master. For example,
            // with master table 3, table 3 gets the group-master action and table 5 does not, so
            // table 5's btnFinishTable keeps its layout label and stays inert.
            boolean hasTableOrder =  table.getMasterTable() == null || table.getTableNo().equals(table.getMasterTable().getTableNo());
            if ( hasTableOrder ) {
                btnFinishTable.setText(R.string.group_master_set);
                btnFinishTable.setOnClickListener(this);
            }

            // An ungrouped table is offered to join the master table that orderSystem reports,
            // labelled with that table's number. A grouped table is offered to leave its group.
            // Both taps reach onTableMemberSelected.
            if ( table.getMasterTable() == null ) {
                Table masterTable = orderSystem.getMasterTable();
                if ( masterTable != null ) {
                    btnFinishClean.setOnClickListener(this);
                    btnFinishClean.setText(masterTable.getTableNo()+ getResources().getString(R.string.group_member_set));
                }
            }
            else {
                btnFinishClean.setOnClickListener(this);
                btnFinishClean.setText(R.string.group_unset);
            }


            btnTableMove.setOnClickListener(this);
            btnTableChange.setOnClickListener(this);

            if ( settings.getBoolean("swTableDelete")) {
                btnCancelTable.setText("");
            } else {
                btnCancelTable.setOnClickListener(this);
            }

            // The 3 survives only if getInt throws, because a missing key yields the default 0.
            // Course setup appears only above 100, so a stored value of 3, or a missing value,
            // hides it.
            int availableOes = 3;
            try {
                availableOes = settings.getInt("available_oes", 0);
            } catch (Exception e) {
            }
            if (availableOes > 100) {
                // Same toggle scheme as the last-order button: the tag is false when a course is
                // already applied, so a tap asks to unset it.
                if (table.getCustomer().isCourseApplied()) {
                    btnSetCourse.setText(R.string.btn_unset_course);
                    btnSetCourse.setTag(false);
                } else {
                    btnSetCourse.setText(R.string.btn_set_course);
                    btnSetCourse.setTag(true);
                }
                btnSetCourse.setOnClickListener(this);
            } else {
                btnSetCourse.setText("");
            }


            Customer customer = table.getCustomer();
            // When a coupon is present, its name replaces the coupon label. The button still calls
            // onSetCouponSelected either way.
            if (customer.getCoupon() != null) { // 쿠폰 자동 적용이나 복수개 적용되었을 경우 등에 고려하여 토글형태를 변경한다.
                btnSetCoupon.setText(customer.getCoupon().getName());
            }
        }

        String title = getResources().getString(R.string.table);
        // The title is the "table" string followed by two spaces and the table number.
        if (table != null) title = title + "  "+table.getTableNo();
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(rootView)
                .setNeutralButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "close clicked");
                    }
                })
                .create();
    }

    @Override
    public void onClick(View view) {

        // Each branch forwards this fragment's table. The three toggle branches unbox the Boolean
        // tag set in onCreateDialog, which is set in the same branch that wires the listener.
        if (view.getId() == R.id.btn_set_drink_free) {
                boolean newDrinkFreeSet = (boolean) view.getTag();
                listener.onDrinkFreeSelected(table, newDrinkFreeSet);
        } else if (view.getId() == R.id.btn_set_last_order) {
                boolean newLastOrderSet = (boolean) view.getTag();
                listener.onLastOrderSelected(table, newLastOrderSet);
        } else if (view.getId() == R.id.btn_table_info) {
                listener.onTableInfoSelected(table);
        } else if (view.getId() == R.id.btn_table_move) {
                listener.onTableMoveSelected(table);
        } else if (view.getId() == R.id.btn_table_change) {
                listener.onTableChangeSelected(table);
        } else if (view.getId() == R.id.btn_cancel_table) {
                listener.onTableCancelSelected(table);
        } else if (view.getId() == R.id.btn_set_coupon) {
                listener.onSetCouponSelected(table);
        } else if (view.getId() == R.id.btn_set_course) {
                boolean newCourseSet = (boolean) view.getTag();
                listener.onCourseSelected(table, newCourseSet);
        } else if (view.getId() == R.id.btn_finish_table) {
                // This repeats onCreateDialog's state test, because this one button means reserve,
                // empty, or group master depending on the table. State 0 asks for state 6, which
                // is shown with the reserve label. The other blocked states ask for state 0, which
                // is shown with the "to empty" label.
                if ( table.getCurrentState() == 0 ||
                        table.getCurrentState() > 4 ||
                        table.isMiddlePay() ) {
                    if ( table.getCurrentState() == 0) {
                        listener.onTableStatusChange(table, 6);
                    } else {
                        listener.onTableStatusChange(table, 0);
                    }
                } else {
                    listener.onTableMasterSelected(table);
                }
        } else if (view.getId() == R.id.btn_finish_clean) {
                // The btnFinishClean listener is wired only for joining the reported master table
                // or leaving a group, and both are handled by onTableMemberSelected.
                listener.onTableMemberSelected(table);
        } else if (view.getId() == R.id.btn_set_time_limit) {
                listener.onTimeLimitSelected(table);
        } else if (view.getId() == R.id.btn_unset_time_limit) {
                listener.onTimeLimitUnsetSelected(table);
        }
    }

}
