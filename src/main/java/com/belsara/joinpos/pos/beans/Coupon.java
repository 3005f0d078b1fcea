/*
 * Stores a coupon definition in the "coupons" table: a kind taken from the TYPE_ constants, a base
 * name and amount, and a temporary name suffix and amount addition. getName and getAmount return
 * the base value combined with the temporary part. getOrgName and getOrgAmount return the base
 * value alone, so setTempName and setTempAmount change what is shown without touching the base
 * values. The temporary columns are saved as well.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "coupons")
public class Coupon {
	
	/**
	 * Values for the type field: TYPE_PRICE for a fixed price, and the TYPE_RATE variants for
	 * rates that apply to all items, drink, food or a section.
	 */
	final public static int TYPE_PRICE = 0;
	final public static int TYPE_RATE = 1;
	final public static int TYPE_RATE_DRINK = 2;
	final public static int TYPE_RATE_FOOD = 3;
	final public static int TYPE_RATE_SECTION = 4;
	
	/**
	 * Generated by the database, separate from couponId, which the caller supplies through the
	 * constructor.
	 */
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

	@DatabaseField
	private long tempAmount;

	@DatabaseField
	private String tempName;

    public Coupon() {
    }

    /**
     * The temporary parts start at zero and an empty suffix, so getAmount equals the base amount
     * until setTempAmount is called.
     */
    public Coupon(int couponId, String name, int type, long amount) {
        this.couponId = couponId;
        this.name = name;
        this.type = type;
        this.amount = amount;
        this.tempAmount = 0;
        this.tempName = "";
    }

    public int getCouponId() {
        return couponId;
    }

    public String getOrgName() {
        return name;
    }

	public String getName() {
		return name + tempName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

    public int getType() {
        return type;
    }

    public long getOrgAmount() {
        return amount;
    }

	/**
	 * Base plus temporary amount, e.g. an amount of 100 with a tempAmount of 50 returns 150, while
	 * getOrgAmount still returns 100.
	 */
	public long getAmount() {
		return amount + tempAmount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setTempAmount(long tempAmount) {
		this.tempAmount = tempAmount;
	}

    public int getId() {
        return id;
    }

}
