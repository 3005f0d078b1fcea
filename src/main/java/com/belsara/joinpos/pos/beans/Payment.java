/*
 * Persisted record of one customer's checkout: it holds the amount tendered for each payment kind,
 * a manual discount or a coupon, two extra charges and a fraction-discount unit, and it derives
 * the totals from the customer's own sums. The totals build on each other: the subtotal, less the
 * service sum, plus extra charges and outer tax, less the discount and then the fraction discount,
 * gives getTotalSum. getRequirement, getChange and isDepositSufficient compare that total with
 * getDepositSum. The subtotal, kg subtotal and tax parts are cached in fields that are not
 * persisted, where zero or null means not yet computed, and setDiscount and clearDiscount reset
 * them so the next read asks the customer again.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.DiscountType;
import com.belsara.joinpos.pos.bl.TaxType;

/**
 * 会計
 */
@DatabaseTable(tableName = "payments")
public class Payment{

	@DatabaseField(generatedId=true)
	private int id;
	/**
	 * Required foreign keys; ORMLite reloads the referenced customer and tax whenever this row is
	 * read.
	 */
	@DatabaseField(canBeNull=false,foreign=true,foreignAutoRefresh=true)
	private Customer customer;
	@DatabaseField(canBeNull=false,foreign=true,foreignAutoRefresh=true)
	private Tax tax;
	/**
	 * Nullable; when a coupon is set, getDiscountSum uses it and ignores discountType and
	 * discount.
	 */
	@DatabaseField(canBeNull=true,foreign=true,foreignAutoRefresh=true)
	private Coupon coupon;

	/**
	 * No-argument constructor that ORMLite needs to build instances from table rows.
	 */
	public Payment() {
	}

	/**
	 * Zeroing the cached sums marks them as not yet computed, so the first getter reads them from
	 * the customer; taxArray is already null for the same reason.
	 */
	public Payment(Customer customer,Tax tax,int fractionDiscountUnit) {
		this.customer = customer;
		subtotal = 0;
		kgSubtotal = 0;
		innerTax = 0;
		outerTax = 0;
		kgInnerTax = 0;
		kgOuterTax = 0;
		this.tax = tax;
		this.fractionDiscountUnit = fractionDiscountUnit;
	}
	
	public int getId(){
		return id;
	}


	/** deposit **/
	@DatabaseField
	private long cashDeposit; //現金入金
	@DatabaseField
	private long creditCardDeposit; //クレジットカード入金
	@DatabaseField
	private long giftCardDeposit; //ギフトーカード入金
	@DatabaseField
	private long eMoneyDeposit; //電子マネー入金
	@DatabaseField
	private long pointDeposit; //ポイント
	@DatabaseField
	private long credit; //売掛

	/**
	 * Zeroes every tender amount and the chosen card and e-money brands; the urikake and gift card
	 * type fields keep their values.
	 */
	public void clearDeposit() {
		cashDeposit = 0;
		creditCardDeposit = 0;
		giftCardDeposit = 0;
		eMoneyDeposit = 0;
		pointDeposit = 0;
		credit = 0;
		//pay on emoney or credit card
		creditCardType = 0;
		creditCardTypeName = null;
		emoneyType = 0;
		emoneyTypeName = null;
	}

	/** discount **/
	@DatabaseField
	private DiscountType discountType;
	@DatabaseField
	private long discount;

	/**
	 * Removes the coupon, the manual discount and the service card choice, then invalidates every
	 * cached sum, including taxArray, so totals are rebuilt from the customer.
	 */
	public void clearDiscount() {
		setCoupon(null);
		discountType = null;
		discount = 0;
		serviceCardType = 0;
		serviceCardTypeName = null;
		subtotal = 0;
		totalSum = 0;
		kgSubtotal = 0;
		innerTax = 0;
		outerTax = 0;
		kgInnerTax = 0;
		kgOuterTax = 0;
		taxArray = null;
	}


	/** extra charge **/
	@DatabaseField
	private long extraCharge1;
	@DatabaseField
	private long extraCharge2;
    // 入力されたサービス名称1
	String extraChargeName;

	/**
	 * Extra charges are read live by getExtraCharge rather than cached, so clearing them needs no
	 * cache reset.
	 */
	public void clearExtraCharge(){
		extraCharge1 = 0;
		extraCharge2 = 0;
	}

