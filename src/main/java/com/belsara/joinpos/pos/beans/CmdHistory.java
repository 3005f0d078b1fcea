/*
 * Stores one sent command as a row of the "cmd_histories" table: the sender's terminal number, the
 * table id at the time it was sent, and the command as JSON text, together with a delete flag. The
 * three-argument constructor fills these fields and clears the flag. ORMLite uses the empty
 * constructor when it loads rows.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cmd_histories")
public class CmdHistory {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	/** 送信時の端末番号 */
	@DatabaseField
	private int senderNo;

	/** 送信時のテーブルID */
	@DatabaseField
	private int tableId;
	
	
	/** コマンドのJsonStringFy */
	@DatabaseField
	private String jsonString;
	
	/**
	 * The three-argument constructor sets this to false; within this class, only setDeleteFlag
	 * changes it.
	 */
	@DatabaseField
	private boolean deleteFlag;
	
	
	public CmdHistory(){}
	
	public CmdHistory(int senderNo,int tableId,String jsonString){
		this.senderNo =  senderNo;
		this.tableId =  tableId;
		this.jsonString = jsonString;
		this.deleteFlag = false;
	}


	public int getId() {
		return id;
	}


	/**
	 * ORMLite finds the row by this generated id on update and delete, so changing it points those
	 * calls at a different row.
	 */
	public void setId(int id) {
		this.id = id;
	}


	public String getJsonString() {
		return jsonString;
	}


	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}


	public int getSenderNo() {
		return senderNo;
	}


	public void setSenderNo(int senderNo) {
		this.senderNo = senderNo;
	}


	public int getTableId() {
		return tableId;
	}


	public void setTableId(int tableId) {
		this.tableId = tableId;
	}


	public boolean isDeleteFlag() {
		return deleteFlag;
	}


	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

}
