package com.belsara.joinpos.pos.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.CustomerInfo;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.bl.TaxCalculator;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.cloud.PosCloudSearchMembershipActivity;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.fragment.CashDialogFragment;
import com.belsara.joinpos.pos.fragment.KeypadFragment;
import com.belsara.joinpos.pos.fragment.ListDialogFragment;
import com.belsara.joinpos.pos.fragment.LoginDialogFragment;
import com.belsara.joinpos.pos.fragment.OrderFragment;
import com.belsara.joinpos.pos.fragment.OrderItemActionDialogFragment;
import com.belsara.joinpos.pos.fragment.OrderItemDialogFragment;
import com.belsara.joinpos.pos.fragment.QRCodeDialogFragment;
import com.belsara.joinpos.pos.fragment.TableActionDialogFragment;
import com.belsara.joinpos.pos.fragment.TableInfoDialogFragment;
import com.belsara.joinpos.pos.fragment.TableListFragment;
import com.belsara.joinpos.pos.fragment.TableOrderHistoryFragment;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TableListActivity extends BaseActivity implements View.OnClickListener,
        TableListFragment.OnSelectTableListener,
        ListDialogFragment.OnListItemSelectListener, KeypadFragment.OnKeypadListener,
        OrderFragment.OnMenuItemSelectListener, OrderItemDialogFragment.OnOrderItemDialogListener,
        OrderItemActionDialogFragment.OnOrderItemActionListener,
        TableInfoDialogFragment.OnTableInfoListener, CashDialogFragment.OnCashListener,
        TableActionDialogFragment.OnTableActionListener, TableOrderHistoryFragment.OnOrderListItemSelectListener {
    private final static String TAG = "TableListActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each value
     * must stay distinct.
     */
    private static final int SEARCH_MEMBERSHIP = 1;
    private static final int FIRST_ORDER = 2;
    private static final int RC_BARCODE_CAPTURE = 9001;

    /**
     * Receives messages from orderSystem, which is given this handler in onResume and loses it in
     * onPause, and answers every message by redrawing both fragments and the options menu; the
     * message content is never read. The activity is held weakly so a queued message does not keep
     * a destroyed activity reachable, and once it is collected the message does nothing.
     */
    private static class HandlerExtends extends Handler {
        private final WeakReference<TableListActivity> mActivity;

        public HandlerExtends(TableListActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TableListActivity activity = mActivity.get();
            if (activity != null) {
                activity.refreshContents();
                // メニューを更新する
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Child indexes of vsLeft; setDisplayKeypad takes the same values as its mode, 0 for the table
     * list and 1 for the order list, so these constants are also passed to it.
     */
    private static final int VIEW_LEFT_TABLE_LIST = 0;
    private static final int VIEW_LEFT_ORDER_LIST = 1;
    private final HandlerExtends handler = new HandlerExtends(this);
    ViewSwitcher vsLeft;
    TableListFragment tableListFragment;
    TableOrderHistoryFragment tableOrderHistoryFragment;
    KeypadFragment keypadFragment;
    LinearLayout llTableMoveMessage;
    TextView tvTableMoveMessage;
    Button btnCancelTableMove;
    Staff staff;
    /**
     * child_table is the table picked for a move or change, read by onSelectTable while
     * table_combine_flag is non-zero. currentTable is the table last opened by
     * showTableOrderHistory or picked for a coupon, and is the table id sent with membership,
     * coupon, QR, group and order-item commands.
     */
    Table child_table, currentTable;
    OrderItemDialogFragment orderItemDlg;
    OrderItemActionDialogFragment orderItemActionDlg;
    /**
     * startTableMove sets 2 and startTableChange sets 3; endTableMove and cancelTableMove put it
     * back to 0.
     */
    private int table_combine_flag; // ゼロの時はテーブル移動モードではない
    /**
     * Set when onResume opened a table from the table_id extra; with tableLayoutCheck on, leaving
     * the order list then returns to FloorMapActivity and finishes this activity instead of
     * showing the table list.
     */
    private boolean flag_from_map;
    TableActionDialogFragment tableActionFragment;
    /**
     * Characters from a keyboard-style scanner, built up in dispatchKeyEvent and handed to
     * onBarcodeInputed when Enter arrives.
     */
    private String gBarCode = "";
    /**
     * Selects the protected action onLoginCompleted runs; doPasswdInput sets it and
     * onLoginCompleted puts it back to 0.
     */
    private int doPasswordCheckFlag = 0;
    /**
     * Amount typed before the receipt key when a staff login is required; kept here because
     * onLoginCompleted receives no keypad value of its own.
     */
    private long dispNumber = 0L;
    /**
     * Non-zero only when regiType is 4: onCreate seeds it with 1 and showTableOrderHistory stores
     * each opened table's id, so onResume reopens that table and a finished order goes straight to
     * payment.
     */
    private int gTableId = 0;
    /**
     * Payment screen to open once a staff member is picked from the list: true for
     * IndividualPaymentActivity, false for PaymentActivity. It is set just before
     * showStaffListDialog and read in onItemSelected.
     */
    private boolean flag_individual = false;
    /**
     * Set in onResume when shopNo starts with a fixed prefix and never cleared; it enables the
     * birthday point key and the trimming of scanned membership barcodes.
     */
    private boolean flag_suzuhiro = false;

    /**
     * Finds the fragments declared in the layout and sets the table-list key titles. The staff
     * comes from the stored loginStaffId with default "1", so a missing setting falls back to
     * staff id 1, and a non-numeric value makes parseInt throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);
        // A regiType of 4 starts with gTableId 1, so the first onResume opens table id 1 directly
        // instead of leaving the plain list.
        if (settings.getInt("regiType", 0) == 4) {
            gTableId = 1;
        }
        staff = orderSystem.getStaffById(Integer.parseInt(settings.getString("loginStaffId", "1")));
        vsLeft = (ViewSwitcher) findViewById(R.id.vs_left);
        tableListFragment = (TableListFragment) getFragmentManager().findFragmentById(R.id.frg_table_list);
        tableOrderHistoryFragment = (TableOrderHistoryFragment) this.getFragmentManager().
                findFragmentById(R.id.frg_table_sale_info);
        // A table action dialog kept through a configuration change is dismissed through this field.
        tableActionFragment = (TableActionDialogFragment) getFragmentManager().findFragmentByTag("table action");
        keypadFragment = ((KeypadFragment) this.getFragmentManager().
                findFragmentById(R.id.frg_payment_keypad));
        keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.btn_payment);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C1, R.string.btn_drawer);
        keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C3, R.string.btn_return);
        // Must follow the keypadFragment lookup because it writes titles into it; it also reads
        // orderSystem and settings for the register role and layout flags.
        setDisplayKeypad(VIEW_LEFT_TABLE_LIST);
        // A1 keeps a larger text size than the other function keys; setDisplayKeypad applies 24f
        // again in order mode.
        keypadFragment.setKeyTextSize(KeyType.KEY_FUNC_A1, 24f);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A2);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A3);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A4);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_A5);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B1);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B2);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B3);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B4);
        keypadFragment.setKeyTextSizeMedium(KeyType.KEY_FUNC_B5);
        llTableMoveMessage = (LinearLayout) findViewById(R.id.ll_table_move_message);
        tvTableMoveMessage = (TextView) findViewById(R.id.tv_table_move_message);
        btnCancelTableMove = (Button) findViewById(R.id.btn_cancel_table_move);
        btnCancelTableMove.setOnClickListener(this);
        table_combine_flag = 0;
        flag_from_map = false;
        // With an automatic change machine, autoCashDrawer 1 or 2, the application-wide driver is
        // started once; the isInitTsurisenki check stops a second start when the activity is
        // created again.
        int tsurisenkiUse = settings.getInt("autoCashDrawer", 0);
        if ((tsurisenkiUse == 1 || tsurisenkiUse == 2) && !PosApplication.getInstance().isInitTsurisenki()) {
            PosApplication.getInstance().initTsurisenki();
        }

    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        settings.putBoolean("ignoreLogin", true);
        super.onResume();
        // The UI handler is registered only while resumed and removed in onPause, so orderSystem
        // can redraw this screen only while it is in front. clearObjectCache runs on every resume,
        // before any table is looked up below.
        orderSystem.setUiHandler(handler);
        orderSystem.clearObjectCache();
        // indexOf(...) == 0 is a starts-with test on shopNo; a missing shopNo reads as an empty
        // string and leaves the flag off.
        if (settings.getString("shopNo", "").indexOf("140003") == 0) {
            flag_suzuhiro = true;
        }

        // A table_id extra, for example from the floor map, opens that table straight into its
        // order history and marks flag_from_map. Cancelling a table removes this extra in
        // tablelistDetailAction, so a later resume does not reopen a cancelled table.
        int table_id = getIntent().getIntExtra("table_id", 0);
        if (table_id > 0) {
            showTableOrderHistory(orderSystem.getTableById(table_id));
            flag_from_map = true;
        } else {
            // table from map ?
            if (gTableId > 0) {
                // gTableId is non-zero only on a regiType 4 register, where it holds the last
                // opened table.
                showTableOrderHistory(orderSystem.getTableById(gTableId));
            } else {
                refreshContents();
                // The slave-register sync check runs only on the plain table-list path and only
                // when tableLayoutCheck is off.
                if (!settings.getBoolean("tableLayoutCheck")) {
                    orderSystem.checkSyncErrorForSlaveRegi();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orderSystem.setUiHandler(null);
    }

    /**
     * The cancel button of the move banner is the only view registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_table_move) {
                cancelTableMove();
        }
    }
    /**
     * Handles two list dialogs. STAFF comes from showStaffListDialog: the chosen staff becomes the
     * login staff and flag_individual, set just before the list was shown, picks the payment
     * screen. Any other request is taken as the coupon list from onSetCouponSelected, whose value
     * is a coupon id; with no currentTable nothing is applied or sent. The dispNumber parameter
     * hides the field of the same name.
     */
    @Override
    public void onItemSelected(int request, long dispNumber, Pair selectedItem) {
        if (request == ListDialogFragment.STAFF) {
            // Pair values are numeric id strings; parseInt throws on anything else.
            int staff_id = Integer.parseInt(selectedItem.getValue());
            orderSystem.setLoginStaff(orderSystem.getStaffById(staff_id));
            Log.d(TAG, "StaffName=" + orderSystem.getStaffById(staff_id).getName());
            if (flag_individual) {
                gotoPaymentIndividual();
            } else {
                gotoPayment(0);
            }
        } else {
            if (currentTable == null) {
                return;
            }
            sendCouponFromRegi(orderSystem.getCouponById(Integer.parseInt(selectedItem.getValue())));
        }
    }

    /**
     * Mode 0 opens the quantity editor; its result returns through onOrderItemConfirmed.
     */
    @Override
    public void onOrderItemSelected(OrderItem orderItem) {
        orderItemDlg = OrderItemDialogFragment.newInstance(orderItem,
                0, false);
        orderItemDlg.show(getFragmentManager(), "input_options_dlg");
    }

    @Override
    public void onOrderItemLongClicked(OrderItem orderItem) {
        orderItem.setReprintable(true);
        orderItemActionDlg = OrderItemActionDialogFragment.newInstance(orderItem);
        orderItemActionDlg.show(getFragmentManager(), "order_item_action_dlg");
    }

    /**
     * type matches the mode passed to OrderItemDialogFragment.newInstance: 0 edits quantity and 1
     * edits unit price; any other type is ignored.
     */
    @Override
    public void onOrderItemConfirmed(OrderItem orderItem, int type, int value, String title) {
        if (type == 0) {
            setOrderItemQuantity(orderItem, value);
        } else if (type == 1) {
            setOrderItemUnitPrice(orderItem, value);
        }
    }

    @Override
    public void onModifyQuantityButtonClicked(OrderItem orderItem) {
        orderItemDlg = OrderItemDialogFragment.newInstance(orderItem,
                0, false);
        orderItemDlg.show(getFragmentManager(), "modify_quantity_dlg");
    }

    /**
     * Mode 1 opens the same dialog as a unit price editor.
     */
    @Override
    public void onModifyUnitPriceButtonClicked(OrderItem orderItem) {
        orderItemDlg = OrderItemDialogFragment.newInstance(orderItem,
                1, false);
        orderItemDlg.show(getFragmentManager(), "modify_unit_price_dlg");
    }

    @Override
    public void onDeleteOrderButtonClicked(OrderItem orderItem) {
        confirmDeleteOrderItem(orderItem);// 商品削除
    }

    @Override
    public void onReprintOrderButtonClicked(OrderItem orderItem) {
        // 再印刷
        reprintOrderItem(orderItem);
    }

    /**
     * A return negates the current quantity, e.g. 2 becomes -2, and runs through
     * setOrderItemQuantity; other registers receive the difference, -4 in that example.
     */
    @Override
    public void onReturnGoodsButtonClicked(OrderItem orderItem) {
        // 返品
        setOrderItemQuantity(orderItem, (orderItem.getQuantity() * -1));
    }

    @Override
    public void onTaxChangeButtonClicked(OrderItem orderItem) {
        //軽減税率
        setOrderItemTaxChange(orderItem);
    }

    @Override
    public void onServiceButtonClicked(OrderItem orderItem) {
        //サービス
        setOrderItemServiceConfirm(orderItem);
    }

    /**
     * Menu items are added only while the order list is shown, to the table held by the history
     * fragment; on the table list an error dialog appears instead.
     */
    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        if (vsLeft.getDisplayedChild() != VIEW_LEFT_ORDER_LIST) {
            DialogHelper.showMsgDialog(this, R.string.btn_menu,
                    R.string.msg_err_select_order_list, null);
            return;
        }
        orderSystem.addOrder(tableOrderHistoryFragment.getTable(), menuItem);
        tableOrderHistoryFragment.refresh();
    }

    /**
     * Confirms guest details for a table. On the main register an empty table gets a new customer
     * and the screen moves on, to the order history when webOrderUse is on or to OrderActivity
     * otherwise; an occupied table only has its info replaced. setTableMemory records the table id
     * in both cases.
     */
    @Override
    public void onTableInfoConfirmed(final Table table, final TableInfo tableInfo) {
        if (orderSystem.isMainRegi()) {
            if (table.isEmpty()) {
                orderSystem.newCustomer(table, tableInfo);
                tableOrderHistoryFragment.setTable(table);
                if (settings.getBoolean("swOtoosiOrder")) {
                    orderSystem.registerOrderOtous(table);   //テーブルに手書きオーダーを登録
                }
                if (settings.getBoolean("webOrderUse")) {
                    // webオーダーの場合
                    showTableOrderHistory(table);
                } else {
                    startOrder(table);
                }
            } else {
                orderSystem.setTableInfo(table, tableInfo);
            }
            orderSystem.setTableMemory(table.getId());
        }
        // お客様情報、テーブル情報更新
        try {
            // Sends the same details to other registers, copying every TableInfo field into the
            // payload. Without to_address the command is queued under the table id; with it, the
            // success callback repeats the new-customer or update step on this register.
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d("FROM_REGI", "SEND_CUSTOMER_ATTR_FROM_REGI------2");
                json.put("cmd_id", RequestMessage.SEND_CUSTOMER_ATTR_FROM_REGI);
                json.put("tableId", table.getId());
                json.put("numberOfMale", tableInfo.getNumberOfMale());
                json.put("numberOfFemale", tableInfo.getNumberOfFemale());
                json.put("maleAges", tableInfo.getAgesOfMale());
                json.put("femaleAges", tableInfo.getAgesOfFemale());
                json.put("numberOfChildren", tableInfo.getNumberOfChildren());
                json.put("extraOption", tableInfo.getExtraOption());
                if (!json.has("to_address")) {
                    // The queued command uses the table parameter.
                    orderSystem.insertCmdHistory(table.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_CUSTOMER_ATTR_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            if (table.isEmpty()) {
                                orderSystem.newCustomer(table, tableInfo);
                                tableOrderHistoryFragment.setTable(table);
                                if (settings.getBoolean("webOrderUse")) {
                                    // webオーダーの場合
                                    showTableOrderHistory(table);
                                } else {
                                    startOrder(table);
                                }
                            } else {
                                orderSystem.setTableInfo(table, tableInfo);
                            }
                            orderSystem.setTableMemory(table.getId());
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }

    /**
     * Sets or clears the last-order state. The main register applies it at once and closes the
     * action dialog, which needs tableActionFragment to have been set by onTableLongClicked or
     * found again in onCreate. The queued form uses the insertCmdHistory overload that takes the
     * JSON object and no table id.
     */
    @Override
    public void onLastOrderSelected(final Table table, final boolean lastorderflg) {
        if (orderSystem.isMainRegi()) {
            orderSystem.setLastOrderFinished(table, lastorderflg);
            tableActionFragment.dismiss();
            refresh();
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                json.put("cmd_id", RequestMessage.SEND_SET_LAST_ORDER);
                json.put("tableId", table.getId());
                json.put("setLastOrder", lastorderflg);
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(json);
                } else {
                    SendDataClient.send(RequestMessage.SEND_SET_LAST_ORDER, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            orderSystem.setLastOrderFinished(table, lastorderflg);
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }
    /**
     * The picker opens at the current limit, or at the entry time when no limit is set, in 24-hour
     * form, and only the chosen hour and minute reach setTimeLimitAsign. The action dialog is
     * dismissed and the list refreshed right after the picker is shown, before any time is chosen.
     */
    @Override
    public void onTimeLimitSelected(final Table table) {
        Date limit = table.getCustomer().getLimitTime();
        final Date baseTime = (limit == null? table.getCustomer().getEntryTime() : limit);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(baseTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog dialog =  new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                orderSystem.setTimeLimitAsign(table, hourOfDay, minute);
            }
        }, hour, min, true);
        dialog.show();
        tableActionFragment.dismiss();
        refresh();
    }

    @Override
    public void onTimeLimitUnsetSelected(final Table table) {
        orderSystem.setTimeLimitClear(table);
        tableActionFragment.dismiss();
        refresh();
    }

    /**
     * Builds a multi-select of every menu flagged as free. Each row is name1 plus name2 when name2
     * is non-empty, and starts checked unless its id is in the table's excluded ids. If
     * getMenuList returns null the list is empty and checked stays null.
     */
    @Override
    public void onDrinkFreeSelected(final Table table, boolean isClear) {
        List<Menu> menuList = orderSystem.getMenuList();
        final List<Menu> free = new ArrayList<Menu>();
        List<String> item = new ArrayList<String>();
        boolean[] checked = null;
        List<Integer> exceptIds = orderSystem.getExceptTabIds(table);

        if (menuList != null) {
            for (Menu m : menuList) {
                if (m.isFreeMenu()) {
                    free.add(m);
                }
            }
            checked = new boolean[free.size()];
            for (int i = 0; i < free.size(); i++) {
                Menu mm = free.get(i);
                item.add(mm.getName1() + (TextUtils.isEmpty(mm.getName2())? "" : " " + mm.getName2()));
                checked[i] = !exceptIds.contains(mm.getId());
            }
        }
        DialogHelper.createMultiSelectDialog(this, R.string.btn_set_drink_free, !isClear,
                R.string.btn_set_drink_free,
                R.string.btn_unset_drink_free, item.toArray(new String[]{}), checked,
                new DialogHelper.MultiSelectCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog, List<Integer> multiSelectedIndexes, List<Integer> selectedIndexes) {
                        List<Integer> menuIds = new ArrayList<Integer>();
                        for (Integer id : selectedIndexes) {
                           menuIds.add(free.get(id).getId());
                        }
                        orderSystem.setFreeMenuApplied(table, true, menuIds, 120);
                        tableActionFragment.dismiss();
                        refresh();
                    }

                    @Override
                    public void onPressMiddleButton(DialogInterface dialog) {
                        orderSystem.setFreeMenuApplied(table, false, new ArrayList<Integer>(), 0);
                        tableActionFragment.dismiss();
                        refresh();
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onCourseSelected(final Table table, boolean isClear) {
        orderSystem.setCourseApplied(table, isClear);
        tableActionFragment.dismiss();
        refresh();
    }

    /**
     * Called by CashDialogFragment for a withdrawal. inputCashId is one-based into key-value group
     * 4, so id 1 shows the first reason; the amount and reason are confirmed before
     * setcashInventoryInputOutput records them.
     */
    @Override
    public void onCashConfirmed(final long cash, final int inputCashType, final int inputCashId) {
        String title = getResources().getString(R.string.btn_cash_output);
        String reason = orderSystem.getKeyValues(4).get(inputCashId - 1).getValue();
        String msg = String.format(getResources().getString(R.string.msg_confirm_cash_output), NF.fc(cash)) + "\n" + reason;
        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                orderSystem.setcashInventoryInputOutput(cash, inputCashType, inputCashId);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * The table action callbacks below close the action dialog first; each assumes
     * tableActionFragment is the dialog that raised it.
     */
    @Override
    public void onTableInfoSelected(Table table) {
        tableActionFragment.dismiss();
        showTableInfoDialog(table);
    }

    @Override
    public void onTableMoveSelected(Table table) {
        tableActionFragment.dismiss();
        startTableMove(table);
    }

    @Override
    public void onTableChangeSelected(Table table) {
        tableActionFragment.dismiss();
        startTableChange(table);
    }

    /**
     * Request 7 chooses reserve, group master or finish in tablelistDetailAction from the table's
     * current state.
     */
    @Override
    public void onTableMasterSelected(final Table table) {
        tableActionFragment.dismiss();
        tablelistDetailAction(table, null, 7, 0);
    }

    @Override
    public void onTableMemberSelected(final Table table) {
        tableActionFragment.dismiss();
        tablelistDetailAction(table, null, 8, 0);
    }

    @Override
    public void onTableStatusChange(final Table table, final int state) {
        tableActionFragment.dismiss();
        orderSystem.tableStatusChange(table, state);
    }

    /**
     * Cancels through request 4 with the logged-in staff id, the same route as the cancel key, but
     * always with the shorter prompt whatever the subtotal.
     */
    @Override
    public void onTableCancelSelected(final Table table) {
        tableActionFragment.dismiss();
        String title = getResources().getString(R.string.btn_cancel_table_2);
        String msg = String.format(getResources().getString(R.string.msg_confirm_cancel), table.getTableNo());
        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table, null, 4, staff.getId());
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * currentTable is set before the list opens because onItemSelected reads it when the coupon
     * comes back.
     */
    @Override
    public void onSetCouponSelected(Table table) {
        // クーポン選択ダイアログを表示
        tableActionFragment.dismiss();
        currentTable = table;
        ListDialogFragment.newInstance(
                ListDialogFragment.COUPON, 0L, R.string.coupon,
                orderSystem.getCouponPairs()).
                show(getFragmentManager(), "select coupon dialog");
    }

    /**
     * Enters move mode: the next table tapped in onSelectTable becomes the target. In mode 2 an
     * occupied target is combined and an empty one receives a move.
     */
    private void startTableMove(Table table) {
        child_table = table;
        table_combine_flag = 2;
        showTableMoveMessage(
                String.format(getResources().getString(R.string.msg_select_target_table),
                        table.getTableNo()));
    }

    /**
     * In mode 3 an occupied target is swapped with changeTable and an empty one receives a move.
     */
    private void startTableChange(Table table) {
        child_table = table;
        table_combine_flag = 3;
        showTableMoveMessage(
                String.format(getResources().getString(R.string.msg_select_change_table),
                        table.getTableNo()));
    }

    /**
     * Called after a combine, move or change is applied; clears the source table, hides the banner
     * and reloads the list so both tables show their new state.
     */
    private void endTableMove() {
        child_table = null;
        table_combine_flag = 0;
        hideTableMoveMessage();
        tableListFragment.refresh();
    }

    /**
     * Leaves child_table set; with the flag back at 0 onSelectTable no longer reads it.
     */
    private void cancelTableMove() {
        table_combine_flag = 0;
        hideTableMoveMessage();
    }

    private void startOrder() {
        startOrder(tableOrderHistoryFragment.getTable());
    }

    /**
     * OrderActivity is started for a result so onActivityResult can reopen the table and, with
     * swDirectPayment or gTableId, go straight to payment.
     */
    private void startOrder(Table table) {
        // 最終注文後の注文を禁止する
        if (table.getCustomer().isLastOrderFinished()) {
            DialogHelper.showMsgDialog(this, R.string.title_error, R.string.msg_error_order_after_lastorder, null);
            return;
        }
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("table_id", table.getId());
        startActivityForResult(intent, FIRST_ORDER);
    }

    /**
     * Handles a tap in the table list. Null and unusable tables are ignored. In move mode the tap
     * picks the target table; otherwise it opens the table, asking first when its state is above
     * 4.
     */
    @Override
    public void onSelectTable(final Table table) {
        if (table == null) {
            return;
        }
        if (table.isUnusable()) {
            // 使用不可テーブル
            return;
        }
        if (table_combine_flag > 0) {
            // テーブル移動操作モード
            if (!child_table.getTableNo().equals(table.getTableNo())) {
                // 選択したテーブルと異なる場合のみ処理
                if (table_combine_flag == 3) {
                    if (table.isEmpty()) {
                        moveTable(child_table, table);
                    } else {
                        changeTable(child_table, table);
                    }
                } else {
                    if (!table.isEmpty()) {
                        combineTableAndData(table);
                    } else {
                        // 移動先が空席の場合は移動とする
                        moveTable(child_table, table);
                    }
                }
            }
        } else {
            // State 5 shows the cleaning label, 6 the reservation label and any higher value the
            // undefined label; confirming opens the table as usual.
            if (table.getCurrentState() > 4) {
                // 清掃中、予約等のテーブルを選択した場合は確認メッセージを出す
                String msg_state;
                if (table.getCurrentState() == 5) {
                    msg_state = getResources().getString(R.string.cleaning);
                } else if (table.getCurrentState() == 6) {
                    msg_state = getResources().getString(R.string.btn_reserve);
                } else {
                    msg_state = getResources().getString(R.string.undefined);
                }
                String msg = getResources().getString(R.string.current_status) + ":" + msg_state+ "  " + getResources().getString(R.string.msg_enter_new_customer);
                DialogHelper.showConfirmDialog(TableListActivity.this, getResources().getString(R.string.btn_confirm), msg, new DialogHelper.OkCancelCallBack() {
                    @Override
                    public void onPressOkButton(DialogInterface dialog) {
                        showTableOrderHistory(table);
                    }

                    @Override
                    public void onPressCancelButton(DialogInterface dialog) {
                    }
                });
            } else {
                showTableOrderHistory(table);
            }
        }
    }

    /**
     * Opens a table in the left panel. currentTable and the history fragment are set even for a
     * null or empty table. An empty or null table goes to guest entry: with tableInfoCheck a
     * default of one male guest is confirmed without a dialog, otherwise TableInfoDialogFragment
     * asks and answers through onTableInfoConfirmed. An occupied table switches to the order list
     * and its key titles.
     */
    private void showTableOrderHistory(Table table) {
        currentTable = table;       // currentTable を設定
        if (settings.getInt("regiType", 0) == 4) {
            gTableId = table.getId();
        }
        tableOrderHistoryFragment.setTable(table);
        if (table == null || table.isEmpty()) {
            if (settings.getBoolean("tableInfoCheck")) {
                // 来店確認せずに既定のテーブル情報で確定する
                TableInfo tableInfo = new TableInfo();
                tableInfo.setNumberOfMale(1);
                tableInfo.setNumberOfFemale(0);
                tableInfo.setNumberOfChildren(0);
                tableInfo.setAgesOfMale(1);
                tableInfo.setAgesOfFemale(0);
                onTableInfoConfirmed(table, tableInfo);
            } else {
                // 来店確認する
                TableInfoDialogFragment.newInstance(table).
                        show(getFragmentManager(), "table info");
            }
        } else {
            vsLeft.setDisplayedChild(VIEW_LEFT_ORDER_LIST);
            // Mode 1 reads the history fragment's table, so this call must follow setTable above.
            setDisplayKeypad(1);
        }
    }

    /**
     * A long press handles two cases before the action menu: an occupied table in middle pay gets
     * the finish confirmation, and an empty table in state 5 gets the end-of-cleaning
     * confirmation. Every other usable table opens TableActionDialogFragment, kept in
     * tableActionFragment so its callbacks can dismiss it.
     */
    @Override
    public void onTableLongClicked(Table table) {
        if (table == null) {
            return;
        }
        if (table.isUnusable()) {
            // 使用不可Table
            return;
        }
        if (!table.isEmpty()) {
            if (table.isMiddlePay()) {
                finishTable(table);
                return;
            }
        } else {
            if (table.getCurrentState() == 5) {
                finishCleaning(table);
                return;
            }
        }
        tableActionFragment = TableActionDialogFragment.newInstance(table);
        tableActionFragment.show(getFragmentManager(), "table action");
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_table_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity and clears the activities
        // above it.
        if (item.getItemId() == R.id.mi_main_menu) {
                // TOPへ戻る
                startActivity(new Intent(this, MainActivity.class).
                        setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
        } else if (item.getItemId() == R.id.mi_refresh) {
                // Reloads the table list in orderSystem before refresh() redraws and returns to
                // the table list.
                orderSystem.renewTableList();
                refresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Redraws both fragments, clears the order history and returns the panel and keypad to the
     * table list; refreshContents only redraws and keeps the current panel.
     */
    private void refresh() {
        refreshContents();
        tableOrderHistoryFragment.clear();
        vsLeft.setDisplayedChild(VIEW_LEFT_TABLE_LIST);
        setDisplayKeypad(VIEW_LEFT_TABLE_LIST);
    }

    private void refreshContents() {
        tableListFragment.refresh();
        tableOrderHistoryFragment.refresh();
    }

    /**
     * Dispatches a keypad press by key and by panel. In the order list, isCheckClearVisible
     * mirrors middle pay, the same test setDisplayKeypad uses to blank keys, so A1, B5 and C2,
     * whose titles are blank in that state, end early here. dispNumber is the number currently on
     * the keypad.
     */
    @Override
    public void onKeypadKeyPressed(KeyType keyType, long dispNumber) {
        Table table = null;
        boolean isCheckClearVisible = false;

        // The panel shown at the moment of the key press decides what every key does. An order
        // list with an empty table falls back to the table list and the key press ends there.
        int viewLeft = vsLeft.getDisplayedChild();
        if (viewLeft == VIEW_LEFT_ORDER_LIST) {
            table = tableOrderHistoryFragment.getTable();
            if (table == null || table.isEmpty()) {
                if (settings.getBoolean("tableLayoutCheck")) {
                    startActivity(new Intent(this, FloorMapActivity.class));
                    finish();
                } else {
                    vsLeft.setDisplayedChild(VIEW_LEFT_TABLE_LIST);
                    setDisplayKeypad(VIEW_LEFT_TABLE_LIST);
                }
                return;
            } else {
                isCheckClearVisible = table.isMiddlePay();
            }
        }

        switch (keyType) {
            // In middle pay the key reads finish table and runs request 6 directly, then leaves
            // for the map or the table list. Otherwise a table with a master table is combined
            // with its group and then paid, and a standalone table goes to cash payment, through
            // staff choice when swCasherSelect is on. On the table list the key does nothing.
            case KEY_CONFIRM:
                if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    if (isCheckClearVisible) {
                        tablelistDetailAction(table, null, 6, 0);
                        if (settings.getBoolean("tableLayoutCheck") && flag_from_map) {
                            // テーブル状態マップに戻る
                            startActivity(new Intent(this, FloorMapActivity.class));
                            finish();
                        } else {
                            vsLeft.setDisplayedChild(VIEW_LEFT_TABLE_LIST);
                            setDisplayKeypad(VIEW_LEFT_TABLE_LIST);
                        }
                    } else {
                        if (table != null && !table.isEmpty()) {
                            if (table.getMasterTable() != null) {
                                combineTableGroupMembers(table);
                            } else {
                                if (settings.getBoolean("swCasherSelect")) {
                                    flag_individual = false;
                                    showStaffListDialog();
                                } else {
                                    flag_individual = false;
                                    gotoPayment(0);
                                }
                            }
                        }
                    }
                }
                break;

            // Back key: from the table list it leaves for the floor map or the main menu; from the
            // order list it returns to the map when the table came from there, else to the table
            // list, redrawing first when gTableId is set.
            case KEY_FUNC_C3:
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    if (settings.getBoolean("tableLayoutCheck")) {
                        // テーブル状態マップに戻る
                        startActivity(new Intent(this, FloorMapActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(this, MainActivity.class).
                                setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                } else if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    // table from map ?
                    if (settings.getBoolean("tableLayoutCheck") && flag_from_map) {
                        startActivity(new Intent(this, FloorMapActivity.class));
                        finish();
                    } else {
                        if (gTableId > 0) {
                            refreshContents();
                        }
                        vsLeft.setDisplayedChild(VIEW_LEFT_TABLE_LIST);
                        setDisplayKeypad(VIEW_LEFT_TABLE_LIST);
                    }
                }
                break;
            // From the order list it opens OrderActivity unless the table is in middle pay; from
            // the table list it only acts with tableLayoutCheck, opening the floor map.
            case KEY_FUNC_A1:
                if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    if (isCheckClearVisible) {
                        return;
                    }
                    startOrder();   // オーダー選択
                }
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    if (settings.getBoolean("tableLayoutCheck")) {
                        // テーブル配置
                        startActivity(new Intent(this, FloorMapActivity.class));
                        finish();
                    }
                }
                break;
             // Only a slave register syncs. If databaseSyncError is clear after the sync, the
             // title drops the Error line that setDisplayKeypad adds after a failed sync.
             case KEY_FUNC_A2:
                 // スレーブのみDB同期
                 if(orderSystem.isSlaveRegi()){
                     orderSystem.syncDatabase(this);
                     if(!settings.getBoolean("databaseSyncError")){
                         keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, "DB同期");
                     }
                 }
                 break;
            // Ignored on the table list. In the order list with useMembership it either clears the
            // current member or searches by the typed number; see showMembershipInfo.
            case KEY_FUNC_A3:
                // 会員操作
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    return;
                }
                if (settings.getBoolean("useMembership")) {
                    showMembershipInfo(dispNumber);
                }
                break;
            case KEY_FUNC_B4:
                if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    // テーブル情報設定
                    showTableInfoDialog(tableOrderHistoryFragment.getTable());
                }
                else {
                    // 特定店舗ではテスト印刷を行う
                    if (settings.getString("shopNo", "").indexOf("130013") == 0) {
                        printManager.printTestLabel();
                    }
                }
                break;
            // On the table list the main register shows current sales, behind a staff login when
            // swUriageDisplay is on. In the order list with webOrderUse it prints and shows a QR
            // code for the table, then returns to the table list.
            case KEY_FUNC_A4:
                //売上内容の確認
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    if (orderSystem.isMainRegi()) {
                        if (settings.getBoolean("swUriageDisplay")) {
                            doPasswdInput(Constants.PW_CHECK_URIAGE_DISPLAY);
                        } else {
                            showCurrentUriage();
                        }
                    }
                    break;
                } else {
                    boolean flag_qr = false;
                    // webオーダー使用時はQRコードを出力する
                    if (settings.getBoolean("webOrderUse")) {
                        // A table without a QR key gets one from setQRcode; an existing key is
                        // sent again through setQRcodeResend. Both return the table that replaces
                        // currentTable.
                        String qrcode = currentTable.getQRcode();
                        if (qrcode == null || qrcode.isEmpty()) {
                            currentTable = orderSystem.setQRcode(currentTable);
                            qrcode = currentTable.getQRcode();
                        } else {
                            // もう一度送りなおし
                            currentTable = orderSystem.setQRcodeResend(currentTable);
                        }
                        // The key parameter is the QR key followed directly by shopNo and the
                        // table number, with no separators between them.
                        String qrUrl = "https://" + settings.getString("cloud_host", "") +
                                "/order/?key=" + qrcode + settings.getString("shopNo", "") + currentTable.getTableNo();
                        printManager.printQRcode(qrUrl);
                        QRCodeDialogFragment dialog = QRCodeDialogFragment.newInstance();
                        dialog.setTableNoUrl(currentTable.getTableNo(), qrUrl);
                        dialog.show(getFragmentManager(), "qrcode dialog");
                        flag_qr = true;
                    }
                    if (flag_qr) {
                        refresh();
                    }
                }
                break;
             // Receipt search on the table list, main register only; in the order list with
             // useMembership it opens the camera scanner, whose result arrives under
             // RC_BARCODE_CAPTURE.
             case KEY_FUNC_A5:
                 if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                     // レシート検索
                     if (orderSystem.isMainRegi()) {
                         startActivity(new Intent(this, ReceiptListSearchActivity.class));
                     }
                 } else if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                     // 会員バーコードから会員検索
                     if (settings.getBoolean("useMembership")) {
                         Intent intent = new Intent(this, BarcodeCaptureActivity.class);
                         intent.putExtra("AutoFocus", true);
                         intent.putExtra("UseFlash", false);
                         startActivityForResult(intent, RC_BARCODE_CAPTURE);
                     }
                 }
                 break;
            case KEY_FUNC_B1:
                // カード会計
                if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    flag_individual = false;
                    gotoPayment(1);
                } else {
                    checkCash();
                }
                break;
            // On the table list the main register records a deposit of the typed amount. In the
            // order list, only with flag_suzuhiro and a member customer, request 10 sets the
            // birthday point on currentTable and the keys and fragments are redrawn.
            case KEY_FUNC_B2:
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    // 入金ダイアログを表示
                    if (orderSystem.isMainRegi()) {
                        setcashInventoryInputOutput(dispNumber, 0);
                        break;
                    }
                    break;
                } else if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    // 誕生日ポイント
                    if (flag_suzuhiro) {
                        if (tableOrderHistoryFragment.getTable().getCustomer().isMembership()) {
                            tablelistDetailAction(currentTable, null, 10, 0);
                            setDisplayKeypad(1);
                            refreshContents();
                        }
                        break;
                    }
                }
                break;
            // Withdrawal on the table list, main register only; in the order list it shows the
            // stored member details when the customer is a member.
            case KEY_FUNC_B3:
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    // 出金ダイアログを表示
                    if (orderSystem.isMainRegi()) {
                        setcashInventoryInputOutput(dispNumber, 1);
                        break;
                    }
                    break;
                } else if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    if (tableOrderHistoryFragment.getTable().getCustomer().isMembership()) {
                        // 会員情報を表示
                        showCustomerInfo(tableOrderHistoryFragment.getTable().getCustomer());
                    }
                    break;
                } else {
                    break;
                }
            // On the table list the main register prints a receipt for the typed amount and
            // refuses 0; with swCasherSelect the amount is kept in the dispNumber field and a
            // staff login comes first. In the order list it cancels the table, behind a login when
            // swTableDelete is on, except in middle pay.
            case KEY_FUNC_B5:
                if (viewLeft == VIEW_LEFT_TABLE_LIST) {
                    if (orderSystem.isMainRegi()) {
                        if (dispNumber == 0) {
                            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_check, R.string.msg_info_input_cash, null);
                            return;
                        }
                        if (settings.getBoolean("swCasherSelect")) {
                            this.dispNumber = dispNumber;
                            doPasswdInput(Constants.PW_CHECK_CASHER_SELECT);
                        } else {
                            confirmPrintFormalReceiptWithPrice(dispNumber);
                        }
                    }
                } else if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    if (isCheckClearVisible) {
                        return;
                    } else {
                        if (settings.getBoolean("swTableDelete")) {
                            doPasswdInput(Constants.PW_CHECK_CANCEL_TABLE);
                        } else {
                            cancelTableAndData();
                        }
                    }
                }
                break;
            // Opens the cash drawer, behind a staff login when swDrawerOpen is on.
            case KEY_FUNC_C1:
                // ドロア開
                if (settings.getBoolean("swDrawerOpen")) {
                    doPasswdInput(Constants.PW_CHECK_OPEN_DRAWER);
                } else {
                    printManager.openDrawer();
                }
                break;
            case KEY_FUNC_C2:
                // 個別会計（メインレジのみ）
                if (viewLeft == VIEW_LEFT_ORDER_LIST) {
                    if (!isCheckClearVisible) {
                        if (orderSystem.isMainRegi()) {
                            // Counts units, not lines: one item of quantity 1 returns here, while
                            // two items of quantity 1 or one of quantity 2 continue.
                            if (currentTable.getCustomer().getQuantitySum() < 2) {
                                // 数量が2未満の場合は行わない
                                return;
                            }
                            if (settings.getBoolean("swCasherSelect")) {
                                flag_individual = true;
                                showStaffListDialog();
                            } else {
                                flag_individual = true;
                                gotoPaymentIndividual();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showTableInfoDialog(Table table) {
        TableInfoDialogFragment.newInstance(table).
                show(getFragmentManager(), "table info");
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        Log.d(TAG, "resultCode ==> " + resultCode);
        switch (requestCode) {
            case FIRST_ORDER:
                // With RESULT_OK the returned table_id reopens that table; payment follows at once
                // when swDirectPayment is on or gTableId is set, as on a regiType 4 register.
                if (resultCode == RESULT_OK) {
                    int table_id = data.getIntExtra("table_id", 0);
                    showTableOrderHistory(orderSystem.getTableById(table_id));
                    // table from map ?
                    if (settings.getBoolean("swDirectPayment") || gTableId > 0) {
                        gotoPayment(0);
                    }
                }
                break;
            // A search returns a list: exactly one entry is applied at once, several open a
            // selection dialog, and an empty or missing list does nothing.
            case SEARCH_MEMBERSHIP:
                if (resultCode == RESULT_OK) {
                    List<CustomerInfo> customerInfolist = (List<CustomerInfo>) data.getSerializableExtra("extra_customer_info_list");
                    if (customerInfolist != null && customerInfolist.size() == 1) {
                        setMembership(customerInfolist.get(0));
                    } else if (customerInfolist != null && customerInfolist.size() > 1) {
                        // 会員リスト選択画面を表示
                        ArrayAdapter<CustomerInfo> adapter = new ArrayAdapter<CustomerInfo>(this, R.layout.customerinfo_list_item, customerInfolist) {
                            // A single field reused by every getView call; each row keeps its own
                            // holder in the view tag, restored when the row view is recycled.
                            ViewHolder holder;

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                LayoutInflater vi = (LayoutInflater) getApplicationContext().
                                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                if (convertView == null) {
                                    convertView = vi.inflate(R.layout.customerinfo_list_item, null);
                                    holder = new ViewHolder();
                                    holder.layer = (View) convertView.findViewById(R.id.layer);
                                    holder.no = (TextView) convertView.findViewById(R.id.no);
                                    holder.name = (TextView) convertView.findViewById(R.id.name);
                                    holder.birthday = (TextView) convertView.findViewById(R.id.birthday);
                                    holder.address = (TextView) convertView.findViewById(R.id.address);
                                    convertView.setTag(holder);
                                } else {
                                    holder = (ViewHolder) convertView.getTag();
                                }

                                CustomerInfo Item = getItem(position);
                                if (Item != null) {
                                    if (TextUtils.isEmpty(Item.getMembershipNo())) {
                                        holder.layer.setBackgroundColor(getResources().getColor(R.color.table_pressed_background));
                                    } else {
                                        holder.layer.setBackgroundColor(getResources().getColor(R.color.table_empty_background));
                                    }
                                    holder.no.setText(Item.getMembershipNo());
                                    holder.name.setText(Item.getCustomerName());
                                    holder.birthday.setText(Item.getBirthday());
                                    holder.address.setText(Item.getAddrress());
                                }
                                return convertView;
                            }

                            class ViewHolder{
                                View layer;
                                TextView no;
                                TextView name;
                                TextView birthday;
                                TextView address;
                            }
                        };
                        DialogHelper.createSelectDialog(this, R.string.dialog_title_select_customer_info, adapter,
                                new DialogHelper.SelectAdapterCallBack<CustomerInfo>() {
                                    @Override
                                    public void onSelectedItem(DialogInterface dialog, CustomerInfo selectedItem) {
                                        if (!TextUtils.isEmpty(selectedItem.getMembershipNo())) {
                                            setMembership(selectedItem);
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    }
                } else if (resultCode == Constants.RESULT_MEMBERSHIP_NOT_FOUND) {
                    // A number that was not found can still be registered: confirming applies a
                    // CustomerInfo with that number, the placeholder new-member name, zero numeric
                    // fields and empty strings.
                    final String membershipNo = data.getStringExtra("membership_no");
                    DialogHelper.showConfirmDialog(this, getResources().getString(R.string.btn_customer_search),
                            String.format(getResources().getString(R.string.msg_confirm_new_membership), membershipNo), new DialogHelper.OkCancelCallBack() {
                        @Override
                        public void onPressOkButton(DialogInterface dialog) {
                            // 存在しない会員番号の場合、仮のお客様名で登録する
                            CustomerInfo customerInfo = new CustomerInfo(membershipNo,getResources().getString(R.string.new_member),0L,0,"","","","","","","","","","");
                            setMembership(customerInfo);
                        }

                        @Override
                        public void onPressCancelButton(DialogInterface dialog) {
                        }
                    });
                } else if (resultCode == Constants.RESULT_MEMBERSHIP_NOT_FOUND_TELNO) {
                    // A failed phone-number search and any other result code show the same
                    // zero-result message.
                    DialogHelper.showMsgDialog(this, R.string.btn_customer_search, R.string.msg_err_search_membership_zero, null);
                } else {
                    DialogHelper.showMsgDialog(this, R.string.btn_customer_search, R.string.msg_err_search_membership_zero, null);
                }
                break;
            case RC_BARCODE_CAPTURE:
                // The scanner reports CommonStatusCodes.SUCCESS rather than RESULT_OK.
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        if(barcode == null) return;
                        try {
                            // The scanned text must parse as a long. With flag_suzuhiro only
                            // characters 4 to 11 of the parsed number are kept: 1234567890123
                            // becomes 56789012. Parsing first drops leading zeros, so those
                            // positions count from the first non-zero digit. A non-numeric or too
                            // short value ends in the toast below.
                            Long Num = Long.parseLong(barcode.displayValue);
                            if (flag_suzuhiro) {
                                Num = Long.parseLong(Num.toString().substring(4,12));
                            }
                            // The trimmed number is shown on the keypad and searched as a barcode
                            // search.
                            keypadFragment.setNumber(Num);
                            searchMembershipInfo(Num.toString(), true);
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.barcode_failure, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(this, R.string.barcode_failure, Toast.LENGTH_LONG).show();
                        Log.d(TAG, "No barcode captured, intent data is null");
                    }
                } else {
                    Toast.makeText(this, String.format(getString(R.string.barcode_error),
                            CommonStatusCodes.getStatusCodeString(resultCode)), Toast.LENGTH_LONG).show();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Attaches a member to currentTable. On the main register the history fragment stores the
     * details and its customer object is set on currentTable; the command sent or queued carries
     * every field, including the five history entries. The last block redraws and resets the
     * keypad only on the main register; otherwise the send callback does it.
     */
    private void setMembership(CustomerInfo customerInfo) {
        if (customerInfo == null) {
            return;
        }
        String membershipNo = customerInfo.getMembershipNo();
        String customerName = customerInfo.getCustomerName();
        long pointBalance = customerInfo.getPointBalance();
        int visitCount = customerInfo.getVisitCount();
        String customerKana = customerInfo.getKana();
        String address = customerInfo.getAddrress();
        String birthday = customerInfo.getBirthday();
        String last_visitday = customerInfo.getLast_visitday();
        String extinfo = customerInfo.getExtInfo();
        String[] history = new String[]{customerInfo.getHistory1(), customerInfo.getHistory2(),
                customerInfo.getHistory3(), customerInfo.getHistory4(), customerInfo.getHistory5()};
        if (orderSystem.isMainRegi()) {
            tableOrderHistoryFragment.setMembership(membershipNo, customerName, pointBalance, visitCount, customerKana, address, birthday, last_visitday, extinfo, history);
            currentTable.setCustomer(tableOrderHistoryFragment.getTable().getCustomer());
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_MEMBERSHIP_FROM_REGI");
                json.put("cmd_id", RequestMessage.SEND_MEMBERSHIP_FROM_REGI);
                json.put("tableId", currentTable.getId());
                json.put("membershipNo", membershipNo);
                json.put("customerName", customerName);
                json.put("pointBalance", pointBalance);
                json.put("visitCount", visitCount);
                json.put("customerKana", customerKana);
                json.put("address", address);
                json.put("birthday", birthday);
                json.put("lastVisitday", last_visitday);
                json.put("extInfo", extinfo);
                json.put("history1",history[0]);
                json.put("history2",history[1]);
                json.put("history3",history[2]);
                json.put("history4",history[3]);
                json.put("history5",history[4]);
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_MEMBERSHIP_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            tableOrderHistoryFragment.setMembership(membershipNo, customerName, pointBalance, visitCount, customerKana, address, birthday, last_visitday, extinfo, history);
                            refreshContents();
                            setDisplayKeypad(1);
                            keypadFragment.setNumber(0L);
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }

        if (orderSystem.isMainRegi()) {
            refreshContents();
            setDisplayKeypad(1);
            keypadFragment.setNumber(0L);
        }
    }

    /**
     * child_table is the source and table the tapped target; request 1 receives them in that order
     * and passes the target to combineTable first.
     */
    private void combineTableAndData(final Table table) {
        String title = getResources().getString(R.string.btn_table_combine);
        String msg = String.format(getResources().getString(R.string.msg_confirm_table_combine), child_table.getTableNo(), table.getTableNo());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(child_table, table, 1, 0);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Used in both move modes when the target is empty; request 2 runs moveCustomer from table1 to
     * table2.
     */
    private void moveTable(final Table table1, final Table table2) {
        String title = getResources().getString(R.string.btn_table_move);
        String msg = String.format(getResources().getString(R.string.msg_confirm_table_move), table1.getTableNo(), table2.getTableNo());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table1, table2, 2, 0);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Used in mode 3 when the target is occupied; request 3 runs changeCustomer from table1 to
     * table2.
     */
    private void changeTable(final Table table1, final Table table2) {
        String title = getResources().getString(R.string.btn_table_change);
        String msg = String.format(getResources().getString(R.string.msg_confirm_table_change), table1.getTableNo(), table2.getTableNo());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table1, table2, 3, 0);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Both checks use the history fragment's table, not currentTable. flag 0 starts
     * PaymentActivity without paykbn; any positive flag, 1 from the card key, is passed as paykbn.
     */
    private void gotoPayment(int flag) {
        Table table = tableOrderHistoryFragment.getTable();
        if (table == null || table.isEmpty()) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.payment, R.string.msg_select_table, null);
            return;
        }
        if (table.getCustomer().getOrders() == null || table.getCustomer().getOrders().isEmpty()) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.payment, R.string.msg_no_order_to_payment, null);
            return;
        }
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("table_id", table.getId());
        if (flag > 0) {
            intent.putExtra("paykbn", flag);
        }
        startActivity(intent);
    }

    /**
     * Same checks as gotoPayment, then IndividualPaymentActivity with only the table id.
     */
    private void gotoPaymentIndividual() {
        Table table = tableOrderHistoryFragment.getTable();
        if (table == null || table.isEmpty()) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.payment, R.string.msg_select_table, null);
            return;
        }
        if (table.getCustomer().getOrders() == null || table.getCustomer().getOrders().isEmpty()) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.payment, R.string.msg_no_order_to_payment, null);
            return;
        }
        Intent intent = new Intent(this, IndividualPaymentActivity.class);
        intent.putExtra("table_id", table.getId());
        startActivity(intent);
    }

    /**
     * A null item shows the same selection message the delete path uses.
     */
    private void reprintOrderItem(OrderItem orderItem) {
        if (orderItem == null) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
            return;
        }
        orderSystem.reprintOrder(orderItem);
    }

    /**
     * The prompt shows the product name and current quantity; OK deletes through deleteOrderItem.
     */
    private void confirmDeleteOrderItem(final OrderItem orderItem) {
        if (orderItem == null) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
            return;
        }

        String title = getResources().getString(R.string.btn_delete_order_item_2);
        String msg = String.format(getResources().getString(R.string.msg_confirm_delete_order_item), orderItem.getProduct().getName(), orderItem.getQuantity());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                deleteOrderItem(orderItem);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }
    /**
     * Variant used by setOrderItemQuantity: the caller's callback decides what OK does, so a
     * quantity of 0 runs the normal quantity path after the same prompt.
     */
    private void confirmDeleteOrderItem(final OrderItem orderItem, DialogHelper.OkCancelCallBack callBack) {
        if (orderItem == null) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
            return;
        }
        String title = getResources().getString(R.string.btn_delete_order_item_2);
        String msg = String.format(getResources().getString(R.string.msg_confirm_delete_order_item), orderItem.getProduct().getName(), orderItem.getQuantity());
        DialogHelper.showConfirmDialog(this, title, msg, callBack);
    }
    /**
     * Acts on this register's data only; setOrderItemQuantityConfirm calls it both for the local
     * change and from the send callback.
     */
    private void deleteOrderItem(OrderItem orderItem) {
        orderSystem.deleteOrderItem(orderItem, staff, settings.getBoolean("printTicketFromRegi"));
        tableOrderHistoryFragment.refresh();
    }
    private void cancelTableAndData() {
        cancelTable(tableOrderHistoryFragment.getTable());
    }

    /**
     * The longer prompt is used when the customer's subtotal is above 0, so a table without
     * charges gets the plain one. OK runs request 4 with the current staff id, which is then sent
     * as staffId.
     */
    private void cancelTable(final Table table) {
        String title = getResources().getString(R.string.btn_cancel_table_2);
        String msg = String.format(getResources().getString(R.string.msg_confirm_cancel), table.getTableNo());
        String msg2 = String.format(getResources().getString(R.string.msg_confirm_cancel_table), table.getTableNo());

        DialogHelper.showConfirmDialog(this, title, table.getCustomer().getSubtotalSum() > 0 ? msg2 : msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table, null, 4, staff.getId());
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    /**
     * Used when paying a table that has a master table: the group is combined, then payment opens.
     */
    private void combineTableGroupMembers(final Table table) {
        String title = getResources().getString(R.string.btn_table_combine_group);
        String msg = getResources().getString(R.string.msg_table_combine_group);

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                sendCombineTableGroupMembers(table);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }
    /**
     * Long press on a middle-pay table; request 6 finishes it and the screen returns to the table
     * list.
     */
    private void finishTable(final Table table) {
        String title = getResources().getString(R.string.btn_finish_table);
        String msg = String.format(getResources().getString(R.string.msg_confirm_finish), table.getTableNo());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table, null, 6, 0);
                refresh();
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }
    /**
     * Long press on an empty table in state 5; request 9 ends cleaning.
     */
    private void finishCleaning(final Table table) {
        String title = getResources().getString(R.string.btn_finish_clean);
        String msg = String.format(getResources().getString(R.string.msg_confirm_clean), table.getTableNo());

        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                tablelistDetailAction(table, null, 9, 0);
                refresh();
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
            }
        });
    }

    // OrderItem の商品数量を変更
    private void setOrderItemQuantity(final OrderItem orderItem, final int quantity) {
        // A quantity of 0 counts as a deletion and needs confirmation; any other value, negative
        // returns included, applies at once.
        if (quantity == 0) {
            confirmDeleteOrderItem(orderItem, new DialogHelper.OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    setOrderItemQuantityConfirm(orderItem, quantity);
                }

                @Override
                public void onPressCancelButton(DialogInterface dialog) {
                }
            });

        } else {
            setOrderItemQuantityConfirm(orderItem, quantity);
        }
    }

    /**
     * Applies the tax change to one item locally on the main register, then sends or queues it
     * under the table id with the order, item and staff ids; the success callback applies it again
     * on this register.
     */
    private void setOrderItemTaxChange(final OrderItem orderItem){
        if (orderSystem.isMainRegi()) {
            orderSystem.updateOrderItemTaxChange(orderItem);
            tableOrderHistoryFragment.refresh();
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_TAX_CHANGE_FROM_REGI");
                json.put("cmd_id", RequestMessage.SEND_TAX_CHANGE_FROM_REGI);
                json.put("tableId", currentTable.getId());
                json.put("orderId", orderItem.getOrder().getId());
                json.put("orderItemId", orderItem.getId());
                json.put("staffId", staff.getId());
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_TAX_CHANGE_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            orderSystem.updateOrderItemTaxChange(orderItem);
                            tableOrderHistoryFragment.refresh();
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }
    private void setOrderItemQuantityConfirm(final OrderItem orderItem, final int quantity) {
        // carry is the change in quantity, not the new quantity: from 3 to 1 it is -2, which also
        // registers an audit entry on the main register. Other registers receive carry in the
        // quantity field, and a new quantity of 0 deletes the item instead of updating it.
        final int carry = quantity - orderItem.getQuantity();
        if (orderSystem.isMainRegi()) {
            if (quantity == 0) {
                // 商品削除の場合は事前にユーザーの許可を取っているためこのまま削除
                deleteOrderItem(orderItem);
            } else {
                // 数量減少の場合は監査登録
                if (carry < 0) {
                    orderSystem.registerAuditing(orderItem, quantity);
                }
                orderSystem.updateOrderItemQuantity(orderItem, quantity, staff, settings.getBoolean("printTicketFromRegi"), true);
                tableOrderHistoryFragment.refresh();
            }
        }

        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_MINUS_ORDER_FROM_REGI");
                json.put("cmd_id", RequestMessage.SEND_MINUS_ORDER_FROM_REGI);
                json.put("tableId", currentTable.getId());
                json.put("orderId", orderItem.getOrder().getId());
                json.put("orderItemId", orderItem.getId());
                json.put("quantity", carry);
                json.put("staffId", staff.getId());
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_MINUS_ORDER_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            if (quantity == 0) {
                                deleteOrderItem(orderItem);
                            } else {
                                orderSystem.updateOrderItemQuantity(orderItem, quantity, staff, settings.getBoolean("printTicketFromRegi"), true);
                                tableOrderHistoryFragment.refresh();
                            }
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }

    /**
     * Marks one item as service locally on the main register, then sends it under
     * SEND_MINUS_ORDER_FROM_REGI with the order, item and staff ids and no quantity field.
     */
    private void setOrderItemServiceConfirm(final OrderItem orderItem){
        if (orderSystem.isMainRegi()) {
            orderSystem.updateOrderItemService(orderItem);
            tableOrderHistoryFragment.refresh();
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_MINUS_ORDER_FROM_REGI");
                json.put("cmd_id", RequestMessage.SEND_MINUS_ORDER_FROM_REGI);
                json.put("tableId", currentTable.getId());
                json.put("orderId", orderItem.getOrder().getId());
                json.put("orderItemId", orderItem.getId());
                json.put("staffId", staff.getId());
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_MINUS_ORDER_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            orderSystem.updateOrderItemService(orderItem);
                            tableOrderHistoryFragment.refresh();
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }

    /**
     * A slave register shows the plain sync failure. The main register shows the other message and
     * sets databaseSyncError, which the A2 key and setDisplayKeypad read.
     */
    private void syncErrorMessageDisplay() {
        if (!orderSystem.isMainRegi()) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.sync_fail, R.string.msg_sync_fail, null);
        } else {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.sync_fail, R.string.msg_sync_fail_sub, null);
            settings.putBoolean("databaseSyncError", true);
        }
    }

    /**
     * Applied locally on every register type; no command is built for other registers.
     */
    private void setOrderItemUnitPrice(OrderItem orderItem, int unitPrice) {
        orderSystem.setOrderItemUnitPrice(orderItem, unitPrice);
        tableOrderHistoryFragment.refresh();
    }

    // 入金(type=0)・出金(type=1)処理
    private void setcashInventoryInputOutput(long cashInventory, int type) {
        /*** 自動釣銭機連携 ***/
        int tsurisenkiUse = settings.getInt("autoCashDrawer", 0);
        // With an automatic change machine, deposit and withdrawal both open CheckAutoCashActivity
        // in mode 0, and the typed amount and type are not used.
        if (tsurisenkiUse == 1 || tsurisenkiUse == 2) {
            // 自動釣銭機使用の場合
            Intent intent = new Intent(this, CheckAutoCashActivity.class);
            intent.putExtra("mode", 0);
            startActivity(intent);
            return;
        }

        if (cashInventory == 0) {
            // 金額未入力
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_check, R.string.msg_info_input_cash, null);
            return;
        }
        // A withdrawal needs at least one reason in key-value group 4, because onCashConfirmed
        // looks its reason up by position.
        if (type == 1) {
            //出金処理
            List<Pair> list = orderSystem.getKeyValuePairs(4);
            if (list == null || list.isEmpty()) {
                // 出金理由の選択項目がない場合はエラーメッセージを出す
                DialogHelper.showMsgDialog(TableListActivity.this, "ERROR", "選択項目がありません。", null);
                return;
            }
            showCashDialog(cashInventory, type);
        } else {
            //入金処理
            String title = getResources().getString(R.string.btn_cash_input);
            String msg = String.format(getResources().getString(R.string.msg_confirm_cash_input), NF.fc(cashInventory));
            // A deposit is confirmed here and recorded with cash id 0; cancel clears the keypad.
            DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
                @Override
                public void onPressOkButton(DialogInterface dialog) {
                    orderSystem.setcashInventoryInputOutput(cashInventory, type, 0);
                }

                @Override
                public void onPressCancelButton(DialogInterface dialog) {
                    keypadFragment.init();
                }
            });
        }
    }

    private void showCashDialog(long cash, int type) {
        // The zero check repeats here because the dialog takes the amount as given.
        if (cash == 0) {
            DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_check, R.string.msg_info_input_cash, null);
            return;
        }
        CashDialogFragment.newInstance(cash, type).
                show(getFragmentManager(), "cash");
    }

    /**
     * On OK the receipt is printed, then registerAuditing receives the amount cast to int; cancel
     * clears the keypad.
     */
    private void confirmPrintFormalReceiptWithPrice(final long cashInventory) {
        String title = getResources().getString(R.string.btn_informal_receipt);
        String msg = String.format(getResources().getString(R.string.msg_confirm_print_formal_receipt_with_price), NF.fc(cashInventory));
        DialogHelper.showConfirmDialog(this, title, msg, new DialogHelper.OkCancelCallBack() {
            @Override
            public void onPressOkButton(DialogInterface dialog) {
                // 印刷実行へ
                printFormalReceiptWithPrice(cashInventory);
                orderSystem.registerAuditing((int) cashInventory);
            }

            @Override
            public void onPressCancelButton(DialogInterface dialog) {
                keypadFragment.init();
            }
        });
    }

    /**
     * type carries the receipt amount. The receipt number is the service date without its first
     * two characters followed by the fixed suffix 9001, and the inner tax is derived from the
     * amount and the shop tax rate by TaxCalculator.
     */
    private void printFormalReceiptWithPrice(long type) {
        Receipt receipt = new Receipt();
        receipt.setReceiptNo(orderSystem.getServiceDate().substring(2)+ "9001");
        receipt.setServiceDate(orderSystem.getServiceDate());
        receipt.setIssueDate(new Date());
        receipt.setTotal(type);
        receipt.setInnerTax(TaxCalculator.calcInnerTax(type, orderSystem.getShopTax().getRate()));
        printManager.printFormalReceipt(receipt, false);
        keypadFragment.init();
    }

    /**
     * 表示キーの変更
     * @param mode 0: テーブル一覧表示, 1: 注文表示
     */
    private void setDisplayKeypad(int mode) {
        // Table-list titles: A1 shows table layout or nothing, A2 shows DB sync only on a slave
        // register with an Error line after a failed sync, and sales, receipt search and the cash
        // keys B2, B3 and B5 appear only on the main register. A3 shows reprint only when the main
        // register has a print error, and B1 always shows the change-fund label.
        if (mode == 0) {
            if (settings.getBoolean("tableLayoutCheck")) {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_table_haichi);
            } else {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.clear);
            }
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, R.string.clear);
            if(orderSystem.isSlaveRegi()){
                if(settings.getBoolean("databaseSyncError")){
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, "Error\nDB同期");
                } else {
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, "DB同期");
                }
            }
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, "準備金\n修正");
            if(orderSystem.isMainRegi()){
                if (orderSystem.isPrintError()) {
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, "Error\n再印刷");
                }
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, R.string.current_sales);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.btn_receipt_search);

                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.btn_cash_input);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.btn_cash_output);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.btn_informal_receipt);
            } else {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
            }
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.clear);
        } else {
            // Order mode needs a table in the history fragment. The middle-pay block at the end
            // must stay last so its blank titles and finish label replace the ones set above it.
            boolean isCheckClearVisible = tableOrderHistoryFragment.getTable().isMiddlePay();

            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.btn_order);
            keypadFragment.setKeyTextSize(KeyType.KEY_FUNC_A1, 24f);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A2, R.string.clear);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.clear);
            // With useMembership, A3 reads clear for a member and search otherwise, and B3 shows
            // member info only for a member.
            if(settings.getBoolean("useMembership")){
                if(tableOrderHistoryFragment.getTable().getCustomer().isMembership()){
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.btn_customer_clear);
                    // 誕生日ポイントボタン
                    if (flag_suzuhiro) {
                        if (tableOrderHistoryFragment.getTable().getCustomer().getBirthdayPoint() > 0) {
                            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, R.string.btn_birthday_clear);
                        } else {
                            // For a member without a birthday point yet, B2 shows the points that
                            // would be added, read from pointEarningBirth: 100 gives the birthday
                            // label and 100P on two lines.
                            String btn_msg = String.format("誕生日\n%dP",settings.getInt("pointEarningBirth", 0));
                            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B2, btn_msg);
                        }
                    }
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.btn_customer_info_2);
                } else {
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.btn_customer_search);
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
                }
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.btn_customer_barcode);
            } else {
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A3, R.string.clear);
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A5, R.string.clear);
                    keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B3, R.string.clear);
            }

            // QRコードボタン表示
            if (settings.getBoolean("webOrderUse")) {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, "QR\n出力");
            } else {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A4, R.string.clear);
            }

            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B1, "カード\n会計");
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B4, R.string.btn_table_info);
            keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.btn_cancel_table);
            if (orderSystem.isMainRegi()) {
                // 個別会計
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.key_individual_payment);
            } else {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.clear);
            }
            keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.btn_payment);
            // In middle pay, ordering, cancel and individual payment are blanked and confirm
            // becomes finish table, matching the early returns in onKeypadKeyPressed.
            if (isCheckClearVisible) {
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_A1, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_B5, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_FUNC_C2, R.string.clear);
                keypadFragment.setKeyTitle(KeyType.KEY_CONFIRM, R.string.btn_finish_table);
            }
        }
    }

    private void showTableMoveMessage(String formattedMessage) {
        tvTableMoveMessage.setText(formattedMessage);
        llTableMoveMessage.setVisibility(View.VISIBLE);
    }

    private void hideTableMoveMessage() {
        llTableMoveMessage.setVisibility(View.GONE);
    }

    /**
     * A member is cleared through request 5; a non-member is searched by the typed number, where 0
     * means nothing was typed. The redraw at the end runs right after a search starts, before its
     * result arrives in onActivityResult.
     */
    private void showMembershipInfo(long dispNumber) {
        if (tableOrderHistoryFragment.getTable().getCustomer().isMembership()) {
            tablelistDetailAction(currentTable, null, 5, 0);
        } else {
            if (dispNumber == 0) {
                // 会員番号を入力せずにこのボタンを押した場合はメッセージを表示させる
                DialogHelper.showMsgDialog(TableListActivity.this, R.string.btn_customer_search, R.string.msg_err_input_membership_no, null);
                return;
            } else {
                searchMembershipInfo(String.valueOf(dispNumber), false);
            }
        }
        refreshContents();
        setDisplayKeypad(1);
    }

    private void searchMembershipInfo(String membershipNo, boolean isbarcode) {
        String memberSearchHost = settings.getString("customerUrl", "");
        // The search screen opens when a customerUrl is set or the cloud service is logged in; the
        // URL is passed along even when empty.
        if (!memberSearchHost.isEmpty() || cloudService.isAuthenticated()) {
            Log.d(TAG, "status : login.");
            Intent intent = new Intent(this, PosCloudSearchMembershipActivity.class);
            intent.putExtra("type", Constants.CLOUD_SEARCH_MEMBERSHIP);
            intent.putExtra("membership_no", membershipNo);
            intent.putExtra("is_barcode", isbarcode);
            intent.putExtra("memberSearchHost", memberSearchHost);
            startActivityForResult(intent, SEARCH_MEMBERSHIP);
        } else {
            Log.d(TAG, "status : not login.");
            DialogHelper.showMsgDialog(this, R.string.btn_customer_search, R.string.msg_info_fail_auth_cloud_service, null);
        }

    }
    /**
     * count holds three figures from getPreAccountTable, added to the sales, team and people
     * totals in that order for the last three lines. Cash on hand is cash sales plus deposits
     * minus withdrawals: 10000, 2000 and 500 give 11500. The four payment names fill the last
     * slots of the format string.
     */
    private void showCurrentUriage() {
        Adjustment adjustment = orderSystem.getAdjustmentData();
        long[] count = orderSystem.getPreAccountTable();

        String title = getResources().getString(R.string.current_sales);
        String reci1 = settings.getString("nameCreditcard","");
        String reci2 = settings.getString("nameEmoney","");
        String reci3 = settings.getString("nameGiftcard","");
        String reci4 = settings.getString("nameCredit","");

        String msg = String.format(getResources().getString(R.string.msg_current_uriage),
                NF.fn(adjustment.getTotalSalesSum()),
                NF.fn(adjustment.getTeamCount()),
                NF.fn(adjustment.getNumberOfPeopleCount()),
                NF.fn(count[0]),
                NF.fn(count[1]),
                NF.fn(count[2]),
                NF.fn(adjustment.getInputCashSum()),
                NF.fn(adjustment.getOutputCashSum()),
                NF.fn(adjustment.getChangeReserveSum()),
                NF.fn(adjustment.getCashSum() + adjustment.getInputCashSum() - adjustment.getOutputCashSum()),
                NF.fn(adjustment.getCashSum()),
                NF.fn(adjustment.getCreditCardSum()),
                NF.fn(adjustment.getEmoneySum()),
                NF.fn(adjustment.getGiftCardSum()),
                NF.fn(adjustment.getCreditSum()),
                NF.fn(adjustment.getTotalSalesSum() + count[0]),
                NF.fn(adjustment.getTeamCount() + count[1]),
                NF.fn(adjustment.getNumberOfPeopleCount() + count[2]),
                reci1, reci2, reci3, reci4);
        DialogHelper.showMsgDialog(TableListActivity.this, title, msg, null);
    }

    /**
     * getHistory must return at least five entries; last visit and extra info share one slot,
     * joined by a line break.
     */
    private void showCustomerInfo(Customer customer) {
        String[] history = customer.getHistory();
        String title = getResources().getString(R.string.btn_customer_info);
        String msg = String.format(getResources().getString(R.string.msg_customer_info),
                customer.getMembershipNo(),
                customer.getCustomerName(),
                customer.getNameKana(),
                customer.getAddress(),
                customer.getBirthday(),
                NF.fn(customer.getPointBalance()),
                customer.getLastVisitday() + "\n" + customer.getExtInfo(),
                history[0],
                history[1],
                history[2],
                history[3],
                history[4]
        );
        DialogHelper.showMsgDialog(TableListActivity.this, title, msg, null);
    }

    /**
     * The choice returns through onItemSelected with request STAFF.
     */
    private void showStaffListDialog() {
        ListDialogFragment.newInstance(
                ListDialogFragment.STAFF, 0L, R.string.key_staff,
                orderSystem.getStaffPairs()).
                show(getFragmentManager(), "select dialog");
    }

    /**
     * Runs a table action by request code: 1 combine, 2 move, 3 change, 4 cancel, 5 clear
     * membership, 6 finish, 7 reserve, master or finish by state, 8 group member, 9 end cleaning,
     * 10 birthday point. The main register applies it locally with printTicketFromRegi; the
     * command carries actionId, the source id, a destination id only when table2 is set and
     * staffId only when above 0. The success callback applies the same action with printing off.
     */
    private void tablelistDetailAction(Table table1, Table table2, int request, int staff_id) {
        if (orderSystem.isMainRegi()) {
            switch (request) {
                case 1:
                    // combineTable takes the target first, so for request 1 table2, the tapped
                    // occupied table, comes before child_table.
                    orderSystem.combineTable(table2, table1, null, settings.getBoolean("printTicketFromRegi"));
                    endTableMove();
                    break;
                case 2:
                    orderSystem.moveCustomer(table1, table2, null, settings.getBoolean("printTicketFromRegi"));
                    endTableMove();
                    break;
                case 3:
                    orderSystem.changeCustomer(table1, table2, null, settings.getBoolean("printTicketFromRegi"));
                    endTableMove();
                    break;
                case 4:
                    // テーブルに登録されている失敗した印刷ジョブを廃棄
                    printManager.clearFailedPrintJobs(table1.getTableNo());
                    orderSystem.cancelTable(table1);
                    // Removing the extra stops onResume from reopening the cancelled table on the
                    // next resume.
                    getIntent().removeExtra("table_id");
                    refresh();
                    break;
                case 5: // 会員解除
                    tableOrderHistoryFragment.clearMembership();
                    break;
                case 6:
                    orderSystem.finishTable(table1);
                    break;
                case 7:
                    // State 0 reserves, states up to 4 not in middle pay set the group master, and
                    // anything else finishes the table.
                    if (table1.getCurrentState() == 0) {
                        orderSystem.tableReserve(table1);
                    } else if (table1.getCurrentState() <= 4 && !table1.isMiddlePay()) {
                        orderSystem.tableMasterSelected(table1);
                    } else {
                        orderSystem.tableFinish(table1);
                    }
                    break;
                case 8:
                    orderSystem.tableGroupMemberSelected(table1);
                    break;
                case 9:
                    orderSystem.finishCleaning(table1);
                    break;
                case 10:
                    orderSystem.setBirthdayPoint(table1);
                    break;

            }
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_TABLELIST_DETAIL_FROM_REGI");
                json.put("cmd_id", RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI);
                json.put("actionId", request);
                json.put("srcTableId", table1.getId());
                if (table2 != null) {
                    json.put("destTableId", table2.getId());
                }
                if (staff_id > 0) {
                    json.put("staffId", staff_id);
                }
                json.put("actionId", request);
                if (!json.has("to_address")) {
                    // The table-detail command is queued without a table id.
                    orderSystem.insertCmdHistory(json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            switch (request) {
                                case 1:
                                    orderSystem.combineTable(table2, table1, null, false);
                                    endTableMove();
                                    break;
                                case 2:
                                    orderSystem.moveCustomer(table1, table2, null, false);
                                    endTableMove();
                                    break;
                                case 3:
                                    orderSystem.changeCustomer(table1, table2, null, false);
                                    endTableMove();
                                    break;
                                case 4:
                                    orderSystem.cancelTable(table1);
                                    refresh();
                                    break;
                                case 5: // 会員解除
                                    tableOrderHistoryFragment.clearMembership();
                                    break;
                                case 6:
                                    orderSystem.finishTable(table1);
                                    break;
                                case 7:
                                    if (table1.getCurrentState() == 0) {
                                        orderSystem.tableReserve(table1);
                                    } else if (table1.getCurrentState() <= 4 && !table1.isMiddlePay()) {
                                        orderSystem.tableMasterSelected(table1);
                                    } else {
                                        orderSystem.tableFinish(table1);
                                    }
                                    break;
                                case 8:
                                    orderSystem.tableGroupMemberSelected(table1);
                                    break;
                                case 9:
                                    orderSystem.finishCleaning(table1);
                                    break;
                                case 10:
                                    orderSystem.setBirthdayPoint(table1);
                                    // Request 10 also redraws and switches the keypad to order
                                    // mode, as the B2 key does after a local update.
                                    refreshContents();
                                    setDisplayKeypad(1);
                                    break;
                            }
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }

    /**
     * Sets or clears the coupon of currentTable's customer; a null coupon is sent as couponId 0.
     */
    private void sendCouponFromRegi( final Coupon coupon){
        if (orderSystem.isMainRegi()) {
            orderSystem.setCustomerCoupon(currentTable.getCustomer(), coupon);
            refreshContents();
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_SET_COUPON");
                json.put("cmd_id", RequestMessage.SEND_SET_COUPON);
                json.put("tableId", currentTable.getId());
                if (coupon == null) {
                    json.put("couponId", 0);
                } else {
                    json.put("couponId", coupon.getId());
                }
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_SET_COUPON, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            orderSystem.setCustomerCoupon(currentTable.getCustomer(), coupon);
                            refreshContents();
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }
    }
    /**
     * Combines a group before payment. The main register opens payment after the send or queue
     * step; otherwise the success callback combines, redraws and opens payment. The command
     * carries currentTable's id, not the table argument's.
     */
    private void sendCombineTableGroupMembers(final Table table) {
        if (orderSystem.isMainRegi()) {
            orderSystem.combineTableGroupMembers(table);
        }
        try {
            JSONObject json = orderSystem.makeToIpAddress();
            if (json != null) {
                Log.d(TAG, "SEND_SET_COMBINE_GROUP");
                json.put("cmd_id", RequestMessage.SEND_SET_COMBINE_GROUP);
                json.put("tableId", currentTable.getId());
                if (!json.has("to_address")) {
                    orderSystem.insertCmdHistory(currentTable.getId(), json.toString());
                } else {
                    SendDataClient.send(RequestMessage.SEND_SET_COMBINE_GROUP, json, new RioClient.Listener<EmptyResponse>() {
                        @Override
                        public void onSucceeded(EmptyResponse response) {
                            orderSystem.combineTableGroupMembers(table);
                            tableOrderHistoryFragment.refresh();
                            gotoPayment(0);
                        }

                        @Override
                        public void onFailed(RioException exception) {
                            syncErrorMessageDisplay();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            syncErrorMessageDisplay();
        }

        if (orderSystem.isMainRegi()) {
            tableOrderHistoryFragment.refresh();
            gotoPayment(0);
        }
    }

    /**
     * パスワードチェックが必要な場合はこれをコール
     * doPasswordCheckFlag：１：テーブルキャンセル　２：ドロア開け　６：レシート発行　７：売上確認
     */
    private void doPasswdInput(int doPassCheckFlag) {
        // The flag is stored before the login dialog opens so onLoginCompleted knows which action
        // to run.
        doPasswordCheckFlag = doPassCheckFlag;
        LoginDialogFragment.newInstance(orderSystem.getStaffPairs()).
            show(getFragmentManager(), "login dialog");
    }

    @Override
    public void onLoginCompleted(String result) {
        // The logged-in staff id is stored and becomes staff; onCreate reads it again.
        settings.putString("loginStaffId", result);
        // result must be a numeric staff id; parseInt throws on anything else.
        Staff loginstaff = orderSystem.getStaffById(Integer.parseInt(result));
        orderSystem.setLoginStaff(loginstaff);
        staff = loginstaff;
        // メニューを更新する
        invalidateOptionsMenu();

        // The saved flag picks the action; PW_CHECK_CASHER_SELECT prints a receipt for the amount
        // kept in dispNumber by the B5 key. An unknown flag or 0 only changes the staff, and the
        // reset below keeps a later login from running an old action.
        int result_flag = doPasswordCheckFlag;
        switch (result_flag) {
            case Constants.PW_CHECK_CANCEL_TABLE:
                // テーブルキャンセル：doPasswordCheckFlag＝１
                cancelTableAndData();
                break;
            case Constants.PW_CHECK_OPEN_DRAWER:
                // ドロアオープン：doPasswordCheckFlag＝２
                printManager.openDrawer();
                break;
            case Constants.PW_CHECK_URIAGE_DISPLAY:
                // 売上確認：doPasswordCheckFlag＝７
                showCurrentUriage();
                break;
            case Constants.PW_CHECK_CASHER_SELECT:
                // レシート発行：doPasswordCheckFlag=６
                confirmPrintFormalReceiptWithPrice(dispNumber);
                break;
            default:
                break;
        }
        doPasswordCheckFlag = 0;
    }

    /**
     * Reads hardware keys as a keyboard-style barcode scanner. Key-down events with codes 7
     * through 76 are consumed: code 70 clears the buffer, Enter hands it to onBarcodeInputed and
     * clears it, and any other code appends its Unicode character. Left shift and every other
     * event are consumed too, since each path returns true without calling super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int KeyAction = event.getAction();
        if (KeyAction == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch(keyCode) {
                case KeyEvent.KEYCODE_SHIFT_LEFT:
                    return true;
                default:
                    break;
            }
            if (keyCode > 6 && keyCode < 77) {
                if (keyCode == 70) {
                    gBarCode = "";
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enterでバーコード入力の確定として処理する
                    Log.d("TableListActivity", "gBarCode  after 66 ==> " + gBarCode);
                    onBarcodeInputed(gBarCode);
                    gBarCode = "";
                } else {
                    char rcode = (char) event.getUnicodeChar();
                    gBarCode += rcode;
                    Log.d("TableListActivity", "gBarCode KeyInput INT  ==> " + rcode + ", keyCode ==> " + keyCode);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * Returns true for every key, so no key press reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * The code must be at least 14 characters, and the table number is everything from index 12,
     * so a 14-character code ends in a two-character table number. Only an occupied table goes to
     * payment, through staff choice when swCasherSelect is on; any other number shows an error
     * titled with the extracted number.
     */
    public void onBarcodeInputed(String CodeData) {
        if (CodeData.isEmpty() || CodeData.length() < 14) {
            return;
        }
        String tablecode = CodeData.substring(12);
        Log.d("TableListActivity", "gBarCode onBarcodeInputed ==> " + CodeData + ", TNO ==> " + tablecode);
        Table table = orderSystem.getTableByTableNo(tablecode);
        if (table != null && !table.isEmpty()) {
            tableOrderHistoryFragment.setTableBarcode(table);
            if (settings.getBoolean("swCasherSelect")) {
                flag_individual = false;
                Log.d("TableListActivity", "showStaffListDialog");
                showStaffListDialog();
            } else {
                flag_individual = false;
                Log.d("TableListActivity", "gotoPayment");
                gotoPayment(0);
            }
        } else {
            Log.d("TableListActivity", "table is null");
            DialogHelper.showMsgDialog(TableListActivity.this, tablecode, "該当テーブルは会計できません。", null);
        }
    }

    /**
     * Chooses the cash check screen by autoCashDrawer: 1 or 2 opens CheckAutoCashActivity, any
     * other value CheckCashActivity, both in mode 0.
     */
    private void checkCash() {
        Intent intent;
        int tsurisenkiUse = settings.getInt("autoCashDrawer", 0);
        if (tsurisenkiUse == 1 || tsurisenkiUse == 2) {
            // 自動釣銭機使用の場合
            intent = new Intent(this, CheckAutoCashActivity.class);
        } else {
            // 非連携の場合
            intent = new Intent(this, CheckCashActivity.class);
        }
        intent.putExtra("mode", 0);
        startActivity(intent);
    }
}
