/*
 * Represents one line of an order as an ORMLite row in order_items and works out its prices, taxes
 * and quantities. A product whose getEtcChar() is 6 has its unit price stored negated, and one
 * with 5 is charged by elapsed time, its quantity growing with the minutes since the parent
 * order's orderTime. Option names, option ids and sub-order product ids are kept as JSON array
 * strings and parsed on each read. Price and tax methods combine the product's tax type and rate
 * with taxid, and the free-menu flag zeroes the price and tax results.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(tableName = "order_items")
public class OrderItem {

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * New rows start at NEW_ORDER. setStatus accepts any int, and the named status codes are the
     * constants declared further down.
     */
    @DatabaseField
    private int status = NEW_ORDER;

    @DatabaseField
    private long unitPrice;

    /**
     * Copied from the product's tax id in the constructor, then changed by setTaxChange and
     * setTaxTakeout. The name, price and tax-split methods branch on its value.
     */
    @DatabaseField
    private int taxid;

    /**
     * A JSON array of option names such as ["Large","Hot"], with null or empty meaning no options.
     * A stored "[]" still counts as having options.
     */
    @DatabaseField
    private String productOptionItems;

    @DatabaseField
    private String productOptionItemIds;

    @DatabaseField
    private String subOrderProductIds;

    @DatabaseField
    private String orderOptionItem;

    @DatabaseField
    private String orderExtraOptionItem;

    @DatabaseField
    private int quantity;

    @DatabaseField
    private int discountKbn;

    @DatabaseField
    private boolean freeMenuApplied;

    @DatabaseField
    private boolean printError;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private MenuItem menuItem;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Product product;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Order order;

    /**
     * Neither this flag nor customerNo is annotated, so both return to their defaults whenever the
     * item is loaded from the database.
     */
    private boolean rePrintable = false;
    private int customerNo = 0;

    /**
     * taxid is read from product.getTax(), so the product and its tax must be present. The price
     * follows the same sign rule as setUnitPrice.
     */
    public OrderItem(Order order, MenuItem menuItem, Product product,
            long unitPrice, int qty) {
        super();
        this.menuItem = menuItem;
        this.product = product;
        if (product.getEtcChar() == 6) {
            this.unitPrice = unitPrice * -1;  // <<<<< 割引商品は負数で格納
        } else {
            this.unitPrice = unitPrice;
        }
        this.quantity = qty;
        this.order = order;
        this.taxid = product.getTax().getId();
    }

    public OrderItem() {
        super(); // ORMLite needs a no-arg constructor
    }

    public boolean hasSubOrder() {
        return this.subOrderProductIds != null && !this.subOrderProductIds.isEmpty();
    }

    public boolean hasProductOption() {
        return this.productOptionItems != null && !this.productOptionItems.isEmpty();
    }

    /**
     * Only null counts as absent here, so an empty string still reports an order option, unlike
     * the other has-methods.
     */
    public boolean hasOrderOption() {
        return this.orderOptionItem != null;
    }

    public boolean hasOrderExtraOption() {
        return this.orderExtraOptionItem != null && !this.orderExtraOptionItem.isEmpty();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Adds a ※ prefix when taxid is above 2 and appends each option the product marks as a price
     * option. For example, Coffee with [Large, Hot], where only Large is a price option, gives
     * ※Coffee/Large for taxid 4.
     */
    public String getName() {
        String name = getProduct().getName();
        if (taxid > 2) {
            name = "※" + name;
        }
        for (String option : getProductOptionItems()) {
            if (getProduct().isPriceOption(option)) {
                name = name + "/" + option;
            }
        }
        return name;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * For time-charged items the value is recomputed against the current time on every call;
     * getQuantityForIO returns the stored count unchanged.
     */
    public int getQuantity() {
        if (isUnitTimeApplied()) {
            return getUnitTimeQty();
        }
        return quantity;
    }

    public int getQuantity(Date curDt) {
        if (isUnitTimeApplied()) {
            return getUnitTimeQty(curDt);
        }
        return quantity;
    }

    public int getQuantityForIO() {
        return this.quantity;
    }

    /**
     * A time-charged item with a negative price drops the first block: a stored quantity of 1 over
     * 3 blocks gives 3 - 1 = 2 times the price. Any other item is the stored quantity times
     * getUnitPrice, e.g. 2 x 500 = 1000.
     */
    public long getSum() {
        long sum;
        if (isUnitTimeApplied()) {
            int qty = getUnitTimeQty();
            if (getUnitPrice() < 0) {
                qty = qty - quantity;
            }
            sum = qty * getUnitPrice();
        } else {
            sum = quantity * getUnitPrice();
        }
        return sum;
    }

    /**
     * Uses the same quantity rule as getSum but multiplies by getUnitTax, which works from the
     * stored price rather than getUnitPrice.
     */
    public long getSumTax(boolean isTakeout) {
        long sum;
        if (isUnitTimeApplied()) {
            int qty = getUnitTimeQty();
            if (getUnitPrice() < 0) {
                qty = qty - quantity;
            }
            sum = qty * getUnitTax(isTakeout);
        } else {
            sum = quantity * getUnitTax(isTakeout);
        }
        return sum;
    }

    public void setQuantity(int i) {
        this.quantity = i;
    }

    public boolean isUnitTimeApplied() {
        return getProduct().getEtcChar() == 5;
    }

    public static final int NEW_ORDER = 10;
    public static final int COOKING = 20;
    public static final int COOKING_DONE = 30;
    public static final int DELIVERY_DONE = 40;
    public static final int KG_TAX = 8;
    public static final int HT_TAX = 10;

    public List<String> getProductOptionItems() {
        if (!hasProductOption()) {
            return new ArrayList<String>();
        }

        try {
            // Malformed JSON is printed and rethrown as an unchecked RuntimeException, so callers
            // such as getName and the duplicate check in Order fail instead of getting a partial
            // list.
            JSONArray jos = new JSONArray(productOptionItems);
            List<String> optionItems = new ArrayList<String>();
            for (int i = 0; i < jos.length(); i++) {
                optionItems.add(jos.getString(i));
            }
            return optionItems;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("json data (product option items) parse error.");
        }
    }

    public JSONArray getProductOptionItemsJson() {
        JSONArray jos = null;
        try {
            jos = new JSONArray(productOptionItems);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("json data (product option items) parse error.");
        }
        return jos;
    }

    public String getProductOptionItemsString() {
        return this.productOptionItems;
    }

    public String getProductOptionItemIdsString() {
        return this.productOptionItemIds;
    }

    public String getSubOrderProductIdsString() {
        return this.subOrderProductIds;
    }

    public JSONArray getProductOptionItemIdsJson() {
        JSONArray jos;
        try {
            jos = new JSONArray(productOptionItemIds);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("json data (product option items) parse error.");
        }
        return jos;
    }

    /**
     * Writes the ids into productOptionItems and replaces the stored option names there.
     * productOptionItemIds and subOrderProductIds are left as they were.
     */
    public void setProductSubOrder(List<String> pids) {
        JSONArray jos = new JSONArray();
        for (String id : pids) {
            jos.put(id);
        }
        productOptionItems = jos.toString();
    }

    /**
     * Options that start with '*' are dropped, and each option must be non-empty because its first
     * character is read. The counter advances only for kept options, so for [*note, Large] the
     * name Large is looked up in the product's first option group. Both JSON strings are rebuilt
     * together.
     */
    public void setProductOptionItems(List<String> optionItems) {
        JSONArray joIds = new JSONArray();
        JSONArray jos = new JSONArray();
        int i = 0;
        for (String option : optionItems) {
            if (option.charAt(0) == '*') { // '*' で始まる項目は含まない
                continue;
            }
            joIds.put(getProductOptionItemId(i, option));
            jos.put(option);
            i++;
        }
        productOptionItemIds = joIds.toString();
        productOptionItems = jos.toString();
    }

    /**
     * Stores the three JSON strings as given, without parsing or checking them.
     */
    public void setProductOptionItems(String options, String optionIds, String subOrderIds) {
        productOptionItems = options;
        productOptionItemIds = optionIds;
        subOrderProductIds = subOrderIds;
    }

    /**
     * Copies the product's options into a list so they can be indexed, then takes group iOption.
     * It returns the id of the group's first item whose name equals optionItem, or 0 when none
     * does. An index past the last group throws IndexOutOfBoundsException.
     */
    private int getProductOptionItemId(int iOption, String optionItem) {
        Option option = new ArrayList<ProductOption>(
                getProduct().getOptions()).get(iOption).getOption();
        for (OptionItem item : new ArrayList<OptionItem>(option.getItems())) {
            if (optionItem.equals(item.getName())) {
                return item.getId();
            }
        }
        return 0;
    }

    public void setSubOrderItems(List<Integer> pids) {
        JSONArray jos = new JSONArray();
        for (Integer pId : pids) {
            jos.put(pId);
        }
        subOrderProductIds = jos.toString();
    }

    public JSONArray getSubOrderItemsJson() {
        JSONArray jos = null;
        try {
            jos = new JSONArray(subOrderProductIds);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("json data (product option items) parse error.");
        }
        return jos;
    }

    public String getOrderOptionItem() {
        return orderOptionItem;
    }

    public void setOrderOptionItem(String orderOption) {
        this.orderOptionItem = orderOption;
    }

    public String getOrderExtraOptionItem() {
        return orderExtraOptionItem;
    }

    public void setOrderExtraOptionItem(String orderExtraOption) {
        this.orderExtraOptionItem = orderExtraOption;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isFreeMenuApplied() {
        return freeMenuApplied;
    }

    public void setFreeMenuApplied(boolean isfree) {
        this.freeMenuApplied = isfree;
    }

    public boolean isServiceApplied() {
        return discountKbn == 3;
    }

    /**
     * Also sets freeMenuApplied, so a serviced item prices at 0. setFreeMenuApplied alone leaves
     * discountKbn, and therefore isServiceApplied, unchanged.
     */
    public void setServiceApplied(boolean isApplied) {
        this.freeMenuApplied = isApplied;
        discountKbn = isApplied ? 3 : 0;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public long getUnitPriceOriginal() {
        return unitPrice;
    }

    /**
     * @return 税区分と税IDに応じて調整した単価。税区分が不明な場合は0、取得に失敗した場合は元の単価
     */
    public long getUnitPrice() {
        if (freeMenuApplied) {
            return 0;
        }

        long price = this.unitPrice;
        try {
            switch (product.getTax().getTaxType()) {
                case KG_INNER_TAX:
                    // Only taxid 1 raises a KG_INNER_TAX price and only taxid 4 lowers an
                    // INNER_TAX price, each by 2 percent. Outer-tax prices are returned as stored.
                    if (taxid == 1) {
                        // The adjustment is rounded, as in getUnitPriceWithTax: 1050
                        // becomes 1050 + 21 = 1071.
                        price = this.unitPrice + StrictMath.round(2 * this.unitPrice / 100.);
                    }
                    break;
                case INNER_TAX:
                    if (taxid == 4) {
                        price = this.unitPrice - StrictMath.round(2 * this.unitPrice / 100.);
                    }
                    break;
                case OUTER_TAX:
                case KG_OUTER_TAX:
                    break;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return this.unitPrice;
        }
        return price;
    }

    /**
     * @return 税区分ごとの{価格, 消費税額}を4組、計8要素で格納する
     */
    public long[] getUnitPriceWithTax() {
        // Each call fills exactly one {price, tax} pair, chosen by tax type and taxid, and fills
        // none for a free item or an unlisted tax type.
        long[] newOldTax = {0, 0, 0, 0, 0, 0, 0, 0};

        if (freeMenuApplied) {
            return newOldTax;
        }

        // Most branches use the product rate. The INNER_TAX taxid 4, KG_INNER_TAX taxid 1,
        // OUTER_TAX taxid 5 and KG_OUTER_TAX taxid 2 branches use fixed 8, 10, 8 and 10 percent
        // instead.
        int hotelTax = product.getTax().getRate();

        switch (product.getTax().getTaxType()) {
            case INNER_TAX:
                if (taxid == 4) {
                    // Here division is floating, so the result is rounded, as in getUnitPrice:
                    // 1050 becomes 1050 - 21 = 1029, tax (1029 / 108 * 8 + 0.5) = 76.
                    newOldTax[4] = this.unitPrice - StrictMath.round(2 * this.unitPrice / 100.);
                    newOldTax[5] = (long) (newOldTax[4] * 1.0 / 108 * 8 + 0.5);
                } else {
                    newOldTax[0] = this.unitPrice;
                    // Inner tax is taken out of a tax-inclusive price and rounded half up: 1080 at
                    // rate 8 gives 1080 / 108 x 8 = 80.
                    newOldTax[1] = (long) ((this.unitPrice * 1.0) / (100 + hotelTax) * (hotelTax) + 0.5);
                }
                break;
            case KG_INNER_TAX:
                if (taxid == 1) {
                    newOldTax[0] = this.unitPrice + StrictMath.round(2 * this.unitPrice / 100.);
                    newOldTax[1] = (long) (newOldTax[0] * 1.0 / 110 * 10 + 0.5);
                } else {
                    newOldTax[4] = this.unitPrice;
                    newOldTax[5] = (long) ((this.unitPrice * 1.0) / (100 + hotelTax) * (hotelTax) + 0.5);
                }
                break;
            case OUTER_TAX:
                if (taxid == 5) {
                    newOldTax[6] = this.unitPrice;
                    newOldTax[7] = (long) (((newOldTax[6] * 8) * 1.0) / 100 + 0.5);
                } else {
                    newOldTax[2] = this.unitPrice;
                    // Outer tax is added on top of the price: 1000 at rate 10 gives 1000 x 10 /
                    // 100 = 100.
                    newOldTax[3] = (long) ((newOldTax[2] * hotelTax * 1.0) / 100 + 0.5);
                }
                break;
            case KG_OUTER_TAX:
                if (taxid == 2) {
                    newOldTax[2] = this.unitPrice;
                    newOldTax[3] = (long) (((newOldTax[2] * 10) * 1.0) / 100 + 0.5);
                } else {
                    newOldTax[6] = this.unitPrice;
                    newOldTax[7] = (long) (newOldTax[6] * hotelTax * 1.0 / 100 + 0.5);
                }
                break;
            default:
                break;
        }
        return newOldTax;
    }

    /**
     * Scales every slot by the same quantity rule as getSum, so a quantity of 3 turns {1080, 80,
     * ...} into {3240, 240, ...}.
     */
    public long[] getSumWithTax() {
        long[] sum;
        sum = getUnitPriceWithTax();
        int qty = quantity;
        if (isUnitTimeApplied()) {
            qty = getUnitTimeQty();
            if (getUnitPrice() < 0) {
                qty = qty - quantity;
            }
        }
        for (int i = 0; i < 8; i++) {
            sum[i] *= qty;
        }
        return sum;
    }

    /**
     * Works from the stored price, not getUnitPrice, so taxid and tax type do not affect the
     * result.
     */
    public long getUnitTax(boolean isTakeout) {
        if (freeMenuApplied) {
            return 0;
        }

        int tax;
        if (isTakeout) {
            // Takeout tax is added on top, then adjusted so the total does not end in 99 or 01.
            // Price 90 at 10 percent gives 9, a total of 99, so it is raised to 10; price 910
            // gives 91, a total of 1001, so it is lowered to 90.
            tax = (int) (this.unitPrice * product.getTax().getRate() * 1.0 / 100 + 0.5);
            if ((tax + unitPrice) % 100 == 99) {
                tax++;
            }
            if ((tax + unitPrice) % 100 == 1 && unitPrice > 1) {
                tax--;
            }

        } else {
            // Otherwise the tax is taken out of an inclusive price: 1100 at 10 percent gives 1100
            // x 10 / 110 = 100.
            tax = (int) (this.unitPrice * product.getTax().getRate() * 1.0 / (100 + product.getTax().getRate()) + 0.5);
        }
        return tax;
    }

    public void setUnitPrice(long unitPrice) {
        if (product.getEtcChar() == 6) {
            this.unitPrice = unitPrice * -1;  // <<<<< 割引商品は負数で格納
        } else {
            this.unitPrice = unitPrice;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPrintError() {
        return printError;
    }

    public void setPrintError(boolean printError) {
        this.printError = printError;
    }

    /**
     * Blocks are the minutes since the order time divided by the product priority, plus 0.9 and
     * truncated, so a block counts once a tenth of it has passed. With priority 30, 35 minutes
     * give 1.17 + 0.9, which truncates to 2 blocks. Zero blocks still charge the stored quantity
     * once.
     */
    public int getUnitTimeQty() {
        int priority = getProduct().getPriority();
        Date curr = new Date();
        int mins = (int) ((curr.getTime() - getOrder().getOrderTime().getTime()) * 1.0 / (priority * 60 * 1000L) * 1.0 + .9);
        if (mins == 0) {
            return quantity;
        }
        return quantity * mins;
    }

    /**
     * Applies the same rule measured up to curDt instead of now, so repeated calls with one date
     * agree.
     */
    public int getUnitTimeQty(Date curDt) {
        int priority = getProduct().getPriority();
        int mins = (int) ((curDt.getTime() - getOrder().getOrderTime().getTime()) * 1.0 / (priority * 60 * 1000L) * 1.0 + .9);
        if (mins == 0) {
            return quantity;
        }
        return quantity * mins;
    }

    public void setReprintable(boolean value) {
        this.rePrintable = value;
    }

    public boolean isRePrintable() {
        return rePrintable;
    }

    public int getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(int customerNo) {
        this.customerNo = customerNo;
    }

    public int getTaxid() {
        return taxid;
    }

    public void setTaxid(int taxid) {
        this.taxid = taxid;
    }
    
    /**
     * Moves taxid between two ranges in steps of 3: 1 becomes 4 and 4 becomes 1. For values 1 to
     * 6, two calls restore the original.
     */
    public void setTaxChange(){
        if(this.taxid > 3 ){
            this.taxid = this.taxid - 3;
        }else{
            this.taxid = this.taxid + 3;
        }
    }
    
    /**
     * Only values below 4 move up by 3, so 2 becomes 5 and later calls leave it at 5.
     */
    public void setTaxTakeout(){
        if(this.taxid < 4 ){
            this.taxid = this.taxid + 3;
        }
    }    
}
