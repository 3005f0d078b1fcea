/*
 * Immutable line of a hall slip: every value is set once in the constructor and only read
 * afterwards, with the amount held as a long.
 */
package com.belsara.joinpos.pos.beans;

/**
 * One line of a hall slip: product name, quantity, amount and option text.
 */
public class HallSlicItem {

	private String productName;
	private int quantity;
	private long sum;
	private String optionName;

	public HallSlicItem(String productName, int quantity, long sum, String optionName) {
		this.productName = productName;
		this.quantity = quantity;
		this.sum = sum;
		this.optionName = optionName;
	}

	public String getProductName() {
		return productName;
	}

	public int getQuantity() {
		return quantity;
	}

	public long getSum() {
		return sum;
	}

	public String getOptionName() {
		return optionName;
	}
}
