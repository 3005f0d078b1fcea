/*
 * Holds one settlement record that ORMLite persists in the "adjustments" table: sales, tax,
 * discount and per-payment-method counts and sums, plus counted cash and cash movements. Most
 * members are plain getters and setters. A few methods derive totals from the stored sums, such as
 * the expected cash on hand and its difference from the counted amount. Per-method detail
 * breakdowns are stored as comma-separated strings written by the set...Array methods and parsed
 * back by the matching getters into a 2 x DETAIL_SIZE array, so each getter depends on its setter
 * having stored a string first.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "adjustments")
public class Adjustment {

	/**
	 * ORMLite assigns this value when the row is inserted, so new records leave it at 0.
	 */
	@DatabaseField(generatedId = true)
    private int id;

    /**
     * 이 정산 기록이 결재한 날작 (결재를 본 날자로 지금 사용한다.)
     */
    @DatabaseField
    private Date issueDate;

    /**
     * 정산 시작 날자 (이 정산기록이 어디까지의 주문기록을 참조하여야 하는가를 나타낸다.)
     * 어떤 형태 (yyyy-MM-DD)로 스트링화해서 등록한다.
     */
    @DatabaseField
    private String serviceDate;
    
    /**
     * 정산 시작 날자 (이 정산기록이 어디까지의 주문기록을 참조하여야 하는가를 나타낸다.)
     * YYYY-MM-DD hh:mm:ss 형태로 스트링화해서 등록한다.
     */
    @DatabaseField
    private String StartTime;

    /**
     * 전체 영업매출액
     */
    @DatabaseField
    private long totalSalesSum;

    /**
     * 내측세금금액. (텍스나 등 내측에 포함된 세금만을 포함한다.)
     * 0 이면 내측세금 없음.
     */
    @DatabaseField
    private long innerTaxSum;

    /**
     * 내상세 건수
     */
    @DatabaseField
    private int innerTaxCount;

    /**
     * 외측세금 합계금액. (캬바쿠라 등에서의 세금으로서 영업매출액 외부합게금액에 계산되어 결합되는 세금을 모두)
     * 0 이면 외측세금 없음.
     */
    @DatabaseField
    private long outerTaxSum;

    /**
     * 외측세금 건수
     */
    @DatabaseField
    private int outerTaxCount;

    /**
     * AMOUNT 판매합게(부가세 포함)
     */
	@DatabaseField
	private long kgSalesSum;
	
	/**
	 * AMOUNT 판매합게(세금, 부가세 포함)
	 */
	@DatabaseField
	private long kgTaxSum;

	/**
	 * AMOUNT 판매 건수
	 */
	@DatabaseField
	private int kgTaxCount;
	
    /**
     * 할인 합게액
     */
    @DatabaseField
    private long discountSum;

    /**
     * 할인 건수
     */
    @DatabaseField
    private int discountCount;

    /**
     * 팀수 (정산서 전표, 엔토리수)
     */
    @DatabaseField
    private int teamCount;

    /**
     * 손님의 인원수
     */
    @DatabaseField
    private int numberOfPeopleCount;	
    
    /**
     * Every adjustment must reference a Tax row; foreignAutoRefresh makes ORMLite load that row's
     * fields whenever the adjustment is read, not just its id.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Tax tax;

    /**
     * 정산 데이터 업로드 여부( 프로그램과 인터넷 사이의 동기화 과정에서 사용된다.)
     */
    @DatabaseField
    private boolean isUploaded;

    public Adjustment() {
    }

    /**
     * Sets only the service date and tax; the issue date, start time, detail strings and all sums
     * stay null or zero until their setters are called.
     */
    public Adjustment(String serviceDate, Tax tax) {
    	this.serviceDate = serviceDate;
        this.tax = tax;
    }

    /**
     * Expected cash in the drawer: cash sales plus the change reserve plus cash put in, minus cash
     * taken out and cash returned. Example: 10000 + 5000 + 2000 - 1000 - 500 = 15500.
     */
    public long getTheoreticalCashInventorySum() {
        return cashSum + changeReserveSum + inputCashSum - outputCashSum - returnCashSum;
    }

    /**
     * Counted cash minus the expected amount; positive means more cash than expected and negative
     * means less. A count of 15000 against the 15500 above returns -500.
     */
    public long getCashInventoryDiffSum() {
        return cashInventorySum - this.getTheoreticalCashInventorySum();
    }

	/**
	 * Adds the inner and outer tax sums; getPureSalesSum subtracts this total from sales.
	 */
	public long getTaxSum() {
		return this.getInnerTaxSum() + this.getOuterTaxSum();
	}

	/**
	 * Sales total with both taxes removed: 11000 in sales with 1000 inner and 0 outer tax gives
	 * 10000.
	 */
	public long getPureSalesSum() {
        return totalSalesSum - getTaxSum();
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public long getTotalSalesSum() {
        return totalSalesSum;
    }

    public void setTotalSalesSum(long totalSalesSum) {
        this.totalSalesSum = totalSalesSum;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

	public int getNumberOfPeopleCount() {
		return numberOfPeopleCount;
	}

	public void setNumberOfPeopleCount(int numberOfPeopleCount) {
		this.numberOfPeopleCount = numberOfPeopleCount;
	}

    public int getInnerTaxCount() {
        return innerTaxCount;
    }

    public void setInnerTaxCount(int innerTaxCount) {
        this.innerTaxCount = innerTaxCount;
    }

    public long getInnerTaxSum() {
        return innerTaxSum;
    }

    public void setInnerTaxSum(long innerTaxSum) {
        this.innerTaxSum = innerTaxSum;
    }

    public int getOuterTaxCount() {
        return outerTaxCount;
    }

    public void setOuterTaxCount(int outerTaxCount) {
        this.outerTaxCount = outerTaxCount;
    }

    public long getOuterTaxSum() {
        return outerTaxSum;
    }

    public void setOuterTaxSum(long outerTaxSum) {
        this.outerTaxSum = outerTaxSum;
    }

	public int getKgTaxCount() {
		return kgTaxCount;
	}

	public void setKgTaxCount(int kgTaxCount) {
		this.kgTaxCount = kgTaxCount;
	}

	public long getKgTaxSum() {
		return kgTaxSum;
	}
	
	public void setKgTaxSum(long kgTaxSum) {
		this.kgTaxSum = kgTaxSum;
	}

	public long getKgSalesSum() {
		return kgSalesSum;
	}

	public void setKgSalesSum(long kgSalesSum) {
		this.kgSalesSum = kgSalesSum;
	}

	public int getDiscountCount() {
        return discountCount;
    }

    public void setDiscountCount(int discountCount) {
        this.discountCount = discountCount;
    }

    public long getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(long discountSum) {
        this.discountSum = discountSum;
    }

    public int getCashCount() {
        return cashCount;
    }

    public void setCashCount(int cashCount) {
        this.cashCount = cashCount;
    }

    public int getCreditCardCount() {
        return creditCardCount;
    }

    public void setCreditCardCount(int creditCardCount) {
        this.creditCardCount = creditCardCount;
    }

    public int getGiftCardCount() {
        return giftCardCount;
    }

    public void setGiftCardCount(int giftCardCount) {
        this.giftCardCount = giftCardCount;
    }

    public int getEmoneyCount() {
        return emoneyCount;
    }

    public void setEmoneyCount(int emoneyCount) {
        this.emoneyCount = emoneyCount;
    }

    public int getCreditCount() {
        return creditCount;
    }

    public void setCreditCount(int creditCount) {
        this.creditCount = creditCount;
    }

    public long getCashSum() {
        return cashSum;
    }

    public void setCashSum(long cashSum) {
        this.cashSum = cashSum;
    }

    public long getCreditCardSum() {
        return creditCardSum;
    }

    public void setCreditCardSum(long creditCardSum) {
        this.creditCardSum = creditCardSum;
    }

    public long getGiftCardSum() {
        return giftCardSum;
    }

    public void setGiftCardSum(long giftCardSum) {
        this.giftCardSum = giftCardSum;
    }

    public long getGiftChangeSum() {
		return giftChangeSum;
	}

	public void setGiftChangeSum(long giftChangeSum) {
		this.giftChangeSum = giftChangeSum;
	}

	public long getEmoneySum() {
        return emoneySum;
    }

    public void setEmoneySum(long emoneySum) {
        this.emoneySum = emoneySum;
    }

    public long getCreditSum() {
        return creditSum;
    }

    public void setCreditSum(long creditSum) {
        this.creditSum = creditSum;
    }

    public long getChangeReserveSum() {
        return changeReserveSum;
    }

    public void setChangeReserveSum(long changeReserveSum) {
        this.changeReserveSum = changeReserveSum;
    }

    public long getCashInventorySum() {
        return cashInventorySum;
    }

    public void setCashInventorySum(long cashInventorySum) {
        this.cashInventorySum = cashInventorySum;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getInputCashSum() {
        return inputCashSum;
    }

    public void setInputCashSum(long inputCashSum) {
        this.inputCashSum = inputCashSum;
    }

    public long getOutputCashSum() {
        return outputCashSum;
    }

    public void setOutputCashSum(long outputCashSum) {
        this.outputCashSum = outputCashSum;
    }

    public long getInputCashCount() {
        return inputCashCount;
    }

    public void setInputCashCount(int inputCashCount) {
        this.inputCashCount = inputCashCount;
    }

    public long getOutputCashCount() {
        return outputCashCount;
    }

    public void setOutputCashCount(int outputCashCount) {
        this.outputCashCount = outputCashCount;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public long getPointSum() {
		return pointSum;
	}

	public void setPointSum(long pointSum) {
		this.pointSum = pointSum;
	}
    
    /**
     * Parses the string written by setCreditCardArray by position: the first DETAIL_SIZE values
     * become counts in row 0 and later values become sums in row 1. Slots the string doesn't reach
     * stay 0, so "3,1" yields counts 3 and 1 in slots 0 and 1 and zeros everywhere else.
     */
    public long[][] getCreditCardArray() {
		String[] strs = creditCardArray.split(",");
		long[][] ret = new long[2][Adjustment.DETAIL_SIZE];
		for (int i = 0; i < strs.length; i++) {
			if (i < Adjustment.DETAIL_SIZE) {
				ret[0][i] = Integer.parseInt(strs[i]);
			} else {
				ret[1][i - Adjustment.DETAIL_SIZE] = Long.parseLong(strs[i]);
			}
		}
		return ret;
	}

	/**
	 * Writes every count followed by a comma, then the sums; sumArray is walked using cntArray's
	 * length, so it must be at least as long. With two 11-element arrays the result is 22
	 * comma-separated values and the last sum carries no trailing comma.
	 */
	public void setCreditCardArray(int[] cntArray, long[] sumArray) {
		String arr = "";
		for (int i = 0; i < cntArray.length; i++) {
			arr += cntArray[i] + ",";
		}
		for (int i = 0; i < cntArray.length; i++) {
			// Only indexes from DETAIL_SIZE - 1 on are written without a comma; a shorter cntArray
			// leaves a trailing comma, which String.split discards when the value is read back.
			if (i < Adjustment.DETAIL_SIZE - 1) {
				arr += sumArray[i] + ",";
			} else {
				arr += String.valueOf(sumArray[i]);
			}
		}
		this.creditCardArray = arr;
	}

	/**
	 * Same layout and parsing as getCreditCardArray, applied to emoneyArray.
	 */
	public long[][] getEmoneyArray() {
		String[] strs = emoneyArray.split(",");
		long[][] ret = new long[2][Adjustment.DETAIL_SIZE];
		for (int i = 0; i < strs.length; i++) {
			if (i < Adjustment.DETAIL_SIZE) {
				ret[0][i] = Integer.parseInt(strs[i]);
			} else {
				ret[1][i - Adjustment.DETAIL_SIZE] = Long.parseLong(strs[i]);
			}
		}
		return ret;
	}

	/**
	 * Same count-then-sum encoding as setCreditCardArray, stored in emoneyArray.
	 */
	public void setEmoneyArray(int[] cntArray, long[] sumArray) {
		String arr = "";
		for (int i = 0; i < cntArray.length; i++) {
			arr += cntArray[i] + ",";
		}
		for (int i = 0; i < cntArray.length; i++) {
			if (i < Adjustment.DETAIL_SIZE - 1) {
				arr += sumArray[i] + ",";
			} else {
				arr += String.valueOf(sumArray[i]);
			}
		}
		this.emoneyArray = arr;
	}
	
	/**
	 * Same layout and parsing as getCreditCardArray, applied to giftCardArray.
	 */
	public long[][] getGiftCardArray() {
		String[] strs = giftCardArray.split(",");
		long[][] ret = new long[2][Adjustment.DETAIL_SIZE];
		for (int i = 0; i < strs.length; i++) {
			if (i < Adjustment.DETAIL_SIZE) {
				ret[0][i] = Integer.parseInt(strs[i]);
			} else {
				ret[1][i - Adjustment.DETAIL_SIZE] = Long.parseLong(strs[i]);
			}
		}
		return ret;
	}

	/**
	 * Same count-then-sum encoding as setCreditCardArray, stored in giftCardArray.
	 */
	public void setGiftCardArray(int[] cntArray, long[] sumArray) {
		String arr = "";
		for (int i = 0; i < cntArray.length; i++) {
			arr += cntArray[i] + ",";
		}
		for (int i = 0; i < cntArray.length; i++) {
			if (i < Adjustment.DETAIL_SIZE - 1) {
				arr += sumArray[i] + ",";
			} else {
				arr += String.valueOf(sumArray[i]);
			}
		}
		this.giftCardArray = arr;
	}

	/**
	 * Same layout and parsing as getCreditCardArray, applied to urikakeArray.
	 */
	public long[][] getUrikakeArray() {
		String[] strs = urikakeArray.split(",");
		long[][] ret = new long[2][Adjustment.DETAIL_SIZE];
		for (int i = 0; i < strs.length; i++) {
			if (i < Adjustment.DETAIL_SIZE) {
				ret[0][i] = Integer.parseInt(strs[i]);
			} else {
				ret[1][i - Adjustment.DETAIL_SIZE] = Long.parseLong(strs[i]);
			}
		}
		return ret;
	}

	/**
	 * Same count-then-sum encoding as setCreditCardArray, stored in urikakeArray.
	 */
	public void setUrikakeArray(int[] cntArray, long[] sumArray) {
		String arr = "";
		for (int i = 0; i < cntArray.length; i++) {
			arr += cntArray[i] + ",";
		}
		for (int i = 0; i < cntArray.length; i++) {
			if (i < Adjustment.DETAIL_SIZE - 1) {
				arr += sumArray[i] + ",";
			} else {
				arr += String.valueOf(sumArray[i]);
			}
		}
		this.urikakeArray = arr;
	}

	public String getStartTime() {
		return StartTime;
	}

	/**
	 * ORMLite names the column after the field, so this value is stored in a column spelled
	 * StartTime with a capital S.
	 */
	public void setStartTime(String startTime) {
		this.StartTime = startTime;
	}
	
	public long getReturnCashSum() {
		return returnCashSum;
	}

	public void setReturnCashSum(long returnCashSum) {
		this.returnCashSum = returnCashSum;
	}

	@DatabaseField
    private int pointCount;

    @DatabaseField
    private long pointSum;

    @DatabaseField
    private int cashCount;

    /**
     * One of the five sums combined in getTheoreticalCashInventorySum, alongside changeReserveSum,
     * inputCashSum, outputCashSum and returnCashSum.
     */
    @DatabaseField
    private long cashSum;
    
    @DatabaseField
    private long giftChangeSum;

    @DatabaseField
    private int creditCardCount;

    @DatabaseField
    private long creditCardSum;

    @DatabaseField
    private int giftCardCount;

    @DatabaseField
    private long giftCardSum;

    @DatabaseField
    private int emoneyCount;

    @DatabaseField
    private long emoneySum;

    @DatabaseField
    private int creditCount;

    @DatabaseField
    private long creditSum;

    /**
     * Counted cash, which getCashInventoryDiffSum compares against getTheoreticalCashInventorySum.
     */
    @DatabaseField
    private long cashInventorySum;

    @DatabaseField
    private int inputCashCount;

    @DatabaseField
    private long inputCashSum;

    @DatabaseField
    private int outputCashCount;

    @DatabaseField
    private long outputCashSum;
    
    @DatabaseField
    private long returnCashSum;
    
    @DatabaseField
    private long changeReserveSum;

    /**
     * Number of detail slots per breakdown: each encoded string holds DETAIL_SIZE counts followed
     * by DETAIL_SIZE sums. Being static, it is not stored as a column.
     */
    private static final int DETAIL_SIZE = 11;
    
    /**
     * '신용카드' 상세내역 데이터를 스트링으로 포갬하여 저장함.
     * 각 단위값은 콤마로 구분한다.
     */
    @DatabaseField
    private String creditCardArray;
    
    /**
     * Uses the same count-then-sum comma format as creditCardArray and is written by
     * setEmoneyArray.
     */
    @DatabaseField
    private String emoneyArray;

    /**
     * Uses the same comma format as creditCardArray and is written by setGiftCardArray.
     */
    @DatabaseField
    private String giftCardArray;
    
    /**
     * Uses the same comma format as creditCardArray and is written by setUrikakeArray.
     */
    @DatabaseField
    private String urikakeArray;

}
