/*
 * Persists one customer visit as an ORMLite row in the customers table: the service date, the
 * table, eagerly loaded orders, party counts, an optional membership profile, coupon, payment, a
 * time limit and deposit amounts. Money totals come from the orders. getSubtotalSumWithTax adds up
 * an eight-slot array from each Order and, only when called with 0, stores the result in
 * subTotalArray. getSumTax, getSumTaxArray, getKgSubtotalSum and the fixed-amount coupon branch
 * then read that array. A fresh instance has no cached array, so those readers must run after
 * getSubtotalSum or getSubtotalSumWithTax(0). The time-limit methods keep limitTime relative to
 * the current clock or to entryTime, and checkLimitTime grades how close that limit is.
 */
package com.belsara.joinpos.pos.beans;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.TaxType;
import com.belsara.joinpos.pos.utils.NF;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "customers")
public class Customer {

	/**
	 * No-argument constructor that ORMLite uses when it builds instances from rows; the library
	 * fills the eager orders collection itself.
	 */
	public Customer() {
	}
	/**
	 * Starts a new visit stamped with the current time and an empty order list. The id stays 0
	 * until the row is created, because the database generates it.
	 */
	public Customer(String serviceDate, Table table, int serviceRate) {
		this.serviceDate = serviceDate;
		this.table = table;
		this.entryTime = new Date();
		this.orders = new ArrayList<>();
		this.serviceRate = serviceRate;
		this.isIndividual = false;
		this.limitTimeInterval = 0;
	}

	/**
	 * Builds the receipt number from serviceDate without its first two characters, followed by
	 * NF.zp of the id plus 2000 per register number. The register number comes from the
	 * "regiNumber" setting and defaults to 0. For example, register 1 and id 35 pass 2035 and 4 to
	 * NF.zp. serviceDate must hold at least two characters, or substring throws.
	 */
	public String makeReceiptNo() {
		int regiNumber = PosApplication.getInstance().getSettings().getInt("regiNumber", 0);
		int regiCount = 2000 * regiNumber;
		return serviceDate.substring(2) + NF.zp(getId() + regiCount , 4);
	}
	
	/**
	 * One-way flag; nothing in this class sets it back to false.
	 */
	public void finish() {
		this.finished = true;
	}

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String serviceDate;
	
	@DatabaseField
	private Date entryTime;
	
	/**
	 * May be null; foreignAutoRefresh makes ORMLite load the referenced Table's fields whenever
	 * the customer is read.
	 */
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private Table table;

	/**
	 * Loaded together with the customer because eager is set. getLastOrder, hasOrders and the sum
	 * methods treat null the same as an empty collection.
	 */
	@ForeignCollectionField(eager = true, columnName="orders")
	private Collection<Order> orders;
	
	@DatabaseField
	private boolean lastOrderFinished;
	
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private Coupon coupon;
	
	@DatabaseField
	private String customerId;
	
	@DatabaseField
	private int extraOption;
	
	/**
	 * Not a database column, so a customer reloaded from storage reads false here.
	 */
	private boolean isIndividual;
	
	@DatabaseField
	private int numberOfMale;
	@DatabaseField
	private int numberOfFemale;
	@DatabaseField
	private int numberOfChildren;
	
	@DatabaseField
	private int agesOfMale;
	@DatabaseField
	private int agesOfFemale;
	
	@DatabaseField
	private boolean freeMenuApplied;

	@DatabaseField
	private boolean selfModeApplied;
	
	@DatabaseField
	private boolean courseApplied;
	
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
	private Payment payment;
	
	@DatabaseField
	private boolean finished;
	
	@DatabaseField
	private String membershipNo;
	@DatabaseField
	private String customerName;
	
	@DatabaseField
	private String kana;
	@DatabaseField
	private String birthday;
	@DatabaseField
	private String addrress;
	@DatabaseField
	private String lastVisitday;
	
	
	@DatabaseField
	private int visitCount;
	@DatabaseField
	private long pointBalance;
	
	@DatabaseField
	private String extInfo;
	/**
	 * The five history slots move together as one array through getHistory and setHistory, with
	 * index 0 mapping to history1.
	 */
	@DatabaseField
	private String history1;
	@DatabaseField
	private String history2;
	@DatabaseField
	private String history3;
	@DatabaseField
	private String history4;
	@DatabaseField
	private String history5;
	
