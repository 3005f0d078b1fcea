/*
 * Records one cash drawer count as an ORMLite row in the "cash_inventory" table. It keeps a piece
 * count for each of ten fixed denominations, from 10000 down to 1, plus running totals for cash
 * paid in, paid out and returned. Each getMoneyNNSum multiplies a stored count by its face value,
 * and getTotalSum and getTotalCount add up the ten results. The count setters store the value as
 * given, except when isDecimalPoint is true, when they first divide it by 100. Callers must set
 * serviceDate and date before saving, because those columns reject null.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "cash_inventory")
public class CashInventory implements Serializable{

	/**
	 * Values for the type column, passed to CashInventory(int type) or setType; a new instance
	 * without a type holds 0, which is CURRENT.
	 */
	final public static int CURRENT = 0;
	final public static int SERVICE_START = 1;
	final public static int ADJUSTMENT = 2;

    String countryCode = "jp";
    Boolean isDecimalPoint = false;

	private static final long serialVersionUID = 1L;
	/**
	 * Face values in order MONEY_01 to MONEY_10; each getMoneyNNSum multiplies the count with the
	 * same number by its constant.
	 */
	private static final long MONEY_01  = 10000;
	private static final long MONEY_02  = 5000;
	private static final long MONEY_03  = 2000;
	private static final long MONEY_04  = 1000;
	private static final long MONEY_05  = 500;
	private static final long MONEY_06  = 100;
	private static final long MONEY_07  = 50;
	private static final long MONEY_08  = 10;
	private static final long MONEY_09  = 5;
	private static final long MONEY_10  = 1;
	
	/**
	 * Filled in by ORMLite when the row is created; getId returns 0 before that.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false)
	private String serviceDate;

	@DatabaseField(canBeNull = false)
	private int type;

	@DatabaseField(canBeNull = false)
	private Date date;

	/**
	 * Number of pieces of the MONEY_01 denomination; the other nine count fields follow the same
	 * numbering.
	 */
	@DatabaseField(canBeNull = false)
	private int money01Count;

	@DatabaseField(canBeNull = false)
	private int money02Count;

	@DatabaseField(canBeNull = false)
	private int money03Count;

	@DatabaseField(canBeNull = false)
	private int money04Count;

	@DatabaseField(canBeNull = false)
	private int money05Count;

	@DatabaseField(canBeNull = false)
	private int money06Count;

	@DatabaseField(canBeNull = false)
	private int money07Count;

	@DatabaseField(canBeNull = false)
	private int money08Count;

	@DatabaseField(canBeNull = false)
	private int money09Count;

	@DatabaseField(canBeNull = false)
	private int money10Count;

	/**
	 * The input and output sums are each paired with an entry count, and the set and add methods
	 * below update the pair together.
	 */
	@DatabaseField
	private long inputCashSum;

	@DatabaseField
	private int inputCashCount;

	@DatabaseField
	private long outputCashSum;

	@DatabaseField
	private int outputCashCount;

	@DatabaseField
	private long returnCashSum;

	/**
	 * ORMLite uses this no-argument constructor to build instances when it reads rows.
	 */
	public CashInventory() {
	}

	public CashInventory(int type) {
		this.type = type;
	}

	/**
	 * Adds up the value of all ten denominations, e.g. 2 x 10000 + 3 x 100 + 4 x 1 gives 20304.
	 */
	public long getTotalSum() {
		return getMoney01Sum() + getMoney02Sum() + getMoney03Sum() + getMoney04Sum()
				+ getMoney05Sum() + getMoney06Sum() + getMoney07Sum() + getMoney08Sum()
				+ getMoney09Sum() + getMoney10Sum();
	}

	/**
	 * Counts pieces, not value: 2 pieces of 10000 plus 4 pieces of 1 gives 6.
	 */
	public long getTotalCount() {
		return getMoney01Count() + getMoney02Count() + getMoney03Count()
				+ getMoney04Count() + getMoney05Count() + getMoney06Count()
				+ getMoney07Count() + getMoney08Count() + getMoney09Count()
				+ getMoney10Count();
		
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Resets only the ten denomination counts; the type, dates and the input, output and return
	 * totals keep their values.
	 */
	public void clear() {
		this.money01Count = 0;
		this.money02Count = 0;
		this.money03Count = 0;
		this.money04Count = 0;
		this.money05Count = 0;
		this.money06Count = 0;
		this.money07Count = 0;
		this.money08Count = 0;
		this.money09Count = 0;
		this.money10Count = 0;
	}

	public int getMoney01Count() {
		return money01Count;
	}

	/**
	 * Integer division drops the remainder, so when isDecimalPoint is true an input of 250 is
	 * stored as 2; all ten count setters follow this rule.
	 */
	public void setMoney01Count(int money01Count) {
        if (isDecimalPoint) {
            this.money01Count = money01Count / 100;
        } else {
            this.money01Count = money01Count;
        }
	}

	public int getMoney02Count() {
		return money02Count;
	}

	public void setMoney02Count(int money02Count) {
        if (isDecimalPoint) {
            this.money02Count = money02Count / 100;
        } else {
            this.money02Count = money02Count;
        }
    }

	public int getMoney03Count() {
		return money03Count;
	}

	public void setMoney03Count(int money03Count) {
        if (isDecimalPoint) {
            this.money03Count = money03Count / 100;
        } else {
            this.money03Count = money03Count;
        }
    }

	public int getMoney04Count() {
		return money04Count;
	}

	public void setMoney04Count(int money04Count) {
        if (isDecimalPoint) {
            this.money04Count = money04Count / 100;
        } else {
            this.money04Count = money04Count;
        }
    }

	public int getMoney05Count() {
		return money05Count;
	}

	public void setMoney05Count(int money05Count) {
        if (isDecimalPoint) {
            this.money05Count = money05Count / 100;
        } else {
            this.money05Count = money05Count;
        }
    }

	public int getMoney06Count() {
		return money06Count;
	}

	public void setMoney06Count(int money06Count) {
        if (isDecimalPoint) {
            this.money06Count = money06Count / 100;
        } else {
            this.money06Count = money06Count;
        }
    }

	public int getMoney07Count() {
		return money07Count;
	}

	public void setMoney07Count(int money07Count) {
        if (isDecimalPoint) {
            this.money07Count = money07Count / 100;
        } else {
            this.money07Count = money07Count;
        }
    }

	public int getMoney08Count() {
		return money08Count;
	}

	public void setMoney08Count(int money08Count) {
        if (isDecimalPoint) {
            this.money08Count = money08Count / 100;
        } else {
            this.money08Count = money08Count;
        }
    }

	public int getMoney09Count() {
		return money09Count;
	}

	public void setMoney09Count(int money09Count) {
        if (isDecimalPoint) {
            this.money09Count = money09Count / 100;
        } else {
            this.money09Count = money09Count;
        }
    }

	public int getMoney10Count() {
		return money10Count;
	}

	public void setMoney10Count(int money10Count) {
        if (isDecimalPoint) {
            this.money10Count = money10Count / 100;
        } else {
            this.money10Count = money10Count;
        }
    }

	public int getId() {
		return id;
	}

	/**
	 * The int count is multiplied by a long constant, so the product is computed in long, e.g. a
	 * count of 3 gives 30000.
	 */
	public long getMoney01Sum() {
		return this.money01Count * MONEY_01;
	}

	public long getMoney02Sum() {
		return this.money02Count * MONEY_02;
	}

	public long getMoney03Sum() {
		return this.money03Count * MONEY_03;
	}

	public long getMoney04Sum() {
		return this.money04Count * MONEY_04;
	}

	public long getMoney05Sum() {
		return this.money05Count * MONEY_05;
	}

	public long getMoney06Sum() {
		return this.money06Count * MONEY_06;
	}

	public long getMoney07Sum() {
		return this.money07Count * MONEY_07;
	}

	public long getMoney08Sum() {
		return this.money08Count * MONEY_08;
	}

	public long getMoney09Sum() {
        return this.money09Count * MONEY_09;
    }

	public long getMoney10Sum() {
        return this.money10Count * MONEY_10;
	}

	public int getInputCashCount() {
		return inputCashCount;
	}

	public void setInputCashCount(int inputCashCount) {
		this.inputCashCount = inputCashCount;
	}

	public long getInputCashSum() {
		return inputCashSum;
	}

	/**
	 * Replaces the sum and resets the count to 1, as if the value were a single entry;
	 * addInputCashSum accumulates instead, so set(500) then add(300) leaves a sum of 800 and a
	 * count of 2.
	 */
	public void setInputCashSum(long inputCashSum) {
		this.inputCashSum = inputCashSum;
		this.inputCashCount = 1;
	}

    public void addInputCashSum(long inputCashSum) {
        this.inputCashSum += inputCashSum;
        this.inputCashCount += 1;
    }

	public int getOutputCashCount() {
		return outputCashCount;
	}

	public void setOutputCashCount(int outputCashCount) {
		this.outputCashCount = outputCashCount;
	}

	public long getOutputCashSum() {
		return outputCashSum;
	}

	/**
	 * Same pattern as the input pair: setting starts over at one entry, and addOutputCashSum adds
	 * the amount and increments the count.
	 */
	public void setOutputCashSum(long outputCashSum) {
		this.outputCashSum = outputCashSum;
		this.outputCashCount = 1;
	}

    public void addOutputCashSum(long outputCashSum) {
        this.outputCashSum += outputCashSum;
        this.outputCashCount += 1;
    }

	public long getReturnCashSum() {
		return returnCashSum;
	}

	/**
	 * The return total has no entry count: this setter replaces the sum, and addReturnCashSum adds
	 * to it.
	 */
	public void setReturnCashSum(long returnCashSum) {
		this.returnCashSum = returnCashSum;
	}

    public void addReturnCashSum(long returnCashSum) {
        this.returnCashSum += returnCashSum;
    }
}
