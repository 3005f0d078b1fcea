package com.belsara.joinpos.pos.bl;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.Option;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.ProductOption;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.utils.ImageManager;
import com.belsara.joinpos.pos.utils.NF;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;

public class OrderSystem {

	private static final String TAG = "OrderSystem";

	private final DatabaseHelper dbHelper;
	private final Settings settings;
	private final PrintManager2 printManager;
	private final ImageManager imageManager;
	private final Context context;

	private String serviceDate;
	private Handler uiHandler;
	private Staff loginStaff = null;
	private List<Menu> menuList;
	private List<Menu> backupMenuList;
	private Customer tempCustomer;
	private List<Table> currentTables;
	private List<Table> backTables;
	private List<Customer> backCustomers;
	private Collection<OrderItem> backOrderItems;
	private List<Order> errOrderList;
	private Table masterTable;
	private int printHallMenu;
	private Date payment_now;
	private String wifiInfo;

	JSONObject responseGetMenu;
	JSONObject responseGetMenuSelf;
	JSONObject responseGetSettings;

	private boolean isPcTypeSap6000 = false;
	private boolean isRearDisable = false;
	private boolean isPrintError = false;
	private boolean isQrcodeError = false;
	private int currentLoopCounter = 0;
	private int CardConnectSeqNo = 0;
	private boolean isA920Connected = false;
	private String A920IpAddress = "";

	private boolean isCustomerFinishing;

	public OrderSystem(
			final DatabaseHelper dbHelper,
			final Settings settings,
			final PrintManager2 printManager,
			final ImageManager imageManager,
			final Context context
	) {
		this.dbHelper = dbHelper;
		this.settings = settings;
		this.printManager = printManager;
		this.imageManager = imageManager;
		this.context = context;
		// Reads settings, sets up printing and loads the menu tree, so the database must be ready
		// before construction.
		initialize();
	}

	private void initialize() {
		serviceDate = settings.getString("serviceDate",
				NF.fr(new Date()));
		// A missing login staff setting falls back to staff id 1; a non-numeric stored value makes
		// parseInt throw during construction.
		loginStaff = getStaffById(Integer.parseInt(settings.getString(
				"loginStaffId", "1")));
		printHallMenu = settings.getInt("printHallMenu", 0);
		initPrintManager();
		initMenu();
	}

	private void initPrintManager() {
		printManager.setMessages(getReceiptMessages());
		printManager.setTailMessages(getReceiptTailMessages());
		printManager.setFormalMessages(getFormalReceiptMessages());
		if (isSlaveRegi()) {
			printManager.setSlaveRegi();
		}
	}

	/**
	 * Walks menu → item → product → option → option item and refreshes each one whose key field is
	 * still empty; objects already loaded are not re-read.
	 */
	private void initMenu() {
		Log.d(TAG, "initMenu start...");
		menuList = dbHelper.getMenuDao().queryForAll();
		Menu tempMenu;
		MenuItem menuItem;
		Product product;
		Option optons;
		Iterator<Menu> menuIter = menuList.iterator();
		while (menuIter.hasNext()) {
			tempMenu = menuIter.next();
			for (MenuItem mi : tempMenu.getItems()) {
				menuItem = mi;
				if (menuItem.getPosition() == 0) {
					dbHelper.getMenuItemDao().refresh(menuItem);
				}
				product = menuItem.getProduct();
				if (product.getName1() == null) {
					dbHelper.getProductDao().refresh(product);
				}
				for (ProductOption op : product.getOptions()) {
					optons = op.getOption();
					if (optons.getCode() == null) {
						dbHelper.getOptionDao().refresh(optons);
					}
					for (OptionItem oi : optons.getItems()) {
						if (oi.getName() == null) {
							dbHelper.getOptionItemDao().refresh(oi);
						}
					}
				}
			}
		}
		Log.d(TAG, "initMenu end...");
	}

	/**
	 * Shallow copy: the list is new, but the elements are the same objects.
	 */
	public static <T> List<T> clone(List<T> list) {
	    return new ArrayList<T>(list);
	}

	private boolean removeMenu(final int dispType) {
		for (Menu menu : menuList) {
			// dispType 1 drops the first menu with display type 2; any other value drops the first
			// menu with display type 1.
			if (dispType == 1) {
				if (menu.getDispType() == 2) {
					// Removing from menuList while the for-each walks it is survivable only
					// because the method returns at once; one removal per call, and true means no
					// menu of the other display type was left.
					menuList.remove(menu);
					return false;
				}
			} else {
				if (menu.getDispType() == 1) {
					menuList.remove(menu);
					return false;
				}
			}
		}
		return true;
	}

