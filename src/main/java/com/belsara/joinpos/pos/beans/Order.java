/*
 * Models a stored sales order that owns a collection of OrderItem rows and computes totals from
 * them. ORMLite maps the annotated fields to the orders table and loads the items eagerly through
 * the foreign collection, while rePrintable is kept only in memory. Items enter through addItem,
 * or through addItemNotDuplicated, which folds a new item into an existing one with the same
 * product id, unit price and option list. Every total loops over the items and leaves the per-item
 * arithmetic to OrderItem, so results for time-charged items change with the current time.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "orders")
public class Order {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private Date orderTime;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Customer customer;

    /**
     * ORMLite fills this through eager loading when it reads the order. The initializer gives a
     * new order an empty list, but setItems can still replace it with null, which is why the add
     * methods check for null.
     */
    @ForeignCollectionField(columnName = "items", eager = true)
    private Collection<OrderItem> items = new ArrayList<OrderItem>();

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Staff staff;

    @DatabaseField
    private boolean printError;

    @DatabaseField
    private boolean hallPrintError;

    /**
     * Not annotated, so it is never stored and is false on every order loaded from the database.
     */
    private boolean rePrintable = false;

    /**
     * Records the creation time, which OrderItem uses as the start when it measures elapsed time
     * for time-charged items.
     */
    public Order(Customer customer) {
        super();
        this.customer = customer;
        this.orderTime = new Date();
    }

    public Order() {
        super(); // ORMLite needs a no-arg constructor
    }

    public void addItem(OrderItem orderItem) {
        if (this.items == null) {
            this.items = new ArrayList<OrderItem>();
        }

        items.add(orderItem);
    }

    /**
     * A merge adds the new item's quantity to the match, e.g. an existing 2 plus a new 1 gives 3,
     * and leaves the new item out of the collection. The match is the first one found in iteration
     * order.
     */
    public void addItemNotDuplicated(OrderItem orderItem) {
        if (this.items == null) {
            this.items = new ArrayList<OrderItem>();
        }

        OrderItem dupItem = getDuplicatedItem(orderItem);
        if (dupItem != null) {
            int newQty = dupItem.getQuantity() + orderItem.getQuantity();
            dupItem.setQuantity(newQty);
        } else {
            items.add(orderItem);
        }
    }

    private OrderItem getDuplicatedItem(OrderItem item) {
        for (OrderItem oItem : items) {
            if (isSameOrderItem(oItem, item)) {
                return oItem;
            }
        }
        return null;
    }

    /**
     * Two items match only when their product ids, their adjusted prices from getUnitPrice and
     * their option lists all agree, so the same product at a different price stays a separate
     * line.
     */
    private boolean isSameOrderItem(OrderItem item1, OrderItem item2) {
        return item1.getProduct().getId() == item2.getProduct().getId()
                && item1.getUnitPrice() == item2.getUnitPrice()
                && isSameProductOptions(item1, item2);
    }

    /**
     * Options are compared position by position, so [Large, Hot] and [Hot, Large] differ. Two
     * items without options match, and an item with options never matches one without.
     */
    private boolean isSameProductOptions(OrderItem item1, OrderItem item2) {
        if (item1 == null || item2 == null) {
            return false;
        }

        if (!item1.hasProductOption() && !item2.hasProductOption()) {
            return true;
        } else if (item1.hasProductOption() && item2.hasProductOption()) {
            List<String> options1 = item1.getProductOptionItems();
            List<String> options2 = item2.getProductOptionItems();
            if (options1.size() != options2.size()) {
                return false;
            }
            for (int i = 0; i < options1.size(); i++) {
                if (!options1.get(i).equals(options2.get(i))) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sums OrderItem.getQuantity, which for time-charged items depends on the current time. Like
     * the other totals, it expects items to be non-null.
     */
    public int getQuantity() {
        int totalQty = 0;
        for (OrderItem item : items) {
            totalQty += item.getQuantity();
        }
        return totalQty;
    }

    public long getSum() {
        long totalSum = 0;
        for (OrderItem item : items) {
            totalSum += item.getSum();
        }
        return totalSum;
    }

    /**
     * Only items whose product type equals taxType count here; the overload below takes every
     * item.
     */
    public long getSumTax(int taxType, boolean isTakeout) {
        long totalTax = 0;
        for (OrderItem item : items) {
            if (item.getProduct().getType() == taxType) {
                totalTax += item.getSumTax(isTakeout);
            }
        }
        return totalTax;
    }

    public long getSumTax(boolean isTakeout) {
        long totalTax = 0;
        for (OrderItem item : items) {
            totalTax += item.getSumTax(isTakeout);
        }
        return totalTax;
    }

    /**
     * Picks items whose product getEtcChar() is 7. getSum keeps the sign, so a negative-price item
     * lowers this total.
     */
    public long getServiceSum() {
        long totalSum = 0;
        for (OrderItem item : items) {
            if (item.getProduct().getEtcChar() == 7) {
                totalSum += item.getSum();
            }
        }
        return totalSum;
    }

    /**
     *
     * @param taxType 0: all items, 4: items with the deduction flag, otherwise: items whose
     * product type equals taxType
     * @return 各品目の getSumWithTax() を要素ごとに合計した8要素の配列
     */
    public long[] getSumWithTax(int taxType) {
        // The slots follow OrderItem.getUnitPriceWithTax, four {price, tax} pairs. Each item's
        // array is added slot by slot: {1080, 80, 0, ...} plus {540, 40, 0, ...} gives {1620, 120,
        // 0, ...}.
        long[] total = {0, 0, 0, 0, 0, 0, 0, 0};

        long[] sum = null;
        if (taxType == 0) {
            for (OrderItem item : items) {
                sum = item.getSumWithTax();
                for (int i = 0; i < 8; i++) {
                    total[i] += sum[i];
                }
            }
        } else if (taxType == 4) {
            // deduction
            for (OrderItem item : items) {
                // This branch filters on the product's deduction flag rather than its type, so a
                // taxType of 4 is never compared with product types.
                if (item.getProduct().isDeductionFlag()) {
                    sum = item.getSumWithTax();
                    for (int i = 0; i < 8; i++) {
                        total[i] += sum[i];
                    }
                }
            }
        } else {
            for (OrderItem item : items) {
                if (item.getProduct().getType() == taxType) {
                    sum = item.getSumWithTax();
                    for (int i = 0; i < 8; i++) {
                        total[i] += sum[i];
                    }
                }
            }
        }
        return total;
    }

    /**
     * Unlike the totals, this handles a null collection left by setItems(null).
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Collection<OrderItem> getItems() {
        return items;
    }

    public void setItems(Collection<OrderItem> items) {
        this.items = items;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void setReprintable(boolean value) {
        this.rePrintable = value;
    }

    public boolean isRePrintable() {
        return rePrintable;
    }
}
