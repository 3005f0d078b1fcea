package com.belsara.joinpos.pos.bl;
import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.CmdHistory;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSystem {
    private static final String TAG;

    private final DatabaseHelper dbHelper;
    private final PrintManager2 printManager;
    private final Settings settings;
    private boolean isPcTypeSap6000 = false;
    private boolean isRearDisable = false;
    private boolean isPrintError = false;
    private String serviceDate;

    private List<Table> currentTables;

    private int currentLoopCounter = 0;
    private int printHallMenu;
    private String wifiInfo;
    private int CardConnectSeqNo = 0;
    private boolean isA920Connected = false;
    private String A920IpAddress = "";

    /**
     * Orders receipts by receipt number; neither number may be null.
     */
    public static class ReceiptComparator implements Comparator<Receipt> {
        @Override
        public int compare(Receipt left, Receipt right) {
            return left.getReceiptNo().compareTo(right.getReceiptNo());
        }
    }

    public void changeMenu(int tableId) {
    }

    public void clearObjectCache() {
        dbHelper.getTableDao().clearObjectCache();
        dbHelper.getCustomerDao().clearObjectCache();
        dbHelper.getOrderDao().clearObjectCache();
        dbHelper.getOrderItemDao().clearObjectCache();
        dbHelper.getStockDao().clearObjectCache();
    }

    /**
     * Marks the order as reprintable before the tickets are built, so the reprint goes through.
     */
    public void reprintOrder(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        order.setReprintable(true);

        printManager.printOrderTickets(makeNewOrderTickets(order));

        printManager.printHallSlics(makeHallSlics(order), order.getCustomer().getTable().getGroupNo());
    }

    public void printOrderAfterPayment(Table t) {
        Customer c = t.getCustomer();
        List<Order> orders = c.getOrders();
        for(Order aorder : orders) {
            printManager.printOrderTickets(makeNewOrderTickets(aorder));
        }
    }

    public int getServiceRate() {
        return settings.getInt("serviceRate", 0);
    }

    /**
     * The dummy customer is sent with cmd_id 1515; the receiving side handles it in
     * setDummyCustomer. A send failure sets the "databaseSyncError" flag in settings.
     */
    public void sendDummyCustomer() {
        try {
            JSONObject jsonObj = makeToIpAddress();
            if (jsonObj == null) return;

            Log.d(TAG, "SEND_DUMMY_CUSTOMER");
            jsonObj.put("cmd_id", 1515);
            SendDataClient.send(1515, jsonObj, new RioClient.Listener<EmptyResponse>() {
                @Override
                public void onSucceeded(EmptyResponse result) {
                    Log.i("SEND_DUMMY_CUSTOMER", "SEND_DUMMY_CUSTOMER Send OK...");
                }

                @Override
                public void onFailed(RioException e) {
                    Log.i("SEND_SYNC_ERROR", "SEND_SYNC_ERROR Send Fail...");
                    settings.putBoolean("databaseSyncError", true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a customer with no table for the current service date and rate, and always reports
     * result 0.
     */
    public JSONObject setDummyCustomer(JSONObject arg) throws JSONException {
        Customer cus = new Customer(getServiceDate(), null, getServiceRate());
        dbHelper.getCustomerDao().create(cus);
        JSONObject resultObj = new JSONObject();
        resultObj.put("cmd_id", arg.getInt("cmd_id"));
        resultObj.put("result", 0);
        return resultObj;
    }

    public void checkSyncErrorForSlaveRegi() {
    }

    public void setPcTypeSap6000() {
        isPcTypeSap6000 = true;
    }

    public boolean isPcType() {
        return isPcTypeSap6000;
    }

    public void setRearDisable(boolean b) {
        isRearDisable = b;
    }

    public boolean isRearDisable() {
        return isRearDisable;
    }

    public boolean isPrintError() {
        return isPrintError;
    }

    /**
     * The table id is 1-based and is used as index tableId - 1 into currentTables, so it must be
     * in range and currentTables must be loaded. The cached total is returned only when
     * lastOrderTime matches the stored time exactly. Otherwise the new time is stored and 0 is
     * returned, which tells the caller to recompute through setTotalSumMemory.
     */
    public long getTotalSumMemory(int tableId, java.util.Date lastOrderTime) {
        Table setTab = currentTables.get(tableId - 1);
        long returnCount = 0;
        Date tabLastTime = setTab.getLastOrderTime();

        // A null time returns 0 and leaves the cache untouched.
        if (lastOrderTime == null) return returnCount;

        if (tabLastTime == null || tabLastTime.compareTo(lastOrderTime) != 0) {
            setTab.setLastOrderTime(lastOrderTime);
            currentTables.set(tableId - 1, setTab);
        } else {
            returnCount = setTab.getTotalSum();
        }

        return returnCount;
    }

    /**
     * Recomputes the tax-inclusive subtotal and stores it in the cached table at slot id - 1. The
     * table must already have a customer.
     */
    public long setTotalSumMemory(Table table) {
        long returnCount = table.getCustomer().getSubtotalSumIncludingTax(getShopTax());

        Table setTab = currentTables.get(table.getId() - 1);
        setTab.setTotalSum(returnCount);
        currentTables.set(table.getId() - 1, setTab);

        return returnCount;
    }

    /**
     * Refreshes the cached total and last-order time from the customer, or clears them when the
     * table is empty, then replaces that table's cache slot. Unlike the id overload, it sends no
     * UI notification.
     */
    public Table setTableMemory(Table t) {
        if (t.isEmpty()) {
            t.clearTotalSumTime();
        } else {
            t.setTotalSum(t.getCustomer().getSubtotalSumIncludingTax(getShopTax()));
            t.setLastOrderTime(t.getCustomer().getLastOrderTime());
        }
        currentTables.set(t.getId() - 1, t);
        return t;
    }

    public Table setTableMemory(int tableId) {
        Table t = getTableById(tableId);

        if (t.isEmpty()) {
            t.clearTotalSumTime();
        } else {
            t.setTotalSum(t.getCustomer().getSubtotalSumIncludingTax(getShopTax()));
            t.setLastOrderTime(t.getCustomer().getLastOrderTime());
        }
        currentTables.set(tableId - 1, t);

        notifyUiDataChanged();

        return t;
    }

    /**
     * Falls back to the given table when there is no cache or the slot is null. An out-of-range id
     * still throws.
     */
    public Table getTableMemory(Table t) {
        if (currentTables == null) return t;

        Table returnTab = currentTables.get(t.getId() - 1);
        if(returnTab == null) {
            return t;
        }

        return returnTab;
    }

    public Table getTableMemory(int tableId) {
        if (currentTables == null) return getTableById(tableId);

        return currentTables.get(tableId - 1);
    }

    public String getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(String s) {
        wifiInfo = s;
    }

    /**
     * Cycles 1, 2, 3, 4, 5, 0, 1, ... on successive calls.
     */
    public int getCurrentLoopCount() {
        currentLoopCounter++;
        if (currentLoopCounter > 5) currentLoopCounter = 0;
        return currentLoopCounter;
    }

    /**
     * Returns null when no printer has this code, and throws when more than one does, since the
     * code is expected to be unique.
     */
    private Printer getPrinterBydCode(String printerCode) {
        List<Printer> list = dbHelper.getPrinterDao().queryForEq("printerNo", printerCode);

        if (list == null || list.isEmpty()) return null;

        if (list.size() > 1) {
            throw new RuntimeException("printer code duplicated.");
        }
        return list.get(0);
    }

    /**
     * Toggles the birthday point: any positive value is reset to 0, and otherwise it is set from
     * the "pointEarningBirth" setting, which defaults to 100. The result is persisted right away.
     */
    public void setBirthdayPoint(Table targetTable) {
        Customer cus = targetTable.getCustomer();

        if(cus.getBirthdayPoint() > 0) {
            cus.setbirthdayPoint(0);
        } else {
            cus.setbirthdayPoint(settings.getInt("pointEarningBirth", 100));
        }

        targetTable.setCustomer(cus);
        updateCustomer(cus);
    }

    public void setprintHallMenu() {
        printHallMenu = settings.getInt("printHallMenu",0);
    }

    public void updateReceiptDao(Receipt receipt) {
        dbHelper.getReceiptDao().update(receipt);
    }

    public void deleteReceiptDetailDao(ReceiptDetail receiptDetail) {
        dbHelper.getReceiptDetailDao().delete(receiptDetail);
    }

    public void setReceiptDetailDao(ReceiptDetail receiptDetail) {
        dbHelper.getReceiptDetailDao().create(receiptDetail);
    }

    /**
     * Temporarily switches serviceDate so that the history lookup reads the given date's
     * adjustment, then restores it. The current totals are then written over that record by
     * reusing its id. The restore is skipped if anything before it throws.
     */
    public Adjustment updateAdjustmentDao(String serviceTime) {
        String preServiceDate = serviceDate;
        serviceDate = serviceTime;
        Adjustment adjustment = this.getAdjustmentHistory(serviceDate);
        Adjustment adjCurrent = this.getAdjustmentData();
        adjCurrent.setId(adjustment.getId());
        dbHelper.getAdjustmentDao().update(adjCurrent);
        serviceDate = preServiceDate;

        return adjCurrent;
    }

    public Integer[] getArrayBillCoin(Integer[] arayBillCoin, int cashCountSum)
    {
        Integer[] returnBillCoin = new Integer[11];
        int intTemp = 0;

        // Breaks the amount into counts per denomination tier, from slot 0 (units of 10000) down
        // to slot 9 (ones); each decimal digit is split into a "five" slot (0 or 1) and a
        // remainder slot (0 to 4). Slot 2 is always 0 here, and slot 10 carries the status flag.
        returnBillCoin[0] = cashCountSum / 10000;
        returnBillCoin[2] = 0;
        // Worked example: cashCountSum 17380 gives slot 0 = 1; thousands digit 7 gives slot 1 = 1
        // and slot 3 = 2; hundreds digit 3 gives slot 4 = 0 and slot 5 = 3; tens digit 8 gives
        // slot 6 = 1 and slot 7 = 3; ones digit 0 gives slots 8 and 9 = 0.
        intTemp = cashCountSum / 1000;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[1] = 0;
            returnBillCoin[3] = intTemp;
        }
        else
        {
            returnBillCoin[1] = 1;
            returnBillCoin[3] = intTemp - 5;
        }
        intTemp = cashCountSum / 100;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[4] = 0;
            returnBillCoin[5] = intTemp;
        }
        else
        {
            returnBillCoin[4] = 1;
            returnBillCoin[5] = intTemp - 5;
        }
        intTemp = cashCountSum / 10;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[6] = 0;
            returnBillCoin[7] = intTemp;
        }
        else
        {
            returnBillCoin[6] = 1;
            returnBillCoin[7] = intTemp - 5;
        }
        intTemp = cashCountSum % 10;
        if(intTemp < 5)
        {
            returnBillCoin[8] = 0;
            returnBillCoin[9] = intTemp;
        }
        else
        {
            returnBillCoin[8] = 1;
            returnBillCoin[9] = intTemp - 5;
        }

        // Any shortfall in a slot is pushed down to the next smaller slot, scaled by how many of
        // that unit make one of this one (x2 or x5). The chain skips slot 2, so slot 0's excess
        // goes to slot 1 and slot 1's goes to slot 3. It must run from largest to smallest, so a
        // carried excess can cascade further down.
        if(returnBillCoin[0] > arayBillCoin[0]) {
            // Example: needing 2 of slot 0 with only 1 available moves (2 - 1) * 2 = 2 onto slot
            // 1.
            returnBillCoin[1] += (returnBillCoin[0] - arayBillCoin[0]) * 2;
            returnBillCoin[0] = arayBillCoin[0];
        }
        if(returnBillCoin[1] > arayBillCoin[1]) {
            returnBillCoin[3] += (returnBillCoin[1] - arayBillCoin[1]) * 5;
            returnBillCoin[1] = arayBillCoin[1];
        }
        if(returnBillCoin[3] > arayBillCoin[3]) {
            returnBillCoin[4] += (returnBillCoin[3] - arayBillCoin[3]) * 2;
            returnBillCoin[3] = arayBillCoin[3];
        }
        if(returnBillCoin[4] > arayBillCoin[4]) {
            returnBillCoin[5] += (returnBillCoin[4] - arayBillCoin[4]) * 5;
            returnBillCoin[4] = arayBillCoin[4];
        }
        if(returnBillCoin[5] > arayBillCoin[5]) {
            returnBillCoin[6] += (returnBillCoin[5] - arayBillCoin[5]) * 2;
            returnBillCoin[5] = arayBillCoin[5];
        }
        if(returnBillCoin[6] > arayBillCoin[6]) {
            returnBillCoin[7] += (returnBillCoin[6] - arayBillCoin[6]) * 5;
            returnBillCoin[6] = arayBillCoin[6];
        }
        if(returnBillCoin[7] > arayBillCoin[7]) {
            returnBillCoin[8] += (returnBillCoin[7] - arayBillCoin[7]) * 2;
            returnBillCoin[7] = arayBillCoin[7];
        }
        // Slot 9 is the last slot and has nowhere to carry to, so any excess left there remains
        // and is caught by the check below.
        if(returnBillCoin[8] > arayBillCoin[8]) {
            returnBillCoin[9] += (returnBillCoin[8] - arayBillCoin[8]) * 5;
            returnBillCoin[8] = arayBillCoin[8];
        }

        // Slot 10 is -1 if the available counts in arayBillCoin still cannot cover the amount
        // after carrying, and 1 otherwise. arayBillCoin must hold at least 10 entries, or this
        // throws.
        if(returnBillCoin[0] > arayBillCoin[0]
                || returnBillCoin[1] > arayBillCoin[1]
                || returnBillCoin[2] > arayBillCoin[2]
                || returnBillCoin[3] > arayBillCoin[3]
                || returnBillCoin[4] > arayBillCoin[4]
                || returnBillCoin[5] > arayBillCoin[5]
                || returnBillCoin[6] > arayBillCoin[6]
                || returnBillCoin[7] > arayBillCoin[7]
                || returnBillCoin[8] > arayBillCoin[8]
                || returnBillCoin[9] > arayBillCoin[9])
        {
            returnBillCoin[10] = -1;
        }
        else
        {
            returnBillCoin[10] = 1;
        }
        return returnBillCoin;
    }

    public boolean isAvailableAutoDrawer() {
        return true;
    }

    public boolean isClientSeverMainRegi() {
        // This unboxes the result, so a null Boolean from settings would throw here.
        Boolean bl = settings.getBoolean("clientServer");
        if (!bl) return false;

        if (this.isMainRegi() == true) {
            return true;
        }
        return false;
    }

    /**
     * Records a command in the history, with its register number and table id when present.
     */
    public void insertCmdHistory(JSONObject arg) throws JSONException {
        int regiNo = 0;
        int tableId = 0;
        if (arg.has("regi_no")) {
            regiNo = arg.getInt("regi_no");
        }

        if (arg.has("tableId")) {
            tableId = arg.getInt("tableId");
        }

        CmdHistory cmdHistory = new CmdHistory(regiNo, tableId, arg.toString());
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    public void insertCmdHistory(String strHistory) {
        CmdHistory cmdHistory = new CmdHistory(0, 0, strHistory);
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    public void insertCmdHistory(int tableId, String strHistory) {
        CmdHistory cmdHistory = new CmdHistory(0, tableId, strHistory);
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    public List<SubRegi> getSubRegiList() {
        return dbHelper.getSubRegiDao().queryForAll();
    }

    public void updateSubRegiInfo(SubRegi subRegi) {
        dbHelper.getSubRegiDao().update(subRegi);
    }

    /**
     * Returns history entries with an id strictly greater than the given one, meaning those newer
     * than what the caller already holds. It returns null on a query error.
     */
    public List<CmdHistory> getCmdHistory(int cmdHistoryId) {

        QueryBuilder<CmdHistory, Integer> histQb = dbHelper.getCmdHistoryDao().queryBuilder();

        try {
            Where<CmdHistory, Integer> where = histQb.where();
            where.gt("id", cmdHistoryId);

            PreparedQuery<CmdHistory> preparedQuery = histQb.prepare();

            return dbHelper.getCmdHistoryDao().query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replays each command in "items" in order. A command that fails inside processCmdOrderSystem
     * returns null, and the getInt call then throws, which stops the replay and reports -1.
     * Commands that ran before the failure stay applied.
     */
    public JSONObject getMainRegiHistory(JSONObject arg) throws JSONException {
        JSONObject resultObj = new JSONObject();
        JSONArray jsonArray = null;

        resultObj.put("cmd_id" , arg.getInt("cmd_id"));

        String strItem = arg.getString("items");

        jsonArray = new JSONArray(strItem);

        try{
            for (int loop=0;loop<jsonArray.length();loop++) {
                processCmdOrderSystem(jsonArray.getJSONObject(loop)).getInt("result");
            }

            resultObj.put("result", 0);
        } catch(Exception e) {
            e.printStackTrace();

            resultObj.put("result",-1);
        }
        return resultObj;
    }

    public JSONObject checkHealth(JSONObject arg) throws JSONException {
        JSONObject resultObj = new JSONObject();
        resultObj.put("cmd_id", arg.getInt("cmd_id"));
        resultObj.put("result", 0);
        return resultObj;
    }

    /**
     * Dispatches by cmd_id. The 1xxx ids sent from another register share handlers with their base
     * ids, except 1120 and 1121. Unknown ids and handler exceptions both yield null.
     */
    private JSONObject processCmdOrderSystem(JSONObject arg) {
        JSONObject resultJson = null;
        try {
            switch (arg.getInt("cmd_id")) {
                case 110:
                    resultJson = registerOrderJson(arg);
                    break;
                case 1110:
                    resultJson = registerOrderJson(arg);
                    break;
                case 120:
                    resultJson = updateOrderJson(arg);
                    break;
                case 1120:
                    resultJson = updateOrderJsonFromRegi(arg);
                    break;
                case 1121:
                    resultJson = updateOrderTaxChangeJson(arg);
                    break;
                case 125:
                    resultJson = updateOrderMultiJson(arg);
                    break;
                case 130:
                    resultJson = moveCustomerJson(arg);
                    break;
                case 1130:
                    resultJson = moveCustomerJson(arg);
                    break;
                case 135:
                    resultJson = changeCustomerJson(arg);
                    break;
                case 140:
                    resultJson = setFreeMenuAppliedJson(arg);
                    break;
                case 150:
                    resultJson = setLastOrderFinishedJson(arg);
                    break;
                case 170:
                    resultJson = setCancelTableJson(arg);
                    break;
                case 200:
                    resultJson = setSelfModeAppliedJson(arg);
                    break;
                case 210:
                    resultJson = setCouponJson(arg);
                    break;
                case 211:
                    resultJson = setDepositJson(arg);
                    break;
                case 160:
                    resultJson = setCustomerInfo(arg);
                    break;
                case 1160:
                    resultJson = setCustomerInfo(arg);
                    break;
                case 300:
                    resultJson = sendCustomMessage(arg);
                    break;
                case 1230:
                    resultJson = setMembershipData(arg);
                    break;
                case 1250:
                    resultJson = setPaymentComplete(arg);
                    break;
                case 1280:
                    resultJson = setGroupingTable(arg);
                    break;
                case 1290:
                    resultJson = setTableDetailAction(arg);
                    break;
                case 1295:
                    resultJson = setTablelistDetailAction(arg);
                    break;
                case 1515:
                    resultJson = setDummyCustomer(arg);
                    break;
                case 1520:
                    resultJson = setCombineGroup(arg);
                    break;
                case 1610:
                    resultJson = checkHealth(arg);
                    break;
                default:
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return resultJson;
    }

    /**
     * Loads the terminal IP lazily from settings and caches it. An empty setting is re-read on
     * every call.
     */
    public String getA920IpAddress() {
        if(A920IpAddress.isEmpty()) {
            A920IpAddress = settings.getString("cardTermIp", "");
        }

        return A920IpAddress;
    }

    /**
     * Increments before returning, so the first sequence number is 1.
     */
    public int getA920ConnectSeqNo() {
        CardConnectSeqNo += 1;

        return CardConnectSeqNo;
    }

    public boolean isA920Connected() {
        return  isA920Connected;
    }

    public void setA920Connect(boolean connectStatus) {
        isA920Connected = connectStatus;
    }
}
