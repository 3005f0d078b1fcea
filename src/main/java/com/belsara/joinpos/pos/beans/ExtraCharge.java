/*
 * Stores a named extra charge in the extra_charge table with a type code, an amount and the coupon
 * id it belongs to; after construction every value is read-only. Customer.getDiscountSum compares
 * a coupon's type with TYPE_PRICE from here.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "extra_charge")
public class ExtraCharge {
	
	/**
	 * Type codes for the type column; this class does not act on them itself.
	 */
	public static final int TYPE_PRICE = 0;
	public static final int TYPE_PRICE_HASU = 1;
	public static final int TYPE_RATE = 2;
	public static final int TYPE_RATE_HASU = 3;
	
	public ExtraCharge() {
		
	}
	
	public ExtraCharge(int fdCouponId, String fdName, int fdType, long fdAmount) {
		this.couponId = fdCouponId;
		this.name = fdName;
		this.type = fdType;
		this.amount = fdAmount;
	}
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField
	private int couponId;
	
	@DatabaseField
	private String name;
	
	@DatabaseField
	private int type;
	
	@DatabaseField
	private long amount;


	public int getCouponId() {
		return couponId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public long getAmount() {
		return amount;
	}

	public int getId() {
		return id;
	}
}
