/*
 * Maps one row of sections. Code and name are stored, but only type can be read back here.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A product section; its code is the first two characters of the product codes in it, and its
 * type becomes the product type (1 drink, 2 food ...).
 */
@DatabaseTable(tableName = "sections")
public class Section {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String code;

	@DatabaseField
	private String name;

	/**
	 * A plain int with no check against a list of kinds; the constructor stores whatever it is
	 * given.
	 */
	@DatabaseField
	private int type;

	public Section() {
	}

	public Section(String code, String name, int type) {
		this.code = code;
		this.name = name;
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
