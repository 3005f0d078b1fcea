/*
 * Maps one row of multi_langs. The four constants are the values written to type, and only code,
 * name and comment can be read back.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A translated name (and comment) of a menu, product, option or option item: type says which
 * table targetId points into, code is the language code.
 */
@DatabaseTable(tableName = "multi_langs")
public class MultiLang {

	/**
	 * These are stored as text, so renaming one of them leaves older rows holding the previous
	 * string.
	 */
	public static final String MENU = "menu";
	public static final String PRODUCT = "product";
	public static final String PRODUCT_OPTION = "product_option";
	public static final String PRODUCT_OPTION_ITEM = "product_option_item";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String type;

	/**
	 * A plain id with no foreign key, so nothing checks that a row with this id exists in the
	 * table that type names.
	 */
	@DatabaseField
	private int targetId;

	@DatabaseField
	private String code;

	@DatabaseField
	private String name;

	@DatabaseField
	private String comment;

	public MultiLang() {
	}

	public MultiLang(String type, int targetId, String code, String name, String comment) {
		this.type = type;
		this.targetId = targetId;
		this.code = code;
		this.name = name;
		this.comment = comment;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}
