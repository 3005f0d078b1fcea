package com.belsara.joinpos.pos.bl;

import android.os.SystemClock;
import android.util.Log;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSystem {
    private final static String TAG;
    private boolean isQrcodeError = false;
    // -------------------- plugins for handy ---------------------------
    private String serviceDate;
    private final Settings settings;
    private final DatabaseHelper dbHelper;

    private List<OrderItem> getUnfinishedOrderItemList() {
        List<OrderItem> orderItemList = new ArrayList<>();
        List<Table> tableList = getTableList();
        for (Table table : tableList) {
            if (!table.isEmpty()) {
                Customer customer = table.getCustomer();
                refresh(customer);
                List<Order> orderList = new ArrayList<>(customer.getOrders());
                for (Order order : orderList) {
                    List<OrderItem> orderItems = order.getItems();
                    orderItemList.addAll(orderItems);
                }
            }
        }
        Collections.sort(orderItemList, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem lhs, OrderItem rhs) {
                if (lhs.getId() < rhs.getId()) {
                    return -1;
                }
                if (lhs.getId() > rhs.getId()) {
                    return 1;
                }
                return 0;
            }
        });

        return orderItemList;
    }

    public JSONObject getKitchenOrderListJson(JSONObject jsonObj) throws JSONException {
        JSONArray itemArray = new JSONArray();
        List<OrderItem> itemList = getUnfinishedOrderItemList();
        for (OrderItem item : itemList) {
            dbHelper.getOrderItemDao().refresh(item);
            Order order = item.getOrder();
            dbHelper.getOrderDao().refresh(order);
            JSONObject objItem = new JSONObject();
            itemArray.put(objItem);
            objItem.put("serviceDate", serviceDate);
            objItem.put("orderItemId", item.getId());
            objItem.put("orderTime", order.getOrderTime().getTime());
            objItem.put("tableNo", getTableMemory(order.getCustomer().getTable().getId()).getTableNo());
            objItem.put("productId", item.getProduct().getId());
            objItem.put("productName", item.getProduct().getName());
            objItem.put("unitPrice", item.getUnitPrice());
            objItem.put("quantity", item.getQuantity());
            if (item.hasProductOption()) {
                objItem.put("productOptions", item.getProductOptionItemsJson());
            }
            if (item.hasOrderOption()) {
                objItem.put("orderOption", item.getOrderOptionItem());
            }
            objItem.put("status", item.getStatus());
            dbHelper.getPrinterDao().refresh(item.getProduct().getPrinter());
            objItem.put("printerNo", item.getProduct().getPrinter().getPrinterNo());
            dbHelper.getStaffDao().refresh(order.getStaff());
            objItem.put("staffName", order.getStaff().getName());
        }
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        jsonObj2.put("result", 0);
        jsonObj2.put("items", itemArray);
        return jsonObj2;
    }

    public JSONObject setKitchenOrderStatusJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        int orderItemId = jsonObj.getInt("orderItemId");
        OrderItem item = getOrderItemById(orderItemId);
        if (item == null) {
            throw new RuntimeException("order item not exist. orderItemId ==> " + orderItemId);
        }
        int status = jsonObj.getInt("status");
        item.setStatus(status);
        dbHelper.getOrderItemDao().update(item);
        jsonObj2.put("status", status);
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    public JSONObject moveCustomerJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        Table tableSrc = getTableById(jsonObj.getInt("srcTableId"));
        Table tableDst = getTableById(jsonObj.getInt("destTableId"));
        if (tableDst.isEmpty()) {
            if (jsonObj.getInt("cmd_id") == 1130)
                moveCustomer(tableSrc, tableDst, null, false);
            else
                moveCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        } else {
            if (jsonObj.getInt("cmd_id") == 1130)
                combineTable(tableDst, tableSrc, null, false);
            else
                combineTable(tableDst, tableSrc, null, settings.getBoolean("printTicketFromHandy"));
        }
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    public JSONObject changeCustomerJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        Table tableSrc = getTableById(jsonObj.getInt("srcTableId"));
        Table tableDst = getTableById(jsonObj.getInt("destTableId"));
        if (tableDst.isEmpty()) {
            moveCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        } else {
            changeCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        }
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    public JSONObject setFreeMenuAppliedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            newCustomer(table);
        }
        setFreeMenuApplied(table, jsonObj2.getBoolean("setDrinkFree"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setCourseAppliedJson(JSONObject jsonObj2) throws JSONException {
        int tableId = jsonObj2.getInt("tableId");
        Table table = getTableById(tableId);
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            newCustomer(table);
        }
        setCourseApplied(table, jsonObj2.getBoolean("setCourse"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        Log.d(TAG, "setCourseAppliedJson() tableId=" + tableId
                + ", setCourse=" + jsonObj2.getBoolean("setCourse"));
        return jsonObj;
    }

    public JSONObject setSelfModeAppliedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        setSelfModeApplied(table, jsonObj2.getBoolean("setSelfMode"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setLastOrderFinishedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        setLastOrderFinished(table, jsonObj2.getBoolean("setLastOrder"));

        setTableMemory(table.getId());

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setCancelTableJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        cancelTable(table);

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setCouponJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        Customer customer = table.getCustomer();
        int couponId = jsonObj2.getInt("couponId");
        if (couponId > 0) {
            Coupon coupon = getCouponById(couponId);
            if (coupon != null) {
                customer.setCoupon(coupon);
                dbHelper.getCustomerDao().update(customer);
            }
        } else {
            //削除処理
            customer.setCoupon(null);
            dbHelper.getCustomerDao().update(customer);
        }
        notifyUiDataChanged();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setDepositJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        Customer customer = table.getCustomer();
        String depositType = jsonObj2.getString("depositType");
        long deposit = jsonObj2.getInt("deposit");
        int type = jsonObj2.getInt("type");
        switch (depositType) {
            case "E_MONEY":
                customer.setEmoneyDeposit(deposit);
                customer.setEmoneyType(type);
                break;
            case "URIKAKE":
                customer.setUrikakeDeposit(deposit);
                customer.setUrikakeType(type);
                break;
            case "GIFT_CARD":
                customer.setGiftcardDeposit(deposit);
                customer.setGiftcardType(type);
                break;
            default:
                customer.setEmoneyDeposit(0);
                customer.setGiftcardDeposit(0);
                customer.setUrikakeDeposit(0);
                break;
        }
        dbHelper.getCustomerDao().update(customer);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject setCustomerInfo(JSONObject jsonObj2) throws JSONException {
        int tableId = jsonObj2.getInt("tableId");
        Table table = getTableById(tableId);
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        Customer customer = table.getCustomer();
        if (table.isEmpty()) {
            customer = newCustomer(table);
        }

        customer.setNumberOfMale(jsonObj2.getInt("numberOfMale"));
        customer.setNumberOfFemale(jsonObj2.getInt("numberOfFemale"));
        customer.setAgesOfMale(jsonObj2.getInt("maleAges"));
        customer.setAgesOfFemale(jsonObj2.getInt("femaleAges"));

        if (jsonObj2.has("numberOfChildren")) {
            customer.setNumberOfChildren(jsonObj2.getInt("numberOfChildren"));
        } else {
            customer.setNumberOfChildren(0);
        }
        if (jsonObj2.has("extraOption")) {
            customer.setExtraOption(jsonObj2.getInt("extraOption"));
        } else {
            customer.setExtraOption(0);
        }
        dbHelper.getCustomerDao().update(customer);

        setTableMemory(tableId);
        notifyUiDataChanged();

        if (settings.getBoolean("swOtoosiOrder")) {
            registerOrderOtous(table);
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    public JSONObject getCustomerInfoJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        if (table.isEmpty()) {
            jsonObj.put("numberOfMale", 0);
            jsonObj.put("numberOfFemale", 0);
            jsonObj.put("numberOfChildren", 0);
            jsonObj.put("maleAges", 0);
            jsonObj.put("femaleAges", 0);
            jsonObj.put("extraOption", 0);
        } else {
            Customer customer = table.getCustomer();
            jsonObj.put("numberOfMale", customer.getNumberOfMale());
            jsonObj.put("numberOfFemale", customer.getNumberOfFemale());
            jsonObj.put("numberOfChildren", customer.getNumberOfChildren());
            jsonObj.put("maleAges", customer.getAgesOfMale());
            jsonObj.put("femaleAges", customer.getAgesOfFemale());
            jsonObj.put("extraOption", customer.getExtraOption());
        }

        return jsonObj;
    }

    public void registerWebOrderJson(JSONArray orders) throws Exception {
        Staff webStaff = getStaffById(998);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String tableNo = order.getString("table_no");
            Table table = getTableByTableNo(tableNo);
            if (table.isEmpty()) {
                registerAuditingTableWithMessage(12, "Table " + table.getTableNo() + " " + "is EMPTY ");
                Log.i(TAG, "Table " + table.getTableNo() + " " + "is EMPTY ");
                continue;
            }
            setSelfModeApplied(table, true);
            Order newOrder = newOrder(table);
            if (webStaff == null) {
                printCustomMessage(table, "WEB店員登録必要");
                webStaff = getStaffById(1);
            }
            newOrder.setStaff(webStaff);
            JSONArray ordersArray = order.getJSONArray("orders");
            for (int j = 0; j < ordersArray.length(); j++) {
                JSONObject menuOrder = ordersArray.getJSONObject(j);
                String plucode = menuOrder.getString("plucode");
                if (plucode.compareTo("9990") > 0) {
                    if (plucode.equals("9998")) {
                        printCustomMessage(table, "店員呼出");
                    } else if (plucode.equals("9999")) {
                        printCustomMessage(table, "会計要請");
                    }
                    continue;
                }
                Product product = getProductByPlucode(plucode);
                final long unitPrice = (long) menuOrder.getInt("price");
                final int quantity = menuOrder.getInt("qty");
                final MenuItem menuItem = getMenuItemById(product.getMenuItemId());
                if (menuItem == null) {
                    Log.i(TAG, "[RESULT] UPLOADED DEL RECEIPT: ");
                    continue;
                }
                OrderItem orderItem = new OrderItem(newOrder, menuItem, product, unitPrice, quantity);
                if (!menuOrder.isNull("subOrders")) {
                    String subOrders = menuOrder.getString("subOrders");
                    String[] subOrderArray = subOrders.split(",");
                    List<Integer> subOrderItems = new ArrayList<>();
                    List<String> productSubOrder = new ArrayList<>();
                    for (int k = 0; k < subOrderArray.length; k++) {
                        Product subProduct = getProductByPlucode(subOrderArray[k]);
                        subOrderItems.add(subProduct.getId());
                        productSubOrder.add(subProduct.getName());
                    }
                    orderItem.setSubOrderItems(subOrderItems);
                    orderItem.setProductSubOrder(productSubOrder);

                } else if (!menuOrder.isNull("opt")) {
                    String opt = menuOrder.getString("opt");
                    List<String> opts = new ArrayList<>();
                    opts.add(opt);
                    orderItem.setProductOptionItems(opts);
                }
                if (unitPrice == 0) {
                    orderItem.setFreeMenuApplied(true);
                }
                newOrder.addItem(orderItem);
            }

            try {
                boolean ok = registerOrder(newOrder, true, true, false);
                if (!ok) {
                    registerAuditingTableWithMessage(12, "TableNo=" + tableNo + " registerOrder ERROR ");
                }
                SystemClock.sleep(100);
            } catch (StockNotEnoughException ex) {
                throw new RuntimeException("Error QR CODE StockNotEnoughException::" + ex.getMessage());
            } catch (Exception ex) {
                throw new RuntimeException("Error QR CODE Exception::" + ex.getMessage());
            }
        }
    }

    public void setQrcodeError(boolean qrcodeError) {
        isQrcodeError = qrcodeError;
    }

    public boolean isQrcodeError() {
        return isQrcodeError;
    }

    public JSONObject registerOrderJson(final JSONObject jsonObj2) throws JSONException {

        Table table = getTableById(jsonObj2.getInt("tableId"));
        Order order = newOrder(table);
        int staffId = jsonObj2.getInt("staffId");
        if (staffId > 997) {
            setSelfModeApplied(table, true);
        }
        order.setStaff(getStaffById(staffId));
        JSONArray orderArray = jsonObj2.getJSONArray("orders");
        for (int i = 0; i < orderArray.length(); i++) {
            JSONObject objItem = orderArray.getJSONObject(i);
            final int menuItemId = objItem.getInt("menuItemId");
            final boolean isFreeMenu = objItem.getBoolean("isFreeMenu");
            final MenuItem menuItem = getMenuItemById(menuItemId);
            if (menuItem == null) {
                throw new RuntimeException("menu item id is not exists.");
            }
            if (isFreeMenu != menuItem.getMenu().isFreeMenu()) {
                throw new RuntimeException("isFreeMenu is invalid value.");
            }
            Product product = menuItem.getProduct();
            dbHelper.getProductDao().refresh(product);
            long unitPrice = product.getUnitPrice();
            if (objItem.has("unitPrice") && !objItem.isNull("unitPrice")) {
                unitPrice = objItem.getLong("unitPrice");
            }
            final int quantity = objItem.getInt("quantity");
            OrderItem orderItem = new OrderItem(order, menuItem, product, unitPrice, quantity);
            orderItem.setFreeMenuApplied(isFreeMenu);

            int subOrderCount = 0;
            if (!objItem.isNull("subOrders")) {
                JSONArray jsonSubItems = objItem.getJSONArray("subOrders");
                subOrderCount = jsonSubItems.length();
                List<Integer> subOrderItemList = new ArrayList<>();
                List<String> subOrderNameList = new ArrayList<>();
                for (int j = 0; j < subOrderCount; j++) {
                    int subMenuItemId = jsonSubItems.getInt(j);
                    MenuItem subMenuItem = getMenuItemById(subMenuItemId);
                    Product subProduct = subMenuItem.getProduct();
                    subOrderItemList.add(subProduct.getId());
                    subOrderNameList.add(subProduct.getName());
                }
                orderItem.setSubOrderItems(subOrderItemList);
                orderItem.setProductSubOrder(subOrderNameList);
            }
            if (subOrderCount == 0 && !objItem.isNull("productOptions")) {
                JSONArray jsonOptionItems = objItem.getJSONArray("productOptions");
                List<String> optList = new ArrayList<>();
                for (int j = 0; j < jsonOptionItems.length(); j++) {
                    String option = jsonOptionItems.getString(j);
                    optList.add(option);
                }
                orderItem.setProductOptionItems(optList);
            }
            if (!objItem.isNull("orderOption")) {
                orderItem.setOrderOptionItem(objItem.getString("orderOption"));
            }
            if (!objItem.isNull("orderExtraOption")) {
                orderItem.setOrderExtraOptionItem(objItem.getString("orderExtraOption"));
            }

            if (table.isTakeout()) {
                orderItem.setTaxTakeout();
            }
            order.addItem(orderItem);

        }
        try {
            boolean ok = false;
            if (jsonObj2.getInt("cmd_id") == 1110) {
                ok = registerOrder(order, settings.getBoolean("printTicketFromHandy"), false, true);
            } else {
                ok = registerOrder(order, settings.getBoolean("printTicketFromHandy"), true, true);
            }

            if (!ok) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
                jsonObj.put("result", -1);
                return jsonObj;
            }
        } catch (StockNotEnoughException ex) {
            ex.printStackTrace();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
            jsonObj.put("result", -500);
            jsonObj.put("name", ex.getMenuItem().getProduct().getName());
            jsonObj.put("quantity", ex.getQuantity());
            jsonObj.put("stock", ex.getStock());
            return jsonObj;
        } catch (Exception ex) {
            registerAuditingTableWithMessage(12, ex.getMessage());

        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

}
