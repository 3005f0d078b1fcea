/*
 * Persisted menu product with prices, tax and printer links, an optional course and eagerly loaded
 * options. The int constants describe the values of the type column. tabId packs two tab numbers
 * into one int, and printerIds keeps a comma-separated id list that setPrinterIdList and
 * getPrinterIdList convert to and from integers. isPriceOption walks the options and reloads each
 * Option from the database before checking its items.
 */
package com.belsara.joinpos.pos.beans;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "products")
public class Product {

    private DatabaseHelper dbHelper;

    public static final int ALL = 0;
    public static final int DRINK = 1;
    public static final int FOOD = 2;
    public static final int SECTION = 3;
    public static final int DEDUCTION = 4;

    /**
     * Priority given by the full constructor; the no-argument constructor leaves it at 0 until a
     * row is loaded.
     */
    private static final int DEFAULT_PRIORITY = 50;

	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField
	private String code;
    @DatabaseField
    private String name1;
    @DatabaseField
    private String name2;
    @DatabaseField
    private boolean hasImage;
    @DatabaseField
    private int defaultImageNo;
    @DatabaseField
	private long unitPrice;
	@DatabaseField
	private boolean unitPriceEditable;
	@DatabaseField(canBeNull=false,foreign=true,foreignAutoRefresh=true)
	private Tax tax;
	@DatabaseField(canBeNull=false,foreign=true,foreignAutoRefresh=true)
	private Printer printer;
	@DatabaseField
	private int printerId2;
	@DatabaseField(canBeNull=true,foreign=true,foreignAutoRefresh=true)
	private Course course;
	/**
	 * Loaded together with the product because eager is true, so getOptions needs no further
	 * query.
	 */
	@ForeignCollectionField(columnName="options", eager=true)
	private Collection<ProductOption> options;
	/**
	 * Values match the ALL, DRINK, FOOD, SECTION and DEDUCTION constants.
	 */
	@DatabaseField
	private int type; //0:全て 1:ドリンク 2:フード 3:部門 4:控除

	@DatabaseField
	private int priority;

    // lower two digits: tab id, upper digits: second tab id
    @DatabaseField
    private int tabId;

    @DatabaseField
    private int menuItemId;

    @DatabaseField
    private String printerIds;

	@DatabaseField
	private int etcChar;

    @DatabaseField
    private String comment;

    @DatabaseField
    private String kitchenName;

    public Product() {
    }

    /**
     * Stores a printerId2 of 6 as 10, starts tabId at 0 and priority at DEFAULT_PRIORITY; image,
     * comment and printerIds stay unset.
     */
    public Product(String code, String name1, String name2, long unitPrice,
                   Tax tax, Printer printer, int printerId2, int type) {
        super();
        this.code = code;
        this.name1 = name1;
        this.name2 = name2;
        this.unitPrice = unitPrice;
        this.tax = tax;
        this.printer = printer;
        this.printerId2 = printerId2;
        if(printerId2 == 6){
            this.printerId2 = 10;
        }
        this.type = type;
        this.tabId = 0;
        this.priority = DEFAULT_PRIORITY;
    }

	public boolean hasOptions(){
        return options != null && !options.isEmpty();
	}