	/** calculated fields **/
	long totalSum;
	/**
	 * Lazily filled caches; because zero means "not computed", a real zero sum is fetched from the
	 * customer again on every call.
	 */
	long subtotal;
	long kgSubtotal;
	long innerTax;
	long outerTax;
	long kgInnerTax;
	long kgOuterTax;
	@DatabaseField
	private int fractionDiscountUnit;
	/**
	 * Null until getSumTaxArray copies the customer's array; its four slots feed innerTax,
	 * outerTax, kgInnerTax and kgOuterTax.
	 */
	long[] taxArray = null;

	/** sum computing methods **/
	
	public long getSubtotal(){
		// Example: a subtotal sum of 5000 and a service sum of 500 cache 4500.
		if(subtotal == 0){
			subtotal = customer.getSubtotalSum() - customer.getServiceSum();
		}
		return subtotal;
	}

    /** 割引可能な金額 **/
    public long getSubtotalExceptDeduction() {
        // adds extra charge before discount.
        return getSubtotalIncludeExtraWithTax() - customer.getDeductionSum();
    }

	public long getKgSubtotal(){
		if(kgSubtotal == 0){
			kgSubtotal = customer.getKgSubtotalSum();
		}
		return kgSubtotal;
	}

    /**
     * The type code is passed straight to the customer; getDiscountSum uses codes 1, 2 and 3.
     */
    public long getSubtotalWithTax(int type){
        return customer.getSubtotalSumWithTax(type);
    }

    public long getSubtotalIncludeExtra(){
        return getSubtotal() + getExtraCharge();
    }

    /**
     * getOuterTaxSum is evaluated first and fills the tax cache that getKgOuterTaxSum then reads.
     * In any tax mode other than OUTER_TAX it returns 0, so only the kg outer tax is added.
     */
    public long getSubtotalIncludeExtraWithTax(){
        return getSubtotal() + getExtraCharge() + getOuterTaxSum() + getKgOuterTaxSum();
    }

    /**
     * Example: subtotal 4500, extra 300 and outer tax 480 give 5280; a discount of 280 leaves
     * 5000.
     */
    public long getTotalSumFractionDiscountNotApplied(){
        // adds extra charge before discount.
        return getSubtotalIncludeExtraWithTax() - getDiscountSum();
    }

    /**
     * The fraction discount is the remainder of the pre-fraction total, so the result is rounded
     * down to a multiple of fractionDiscountUnit * 10.
     */
    public long getTotalSum(){
        return getTotalSumFractionDiscountNotApplied() - getFractionDiscountSum();
    }

	public long getRequirement(){
        // Clamped at zero, so either this or getChange is non-zero, never both; example: total
        // 5000 with 6000 deposited gives 0 here and 1000 change.
        return getTotalSum() > getDepositSum() ? getTotalSum() - getDepositSum() : 0;
	}

	public long getChange(){
        return getDepositSum() > getTotalSum() ? getDepositSum() - getTotalSum() : 0;
	}

	/**
	 * Both halves of the array form one tax amount: it is reported here unless the tax type is
	 * OUTER_TAX, and by getOuterTaxSum otherwise.
	 */
	public long getInnerTaxSum(){
        getSumTaxArray();
        if(tax.getTaxType() == TaxType.OUTER_TAX){
            return 0;
        }
        return innerTax + outerTax;
	}

    public long getOuterTaxSum(){
        getSumTaxArray();
        if(tax.getTaxType() == TaxType.OUTER_TAX){
            return innerTax + outerTax;
        }
        return 0;
    }

    /**
     * These read the cache without filling it, so they return 0 until getSumTaxArray has run since
     * the last reset.
     */
    public long getKgInnerTaxSum(){
        return kgInnerTax;
    }

    public long getKgOuterTaxSum(){
        return kgOuterTax;
    }

    /**
     * Despite its name this returns nothing; it copies the customer's array once per reset and
     * expects at least four entries.
     */
    public void getSumTaxArray(){
        if(taxArray == null){
            long[] arr = customer.getSumTaxArray();
            taxArray = arr;
            innerTax = arr[0];
            outerTax = arr[1];
            kgInnerTax = arr[2];
            kgOuterTax = arr[3];
        }
    }

