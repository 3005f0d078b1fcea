/*
 * Shows the tables of the selected floor at their stored positions and runs the table actions and
 * table grouping done from that map. refresh is the single place that rereads the tables. It runs
 * on resume, on any message orderSystem posts to the handler registered in onResume, every minute
 * when getStatusTableChange reports a change, and after this screen's own actions. A table action
 * or grouping is applied at once on the main register. Each action or grouping then goes through
 * send, which either writes it to the command history or sends it to another register and applies
 * it locally once the send succeeds. Grouping is a two-step mode held in the FloorMapView: pick a
 * master table, then toggle its members, then confirm or cancel.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belsara.joinpos.R;
import com.belsara.joinpos.databinding.ActivityFloorMapBinding;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.fragment.TableDetailDialogFragment;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.widget.FloorListAdapter;
import com.belsara.joinpos.pos.widget.FloorMapView;
import com.belsara.joinpos.pos.widget.TableView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The tables of one floor laid out as placed in the master data (shown when tableLayoutCheck is
 * set). A tap shows the table's detail dialog, a long press opens the table in TableListActivity;
 * the grouping buttons pick a master table and then its member tables.
 */
public class FloorMapActivity extends BaseActivity implements View.OnClickListener,
        FloorMapView.FloorMapViewOnClickListener, TableDetailDialogFragment.TableDetailDialogListener {
    private final static String TAG = "FloorMapActivity";
    /** Table states (limit time, cleaning) are checked every minute while the map is shown. */
    private static final long STATUS_CHECK_INTERVAL = 60 * 1000L;

    /**
     * Holds the activity only weakly, so a message still queued after the activity is gone does
     * not keep it alive; every message, whatever its what, causes a refresh.
     */
    private static class HandlerExtends extends Handler {
        private final WeakReference<FloorMapActivity> mActivity;

        public HandlerExtends(FloorMapActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FloorMapActivity activity = mActivity.get();
            if (activity != null) {
                activity.refresh();
            }
        }
    }

    private final HandlerExtends handler = new HandlerExtends(this);
    /**
     * Each run schedules the next one. The chain is started in onResume and removed in onPause, so
     * it runs only while the screen is in front.
     */
    private final Runnable statusCheck = new Runnable() {
        @Override
        public void run() {
            if (orderSystem.getStatusTableChange()) {
                refresh();
            }
            handler.postDelayed(this, STATUS_CHECK_INTERVAL);
        }
    };

    private ActivityFloorMapBinding binding;
    /**
     * Tables of the current floor, replaced on every refresh outside grouping; the grouping modes
     * are given this list. It stays empty when there are no tables at all.
     */
    private List<Table> floorTables = new ArrayList<>();
    /** What the map shows of floorTables; their views are rebuilt only when it changes. */
    private String shownTables;
    private TableDetailDialogFragment detailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        binding = ActivityFloorMapBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A detail dialog kept through a configuration change is dismissed through this field.
        detailDialog = (TableDetailDialogFragment) getFragmentManager().findFragmentByTag("table detail");

        binding.btnDbSync.setOnClickListener(this);
        binding.btnGotoMain.setOnClickListener(this);
        binding.btnGotoTableList.setOnClickListener(this);
        binding.btnGrouping.setOnClickListener(this);
        binding.btnGroupingCancel.setOnClickListener(this);
        binding.btnGroupingDone.setOnClickListener(this);
        binding.btnLogin.setOnClickListener(this);
        // DB同期はスレーブのみ
        binding.btnDbSync.setVisibility(orderSystem.isSlaveRegi() ? View.VISIBLE : View.GONE);
        // The screen starts outside grouping, with only the grouping button shown.
        setGroupingButtons(false);

        binding.space.setListener(this);
        // Both thresholds default to 0 when unset; the map view uses them in
        // checkWarnFirstOrderCleanup, whose result is also part of the refresh signature.
        binding.space.setWarnFirstOrderTime(settings.getInt("warnFirstOrderTime", 0));
        binding.space.setWarnCleanupTime(settings.getInt("warnCleanupTime", 0));
        binding.floorListView.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // orderSystem now posts to this handler, which refreshes; the handler is cleared again in
        // onPause so the hidden screen is not redrawn.
        orderSystem.setUiHandler(handler);
        orderSystem.clearObjectCache();
        orderSystem.checkSyncErrorForSlaveRegi();
        refresh();
        handler.postDelayed(statusCheck, STATUS_CHECK_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderSystem.setUiHandler(null);
        handler.removeCallbacks(statusCheck);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_goto_main) {
            // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing MainActivity;
            // this screen also finishes itself.
            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else if (id == R.id.btn_goto_table_list) {
            startActivity(new Intent(this, TableListActivity.class));
            finish();
        } else if (id == R.id.btn_db_sync) {
            orderSystem.syncDatabase(this);
        } else if (id == R.id.btn_grouping) {
            // First grouping step: the map switches to picking a master among the current floor's
            // tables.
            binding.space.setGroupMasterSelectMode(floorTables);
            setGroupingButtons(true);
        } else if (id == R.id.btn_grouping_cancel) {
            endGrouping();
        } else if (id == R.id.btn_grouping_done) {
            FloorMapView.GroupingStatus status = binding.space.getGroupingStatus();
            // Confirming before a master was picked only leaves grouping, and no command is sent.
            if (status != null && status.getSelectedMasterTable() != null) {
                groupTables(status.getSelectedMasterTable(), status.getSelectedSlaveTables());
            }
            endGrouping();
        } else if (id == R.id.btn_login) {
            doLogin();
        }
    }

    /**
     * Reads the tables again and lays out the current floor. While tables are being grouped the
     * map is left as it is, so the selection is kept.
     */
    void refresh() {
        // A refresh from the handler or the minute check would otherwise redraw the views and lose
        // the picks made so far.
        if (binding.space.isGroupingMode()) {
            return;
        }
        // A TreeMap keeps floors in ascending order, so firstKey() is the lowest floor and the
        // floor list is shown in that order; tables on floors 2, 1, 2 give keys [1, 2].
        TreeMap<Integer, List<Table>> floors = new TreeMap<>();
        for (Table table : orderSystem.getTableList()) {
            if (!floors.containsKey(table.getFloor())) {
                floors.put(table.getFloor(), new ArrayList<Table>());
            }
            floors.get(table.getFloor()).add(table);
        }
        floorTables = new ArrayList<>();
        if (!floors.isEmpty()) {
            // the stored floor falls back to the lowest one when it no longer exists
            int currentFloor = settings.getInt("currentFloor", floors.firstKey());
            // For example, a stored floor 3 with only floors {1, 2} left falls back to 1, and 1 is
            // saved so the next refresh agrees.
            if (!floors.containsKey(currentFloor)) {
                currentFloor = floors.firstKey();
                settings.putInt("currentFloor", currentFloor);
            }
            floorTables = floors.get(currentFloor);
            // The floor picker gets an adapter only when there is more than one floor; with one
            // floor it is hidden below.
            if (floors.size() > 1) {
                FloorListAdapter adapter = new FloorListAdapter(new ArrayList<>(floors.keySet()), currentFloor);
                adapter.setListener((position, floor) -> {
                    settings.putInt("currentFloor", floor);
                    // endGrouping leaves any grouping mode, since refresh does nothing while
                    // grouping, and forces a redraw for the newly saved floor.
                    endGrouping();
                });
                binding.floorListView.setAdapter(adapter);
            }
        }
        binding.floorListView.setVisibility(floors.size() > 1 ? View.VISIBLE : View.GONE);
        StringBuilder shown = new StringBuilder();
        for (Table table : floorTables) {
            Table master = table.getMasterTable();
            // One entry per table holds every value the map draws, plus its warning state. A
            // change in any of them, such as a new state, a new master table or a warning reached
            // by time, changes the signature.
            shown.append(table.getId() + "," + table.isUnusable() + "," + table.getTableNo() + "," + table.getType() + "," + table.getX() + "," + table.getY()
                    + "," + table.getCurrentState() + "," + table.isMiddlePay() + "," + (master == null ? "" : master.getTableNo())
                    + "," + binding.space.checkWarnFirstOrderCleanup(table) + ";");
        }
        // shownTables is null on the first call and after endGrouping, so the views are then
        // always rebuilt; an unchanged minute check leaves the existing views alone.
        if (!shown.toString().equals(shownTables)) {
            shownTables = shown.toString();
            binding.space.setTables(floorTables);
        }
        // The flag is set by syncErrorMessageDisplay on the main register; the banner stays until
        // something clears that setting.
        binding.tvDbsyncInfo.setVisibility(settings.getBoolean("databaseSyncError") ? View.VISIBLE : View.GONE);
        loginDisplay();
    }

    @Override
    public void onTableClick(TableView tableView) {
        FloorMapView.GroupingStatus status = binding.space.getGroupingStatus();
        // A null status means the map is not grouping, so a tap opens the detail dialog for the
        // table looked up by the view's id.
        if (status == null) {
            detailDialog = TableDetailDialogFragment.newInstance(orderSystem.getTableById(tableView.getId()));
            detailDialog.show(getFragmentManager(), "table detail");
        } else if (status.getGroupingMode() == FloorMapView.GroupingMode.MasterSelect) {
            // Picking the master moves the map to member selection at once; every later tap
            // toggles a member.
            status.setSelectedMasterTable(tableView);
            binding.space.setGroupSlaveSelectMode(floorTables);
            Toast.makeText(this, R.string.msg_info_input_group, Toast.LENGTH_SHORT).show();
        } else if (status.getSelectedSlaveTables().remove(tableView)) {
            tableView.updateGroupingStatus(TableView.GroupingStatus.Normal);
        } else {
            status.getSelectedSlaveTables().add(tableView);
            tableView.updateGroupingStatus(TableView.GroupingStatus.Slave);
        }
    }

    @Override
    public void onTableLongClick(TableView tableView) {
        // A long press is ignored while grouping so taps stay with the selection.
        if (!binding.space.isGroupingMode()) {
            gotoTableList(tableView.getId());
        }
    }

    @Override
    public void onAction(TableDetailDialogFragment.TableAction action, final Table table) {
        // The dialog is closed for every action; a null action only closes it.
        if (detailDialog != null) {
            detailDialog.dismiss();
        }
        if (action == null) {
            return;
        }
        switch (action) {
            case OrderAccount:
            case JoiningTable:
            case CustomerDetail:
                gotoTableList(table.getId());
                break;
            case GroupingCancel:
                detailAction(table, 8);
                break;
            case CleaningComplete:
                // 清掃完了、予約解除
                detailAction(table, table.getCurrentState() == 5 ? 9 : 7);
                break;
            case TableReserve:
                detailAction(table, 7);
                break;
            case TableCancel:
                String title = getResources().getString(R.string.btn_cancel_table_2);
                String msg = String.format(getResources().getString(R.string.msg_confirm_cancel), table.getTableNo());
                // The cancel runs only after the OK button; the cancel button does nothing.
                DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        detailAction(table, 4);
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {
                    }
                });
                break;
        }
    }

    private void gotoTableList(int tableId) {
        Intent intent = new Intent(this, TableListActivity.class);
        intent.putExtra("table_id", tableId);
        startActivity(intent);
        // This screen finishes so the map is not left under the table list.
        finish();
    }

    private void setGroupingButtons(boolean grouping) {
        binding.btnGrouping.setVisibility(grouping ? View.GONE : View.VISIBLE);
        binding.btnGroupingDone.setVisibility(grouping ? View.VISIBLE : View.GONE);
        binding.btnGroupingCancel.setVisibility(grouping ? View.VISIBLE : View.GONE);
    }

    private void endGrouping() {
        binding.space.removeGroupingStatus();
        shownTables = null; // the views were marked for grouping
        setGroupingButtons(false);
        refresh();
    }

    /**
     * Same as the handhelds' grouping (command 1280): the main register groups the tables at once,
     * another register sends the command to the main one and groups them once it succeeds.
     */
    private void groupTables(TableView master, List<TableView> slaves) {
        // Only ids are kept, so the later apply, possibly run after a network reply, looks the
        // tables up again in orderSystem.
        final int masterId = master.getId();
        final List<Integer> memberIds = new ArrayList<>();
        for (TableView slave : slaves) {
            memberIds.add(slave.getId());
        }
        // On the main register the grouping is applied here; send below then only records it. On
        // another register it is applied in the send callback once that succeeds.
        if (orderSystem.isMainRegi()) {
            applyGrouping(masterId, memberIds);
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            // When makeToIpAddress gives null nothing is sent or recorded, and on a non-main
            // register nothing is applied either.
            if (json != null) {
                json.put("tableId", masterId);
                json.put("memberTableIds", new JSONArray(memberIds));
                send(RequestMessage.SEND_GROUPING_FROM_REGI, json, () -> applyGrouping(masterId, memberIds));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }

    /**
     * The main register records the command in its history (for the other registers); another
     * register sends it to the main one and applies it here once that succeeds.
     */
    private void send(int cmdId, JSONObject json, Runnable apply) throws JSONException {
        // cmd_id is added to the JSON on both paths, so the history entry and the sent message
        // carry the same command id.
        json.put("cmd_id", cmdId);
        if (!json.has("to_address")) {
            orderSystem.insertCmdHistory(json.toString());
        } else {
            // On success the change is applied and the map redrawn; on failure nothing is applied
            // locally and the sync error is shown.
            SendDataClient.send(cmdId, json, new RioClient.Listener<EmptyResponse>() {
                @Override
                public void onSucceeded(EmptyResponse response) {
                    apply.run();
                    refresh();
                }

                @Override
                public void onFailed(RioException exception) {
                    syncErrorMessageDisplay();
                }
            });
        }
    }

    private void applyGrouping(int masterId, List<Integer> memberIds) {
        // The master's existing members are removed before the new ones are added, so confirming
        // master 1 with members [4] after an earlier [2, 3] leaves only the tables passed now.
        Table masterTable = orderSystem.getTableById(masterId);
        orderSystem.tableMasterSelected(masterTable);
        orderSystem.removeAllTableMembers(masterTable);
        for (int memberId : memberIds) {
            orderSystem.tableGroupMemberSelected(orderSystem.getTableById(memberId));
        }
    }

    /**
     * Runs a table detail action as TableListActivity does (command 1295): 4 cancel, 7 reserve or
     * reserve unset, 8 leave the group, 9 finish cleaning.
     */
    private void detailAction(final Table table, final int request) {
        // On the main register a cancel, request 4, first discards the failed print jobs stored
        // under the table number, then the action is applied.
        if (orderSystem.isMainRegi()) {
            if (request == 4) {
                // テーブルに登録されている失敗した印刷ジョブを廃棄
                printManager.clearFailedPrintJobs(table.getTableNo());
            }
            applyAction(table, request);
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                json.put("actionId", request);
                json.put("srcTableId", table.getId());
                if (request == 4) {
                    // The staff id comes from the logged-in staff setting and is "1" when no one
                    // is logged in.
                    json.put("staffId", Integer.parseInt(settings.getString("loginStaffId", "1")));
                }
                send(RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI, json, () -> applyAction(table, request));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
        // This redraw shows the change applied on the main register; on another register the send
        // callback redraws again after the action is applied.
        refresh();
    }

    private void applyAction(Table table, int request) {
        if (request == 4) {
            orderSystem.cancelTable(table);
        } else if (request == 7) {
            // Request 7 depends on the table's state: state 0 reserves the table, and any other
            // state calls tableFinish.
            if (table.getCurrentState() == 0) {
                orderSystem.tableReserve(table);
            } else {
                orderSystem.tableFinish(table);
            }
        } else if (request == 8) {
            // Request 8 passes the table itself to tableGroupMemberSelected.
            orderSystem.tableGroupMemberSelected(table);
        } else if (request == 9) {
            orderSystem.finishCleaning(table);
        }
    }

    private void syncErrorMessageDisplay() {
        orderSystem.syncErrorMessageDisplay(this);
        // Only the main register sets the lasting flag that refresh shows as the sync banner.
        if (orderSystem.isMainRegi()) {
            settings.putBoolean("databaseSyncError", true);
        }
    }

    private void loginDisplay() {
        // Without loginCheck the login button is hidden and no staff is looked up.
        if (!settings.getBoolean("loginCheck")) {
            binding.btnLogin.setVisibility(View.GONE);
            return;
        }
        binding.btnLogin.setVisibility(View.VISIBLE);
        String loginStaffId = settings.getString("loginStaffId", null);
        // A stored id with no matching staff shows "LOGIN", as when no one is logged in; otherwise
        // the label is the staff name over "LOGOUT".
        Staff loginStaff = loginStaffId == null ? null : orderSystem.getStaffById(Integer.parseInt(loginStaffId));
        binding.btnLogin.setText(loginStaff == null ? "LOGIN" : String.format("%1$s\nLOGOUT", loginStaff.getName()));
    }

    private void doLogin() {
        // With no one logged in the login dialog is shown and its result arrives in
        // onLoginCompleted; otherwise a confirmed logout clears the stored id and redraws the
        // button.
        if (settings.getString("loginStaffId", null) == null) {
            LoginDialogFragment.newInstance(orderSystem.getStaffPairs()).show(getFragmentManager(), "login dialog");
        } else {
            DialogHelper.showConfirmDialog(this, "LOGOUT", getResources().getString(R.string.msg_logout),
                    new DialogHelper.OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            settings.putString("loginStaffId", null);
                            loginDisplay();
                        }

                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {
                        }
                    });
        }
    }

    @Override
    public void onLoginCompleted(String staffId) {
        super.onLoginCompleted(staffId);
        // The button label is redrawn after the base class has handled the login.
        loginDisplay();
    }
}
