/*
 * Maps a join row from a product to one option group.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links a product to one of its option groups.
 */
@DatabaseTable(tableName = "product_options")
public class ProductOption {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Not auto-refreshed, so a row read back holds only the product id. The option below is loaded
	 * in full, eager items included.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private Product product;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Option option;

	public ProductOption() {
	}

	public ProductOption(Product product, Option option) {
		this.product = product;
		this.option = option;
	}

	public Option getOption() {
		return option;
	}
}
