/*
 * Plain holder for one printed page of a hall slip. The header values are kept as preformatted
 * strings, so nothing here checks numbers or dates. The item list starts empty and grows through
 * addItem.
 */
package com.belsara.joinpos.pos.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One hall slip page: order header and up to ten item lines; subtotal and total are empty
 * except on the last page.
 */
public class HallSlic {

	/**
	 * There is a setter but no getter, so orderId can be written through this class but not read
	 * back.
	 */
	private int orderId;
	private String orderNo;
	private String firstOrder;
	private String tableNo;
	private String orderDate;
	private String orderTime;
	private String numberOfPeople;
	private String endTime;
	private String staffName;
	private String subtotal;
	private String total;
	private String page;
	/**
	 * getItems returns this live list, so callers can change it directly; nothing here enforces
	 * the ten-line page limit.
	 */
	private List<HallSlicItem> items = new ArrayList<HallSlicItem>();

	public HallSlic() {
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getFirstOrder() {
		return firstOrder;
	}

	public void setFirstOrder(String firstOrder) {
		this.firstOrder = firstOrder;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getNumberOfPeople() {
		return numberOfPeople;
	}

	public void setNumberOfPeople(String numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void addItem(HallSlicItem item) {
		items.add(item);
	}

	public List<HallSlicItem> getItems() {
		return items;
	}
}