	public long getFractionDiscountSum(){
		// Example: unit 10 gives modulus 100, so a total of 5280 takes an 80 fraction discount and
		// becomes 5200; a unit of 0 or less disables it.
		return (fractionDiscountUnit > 0) ? (getTotalSumFractionDiscountNotApplied() % (fractionDiscountUnit * 10)) : 0;
	}

	/** sum computing methods (end here) **/


	/** status methods **/
	public boolean isDepositSufficient(){
		// True when the deposit exactly equals the total.
		return getDepositSum() >= getTotalSum();
	}


	/** set/get methods **/

	public void setDiscount(DiscountType type,long discount){
		// Storing a discount invalidates every cached sum; any coupon already set is kept and
		// still overrides this discount.
		this.discountType = type;
		this.discount = discount;
		this.subtotal = 0; /* reset subtotal cache */
		this.totalSum = 0; /* reset totalSum cache */
		this.kgSubtotal = 0;
		this.innerTax = 0;
		this.outerTax = 0;
		this.kgInnerTax = 0;
		this.kgOuterTax = 0;
		this.taxArray = null;
	}

    public long getDiscountSum(){

        // Coupon types 4 and above take a percentage of customer sum type 3. Type 1 uses the
        // subtotal after deductions, types 2 and 3 use sum types 1 and 2, type 0 is a fixed
        // amount, and any other type gives 0. Integer division truncates: 1234 * 10 / 100 = 123.
        if(coupon != null)
        {
            if(coupon.getType() >= 4){
                return getSubtotalWithTax(3) * coupon.getAmount() / 100;
            }
            else {
                switch (coupon.getType()) {
                    case 1:
                        return getSubtotalExceptDeduction() * coupon.getAmount() / 100;
                    case 2:
                        return getSubtotalWithTax(1) * coupon.getAmount() / 100;
                    case 3:
                        return getSubtotalWithTax(2) * coupon.getAmount() / 100;
                    case 0:
                        // fixed amount, capped at the subtotal
                        long subT = getSubtotalIncludeExtraWithTax();
                        // Example: a total of 800 with a 1000 coupon discounts 800, so the total
                        // cannot go negative.
                        if(subT - coupon.getAmount() >= 0){
                            return coupon.getAmount();
                        }
                        else{
                            return subT;
                        }
                    default:
                        return 0;
                }
            }
        }
        else if(discountType == DiscountType.PRICE){
            // PRICE returns the stored amount uncapped; RATE is a percentage of the subtotal after
            // deductions.
            return discount;
        }
        else if (discountType == DiscountType.RATE){
            return (getSubtotalExceptDeduction()) * discount / 100;
        }
        else {
            return 0;
        }
    }

	public long getDeposit(DepositType type){
		// URIKAKE reads the credit field; unknown types read as 0.
		switch(type){
		case CASH:
			return cashDeposit;
		case CREDIT_CARD:
			return creditCardDeposit;
		case GIFT_CARD:
			return giftCardDeposit;
		case E_MONEY:
			return eMoneyDeposit;
		case POINT:
			return pointDeposit;
		case URIKAKE:
			return credit;
		default:
			return 0;
		}
	}

	public void setDeposit(DepositType type,long amount){
		// Overwrites the amount for one kind and leaves the others alone; an unmatched type is
		// ignored.
		switch(type){
		case CASH:
			cashDeposit = amount;
			break;
		case CREDIT_CARD:
			creditCardDeposit = amount;
			break;
		case GIFT_CARD:
			giftCardDeposit = amount;
			break;
		case E_MONEY:
			eMoneyDeposit = amount;
			break;
		case POINT:
			pointDeposit = amount;
			break;
		case URIKAKE:
			credit = amount;
			break;
		default:
			break;
		}
	}

	public long getDepositSum(){
		// Sums every tender except pointDeposit.
		return cashDeposit + creditCardDeposit + giftCardDeposit + eMoneyDeposit + credit;
	}

	public long getCredit(){
		return credit;
	}


	/**
	 * Same effect as setDeposit(URIKAKE, amount).
	 */
	public void payOnCredit(long amount){
		credit = amount;
	}

	/**
	 * Same effect as setDeposit(E_MONEY, amount).
	 */
	public void payOnEmoney(long amount){
		eMoneyDeposit = amount;
	}
	@DatabaseField
	private int urikakeType;
	@DatabaseField
	private String urikakeTypeName;
	public int getUrikakeType(){
		return urikakeType;
	}
	public void setUrikakeType(int type){
		this.urikakeType = type;
	}
	public String getUrikakeTypeName(){
		return urikakeTypeName;
	}
	public void setUrikakeTypeName(String name){
		this.urikakeTypeName = name;
	}

