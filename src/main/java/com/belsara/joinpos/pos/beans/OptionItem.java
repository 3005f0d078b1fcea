/*
 * Stores one selectable choice of an Option, with a name and a price adjustment, in the
 * option_items table.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.utils.NF;

@DatabaseTable(tableName = "option_items")
public class OptionItem {
	
	public OptionItem() {
		
	}
	
	public OptionItem(Option fdOption, String fdName) {
		this.option = fdOption;
		this.name = fdName;
	}
	
	public OptionItem(Option fdOption, String fdName, long fdPrice) {
		this.option = fdOption;
		this.name = fdName;
		this.price = fdPrice;
	}

	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private String name;
	
	/**
	 * canBeNull false makes this column NOT NULL, and foreignAutoRefresh loads the Option's fields
	 * whenever the item is read.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Option option;
	
	@DatabaseField
	private long price;

	public int getId() {
		return id;
	}

	public void setId(int fdId) {
		this.id = fdId;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * A zero price gives the plain name. Otherwise NF.fc of the price is wrapped in parentheses
	 * after a space, with "+" added only for positive prices. For example, a price of 100 yields
	 * name + " (+" + NF.fc(100) + ")".
	 */
	public String getNameWithPrice() {
		String priceInfo = "";
		if (price != 0) {
			priceInfo = " (";
			if (price > 0) {
				priceInfo = priceInfo + "+";
			}
			priceInfo = priceInfo + NF.fc(price) + ")";
		}
		return name + priceInfo;
	}

	public void setName(String fdName) {
		this.name = fdName;
	}

	public Option getOption() {
		return option;
	}

	public void setOption(Option fdOption) {
		this.option = fdOption;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long fdPrice) {
		this.price = fdPrice;
	}
}
