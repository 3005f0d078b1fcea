/*
 * Records one audit entry that ORMLite persists in the "auditing" table, tagged with a numeric
 * type, the staff member and the creation time. The first constructor fills the receipt, product,
 * quantity and price columns from an order item or a table, depending on the type. The second
 * constructor records messages for types 10 to 12. serviceDate and isUploaded are set only through
 * their setters.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "auditing")
public class Auditing {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int type;

	@DatabaseField
	private Date entryTime;

	@DatabaseField
	private String receiptNo;

	@DatabaseField
	private int orgQuantity;

	@DatabaseField
	private int newQuantity;

	@DatabaseField
	private long unitPrice;

	@DatabaseField
	private String errMsg;

	/**
	 * Nullable; of all the constructor paths, only types 1 and 2 set a product.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private Product product;

	/**
	 * Not nullable, so both constructors need a non-null staff for the row to be inserted.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Staff staff;

	// サービス日付
	@DatabaseField
	private String serviceDate;
	
	/**
	 * 업로드 성공 여부
	 */
	@DatabaseField
	private boolean isUploaded;
	
	
	public Auditing() {

	}
	
	/**
	 * The argument read depends on auditingType: types 1, 2, 4 and 5 read orderItem, types 3 and 9
	 * read table, and type 6 reads neither, so the unused argument may be null. Any other type
	 * leaves the receipt, product, quantities and price at their defaults.
	 */
	public Auditing(OrderItem orderItem, int newQuantity, Staff staff, int auditingType, Table table) {
		switch(auditingType) {
			case 1:
			case 2:
				this.receiptNo = orderItem.getOrder().getCustomer().makeReceiptNo();
				this.product = orderItem.getProduct();
				this.orgQuantity = orderItem.getQuantity();
				this.newQuantity = newQuantity;
				this.unitPrice = orderItem.getUnitPrice();
				break;
			case 3:
			case 9:
				// Joins the receipt number and table number with " / ". For these types unitPrice
				// holds the customer's sojourn time rather than a price.
				this.receiptNo = String.format("%s / %s", table.getCustomer().makeReceiptNo(), table.getTableNo());
				this.product = null;
				this.orgQuantity = 0;
				this.newQuantity = 0;
				this.unitPrice = table.getCustomer().getSojournTime();
				break;
			case 4:
			case 5:
				this.receiptNo = null;
				this.product = null;
				// Takes the original quantity from getQuantityForIO instead of getQuantity.
				this.orgQuantity = orderItem.getQuantityForIO();
				this.newQuantity = newQuantity;
				this.unitPrice = 0L;
				break;
			case 6:
				this.receiptNo = null;
				this.product = null;
				this.orgQuantity = 0;
				this.newQuantity = newQuantity;
				this.unitPrice = 0L;
				break;
		}
		this.staff = staff;
		this.type = auditingType;
		this.entryTime = new Date();
	}

	/**
	 * import 데이터의 기록을 생성한다.
	 */
	public Auditing(Staff staff, int auditingType, String errMsg) {
		// Type 10 has no break, so it falls through and stores errMsg in both receiptNo and
		// errMsg. Types 11 and 12 store it only in errMsg, and other types store it in neither.
		switch (auditingType) {
			case 10:
				this.receiptNo = errMsg;
			case 11:
			case 12:
				this.errMsg = errMsg;
				break;
		}
		this.product = null;
		this.orgQuantity = 0;
		this.newQuantity = 0;
		this.unitPrice = 0L;
		this.staff = staff;
		this.type = auditingType;
		this.entryTime = new Date();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public Date getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(Date entryTime) {
		this.entryTime = entryTime;
	}

	public int getOrgQuantity() {
		return orgQuantity;
	}

	public void setOrgQuantity(int orgQuantity) {
		this.orgQuantity = orgQuantity;
	}

	public int getNewQuantity() {
		return newQuantity;
	}

	public void setNewQuantity(int newQuantity) {
		this.newQuantity = newQuantity;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}
	
	public long getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(long unitPrice) {
		this.unitPrice = unitPrice;
	}
	
	public String getErrMsg() {
		return errMsg;
	}
	
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
