/*
 * Maps one row of options and reads its OptionItem rows eagerly with it. Because it extends
 * BaseDaoEnabled, an Option read through its DAO can update, refresh or delete itself.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * An option group (for example a size choice) with its choices as OptionItems.
 */
@DatabaseTable(tableName = "options")
public class Option extends BaseDaoEnabled<Option, Integer> {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String code;

	@DatabaseField
	private String name;

	@ForeignCollectionField(eager = true)
	private Collection<OptionItem> items;

	public Option() {
	}

	public Option(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the loaded collection itself, not a copy, and gives null for an Option built with
	 * the constructor.
	 */
	public Collection<OptionItem> getItems() {
		return items;
	}
}
