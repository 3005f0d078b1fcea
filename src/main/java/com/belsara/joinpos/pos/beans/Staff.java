/*
 * Maps one row of staffs and keeps the staff number as text, which getStaffNoInt also offers as an
 * int.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A staff member from the master data; staffNo is the server's staff id.
 */
@DatabaseTable(tableName = "staffs")
public class Staff {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String staffNo;

	@DatabaseField
	private String name;

	/**
	 * Kept exactly as given; nothing here hashes it or compares it.
	 */
	@DatabaseField
	private String passwd;

	public Staff() {
	}

	public Staff(String staffNo, String name, String passwd) {
		this.staffNo = staffNo;
		this.name = name;
		this.passwd = passwd;
	}

	public int getId() {
		return id;
	}

	public String getStaffNo() {
		return staffNo;
	}

	/**
	 * Parses the text on every call, so "007" gives 7. A null or non-numeric staffNo throws
	 * NumberFormatException.
	 */
	public int getStaffNoInt() {
		return Integer.parseInt(staffNo);
	}

	public String getName() {
		return name;
	}

	public String getPasswd() {
		return passwd;
	}
}