    // an option whose item with this name has a non-zero price counts as a 'price' option
    public boolean isPriceOption( String optionName ){

        // A null or empty name returns false before the options are touched.
        if(optionName == null || optionName.equals("")){
            return false;
        }
        else {
        	for (ProductOption p : options) {
	            Option o = p.getOption();
	            try {
	                // Reloads the Option from the database before its items are read; an
	                // SQLException is rethrown as an unchecked exception.
	                o.refresh();
	            } catch (SQLException e) {
	                e.printStackTrace();
	                throw new RuntimeException("object refresh error");
	            }
	            for (OptionItem i : o.getItems()) {
	                if(optionName.equals(i.getName())){
						// A matching item priced 0 does not end the search; a later item with the
						// same name and a non-zero price still returns true.
						if(i.getPrice() != 0)
	                       	return true;
					}
	            }
            }
			return false;
        }
    }
    public boolean isCourse(){
        // A course with a null or empty code does not count.
        return (course != null && course.getCode() != null && !course.getCode().isEmpty());
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

    public String getName() {
        // Joined with no separator; a null part appears as the text "null".
        return this.name1 + this.name2;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

	public long getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(long unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Tax getTax() {
		return tax;
	}

	public void setTax(Tax tax) {
		this.tax = tax;
	}

	public Printer getPrinter() {
		return printer;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	public int getPrinterId2() {
		return printerId2;
	}

	public void setPrinterId2(int printerId2) {
		this.printerId2 = printerId2;
	}

	public Collection<ProductOption> getOptions() {
		return options;
	}

	public void setOptions(Collection<ProductOption> options) {
		this.options = options;
	}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isUnitPriceEditable() {
        return unitPriceEditable;
    }

    public void setUnitPriceEditable(boolean unitPriceEditable) {
        this.unitPriceEditable = unitPriceEditable;
    }

	public int getType(){
		return type;
	}

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

	public int getEtcChar() {
		return etcChar;
	}

	public void setEtcChar(int etcChar) {
		this.etcChar = etcChar;
	}

    public String getComment() { return comment; }

    public void setComment( String s ) { this.comment = s; }

    public boolean hasImage() { return hasImage; }

    public void setHasImage( boolean has ) { hasImage = has; }

    public int getDefaultImageNo() { return defaultImageNo; }

    public void setDefaultImageNo( int imageNo ) { defaultImageNo = imageNo; }

    public String getKitchenName() { return kitchenName; }

    public void setKitchenName( String k ) { kitchenName = k; }

    public int getTabIdAll() { return tabId; }

    /**
     * Example: tabId 1203 gives tab 3 here and second tab 12 from getTabId2.
     */
    public int getTabId() { return tabId % 100; }

    /**
     * Keeps the second tab; t must be 0 to 99, since larger values carry into the upper digits.
     * Example: setTabId(5) on 1203 gives 1205.
     */
    public void setTabId( int t ) {
        int t2 = getTabId2();
        tabId = t2 * 100 + t;
    }

    public int getTabId2() { return tabId / 100; }

    /**
     * Keeps the first tab; example: setTabId2(7) on 1203 gives 703.
     */
    public void setTabId2( int t2 ){
        int t = getTabId();
        tabId = t2 * 100 + t;
    }

    public int getMenuItemId() { return menuItemId; }

    public void setMenuItemId( int m ) { menuItemId = m; }

    @DatabaseField
    private boolean deductionFlag;  //控除項目フラグ
    public boolean isDeductionFlag() { return deductionFlag; }
    public void setDeductionFlag(boolean b) { deductionFlag = b; }

    public String getPrinterIds(){ return printerIds; }
    public void setPrinterIds( String s ){
        printerIds = s;
    }
    // printerIds: "0,1,2,3"
    public void setPrinterIdList( List<Integer> pids )
    {
        // An empty or null list stores null, and getPrinterIdList then returns an empty list.
        if(pids == null || pids.size() == 0){
            setPrinterIds(null);
            return;
        }
        // join list
        String joinedString = TextUtils.join(",", pids);
        setPrinterIds(joinedString);
    }

    public List<Integer> getPrinterIdList()
    {
        List<Integer> ret = new ArrayList<Integer>();
        if(TextUtils.isEmpty(printerIds)){
            return ret;
        }

        // A value that does not parse, such as "x" or " 2", stops the loop. Ids before it are kept
        // and the rest are dropped: "1,x,3" gives [1], and the exception is only printed.
        try {
            String[] strings = TextUtils.split(printerIds, ",");
            for (String t : strings) {
                ret.add(Integer.parseInt(t));
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return ret;
    }
}
