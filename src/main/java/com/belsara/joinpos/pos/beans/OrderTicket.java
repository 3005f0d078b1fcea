/*
 * Collects the display strings and target printers for one printed ticket of an OrderItem,
 * together with its print state. The constructor binds the item, which has no setter, starts an
 * empty option list and marks the ticket NOT_PRINTED. Every other field is filled through its
 * setter and read back unchanged.
 */
package com.belsara.joinpos.pos.beans;

import java.util.ArrayList;
import java.util.List;

public class OrderTicket {

    /**
     * These are the values for state, though setState itself accepts any int.
     */
    public static final int NOT_PRINTED = 0;
    public static final int PRINTED = 1;
    private String firstOrder;
    private String staffName;
    private String orderTime;
    private String tableNo;
    private String productName;
    /**
     * Held as a String, like the other display fields, so this class makes no numeric checks.
     */
    private String quantity;
    private boolean freeMenuApplied;
    private String numberOfPeople;
    private List<String> productOptions;
    private String orderOption;
    private String orderExtraOption;
    /**
     * A ticket can also name a second printer; either printer stays null until it is set.
     */
    private Printer targetPrinter;
    private Printer targetPrinter2;
    private int state;
    private OrderItem item;
    private String course;
    private String groupNo;
    private String deliveryTime;

    public OrderTicket(OrderItem item) {
        super();
        this.item = item;
        this.productOptions = new ArrayList<String>();
        state = NOT_PRINTED;
    }

    /**
     * Depends on productOptions being non-null. The constructor sets an empty list, but
     * setProductOptions(null) would make this method and getProductOptionsCount throw
     * NullPointerException.
     */
    public boolean hasProductOptions() {
        return productOptions.size() > 0;
    }
    
    /**
     * Returns false whatever orderOption or orderExtraOption hold.
     */
    public boolean hasOrderOptions() {
        return false;
    }

    public int getProductOptionsCount() {
        return productOptions.size();
    }

    /**
     * A course counts only when it is non-null and non-empty.
     */
    public boolean isPartOfCourse() {
        return this.course != null && !this.course.isEmpty();
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public Printer getTargetPrinter() {
        return targetPrinter;
    }

    public void setTargetPrinter(Printer targetPrinter) {
        this.targetPrinter = targetPrinter;
    }

    public Printer getTargetPrinter2() {
        return targetPrinter2;
    }

    public void setTargetPrinter2(Printer targetPrinter) {
        this.targetPrinter2 = targetPrinter;
    }

    public String getFirstOrder() {
        return firstOrder;
    }

    public void setFirstOrder(String firstOrder) {
        this.firstOrder = firstOrder;
    }

    public String getNumberOfPeople() {
        return numberOfPeople;
    }

    public void setNumberOfPeople(String numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public boolean isFreeMenuApplied() {
        return freeMenuApplied;
    }

    public void setFreeMenuApplied(boolean isfree) {
        this.freeMenuApplied = isfree;
    }

    /**
     * Returns the list itself, so a caller that adds to it changes the ticket's options and the
     * counts above.
     */
    public List<String> getProductOptions() {
        return productOptions;
    }

    public void setProductOptions(List<String> options) {
        this.productOptions = options;
    }

    public String getOrderOption() {
        return orderOption;
    }

    public void setOrderOption(String option) {
        this.orderOption = option;
    }

    public String getOrderExtraOption() {
        return orderExtraOption;
    }

    public void setOrderExtraOption(String option) {
        this.orderExtraOption = option;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public OrderItem getItem() {
        return item;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

}
