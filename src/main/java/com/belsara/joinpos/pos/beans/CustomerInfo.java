/*
 * Serializable carrier for a member's profile: number, name, point balance, visit count, kana,
 * address, birthday, last visit day, extra info and five history entries. All of them are set once
 * through the constructor, and only the name can be changed afterwards. The field set matches the
 * arguments of Customer's longer setMembership, with the histories as five separate values instead
 * of an array.
 */
package com.belsara.joinpos.pos.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's fields and methods, and
 * changing the fields changes that value.
 */
public class CustomerInfo implements Serializable {
	private String membershipNo;
	private String customerName;
	private long pointBalance;
	private int visitCount;
	private String kana;
	private String addrress;
	private String birthday;
	private String last_visitday;
	private String extInfo;
	private String history1;
	private String history2;
	private String history3;
	private String history4;
	private String history5;
	

	public CustomerInfo(String membershipNo, String customerName, long pointBalance, int visitCount, String kana,
			String addrress, String birthday, String last_visitday, String extInfo, String history1, String history2,
			String history3, String history4, String history5) {
		super();
		this.membershipNo = membershipNo;
		this.customerName = customerName;
		this.pointBalance = pointBalance;
		this.visitCount = visitCount;
		this.kana = kana;
		this.addrress = addrress;
		this.birthday = birthday;
		this.last_visitday = last_visitday;
		this.extInfo = extInfo;
		this.history1 = history1;
		this.history2 = history2;
		this.history3 = history3;
		this.history4 = history4;
		this.history5 = history5;
	}
	
	public String getMembershipNo() {
		return membershipNo;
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

	public int getVisitCount() {
		return visitCount;
	}

	public String getKana() {
		return kana;
	}

	public String getAddrress() {
		return addrress;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLast_visitday() {
		return last_visitday;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public String getHistory1() {
		return history1;
	}

	public String getHistory2() {
		return history2;
	}

	public String getHistory3() {
		return history3;
	}

	public String getHistory4() {
		return history4;
	}

	public String getHistory5() {
		return history5;
	}
	
}
