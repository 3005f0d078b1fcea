/*
 * Maps one row of taxes. Every field is set by the constructor or by ORMLite, and none has a
 * setter.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.bl.TaxType;

/**
 * A tax from the master data: code, name, rate in percent and kind.
 */
@DatabaseTable(tableName = "taxes")
public class Tax {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String code;

	@DatabaseField
	private String name;

	/**
	 * A whole percent, so a rate of 8 means 8 percent; a fractional rate cannot be held.
	 */
	@DatabaseField
	private int rate;

	/**
	 * ENUM_INTEGER stores the constant's ordinal, not getValue, so this column depends on the
	 * order of TaxType's constants.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
	private TaxType taxType;

	public Tax() {
	}

	public Tax(String code, String name, int rate, TaxType taxType) {
		this.code = code;
		this.name = name;
		this.rate = rate;
		this.taxType = taxType;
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

	public int getRate() {
		return rate;
	}

	public TaxType getTaxType() {
		return taxType;
	}
}
