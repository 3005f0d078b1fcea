package com.belsara.joinpos.pos.bl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.MultiLang;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.Pair;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OrderSystem {

	private static final String TAG;

	private final Settings settings;

	private final Context context;

	private String serviceDate;
	
	/**
	 * DBのマスタデータには順にid(1,2,3...)が振られているものを利用しているため、それを前提としている
	 */
	private List<Table> currentTables;

	private List<Table> backTables;

	private List<Customer> backCustomers;

	private Collection<OrderItem> backOrderItems;

	private final DatabaseHelper dbHelper;

	public void setQRcode(Table table, String QRcode) {
		table.setQRcode(QRcode);
		dbHelper.getTableDao().update(table);
		// currentTables is indexed by id - 1, so table ids must run 1, 2, 3... with no gaps; an id
		// of 0 or one past the list size throws IndexOutOfBoundsException.
		currentTables.set(table.getId() - 1, table);
	}

	public Table setQRcodeResend(Table table) {
		table.setUploaded(false);
		dbHelper.getTableDao().update(table); // db保存
		currentTables.set(table.getId() - 1, table);
		return table;
	}

	public List<Table> getNotUploadedQRcode() {
		QueryBuilder<Table, Integer> qb = dbHelper.getTableDao().queryBuilder();
		try {
			qb.where().ne("isSendQRcode", true);
			PreparedQuery<Table> pq = qb.prepare();

			return dbHelper.getTableDao().query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public boolean hasAnyQRcodeSet() {
		for (Table table : getTableList()) {
			// A table also counts when its QR code is empty but isSendQRcode is false, meaning a
			// pending send.
			if((table.getQRcode() != null && !table.getQRcode().isEmpty()) || !table.isSendQRcode()) {
				return true;
			}
		}
		return false;
	}
	
	public long getNotUploadedAuditsCount() {
		QueryBuilder<Auditing, Integer> qb = dbHelper.getAuditingDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			qb.setCountOf(true);
			PreparedQuery<Auditing> pq = qb.prepare();

			return dbHelper.getAuditingDao().countOf(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public void setUploaded(List<Table> tables) {
		for (Table table : tables) {
			table.setUploaded(true);
			dbHelper.getTableDao().update(table); // db保存
			currentTables.set(table.getId() - 1, table);
		}
	}

	public void setUploaded(Auditing auditing) {
		auditing.setUploaded(true);
		dbHelper.getAuditingDao().update(auditing);
	}

	public void setUploaded(Receipt receipt) {
		receipt.setUploaded(true);
		receipt.setDelUploaded(false);
		dbHelper.getReceiptDao().update(receipt);
	}

	public void setUploaded(FormalReceipt formalReceipt) {
		formalReceipt.setUploaded(true);
		dbHelper.getFormalReceiptDao().update(formalReceipt);
	}

	public List<Adjustment> getNotUploadedAdjustments(long limit) {
		QueryBuilder<Adjustment, Integer> qb = dbHelper.getAdjustmentDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			// A limit of zero or less means no limit.
			if(limit > 0) {
				qb.limit(limit);
			}
			PreparedQuery<Adjustment> pq = qb.prepare();

			return dbHelper.getAdjustmentDao().query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public long getNotUploadedAdjustmentsCount() {
		QueryBuilder<Adjustment, Integer> qb = dbHelper.getAdjustmentDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			qb.setCountOf(true);
			PreparedQuery<Adjustment> pq = qb.prepare();

			return dbHelper.getAdjustmentDao().countOf(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public void setUploaded(Adjustment adjustment) {
		adjustment.setUploaded(true);
		dbHelper.getAdjustmentDao().update(adjustment);
	}

	// 戻り伝票のうちアップロード済みで削除アップロードされていないもの
	public List<Receipt> getNotUploadedDelReceipts(long limit) {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
			// Only receipts already uploaded are selected, so the delete upload never goes out
			// before the receipt itself.
			qb.where().eq("isDeleted", true).and().eq("isUploaded", true).and().eq("isDelUploaded", false);
			if(limit > 0) {
				qb.limit(limit);
			}
			PreparedQuery<Receipt> pq = qb.prepare();

			return dbHelper.getReceiptDao().query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public long getNotUploadedDelReceiptsCount() {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
			// Unlike getNotUploadedDelReceipts, this count does not require isUploaded, so it can
			// be larger than the list that query returns.
			qb.where().eq("isDeleted", true).and().eq("isDelUploaded", false);
			qb.setCountOf(true);
			PreparedQuery<Receipt> pq = qb.prepare();

			return dbHelper.getReceiptDao().countOf(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public void setDelUploaded(Receipt receipt) {
		receipt.setDelUploaded(true);
		dbHelper.getReceiptDao().update(receipt);
	}

	public List<KeyValue> getKeyValues(int section) {
		return dbHelper.getKeyValueDao().queryForEq("section", section);
	}

	public List<Pair> getKeyValuePairs(int section) {
		List<KeyValue> keyValues = getKeyValues(section);
		List<Pair> ret = new ArrayList<>();
		for(KeyValue keyValue : keyValues) {
			// Pair takes the display value first and the key as a string second, the same order as
			// the coupon and staff lists.
			ret.add(new Pair(keyValue.getValue(), String.valueOf(keyValue.getKey())));
		}
		return ret;
	}

	public KeyValue getKeyValuePair(int section, int key) {
		for(KeyValue kv : getKeyValues(section)) {
			if(kv.getKey() == key) return kv;
		}
		return null;
	}

	public List<Pair> getCouponPairs() {
		List<Coupon> coupons = dbHelper.getCouponDao().queryForAll();
		List<Pair> ret = new ArrayList<>();
		for(Coupon coupon : coupons) {
			ret.add(new Pair(coupon.getName(), String.valueOf(coupon.getId())));
		}
		// The cancel entry uses the id "-1", so callers must treat that value as a cancel choice
		// and not as a coupon id.
		ret.add(new Pair(context.getResources().getString(R.string.cancel_coupon), "-1"));
		return ret;
	}

	public List<Pair> getExtraChargePairs() {
		List<ExtraCharge> extraCharges = dbHelper.getExtraChargeDao().queryForAll();
		List<Pair> ret = new ArrayList<>();
		for(ExtraCharge extraCharge : extraCharges) {
			ret.add(new Pair(extraCharge.getName(), String.valueOf(extraCharge.getId())));
		}
		// The cancel entry uses the id "-1", so no extra charge may use that id.
		ret.add(new Pair(context.getResources().getString(R.string.key_cancel), "-1"));
		return ret;
	}

	public List<Pair> getStaffPairs() {
		List<Staff> staff = dbHelper.getStaffDao().queryForAll();
		List<Pair> ret = new ArrayList<>();
		for(Staff st : staff) {
			ret.add(new Pair(st.getName(), String.valueOf(st.getId())));
		}
		return ret;
	}

	public Staff getStaffByNo(int staffNo) {
		for(Staff staff : dbHelper.getStaffDao().queryForAll()) {
			if(staffNo == staff.getStaffNoInt()) return staff;
		}
		return null;
	}

	public List<MultiLang> getMultiLang(String type, int targetId) {
		QueryBuilder<MultiLang, Integer> qb = dbHelper.getMultiLangDao().queryBuilder();
		try {
			qb.where().eq("type", type).and().eq("targetId", targetId);
			PreparedQuery<MultiLang> pq = qb.prepare();

			return dbHelper.getMultiLangDao().query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	public List<MultiLang> getMultiLang(String type, int targetId, String code) {
		QueryBuilder<MultiLang, Integer> qb = dbHelper.getMultiLangDao().queryBuilder();
		try {
			qb.where().eq("type", type).and().eq("targetId", targetId).and().eq("code", code);
			PreparedQuery<MultiLang> pq = qb.prepare();

			return dbHelper.getMultiLangDao().query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e); // 適切な例外処理をすべき
		}
	}

	/** レジ点検(日替わり処理) */
	public boolean startService(CashInventory inventory) {
		Log.i(TAG, "starting service...");

		// The service date is today's date formatted by NF.fr and is stored as a string, so
		// isTodayFinished compares it by string equality.
		final String todayDate = NF.fr(new Date());
		if(isServiceRunning()) {
			throw new IllegalStateException("Can't start service. it's already started. date=" + todayDate);
		}
		// Tables are cleared before the new date and running flag are saved, so a failure below
		// still leaves the tables cleared.
		clearAllTable();
		clearServiceTables();
		try {
			settings.putString("serviceDate", todayDate);
			serviceDate = todayDate;
			// If registering the cash inventory fails, the running flag is turned back off, but
			// the serviceDate already saved stays changed.
			setServiceRunning(true);
			registerCashInventory(inventory);
		} catch (Exception e) {
			e.printStackTrace();
			setServiceRunning(false);
			return false;
		}
		// Tables kept by saveNotEmptyTable are restored only after the service has started,
		// because newCustomer needs serviceDate to be set.
		if(settings.getBoolean("swNotEmptyTable")) {
			restoreNotEmptyTable();
		}
		return true;
	}

	public boolean restartService() {
		setServiceRunning(true);
		return true;
	}

	public boolean isTodayFinished() {
		String todayDate = NF.fr(new Date());
		if(settings.getString("serviceDate", "").equals(todayDate)) return true;
		return false;
	}

	/** 日替わり処理(レジ点検) */
	public boolean stopService(Adjustment adjustment) {
		Log.i(TAG, "stopping service...");

		try {
			// The flag is cleared before the adjustment is created and set back on failure, so a
			// failed create leaves the service running.
			setServiceRunning(false);
			adjustment.setIssueDate(new Date());
			dbHelper.getAdjustmentDao().create(adjustment);
		} catch (Exception e) {
			setServiceRunning(true);
			e.printStackTrace();
			return false;
		}
		Log.i(TAG, "service stopped.");
		return true;
	}

	public void registerCashInventory(CashInventory cashInventory) {
		cashInventory.setServiceDate(serviceDate);
		cashInventory.setDate(new Date());
		dbHelper.getCashInventoryDao().create(cashInventory);
	}

	public void updateCashInventory(CashInventory cashInventory) {
		dbHelper.getCashInventoryDao().update(cashInventory);
	}

	public Tax getShopTax() {
		return getTaxBydCode(settings.getString("shopTaxCode", ""));
	}

	public int getShopFractionDiscountUnit() {
		return settings.getInt("shopFractionDiscountUnit", 0);
	}

	/**
	 * すべてのOrderItemを取得する。
	 * 常に最新のデータを取りたいのでオブジェクトのリフレッシュを意図的に利用している。
	 */
	public List<OrderItem> getOrderItemList(Table table) {
		if (table == null)
			throw new IllegalArgumentException(
					"parameter table should not be null.");

		List<OrderItem> ret = new ArrayList<>();
		// An empty table has no customer, so it returns an empty list before refresh would be
		// handed a null customer.
		if(table.isEmpty()) return ret;
		refresh(table.getCustomer());
		// Iterates over a copy of the orders so that the refresh of each order cannot disturb the
		// collection being walked.
		for(Order order :  new ArrayList<>(table.getCustomer().getOrders())) {
			dbHelper.getOrderDao().refresh(order);
			ret.addAll(new ArrayList<>(order.getItems()));
		}
		return ret;
	}

	public List<OrderItem> getOrderItemList(Customer customer) {
		List<OrderItem> ret = new ArrayList<>();
		refresh(customer);
		for(Order order :  new ArrayList<>(customer.getOrders())) {
			dbHelper.getOrderDao().refresh(order);
			ret.addAll(new ArrayList<>(order.getItems()));
		}
		return ret;
	}

	public long[] getPreAccountTable() {
		long total = 0;
		long numberOfTable = 0;
		long numberOfPeople = 0;
		for(Table table : getTableList()) {
			if(table.isEmpty()) {
				continue;
			}
			Customer customer = table.getCustomer();
			numberOfTable++;
			numberOfPeople += customer.getNumberOfPeople();
			for (Order order : new ArrayList<>(customer.getOrders())) {
				for (OrderItem item : order.getItems()) {
					dbHelper.getProductDao().refresh(item.getProduct());
					dbHelper.getTaxDao().refresh(item.getProduct().getTax());
					// Product and tax are refreshed above so that unit price and tax data are
					// current before summing.
					total += item.getUnitPrice() * item.getQuantity();
				}
			}
		}
		Tax shopTax = getShopTax();
		// Outer tax is added once on the grand total, not per item. For example, a total of 1000
		// at a rate of 8 adds 1000 * 8 / 100 = 80, giving 1080. Integer division drops fractions,
		// so 999 at 8 adds 79.
		total += shopTax.getTaxType() == TaxType.OUTER_TAX ? total * shopTax.getRate() / 100 : 0;

		return new long[]{total, numberOfTable, numberOfPeople};
	}

	public boolean getStatusTableChange() {
		boolean activated = false;
		for(Table table : getTableList()) {

			if(table.isEmpty()) {
				// 清掃中のチェック
				if(table.getCurrentState() != 5 || !table.checkCleanupTimeOver(10)) {
					continue;
				}
				// 最新のテーブル情報を更新
				dbHelper.getTableDao().update(table);
				currentTables.set(table.getId() - 1, table);
			} else {
				Customer customer = table.getCustomer();
				if (!customer.isUnitTimeApplied()) {
					// 設定時間に達したチェックを行う　(タイマー設定あり、時間単位適用されていない)
					if(customer.getLimitTime() == null || customer.getLimitTime().getTime() <= 0) {
						continue;
					}
					int res = customer.checkLimitTime(); // 時間を過ぎているかチェックして、その結果を返す
					int ptn = table.getCurrentState();
					// The check result 1 moves the table to state 2, and 2 moves it to state 4. A
					// result of 0 in states 2 to 4 returns it to state 1. The table is only
					// written when its state changes.
					if(res == 1 && ptn != 2) { // 警告時間を経過、アラーム未表示の場合
						table.setCurrentState(2);
						dbHelper.getTableDao().update(table);
						currentTables.set(table.getId() - 1, table);
					} else if(res == 2 && ptn != 4 ) { // 接客可能時間を経過、アラーム表示未の場合
						table.setCurrentState(4);
						dbHelper.getTableDao().update(table);
						currentTables.set(table.getId() - 1, table);
					} else if(res == 0 && ptn > 1 && ptn < 5 ) { // 制限時間を経過していない、且つ状態が占席以降の場合
						table.setCurrentState(1);
						dbHelper.getTableDao().update(table);
						currentTables.set(table.getId() - 1, table);
					} else {
						continue;
					}
					setTableMemory(table);
				}
			}
			// Reached for every table that is not skipped, including occupied tables that already
			// have unit time applied, so the UI is notified in that case too.
			activated = true;
		}

		if(activated) {
			notifyUiDataChanged();
			return true;
		} else {
			return false;
		}
	}

	public String getServiceDate() {
		return serviceDate;
	}

	public boolean isServiceRunning() {
		return settings.getBoolean("isServiceRunning");
	}

	public void setServiceRunning(boolean isServiceRunning) {
		settings.putBoolean("isServiceRunning", isServiceRunning);
	}

	public boolean isAllTableEmpty() {
		for (Table table : dbHelper.getTableDao().queryForAll()) {
			// An occupied table whose subtotal sum is zero or less still counts as empty here.
			if(!table.isEmpty() && table.getCustomer().getSubtotalSum() > 0) return false;
		}
		return true;
	}

	public void clearAllTable() {
		for (Table table : dbHelper.getTableDao().queryForAll()) {
			// Tables that are already empty and in state 0 are skipped so they are not written
			// again. currentTables may still be null when this runs before it is loaded.
			if(table.isEmpty() && table.getCurrentState() == 0) continue;
			table.setCurrentState(0);
			dbHelper.getTableDao().update(table);
			if(currentTables != null) currentTables.set(table.getId() - 1, table);
		}
	}

	public void saveNotEmptyTable() {
		backTables = new ArrayList<>();
		backCustomers = new ArrayList<>();
		backOrderItems = new ArrayList<>();
		for (Table table : dbHelper.getTableDao().queryForAll()) {
			if(!table.isEmpty()) {
				backTables.add(table);
				backCustomers.add(table.getCustomer());
			}
		}
		for(Customer customer : backCustomers) {
			for(Order order : customer.getOrders()) {
				for(OrderItem item : order.getItems()) {
					// The customer id is put on each item so that restoreNotEmptyTable can match
					// the items to their customer after new customers are created.
					item.setCustomerNo(customer.getId()); // 対象テーブルを判別するためにsetし直し
					backOrderItems.add(item);
				}
			}
		}
	}

	public void restoreNotEmptyTable() {
		// Does nothing unless saveNotEmptyTable ran first. The backups are cleared at the end, so
		// a second call restores nothing.
		if(backCustomers == null) return;
		// When no login staff is stored, staff id 1 is used. A stored value that is not a number
		// throws NumberFormatException.
		int staffId = Integer.parseInt(
				settings.getString("loginStaffId", "1"));
		Staff staff = getStaffById(staffId);
		for (Customer customer : backCustomers) {
			TableInfo tableInfo = new TableInfo();
			tableInfo.setNumberOfMale(customer.getNumberOfMale());
			tableInfo.setNumberOfFemale(customer.getNumberOfFemale());
			tableInfo.setNumberOfChildren(customer.getNumberOfChildren());
			tableInfo.setAgesOfMale(customer.getAgesOfMale());
			tableInfo.setAgesOfFemale(customer.getAgesOfFemale());
			tableInfo.setExtraOption(customer.getExtraOption());
			int customerNo = customer.getId();
			Table table = getTableMemory(customer.getTable().getId());
			// The state is reset to 0 because newCustomer needs the table to be empty and then
			// sets it to state 1.
			table.setCurrentState(0);
			Customer newCustomer = newCustomer(table, tableInfo);
			// The entry and limit times of the old customer are kept so that the time checks
			// continue from the original seating.
			newCustomer.setEntryTime(customer.getEntryTime());
			newCustomer.setLimitTime(customer.getLimitTime());
			if(customer.isUnitTimeApplied()) newCustomer.setUnitTimeApplied();
			dbHelper.getCustomerDao().update(newCustomer);

			Order newOrder = newOrder(table);
			newOrder.setStaff(staff);
			dbHelper.getOrderDao().create(newOrder);
			// All saved items go into one new order per customer, whatever orders they were in
			// before.
			for(OrderItem item : backOrderItems) {
				if(item.getCustomerNo() != customerNo) continue;
				OrderItem newOrderItem = new OrderItem(newOrder, item.getMenuItem(),
						item.getProduct(), item.getUnitPrice(), item.getQuantity());
				newOrder.addItem(newOrderItem);
				dbHelper.getOrderItemDao().create(newOrderItem);
			}
			refresh(newOrder.getCustomer());
		}
		backTables.clear();
		backCustomers.clear();
		backOrderItems.clear();
	}

	/**
	 * Customer新規作成
	 */
	public Customer newCustomer(Table table) {
		if (serviceDate == null)
			throw new RuntimeException("serviceDate is not set.");
		if (table == null)
			throw new RuntimeException("table is null.");
		// A table can hold only one customer. Use newIndividualCustomer to add a customer beside
		// the one already seated.
		if (!table.isEmpty())
			throw new RuntimeException("table is not empty.");

		Customer customer = new Customer(serviceDate, table, getServiceRate());
		// テーブルに客をセット
		table.setCustomer(customer);
		table.setCurrentState(1); //　テーブルの状態変更

		if(settings.getBoolean("swFixedQrcode")) {
			table.setFixedQRcode();
		}
		// The customer is created before the table is updated so that the table row can reference
		// it.
		dbHelper.getCustomerDao().create(customer);
		dbHelper.getTableDao().update(table);
		currentTables.set(table.getId() - 1, table);
		return customer;
	}

	/**
	 * Customer新規作成
	 */
	public Customer newCustomer(Table table, TableInfo tableInfo) {
		Customer customer = newCustomer(table);
		customer.setNumberOfMale(tableInfo.getNumberOfMale());
		customer.setNumberOfFemale(tableInfo.getNumberOfFemale());
		customer.setNumberOfChildren(tableInfo.getNumberOfChildren());
		customer.setAgesOfMale(tableInfo.getAgesOfMale());
		customer.setAgesOfFemale(tableInfo.getAgesOfFemale());
		customer.setExtraOption(tableInfo.getExtraOption());
		dbHelper.getCustomerDao().update(customer);
		notifyUiDataChanged();
		return customer;
	}

	public void setTableInfo(Table table, TableInfo tableInfo) {
		Customer customer = table.getCustomer();
		customer.setNumberOfMale(tableInfo.getNumberOfMale());
		customer.setNumberOfFemale(tableInfo.getNumberOfFemale());
		customer.setNumberOfChildren(tableInfo.getNumberOfChildren());
		customer.setAgesOfMale(tableInfo.getAgesOfMale());
		customer.setAgesOfFemale(tableInfo.getAgesOfFemale());
		customer.setExtraOption(tableInfo.getExtraOption());
		dbHelper.getCustomerDao().update(customer);
		notifyUiDataChanged();
	}

	public Customer newIndividualCustomer(Table table) {
		if (serviceDate == null)
			throw new RuntimeException("serviceDate is not set.");
		if (table == null)
			throw new RuntimeException("table is null.");

		Customer customer = new Customer(serviceDate, table, getServiceRate());

		customer.setNumberOfMale(1);
		customer.setAgesOfMale(2);
		// The table must already have a customer. Membership number and entry time are copied from
		// it, and the table itself is not changed or saved.
		Customer readyCustomer = table.getCustomer();
		customer.setMembershipNo(readyCustomer.getMembershipNo());
		customer.setEntryTime(readyCustomer.getEntryTime());
		dbHelper.getCustomerDao().create(customer);
		return customer;
	}

}
