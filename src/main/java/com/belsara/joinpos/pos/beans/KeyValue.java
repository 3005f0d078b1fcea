/*
 * ORMLite row for the key_values table, keyed by a generated id. An entry is picked by section and
 * key together, but nothing in this mapping makes that pair unique.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named entry of a master list. section: 1 credit, 2 e-money, 4 cash in/out reasons,
 * 6 charges, 7 receivable, 8 gift card; key is the id within the section.
 */
@DatabaseTable(tableName = "key_values")
public class KeyValue {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int section;

	@DatabaseField
	private int key;

	@DatabaseField
	private String value;

	public KeyValue() {
	}

	public KeyValue(int section, int key, String value) {
		this.section = section;
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
