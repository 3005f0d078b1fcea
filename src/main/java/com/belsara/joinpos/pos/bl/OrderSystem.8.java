package com.belsara.joinpos.pos.bl;
import android.util.Log;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.cloud.GetHttpClientTask;
import com.belsara.joinpos.pos.cloud.PosCloudService;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.RearDisplayUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSystem {

    private static final String TAG = OrderSystem.class.getSimpleName();

    private final DatabaseHelper dbHelper;
    private final PrintManager2 printManager;

    private final Settings settings;

    private Staff loginStaff = null;

    private Table masterTable;

    private Date payment_now;

    // isPcTypeSap6000==true: display on the PC itself, otherwise use the customer display
    private boolean isPcTypeSap6000 = false;
    // Set to true if PC expansion reader is not set.
    private boolean isRearDisable = false;

    public void registerOrderOtous(Table table) {
        Order order = this.newOrder(table);
        order.setStaff(loginStaff);
        int ikamCode = 1;
        MenuItem menuItem = getMenuItemById(ikamCode);
        if(menuItem == null){
            throw new RuntimeException("menu item id is not exists.");
        }
        Product product = menuItem.getProduct();
        dbHelper.getProductDao().refresh(product);
        dbHelper.getPrinterDao().refresh(product.getPrinter());
        // order item
        long unitPrice = product.getUnitPrice();
        order.addItem(new OrderItem(order, menuItem, product, unitPrice, table.getCustomer().getNumberOfPeople()));
        try {
            registerOrder(order, settings.getBoolean("printTicketFromHandy"), true, false);
        } catch (Exception e) {
            registerAuditingTableWithMessage(12, e.getMessage());
        }
    }
    public JSONObject updateOrderJson(JSONObject JSONObjectRequest) throws JSONException {
        int orderItemId = JSONObjectRequest.getInt("orderItemId");
        OrderItem orderItem = this.getOrderItemById(orderItemId);
        if(orderItem == null){
            throw new RuntimeException("order item does not exist.");
        }
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        Table table = customer.getTable();
        refresh(table);

        int quantity = JSONObjectRequest.getInt("quantity");
        int srcQuantity = orderItem.getQuantity();
        int newQuantity = srcQuantity + quantity;
        if(newQuantity < 0){
            throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
        }
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        // register auditing
        registerAuditing(orderItem, newQuantity, staff);
        // update
        updateOrderItemQuantity(orderItem, newQuantity, staff, settings.getBoolean("printTicketFromHandy"), isMainRegi());

        // 在庫調整
        try {
            updateStockForMinusOrder(orderItem, quantity);
        } catch (StockNotEnoughException e){
            Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity:" + quantity);

        }

        // 0になったら削除
        if(newQuantity == 0){
            this.deleteOrderItem(orderItem);
        }

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    public JSONObject sendOrderReprintJson(JSONObject JSONObjectRequest) throws JSONException {
        int orderItemId = JSONObjectRequest.getInt("orderItemId");
        OrderItem orderItem = this.getOrderItemById(orderItemId);
        if(orderItem == null){
            throw new RuntimeException("order item does not exist.");
        }
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        Table table = customer.getTable();
        refresh(table);

        // reprint
        reprintOrderItem(orderItem, getStaffById(JSONObjectRequest.getInt("staffId")), settings.getBoolean("printTicketFromHandy"), isMainRegi());
        // 状態を送信済い
        orderItem.setStatus(40);
        dbHelper.getOrderItemDao().update(orderItem);

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    public JSONObject updateOrderJsonFromRegi(JSONObject JSONObjectRequest) throws JSONException {

        int tableId = JSONObjectRequest.getInt("tableId");
        int orderId = JSONObjectRequest.getInt("orderId");
        int orderItemId = JSONObjectRequest.getInt("orderItemId");

        Table table = this.getTableById(tableId);
        Order order = this.getOrderById(orderId);
        OrderItem orderItem = this.getOrderItemById(orderItemId);

        // order or order item missing
        if(order == null || orderItem == null){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        // table id error
        if(order.getCustomer().getTable().getId() != tableId){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }
        // order id error
        Order orderTemp = orderItem.getOrder();
        if(order.getId() != orderTemp.getId()){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        refresh(table);

        int quantity = JSONObjectRequest.getInt("quantity");
        int srcQuantity = orderItem.getQuantity();
        int newQuantity = srcQuantity + quantity;
        if(newQuantity < 0){
            throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
        }
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        dbHelper.getStaffDao().refresh(staff);

        // register auditing
        if(srcQuantity > quantity){
            registerAuditing(orderItem, newQuantity);
        }
        // update
        updateOrderItemQuantity(orderItem, newQuantity, staff, settings.getBoolean("printTicketFromHandy"), false);

        // 在庫調整
        try {
            updateStockForMinusOrder(orderItem, quantity);
        } catch (StockNotEnoughException e){
            Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity：" + quantity);
        }

        // 0になったら削除
        if(newQuantity == 0){
            this.deleteOrderItem(orderItem);
        }

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    public JSONObject updateOrderTaxChangeJson(JSONObject JSONObjectRequest) throws JSONException {

        int tableId = JSONObjectRequest.getInt("tableId");
        int orderId = JSONObjectRequest.getInt("orderId");
        int orderItemId = JSONObjectRequest.getInt("orderItemId");

        Table table = this.getTableById(tableId);
        Order order = this.getOrderById(orderId);
        OrderItem orderItem = this.getOrderItemById(orderItemId);

        // order or order item missing
        if(order == null || orderItem == null){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        // table id error
        if(order.getCustomer().getTable().getId() != tableId){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }
        // order id error
        Order orderTemp = orderItem.getOrder();
        if(order.getId() != orderTemp.getId()){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        refresh(table);

        // update
        updateOrderItemTaxChange(orderItem);

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    // 一括削除
    public JSONObject updateOrderMultiJson(JSONObject JSONObjectRequest) throws JSONException {
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        List<Object[]> elementList = new ArrayList<>();
        Customer customer = null;
        JSONArray orderArray = JSONObjectRequest.getJSONArray("orders");
        for(int orderIndex = 0; orderIndex < orderArray.length(); orderIndex++){
            JSONObject orderJson = orderArray.getJSONObject(orderIndex);
            int orderItemId = orderJson.getInt("orderItemId");
            OrderItem orderItem = this.getOrderItemById(orderItemId);
            if(orderItem == null){
                throw new RuntimeException("order item does not exist.");
            }
            Order order = orderItem.getOrder();
            dbHelper.getOrderDao().refresh(order);
            if(customer == null){
                customer = order.getCustomer();
            }

            int quantity = orderJson.getInt("quantity");
            int srcQuantity = orderItem.getQuantity();
            int newQuantity = srcQuantity + quantity;
            if(newQuantity < 0){
                throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
            }

            // register auditing
            registerAuditing(orderItem, newQuantity, staff);

            // update
            Object[] keyValItem = new Object[2];
            keyValItem[0] = orderItem;
            keyValItem[1] = Integer.valueOf(newQuantity);
            elementList.add(keyValItem);

            // 在庫調整
            try {
                updateStockForMinusOrder(orderItem, quantity);
            } catch (StockNotEnoughException e){
                Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity：" + quantity);
            }
        }

        updateOrderItemQuantityMulti(elementList, staff, settings.getBoolean("printTicketFromHandy"));

        // テーブルメモリデータを更新
        if(customer!=null) {
            refresh(customer);
            setTableMemory(customer.getTable().getId());
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    public void reprintOrderItem(OrderItem orderItem, Staff staff, boolean printTicketFlg, boolean printHallSlicFlg) {
        if (printHallSlicFlg) {
            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, 0, staff.getName()));
            }
        }
        return;
    }
    public void updateOrderItemQuantity(OrderItem orderItem, int newQuantity, Staff staff, boolean printTicketFlg, boolean printHallSlicFlg) {
        int orgQuantity = orderItem.getQuantity();
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        int srcQuantity = orderItem.getQuantity();
        // update
        orderItem.setQuantity(newQuantity);
        dbHelper.getOrderItemDao().update(orderItem);

        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);

        if (printHallSlicFlg) {
            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, newQuantity - srcQuantity, staff.getName()));
            }

            Log.d(TAG, "registerOrderJson() Quantity：" + newQuantity + ": No=" + staff.getStaffNo() + ": name=" + staff.getName());
            // make differences of order
            Order order2 = newOrder(order.getCustomer());
            order2.setStaff(staff);
            order2.addItem(new OrderItem(order2,
                    orderItem.getMenuItem(),
                    orderItem.getMenuItem().getProduct(),
                    orderItem.getUnitPrice(),
                    (newQuantity - orgQuantity)));
            printManager.printHallSlics(makeHallSlics(order2), table.getGroupNo());
        }
    }

    public void updateOrderItemService(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        if(orderItem.isServiceApplied()){
            orderItem.setServiceApplied(false);
        }else{
            orderItem.setServiceApplied(true);
        }
        // update
        dbHelper.getOrderItemDao().update(orderItem);
        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);
    }

    public void updateOrderItemTaxChange(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);

        // update
        orderItem.setTaxChange();
        dbHelper.getOrderItemDao().update(orderItem);
        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);
    }

    // 一括削除
    public void updateOrderItemQuantityMulti(List<Object[]> elementList, Staff staff, boolean printTicketFlg) {
        boolean isFristLoop = true;
        Order order2 = null;
        String groupName="";
        for(Object[] keyVal : elementList){
            OrderItem orderItem = (OrderItem) keyVal[0];
            int newQuantity = (Integer) keyVal[1];
            int orgQuantity = orderItem.getQuantity();
            Order order = orderItem.getOrder();
            dbHelper.getOrderDao().refresh(order);
            int srcQuantity = orderItem.getQuantity();
            // update
            orderItem.setQuantity(newQuantity);
            dbHelper.getOrderItemDao().update(orderItem);

            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, newQuantity - srcQuantity, staff.getName()));
            }

            if (isFristLoop) {
                isFristLoop = false;
                // make differences from order
                order2 = newOrder(order.getCustomer());
                Table table1 = getTableMemory(order.getCustomer().getTable().getId());
                groupName = table1.getGroupNo();
            }
            order2.addItem(new OrderItem(order2,
                    orderItem.getMenuItem(),
                    orderItem.getMenuItem().getProduct(),
                    orderItem.getUnitPrice(),
                    (newQuantity - orgQuantity)));
            order2.setStaff(staff);
        }
        printManager.printHallSlics(makeHallSlics(order2), groupName);

        for(Object[] keyVal : elementList){
            OrderItem orderItem = (OrderItem) keyVal[0];
            int newQuantity = (Integer) keyVal[1];

            // 0になったら削除
            if(newQuantity == 0){
                this.deleteOrderItem(orderItem);
            }
        }
    }
    public JSONObject getStockListJson(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        JSONArray jsonArray = new JSONArray();
        for(Stock stock : this.getStockList()){
            dbHelper.getMenuItemDao().refresh(stock.getMenuItem());
            dbHelper.getProductDao().refresh(stock.getMenuItem().getProduct());
            String productName = stock.getMenuItem().getProduct().getName();
            for(Integer menuItemId : stock.getMenuItemIds()){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menuItemId", menuItemId);
                jsonObject.put("productName", productName);
                jsonObject.put("stock", stock.getQuantity());
                jsonArray.put(jsonObject);
            }
        }
        JSONObjectResponse.put("stockList", jsonArray);
        return JSONObjectResponse;
    }

    public List<String> getSoldoutList4Web(){
        List<String> soldoutList = new ArrayList<String>();
        for(Stock stock : this.getStockList()){
            if(stock.getQuantity() == 0){
                soldoutList.add(stock.getMenuItem().getProduct().getCode());
            }
        }
        return soldoutList;
    }

    public JSONArray getStockList4Web(){
        List<Stock> stocks = this.getStockList();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Stock stock : stocks){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("plucode",stock.getMenuItem().getProduct().getCode());
                jsonObject.put("remain", stock.getQuantity());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    public JSONObject setStockJson(JSONObject JSONObjectRequest) throws JSONException {
        int menuItemId = JSONObjectRequest.getInt("menuItemId");
        int stockQuantity = JSONObjectRequest.getInt("stock");
        Stock stock = this.getStockByMenuItemId(menuItemId);
        if(stock == null){
            MenuItem menuItem = getMenuItemById(menuItemId);
            if(menuItem == null){
                throw new RuntimeException("menu item not exist. id ==> " + menuItemId);
            }
            String productCode = menuItem.getProduct().getCode();
            List<MenuItem> menuItemList = dbHelper.getMenuItemDao().queryForAll();
            if(menuItemList == null || menuItemList.isEmpty()){
                throw new RuntimeException("menu item not exist. id ==> " + menuItemId);
            }
            ArrayList<Integer> menuItemIds = new ArrayList<Integer>();
            for(MenuItem item : menuItemList){
                if(productCode.equals(item.getProduct().getCode())){
                    menuItemIds.add(item.getId());
                    break;
                }
            }
            stock = new Stock(menuItem, stockQuantity, menuItemIds);
            dbHelper.getStockDao().create(stock);
        }else{
            stock.setZaiko(stockQuantity);
            dbHelper.getStockDao().update(stock);
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    public JSONObject clearStockJson(JSONObject JSONObjectRequest) throws JSONException {
        int menuItemId = JSONObjectRequest.getInt("menuItemId");
        Stock stock = this.getStockByMenuItemId(menuItemId);
        if(stock == null){
            throw new RuntimeException("stock not exist. menu item id ==> " + menuItemId);
        }else{
            dbHelper.getStockDao().delete(stock);
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    public JSONObject sendCustomMessage(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        Table table = getTableById(JSONObjectRequest.getInt("tableId"));
        String message = JSONObjectRequest.getString("message");
        printManager.printCustomMessage(table, message);
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    public void printCustomMessage(Table table, String message) {
        printManager.printCustomMessage(table, message);
    }

    public JSONObject responsePingJson(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    // time of regdt plus the given minutes, or "" if either is missing
    private String getDeliveryTime(Date regdt, int minit) {
        if(regdt != null && minit != 0){
            long unixTime = regdt.getTime();
            return  NF.ft(new Date(unixTime+ (60*1000L*minit)));
        }
        return "";
    }

    public String displayCustomerDisplay(long totalSum, long depositSum, long change)
    {
        String ipAddress = "";
        payment_now = new Date();

        try {
            ipAddress = settings.getString("customerIp", "");
        } catch (Exception e) {
            return "ipAddress Error";
        }

        // isPcTypeSap6000==trueの場合はPC本体のDSP搭載、それ以外は別筐体のcustomer displayとなる。

        if(isPcTypeSap6000 && (ipAddress == null || ipAddress.isEmpty()))
        {
            // expansion reader is not set.
            if (isRearDisable) {
                return "rearDispError1";
            }

            // SAP6000
            try {
                // 合計金額を表示
                if (totalSum > 0) {

                    if (totalSum >= 10000000) {
                        // over flow
                        RearDisplayUtil.writeRearDsp(1, " THANK YOU          ");
                        RearDisplayUtil.writeRearDsp(2, String.format("  TOTAL :  OverFlow "));
                        return "OverFlow";
                    }


                    if (change > 0) {
                        RearDisplayUtil.writeRearDsp(1, String.format("  TOTAL : %9s ", NF.fn(totalSum)) );
                        RearDisplayUtil.writeRearDsp(2, String.format(" Change : %9s ", NF.fn(change)) );
                    } else {
                        RearDisplayUtil.writeRearDsp(1, " THANK YOU          ");
                        RearDisplayUtil.writeRearDsp(2, String.format("  TOTAL : %9s ", NF.fn(totalSum)) );
                    }
                }
                else {
                    // 開放金額を表示
                    RearDisplayUtil.writeRearDsp(1, " Have a nice day!   ");
                    RearDisplayUtil.writeRearDsp(2, String.format("         %s ", NF.fr2(new Date())) );
                    return "";
                }
            } catch (Exception e) {
                return "rearDispError";
            }
            return "";
        }
        if(ipAddress != null && !ipAddress.isEmpty())
        {
            if (ipAddress.length() < 11) {
                return "BadIP = " + ipAddress;
            }
            String endPoint = "";
            String data = "totalSum=" + totalSum;

            if(totalSum == 0){
                endPoint = "release";
            }else{
                if(depositSum > 0){
                    data += "&depositSum=" + depositSum + "&change=" + change;
                }
                endPoint = "account";
            }
            new GetHttpClientTask(new PosCloudService.OnGetCloudDataListener() {
                @Override
                public void onGetCloudDataPreExecute() {
                    return;
                }

                @Override
                public void onGetCloudDataPostExecute(String response) {
                    return;
                }
            }, ipAddress + ":8080", endPoint , data).execute();
            return ipAddress;
        }
        // unusable
        return "";
    }

    public void tableMasterSelected(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        table.clearMasterTable();
        table.setMasterTable(table);
        dbHelper.getTableDao().update(table);
        this.masterTable = table;

        setTableMemory(table);

        notifyUiDataChanged();
    }

    public void tableReserve(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // reserved
        table.setCurrentState(6);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

    public void tableFinish(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // empty
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

    public void tableStatusChange(Table table, int status) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // switching an occupied table to empty cancels it first
        if(status == 0) {
            if (!table.isEmpty()) {
                cancelTable(table);
            }
        }
        table.setCurrentState(status);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

}
