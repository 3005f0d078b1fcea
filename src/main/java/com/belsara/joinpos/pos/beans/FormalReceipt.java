/*
 * Records an issued receipt number with its issue date and an upload flag in the formal_receipts
 * table. The database generates the id on insert, and the id has no setter.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "formal_receipts")
public class FormalReceipt {

	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String receiptNo;
	
	@DatabaseField
	private Date issueDate;
	
	/**
	 * Stays false until setUploaded(true) is called.
	 */
	@DatabaseField
	private boolean isUploaded;

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public int getId() {
		return id;
	}

}
