/*
 * A plain holder for one table-move ticket, not mapped to a table. It carries the source and
 * destination table numbers, a time already formatted as text, the staff name and whether the
 * tables were combined.
 */
package com.belsara.joinpos.pos.beans;

/**
 * Kitchen ticket telling that a table was moved to (or combined with) another.
 */
public class TableMoveTicket {

	private String srcTableNo;
	private String dstTableNo;
	private String time;
	private String staffName;
	/**
	 * False means a plain move and true a combine; a new ticket starts as a move.
	 */
	private boolean combine;

	public TableMoveTicket() {
	}

	public String getSrcTableNo() {
		return srcTableNo;
	}

	public void setSrcTableNo(String srcTableNo) {
		this.srcTableNo = srcTableNo;
	}

	public String getDstTableNo() {
		return dstTableNo;
	}

	public void setDstTableNo(String dstTableNo) {
		this.dstTableNo = dstTableNo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public boolean isCombine() {
		return combine;
	}

	public void setCombine(boolean combine) {
		this.combine = combine;
	}
}
