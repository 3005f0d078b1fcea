package com.belsara.joinpos.pos.bl;

import android.content.Context;
import android.util.Log;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.CourseProduct;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.HallSlic;
import com.belsara.joinpos.pos.beans.HallSlicItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.OrderTicket;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableMoveTicket;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.utils.NF;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrderSystem {

    private static final String TAG;

    /**
     * Records an audit entry only on the main register with "order_server" on and "trainningMode"
     * off; otherwise the call does nothing.
     */
    public void registerAuditingTableWithMessage(int code, String message) {
        if (!isMainRegi()) return;
        if (!settings.getBoolean("order_server")) return;
        if (settings.getBoolean("trainningMode")) return;

        Auditing audit = new Auditing(loginStaff, code, message);
        audit.setServiceDate(this.serviceDate);
        dbHelper.getAuditingDao().create(audit);
    }

    private int printHallMenu;
    private Staff loginStaff = null;
    private String serviceDate;

    private final Context context;
    private final DatabaseHelper dbHelper;
    private final Settings settings;

    /**
     * Looks up the stock row for the item's menu item. Returns null when no stock is registered,
     * so unmanaged items are never blocked. With check true, throws if the order quantity exceeds
     * stock on hand.
     */
    private Stock checkStock(OrderItem order, boolean check) throws StockNotEnoughException {

        Log.d(TAG, "checkStock()");
        //在庫があるかチェック
        Stock stock = getStockByMenuItemId(order.getMenuItem().getId());
        if (stock == null) {
            Log.d(TAG, "stock not registered.");
            // An item with no stock row counts as unlimited, not as out of stock.
            return null; //在庫未登録は在庫なしと見なさない
        }

        Log.d(TAG, "stock ==> " + stock.getQuantity());
        Log.d(TAG, "order ==> " + order.getQuantity());

        // With check false the order always passes, even when stock is short.
        if (check && stock.getQuantity() < order.getQuantity()) {
            throw new StockNotEnoughException(order.getMenuItem(), order.getQuantity(), stock.getQuantity());
        }

        return stock;
    }

    /**
     * Subtracts the ordered quantity from stock. Items without a stock row are left alone.
     */
    private void updateStock(OrderItem order, boolean check) throws StockNotEnoughException {

        Stock stock = checkStock(order, check);
        if (stock == null) return;

        Log.d(TAG, "stock updating...");
        //在庫更新
        if (stock.getQuantity() < order.getQuantity()) {
            stock.setQuantity(0);
        } else {
            stock.setQuantity(stock.getQuantity() - order.getQuantity());
        }

        dbHelper.getStockDao().update(stock);
    }

    /**
     * Applies a minus order's quantity to stock. Unlike updateStock there is no shortage check and
     * no floor at 0, so the sign of quantity alone decides whether stock falls or rises.
     */
    private void updateStockForMinusOrder(OrderItem minusOrderItem, int quantity) throws StockNotEnoughException {
        Stock stock = getStockByMenuItemId(minusOrderItem.getMenuItem().getId());
        if (stock == null) return;

        //在庫更新
        stock.setQuantity(stock.getQuantity() - quantity);

        dbHelper.getStockDao().update(stock);
    }

    public void setFreeMenuApplied(Table table, boolean isFreeMenuApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        // The QR resend runs before the customer is changed, and its returned table replaces the
        // caller's.
        if(table.isSetQRcode())	table = setQRcodeResend(table);

        Customer customer = table.getCustomer();
        customer.setFreeMenuApplied(isFreeMenuApplied);
        dbHelper.getCustomerDao().update(customer);

        // Reloads the in-memory table so later reads see the updated customer.
        table = setTableMemory(table.getId());

        notifyUiDataChanged();
    }

    public void setFreeMenuApplied(Table table, boolean isFreeMenuApplied, List<Integer> exceptTabIds, int freetime) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");
        if(table.isSetQRcode())	table =   setQRcodeResend(table);
        Customer customer = table.getCustomer();

        customer.setFreeMenuApplied(isFreeMenuApplied);
        customer.setExceptTabIdList(exceptTabIds);
        customer.setLimitTimeApplied(freetime);
        dbHelper.getCustomerDao().update(customer);
        notifyUiDataChanged();
    }
    public void setFreeMenuApplied(Customer customer, boolean isFreeMenuApplied) {
        Table table = customer.getTable();
        if(table.isSetQRcode())	table =   setQRcodeResend(table);
        customer.setFreeMenuApplied(isFreeMenuApplied);
        dbHelper.getCustomerDao().update(customer);
    }
    /**
     * Requires a non-null, occupied table, as the setters do.
     */
    public List<Integer> getExceptTabIds(Table table) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        return table.getCustomer().getExceptTabIdList();
    }
    
    public void setCourseApplied(Table table, boolean isCourseApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        Customer customer = table.getCustomer();
        customer.setCourseApplied(isCourseApplied);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setSelfModeApplied(Table table, boolean isSelfModeApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        Customer customer = table.getCustomer();
        customer.setSelfModeApplied(isSelfModeApplied);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setLastOrderFinished(Table table, boolean isFinished)
    {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        if(table.isSetQRcode())	setQRcodeResend(table);
        Customer customer = table.getCustomer();
        customer.setLastOrderFinished(isFinished);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setTimeLimitAsign(Table table, int hours, int minutes) {
        Customer customer = table.getCustomer();
        customer.setLimitTimeApplied(hours, minutes);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setTimeLimitClear(Table table) {
        Customer customer = table.getCustomer();
        customer.clearLimitTime();
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setUnitTimeApplied(Customer customer) {
        customer.setUnitTimeApplied();
        dbHelper.getCustomerDao().update(customer);
    }
    public void setLimitTimeApplied(Customer customer, int limitTime) {
        customer.setLimitTimeApplied(limitTime);
        dbHelper.getCustomerDao().update(customer);
    }
    public void setAppendTimeApplied(Customer customer, int appendTime) {
        customer.setAppendTimeApplied(appendTime);
        dbHelper.getCustomerDao().update(customer);
    }

    public List<String> getReceiptMessages() {
        return settings.getStringList("receiptMessages");
    }

    public List<String> getReceiptTailMessages() {
        return settings.getStringList("receiptTailMessages");
    }

    public String getFormalReceiptMessages() {
        return settings.getString("receiptFormalMessages", "食事代として");
    }

    /*
     * 伝票用の文字列を生成
     *
     */
    private List<HallSlic> makeHallSlics(Order order) {

        List<HallSlic> slics = new ArrayList<HallSlic>();

        Table table = getTableMemory(order.getCustomer().getTable().getId());
        Customer customer = table.getCustomer();

        String tableNo = table.getTableNo();

        //ここで生成
        String code = customer.makeReceiptNo();
        // The suffix is the customer's order count passed to NF.zp with width 3, so a customer's
        // fifth order is numbered from "5".
        String orderNo = code + "-" + NF.zp(customer.getOrders().size(), 3);
        String firstOrder = context.getResources().getString(R.string.hall_new);
        // A reprint label wins over the append label. Append is used when the customer already has
        // more than one order.
        if (order.isRePrintable()) {
            firstOrder = context.getResources().getString(R.string.hall_re);
        } else {

            if (customer.getOrders().size() > 1) {
                int regiType = settings.getInt("regiType", 0);
                firstOrder = context.getResources().getString(R.string.hall_append);
            }
        }

        String staffName = order.getStaff() == null ? "" : order.getStaff().getName();
        String numberOfPeople = NF.fn(customer.getNumberOfPeople());

        //ここで生成
        String orderDate = NF.fr2(order.getOrderTime());
        String orderTime = NF.ft(order.getOrderTime());
        String endTime = "";
        // With a time limit set, the slip shows the end time, and the time field holds the
        // customer's entry time instead of the order time.
        if(customer.getLimitTime()!=null && customer.getLimitTime().getTime()>0) {
            endTime = NF.ft(customer.getLimitTime());

            orderTime = NF.ft(customer.getEntryTime());
        }
        List<OrderItem> items = new ArrayList<OrderItem>(order.getItems());
        // Items print in ascending product priority. Collections.sort is stable, so items with
        // equal priority keep their order.
        Collections.sort(items, new Comparator<OrderItem>(){
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                //優先順位を判定時に反映させる
                int ret = 0;
                if (o1.getProduct().getPriority() == o2.getProduct().getPriority())  ret = 0;
                else
                if (o1.getProduct().getPriority() < o2.getProduct().getPriority())  ret = -1;
                else ret = 1;
                return ret;
            }
        });

        HallSlic slic = new HallSlic();
        int cnt = 0;
        int page = 0;
        // Page count for 10 items per slip, e.g. 23 items give (22 / 10) + 1 = 3 pages. It counts
        // all items, including any the printHallMenu filter later skips.
        int max = (items.size()-1) / 10 + 1;
        for (final OrderItem orderItem : items) {

            // When printHallMenu is positive, only products of that type go on the hall slip.
            if((printHallMenu > 0) && (orderItem.getProduct().getType() !=  printHallMenu)) continue;

            String name = orderItem.getProduct().getName();
            String option =  orderItem.getProductOptionItemsString();

            HallSlicItem sitem = new HallSlicItem(name, orderItem.getQuantity(), orderItem.getSum(), option);
            // 10 items per slip
            if (cnt % 10 == 0) {
                slic = new HallSlic();
                slics.add(slic);
                page++;
            }

            cnt++;

            slic.setOrderId(orderItem.getOrder().getId());
            slic.setOrderNo(orderNo);
            slic.setFirstOrder(firstOrder);
            slic.setTableNo(tableNo);
            slic.setOrderDate(orderDate);
            slic.setOrderTime(orderTime);
            if (orderItem.hasProductOption()) {
                String option2 = "";
                for (String opt : orderItem.getProductOptionItems()) {
                    option2 += opt + "   ";
                }
            }

            // With "tableInfoCheck" on, the people count is left blank on the slip.
            if (settings.getBoolean("tableInfoCheck")) {
                //人数を印字しない場合は「空」を入れておく
                slic.setNumberOfPeople("");
            } else {
                //人数を印字する場合は、人数をここで置く
                slic.setNumberOfPeople(numberOfPeople);
            }
            slic.setEndTime(endTime);
            slic.setStaffName(staffName);

            slic.addItem(sitem);

            // Subtotal and total are printed only on the page numbered max. Other pages get empty
            // strings.
            if (page == max) {
                slic.setSubtotal(String.valueOf(order.getSum()));
                int satotal;
                // With outer tax, the customer's tax is added to the customer subtotal. Otherwise
                // the subtotal is taken as the total.
                if (getShopTax().getTaxType() == TaxType.OUTER_TAX) {
                    satotal = customer.getSubtotalSum() + customer.getSumTax(true);

                } else {
                    satotal = customer.getSubtotalSum();
                }
                //ここで生成
                String total = NF.fc(satotal);
                slic.setTotal(total);
            } else {
                slic.setSubtotal("");
                slic.setTotal("");
            }
            slic.setPage(page + " / " + max);
        }
        // Returns null, not an empty list, when no item was placed on any slip.
        if(cnt > 0) return slics;
        else return null;
    }

    /*
     * 厨房用の文字列を生成
     *
     */
    private List<OrderTicket> makeNewOrderTickets(Order order) {

        List<OrderTicket> tickets = new ArrayList<OrderTicket>();

        Table table = getTableMemory(order.getCustomer().getTable().getId());
        String tableNo = table.getTableNo();
        int regiType = settings.getInt("regiType", 0);
        // For regiType 4 the ticket shows the customer id instead of the table number, prefixed
        // with "B" when "regiNumber" is positive.
        if (regiType == 4) {
            tableNo = String.valueOf(table.getCustomer().getId());
            if (settings.getInt("regiNumber", 0) > 0) {
                tableNo = "B" + tableNo;
            }
        }

        String groupNo = table.getGroupNo();

        String firstOrder = context.getResources().getString(R.string.ticket_new);
        // Same label rule as the hall slip: reprint first, then append when the customer has more
        // than one order.
        if (order.isRePrintable()) {
            firstOrder = context.getResources().getString(R.string.ticket_re);
        } else {
            if (order.getCustomer().getOrders().size() > 1) {
                firstOrder = context.getResources().getString(R.string.ticket_append);
            }
        }

        String staffName = order.getStaff() == null ? "" : order.getStaff().getName();
        String numberOfPeople = NF.fn(table.getCustomer().getNumberOfPeople());
        String orderTime = NF.ft(order.getOrderTime());

        List<OrderItem> items = new ArrayList<OrderItem>(order.getItems());
        Collections.sort(items, new Comparator<OrderItem>(){
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                //優先順位を判定時に反映させる
                int ret = 0;
                if (o1.getProduct().getPriority() == o2.getProduct().getPriority())  ret = 0;
                else
                if (o1.getProduct().getPriority() < o2.getProduct().getPriority())  ret = -1;
                else ret = 1;
                return ret;
            }
        });

        for (final OrderItem item : items) {

            Product product = item.getProduct();
            String productName = item.getName();
            String quantity = NF.fn(item.getQuantity());

            Printer printer1 = product.getPrinter();
            //プリンタ２
            Printer printer2 = getPrinterBydCode(String.valueOf(product.getPrinterId2()));

            //どっちのプリンタもなければ、厨房印刷には含まれない
            if ((printer1 == null) && (printer2 == null)) continue;

            //プリンタ１
            OrderTicket ticket = new OrderTicket(item);
            ticket.setTableNo(tableNo);
            ticket.setNumberOfPeople(numberOfPeople);
            ticket.setFirstOrder(firstOrder);
            ticket.setStaffName(staffName);
            ticket.setOrderTime(orderTime);
            String ProductName = productName ;
            // With "kitchenLang" on, the kitchen name replaces the display name. The result is
            // also used as the course name on sub-tickets.
            if (settings.getBoolean("kitchenLang"))
                ProductName = product.getKitchenName();
            ticket.setProductName(ProductName);
            ticket.setQuantity(quantity);
            ticket.setTargetPrinter(printer1);
            ticket.setTargetPrinter2(printer2);
            ticket.setFreeMenuApplied(item.isFreeMenuApplied());
            ticket.setProductOptions(item.getProductOptionItems());
            ticket.setOrderOption(item.getOrderOptionItem());
            ticket.setOrderExtraOption(item.getOrderExtraOptionItem());
            ticket.setGroupNo(groupNo);
            tickets.add(ticket);

            //コースならば、そのコースメニューにて厨房プリンターが指定されているかどう

            if (product.isCourse()) {
                // Refreshes are needed so the course, its sub-products and their printers are
                // loaded before use.
                dbHelper.getProductDao().refresh(product);
                for (CourseProduct courseProduct : product.getCourse().getItems()) {

                    Product productSub = courseProduct.getProduct();
                    dbHelper.getProductDao().refresh(productSub);
                    printer1 = productSub.getPrinter();
                    // The second printer is taken from the parent course product, not from the
                    // sub-product.
                    printer2 = getPrinterBydCode(String.valueOf(product.getPrinterId2()));

                    //内部に含まれるcourseProductのプリンタの参照は
                    dbHelper.getPrinterDao().refresh(printer1);

                    ticket = new OrderTicket(item);
                    ticket.setTableNo(tableNo);
                    ticket.setNumberOfPeople(numberOfPeople);
                    ticket.setFirstOrder(firstOrder);
                    ticket.setStaffName(staffName);
                    ticket.setOrderTime(orderTime);
                    if (settings.getBoolean("kitchenLang"))
                        ticket.setProductName(productSub.getKitchenName());
                    else
                        ticket.setProductName(productSub.getName());
                    ticket.setQuantity(quantity);
                    ticket.setTargetPrinter(printer1);
                    ticket.setTargetPrinter2(printer2);
                    ticket.setFreeMenuApplied(item.isFreeMenuApplied());
                    ticket.setGroupNo(groupNo);

                    ticket.setCourse(ProductName);
                    ticket.setDeliveryTime(getDeliveryTime(
                            order.getOrderTime(),
                            courseProduct.getDeliveryInterval()));
                    tickets.add(ticket);
                }
            }
        }

        return tickets;
    }

    /**
     * Builds a single kitchen ticket for one existing item. The time is now, and the staff name is
     * the op passed in.
     */
    private List<OrderTicket> makeUpdateOrderTickets(OrderItem order, int cancelNum2, String op) {

        final Order currentOrder = order.getOrder();

        List<OrderTicket> tickets = new ArrayList<OrderTicket>();

        Table table = getTableMemory(currentOrder.getCustomer().getTable().getId());
        String tableNo = table.getTableNo();
        int regiType = settings.getInt("regiType", 0);
        if (regiType == 4) {
            tableNo = String.valueOf(table.getCustomer().getId());
        }

        String groupNo = table.getGroupNo();

        String numberOfPeople = NF.fn(currentOrder.getCustomer().getNumberOfPeople());
        String orderTime = NF.ft(new Date());
        String productName = order.getProduct().getName();

        String quantity ="";
        String firstOrder = "";
        // cancelNum2 of 0 reprints the full item quantity under a reprint label. Any other value
        // prints that count under the append label.
        if(cancelNum2==0){
            quantity = NF.fn(order.getQuantity());
            firstOrder = "[ 再";
        }
        else {
            quantity = NF.fn(cancelNum2);
            firstOrder = context.getResources().getString(R.string.ticket_append);
        }

        Printer printer1 = order.getProduct().getPrinter();
        //プリンタ２
        Printer printer2 = getPrinterBydCode(String.valueOf(order.getProduct().getPrinterId2()));

        //プリンタ１
        OrderTicket ticket = new OrderTicket(order);
        ticket.setTableNo(tableNo);
        ticket.setNumberOfPeople(numberOfPeople);
        ticket.setFirstOrder(firstOrder);
        ticket.setStaffName(op);
        ticket.setOrderTime(orderTime);
        if (settings.getBoolean("kitchenLang"))
            ticket.setProductName(order.getProduct().getKitchenName());
        else
            ticket.setProductName(productName);
        ticket.setQuantity(quantity);
        ticket.setTargetPrinter(printer1);
        ticket.setTargetPrinter2(printer2);
        ticket.setFreeMenuApplied(order.isFreeMenuApplied());
        ticket.setProductOptions(order.getProductOptionItems());
        ticket.setOrderOption(order.getOrderOptionItem());
        ticket.setOrderExtraOption(order.getOrderExtraOptionItem());
        ticket.setGroupNo(groupNo);
        tickets.add(ticket);

        return tickets;
    }

    /**
     * A null staff gives an empty staff name on the move ticket.
     */
    private TableMoveTicket makeTableMoveTicket(Table srcTable, Table dstTable, boolean isCombine, Staff staff, Date date) {

        TableMoveTicket ticket = new TableMoveTicket();
        String staffName = staff == null ? "" : staff.getName();
        String time = NF.ft(date);

        ticket.setSrcTableNo(srcTable.getTableNo());
        ticket.setDstTableNo(dstTable.getTableNo());
        ticket.setCombine(isCombine);
        ticket.setStaffName(staffName);
        ticket.setTime(time);

        return ticket;
    }


    /**
     * Wipes the service data. Each table's sqlite_sequence row is removed as well, so
     * AUTOINCREMENT ids start again from 1.
     */
    public void clearServiceTables() {

        //既存データを消去

        dbHelper.getCashInventoryDao().updateRaw(
                "delete from cash_inventory");
        dbHelper.getCashInventoryDao().updateRaw(
                "delete from sqlite_sequence where name='cash_inventory';");

        dbHelper.getCustomerDao().updateRaw(
                "delete from customers");
        dbHelper.getCustomerDao().updateRaw(
                "delete from sqlite_sequence where name='customers';");

        dbHelper.getOrderItemDao().updateRaw(
                "delete from order_items");
        dbHelper.getOrderItemDao().updateRaw(
                "delete from sqlite_sequence where name='order_items';");

        dbHelper.getOrderDao().updateRaw(
                "delete from orders");
        dbHelper.getOrderDao().updateRaw(
                "delete from sqlite_sequence where name='orders';");

        dbHelper.getPaymentDao().updateRaw(
                "delete from payments");
        dbHelper.getPaymentDao().updateRaw(
                "delete from sqlite_sequence where name='payments';");

        //通信
        if(isClientSeverMainRegi()) {
            dbHelper.getCmdHistoryDao().updateRaw(
                    "delete from cmd_histories");
            dbHelper.getCmdHistoryDao().updateRaw(
                    "delete from sqlite_sequence where name='cmd_histories';");


            //すべてのサブレジを同期状態にする(コマンド未実行状態に)
            List<SubRegi> subRegis =  getSubRegiList();
            for(SubRegi s : subRegis){
                s.setSync(true);
                s.setLastDoneRID(0);
                updateSubRegiInfo(s);
            }
        }

        //在庫数の消去を行う
        if(settings.getBoolean("stockClear")){
            dbHelper.getStockDao().updateRaw(
                    "delete from stocks");
            dbHelper.getStockDao().updateRaw(
                    "delete from sqlite_sequence where name='stocks';");
        } else {

            List<Stock> stockList =  getStockList();
            for(Stock stock: stockList) {
                stock.resetQuantity();
                dbHelper.getStockDao().update(stock);
            }
        }

    }

}