	public void setUiHandler(final Handler handler) {
		this.uiHandler = handler;
	}

	/**
	 * Message code 1 tells the UI handler that data changed; nothing is sent before a handler is
	 * set.
	 */
	public void notifyUiDataChanged() {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(1);
		}
	}

	public void notifyUiData(Message msg) {
		if (uiHandler != null) {
			uiHandler.sendMessage(msg);
		}
	}

	private List<Staff> getStaffList() {
		return dbHelper.getStaffDao().queryForAll();
	}

	public List<Table> getTableList() {
		// The table list is cached after the first query; callers see the same list object until
		// renewTableList replaces it.
		if (currentTables != null) return currentTables;
		currentTables = dbHelper.getTableDao().queryForAll();
		return currentTables;
	}

	/**
	 * Re-reads all tables into the cache and clears the QR code error flag.
	 */
	public void renewTableList() {
		isQrcodeError = false;
		currentTables = dbHelper.getTableDao().queryForAll();
	}

	public List<Table> getTableListGroup(int masterTableId) {
		List<Table> currentTables = new ArrayList<Table>();
		List<Table> tmpTables = dbHelper.getTableDao().queryForAll();
		for (Table t : tmpTables) {
			if (t.getMasterTable() != null) {
				if (masterTableId == t.getMasterTable().getId()) {
					currentTables.add(t);
				} 
			}
		}
		return currentTables;
	}

	public Set<String> getTableGroupSet() {
		Set<String> tableGroupSet = new HashSet<String>();
		for (Table t : getTableList()) {
			tableGroupSet.add(t.getGroupNo());
		}
		return tableGroupSet;
	}

	public void setTempCustomer(Customer customer) {
		tempCustomer = customer;
	}

	/**
	 * Never takes the count below one person: a female is removed first; a male only while more
	 * than one male remains, so one female with no males stays unchanged.
	 */
	public void minusTempCustomerCount() {
		int femaleCount = tempCustomer.getNumberOfFemale();
		int maleCount = tempCustomer.getNumberOfMale();
		if ((femaleCount + maleCount) > 1) {
			if (femaleCount > 0) {
				tempCustomer.setNumberOfFemale(femaleCount - 1);
			} else if (maleCount > 1) {
				tempCustomer.setNumberOfMale(maleCount - 1);
			}
		}
	}

	public void updateTempCustomer() {
		if (tempCustomer != null) {
			// Only a customer with no ordered amount is closed here: an auditing record is written
			// with its receipt number, and the table goes to cleaning (state 5) or free (state 0)
			// depending on the setting.
			if (tempCustomer.getSubtotalSum() == 0L) {
				registerAuditingTableWithReceiptNo(tempCustomer.makeReceiptNo());
				Table table = tempCustomer.getTable();
				if (settings.getBoolean("tableStatusCleaning")) {
					table.setCurrentState(5);
				} else {
					table.setCurrentState(0);
				}
				tempCustomer.finish();
				dbHelper.getTableDao().update(table);
				setTableMemory(table);
			}
		}
		// Cleared in every case, including when the customer still had orders.
		tempCustomer = null;
	}

	public void updateCustomer(Customer customer) {
		dbHelper.getCustomerDao().update(customer);
	}

	private synchronized void refresh(Table table) {
		int loopCount = 0;
		// Waits at most about seven times (loopCount 0 through 6) while a customer is finishing,
		// then refreshes anyway, so the wait is bounded rather than guaranteed.
		while (isCustomerFinishing) {
			if (loopCount > 5) {
				break;
			}
			try {
				// wait() releases this object's monitor, so only a notify on this same OrderSystem
				// instance wakes the loop early.
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt is not swallowed: it is turned into an unchecked exception and the
				// refresh is skipped.
				throw new RuntimeException("thread error.");
			}
			loopCount++;
		}
		dbHelper.getTableDao().refresh(table);
	}

	public synchronized void refresh(Customer customer) {
		int loopCount = 0;
		// Same bounded wait as the table refresh: at most about seven waits, then the customer row
		// is re-read regardless.
		while (isCustomerFinishing) {
			if (loopCount > 5) {
				break;
			}
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new RuntimeException("thread error.");
			}
			loopCount++;
		}
		dbHelper.getCustomerDao().refresh(customer);
	}

	public Table getTableById(final int id) {
		Table t = (Table) dbHelper.getTableDao().queryForId(id);
		refresh(t);
		return t;
	}

	public Customer getCustomerById(final int id) {
		Customer t = (Customer) dbHelper.getCustomerDao().queryForId(id);
		refresh(t);
		return t;
	}

	public void setLoginStaff(final Staff staff) {
		loginStaff = staff;
	}

	public Staff getLoginStaff() {
		if (loginStaff == null) {
			loginStaff = (Staff) dbHelper.getStaffDao().queryForId(1);
		}
		return loginStaff;
	}

	public Staff getStaffById(final int id) {
		return (Staff) dbHelper.getStaffDao().queryForId(id);
	}

	private List<Product> getImageProductList() {
		return dbHelper.getProductDao().queryForEq("hasImage", true);
	}

	public List<String> getImagePluCodeList() {
		List<String> pluCodeList = new LinkedList<String>();
		for (Product p : getImageProductList()) {
			if (p.hasImage()) {
				pluCodeList.add(p.getCode());
			}
		}
		return pluCodeList;
	}

	public Product getProductById(final int id) {
		return (Product) dbHelper.getProductDao().queryForId(id);
	}

	public Product getProductByPlucode(final String plucode) {
		List<Product> pList = dbHelper.getProductDao().queryForEq("code", plucode);
		if (pList == null || pList.isEmpty()) return null;
		// Product codes are expected to be unique; more than one match is treated as an error
		// rather than picking one.
		if (pList.size() > 1) throw new RuntimeException("product code duplicated.");
		return pList.get(0);
	}

	public Table getTableByTableNo(final String tableNo) {
		List<Table> tList = dbHelper.getTableDao().queryForEq("tableNo", tableNo);
		if (tList == null || tList.isEmpty()) return null;
		// Table numbers are expected to be unique; a duplicate throws.
		if (tList.size() > 1) throw new RuntimeException("product code duplicated.");
		return tList.get(0);
	}

	public List<Menu> getMenuList() {
		return menuList;
	}

	public List<Stock> getStockList() {
		return dbHelper.getStockDao().queryForAll();
	}

	public MenuItem getMenuItemById(final int id) {
		return (MenuItem) dbHelper.getMenuItemDao().queryForId(id);
	}

	public Order getOrderById(final int id) {
		return (Order) dbHelper.getOrderDao().queryForId(id);
	}

	public OrderItem getOrderItemById(final int id) {
		return (OrderItem) dbHelper.getOrderItemDao().queryForId(id);
	}

	public Coupon getCouponById(final int id) {
		return (Coupon) dbHelper.getCouponDao().queryForId(id);
	}

	public ExtraCharge getExtraChargeById(final int id) {
		return (ExtraCharge) dbHelper.getExtraChargeDao().queryForId(id);
	}

	public Printer getPrinterById(final int id) {
		return (Printer) dbHelper.getPrinterDao().queryForId(id);
	}

	public boolean setPrinterIpAddress(
			final int printerId,
			final String ipAddress
	) {
		Printer p = getPrinterById(printerId);
		if (p == null) throw new RuntimeException("printer not exist");
		p.setIpAddress(ipAddress);
		// True only when exactly one printer row was updated; an unknown printer id throws before
		// any update.
		return (dbHelper.getPrinterDao().update(p) == 1) ? true : false;
	}

	public Tax getTaxBydCode(final String taxCode) {
		List<Tax> tList = dbHelper.getTaxDao().queryForEq("code", taxCode);
		if (tList == null || tList.isEmpty()) return null;
		if (tList.size() > 1) throw new RuntimeException("tax code duplicated.");
		return tList.get(0);
	}

	public Payment getPaymentById(final int id) {
		return (Payment) dbHelper.getPaymentDao().queryForId(id);
	}

	public void deleteOrderItem(final OrderItem oi) {
		dbHelper.getOrderItemDao().delete(oi);
		// The in-memory order is kept in step with the database row, and the deletion is audited
		// with quantity 0.
		oi.getOrder().getItems().remove(oi);
		registerAuditing(oi, 0);
	}

	public void deleteOrderItem(
			final OrderItem oi,
			final Staff staff,
			final boolean isCritical
	) {
		// Quantity and order are captured before the delete because the tickets below are built
		// from them afterwards.
		int tmpQuantity = oi.getQuantity();
		Order tmpOrder = oi.getOrder();
		dbHelper.getOrderDao().refresh(tmpOrder);
		deleteOrderItem(oi);
		int tableId = tmpOrder.getCustomer().getTable().getId();
		setTableMemory(tableId);
		Table tMemory = getTableMemory(tableId);
		notifyUiDataChanged();
		// Nothing is printed when the deleted item had zero or negative quantity.
		if (tmpQuantity > 0) {
			if (isCritical) {
				// A critical deletion also prints an order ticket carrying the negative quantity,
				// e.g. 3 → -3, with the staff name.
				printManager.printOrderTickets(makeUpdateOrderTickets(
						oi,
						tmpQuantity * -1,
						staff.getName()));
			}
			// a negative-quantity order prints the cancellation on the hall slip
			Order hallSlicOrder = newOrder(tmpOrder.getCustomer());
			hallSlicOrder.addItem(new OrderItem(
					hallSlicOrder,
					oi.getMenuItem(),
					oi.getMenuItem().getProduct(),
					oi.getUnitPrice(),
					tmpQuantity * -1));
			printManager.printHallSlics(makeHallSlics(hallSlicOrder), tMemory.getGroupNo());
		}
	}

	public void deleteOrder(final Order order) {
		Log.d(TAG ,"deleteOrder()");
		Log.d(TAG ,"delete order. id ==> " + order.getId());
		dbHelper.getOrderDao().delete(order);
	}

	public void clearCustomerOrders(final Customer customer) {
		for (Order o : customer.getOrders()) {
			deleteOrder(o);
		}
		dbHelper.getCustomerDao().refresh(customer);
	}

	public void setOrderItemQuantity(final OrderItem oi, final int q) {
		// Only a decrease is audited; raising or keeping the quantity writes no auditing record.
		if (oi.getQuantity() > q) {
			registerAuditing(oi, q);
		}
		oi.setQuantity(q);
		dbHelper.getOrderItemDao().update(oi);
	}

	public void setOrderItemUnitPrice(final OrderItem oi, final int newUnitPrice) {
		oi.setUnitPrice(newUnitPrice);
		dbHelper.getOrderItemDao().update(oi);
	}

	/**
	 * Resets the party to an all-male count of the given size with default age group 2; female and
	 * child counts are reset to zero.
	 */
	public void setCustomerCount(final Table table, final int count) {
		Customer c = table.getCustomer();
		c.setNumberOfMale(count);
		c.setNumberOfFemale(0);
		c.setAgesOfMale(2); //default
		c.setAgesOfFemale(0); //default
		c.setNumberOfChildren(0); //default
		dbHelper.getCustomerDao().update(c);
	}

	public void setCustomerCoupon(final Customer customer, final Coupon coupon) {
		customer.setCoupon(coupon);
		dbHelper.getCustomerDao().update(customer);
	}

	public Receipt getReceiptById(final int id) {
		return (Receipt) dbHelper.getReceiptDao().queryForId(id);
	}

	public Receipt searchReceipt(final long receiptNo) {
		return searchReceipt(String.valueOf(receiptNo));
	}

	public boolean deleteReceipt(final String receiptNo) {
		return deleteReceipt(searchReceipt(receiptNo));
	}

	public boolean deleteReceipt(final Receipt r) {
		r.setDeleted(true);
		r.setDeletedDate(new Date());
		// Uses the login staff field directly, so it must have been set; getLoginStaff's fallback
		// to staff 1 is not applied here.
		r.setdeletedStaffName(loginStaff.getName());
		return (dbHelper.getReceiptDao().update(r) == 1) ? true : false;
	}

	public static class ReceiptComparator implements Comparator<Receipt>{
		@Override
		public int compare(final Receipt opl, final Receipt opl2) {
			return opl.getReceiptNo().compareTo(opl2.getReceiptNo());
		}
	}

	public List<Receipt> searchReceiptList(
			final String searchDate,
			final boolean orderByReceiptNo
	) {
		Log.d(TAG ,"getReceiptByReceiptNo()");
		Log.d(TAG ,"searchDate=" + searchDate);
		List<Receipt> receiptList = dbHelper.getReceiptDao().queryForEq(
				"serviceDate", searchDate);
		// Returns null, not an empty list, when the date has no receipts.
		if (receiptList == null || receiptList.isEmpty()) return null;

		if (orderByReceiptNo) {
			// Receipt numbers are compared as strings, so "10" sorts before "9".
			Collections.sort(receiptList, new ReceiptComparator());
		}
		return receiptList;
	}

	/**
	 * Ends training mode by marking every receipt of the current service date deleted and already
	 * uploaded, with their formal receipts, so none are sent; the change reserve cash totals are
	 * then reset to zero.
	 */
	public void trainningModeEndProcess() {
		List<Receipt> receiptList = dbHelper.getReceiptDao().queryForEq(
				"serviceDate", getServiceDate());
		for (Receipt r : receiptList) {
			r.setDeleted(true);
			r.setDeletedDate(new Date());
			r.setUploaded(true);
			r.setDelUploaded(true);
			dbHelper.getReceiptDao().update(r);

			for (FormalReceipt fr : dbHelper.getFormalReceiptDao().queryForEq("receiptNo", r.getReceiptNo())) {
				fr.setUploaded(true);
				dbHelper.getFormalReceiptDao().update(fr);	
			}
		}
		CashInventory ci = getChangeReserveCashInventory();
		ci.setInputCashSum(0L);
		ci.setOutputCashSum(0L);
		ci.setInputCashCount(0);
		ci.setOutputCashCount(0);
		dbHelper.getCashInventoryDao().update(ci);
	}

	public Receipt searchReceipt(final String receiptNo) {
		Log.d(TAG ,"getReceiptByReceiptNo()");
		Log.d(TAG ,"receiptNo=" + receiptNo);
		List<Receipt> receiptList = dbHelper.getReceiptDao().queryForEq(
				"receiptNo", receiptNo);
		if (receiptList == null || receiptList.isEmpty()) return null;

		// A duplicated receipt number is only logged; the first row returned by the query wins.
		if (receiptList.size() > 1) {
			Log.d(TAG ,"#####################......ERROR receipt number duplicated........#####################");
		}
		return receiptList.get(0);
	}

	/**
	 * Looks up stock by the product code behind the menu item; null when none exists.
	 */
	private Stock getStockByMenuItemId(final int menuItemId) {
		MenuItem mi = getMenuItemById(menuItemId);
		try {
			List<Stock> stockList = dbHelper.getStockDao().queryForEq(
					"plucode", mi.getProduct().getCode());
			if (stockList == null || stockList.isEmpty()) return null;
	
			if (stockList.size() > 1) throw new RuntimeException(
					"stock menu item duplicated.");
			return stockList.get(0);
		} catch (Exception e) {
			// Any failure here, including a duplicated plucode, clears the whole stocks table and
			// the method returns null.
			dbHelper.getStockDao().updateRaw("delete from stocks");
		}
		return null;
	}

	public List<Receipt> getNotUploadedReceipts(final long limit) {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			// A limit of zero or less means no limit.
			if (limit > 0) {
				qb.limit(limit);
			}
			PreparedQuery<Receipt> preparedQuery = qb.prepare();
			return dbHelper.getReceiptDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public long getNotUploadedReceiptsCount() {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			qb.setCountOf(true);
			PreparedQuery<Receipt> preparedQuery = qb.prepare();
			return dbHelper.getReceiptDao().countOf(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List<FormalReceipt> getNotUploadedFormalReceipts(final long limit) {
		QueryBuilder<FormalReceipt, Integer> qb = dbHelper.getFormalReceiptDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			if (limit > 0) {
				qb.limit(limit);
			}
			PreparedQuery<FormalReceipt> preparedQuery = qb.prepare();
			return dbHelper.getFormalReceiptDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public long getNotUploadedFormalReceiptsCount() {
		QueryBuilder<FormalReceipt, Integer> qb = dbHelper.getFormalReceiptDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			qb.setCountOf(true);
			PreparedQuery<FormalReceipt> preparedQuery = qb.prepare();
			return dbHelper.getFormalReceiptDao().countOf(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public List<Auditing> getNotUploadedAudits(final long limit) {
		QueryBuilder<Auditing, Integer> qb = dbHelper.getAuditingDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
			if (limit > 0) {
				qb.limit(limit);
			}
			PreparedQuery<Auditing> preparedQuery = qb.prepare();
			return dbHelper.getAuditingDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stores a fixed or a fresh QR code depending on the swFixedQrcode setting, then writes it to
	 * the database and the cached table list.
	 */
	public Table setQRcode(final Table currentTable) {
		if (settings.getBoolean("swFixedQrcode")) {
			currentTable.setFixedQRcode();
		} else {
			currentTable.setQRcode();
		}
		dbHelper.getTableDao().update(currentTable);
		// The cache slot is chosen as id minus 1, so this holds only while table ids run 1, 2, 3…
		// in the same order as currentTables; it also needs getTableList to have filled the cache
		// first.
		currentTables.set(currentTable.getId() - 1, currentTable);
		return currentTable;
	}

}