	@DatabaseField
	private boolean prepaidAccount;
	
	@DatabaseField
	private int limitTimeInterval;

	/**
	 * Null means no time limit, in which case checkLimitTime reports 0.
	 */
	@DatabaseField
	private Date limitTime;
	
	@DatabaseField
	private boolean unitTimeApplied;

	@DatabaseField
	private String exceptTabIds;
	
	@DatabaseField
	private int serviceRate;
	
	@DatabaseField
	private long emoneyDeposit;
	
	@DatabaseField
	private int emoneyType;
	
	@DatabaseField
	private long urikakeDeposit;
	
	@DatabaseField
	private int urikakeType;
	
	@DatabaseField
	private long giftCardDeposit;
	
	@DatabaseField
	private int giftcardType;
	
	@DatabaseField
	private long pointDeposit;

	@DatabaseField
	private int birthdayPoint;


	public String getAddress() {
		return addrress;
	}

	public String getNameKana() {
		return kana;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLastVisitday() {
		return lastVisitday;
	}

	public String getExtInfo() {
		return extInfo;
	}
	
	public void setAddress(String addrress) {
		this.addrress = addrress;
	}

	public void setNameKana(String kana) {
		this.kana = kana;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setLastVisitday(String lastVisitday) {
		this.lastVisitday = lastVisitday;
	}
	
	/**
	 * Sets the four core membership values and resets every other profile field to an empty
	 * string, not null. birthdayPoint is left as it was.
	 */
	public void setMembership(String fdMembershipNo, String fdCustomerName, long fdPointBalance, int fdVisitCount) {
		this.membershipNo = fdMembershipNo;
		this.customerName = fdCustomerName;
		this.pointBalance = fdPointBalance;
		this.visitCount = fdVisitCount;
		kana = "";
		addrress = "";
		birthday = "";
		lastVisitday = "";
		extInfo = "";
		history1 = "";
		history2 = "";
		history3 = "";
		history4 = "";
		history5 = "";
	}
	
	/**
	 * historys must hold at least five entries. A shorter array throws
	 * ArrayIndexOutOfBoundsException after the other fields have already been overwritten.
	 */
	public void setMembership(String fdMembershipNo, String fdCustomerName, long fdPointBalance, int fdVisitCount,
			String fdKana, String fdAddrress, String fdBirthday, String fdLastVisitday, String fdExtInfo, String historys[]) {
		this.membershipNo = fdMembershipNo;
		this.customerName = fdCustomerName;
		this.pointBalance = fdPointBalance;
		this.visitCount = fdVisitCount;

		this.kana = fdKana;
		this.addrress = fdAddrress;
		this.birthday = fdBirthday;
		this.lastVisitday = fdLastVisitday;
		this.extInfo = fdExtInfo;
		history1 = historys[0];
		history2 = historys[1];
		history3 = historys[2];
		history4 = historys[3];
		history5 = historys[4];
	}
	
	/**
	 * Drops the membership, so isMembership turns false. Address, birthday, last visit day, extra
	 * info and the histories become null, and points, visit count and birthdayPoint become 0. The
	 * short setMembership overload writes empty strings instead.
	 */
	public void clearMembership() {
		this.membershipNo = null;
		this.customerName = null;
		this.pointBalance = 0;
		this.visitCount = 0;
		this.addrress = null;
		this.birthday = null;
		this.lastVisitday = null;
		this.extInfo = null;
		history1 = null;
		history2 = null;
		history3 = null;
		history4 = null;
		history5 = null;
		birthdayPoint = 0;
	}
	
	/**
	 * Returns a new array on each call, so writing into it does not change the customer; use
	 * setHistory for that.
	 */
	public String[] getHistory() {
		String[] historys = new String[5];
		historys[0] = history1;
		historys[1] = history2;
		historys[2] = history3;
		historys[3] = history4;
		historys[4] = history5;
		return historys;
	}
	
	/**
	 * Has the same five-entry precondition as the longer setMembership.
	 */
	public void setHistory(String[] hisotorys) {
		this.history1 = hisotorys[0];
		this.history2 = hisotorys[1];
		this.history3 = hisotorys[2];
		this.history4 = hisotorys[3];
		this.history5 = hisotorys[4];
	}
	
	public boolean isMembership() {
		return membershipNo != null && !membershipNo.isEmpty();
	}

	public boolean hasOrders() {
		return orders != null && !orders.isEmpty();
	}

	/**
	 * Walks the whole collection and keeps the final element, so the result is the last order in
	 * the collection's iteration order.
	 */
	public Order getLastOrder() {
		if (orders == null || orders.isEmpty()) {
			return null;
		}
		Order lastOrder = null;
		for (Order order : orders) {
			lastOrder = order;
		}
		return lastOrder;
	}
	
	public Date getLastOrderTime() {
		if (!hasOrders()) {
			return null;
		}
		
		return getLastOrder().getOrderTime();
	}
	
	public int getQuantitySum() {
		int sum = 0;
		if (hasOrders()) {
			for (Order order : orders) {
				sum += order.getQuantity();
			}
		}
		
		return sum;
	}
	
	/**
	 * With OUTER_TAX the result is the subtotal plus the tax in slots 3 and 7, minus the discount.
	 * Otherwise taxsum stays 0 and only the discount is subtracted. getSubtotalSum must run first
	 * in both branches, because it refreshes subTotalArray for getSumTax and the fixed-amount
	 * discount. Example: a subtotal of 2000, slots 3 and 7 holding 160 and 0, and a fixed coupon
	 * of 500 give 2000 + 160 - 500 = 1660.
	 */
	public long getSubtotalSumIncludingTax(Tax tax) {
		long taxsum = 0L;
		long subtSum = 0L;
		long discountSum = 0L;
		if(tax.getTaxType() == TaxType.OUTER_TAX){
			subtSum = getSubtotalSum();
			taxsum = getSumTax(true);
			discountSum = getDiscountSum(true);
		}else{
			subtSum = getSubtotalSum();
			discountSum = getDiscountSum(false);
		}		
		return  subtSum + taxsum- discountSum;
	}
	
	// eight per-order totals, refreshed by getSubtotalSumWithTax(0)
	long[] subTotalArray;
	/**
	 * Calls getSubtotalSumWithTax(0) only for its side effect of refreshing subTotalArray, then
	 * adds the even slots and the service charge. Example: slots 0, 2, 4 and 6 holding 1000, 0,
	 * 200 and 300, plus a service charge of 150, give 1650.
	 */
	public long getSubtotalSum() {
		getSubtotalSumWithTax(0);
		return subTotalArray[0] + subTotalArray[2] + 
				subTotalArray[4] + subTotalArray[6] + getServiceSum();
	}

	/**
	 * Mode 4 is passed through to each Order; because the mode is not 0, subTotalArray stays
	 * untouched.
	 */
	public long getDeductionSum() {
		return getSubtotalSumWithTax(4);
	}

	/**
	 * Reads only the cache, so it returns stale values after orders change, and throws
	 * NullPointerException if nothing has filled subTotalArray yet on this instance.
	 */
	public long getKgSubtotalSum() {
		return (subTotalArray[4]
				+ subTotalArray[6]);
	}

	/**
	 * The tax argument goes unchanged to every Order.getSumWithTax, whose arrays must have at
	 * least eight slots; they are added slot by slot. Only mode 0 replaces the shared cache. The
	 * result is the even slots plus slots 3 and 7, but not slots 1 and 5. For example, slots 1000,
	 * 80, 0, 0, 200, 16, 300, 24 give 1000 + 0 + 200 + 300 + 0 + 24 = 1524.
	 */
	public long getSubtotalSumWithTax(int tax) {
		long[] array = new long[8];
		for(int i=0; i<array.length; i++){
			array[i] = 0;
		}
		if (hasOrders()) {
			for (Order order : orders) {
				long[] orderArray = order.getSumWithTax(tax);
				for(int i=0; i<array.length; i++){
					array[i] += orderArray[i];
				}
			}
		}
		if(tax == 0) subTotalArray = array;
		return array[0] + array[2] + 
				array[4] + array[6] + array[3] + array[7];
	}
	
	/**
	 * Reads the cache: true picks slots 3 and 7, false picks slots 1 and 5. Call getSubtotalSum
	 * first so the slots are current.
	 */
	public long getSumTax(boolean includingDeduction) {
		if(includingDeduction){
			return (subTotalArray[3]
					+ subTotalArray[7]);
		}else{
			return (subTotalArray[1]
					+ subTotalArray[5]);
		}
	}
	
	/**
	 * Copies the four odd slots, in the order 1, 3, 5, 7, into a new array; it has the same cache
	 * precondition as getSumTax.
	 */
	public long[] getSumTaxArray() {
		long[] array = new long[4];
		array[0] = subTotalArray[1];
		array[1] = subTotalArray[3];
		array[2] = subTotalArray[5];
		array[3] = subTotalArray[7];
		return array;
	}
	
	/**
	 * A rate of 0 returns early without visiting the orders. Otherwise the orders' service amounts
	 * are summed, multiplied by the percentage rate and divided by 100 with truncation. For
	 * example, 1234 at rate 10 gives 12340 / 100 = 123.
	 */
	public long getServiceSum() {
		if (serviceRate == 0) {
			return 0;
		}
		long serviceSum = 0;
		if (hasOrders()) {
			for (Order order : orders) {
				serviceSum += order.getServiceSum();
			}
		}
		return serviceSum * serviceRate / 100;
	}
	
	/**
	 * Without a coupon there is no discount. Coupon types 4 and above use mode 3, and types 1, 2
	 * and 3 use modes 0, 1 and 2. Each of these takes coupon.getAmount() as a percentage of
	 * getSubtotalSumWithTax, truncated by integer division; for example, type 1 at 10 on a total
	 * of 2000 gives 200. Type 0 (ExtraCharge.TYPE_PRICE) is a fixed amount checked against the
	 * cached subTotalArray. Any other type gives 0.
	 */
	public long getDiscountSum(boolean fdHasTax) {
		if (coupon != null) {
			if(coupon.getType() >= 4){
				return getSubtotalSumWithTax(3)*coupon.getAmount() /100;
			}
			
			switch (coupon.getType()) {
			case ExtraCharge.TYPE_PRICE:
				// Sums slots 0, 2, 3, 4, 6 and 7 of the cache. A coupon of 500 against a sum of
				// 300 returns 300; against a sum of 2000 it returns 500.
				long sum = subTotalArray[0] + subTotalArray[2] + subTotalArray[4] 
						+ (subTotalArray[6])
						+ (subTotalArray[3] + subTotalArray[7]);
				// a fixed discount never exceeds the total
				if (sum - coupon.getAmount() < 0) {
					return sum;
				} else {
					return coupon.getAmount();
				}
		case 1:
			// Mode 0 also refreshes subTotalArray as a side effect.
			return getSubtotalSumWithTax(0) * coupon.getAmount() / 100;
		case 2:
			return getSubtotalSumWithTax(1) * coupon.getAmount() / 100;
		case 3:
			return getSubtotalSumWithTax(2) * coupon.getAmount() / 100;
		default:
			return 0;
			}
		}
		return 0;
	}
	
	
	public int getNumberOfPeople() {
		return numberOfMale + numberOfFemale + numberOfChildren;
	}
	
	/**
	 * Replaces any existing payment with a new Payment built from this customer, tax and rate, and
	 * keeps it on the customer as well as returning it.
	 */
	public Payment startPayment(Tax tax, int taxrate) {
		payment = new Payment(this, tax, taxrate);
		return payment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(Date entryTime) {
		this.entryTime = entryTime;
	}

	public boolean isLastOrderFinished() {
		return lastOrderFinished;
	}
	
	public void setLastOrderFinished(boolean fdIsLastOrderFinished) {
		this.lastOrderFinished = fdIsLastOrderFinished;
	}
	
	public Collection<Order> getOrders() {
		return orders;
	}
	
	public void setOrders(Collection<Order> fdOrders) {
		this.orders = fdOrders;
	}
	
	public Table getTable() {
		return table;
	}
	
	public void setTable(Table fdTable) {
		this.table = fdTable;
	}
	
	public int getNumberOfMale() {
		return numberOfMale;
	}
	
	public void setNumberOfMale(int fdNumberOfMale) {
		this.numberOfMale = fdNumberOfMale;
	}
	
	public int getNumberOfFemale() {
		return numberOfFemale;
	}

	public void setNumberOfFemale(int fdNumberOfFemale) {
		this.numberOfFemale = fdNumberOfFemale;
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	public void setNumberOfChildren(int fdNumberOfChildren) {
		this.numberOfChildren = fdNumberOfChildren;
	}

	public int getAgesOfMale() {
		return agesOfMale;
	}

	public void setAgesOfMale(int fdAgesOfMale) {
		this.agesOfMale = fdAgesOfMale;
	}

	public int getAgesOfFemale() {
		return agesOfFemale;
	}

	public void setAgesOfFemale(int fdAgesOfFemale) {
		this.agesOfFemale = fdAgesOfFemale;
	}

	public boolean isFreeMenuApplied() {
		return freeMenuApplied;
	}
	
	public void setFreeMenuApplied(boolean fdFreeMenuApplied) {
		this.freeMenuApplied = fdFreeMenuApplied;
	}

	public boolean isCourseApplied() {
		return courseApplied;
	}

	public void setCourseApplied(boolean fdCourseApplied) {
		this.courseApplied = fdCourseApplied;
	}

	public Payment getPayment() {
		return payment;
	}

	public void setPayment(Payment fdPayment) {
		this.payment = fdPayment;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getServiceDate() {
		return serviceDate;
	}
	
	public void setServiceDate(String fdServiceDate) {
		this.serviceDate = fdServiceDate;
	}
	
	public boolean isSelfModeApplied() {
		return selfModeApplied;
	}
	
	public void setSelfModeApplied(boolean fdSelfModeApplied) {
		this.selfModeApplied = fdSelfModeApplied;
	}
	
	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String fdCustomerId) {
		this.customerId = fdCustomerId;
	}

	public int getExtraOption() {
		return extraOption;
	}
	
	public void setExtraOption(int fdExtraOption) {
		this.extraOption = fdExtraOption;
	}

	public boolean isIndividual() {
		return isIndividual;
	}
	
	public void setIndividual(boolean isIndividual) {
		this.isIndividual = isIndividual;
	}

	public String getMembershipNo() {
		return membershipNo;
	}

	public void setMembershipNo(String membershipNo) {
		this.membershipNo = membershipNo;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getPointBalance() {
		return pointBalance;
	}

	public void setPointBalance(long pointBalance) {
		this.pointBalance = pointBalance;
	}
	
	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public Coupon getCoupon() {
		return coupon;
	}
	
	public void setCoupon(Coupon fdCoupon) {
		this.coupon = fdCoupon;
	}

	public Date getLimitTime() {
		return limitTime;
	}
	
	public void setLimitTime(Date fdLimitTime) {
		this.limitTime = fdLimitTime;
	}
	
	public void clearLimitTime() {
		this.limitTime = null;
	}


	/**
	 * Sets the limit to today at the given hour and minute; Calendar.set keeps the current seconds
	 * and milliseconds. A time already past today makes checkLimitTime report 2 at once.
	 */
	public void setLimitTimeApplied(int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH), hour, minute);
		limitTime = calendar.getTime();
	}

	/**
	 * A positive value sets the limit that many minutes from now; zero or a negative value clears
	 * any limit.
	 */
	public void setLimitTimeApplied(int minutes) {
		if (minutes > 0) {
			// an already set limit is kept
			if(limitTime != null) return;
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.MINUTE, minutes);
			limitTime = calendar.getTime();
		} else {
			limitTime = null;
		}
	}
	
	/**
	 * Extends the current limit, or starts from entryTime when no limit is set. Example: entry at
	 * 18:00 with no limit plus 60 gives 19:00, and a further 30 gives 19:30. A negative value
	 * shortens the limit.
	 */
	public void setAppendTimeApplied(int minutes) {
		Calendar calendar = Calendar.getInstance();
		if(limitTime == null){
			calendar.setTime(entryTime);
		}else{
			calendar.setTime(limitTime);
		}
		
		calendar.add(Calendar.MINUTE, minutes);
		limitTime = calendar.getTime();
	}
	
	/**
	 * Remaining minutes are truncated, so 9 minutes 59 seconds counts as 9 and returns 1, while
	 * exactly 10 minutes returns 0. At the exact limit instant the remainder is 0, so the result
	 * is 1.
	 */
	public int checkLimitTime() {
		if (limitTime != null) {
			Date now = new Date();
			if (now.getTime() > limitTime.getTime()) {
				return 2; // emergency
			}
			long remainingMin = (limitTime.getTime() - now.getTime()) / 60000;
			if (remainingMin < 10) {
				return 1; // warning
			} 
		}
		return 0; // none
	}

	public boolean isUnitTimeApplied() {
		return unitTimeApplied;
	}

	/**
	 * One-way: this class has no way to turn the flag off.
	 */
	public void setUnitTimeApplied() {
		this.unitTimeApplied = true;
	}

	/**
	 * Counts whole minutes since entryTime, truncated; 90 seconds gives 1.
	 */
	public int getSojournTime() {
		Date now = new Date();
		int sojounrMinutes = (int) ((now.getTime() - entryTime.getTime()) / 60000);
		return sojounrMinutes;
	}

	public String getExceptTabIds() {
		return exceptTabIds;
	}
	
	public void setExceptTabIds(String exceptTabIds) {
		this.exceptTabIds = exceptTabIds;
	}
	
	/**
	 * A null or empty list stores null rather than an empty string. Otherwise the values are
	 * joined with commas, so [3, 7] becomes "3,7".
	 */
	public void setExceptTabIdList(List<Integer> exceptTabList) {
		if(exceptTabList == null || exceptTabList.size() == 0) {
			setExceptTabIds(null);
		}else {
			setExceptTabIds(TextUtils.join(",", exceptTabList));
		}
	}
	
	/**
	 * Reverses setExceptTabIdList, and a null or empty string gives an empty list. If a piece
	 * fails to parse, the stack trace is printed and the ids read before it are returned, so
	 * "3,x,7" yields [3].
	 */
	public List<Integer> getExceptTabIdList() {
		List<Integer> exceptTabList = new ArrayList<Integer>();
	    if (TextUtils.isEmpty(exceptTabIds)) return exceptTabList;

	    try {
	      String[] splittedStrings = TextUtils.split(exceptTabIds, ",");
	      for (String splittedString : splittedStrings) {
	    	  exceptTabList.add(Integer.parseInt(splittedString));
	      }

	    	} catch (Exception e) {
	      e.printStackTrace();
	    }
	    return exceptTabList;
	}

    /**
     * Removes one person from the first non-zero count, checked in the order male, female,
     * children. When all counts are zero, nothing changes.
     */
    public void setPeopleCountminusOne() {
        if(numberOfMale > 0) {
            numberOfMale--;
        }else if(numberOfFemale > 0) {
            numberOfFemale--;
        }else if(numberOfChildren > 0) {
            numberOfChildren--;
        }
    }

    public long getEmoneyDeposit() {
		return emoneyDeposit;
	}

	public void setEmoneyDeposit(long emoneyDeposit) {
		this.emoneyDeposit = emoneyDeposit;
	}

	public int getEmoneyType() {
		return emoneyType;
	}

	public void setEmoneyType(int emoneyType) {
		this.emoneyType = emoneyType;
	}

	public long getUrikakeDeposit() {
		return urikakeDeposit;
	}

	public void setUrikakeDeposit(long urikakeDeposit) {
		this.urikakeDeposit = urikakeDeposit;
	}

	public int getUrikakeType() {
		return urikakeType;
	}

	public void setUrikakeType(int urikakeType) {
		this.urikakeType = urikakeType;
	}

	public long getGiftcardDeposit() {
		return giftCardDeposit;
	}

	public void setGiftcardDeposit(long giftcardDeposit) {
		this.giftCardDeposit = giftcardDeposit;
	}

	public int getGiftcardType() {
		return giftcardType;
	}

	public void setGiftcardType(int giftcardType) {
		this.giftcardType = giftcardType;
	}

	public long getPointDeposit() {
		return pointDeposit;
	}

	public void setPointDeposit(long pointDeposit) {
		this.pointDeposit = pointDeposit;
	}
	public int getBirthdayPoint() {
		return birthdayPoint;
	}

	/**
	 * clearMembership also resets this value to 0.
	 */
	public void setbirthdayPoint(int birthdayPoint) {
		this.birthdayPoint = birthdayPoint;
	}
}