    @DatabaseField
	private int giftcardType;
	@DatabaseField
	private String giftcardTypeName;
	public int getGiftcardType(){
		return giftcardType;
	}
	public void setGiftcardType(int type){
		this.giftcardType = type;
	}
	public String getGiftcardTypeName(){
		return giftcardTypeName;
	}
	public void setGiftcardTypeName(String name){
		this.giftcardTypeName = name;
	}

    public long getExtraCharge(){
        // Combined amount added into the subtotal in getSubtotalIncludeExtra and
        // getSubtotalIncludeExtraWithTax.
        return extraCharge1 + extraCharge2;
    }

	public long getExtraCharge1() {
		return extraCharge1;
	}
	public void setExtraCharge1(long extraCharge1) {
		this.extraCharge1 = extraCharge1;
	}
	public long getExtraCharge2() {
		return extraCharge2;
	}
	public void setExtraCharge2(long extraCharge2) {
		this.extraCharge2 = extraCharge2;
	}
	public Customer getCustomer() {
		return customer;
	}
	public DiscountType getDiscountType() {
		return discountType;
	}
	public long getDiscount() {
		return discount;
	}

	@DatabaseField
	private int creditCardType;

	public int getCreditCardType() {
		return creditCardType;
	}
	public void setCreditCardType(int creditCardType) {
		this.creditCardType = creditCardType;
	}
	@DatabaseField
	private String creditCardTypeName;
	public String getCreditCardTypeName() {
		return creditCardTypeName;
	}
	public void setCreditCardTypeName(String name) {
		this.creditCardTypeName = name;
	}

	@DatabaseField
	private int emoneyType;

	public int getEmoneyType() {
		return emoneyType;
	}
	public void setEmoneyType(int emoneyType) {
		this.emoneyType = emoneyType;
	}
	@DatabaseField
	private String emoneyTypeName;
	public String getEmoneyTypeName() {
		return emoneyTypeName;
	}
	public void setEmoneyTypeName(String name) {
		this.emoneyTypeName = name;
	}

	@DatabaseField
	private int serviceCardType;
	public int getServiceCardType() {
		return serviceCardType;
	}
	public void setServiceCardType(int serviceCardType) {
		this.serviceCardType = serviceCardType;
	}

	@DatabaseField
	private String serviceCardTypeName;
	public String getServiceCardTypeName() {
		return serviceCardTypeName;
	}
	public void setServiceCardTypeName(String name) {
		this.serviceCardTypeName = name;
	}

    public Tax getTax(){
        return tax;
    }

    public void setTax(Tax tax){
        this.tax = tax;
    }

    public Coupon getCoupon(){
        return coupon;
    }

    public void setCoupon(Coupon coupon){
        this.coupon = coupon;
    }

	// PAY on CREDIT CARD info
	@DatabaseField
	private String creditCardPaymentAgentId;
	public String getCreditCardPaymentAgentId(){
		return creditCardPaymentAgentId;
	}
	public void setCreditCardPaymentAgentId(String id){
		this.creditCardPaymentAgentId = id;
	}
	@DatabaseField
	private String creditCardPaymentTransactionId;
	public String getCreditCardPaymentTransactionId(){
		return creditCardPaymentTransactionId;
	}
	public void setCreditCardPaymentTransactionId(String id){
		this.creditCardPaymentTransactionId = id;
	}
	@DatabaseField
	private String creditCardPaymentTransactionIdShort;
	public String getCreditCardPaymentTransactionIdShort(){
		return creditCardPaymentTransactionIdShort;
	}
	public void setCreditCardPaymentTransactionIdShort(String id){
		this.creditCardPaymentTransactionIdShort = id;
	}

	public int getFractionDiscountUnit() {
		return fractionDiscountUnit;
	}
	public void setFractionDiscountUnit(int fractionDiscountUnit) {
		this.fractionDiscountUnit = fractionDiscountUnit;
	}

	public String getExtraChargeName() {
		return extraChargeName;
	}
	public void setExtraChargeName( String s ) {
		this.extraChargeName = s;
	}
}
