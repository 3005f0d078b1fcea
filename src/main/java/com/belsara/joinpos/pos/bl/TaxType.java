/*
 * Lists the tax kinds with their numeric codes; get maps a code back to its constant by a linear
 * scan.
 */
package com.belsara.joinpos.pos.bl;

/**
 * Tax kind of a Tax row. Receipts store it by ordinal, so the order of the constants is kept.
 * The value is the server's "kubun" code, also sent to the handhelds.
 */
public enum TaxType {
	NO_TAX(0),
	INNER_TAX(1),
	OUTER_TAX(2),
	KG_INNER_TAX(3),
	KG_OUTER_TAX(4);

	private final int value;

	TaxType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the type with this kubun code, or null for an unknown code
	 */
	public static TaxType get(int value) {
		// Each code matches exactly one constant, so get(2) gives OUTER_TAX and get(5) gives null.
		for (TaxType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
