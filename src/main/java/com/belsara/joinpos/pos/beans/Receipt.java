/*
 * Stores one sales receipt in the receipts table through ORMLite: party counts, money totals, tax
 * amounts, payment breakdown and upload and deletion flags, with its line items loaded eagerly as
 * ReceiptDetail rows. Most members are plain accessors. A few methods read several fields
 * together: getPointTargetSum reduces total using the tax, kg and deduction amounts, and
 * getArrangedDetails filters and merges the line items into a list of clones for printing.
 * getMoneyType picks one payment code from the payment amounts in a fixed priority. These methods
 * compute from whatever values are set, so the fields they read must be filled first.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.bl.DepositType;
import com.belsara.joinpos.pos.bl.DiscountType;
import com.belsara.joinpos.pos.bl.TaxType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName="receipts")
public class Receipt {

	/**
	 * The database generates this value on insert, so there is no setter and an unsaved receipt
	 * reads 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField()
	private String receiptNo;

	@DatabaseField
	private Date entryTime;

	@DatabaseField
	private int tableId;

	@DatabaseField
	private String tableNo;

	@DatabaseField
	private int staffId;

	@DatabaseField
	private String staffName;

	@DatabaseField
	private String staffNo;

	@DatabaseField
	private String membershipNo;

    /**
     * Read and written through getDeletedStaffName and setdeletedStaffName rather than accessors
     * named after the field.
     */
    @DatabaseField
	private String deletedName;

	@DatabaseField
	private int customerId;

	@DatabaseField
	private int numberOfMale;

	/**
	 * Stored alongside the male count but not used by getNumberOfPeople or by any other derived
	 * value here.
	 */
	@DatabaseField
	private int agesOfMale;

	@DatabaseField
	private int numberOfFemale;

	@DatabaseField
	private int agesOfFemale;

	@DatabaseField
	private long subtotal;

	@DatabaseField
	private long serviceCharge;

	@DatabaseField
	private String serviceChargeName;

	@DatabaseField
	private long innerTax;

	@DatabaseField
	private long outerTax;

    @DatabaseField
    private long kgInnerTax;

    @DatabaseField
    private long kgOuterTax;

    /**
     * Together with total, innerTax, outerTax and deductionSum, this feeds getPointTargetSum.
     * There it is taken out of the base and handled with its own 8/108 ratio.
     */
    @DatabaseField
    private long kgTotal;

    @DatabaseField
    private long kgDiscountSum;

	@DatabaseField
	private long total;

	@DatabaseField
	private long deductionSum;

	@DatabaseField
	private long depositSum;

	/**
	 * The payment amounts are independent of one another. getMoneyType looks only at creditCard,
	 * credit, giftCard and emoney to choose a single code, never at cash.
	 */
	@DatabaseField
	private long cash;

	@DatabaseField
	private long paymentSum;

	@DatabaseField
	private long creditCard;

	@DatabaseField
	private long giftCard;

	@DatabaseField
	private long credit;

	@DatabaseField
	private long change;

	@DatabaseField
	private int creditCardType;

	@DatabaseField
	private String creditCardTypeName;

	@DatabaseField
	private int serviceCardType;

	@DatabaseField
	private String serviceCardTypeName;

    @DatabaseField
    private long point;

	/**
	 * Stored as the enum's integer ordinal, so reordering the DepositType constants would change
	 * the meaning of rows already saved.
	 */
	@DatabaseField(dataType=DataType.ENUM_INTEGER)
	private DepositType lastDeposit;

	@DatabaseField
	private long emoney;

	@DatabaseField
	private int emoneyType;

	 @DatabaseField
	private String emoneyTypeName;

	@DatabaseField
	private Date issueDate;

	@DatabaseField
	private boolean isUploaded;

	@DatabaseField
	private boolean isFormalReceiptIssued;

	@DatabaseField
	private boolean isDeleted;

	@DatabaseField
	private Date deletedDate;

	@DatabaseField
	private boolean isDelUploaded;

	/**
	 * Declared without a dataType, unlike lastDeposit and taxType, so ORMLite's default enum
	 * mapping applies.
	 */
	@DatabaseField
	private DiscountType discountType;

	@DatabaseField
	private long discount;

	@DatabaseField
	private long discountSum;

	@DatabaseField
	private long fractionDiscountSum;

	/**
	 * Loaded together with the receipt because eager is set, and each element's receipt field
	 * points back to this row. getQuantity and getArrangedDetails iterate it directly, so a null
	 * collection there throws NullPointerException.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<ReceiptDetail> details;

	@DatabaseField
	private int taxId;

	@DatabaseField
	private String taxCode;

	/**
	 * Also stored by ordinal, so the order of the TaxType constants must stay stable for saved
	 * rows to keep their meaning.
	 */
	@DatabaseField(dataType=DataType.ENUM_INTEGER)
	private TaxType taxType;

	@DatabaseField
	private String serviceDate;

	@DatabaseField
	private int numberOfChildren;

	@DatabaseField
	private int extraOption;

	@DatabaseField
    private String creditCardPaymentAgentId;

	@DatabaseField
	private String creditCardPaymentTransactionId;

	@DatabaseField
	private String creditCardPaymentTransactionIdShort;

	@DatabaseField
	private long earningPoint;

    @DatabaseField
    private int earningEtcPoint;

	@DatabaseField
	private long pointBalance;

	@DatabaseField
	private long nightCharge;

	/**
	 * Starts true for a receipt built in code; rows read back take the stored value.
	 */
	@DatabaseField
	private boolean printManCount = true;

	@DatabaseField
	private int giftcardType;
	@DatabaseField
	private String giftcardTypeName;

	@DatabaseField
	private int urikakeType;
	@DatabaseField
	private String urikakeTypeName;

    /**
     * Sums the male, female and children counts, so a receipt with all three at 0 gives 0.
     */
    public int getNumberOfPeople() {
        return (numberOfMale + numberOfFemale + numberOfChildren);
    }

    /**
     * An empty string counts as no membership, the same as null.
     */
    public boolean isMembership() {
        return (membershipNo != null) && !(membershipNo.isEmpty());
    }

	/**
	 * Adds every line's quantity, including free-menu and zero-price lines that getArrangedDetails
	 * may leave out; for example, lines of 2 and 3 give 5.
	 */
	public int getQuantity(){
		int quantity = 0;
		for (ReceiptDetail detail : details) {
			quantity += detail.getQuantity();
		}
		return quantity;
	}

    /**
     * Starts from total minus kgTotal. It removes deductionSum and 10/110 of the base, truncated
     * by the int cast, then adds kgTotal back less 8/108 of it. The branches differ in order: with
     * innerTax the deduction is taken before the 10/110 part is computed, and with outerTax after.
     * innerTax wins when both taxes are positive, and the result is 0 when neither is.
     */
    public long getPointTargetSum() {
        long base = getTotal() - getKgTotal();
        int point;

        // Example: total 11000, kgTotal 1080 and deductionSum 0 give base 9920 and point
        // (int)(10*8)=80. The result is 9920+1080-901-80 = 10019, because 9920/110*10 = 901.8
        // truncates to 901.
        if (getInnerTax() > 0) {
            base -= getDeductionSum();
            point = (int)((getKgTotal() / 108.0) * 8.0);
            return (base + getKgTotal() - ((int)(base / 110.0 * 10.0))) - point;
        } else if (getOuterTax() > 0) {
            // Example: total 11000, kgTotal 0 and deductionSum 100 give base 11000-1000=10000,
            // then 9900 after the deduction. Point is 0, so the result is 9900.
            base -= (int)(base / 110.0 * 10.0);
            base -= getDeductionSum();
            point = (int)((getKgTotal() / 108.0) * 8.0);
            return (base + getKgTotal()) - point;
        } else {
            return 0;
        }
    }

	/**
	 * Merges lines that share product id, unit price and tax code into one clone whose quantity is
	 * their sum. Because merging changes only the clones, the lines in details keep their own
	 * quantities. Normal lines come first, in order of first appearance, followed by free-menu
	 * lines when separateFreeMenu is true. For example, product 5 at 300 with tax code A in
	 * quantities 1 and 2 becomes one line of 3.
	 */
	public Collection<ReceiptDetail> getArrangedDetails(boolean separateFreeMenu, boolean includeZeroPrice) {
		Map<String, ReceiptDetail> normalMap = new LinkedHashMap<String, ReceiptDetail>();
		Map<String, ReceiptDetail> freeMap = new LinkedHashMap<String, ReceiptDetail>();
        // Running counters that give each sub-order line and each tab line its own key, so no two
        // such lines merge with each other.
        int subOrderKey = 0;
        int tabKey = 0;
		for (ReceiptDetail d : details) {
            // Zero-quantity lines are dropped before any key is built.
            if(d.getQuantity() == 0){
                continue;
            }
			String priceKey = String.valueOf(d.getProductId()) + ":" + String.valueOf(d.getUnitPrice());
            String key = priceKey + ":" + d.getTaxCode();
            // The sub-order test runs first, so a line that is a sub-order and also has a positive
            // tab id gets an S key.
            if (d.isSubOrder()) {
                subOrderKey++;
                key = priceKey + ":" + "S" + subOrderKey;
            } else if (d.getTabId() > 0) {
                tabKey++;
                key = priceKey + ":" + "T" + tabKey;
            }
			Map<String, ReceiptDetail> map;
			// When free-menu lines are not kept separate, only those with service applied
			// (discountKbn 3) stay, and they merge into the normal lines. Every other free-menu
			// line is dropped.
			if (d.isFreeMenuApplied()) {
				if (separateFreeMenu) {
					map = freeMap;
				} else {
					if (d.isServiceApplied()) {
						map = normalMap;
					} else {
						continue;
					}
				}
			} else {
                // 金額ゼロの商品は印字しない
                if (!includeZeroPrice && (d.getUnitPrice() == 0) && (d.isPrintZeroUnitPrice() == false)) {
                    // Reached only when includeZeroPrice is false, the unit price is 0 and the
                    // line lacks printZeroUnitPrice; all three must hold for the line to be
                    // skipped.
                    continue;
                } else {
                    map = normalMap;
                }
			}
			// The first line for a key is cloned and later ones only add their quantity, so the
			// kept entry carries the first line's name, code and other fields.
			if (map.containsKey(key)) {
				ReceiptDetail de = map.get(key);
				de.setQuantity(de.getQuantity() + d.getQuantity());
			} else {
				try {
					// A clone failure is printed and rethrown as an unchecked exception, so
					// callers need no throws clause.
					map.put(key, (ReceiptDetail)d.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		List<ReceiptDetail> list = new ArrayList<ReceiptDetail>();
		list.addAll(normalMap.values());
		// freeMap is filled only when separateFreeMenu is true, so this check matches the one that
		// routed lines into it.
		if (separateFreeMenu) {
			list.addAll(freeMap.values());
		}
		return list;
	}

	public String getReceiptNo() {
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getDeletedDate() {
		return deletedDate;
	}

	public void setDeletedDate(Date deletedDate) {
		this.deletedDate = deletedDate;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getTableNo() {
		return tableNo;
	}

	public void setTableNo(String tableNo) {
		this.tableNo = tableNo;
	}

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

    public String getDeletedStaffName(){
        return deletedName;
    }

    public void setdeletedStaffName(String deletedName){
        this.deletedName = deletedName;
    }

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public int getNumberOfMale() {
		return numberOfMale;
	}

	public void setNumberOfMale(int numberOfMale) {
		this.numberOfMale = numberOfMale;
	}

	public int getAgesOfMale() {
		return agesOfMale;
	}

	public void setAgesOfMale(int agesOfMale) {
		this.agesOfMale = agesOfMale;
	}

	public int getNumberOfFemale() {
		return numberOfFemale;
	}

	public void setNumberOfFemale(int numberOfFemale) {
		this.numberOfFemale = numberOfFemale;
	}

	public int getAgesOfFemale() {
		return agesOfFemale;
	}

	public void setAgesOfFemale(int agesOfFemale) {
		this.agesOfFemale = agesOfFemale;
	}

	public long getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(long subtotal) {
		this.subtotal = subtotal;
	}

	public long getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(long serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getServiceChargeName() {
		return serviceChargeName;
	}

	public void setServiceChargeName(String serviceChargeName) {
		this.serviceChargeName = serviceChargeName;
	}

	public long getInnerTax() {
		return innerTax;
	}

	public void setInnerTax(long innerTax) {
		this.innerTax = innerTax;
	}

	public long getOuterTax() {
		return outerTax;
	}

	public void setOuterTax(long outerTax) {
		this.outerTax = outerTax;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getDepositSum() {
		return depositSum;
	}

	public void setDepositSum(long depositSum) {
		this.depositSum = depositSum;
	}

	public long getCash() {
		return cash;
	}

	public void setCash(long cash) {
		this.cash = cash;
	}

	public long getCreditCard() {
		return creditCard;
	}

	public void setCreditCard(long creditCard) {
		this.creditCard = creditCard;
	}

	public long getGiftCard() {
		return giftCard;
	}

	public void setGiftCard(long giftCard) {
		this.giftCard = giftCard;
	}

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
	}

	public long getChange() {
		return change;
	}

	public void setChange(long change) {
		this.change = change;
	}

	public int getCreditCardType() {
		return creditCardType;
	}

	public void setCreditCardType(int creditCardType) {
		this.creditCardType = creditCardType;
	}

	public String getCreditCardTypeName() {
		return creditCardTypeName;
	}

	public void setCreditCardTypeName(String creditCardTypeName) {
		this.creditCardTypeName = creditCardTypeName;
	}

	public int getServiceCardType() {
		return serviceCardType;
	}

	public void setServiceCardType(int serviceCardType) {
		this.serviceCardType = serviceCardType;
	}

	public String getServiceCardTypeName() {
		return serviceCardTypeName;
	}

	public void setServiceCardTypeName(String serviceCardTypeName) {
		this.serviceCardTypeName = serviceCardTypeName;
	}

	public Collection<ReceiptDetail> getDetails() {
		return details;
	}

	public void setDetails(Collection<ReceiptDetail> details) {
		this.details = details;
	}

	public int getId() {
		return id;
	}

	public long getPaymentSum() {
		return paymentSum;
	}

	public void setPaymentSum(long paymentSum) {
		this.paymentSum = paymentSum;
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(String serviceDate) {
		this.serviceDate = serviceDate;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getStaffNo(){
		return staffNo;
	}

	public void setStaffNo(String staffNo){
		this.staffNo = staffNo;
	}

	public boolean isFormalReceiptIssued() {
		return isFormalReceiptIssued;
	}

	public void setFormalReceiptIssued(boolean isFormalReceiptIssued) {
		this.isFormalReceiptIssued = isFormalReceiptIssued;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDelUploaded() {
		return isDelUploaded;
	}

	public void setDelUploaded(boolean isDelUploaded) {
		this.isDelUploaded = isDelUploaded;
	}

	public DepositType getLastDeposit() {
		return lastDeposit;
	}

	public void setLastDeposit(DepositType lastDeposit) {
		this.lastDeposit = lastDeposit;
	}

	public long getEmoney(){
		return emoney;
	}

	public void setEmoney(long emoney){
		this.emoney = emoney;
	}

	public int getEmoneyType(){
		return emoneyType;
	}

	public void setEmoneyType(int emoneyType){
		this.emoneyType = emoneyType;
	}

	public String getEmoneyTypeName(){
		return emoneyTypeName;
	}

	public void setEmoneyTypeName(String emoneyTypeName){
		this.emoneyTypeName = emoneyTypeName;
	}

	public DiscountType getDiscountType(){
		return discountType;
	}

	public void setDiscountType(DiscountType discountType){
		this.discountType = discountType;
	}

	public long getDiscount(){
		return discount;
	}

	public void setDiscount(long discount){
		this.discount = discount;
	}

	public long getDiscountSum(){
		return discountSum;
	}

	public void setDiscountSum(long discountSum){
		this.discountSum = discountSum;
	}

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
		this.taxId = taxId;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public TaxType getTaxType() {
		return taxType;
	}

	public void setTaxType(TaxType taxType) {
		this.taxType = taxType;
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	public long getFractionDiscountSum() {
		return fractionDiscountSum;
	}

	public void setFractionDiscountSum(long fractionDiscountSum) {
		this.fractionDiscountSum = fractionDiscountSum;
	}

	public int getExtraOption() {
		return extraOption;
	}

	public void setExtraOption(int extraOption) {
		this.extraOption = extraOption;
	}

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    /**
     * Returns an empty string when there is no number, the number unmasked when it has 4
     * characters or fewer, and otherwise twelve asterisks plus the last four characters. For
     * example, a 10-character number ending in 7890 gives ************7890, whatever the original
     * length.
     */
    public String getProtectedMembershipNo() {
        if ((membershipNo == null) || (membershipNo.isEmpty())) {
            return "";
        } else if (membershipNo.length() <= 4) {
            return membershipNo;
        } else {
            return "************" + membershipNo.substring(membershipNo.length() - 4);
        }
	}

	public String getMembershipNo() {
		return membershipNo;
	}

	public void setMembershipNo(String membershipNo) {
		this.membershipNo = membershipNo;
	}

	public long getEarningPoint() {
		return earningPoint;
	}

	public void setEarningPoint(long earningPoint) {
		this.earningPoint = earningPoint;
	}

	public long getPointBalance() {
		return pointBalance;
	}

	public void setPointBalance(long pointBalance) {
		this.pointBalance = pointBalance;
	}

	public Date getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(Date entryTime) {
		this.entryTime = entryTime;
	}

	public boolean getPrintManCount() {
		return printManCount;
	}

	public void setPrintManCount(boolean printManCount) {
		this.printManCount = printManCount;
	}

    // 会計区分
    public int getMoneyType() {
        // The checks run in this order, so a receipt paid partly by card and partly by gift card
        // reports 1. A receipt whose four checked amounts are all 0 or below gets 4, whatever its
        // cash.
        if (creditCard > 0) {
            return 1; // クレカ
        } else if (credit > 0) {
            return 2; // ツケ
        } else if (giftCard > 0) {
            return 3; // 商品券
        } else if (emoney > 0) {
            return 5; // 電子マネー
        } else {
            return 4; // 現金など
        }
    }
    public int getGiftcardType(){
        return giftcardType;
    }

    public void setGiftcardType(int giftcardType){
        this.giftcardType = giftcardType;
    }

    public String getGiftcardTypeName(){
        return giftcardTypeName;
    }

    public void setGiftcardTypeName(String giftcardTypeName){
        this.giftcardTypeName = giftcardTypeName;
    }

    public int getUrikakeType(){
        return urikakeType;
    }

    public void setUrikakeType(int urikakeType){
        this.urikakeType = urikakeType;
    }

    public String getUrikakeTypeName(){
        return urikakeTypeName;
    }

    public void setUrikakeTypeName(String urikakeTypeName){
        this.urikakeTypeName = urikakeTypeName;
    }

    public long getKgInnerTax() {
        return kgInnerTax;
    }

    public void setKgInnerTax(long kgInnerTax) {
        this.kgInnerTax = kgInnerTax;
    }

    public long getKgOuterTax() {
        return kgOuterTax;
    }

    public void setKgOuterTax(long kgOuterTax) {
        this.kgOuterTax = kgOuterTax;
    }

    public long getKgTotal() {
        return kgTotal;
    }

    public void setKgTotal(long kgTotal) {
        this.kgTotal = kgTotal;
    }

    public long getKgDiscountSum() {
        return kgDiscountSum;
    }

    public void setKgDiscountSum(long kgDiscountSum) {
        this.kgDiscountSum = kgDiscountSum;
    }

    public String getCreditCardPaymentAgentId() {
        return creditCardPaymentAgentId;
    }

    public void setCreditCardPaymentAgentId(String creditCardPaymentAgentId) {
        this.creditCardPaymentAgentId = creditCardPaymentAgentId;
    }

    public String getCreditCardPaymentTransactionId() {
        return creditCardPaymentTransactionId;
    }

    public void setCreditCardPaymentTransactionId(String creditCardPaymentTransactionId) {
        this.creditCardPaymentTransactionId = creditCardPaymentTransactionId;
    }

    public String getCreditCardPaymentTransactionIdShort() {
        return creditCardPaymentTransactionIdShort;
    }

    public void setCreditCardPaymentTransactionIdShort(String creditCardPaymentTransactionIdShort) {
        this.creditCardPaymentTransactionIdShort = creditCardPaymentTransactionIdShort;
    }

    public long getDeductionSum() {
        return deductionSum;
    }

    public void setDeductionSum(long deductionSum) {
        this.deductionSum = deductionSum;
    }

    public int getEarningEtcPoint() {
        return earningEtcPoint;
    }

    public void setEarningEtcPoint(int earningEtcPoint) {
        this.earningEtcPoint = earningEtcPoint;
    }
}
