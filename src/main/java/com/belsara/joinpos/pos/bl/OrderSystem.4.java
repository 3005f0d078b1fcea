package com.belsara.joinpos.pos.bl;
import android.util.Log;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class  OrderSystem {

    private static final String TAG = OrderSystem.class.getSimpleName();
    private final DatabaseHelper dbHelper;
    private final Settings settings;
    private final PrintManager2 printManager;

    private Staff loginStaff = null;

    private List<Order> errOrderList;

    private String serviceDate;

    private Date payment_now;


    public Receipt issueReceipt(Customer customer, int staffId, boolean simulation) {
        Log.d(TAG, "issueReceipt()");
        if (customer == null) {
            throw new RuntimeException("customer is null.");
        }
        if (!simulation && !customer.isFinished()) {
            throw new IllegalStateException("customer is not finished.");
        }

        // 伝票番号の決定
        String receiptNo = customer.makeReceiptNo();
        // A receipt number that already exists is retried once after reloading the customer. A
        // second clash returns null, and nothing has been written yet.
        if (searchReceipt(receiptNo) != null) {
            // 重複チェック。客情報を読み直してもう一度チェックする
            Log.d(TAG, "duplicate receiptNo=" + receiptNo);
            dbHelper.getCustomerDao().refresh(customer);
            receiptNo = customer.makeReceiptNo();
            if (searchReceipt(receiptNo) != null) {
                Log.d(TAG, "duplicate receiptNo=" + receiptNo);
                return null;
            }
        }

        Receipt receipt = new Receipt();
        receipt.setIssueDate(new Date());
        receipt.setReceiptNo(receiptNo);
        receipt.setServiceDate(serviceDate);
        receipt.setEntryTime(customer.getEntryTime());

        Table table = getTableMemory(customer.getTable().getId());
        receipt.setTableId(table.getId());
        receipt.setTableNo(table.getTableNo());

        Staff staff = getStaffById(staffId);
        receipt.setStaffId(staffId);
        receipt.setStaffName(staff.getName());
        receipt.setStaffNo(staff.getStaffNo());
        receipt.setCustomerId(customer.getId());

        receipt.setNumberOfMale(customer.getNumberOfMale());
        receipt.setAgesOfMale(customer.getAgesOfMale());
        receipt.setNumberOfFemale(customer.getNumberOfFemale());
        receipt.setAgesOfFemale(customer.getAgesOfFemale());
        receipt.setNumberOfChildren(customer.getNumberOfChildren());
        receipt.setExtraOption(customer.getExtraOption());
        receipt.setMembershipNo(customer.getMembershipNo());

        Payment payment = customer.getPayment();

        // 小計
        receipt.setSubtotal(payment.getSubtotal());

        // 預かり計
        receipt.setDepositSum(payment.getDepositSum());

        // サービス料
        if (payment.getExtraCharge1() > 0) {
            receipt.setServiceCharge(payment.getExtraCharge1());
            receipt.setServiceChargeName(payment.getExtraChargeName());
        }

        // 消費税
        receipt.setTaxId(payment.getTax().getId());
        receipt.setTaxCode(payment.getTax().getCode());
        receipt.setTaxType(payment.getTax().getTaxType());

        // 割引合計
        long discountSum = payment.getDiscountSum();
        receipt.setDiscount(payment.getDiscount());
        receipt.setDiscountType(payment.getDiscountType());
        receipt.setDiscountSum(discountSum);
        receipt.setFractionDiscountSum(payment.getFractionDiscountSum());

        // 軽減対象分の割引を按分する
        long kgDiscountSum = Math.round(discountSum * (payment.getKgSubtotal() * 1.0d / payment.getSubtotalExceptDeduction()));
        // Reduced-rate total is the kg subtotal plus its outer tax minus its apportioned discount.
        long kgTotal = payment.getKgSubtotal() + payment.getKgOuterTaxSum() - kgDiscountSum;
        receipt.setKgDiscountSum(kgDiscountSum);
        receipt.setKgTotal(kgTotal);

        // 軽減対象分で消費税計算
        if (payment.getInnerTaxSum() + payment.getKgInnerTaxSum() > 0) {
            // Inner tax is taken back out of tax-inclusive amounts, 8/108 for the reduced part and
            // 10/110 for the rest. Example: kgTotal 1080 gives 80, and a remaining total of 1100
            // gives 100, so inner tax is 180.
            long kgInnerTax = Math.round(kgTotal * 1.0d / 108 * 8);
            long allInnerTax = Math.round((payment.getTotalSum() - kgTotal) * 1.0d / 110 * 10);
            receipt.setKgInnerTax(kgInnerTax);
            receipt.setInnerTax(kgInnerTax + allInnerTax);
        } else {
            long otherOuterTax = payment.getOuterTaxSum();
            long kgOuterTax = payment.getKgOuterTaxSum();
            receipt.setKgOuterTax(kgOuterTax);
            receipt.setOuterTax(kgOuterTax + otherOuterTax);
        }

        // Deposit
        receipt.setCash(payment.getDeposit(DepositType.CASH));
        receipt.setCreditCard(payment.getDeposit(DepositType.CREDIT_CARD));
        receipt.setGiftCard(payment.getDeposit(DepositType.GIFT_CARD));
        receipt.setEmoney(payment.getDeposit(DepositType.E_MONEY));
        receipt.setCredit(payment.getCredit());

        receipt.setTotal(payment.getTotalSum());
        receipt.setDepositSum(payment.getDepositSum());
        receipt.setChange(payment.getChange());

        receipt.setCreditCardType(payment.getCreditCardType());
        receipt.setCreditCardTypeName(payment.getCreditCardTypeName());

        if (payment.getDiscountType() == DiscountType.COUPON) {
            receipt.setServiceCardType(payment.getCoupon().getCouponId());
            receipt.setServiceCardTypeName(payment.getCoupon().getName());

            if (settings.getBoolean("useMembership") && settings.getBoolean("usePointpay")) {
                if (payment.getCoupon().getCouponId() < 4) {
                    receipt.setPoint(payment.getCoupon().getAmount());
                }
            }
        } else {
            receipt.setServiceCardType(payment.getServiceCardType());
            receipt.setServiceCardTypeName(payment.getServiceCardTypeName());
        }
        receipt.setEmoneyType(payment.getEmoneyType());
        receipt.setEmoneyTypeName(payment.getEmoneyTypeName());
        receipt.setGiftcardType(payment.getGiftcardType());
        receipt.setGiftcardTypeName(payment.getGiftcardTypeName());
        receipt.setUrikakeType(payment.getUrikakeType());
        receipt.setUrikakeTypeName(payment.getUrikakeTypeName());
        receipt.setCreditCardPaymentAgentId(payment.getCreditCardPaymentTransactionId());
        receipt.setCreditCardPaymentTransactionId(payment.getCreditCardPaymentTransactionId());
        receipt.setCreditCardPaymentTransactionIdShort(payment.getCreditCardPaymentTransactionIdShort());
        if (settings.getBoolean("tableInfoCheck") == true) {
            receipt.setPrintManCount(false);
        } else {
            receipt.setPrintManCount(true);
        }
        // 明細の登録が終わるまでは送信済み扱いにしておく
        receipt.setUploaded(true);

        // In simulation mode nothing is persisted. The receipt is only built and returned, and it
        // may be issued for an unfinished customer.
        if (!simulation) {
            dbHelper.getReceiptDao().create(receipt);
        }

        // 明細の作成
        Collection<ReceiptDetail> details =
                new ArrayList<ReceiptDetail>();
        long deductionSumQ = 0;
        for (Order order : customer.getOrders()) {
            for (OrderItem oitem : order.getItems()) {
                ReceiptDetail receiptDetail = new ReceiptDetail(receipt);

                Product product = oitem.getProduct();
                // The product is reloaded from the database so that code and tab id reflect stored
                // values.
                dbHelper.getProductDao().refresh(product);
                receiptDetail.setProductId(product.getId());
                receiptDetail.setProductCode(product.getCode());
                String taxCode = String.valueOf(oitem.getTaxid());
                receiptDetail.setTaxCode(taxCode);
                receiptDetail.setTabId(product.getTabId());

                receiptDetail.setProductName(oitem.getName());
                receiptDetail.setUnitPrice(oitem.getUnitPrice());
                receiptDetail.setQuantity(oitem.getQuantity(payment_now));
                receiptDetail.setFreeMenuApplied(oitem.isFreeMenuApplied());
                receiptDetail.setServiceApplied(oitem.isServiceApplied());

                receiptDetail.setUnitPriceOriginal(oitem.getUnitPriceOriginal());
                if(oitem.getProduct().getEtcChar() == 2){
                    receiptDetail.setPrintZeroUnitPrice(true);
                }
                if(product.isDeductionFlag()){
                    deductionSumQ = deductionSumQ + oitem.getSum();
                    oitem.getQuantity();
                }

                details.add(receiptDetail);
                if (!simulation) {
                    dbHelper.getReceiptDetailDao().create(receiptDetail);
                }

                // サブ注文の処理
                if (oitem.hasSubOrder()) {
                    try {
                        JSONArray subOrderProductIdArray = oitem.getSubOrderItemsJson();
                        int idx = 0;
                        for (int i = 0; i < subOrderProductIdArray.length(); ++i) {
                            ReceiptDetail receiptDetailChild = new ReceiptDetail(receipt);
                            Product subProduct = getProductById(subOrderProductIdArray.getInt(i));
                            dbHelper.getProductDao().refresh(subProduct);
                            receiptDetailChild.setProductId(subProduct.getId());
                            receiptDetailChild.setProductCode(subProduct.getCode());
                            receiptDetailChild.setTaxCode(taxCode);
                            long subProductPrice = subProduct.getUnitPrice();
                            // Zero-priced sub-products are skipped unless etcChar is 2, in which
                            // case they print with a zero price. idx counts only printed children,
                            // so numbering stays 01, 02 and so on without gaps.
                            if (subProductPrice == 0 && subProduct.getEtcChar()!=2) {
                                continue;
                            } else if(subProductPrice == 0 && subProduct.getEtcChar()==2){
                                receiptDetailChild.setPrintZeroUnitPrice(true);
                            }
                            ++idx;
                            String formatStr = String.format(" %02d %s", idx, subProduct.getName());
                            receiptDetailChild.setProductName(formatStr);
                            receiptDetailChild.setUnitPrice(subProductPrice);
                            // Children take the parent item's quantity and tax code.
                            receiptDetailChild.setQuantity(oitem.getQuantity());
                            receiptDetailChild.setSubOrder();

                            details.add(receiptDetailChild);
                            if (!simulation) {
                                dbHelper.getReceiptDetailDao().create(receiptDetailChild);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        receipt.setDetails(details);
        receipt.setDeductionSum(deductionSumQ);

        // ポイント
        if (receipt.isMembership()) {
            int pointTargetUnit = settings.getInt("pointTargetUnit", 0);
            int pointEarningUnit = settings.getInt("pointEarningUnit", 0);
            // A zero unit setting disables point earning and avoids calling the calculator with
            // zero units.
            if (pointTargetUnit == 0 || pointEarningUnit == 0) {
                receipt.setEarningPoint(0);
            } else {
                long point = PointCalculator.calcPoint(receipt.getPointTargetSum(), pointTargetUnit, pointEarningUnit);
                receipt.setEarningPoint(point);
            }
            receipt.setEarningEtcPoint(customer.getBirthdayPoint());
            // Balance is the previous balance minus points used, plus points earned and the
            // birthday bonus.
            receipt.setPointBalance(customer.getPointBalance() - receipt.getPoint() + receipt.getEarningPoint() + customer.getBirthdayPoint());
        }

        // 訓練モード関係処理
        receipt.setUploaded(false);
        if (!simulation) {
            if (settings.getBoolean("trainningMode")) { // 訓練モードの時
                receipt.setUploaded(true);
                receipt.setDeleted(true);       // 訓練モードのときは削除済みにする
                receipt.setDelUploaded(true);
                receipt.setPointBalance(-1L);
            }
            // The second write saves the details-dependent fields set after the first create.
            dbHelper.getReceiptDao().update(receipt);
        }

        Log.d(TAG, "End receipt issue.");
        return receipt;
    }


    public void combineTable(Table combineDestTable, Table combineSourceTable, Staff staff, boolean printTableMoveTicket) {
        Customer srcCustomer = combineSourceTable.getCustomer();
        Customer combineDestCustomer = combineDestTable.getCustomer();
        // Copies the orders before reassigning them, because each setCustomer changes the source
        // customer's collection.
        List<Order> orderList = new ArrayList<Order>(combineSourceTable.getCustomer().getOrders());
        if (orderList.isEmpty()) {
            printTableMoveTicket = false;
        }
        for (Order order : orderList) {
            order.setCustomer(combineDestCustomer);
            dbHelper.getOrderDao().update(order);
        }

        // The destination's hasOrders is checked after the moved orders were reassigned to it. It
        // therefore reflects the merged state unless the customer's collection is not refreshed.
        if (combineDestCustomer.hasOrders()) {
            // 移動先に注文がある場合は人数を合算する
            int numberOfChildren = srcCustomer.getNumberOfChildren() + combineDestCustomer.getNumberOfChildren();
            int numberOfMale = srcCustomer.getNumberOfMale() + combineDestCustomer.getNumberOfMale();
            int numberOfFemale = srcCustomer.getNumberOfFemale() + combineDestCustomer.getNumberOfFemale();
            combineDestCustomer.setNumberOfChildren(numberOfChildren);
            combineDestCustomer.setNumberOfMale(numberOfMale);
            combineDestCustomer.setNumberOfFemale(numberOfFemale);
        } else {
            // 移動先に注文がない場合は制限時間と入場時刻を引き継ぐ
            combineDestCustomer.setLimitTime(srcCustomer.getLimitTime());
            combineDestCustomer.setEntryTime(srcCustomer.getEntryTime());
        }

        // The source customer is finished, and the source table is freed or set to cleaning state
        // 5 depending on the tableStatusCleaning setting.
        srcCustomer.finish();

        registerAuditing(combineSourceTable, 9);

        if (settings.getBoolean("tableStatusCleaning")) {
            combineSourceTable.setCurrentState(5);
        } else {
            combineSourceTable.setCurrentState(0);
        }
        combineSourceTable.setCustomer(null);
        combineSourceTable.resetQrcode();
        combineDestTable.resetQrcode();
        combineDestTable.setCustomer(combineDestCustomer);
        dbHelper.getCustomerDao().update(combineDestCustomer);
        dbHelper.getTableDao().update(combineSourceTable);
        dbHelper.getCustomerDao().update(srcCustomer);

        refresh(combineSourceTable);
        refresh(combineDestTable);
        // The in-memory table caches are refreshed only after the database writes.
        setTableMemory(combineSourceTable.getId());
        setTableMemory(combineDestTable.getId());

        if (printTableMoveTicket) {
            Date issueDate = new Date();
            printManager.printTableMoveTicket(makeTableMoveTicket(combineSourceTable, combineDestTable, true, staff, issueDate));
        }
    }

    // テーブルの取り消し
    public void cancelTable(Table table) {
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        Customer customer = table.getCustomer();
        // Order items are deleted only when the subtotal is positive. The customer row is deleted
        // afterward.
        if (customer.getSubtotalSum() > 0) {
            List<OrderItem> items = getOrderItemList(table);
            for (OrderItem item : items) {
                deleteOrderItem(item);
            }
        }
        registerAuditing(table, 3);
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);
        dbHelper.getCustomerDao().delete(customer);
        setTableMemory(table);
        notifyUiDataChanged();
    }

    // この席を空席にする
    public void finishTable(Table table) {
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        if (settings.getBoolean("tableStatusCleaning")) {
            table.setCurrentState(5);
        } else {
            table.setCurrentState(0);
        }
        dbHelper.getTableDao().update(table);
        setTableMemory(table.getId());
        notifyUiDataChanged();
    }

    // この席を空席にする
    public void finishCleaning(Table table) {
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);
        setTableMemory(table);
        notifyUiDataChanged();
    }

    // この席の伝票を新規作成する
    // 空席の場合は客情報も新規作成する
    public Order newOrder(Table table) {
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        Customer customer = table.isEmpty() ? newCustomer(table) : table.getCustomer();
        return new Order(customer);
    }

    // この客の伝票を新規作成する
    public Order newOrder(Customer customer) {
        if (customer == null) {
            throw new RuntimeException("customer is null.");
        }
        return new Order(customer);
    }

    // テーブル移動
    public void moveCustomer(Table srcTable, Table destTable, Staff staff, boolean printTableMoveTicket) {
        if (srcTable == null || destTable == null) {
            throw new RuntimeException("table is null.");
        }
        // Moving requires an occupied source and an empty destination. Use changeCustomer to swap
        // two occupied tables.
        if (srcTable.isEmpty() || !destTable.isEmpty()) {
            throw new IllegalStateException("table state is illegal.");
        }
        // A move with no orders prints no move ticket.
        List<Order> orders = new ArrayList<Order>(srcTable.getCustomer().getOrders());
        if (orders.isEmpty()) {
            printTableMoveTicket = false;
        }
        Customer customer = srcTable.getCustomer();
        destTable.setCustomer(customer);
        destTable.setCurrentState(srcTable.getCurrentState());
        destTable.setMasterTable(srcTable.getMasterTable());
        srcTable.setCustomer(null);
        srcTable.setCurrentState(0);
        customer.setTable(destTable);
        dbHelper.getCustomerDao().update(customer);
        srcTable.resetQrcode();
        destTable.resetQrcode();
        dbHelper.getTableDao().update(srcTable);
        dbHelper.getTableDao().update(destTable);

        refresh(srcTable);
        refresh(destTable);
        setTableMemory(srcTable.getId());
        setTableMemory(destTable.getId());

        if (printTableMoveTicket) {
            Date issueDate = new Date();
            printManager.printTableMoveTicket(makeTableMoveTicket(srcTable, destTable, false, staff, issueDate));
        }
    }

    // テーブル入れ替え
    public void changeCustomer(Table srcTable, Table dstTable, Staff staff, boolean printTableMoveTicket) {
        if (srcTable == null || dstTable == null) {
            throw new RuntimeException("table is null.");
        }

        Customer srcCustomer = srcTable.getCustomer();
        Customer dstCustomer = dstTable.getCustomer();
        // Both states, customers and master tables are read before any setter runs. Reading them
        // afterward would copy the values just overwritten.
        int srcTableState = srcTable.getCurrentState();
        int dstTableState = dstTable.getCurrentState();
        Table srcMasterTable = srcTable.getMasterTable();
        Table dstMasterTable = dstTable.getMasterTable();

        // ソースのデータをコピー
        dstTable.setCustomer(srcCustomer);
        dstTable.setCurrentState(srcTableState);
        dstTable.setMasterTable(srcMasterTable);
        // デスティネーションのデータをコピー
        srcTable.setCustomer(dstCustomer);
        srcTable.setCurrentState(dstTableState);
        srcTable.setMasterTable(dstMasterTable);
        srcTable.resetQrcode();
        dstTable.resetQrcode();
        srcCustomer.setTable(dstTable);
        dstCustomer.setTable(srcTable);
        dbHelper.getCustomerDao().update(srcCustomer);
        dbHelper.getCustomerDao().update(dstCustomer);
        dbHelper.getTableDao().update(srcTable);
        dbHelper.getTableDao().update(dstTable);
        // Master tables are refreshed here. These may be null for tables without one.
        refresh(srcMasterTable);
        refresh(dstMasterTable);
        setTableMemory(srcTable.getId());
        setTableMemory(dstTable.getId());
    }

    public void addOrder(Table table, MenuItem menuItem) {
        Order order = newOrder(table);
        order.setStaff(getLoginStaff());
        Product product = menuItem.getProduct();
        OrderItem oitem =
                new OrderItem(order, menuItem, product, product.getUnitPrice(), 1);
        order.addItem(oitem);
        registerOrderIgnoreStock(order);
    }

    public void addOrder(Customer customer, MenuItem menuItem) {
        Order order = newOrder(customer);
        order.setStaff(getLoginStaff());
        Product product = menuItem.getProduct();
        OrderItem oitem =
                new OrderItem(order, menuItem, product, product.getUnitPrice(), 1);
        order.addItem(oitem);
        registerOrderIgnoreStock(order);
    }


    /**
     * 在庫チェックをしない注文登録
     *
     * @param order
     */
    public void registerOrderIgnoreStock(Order order) {
        dbHelper.getOrderDao().create(order);
        for (OrderItem orderItem : order.getItems()) {
            dbHelper.getOrderItemDao().create(orderItem);
        }
        refresh(order.getCustomer());
    }

    // 注文登録
    public boolean registerOrder(Order aOrder, boolean printTickets, boolean allowHallSlic, boolean stockCheck) throws Exception {
        if (stockCheck) {
            // ストックチェック
            for (OrderItem orderItem : aOrder.getItems()) {
                checkStock(orderItem, stockCheck);
            }
        }
        // 最初の注文のとき時間制限をつける
        int tableLimitTime = settings.getInt("tableLimitTime", 0);
        // The limit is applied only to a customer's first order, checked before this order is
        // created.
        if (tableLimitTime > 0 && aOrder.getCustomer().getOrders().size() == 0) {
            setLimitTimeApplied(aOrder.getCustomer(), tableLimitTime);
        }

        // 注文登録
        int retCreate = dbHelper.getOrderDao().create(aOrder);
        // A create that does not affect exactly one row counts as failure. The order is queued in
        // errOrderList, audited with code 12, and false is returned.
        if (retCreate != 1) {
            // エラー時処理
            errOrderList.add(aOrder);
            registerAuditingTableWithMessage(12, "getOrderDao.create ERROR ");
            return false;
        } else {
            for (OrderItem orderItem : aOrder.getItems()) {
                retCreate = dbHelper.getOrderItemDao().create(orderItem);
                if (retCreate != 1) {
                    // アイテムが一つでも失敗した時
                    deleteOrder(aOrder);
                    errOrderList.add(aOrder);
                    registerAuditingTableWithMessage(12, "getOrderItemDao.create ERROR ");
                    return false;
                }
                // 在庫更新
                updateStock(orderItem, stockCheck);

                Product product = orderItem.getProduct();
                if (product == null) {
                    continue;
                }
                // フリーメニューの場合
                if (product.getEtcChar() == 1) {
                    // フリーフラグをONにする
                    setFreeMenuApplied(aOrder.getCustomer(), true);
                    // 時間制限(priorityに時間を入れる)
                    setLimitTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 3) {
                    // 時間制限(priorityに時間を入れる)
                    setLimitTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 4) {
                    // サービス延長 (priorityには延長時間が入る)
                    setAppendTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 5) {
                    // 単位時間料金の適用
                    setUnitTimeApplied(aOrder.getCustomer());
                }
            }
            Table hallSlicTable = setTableMemory(aOrder.getCustomer().getTable().getId());
            // Tickets and hall slips print only when allowed and regiType is not 4. Order tickets
            // also require printTickets.
            if (allowHallSlic && settings.getInt("regiType", 0) != 4) {
                if (printTickets) {
                    printManager.printOrderTickets(makeNewOrderTickets(aOrder));
                }
                // 配膳指示票の印刷・発行をする
                printManager.printHallSlics(makeHallSlics(aOrder), hallSlicTable.getGroupNo());
            }
            return true;
        }
    }

    // 監査ログの登録（商品指定タイプ）
    public void registerAuditing(OrderItem aItem, int aReasonCode, Staff aAuditingLoginStaff) {
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(aItem, aReasonCode, aAuditingLoginStaff, 1, null);
    }

    // 監査ログの登録（ログインスタッフで記録）
    public void registerAuditing(OrderItem aItem, int aReasonCode) {
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(aItem, aReasonCode, loginStaff, 2, null);
    }

    // 監査ログの登録（商品指定無しタイプ）
    public void registerAuditing(int aReasonCode, int aAuditKbn, int aPayCount) {
        if (!isMainRegi()) {
            return;
        }
        // aAuditKbnが0なら新規、それ以外なら削除
        int aAuditKbnItem;
        // Audit kbn 4 means new and 5 means delete. The quantity carries the payment count.
        if (aAuditKbn == 0) {
            aAuditKbnItem = 4;
        } else {
            aAuditKbnItem = 5;
        }

        OrderItem aItem = new OrderItem();
        aItem.setQuantity(aPayCount);
        registerAuditingTable(aItem, aReasonCode, loginStaff, aAuditKbnItem, null);
    }

    // 監査ログの登録（商品指定無しタイプ）テーブル監査
    public void registerAuditing(Table itable, int aAuditKbn) {
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(null, 0, loginStaff, aAuditKbn, itable);
    }

    // 監査ログの登録（商品指定無しタイプ）
    public void registerAuditing(int aReasonCode) {
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(null, aReasonCode, loginStaff, 6, null);
    }

    // 最終的に登録処理をするメソッド
    public void registerAuditingTable(OrderItem aItem, int aReasonCode, Staff aAuditingLoginStaff, int aAuditKbn, Table atable) {
        // Audits are written only on the main register, with order_server on, and outside training
        // mode.
        if (!isMainRegi()) {
            return;
        }
        //監査ログを取らない設定になっているかチェック
        if (settings.getBoolean("order_server") != true) {
            return;
        }
        // 訓練モード
        if (settings.getBoolean("trainningMode")) {
            return;
        }

        // For item audits, kbn 1 and 2, a zero quantity is not recorded.
        if (aAuditKbn < 3 && aItem != null) {
            // 商品の数量が0のときは記録しない
            if (aItem.getQuantity() == 0) {
                return;
            }
        }

        Auditing auditing = new Auditing(aItem, aReasonCode, aAuditingLoginStaff, aAuditKbn, atable);
        auditing.setServiceDate(serviceDate);
        dbHelper.getAuditingDao().create(auditing);
    }

    // 伝票番号付きの監査ログを登録するメソッド
    public void registerAuditingTableWithReceiptNo(String aReceiptNo) {
        if (!isMainRegi()) {
            return;
        }
        // 監査ログを取らない設定になっているかチェック
        if (!settings.getBoolean("order_server")) {
            return;
        }
        // 訓練モード
        if (settings.getBoolean("trainningMode")) {
            return;
        }

        // Reason code 10 marks audits that carry a receipt number.
        int aReasonCode = 10;
        Auditing auditing = new Auditing(this.loginStaff, aReasonCode, aReceiptNo);
        auditing.setServiceDate(serviceDate);
        dbHelper.getAuditingDao().create(auditing);
    }


}
