/*
 * Stores one line item of a Receipt in the receipt_details table through ORMLite: product,
 * quantity, prices, tax and flags that decide how the line is priced and printed. getSum prices
 * the line, and Receipt.getArrangedDetails reads the same flags and clones lines to merge them for
 * printing. setServiceApplied sets freeMenuApplied and discountKbn together, and the tab id shares
 * the taxId column, so neither pair can vary on its own.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.bl.TaxType;

@DatabaseTable(tableName="receipt_details")
public class ReceiptDetail implements Cloneable{

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Required link back to the owning receipt; it must be set through the constructor or
	 * setReceipt before the row is created.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private Receipt receipt;

	@DatabaseField
	private int productId;

	@DatabaseField
	private String productCode;

	@DatabaseField
	private String productName;

	@DatabaseField
	private int quantity;

	@DatabaseField
	private long unitPrice;

    @DatabaseField
    private long unitPriceOriginal;

    @DatabaseField
    private boolean printZeroUnitPrice;

	@DatabaseField
	private int discountKbn;

	@DatabaseField
	private boolean freeMenuApplied;

	@DatabaseField
	private int taxId;

	@DatabaseField
	private String taxCode;

	@DatabaseField(dataType=DataType.ENUM_INTEGER)
	private TaxType taxType;

    @DatabaseField
    private boolean isSubOrder;

	public ReceiptDetail() {
        isSubOrder = false;
	}

	public ReceiptDetail(Receipt receipt) {
		this.receipt = receipt;
        isSubOrder = false;
	}

	/**
	 * Object.clone makes a shallow copy: the receipt reference is shared while primitives such as
	 * quantity are copied. Receipt.getArrangedDetails can therefore change a copy's quantity
	 * without touching the stored line.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Example: unitPrice 250 and quantity 3 give 750, but the same line gives 0 once it is
	 * free-menu or a sub-order.
	 */
	public long getSum() {
		if (freeMenuApplied || isSubOrder) {
			return 0;
		} else {
			return unitPrice * quantity;
		}
	}

	public long getUnitPrice() {
		return unitPrice;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public void setReceipt(Receipt receipt) {
		this.receipt = receipt;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isFreeMenuApplied() {
		return freeMenuApplied;
	}

	public void setFreeMenuApplied(boolean freeMenuApplied) {
		this.freeMenuApplied = freeMenuApplied;
	}

	/**
	 * Only discountKbn 3 counts as service applied. The setter below writes 3 or 0 and also copies
	 * its argument into freeMenuApplied.
	 */
	public boolean isServiceApplied(){
		return discountKbn == 3;
	}

	public void setServiceApplied(boolean freeMenuApplied){
		this.freeMenuApplied = freeMenuApplied;
		if (freeMenuApplied) {
			this.discountKbn = 3;
        } else {
            this.discountKbn = 0;
        }
	}

    /**
     * Returns the taxId column, so Receipt.getArrangedDetails treats any line with a positive
     * taxId as a tab line.
     */
    public int getTabId(){
        return taxId;
    }

    // タブ商品用にtaxIDデータ流用
    public void setTabId(int tabId){
        this.taxId = tabId;
    }

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public int getId() {
		return id;
	}

	public void setUnitPrice(long unitPrice) {
		this.unitPrice = unitPrice;
	}

    public long getUnitPriceOriginal() {
        return unitPriceOriginal;
    }

    public void setUnitPriceOriginal(long unitPriceOriginal) {
        this.unitPriceOriginal = unitPriceOriginal;
    }

    public boolean isPrintZeroUnitPrice() {
        return printZeroUnitPrice;
    }

    public void setPrintZeroUnitPrice(boolean printZeroUnitPrice) {
        this.printZeroUnitPrice = printZeroUnitPrice;
    }

    /**
     * Once set, the flag cannot be cleared here; both constructors start it false.
     */
    public void setSubOrder() {
        isSubOrder = true;
    }

    public boolean isSubOrder() {
        return isSubOrder;
    }
}
