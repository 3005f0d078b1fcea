/*
 * Implements the register's order logic on top of the ORM database. It opens customers at tables,
 * records orders and items, keeps stock, prints kitchen tickets and hall slips, closes customers
 * with payments, issues receipts and adds up the day's adjustment totals. A list of tables in
 * currentTables, indexed by table id minus one, is kept in step with the database through
 * setTableMemory; the UI, told through uiHandler, and the JSON handlers read it. Handheld,
 * sub-register and web requests go to the JSON methods, which answer with the request's cmd_id and
 * a result code, and processCmdOrderSystem replays stored command histories through them. A
 * service day runs from startService, which wipes the per-day tables and sets serviceDate, to
 * stopService, and the regiType setting decides whether this register writes audits, prints hall
 * slips and how it syncs its database.
 */
package com.belsara.joinpos.pos.bl;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.backup.PosBackup;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.CmdHistory;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.CourseProduct;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.HallSlic;
import com.belsara.joinpos.pos.beans.HallSlicItem;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.MultiLang;
import com.belsara.joinpos.pos.beans.Option;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.OrderTicket;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.ProductOption;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.beans.TableMoveTicket;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.client.GetDataClient;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.client.response.SyncDBResponse;
import com.belsara.joinpos.pos.cloud.GetHttpClientTask;
import com.belsara.joinpos.pos.cloud.PosCloudService;
import com.belsara.joinpos.pos.commons.Constants;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.server.ResponseMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.IOUtil;
import com.belsara.joinpos.pos.utils.ImageManager;
import com.belsara.joinpos.pos.utils.NF;
import com.belsara.joinpos.pos.utils.NetworkUtil;
import com.belsara.joinpos.pos.utils.Pair;
import com.belsara.joinpos.pos.utils.RearDisplayUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>OrderSystem</code>クラスは、注文プロセスを実装します。
 *
 * Serves the handheld JSON commands; each get...Json method echoes the request's cmd_id and
 * reports result 0 on success.
 *
 * 注文System
 * アプリケーションの注文のビジネスロジックは、このクラスのメソッドで実装する
 *
 */
public class OrderSystem {

	private static final String TAG = "OrderSystem";

	/** データベース・アクセス用のヘルパ **/
	private final DatabaseHelper dbHelper;
	/** 環境設定 **/
	private final Settings settings;
	/** プリンタマネージャー **/
	private final PrintManager2 printManager;
	/**
	 * Supplies the base64 product images returned by the image JSON responses.
	 */
	private final ImageManager imageManager;
	/**
	 * Source of string resources for slip headers and option labels, and of the data directory
	 * that holds the database sync file.
	 */
	private final Context context;

	/** 現在の注文日 */
	private String serviceDate;
	/**
	 * Receives message 1 from notifyUiDataChanged and any message from notifyUiData; it is null
	 * until setUiHandler is called, and notifications are dropped until then.
	 */
	private Handler uiHandler;
	/**
	 * Staff written on audits, cash slips and automatic orders; initialize loads it from the
	 * loginStaffId setting, and getLoginStaff falls back to staff id 1 when it is still null.
	 */
	private Staff loginStaff = null;
	/**
	 * Menus served to the UI and to getMenuJson; changeMenu replaces it with a filtered copy of
	 * backupMenuList.
	 */
	private List<Menu> menuList;
	/**
	 * Full menu list, copied once on the first changeMenu call so that later switches can bring
	 * back menus an earlier switch removed.
	 */
	private List<Menu> backupMenuList;
	/**
	 * Customer held between setTempCustomer and updateTempCustomer; minusTempCustomerCount needs
	 * it to be set.
	 */
	private Customer tempCustomer;
	/**
	 * DBのマスタデータには順にid(1,2,3...)が振られているものを利用しているため、それを前提としている
	 */
	/** 卓一覧(キャッシュ用) **/
	private List<Table> currentTables;
	/**
	 * backTables, backCustomers and backOrderItems keep the occupied tables saved by
	 * saveNotEmptyTable in memory, so restoreNotEmptyTable can rebuild them after startService has
	 * wiped the per-day tables.
	 */
	private List<Table> backTables;
	private List<Customer> backCustomers;
	private Collection<OrderItem> backOrderItems;
	/**
	 * registerOrder appends each order whose insert did not report one written row.
	 */
	private List<Order> errOrderList = new ArrayList<Order>();
	/** マスタ化しているテーブル **/
	private Table masterTable;
	/**
	 * Product type filter for hall slips: 0 prints every item, and any other value keeps only
	 * products whose type equals it. It is read from settings at start and again by
	 * setprintHallMenu.
	 */
	private int printHallMenu;
	/**
	 * Time of the last displayCustomerDisplay call. issueReceipt passes it to
	 * OrderItem.getQuantity when it builds receipt details, and it is null until the display is
	 * first used.
	 */
	private Date payment_now;
	private String wifiInfo;

	// Cmd responses
	JSONObject responseGetMenu;
	/**
	 * Together with responseGetMenu, caches the multi-language and plain menu replies; each is
	 * built on the first getMenuJson call for its variant and returned unchanged afterwards.
	 */
	JSONObject responseGetMenuSelf;
	/**
	 * Cached settings reply, returned as is to every later getSettingsJson call.
	 */
	JSONObject responseGetSettings;

	// isPcTypeSap6000==true: display on the PC itself, otherwise use the customer display
	private boolean isPcTypeSap6000 = false;
	// Set to true if PC expansion reader is not set.
	private boolean isRearDisable = false;
	private boolean isPrintError = false;
	/**
	 * Cleared by renewTableList and set through setQrcodeError.
	 */
	private boolean isQrcodeError = false;
	/**
	 * Counter that getCurrentLoopCount moves through 1 to 5 and back to 0.
	 */
	private int currentLoopCounter = 0;
	/**
	 * Sequence number handed out by getA920ConnectSeqNo; it is increased before each return, so
	 * the first value is 1.
	 */
	private int CardConnectSeqNo = 0;
	private boolean isA920Connected = false;
	/**
	 * Address taken from the cardTermIp setting on first use by getA920IpAddress.
	 */
	private String A920IpAddress = "";

	/** flagged while finishCustomer() is running. */
	private boolean isCustomerFinishing;

	/**
	 * Stores the collaborators and runs initialize, which reads settings and the database, so the
	 * database must be open before an OrderSystem is built.
	 */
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
		initialize();
	}

	/**
	 * Restores serviceDate from settings, defaulting to today's formatted date, and the login
	 * staff from the loginStaffId setting (default id 1), then configures the print manager and
	 * loads the menus. A non-numeric loginStaffId makes Integer.parseInt throw here.
	 */
	private void initialize() {
		serviceDate = settings.getString("serviceDate",
				NF.fr(new Date()));
		loginStaff = getStaffById(Integer.parseInt(settings.getString(
				"loginStaffId", "1")));
		printHallMenu = settings.getInt("printHallMenu", 0);
		initPrintManager();
		initMenu();
	}

	/**
	 * Hands the receipt header, tail and formal-receipt messages from settings to the printer, and
	 * marks it as a sub register when regiType is 3.
	 */
	private void initPrintManager() {
		printManager.setMessages(getReceiptMessages());
		printManager.setTailMessages(getReceiptTailMessages());
		printManager.setFormalMessages(getFormalReceiptMessages());
		if (isSlaveRegi()) {
			printManager.setSlaveRegi();
		}
	}

	/**
	 * Loads every menu and walks its menu items, products, product options and option items,
	 * refreshing each from its own table when a field a loaded row would carry is still empty
	 * (position 0, null name or code). The whole menu tree is thus loaded once at start, so later
	 * reads do not meet half-filled foreign objects.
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
				// A position of 0 marks an item whose own row has not been read yet.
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
	 * Shallow copy: the new list holds the same element objects, so a Menu changed through one
	 * list is changed in the other.
	 */
	public static <T> List<T> clone(List<T> list) {
	    return new ArrayList<T>(list);
	}

	/**
	 * Removes at most one menu of the display type that mode excludes, returns false after a
	 * removal and true when none is left. Returning right after remove keeps the for-each iterator
	 * from going on over the changed list. Mode 1 removes menus with dispType 2, any other mode
	 * removes menus with dispType 1; changeMenu repeats the call until it returns true.
	 */
	private boolean removeMenu(final int dispType) {
		for (Menu menu : menuList) {
			if (dispType == 1) {
				if (menu.getDispType() == 2) {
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
	 * Message code 1 is the general data-changed signal; callers send it after writing table or
	 * customer state.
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

	/**
	 * Returns the cached list and loads it from the database only on the first call. Other methods
	 * replace entries by position, so this list is the shared in-memory view of all tables.
	 */
	public List<Table> getTableList() {
		if (currentTables != null) return currentTables;
		currentTables = dbHelper.getTableDao().queryForAll();
		return currentTables;
	}

	/**
	 * Reloads the cache from the database and clears the QR code error flag.
	 */
	public void renewTableList() {
		isQrcodeError = false;
		currentTables = dbHelper.getTableDao().queryForAll();
	}

	/**
	 * Reads fresh rows rather than the cache and keeps the tables whose master table id equals
	 * masterTableId; the master itself is included when its own master is itself, as
	 * tableMasterSelected sets it.
	 */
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

	/**
	 * Distinct group numbers over the cached tables; a HashSet keeps one entry for each number,
	 * including a single null when a table has none.
	 */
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
	 * Takes one person off the temporary customer only while at least two are counted, removing a
	 * female first. For example 1 female and 2 males become 0 and 2, 0 and 2 become 0 and 1, and 0
	 * and 1 stay as they are.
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

	/**
	 * Closes the temporary customer only when nothing was ordered (subtotal 0): it writes an audit
	 * with the receipt number, frees the table to the cleaning state 5 or to 0 depending on
	 * tableStatusCleaning, and refreshes the cached table. A customer with orders is left open.
	 * The temporary customer is cleared in every case.
	 */
	public void updateTempCustomer() {
		if (tempCustomer != null) {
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
		tempCustomer = null;
	}

	public void updateCustomer(Customer customer) {
		dbHelper.getCustomerDao().update(customer);
	}

	/**
	 * Waits while finishCustomer is running, then reloads the table from the database. Both
	 * methods are synchronized on this object and finishCustomer calls notifyAll when done; the
	 * loop stops after six waits and refreshes anyway. An interrupt becomes a RuntimeException.
	 */
	private synchronized void refresh(Table table) {
		int loopCount = 0;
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
		dbHelper.getTableDao().refresh(table);
	}

	/**
	 * Same wait as the table refresh, then reloads the customer row; getOrderItemList and the JSON
	 * handlers call it so they read orders after a finish has been saved.
	 */
	public synchronized void refresh(Customer customer) {
		int loopCount = 0;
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

	/**
	 * Loads the row by id and passes it through the waiting refresh before returning it.
	 */
	public Table getTableById(final int id) {
		Table t = dbHelper.getTableDao().queryForId(id);
		refresh(t);
		return t;
	}

	public Customer getCustomerById(final int id) {
		Customer t = dbHelper.getCustomerDao().queryForId(id);
		refresh(t);
		return t;
	}

	public void setLoginStaff(final Staff staff) {
		loginStaff = staff;
	}

	/**
	 * Falls back to staff id 1 when no staff was set and initialize found none.
	 */
	public Staff getLoginStaff() {
		if (loginStaff == null) {
			loginStaff = dbHelper.getStaffDao().queryForId(1);
		}
		return loginStaff;
	}

	public Staff getStaffById(final int id) {
		return dbHelper.getStaffDao().queryForId(id);
	}

	private List<Product> getImageProductList() {
		return dbHelper.getProductDao().queryForEq("hasImage", true);
	}

	/**
	 * Plu codes of products flagged hasImage; the query and the hasImage check select the same
	 * rows.
	 */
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
		return dbHelper.getProductDao().queryForId(id);
	}

	/**
	 * Null when no product has the code; more than one match throws, so product codes must be
	 * unique.
	 */
	public Product getProductByPlucode(final String plucode) {
		List<Product> pList = dbHelper.getProductDao().queryForEq("code", plucode);
		if (pList == null || pList.isEmpty()) return null;
		if (pList.size() > 1) throw new RuntimeException("product code duplicated.");
		return pList.get(0);
	}

	/**
	 * Same lookup by table number: null when absent, and an exception when two tables share the
	 * number.
	 */
	public Table getTableByTableNo(final String tableNo) {
		List<Table> tList = dbHelper.getTableDao().queryForEq("tableNo", tableNo);
		if (tList == null || tList.isEmpty()) return null;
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
		return dbHelper.getMenuItemDao().queryForId(id);
	}

	public Order getOrderById(final int id) {
		return dbHelper.getOrderDao().queryForId(id);
	}

	public OrderItem getOrderItemById(final int id) {
		return dbHelper.getOrderItemDao().queryForId(id);
	}

	public Coupon getCouponById(final int id) {
		return dbHelper.getCouponDao().queryForId(id);
	}

	public ExtraCharge getExtraChargeById(final int id) {
		return dbHelper.getExtraChargeDao().queryForId(id);
	}

	public Printer getPrinterById(final int id) {
		return dbHelper.getPrinterDao().queryForId(id);
	}

	/**
	 * Saves a new address for an existing printer; true when exactly one row was updated, and an
	 * unknown printer id throws.
	 */
	public boolean setPrinterIpAddress(
			final int printerId,
			final String ipAddress
	) {
		Printer p = getPrinterById(printerId);
		if (p == null) throw new RuntimeException("printer not exist");
		p.setIpAddress(ipAddress);
		return (dbHelper.getPrinterDao().update(p) == 1) ? true : false;
	}

	/**
	 * Looks up a tax by code: null when none matches, an exception on duplicates.
	 */
	public Tax getTaxBydCode(final String taxCode) {
		List<Tax> tList = dbHelper.getTaxDao().queryForEq("code", taxCode);
		if (tList == null || tList.isEmpty()) return null;
		if (tList.size() > 1) throw new RuntimeException("tax code duplicated.");
		return tList.get(0);
	}

	public Payment getPaymentById(final int id) {
		return dbHelper.getPaymentDao().queryForId(id);
	}

	/**
	 * Deletes the item row, removes it from its order's in-memory collection and writes a deletion
	 * audit with quantity 0.
	 */
	public void deleteOrderItem(final OrderItem oi) {
		dbHelper.getOrderItemDao().delete(oi);
		oi.getOrder().getItems().remove(oi);
		registerAuditing(oi, 0);
	}

	/**
	 * Deletes an item and prints the cancellation. With isCritical a kitchen ticket with the
	 * negative quantity is printed, and a hall slip is printed in every case from a throwaway
	 * order holding one line of minus the quantity. The order is refreshed before the delete so
	 * that its customer and table can still be reached, and the table cache is reloaded so the
	 * slip uses the current group number. Nothing is printed when the item had quantity 0 or less.
	 */
	public void deleteOrderItem(
			final OrderItem oi,
			final Staff staff,
			final boolean isCritical
	) {
		int tmpQuantity = oi.getQuantity();
		Order tmpOrder = oi.getOrder();
		dbHelper.getOrderDao().refresh(tmpOrder);
		deleteOrderItem(oi);
		int tableId = tmpOrder.getCustomer().getTable().getId();
		setTableMemory(tableId);
		Table tMemory = getTableMemory(tableId);
		notifyUiDataChanged();
		if (tmpQuantity > 0) {
			if (isCritical) {
				// makeUpdateOrderTickets prints the count it is given, e.g. -2 for an item of
				// quantity 2.
				printManager.printOrderTickets(makeUpdateOrderTickets(
						oi,
						tmpQuantity * -1,
						staff.getName()));
			}
			// a negative-quantity order prints the cancellation on the hall slip
			Order hallSlicOrder = newOrder(tmpOrder.getCustomer());
			// This order only feeds the hall slip and is never saved.
			hallSlicOrder.addItem(new OrderItem(
					hallSlicOrder,
					oi.getMenuItem(),
					oi.getMenuItem().getProduct(),
					oi.getUnitPrice(),
					tmpQuantity * -1));
			printManager.printHallSlics(makeHallSlics(hallSlicOrder), tMemory.getGroupNo());
		}
	}

	/**
	 * Deletes only the order row; its items are not touched here.
	 */
	public void deleteOrder(final Order order) {
		Log.d(TAG ,"deleteOrder()");
		Log.d(TAG ,"delete order. id ==> " + order.getId());
		dbHelper.getOrderDao().delete(order);
	}

	/**
	 * Deletes each order row of the customer, then reloads the customer so its orders collection
	 * reflects the deletion.
	 */
	public void clearCustomerOrders(final Customer customer) {
		for (Order o : customer.getOrders()) {
			deleteOrder(o);
		}
		dbHelper.getCustomerDao().refresh(customer);
	}

	/**
	 * Writes an audit only when the quantity goes down, recording the new quantity, then saves the
	 * item.
	 */
	public void setOrderItemQuantity(final OrderItem oi, final int q) {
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
	 * Replaces the head count with count males of age bracket 2 and clears every other count;
	 * getTableInfoJson calls it when a handheld sends a new count.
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
		return dbHelper.getReceiptDao().queryForId(id);
	}

	/**
	 * Receipt numbers are stored as strings, so the long is converted before the lookup.
	 */
	public Receipt searchReceipt(final long receiptNo) {
		return searchReceipt(String.valueOf(receiptNo));
	}

	public boolean deleteReceipt(final String receiptNo) {
		return deleteReceipt(searchReceipt(receiptNo));
	}

	/**
	 * Soft delete: the receipt row stays with a deleted flag, the date and the login staff name,
	 * so the deleted-receipt upload query picks it up later. True when one row was updated.
	 */
	public boolean deleteReceipt(final Receipt r) {
		r.setDeleted(true);
		r.setDeletedDate(new Date());
		r.setdeletedStaffName(loginStaff.getName());
		return (dbHelper.getReceiptDao().update(r) == 1) ? true : false;
	}

	/**
	 * Orders receipts by comparing receipt numbers as strings, so '10' sorts before '9' unless
	 * both numbers have the same length.
	 */
	public static class ReceiptComparator implements Comparator<Receipt>{
		@Override
		public int compare(final Receipt opl, final Receipt opl2) {
			return opl.getReceiptNo().compareTo(opl2.getReceiptNo());
		}
	}

	/**
	 * Receipts of one service date, or null rather than an empty list when there are none; sorting
	 * by receipt number is optional.
	 */
	public List<Receipt> searchReceiptList(
			final String searchDate,
			final boolean orderByReceiptNo
	) {
		Log.d(TAG ,"getReceiptByReceiptNo()");
		Log.d(TAG ,"searchDate=" + searchDate);
		List<Receipt> receiptList = dbHelper.getReceiptDao().queryForEq(
				"serviceDate", searchDate);
		if (receiptList == null || receiptList.isEmpty()) return null;

		if (orderByReceiptNo) {
			Collections.sort(receiptList, new ReceiptComparator());
		}
		return receiptList;
	}

	/**
	 * Ends training mode: every receipt of the current service date is marked deleted and already
	 * uploaded, deletion included, and its formal receipts are marked uploaded. The cash in and
	 * out totals and counts of the change reserve are zeroed, so none of the training data is sent
	 * or counted.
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

	/**
	 * Returns the first receipt with the number, or null; a duplicate number is only logged.
	 */
	public Receipt searchReceipt(final String receiptNo) {
		Log.d(TAG ,"getReceiptByReceiptNo()");
		Log.d(TAG ,"receiptNo=" + receiptNo);
		List<Receipt> receiptList = dbHelper.getReceiptDao().queryForEq(
				"receiptNo", receiptNo);
		if (receiptList == null || receiptList.isEmpty()) return null;

		if (receiptList.size() > 1) {
			Log.d(TAG ,"#####################......ERROR receipt number duplicated........#####################");
		}
		return receiptList.get(0);
	}

	/**
	 * Finds the stock row of the product behind a menu item by its plu code: null when there is
	 * none, and more than one match throws inside the try.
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
			dbHelper.getStockDao().updateRaw("delete from stocks");
		}
		return null;
	}

	/**
	 * Receipts not yet uploaded; a limit of 0 or below returns all of them.
	 */
	public List<Receipt> getNotUploadedReceipts(final long limit) {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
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

	/**
	 * Counts the same rows as getNotUploadedReceipts, without a limit.
	 */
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

	/**
	 * Formal receipts waiting for upload; a limit of 0 or below means no limit.
	 */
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

	/**
	 * Audit rows waiting for upload, limited only when limit is positive.
	 */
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
	 * Sets the table's QR code with setFixedQRcode when swFixedQrcode is on and with setQRcode
	 * otherwise, saves it and replaces the cached entry at id minus one. The cache must already be
	 * loaded, as getTableList does.
	 */
	public Table setQRcode(final Table currentTable) {
		if (settings.getBoolean("swFixedQrcode")) {
			currentTable.setFixedQRcode();
		} else {
			currentTable.setQRcode();
		}
		dbHelper.getTableDao().update(currentTable);
		currentTables.set(currentTable.getId() - 1, currentTable);
		return currentTable;
	}

	/**
	 * Stores a given QR code string, saves the table and replaces its cache entry.
	 */
	public void setQRcode(Table table, String QRcode) {
		table.setQRcode(QRcode);
		dbHelper.getTableDao().update(table);
		currentTables.set(table.getId() - 1, table);
	}

	/**
	 * Marks the table not uploaded so that its QR code is sent again, and replaces its cache
	 * entry.
	 */
	public Table setQRcodeResend(Table table) {
		table.setUploaded(false);
		dbHelper.getTableDao().update(table); // db保存
		currentTables.set(table.getId() - 1, table);
		return table;
	}

	/**
	 * Tables whose isSendQRcode column is not true.
	 */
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

	/**
	 * True when any cached table has a non-empty QR code or a code still waiting to be sent.
	 */
	public boolean hasAnyQRcodeSet() {
		for (Table table : getTableList()) {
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

	/**
	 * Marks each table uploaded, saves it and replaces its cache entry.
	 */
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

	/**
	 * Marks a receipt uploaded and resets its deletion-upload flag, so a receipt deleted later is
	 * found by getNotUploadedDelReceipts.
	 */
	public void setUploaded(Receipt receipt) {
		receipt.setUploaded(true);
		receipt.setDelUploaded(false);
		dbHelper.getReceiptDao().update(receipt);
	}

	public void setUploaded(FormalReceipt formalReceipt) {
		formalReceipt.setUploaded(true);
		dbHelper.getFormalReceiptDao().update(formalReceipt);
	}

	/**
	 * Adjustments waiting for upload; a limit of 0 or below returns all of them.
	 */
	public List<Adjustment> getNotUploadedAdjustments(long limit) {
		QueryBuilder<Adjustment, Integer> qb = dbHelper.getAdjustmentDao().queryBuilder();
		try {
			qb.where().eq("isUploaded", false);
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
			// All three conditions must hold: the receipt is deleted, was already uploaded, and
			// its deletion has not been uploaded.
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

	/**
	 * Counts deleted receipts whose deletion has not been uploaded.
	 */
	public long getNotUploadedDelReceiptsCount() {
		QueryBuilder<Receipt, Integer> qb = dbHelper.getReceiptDao().queryBuilder();
		try {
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

	/**
	 * Key/value master rows of one section; setcashInventoryInputOutput reads section 4 for its
	 * payout reasons.
	 */
	public List<KeyValue> getKeyValues(int section) {
		return dbHelper.getKeyValueDao().queryForEq("section", section);
	}

	/**
	 * Turns each row into a Pair of its value first and its key as a string second, e.g. key 3
	 * with value 'Tips' gives Pair('Tips', '3').
	 */
	public List<Pair> getKeyValuePairs(int section) {
		List<KeyValue> keyValues = getKeyValues(section);
		List<Pair> ret = new ArrayList<>();
		for(KeyValue keyValue : keyValues) {
			ret.add(new Pair(keyValue.getValue(), String.valueOf(keyValue.getKey())));
		}
		return ret;
	}

	/**
	 * Scans the section in order; null when no key matches.
	 */
	public KeyValue getKeyValuePair(int section, int key) {
		for(KeyValue kv : getKeyValues(section)) {
			if(kv.getKey() == key) return kv;
		}
		return null;
	}

	/**
	 * Coupon choices as name/id pairs, followed by a cancel entry with id -1; setCouponJson treats
	 * an id of 0 or less as removing the coupon.
	 */
	public List<Pair> getCouponPairs() {
		List<Coupon> coupons = dbHelper.getCouponDao().queryForAll();
		List<Pair> ret = new ArrayList<>();
		for(Coupon coupon : coupons) {
			ret.add(new Pair(coupon.getName(), String.valueOf(coupon.getId())));
		}
		ret.add(new Pair(context.getResources().getString(R.string.cancel_coupon), "-1"));
		return ret;
	}

	/**
	 * Extra charge choices as name/id pairs, with a cancel entry of id -1 at the end.
	 */
	public List<Pair> getExtraChargePairs() {
		List<ExtraCharge> extraCharges = dbHelper.getExtraChargeDao().queryForAll();
		List<Pair> ret = new ArrayList<>();
		for(ExtraCharge extraCharge : extraCharges) {
			ret.add(new Pair(extraCharge.getName(), String.valueOf(extraCharge.getId())));
		}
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

	/**
	 * Finds staff by staff number, not database id, by scanning every staff row; null when none
	 * matches.
	 */
	public Staff getStaffByNo(int staffNo) {
		for(Staff staff : dbHelper.getStaffDao().queryForAll()) {
			if(staffNo == staff.getStaffNoInt()) return staff;
		}
		return null;
	}

	/**
	 * Translations for one target of the given type, such as a menu, product, option or option
	 * item.
	 */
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

	/**
	 * Translations narrowed to one language code; getMenuJson uses it for option item names per
	 * language.
	 */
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
		// Opens a new service day. It refuses while a day is running, resets every table's state
		// and wipes the per-day tables, then stores today as serviceDate, sets the running flag
		// and saves the opening cash inventory. If saving throws, the flag is cleared and false is
		// returned with the tables already wiped. With swNotEmptyTable set, the tables saved
		// earlier by saveNotEmptyTable are rebuilt afterwards.
		Log.i(TAG, "starting service...");

		final String todayDate = NF.fr(new Date());
		// The running flag lives in settings, so it survives an app restart.
		if(isServiceRunning()) {
			throw new IllegalStateException("Can't start service. it's already started. date=" + todayDate);
		}
		clearAllTable();
		clearServiceTables();
		try {
			settings.putString("serviceDate", todayDate);
			serviceDate = todayDate;
			setServiceRunning(true);
			registerCashInventory(inventory);
		} catch (Exception e) {
			e.printStackTrace();
			setServiceRunning(false);
			return false;
		}
		if(settings.getBoolean("swNotEmptyTable")) {
			restoreNotEmptyTable();
		}
		return true;
	}

	/**
	 * Sets the running flag again without touching data or the service date.
	 */
	public boolean restartService() {
		setServiceRunning(true);
		return true;
	}

	/**
	 * True when the stored service date equals today's date; only startService sets that date, so
	 * this tells whether a day was opened today.
	 */
	public boolean isTodayFinished() {
		String todayDate = NF.fr(new Date());
		if(settings.getString("serviceDate", "").equals(todayDate)) return true;
		return false;
	}

	/** 日替わり処理(レジ点検) */
	public boolean stopService(Adjustment adjustment) {
		// Closes the day: clears the running flag and inserts the adjustment stamped with the
		// current time; if the insert throws, the flag is set back and false is returned.
		// serviceDate itself stays until the next startService.
		Log.i(TAG, "stopping service...");

		try {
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

	/**
	 * Stamps the record with the current service date and time and inserts it, so serviceDate must
	 * be set first.
	 */
	public void registerCashInventory(CashInventory cashInventory) {
		cashInventory.setServiceDate(serviceDate);
		cashInventory.setDate(new Date());
		dbHelper.getCashInventoryDao().create(cashInventory);
	}

	public void updateCashInventory(CashInventory cashInventory) {
		dbHelper.getCashInventoryDao().update(cashInventory);
	}

	/**
	 * Shop tax named by the shopTaxCode setting; null when no tax has that code.
	 */
	public Tax getShopTax() {
		return getTaxBydCode(settings.getString("shopTaxCode", ""));
	}

	/**
	 * Unit handed to Customer.startPayment for fraction discounts; 0 when the setting is missing.
	 */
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
		// An empty table yields an empty list, not null.
		if(table.isEmpty()) return ret;
		refresh(table.getCustomer());
		// Loops over copies of the lazy collections so they can be read while each order is
		// refreshed.
		for(Order order :  new ArrayList<>(table.getCustomer().getOrders())) {
			dbHelper.getOrderDao().refresh(order);
			ret.addAll(new ArrayList<>(order.getItems()));
		}
		return ret;
	}

	/**
	 * Same as the table variant without the empty check; each order is refreshed so its item
	 * collection is current.
	 */
	public List<OrderItem> getOrderItemList(Customer customer) {
		List<OrderItem> ret = new ArrayList<>();
		refresh(customer);
		for(Order order :  new ArrayList<>(customer.getOrders())) {
			dbHelper.getOrderDao().refresh(order);
			ret.addAll(new ArrayList<>(order.getItems()));
		}
		return ret;
	}

	/**
	 * Pre-account summary of all occupied cached tables as {total, table count, people}. The total
	 * adds unit price times quantity of every item, then outer tax at the shop rate over the whole
	 * sum. For example items worth 1000 under a 10 percent outer tax give 1000 + 1000*10/100 =
	 * 1100; under inner tax the total stays 1000.
	 */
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
					total += item.getUnitPrice() * item.getQuantity();
				}
			}
		}
		Tax shopTax = getShopTax();
		total += shopTax.getTaxType() == TaxType.OUTER_TAX ? total * shopTax.getRate() / 100 : 0;

		return new long[]{total, numberOfTable, numberOfPeople};
	}

	/**
	 * Periodic scan of the cached tables. An empty table in cleaning state 5 is saved once
	 * checkCleanupTimeOver(10) reports true. An occupied table whose customer has a limit time and
	 * no unit-time charge moves between states 1, 2 and 4 according to checkLimitTime, and tables
	 * already in the matching state are skipped. Returns true, after one UI notification, when a
	 * table was saved or an occupied table has unit time applied.
	 */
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
					// Recomputes the cached total and last order time after the state change.
					setTableMemory(table);
				}
			}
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

	/**
	 * Kept in settings rather than in a field, so every part of the app reads the same value.
	 */
	public boolean isServiceRunning() {
		return settings.getBoolean("isServiceRunning");
	}

	public void setServiceRunning(boolean isServiceRunning) {
		settings.putBoolean("isServiceRunning", isServiceRunning);
	}

	/**
	 * Treats a table as empty when it has no customer or its customer has ordered nothing
	 * (subtotal 0); it reads fresh rows, not the cache.
	 */
	public boolean isAllTableEmpty() {
		for (Table table : dbHelper.getTableDao().queryForAll()) {
			if(!table.isEmpty() && table.getCustomer().getSubtotalSum() > 0) return false;
		}
		return true;
	}

	/**
	 * Resets the state of each table that is occupied or not already 0, and updates the cache when
	 * it is loaded. The customer link is not cleared here; clearServiceTables deletes the
	 * customers themselves.
	 */
	public void clearAllTable() {
		for (Table table : dbHelper.getTableDao().queryForAll()) {
			if(table.isEmpty() && table.getCurrentState() == 0) continue;
			table.setCurrentState(0);
			dbHelper.getTableDao().update(table);
			if(currentTables != null) currentTables.set(table.getId() - 1, table);
		}
	}

	/**
	 * Keeps the occupied tables, their customers and all their order items in memory before the
	 * per-day tables are wiped, so restoreNotEmptyTable can rebuild them. Each item's customerNo
	 * is overwritten with its customer's id as a tag, since the old order rows are gone by the
	 * time the items are matched back.
	 */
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
					item.setCustomerNo(customer.getId()); // 対象テーブルを判別するためにsetし直し
					backOrderItems.add(item);
				}
			}
		}
	}

	/**
	 * Rebuilds each saved customer on its table: head counts, ages, extra option, entry and limit
	 * time and the unit-time flag go into a new customer, and every saved item whose customerNo
	 * tag matches goes into one new order by the staff from the loginStaffId setting. Customer ids
	 * restart after the wipe, so the old id is read before newCustomer runs. The backup lists are
	 * emptied at the end; with no backup the method returns at once.
	 */
	public void restoreNotEmptyTable() {
		if(backCustomers == null) return;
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
			// The cached table is used, and its state is set to 0 before the new customer is
			// opened on it.
			Table table = getTableMemory(customer.getTable().getId());
			table.setCurrentState(0);
			Customer newCustomer = newCustomer(table, tableInfo);
			newCustomer.setEntryTime(customer.getEntryTime());
			newCustomer.setLimitTime(customer.getLimitTime());
			if(customer.isUnitTimeApplied()) newCustomer.setUnitTimeApplied();
			dbHelper.getCustomerDao().update(newCustomer);

			Order newOrder = newOrder(table);
			newOrder.setStaff(staff);
			dbHelper.getOrderDao().create(newOrder);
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
		// A customer needs an open service day and an empty table; the table gets state 1, a fixed
		// QR code when swFixedQrcode is on, and its cache entry is replaced.
		if (serviceDate == null)
			throw new RuntimeException("serviceDate is not set.");
		if (table == null)
			throw new RuntimeException("table is null.");
		if (!table.isEmpty())
			throw new RuntimeException("table is not empty.");

		// The service rate from settings is fixed into the customer when it is created.
		Customer customer = new Customer(serviceDate, table, getServiceRate());
		// テーブルに客をセット
		table.setCustomer(customer);
		table.setCurrentState(1); //　テーブルの状態変更

		if(settings.getBoolean("swFixedQrcode")) {
			table.setFixedQRcode();
		}
		dbHelper.getCustomerDao().create(customer);
		dbHelper.getTableDao().update(table);
		currentTables.set(table.getId() - 1, table);
		return customer;
	}

	/**
	 * Customer新規作成
	 */
	public Customer newCustomer(Table table, TableInfo tableInfo) {
		// Creates the customer, then overwrites its head counts from tableInfo in a second update
		// and notifies the UI.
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

	/**
	 * Overwrites head counts, ages and extra option of the table's current customer, so the table
	 * must be occupied.
	 */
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

	/**
	 * Creates a separate customer for one person split off from the table's current customer: one
	 * male of age bracket 2, with that customer's membership number and entry time. The table
	 * keeps its current customer and the new one is only saved, so the table must be occupied.
	 */
	public Customer newIndividualCustomer(Table table) {
		if (serviceDate == null)
			throw new RuntimeException("serviceDate is not set.");
		if (table == null)
			throw new RuntimeException("table is null.");

		Customer customer = new Customer(serviceDate, table, getServiceRate());

		customer.setNumberOfMale(1);
		customer.setAgesOfMale(2);
		Customer readyCustomer = table.getCustomer();
		customer.setMembershipNo(readyCustomer.getMembershipNo());
		customer.setEntryTime(readyCustomer.getEntryTime());
		dbHelper.getCustomerDao().create(customer);
		return customer;
	}

	/**
	 * 指定した顧客の注文データから新しい顧客を生成します。
	 *
	 * @param oldCustomer
	 *            注文データを持った客
	 * @return 注文データをコピーした新しい客オブジェクト
	 */
	public Customer newReceiptModifyingCustomer(Customer oldCustomer) {
		if (oldCustomer == null) {
			throw new RuntimeException("customer is null.");
		}
		// Copies head counts, entry time and the free-menu flag, and membership details only for
		// members. The copy is inserted first so that the new orders can point at it.
		Customer newCust = new Customer(oldCustomer.getServiceDate(),
				oldCustomer.getTable(), getServiceRate());
		newCust.setEntryTime(oldCustomer.getEntryTime());
		newCust.setFreeMenuApplied(oldCustomer.isFreeMenuApplied());
		newCust.setNumberOfMale(oldCustomer.getNumberOfMale());
		newCust.setNumberOfFemale(oldCustomer.getNumberOfFemale());
		newCust.setNumberOfChildren(oldCustomer.getNumberOfChildren());
		newCust.setAgesOfMale(oldCustomer.getAgesOfMale());
		newCust.setAgesOfFemale(oldCustomer.getAgesOfFemale());

		if (oldCustomer.isMembership()) {
			newCust.setMembershipNo(oldCustomer.getMembershipNo());
			newCust.setCustomerName(oldCustomer.getCustomerName());
			newCust.setNameKana(oldCustomer.getNameKana());
			newCust.setAddress(oldCustomer.getAddress());
			newCust.setBirthday(oldCustomer.getBirthday());
			newCust.setPointBalance(oldCustomer.getPointBalance());
			newCust.setLastVisitday(oldCustomer.getLastVisitday());
			newCust.setHistory(oldCustomer.getHistory());
			newCust.setMembershipNo(oldCustomer.getMembershipNo());
		}
		dbHelper.getCustomerDao().create(newCust);

		// Each order and item is written again as new rows, keeping order time, staff, menu item,
		// product, unit price and quantity.
		for (Order oldOrder : oldCustomer.getOrders()) {
			// 新しく Order を作成して Customer に追加
			Order newOrder = new Order(newCust);
			newOrder.setOrderTime(oldOrder.getOrderTime());
			newOrder.setStaff(oldOrder.getStaff());
			dbHelper.getOrderDao().create(newOrder);

			for (OrderItem oldItem : oldOrder.getItems()) {
				// 新しく OrderItem を作成して Order に追加
				OrderItem newItem = new OrderItem(newOrder,
						oldItem.getMenuItem(), oldItem.getProduct(),
						oldItem.getUnitPrice(), oldItem.getQuantity());
				dbHelper.getOrderItemDao().create(newItem);

				newOrder.addItem(newItem);
			}
			newCust.getOrders().add(newOrder);
		}
		return newCust;
	}

	/**
	 * 指定した伝票データから新しい顧客を生成します。
	 *
	 * @param oldReceipt
	 *            注文データを持った伝票
	 * @return 注文データをコピーした新しい客オブジェクト
	 */
	public Customer oldReceiptModifyingCustomer(Receipt oldReceipt) {
		// Rebuilds a customer from a stored receipt so it can be changed: the table comes from the
		// receipt's table id, all details go into one new order stamped now, and each detail's
		// product is found again by its plu code, so every detail's code must still match a
		// product.
		Customer newCust = new Customer(oldReceipt.getServiceDate(), getTableById(oldReceipt.getTableId()),
				getServiceRate());
		newCust.setEntryTime(oldReceipt.getEntryTime());
		newCust.setFreeMenuApplied(false);
		newCust.setNumberOfMale(oldReceipt.getNumberOfMale());
		newCust.setNumberOfFemale(oldReceipt.getNumberOfFemale());
		newCust.setNumberOfChildren(oldReceipt.getNumberOfChildren());
		newCust.setAgesOfMale(oldReceipt.getAgesOfMale());
		newCust.setAgesOfFemale(oldReceipt.getAgesOfFemale());

		dbHelper.getCustomerDao().create(newCust);

		Order newOrder = new Order(newCust);
		newOrder.setOrderTime(new Date());
		newOrder.setStaff(getStaffById(oldReceipt.getStaffId()));
		dbHelper.getOrderDao().create(newOrder);

		for (ReceiptDetail detail : oldReceipt.getDetails()) {
			Product product = getProductByPlucode(detail.getProductCode());
			OrderItem newItem = new OrderItem(newOrder, getMenuItemById(product.getMenuItemId()), product,
					detail.getUnitPrice(), detail.getQuantity());
			dbHelper.getOrderItemDao().create(newItem);

			newOrder.addItem(newItem);
		}
		newCust.getOrders().add(newOrder);
		return newCust;
	}

	/**
	 * 指定された客より最新の注文情報を読み込みます。
	 *
	 * @param customer
	 *            最新の情報を読み込む (リフレッシュする) 客
	 */
	public void refreshCustomer(Customer customer) {
		// Removes items whose quantity is 0 from both the order's collection and the database,
		// then reloads each order and the customer; moveOrderItemToIndividual can leave such zero
		// items.
		for (Order order : customer.getOrders()) {
			for (OrderItem item : order.getItems()) {
				if (item.getQuantity() == 0) {
					order.getItems().remove(item);
					dbHelper.getOrderItemDao().delete(item);
				}
			}
			dbHelper.getOrderDao().refresh(order);
		}
		dbHelper.getCustomerDao().refresh(customer);
	}

	/**
	 * 会計処理を開始します。
	 *
	 * @param table
	 *            会計対象テーブル
	 * @return Paymentのインスタンス
	 */
	public Payment startPayment(Table table) {
		// Starts the payment on the table's customer with the shop tax and fraction discount unit;
		// an empty table throws IllegalStateException.
		if (table == null) {
			throw new RuntimeException("table is null.");
		}
		if (table.isEmpty()) {
			throw new IllegalStateException(
					"table is empty. cannot start payment.");
		}
		return table.getCustomer()
				.startPayment(getShopTax(), getShopFractionDiscountUnit());
	}

	/**
	 * 会計処理を開始します。
	 *
	 * @param customer
	 *            会計対象の客
	 * @return Paymentのインスタンス
	 */
	public Payment startPayment(Customer customer) {
		// Same for a customer not reached through a table, such as an individual split-off
		// customer.
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		return customer.startPayment(getShopTax(), getShopFractionDiscountUnit());
	}

	/**
	 * 指定した顧客に対し中間払い処理を行います。
	 * 中間払い時は会計を行わないのでテーブル状態を変更されない。
	 *
	 * @param customer
	 *            終了対象の客
	 * @throws IllegalStateException
	 *             支払が完了していない場合
	 */
	public void finishMiddlePayCustomer(Customer customer, Payment payment) {
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		if (payment != null && !payment.isDepositSufficient()) {
			throw new IllegalStateException(
					"cannnot finish customer. payment is incomplete.");
		}

		// The cached table keeps its customer and is flagged middlePay, so it stays occupied after
		// this part payment.
		Table table = getTableMemory(customer.getTable().getId());
		table.setMiddlePay(true);


		customer.finish();
		customer.setPayment(payment);
		// The payment row is created and linked before the customer row is saved.
		dbHelper.getPaymentDao().create(payment);

		dbHelper.getCustomerDao().update(customer);
		// 次注文用
		table.setCustomer(customer);
		dbHelper.getTableDao().update(table);
		// リフリッシュ
		setTableMemory(table.getId());
	}

	/**
	 * Closes a customer after payment. While it runs, isCustomerFinishing is true, and refresh
	 * calls wait on this object until the notifyAll at the end. A customer that is not individual
	 * is detached and its table goes to state 5 or 0 depending on tableStatusCleaning; an
	 * individual customer leaves the table alone. A null payment is allowed and simply not stored.
	 */
	public synchronized void finishCustomer(Customer customer, Payment payment) {
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		if (payment != null && !payment.isDepositSufficient()) {
			throw new IllegalStateException(
					"cannnot finish customer. payment is incomplete.");
		}

		isCustomerFinishing = true;
		Table table = getTableMemory(customer.getTable().getId());
		try {
			if (!customer.isIndividual()) {
				if (settings.getBoolean("tableStatusCleaning")) {
					// Cleaning STATE
					table.setCurrentState(5);
				} else {
					table.setCurrentState(0);
				}
			}
			customer.finish();
			if (payment != null) {
				customer.setPayment(payment);
				dbHelper.getPaymentDao().create(payment);
			}
			dbHelper.getCustomerDao().update(customer);
		} finally {
			// Cleared in finally, with the table saved and cached, so waiting refresh calls are
			// released even when a save throws.
			isCustomerFinishing = false;
			if (!customer.isIndividual()) {
				table.setCustomer(null);
			}
			dbHelper.getTableDao().update(table);
			// リフリッシュ
			setTableMemory(table.getId());

			notifyAll();
		}
	}

	/**
	 * Moves one unit of an OrderItem to an individual customer.
	 *
	 * @param oldItem
	 *            the item to take one unit from
	 * @param indCust
	 *            the individual customer
	 */
	public void moveOrderItemToIndividual(OrderItem oldItem, Customer indCust) {
		// Takes one unit off the item and orders it again for the individual customer, e.g.
		// quantity 3 leaves 2 here and adds an order of 1 there; an item reaching 0 stays as a
		// zero row until refreshCustomer removes it.
		oldItem.setQuantity(oldItem.getQuantity() - 1);
		dbHelper.getOrderItemDao().update(oldItem);

		orderCopy(indCust, oldItem, 1);
	}

	/**
	 * Orders quantity units of an OrderItem, with its unit price and options, for a customer
	 * at once.
	 */
	private void orderCopy(Customer customer, OrderItem oldItem, int quantity) {
		// 新しく Order を作成して Customer に追加
		Order newOrder = new Order(customer);
		// The copy is recorded under the login staff, not under the staff of the original order.
		newOrder.setStaff(getLoginStaff());

		// 新しく OrderItem を作成して Order に追加
		OrderItem newItem = new OrderItem(newOrder, oldItem.getMenuItem(),
				oldItem.getProduct(), oldItem.getUnitPrice(), quantity);
		// Options are carried over as their stored strings, and only when the source item has any.
		if (oldItem.getProductOptionItems() != null) {
			newItem.setProductOptionItems(
					oldItem.getProductOptionItemsString(),
					oldItem.getProductOptionItemIdsString(),
					oldItem.getSubOrderProductIdsString());
		}
		newOrder.addItem(newItem);

		// 即座にオーダーを通す
		registerOrderIgnoreStock(newOrder);
	}

	/**
	 * Restores OrderItems from an individual customer to a regular customer.
	 *
	 * @param regularCust
	 *            the regular customer
	 * @param indCust
	 *            the individual customer
	 */
	public void restoreOrderItemFromIndividual(Customer regularCust,
			Customer indCust) {
		// The regular customer's item list is read once before the loop, so an item merged into
		// earlier in the loop can take further quantities.
		List<OrderItem> regItemList = getOrderItemList(regularCust);

		for (OrderItem oldItem : getOrderItemList(indCust)) {
			boolean merged = false;
			for (OrderItem regItem : regItemList) {
				// Matches on product code and unit price. The first match absorbs the quantity.
				// With no match the item is re-ordered for the regular customer, and the
				// individual item is then deleted.
				if (oldItem.getProduct().getCode().equals(regItem.getProduct().getCode())
						&& oldItem.getUnitPrice() == regItem.getUnitPrice()) {
					// 同じ商品が注文されていた場合quantityを加算する
					regItem.setQuantity(regItem.getQuantity()
							+ oldItem.getQuantity());
					dbHelper.getOrderItemDao().update(regItem);
					merged = true;
					break;
				}
			}
			if (!merged) {
				orderCopy(regularCust, oldItem, oldItem.getQuantity());
			}

			// Individualから注文を削除
			dbHelper.getOrderItemDao().delete(oldItem);
			// The individual item is removed from the database above and from its order's
			// collection here.
			oldItem.getOrder().getItems().remove(oldItem);
		}
	}

	/**
	 * 指定された日付のAdjustmentデータを返します。
	 * 
	 * @param date
	 *            処理をおこなう日付
	 * @return Adjustmentクラスのインスタンス
	 */
	@SuppressWarnings("unchecked")
	public Adjustment getAdjustmentHistory(String date) {
		// The last record of that date is returned when several were stored, e.g. after the day
		// was closed twice.
		List<Adjustment> result = dbHelper.getAdjustmentDao().queryForEq("serviceDate", date);
		if (result.size() > 0) {
			return result.get((result.size() - 1));
		}
		return null;
	}

	/**
	 * 指定された日付のAdjustmentデータを削除します。
	 * 
	 * @param date
	 *            処理をおこなう日付
	 */
	public void deleteAdjustmentHistory(String date) {
		// Deletes every adjustment of that date with a parameterised raw statement.
		dbHelper.getAdjustmentDao().updateRaw("delete from adjustments where serviceDate = ?", date);
	}

	/**
	 * Adjustmentデータのインスタンスを読み込んで返します。
	 * 
	 * @return Adjustmentデータの現在のインスタンス
	 */
	public Adjustment getAdjustmentData() {

		// Per-type counters for the four card-like payment kinds. Slots 0 to 9 hold type numbers 1
		// to 10 and slot 10 collects type 0 or lower; the credit card figures are kept in the
		// arrays named Cash.
		int[] teamArrayCash = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayEMoney = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayGiftCard = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayCredit = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		long[] sumArrayTeamCash = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamEMoney = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamGiftCard = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamUrikake = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// データの呼び出し
		Adjustment adj = new Adjustment(serviceDate, getShopTax());
		// Adjustmentの始まり時刻を設定する
		adj.setStartTime(settings.getString("swStartTime", ""));

		// 初期値
		int cntTeam = 0;
		int cntNumberOfPeople = 0;
		int cntInnerTax = 0;
		int cntOuterTax = 0;
		int cntKgTax = 0;
		int cntDiscount = 0;
		int cntCash = 0;
		int cntCreditCard = 0;
		int cntGiftCard = 0;
		int cntEMoney = 0;
		int cntPointSum = 0;
		int cntCredit = 0;

		long sumInnerTax = 0L;
		long sumTotal = 0L;

		long sumOuterTax = 0L;
		long sumKgTax = 0L;
		long sumKgTotal = 0L;
		long sumDiscount = 0L;
		long sumCash = 0L;
		long sumChange = 0L;

		long sumCreditCard = 0L;
		long sumGiftCard = 0L;
		long sumEMoney = 0L;

		long sumPoint = 0L;
		long sumCredit = 0L;
		long sumGiftChange = 0L;

		// Adds up every receipt of the current service date that is not deleted, so returned and
		// training receipts are left out.
		for (Receipt re : (List<Receipt> ) dbHelper.getReceiptDao()
				.queryForEq("serviceDate", serviceDate)) {
			// 返品済み伝票は除外
			if (re.isDeleted()) {
				continue;
			}
			// Total -> 全体の売上
			sumTotal += re.getTotal();

			// 内税集計
			if (re.getInnerTax() > 0L) {
				cntInnerTax++;
				sumInnerTax += re.getInnerTax();
			}

			// 外税集計
			if (re.getOuterTax() > 0L) {
				cntOuterTax++;
				sumOuterTax += re.getOuterTax();
			}

			// 軽減税率対象内税集計
			if (re.getKgInnerTax() > 0L) {
				cntKgTax++;
				sumKgTax += re.getKgInnerTax();
				sumKgTotal += re.getKgTotal();
			}

			// 軽減税率対象外税集計
			if (re.getKgOuterTax() > 0L) {
				cntKgTax++;
				sumKgTax += re.getKgOuterTax();
				sumKgTotal += re.getKgTotal();
			}

			// チーム数集計
			cntTeam += 1;

			// 客数集計
			int noOfPeople = re.getNumberOfPeople();
			cntNumberOfPeople += noOfPeople;

			// Count and sum include both the discount and the fraction discount; a receipt with
			// either counts once.
			if (re.getDiscountSum() > 0L || re.getFractionDiscountSum() > 0L) {
				cntDiscount += 1;
				sumDiscount += re.getDiscountSum() + re.getFractionDiscountSum();
			}

			// 現金集計
			if (re.getCash() > 0l) {
				cntCash += 1;
				sumCash += re.getCash();
			}

			// クレジット集計
			if (re.getCreditCard() > 0) {
				cntCreditCard += 1;
				sumCreditCard += re.getCreditCard();

				// Type n goes to slot n - 1 and type 0 or lower to slot 10, e.g. type 3 to slot 2
				// and type 0 to slot 10, so the arrays hold type numbers up to 11, with type 11
				// sharing slot 10.
				int index = re.getCreditCardType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayCash[index] += 1;
				sumArrayTeamCash[index] += re.getCreditCard();

			}

			// ギフトカード集計
			if (re.getGiftCard() > 0) {
				cntGiftCard += 1;
				sumGiftCard += re.getGiftCard();
				// お釣りがあった場合
				if (re.getChange() > 0L && re.getTotal() < re.getGiftCard()) {
					// Gift card change is counted only when the gift card alone exceeded the
					// total.
					sumGiftChange += re.getChange();
				}
				int index = re.getGiftcardType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayGiftCard[index] += 1;
				sumArrayTeamGiftCard[index] += re.getGiftCard();
			}

			// 電子マネー集計
			if (re.getEmoney() > 0) {
				cntEMoney += 1;
				sumEMoney += re.getEmoney();
				int index = re.getEmoneyType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayEMoney[index] += 1;
				sumArrayTeamEMoney[index] += re.getEmoney();
			}

			// ポイントカード集計
			if (re.getPoint() > 0) {
				cntPointSum += 1;
				sumPoint += re.getPoint();
			}

			// 売掛集計
			if (re.getCredit() > 0) {
				cntCredit += 1;
				sumCredit += re.getCredit();
				int index = re.getUrikakeType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayCredit[index] += 1;
				sumArrayTeamUrikake[index] += re.getCredit();
			}

			// お釣り集計
			if ((re.getChange() > 0)) {
				sumChange += re.getChange();
			}

		}

		adj.setTotalSalesSum(sumTotal);
		adj.setTeamCount(cntTeam);
		adj.setNumberOfPeopleCount(cntNumberOfPeople);

		adj.setInnerTaxCount(cntInnerTax);
		adj.setInnerTaxSum(sumInnerTax);

		adj.setOuterTaxCount(cntOuterTax);
		adj.setOuterTaxSum(sumOuterTax);
		adj.setKgTaxCount(cntKgTax);
		adj.setKgTaxSum(sumKgTax);
		adj.setKgSalesSum(sumKgTotal);

		adj.setDiscountCount(cntDiscount);
		adj.setDiscountSum(sumDiscount);

		adj.setCashCount(cntCash);
		adj.setCreditCardCount(cntCreditCard);
		adj.setGiftCardCount(cntGiftCard);
		adj.setEmoneyCount(cntEMoney);
		adj.setPointCount(cntPointSum);

		// Change handed back is taken off the cash received, e.g. 5000 cash on a 4200 total with
		// 800 change counts as 4200.
		adj.setCashSum((sumCash - sumChange));
		adj.setCreditCardSum(sumCreditCard);
		adj.setGiftCardSum(sumGiftCard);
		adj.setEmoneySum(sumEMoney);
		adj.setPointSum(sumPoint);

		adj.setCreditCount(cntCredit);
		adj.setCreditSum(sumCredit);

		adj.setGiftChangeSum(sumGiftChange);

		// The change reserve supplies the opening float and the in, out and returned cash; the
		// type 2 inventory, when the drawer was counted, supplies the counted total.
		CashInventory cashinv = getChangeReserveCashInventory();
		adj.setChangeReserveSum(cashinv.getTotalSum());

		adj.setInputCashSum(cashinv.getInputCashSum());
		adj.setOutputCashSum(cashinv.getOutputCashSum());

		adj.setInputCashCount(cashinv.getInputCashCount());
		adj.setOutputCashCount(cashinv.getOutputCashCount());

		adj.setReturnCashSum(cashinv.getReturnCashSum());

		CashInventory adjcashinv = getAdjustmentCashInventory();
		if (adjcashinv == null) {
			adj.setCashInventorySum(0L);
		} else {
			adj.setCashInventorySum(adjcashinv.getTotalSum());
		}

		// カードの集計
		adj.setCreditCardArray(teamArrayCash, sumArrayTeamCash);
		adj.setEmoneyArray(teamArrayEMoney, sumArrayTeamEMoney);
		adj.setGiftCardArray(teamArrayGiftCard, sumArrayTeamGiftCard);
		adj.setUrikakeArray(teamArrayCredit, sumArrayTeamUrikake);

		return adj;
	}

	/**
	 * 準備金データーのインスタンスを読み込んで返します。
	 * 
	 * @return 準備金 (CashInventory) の現在のインスタンス
	 */
	@SuppressWarnings("unchecked")
	public CashInventory getChangeReserveCashInventory() {

		// Returns the type 1 record of the current service date if there is one, otherwise the
		// last record of another type. When the date has no records, a type 1 record is built from
		// the moneyCount01 to moneyCount10 settings, saved under the current service date and
		// returned.
		CashInventory inv = null;
		for (CashInventory cinv : (List<CashInventory>) dbHelper
				.getCashInventoryDao().queryForEq("serviceDate", serviceDate)) {
			if (cinv.getType() == 1) {
				return cinv;
			} else {
				inv = cinv;
			}
		}

		if (inv != null) {
			return inv;
		} else {
			inv = new CashInventory(1);
			inv.setMoney01Count(settings.getInt("moneyCount01", 0));
			inv.setMoney02Count(settings.getInt("moneyCount02", 0));
			inv.setMoney03Count(settings.getInt("moneyCount03", 0));
			inv.setMoney04Count(settings.getInt("moneyCount04", 0));
			inv.setMoney05Count(settings.getInt("moneyCount05", 0));
			inv.setMoney06Count(settings.getInt("moneyCount06", 0));
			inv.setMoney07Count(settings.getInt("moneyCount07", 0));
			inv.setMoney08Count(settings.getInt("moneyCount08", 0));
			inv.setMoney09Count(settings.getInt("moneyCount09", 0));
			inv.setMoney10Count(settings.getInt("moneyCount10", 0));
			registerCashInventory(inv);
			return inv;
		}
	}

	/**
	 * 現金明細データーのインスタンスを読み込んで返します。
	 * 
	 * @return 現金明細 (CashInventory) の現在のインスタンス、無い場合は null
	 */
	@SuppressWarnings("unchecked")
	public CashInventory getAdjustmentCashInventory() {

		// The last type 2 record of the current service date, or null when the drawer was not
		// counted.
		CashInventory inv = null;
		for (CashInventory cinv : (List<CashInventory>) dbHelper
				.getCashInventoryDao().queryForEq("serviceDate", serviceDate)) {
			if (cinv.getType() == 2) {
				inv = cinv;
			}
		}
		return inv;
	}

	/**
	 * 入出金を準備金に記録し、伝票を印字します。
	 * 
	 * @param amount
	 *            金額
	 * @param type
	 *            0: 入金, それ以外: 出金
	 * @param cause
	 *            出金理由の番号
	 */
	public void setcashInventoryInputOutput(long amount, int type,
			int cause) {
		// Outside training mode the amount goes to the reserve's input total when type is 0 and to
		// its output total otherwise, with a cash audit. The slip prints in every mode. Only type
		// 1 looks up a reason label, with cause as a 1-based index into the section 4 key values,
		// e.g. cause 2 takes the second row; other types keep the fixed deposit label.
		if (!settings.getBoolean("trainningMode")) {
			// 準備金に入金
			CashInventory cashinv = getChangeReserveCashInventory();
			if (type == 0) {
				cashinv.addInputCashSum(amount);
			} else {
				cashinv.addOutputCashSum(amount);
			}
			this.registerAuditing((int) amount, type, cause);
			dbHelper.getCashInventoryDao().update(cashinv);
		}
		// レシートの印字
		String name = this.getLoginStaff().getName();
		String causeString = "入金";
		if (type == 1) {
			List<KeyValue> cMasters = this.getKeyValues(4);
			KeyValue temp = cMasters.get(cause - 1);
			causeString = temp.getValue();
		}
		printManager.printInOutCash(type, (int) amount, name, causeString);
	}

	/**
	 * 回収金額を準備金に記録し、伝票を印字します。
	 * 
	 * @param amount
	 *            金額
	 * @param type
	 *            1: 売上回収, それ以外: 全額回収
	 */
	public void setcashInventoryReturn(long amount, int type) {
		// Adds the amount to the reserve's returned cash outside training mode; the slip prints in
		// every mode, with the sales-collection label for type 1 and the full-collection label
		// otherwise.
		if (!settings.getBoolean("trainningMode")) {
			// 準備金を集計
			CashInventory cashinv = getChangeReserveCashInventory();
			cashinv.addReturnCashSum(amount);
			dbHelper.getCashInventoryDao().update(cashinv);
		}
		// レシートの印字
		String name = this.getLoginStaff().getName();
		String causeString = "全額回収";
		if (type == 1) {

			causeString = "売上回収";
		}
		printManager.printInOutCash(type, (int) amount, name, causeString);
	}

	/**
	 * Creates a formal receipt record and flags the receipt as issued; in training mode the record
	 * is stored as already uploaded, so it is never sent.
	 */
	public void setFormalReceiptIssued(Receipt receipt) {
		FormalReceipt fr = new FormalReceipt();
		fr.setReceiptNo(receipt.getReceiptNo());
		fr.setIssueDate(new Date());
		if (settings.getBoolean("trainningMode")) {
			fr.setUploaded(true);
		}
		dbHelper.getFormalReceiptDao().create(fr);
		receipt.setFormalReceiptIssued(true); // the receipt list marks it "領収書"
		dbHelper.getReceiptDao().update(receipt);
	}

    /**
     * Builds a receipt from a customer's payment and orders. With simulation true nothing is
     * written and the customer need not be finished. The number comes from the customer; if it is
     * already used, the customer is reloaded and the number made again, and null is returned when
     * that one is taken too. The receipt is inserted marked uploaded while its details are written
     * and set not uploaded at the end, so an upload never sees it without details.
     */
    public Receipt issueReceipt(Customer customer, int staffId, boolean simulation) {
        Log.d(TAG, "issueReceipt()");
        if (customer == null) {
            throw new RuntimeException("customer is null.");
        }
        if (!simulation && !customer.isFinished()) {
            throw new IllegalStateException("customer is not finished.");
        }

        // 伝票番号の決定
        String receiptNo = customer.makeReceiptNo();
        if (searchReceipt(receiptNo) != null) {
            // 重複チェック。客情報を読み直してもう一度チェックする
            Log.d(TAG, "duplicate receiptNo=" + receiptNo);
            dbHelper.getCustomerDao().refresh(customer);
            receiptNo = customer.makeReceiptNo();
            if (searchReceipt(receiptNo) != null) {
                Log.d(TAG, "duplicate receiptNo=" + receiptNo);
                return null;
            }
        }

        Receipt receipt = new Receipt();
        receipt.setIssueDate(new Date());
        receipt.setReceiptNo(receiptNo);
        receipt.setServiceDate(serviceDate);
        receipt.setEntryTime(customer.getEntryTime());

        Table table = getTableMemory(customer.getTable().getId());
        receipt.setTableId(table.getId());
        receipt.setTableNo(table.getTableNo());

        Staff staff = getStaffById(staffId);
        receipt.setStaffId(staffId);
        receipt.setStaffName(staff.getName());
        receipt.setStaffNo(staff.getStaffNo());
        receipt.setCustomerId(customer.getId());

        receipt.setNumberOfMale(customer.getNumberOfMale());
        receipt.setAgesOfMale(customer.getAgesOfMale());
        receipt.setNumberOfFemale(customer.getNumberOfFemale());
        receipt.setAgesOfFemale(customer.getAgesOfFemale());
        receipt.setNumberOfChildren(customer.getNumberOfChildren());
        receipt.setExtraOption(customer.getExtraOption());
        receipt.setMembershipNo(customer.getMembershipNo());

        // The customer must carry a payment, even in simulation.
        Payment payment = customer.getPayment();

        // 小計
        receipt.setSubtotal(payment.getSubtotal());

        // 預かり計
        receipt.setDepositSum(payment.getDepositSum());

        // サービス料
        if (payment.getExtraCharge1() > 0) {
            receipt.setServiceCharge(payment.getExtraCharge1());
            receipt.setServiceChargeName(payment.getExtraChargeName());
        }

        // 消費税
        receipt.setTaxId(payment.getTax().getId());
        receipt.setTaxCode(payment.getTax().getCode());
        receipt.setTaxType(payment.getTax().getTaxType());

        // 割引合計
        long discountSum = payment.getDiscountSum();
        receipt.setDiscount(payment.getDiscount());
        receipt.setDiscountType(payment.getDiscountType());
        receipt.setDiscountSum(discountSum);
        receipt.setFractionDiscountSum(payment.getFractionDiscountSum());

        // 軽減対象分の割引を按分する
        long kgDiscountSum = Math.round(discountSum * (payment.getKgSubtotal() * 1.0d / payment.getSubtotalExceptDeduction()));
        // Splits the discount over the reduced-rate part by its share of the subtotal without
        // deductions, rounded to the nearest unit. For example a discount of 100 with a
        // reduced-rate subtotal of 300 out of 1000 gives 30, and a reduced-rate total of 300 plus
        // its outer tax minus 30.
        long kgTotal = payment.getKgSubtotal() + payment.getKgOuterTaxSum() - kgDiscountSum;
        receipt.setKgDiscountSum(kgDiscountSum);
        receipt.setKgTotal(kgTotal);

        // 軽減対象分で消費税計算
        if (payment.getInnerTaxSum() + payment.getKgInnerTaxSum() > 0) {
            // With inner tax, the tax is taken back out of the totals: 8/108 of the reduced-rate
            // total and 10/110 of the rest. For example a total of 2180 with a reduced-rate total
            // of 1080 gives 80 and round(1100 / 110 * 10) = 100, so innerTax is 180 and kgInnerTax
            // 80. Otherwise the payment's outer taxes are stored as they are.
            long kgInnerTax = Math.round(kgTotal * 1.0d / 108 * 8);
            long allInnerTax = Math.round((payment.getTotalSum() - kgTotal) * 1.0d / 110 * 10);
            receipt.setKgInnerTax(kgInnerTax);
            receipt.setInnerTax(kgInnerTax + allInnerTax);
        } else {
            long otherOuterTax = payment.getOuterTaxSum();
            long kgOuterTax = payment.getKgOuterTaxSum();
            receipt.setKgOuterTax(kgOuterTax);
            receipt.setOuterTax(kgOuterTax + otherOuterTax);
        }

        // Deposit
        receipt.setCash(payment.getDeposit(DepositType.CASH));
        // Each deposit kind is read from the payment; credit on account is kept apart from the
        // credit card deposit.
        receipt.setCreditCard(payment.getDeposit(DepositType.CREDIT_CARD));
        receipt.setGiftCard(payment.getDeposit(DepositType.GIFT_CARD));
        receipt.setEmoney(payment.getDeposit(DepositType.E_MONEY));
        receipt.setCredit(payment.getCredit());

        receipt.setTotal(payment.getTotalSum());
        receipt.setDepositSum(payment.getDepositSum());
        receipt.setChange(payment.getChange());

        receipt.setCreditCardType(payment.getCreditCardType());
        receipt.setCreditCardTypeName(payment.getCreditCardTypeName());

        // For coupon discounts the coupon's id and name fill the service card fields; with both
        // useMembership and usePointpay on, coupons with an id below 4 also record their amount as
        // points used.
        if (payment.getDiscountType() == DiscountType.COUPON) {
            receipt.setServiceCardType(payment.getCoupon().getCouponId());
            receipt.setServiceCardTypeName(payment.getCoupon().getName());

            if (settings.getBoolean("useMembership") && settings.getBoolean("usePointpay")) {
                if (payment.getCoupon().getCouponId() < 4) {
                    receipt.setPoint(payment.getCoupon().getAmount());
                }
            }
        } else {
            receipt.setServiceCardType(payment.getServiceCardType());
            receipt.setServiceCardTypeName(payment.getServiceCardTypeName());
        }
        receipt.setEmoneyType(payment.getEmoneyType());
        receipt.setEmoneyTypeName(payment.getEmoneyTypeName());
        receipt.setGiftcardType(payment.getGiftcardType());
        receipt.setGiftcardTypeName(payment.getGiftcardTypeName());
        receipt.setUrikakeType(payment.getUrikakeType());
        receipt.setUrikakeTypeName(payment.getUrikakeTypeName());
        receipt.setCreditCardPaymentAgentId(payment.getCreditCardPaymentTransactionId());
        receipt.setCreditCardPaymentTransactionId(payment.getCreditCardPaymentTransactionId());
        receipt.setCreditCardPaymentTransactionIdShort(payment.getCreditCardPaymentTransactionIdShort());
        // printManCount is the inverse of tableInfoCheck, matching the hall slips, which leave the
        // head count blank when tableInfoCheck is on.
        if (settings.getBoolean("tableInfoCheck") == true) {
            receipt.setPrintManCount(false);
        } else {
            receipt.setPrintManCount(true);
        }
        // 明細の登録が終わるまでは送信済み扱いにしておく
        receipt.setUploaded(true);

        if (!simulation) {
            dbHelper.getReceiptDao().create(receipt);
        }

        // 明細の作成
        Collection<ReceiptDetail> details =
                new ArrayList<ReceiptDetail>();
        long deductionSumQ = 0;
        // Writes one detail per order item and one child detail per priced sub-order product.
        // Sub-order products priced 0 are skipped unless their etcChar is 2, which prints them
        // with a zero price; numbering counts only the lines written, so the lines read ' 01
        // name', ' 02 name' and so on.
        for (Order order : customer.getOrders()) {
            for (OrderItem oitem : order.getItems()) {
                ReceiptDetail receiptDetail = new ReceiptDetail(receipt);

                Product product = oitem.getProduct();
                dbHelper.getProductDao().refresh(product);
                receiptDetail.setProductId(product.getId());
                receiptDetail.setProductCode(product.getCode());
                String taxCode = String.valueOf(oitem.getTaxid());
                receiptDetail.setTaxCode(taxCode);
                receiptDetail.setTabId(product.getTabId());

                receiptDetail.setProductName(oitem.getName());
                receiptDetail.setUnitPrice(oitem.getUnitPrice());
                // Quantity is taken as of payment_now, the time of the last customer display
                // update.
                receiptDetail.setQuantity(oitem.getQuantity(payment_now));
                receiptDetail.setFreeMenuApplied(oitem.isFreeMenuApplied());
                receiptDetail.setServiceApplied(oitem.isServiceApplied());

                receiptDetail.setUnitPriceOriginal(oitem.getUnitPriceOriginal());
                if(oitem.getProduct().getEtcChar() == 2){
                    receiptDetail.setPrintZeroUnitPrice(true);
                }
                // Products flagged for deduction add their item sum to the deduction total stored
                // on the receipt.
                if(product.isDeductionFlag()){
                    deductionSumQ = deductionSumQ + oitem.getSum();
                    oitem.getQuantity();
                }

                details.add(receiptDetail);
                if (!simulation) {
                    dbHelper.getReceiptDetailDao().create(receiptDetail);
                }

                // サブ注文の処理
                if (oitem.hasSubOrder()) {
                    try {
                        JSONArray subOrderProductIdArray = oitem.getSubOrderItemsJson();
                        int idx = 0;
                        for (int i = 0; i < subOrderProductIdArray.length(); ++i) {
                            ReceiptDetail receiptDetailChild = new ReceiptDetail(receipt);
                            Product subProduct = getProductById(subOrderProductIdArray.getInt(i));
                            dbHelper.getProductDao().refresh(subProduct);
                            receiptDetailChild.setProductId(subProduct.getId());
                            receiptDetailChild.setProductCode(subProduct.getCode());
                            receiptDetailChild.setTaxCode(taxCode);
                            long subProductPrice = subProduct.getUnitPrice();
                            if (subProductPrice == 0 && subProduct.getEtcChar()!=2) {
                                continue;
                            } else if(subProductPrice == 0 && subProduct.getEtcChar()==2){
                                receiptDetailChild.setPrintZeroUnitPrice(true);
                            }
                            ++idx;
                            String formatStr = String.format(" %02d %s", idx, subProduct.getName());
                            receiptDetailChild.setProductName(formatStr);
                            receiptDetailChild.setUnitPrice(subProductPrice);
                            // Child lines reuse the parent's quantity and tax code and are marked
                            // as sub-orders.
                            receiptDetailChild.setQuantity(oitem.getQuantity());
                            receiptDetailChild.setSubOrder();

                            details.add(receiptDetailChild);
                            if (!simulation) {
                                dbHelper.getReceiptDetailDao().create(receiptDetailChild);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        receipt.setDetails(details);
        receipt.setDeductionSum(deductionSumQ);

        // ポイント
        if (receipt.isMembership()) {
            // Earned points come from PointCalculator over the receipt's point target sum, or are
            // 0 when either unit setting is 0. The new balance is the old balance minus points
            // used plus points earned plus any birthday points.
            int pointTargetUnit = settings.getInt("pointTargetUnit", 0);
            int pointEarningUnit = settings.getInt("pointEarningUnit", 0);
            if (pointTargetUnit == 0 || pointEarningUnit == 0) {
                receipt.setEarningPoint(0);
            } else {
                long point = PointCalculator.calcPoint(receipt.getPointTargetSum(), pointTargetUnit, pointEarningUnit);
                receipt.setEarningPoint(point);
            }
            receipt.setEarningEtcPoint(customer.getBirthdayPoint());
            receipt.setPointBalance(customer.getPointBalance() - receipt.getPoint() + receipt.getEarningPoint() + customer.getBirthdayPoint());
        }

        // 訓練モード関係処理
        receipt.setUploaded(false);
        if (!simulation) {
            // Training receipts are stored deleted and already uploaded, with a point balance of
            // -1, so they reach neither uploads nor totals.
            if (settings.getBoolean("trainningMode")) { // 訓練モードの時
                receipt.setUploaded(true);
                receipt.setDeleted(true);       // 訓練モードのときは削除済みにする
                receipt.setDelUploaded(true);
                receipt.setPointBalance(-1L);
            }
            dbHelper.getReceiptDao().update(receipt);
        }

        Log.d(TAG, "End receipt issue.");
        return receipt;
    }


    /**
     * Merges the source table's customer into the destination's: every source order is moved to
     * the destination customer. If the destination already had orders the head counts are added;
     * otherwise it takes the source's limit and entry time. The source customer is finished, a
     * table audit of kind 9 is written, the source table goes to state 5 or 0 and both QR codes
     * are reset before both cache entries are reloaded. A ticket prints only when asked for and
     * the source had orders.
     */
    public void combineTable(Table combineDestTable, Table combineSourceTable, Staff staff, boolean printTableMoveTicket) {
        Customer srcCustomer = combineSourceTable.getCustomer();
        Customer combineDestCustomer = combineDestTable.getCustomer();
        List<Order> orderList = new ArrayList<Order>(combineSourceTable.getCustomer().getOrders());
        if (orderList.isEmpty()) {
            printTableMoveTicket = false;
        }
        for (Order order : orderList) {
            order.setCustomer(combineDestCustomer);
            dbHelper.getOrderDao().update(order);
        }

        if (combineDestCustomer.hasOrders()) {
            // 移動先に注文がある場合は人数を合算する
            int numberOfChildren = srcCustomer.getNumberOfChildren() + combineDestCustomer.getNumberOfChildren();
            int numberOfMale = srcCustomer.getNumberOfMale() + combineDestCustomer.getNumberOfMale();
            int numberOfFemale = srcCustomer.getNumberOfFemale() + combineDestCustomer.getNumberOfFemale();
            combineDestCustomer.setNumberOfChildren(numberOfChildren);
            combineDestCustomer.setNumberOfMale(numberOfMale);
            combineDestCustomer.setNumberOfFemale(numberOfFemale);
        } else {
            // 移動先に注文がない場合は制限時間と入場時刻を引き継ぐ
            combineDestCustomer.setLimitTime(srcCustomer.getLimitTime());
            combineDestCustomer.setEntryTime(srcCustomer.getEntryTime());
        }

        srcCustomer.finish();

        registerAuditing(combineSourceTable, 9);

        if (settings.getBoolean("tableStatusCleaning")) {
            combineSourceTable.setCurrentState(5);
        } else {
            combineSourceTable.setCurrentState(0);
        }
        combineSourceTable.setCustomer(null);
        combineSourceTable.resetQrcode();
        combineDestTable.resetQrcode();
        combineDestTable.setCustomer(combineDestCustomer);
        dbHelper.getCustomerDao().update(combineDestCustomer);
        dbHelper.getTableDao().update(combineSourceTable);
        dbHelper.getCustomerDao().update(srcCustomer);

        refresh(combineSourceTable);
        refresh(combineDestTable);
        setTableMemory(combineSourceTable.getId());
        setTableMemory(combineDestTable.getId());

        if (printTableMoveTicket) {
            Date issueDate = new Date();
            printManager.printTableMoveTicket(makeTableMoveTicket(combineSourceTable, combineDestTable, true, staff, issueDate));
        }
    }

    // テーブルの取り消し
    public void cancelTable(Table table) {
        // Cancels an occupied table without payment: when the subtotal is positive every item is
        // deleted, each with its own deletion audit, then a table audit of kind 3 is written, the
        // state set to 0, the customer row deleted and the cache entry refreshed.
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        Customer customer = table.getCustomer();
        if (customer.getSubtotalSum() > 0) {
            List<OrderItem> items = getOrderItemList(table);
            for (OrderItem item : items) {
                deleteOrderItem(item);
            }
        }
        registerAuditing(table, 3);
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);
        dbHelper.getCustomerDao().delete(customer);
        setTableMemory(table);
        notifyUiDataChanged();
    }

    // この席を空席にする
    public void finishTable(Table table) {
        // Frees an occupied table to state 5 or 0 depending on tableStatusCleaning; the customer
        // link is not changed here.
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        if (settings.getBoolean("tableStatusCleaning")) {
            table.setCurrentState(5);
        } else {
            table.setCurrentState(0);
        }
        dbHelper.getTableDao().update(table);
        setTableMemory(table.getId());
        notifyUiDataChanged();
    }

    // この席を空席にする
    public void finishCleaning(Table table) {
        // Ends cleaning by setting state 0; it accepts any table, empty or not.
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);
        setTableMemory(table);
        notifyUiDataChanged();
    }

    // この席の伝票を新規作成する
    // 空席の場合は客情報も新規作成する
    public Order newOrder(Table table) {
        // Opens a customer when the table is empty, so the first order creates the customer; the
        // returned order is not saved yet.
        if (table == null) {
            throw new RuntimeException("table is null.");
        }
        Customer customer = table.isEmpty() ? newCustomer(table) : table.getCustomer();
        return new Order(customer);
    }

    // この客の伝票を新規作成する
    public Order newOrder(Customer customer) {
        // The order is only built here; registerOrder or registerOrderIgnoreStock saves it.
        if (customer == null) {
            throw new RuntimeException("customer is null.");
        }
        return new Order(customer);
    }

    // テーブル移動
    public void moveCustomer(Table srcTable, Table destTable, Staff staff, boolean printTableMoveTicket) {
        // Moves an occupied table's customer to an empty table with its state and master table,
        // frees the source to state 0 and resets both QR codes. The customer is saved with its new
        // table before both tables are saved and reloaded. A ticket prints only when asked for and
        // the customer has orders.
        if (srcTable == null || destTable == null) {
            throw new RuntimeException("table is null.");
        }
        if (srcTable.isEmpty() || !destTable.isEmpty()) {
            throw new IllegalStateException("table state is illegal.");
        }
        List<Order> orders = new ArrayList<Order>(srcTable.getCustomer().getOrders());
        if (orders.isEmpty()) {
            printTableMoveTicket = false;
        }
        Customer customer = srcTable.getCustomer();
        destTable.setCustomer(customer);
        destTable.setCurrentState(srcTable.getCurrentState());
        destTable.setMasterTable(srcTable.getMasterTable());
        srcTable.setCustomer(null);
        srcTable.setCurrentState(0);
        customer.setTable(destTable);
        dbHelper.getCustomerDao().update(customer);
        srcTable.resetQrcode();
        destTable.resetQrcode();
        dbHelper.getTableDao().update(srcTable);
        dbHelper.getTableDao().update(destTable);

        refresh(srcTable);
        refresh(destTable);
        setTableMemory(srcTable.getId());
        setTableMemory(destTable.getId());

        if (printTableMoveTicket) {
            Date issueDate = new Date();
            printManager.printTableMoveTicket(makeTableMoveTicket(srcTable, destTable, false, staff, issueDate));
        }
    }

    // テーブル入れ替え
    public void changeCustomer(Table srcTable, Table dstTable, Staff staff, boolean printTableMoveTicket) {
        // Swaps customers, states and master tables between the two tables and resets both QR
        // codes. Both tables must be occupied, since each customer is given the other table.
        if (srcTable == null || dstTable == null) {
            throw new RuntimeException("table is null.");
        }

        Customer srcCustomer = srcTable.getCustomer();
        Customer dstCustomer = dstTable.getCustomer();
        int srcTableState = srcTable.getCurrentState();
        int dstTableState = dstTable.getCurrentState();
        Table srcMasterTable = srcTable.getMasterTable();
        Table dstMasterTable = dstTable.getMasterTable();

        // ソースのデータをコピー
        dstTable.setCustomer(srcCustomer);
        dstTable.setCurrentState(srcTableState);
        dstTable.setMasterTable(srcMasterTable);
        // デスティネーションのデータをコピー
        srcTable.setCustomer(dstCustomer);
        srcTable.setCurrentState(dstTableState);
        srcTable.setMasterTable(dstMasterTable);
        srcTable.resetQrcode();
        dstTable.resetQrcode();
        srcCustomer.setTable(dstTable);
        dstCustomer.setTable(srcTable);
        dbHelper.getCustomerDao().update(srcCustomer);
        dbHelper.getCustomerDao().update(dstCustomer);
        dbHelper.getTableDao().update(srcTable);
        dbHelper.getTableDao().update(dstTable);
        refresh(srcMasterTable);
        refresh(dstMasterTable);
        setTableMemory(srcTable.getId());
        setTableMemory(dstTable.getId());
    }

    /**
     * Adds one unit of the menu item at its list price and saves it at once, without stock check,
     * tickets or slips.
     */
    public void addOrder(Table table, MenuItem menuItem) {
        Order order = newOrder(table);
        order.setStaff(getLoginStaff());
        Product product = menuItem.getProduct();
        OrderItem oitem =
                new OrderItem(order, menuItem, product, product.getUnitPrice(), 1);
        order.addItem(oitem);
        registerOrderIgnoreStock(order);
    }

    public void addOrder(Customer customer, MenuItem menuItem) {
        Order order = newOrder(customer);
        order.setStaff(getLoginStaff());
        Product product = menuItem.getProduct();
        OrderItem oitem =
                new OrderItem(order, menuItem, product, product.getUnitPrice(), 1);
        order.addItem(oitem);
        registerOrderIgnoreStock(order);
    }


    /**
     * 在庫チェックをしない注文登録
     *
     * @param order
     */
    public void registerOrderIgnoreStock(Order order) {
        // Inserts the order and each of its items, then reloads the customer so its collections
        // include them; no stock, audit or printing.
        dbHelper.getOrderDao().create(order);
        for (OrderItem orderItem : order.getItems()) {
            dbHelper.getOrderItemDao().create(orderItem);
        }
        refresh(order.getCustomer());
    }

    // 注文登録
    public boolean registerOrder(Order aOrder, boolean printTickets, boolean allowHallSlic, boolean stockCheck) throws Exception {
        // Registers an order: stock check, limit time, insert of the order and items, stock
        // decrease, customer flags from special products, then printing. With stockCheck true
        // every item is checked first, and StockNotEnoughException leaves nothing written; with it
        // false, updateStock sets short stock to 0 instead. Returns false, after an audit with
        // code 12, when the order or any item insert does not report one row.
        if (stockCheck) {
            // ストックチェック
            for (OrderItem orderItem : aOrder.getItems()) {
                checkStock(orderItem, stockCheck);
            }
        }
        // 最初の注文のとき時間制限をつける
        int tableLimitTime = settings.getInt("tableLimitTime", 0);
        // A positive tableLimitTime starts the limit clock on the customer's first order; the
        // check runs before this order is inserted.
        if (tableLimitTime > 0 && aOrder.getCustomer().getOrders().size() == 0) {
            setLimitTimeApplied(aOrder.getCustomer(), tableLimitTime);
        }

        // 注文登録
        int retCreate = dbHelper.getOrderDao().create(aOrder);
        if (retCreate != 1) {
            // エラー時処理
            errOrderList.add(aOrder);
            registerAuditingTableWithMessage(12, "getOrderDao.create ERROR ");
            return false;
        } else {
            for (OrderItem orderItem : aOrder.getItems()) {
                retCreate = dbHelper.getOrderItemDao().create(orderItem);
                if (retCreate != 1) {
                    // アイテムが一つでも失敗した時
                    deleteOrder(aOrder);
                    // Deletes the order row and stops at the first item that was not written.
                    errOrderList.add(aOrder);
                    registerAuditingTableWithMessage(12, "getOrderItemDao.create ERROR ");
                    return false;
                }
                // 在庫更新
                updateStock(orderItem, stockCheck);

                Product product = orderItem.getProduct();
                if (product == null) {
                    continue;
                }
                // フリーメニューの場合
                if (product.getEtcChar() == 1) {
                    // フリーフラグをONにする
                    setFreeMenuApplied(aOrder.getCustomer(), true);
                    // 時間制限(priorityに時間を入れる)
                    setLimitTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 3) {
                    // 時間制限(priorityに時間を入れる)
                    setLimitTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 4) {
                    // サービス延長 (priorityには延長時間が入る)
                    setAppendTimeApplied(aOrder.getCustomer(), product.getPriority());
                } else if (product.getEtcChar() == 5) {
                    // 単位時間料金の適用
                    setUnitTimeApplied(aOrder.getCustomer());
                }
            }
            // The cache entry is reloaded so the slip gets the current group number. Register type
            // 4 prints neither tickets nor hall slips, and kitchen tickets also need printTickets.
            Table hallSlicTable = setTableMemory(aOrder.getCustomer().getTable().getId());
            if (allowHallSlic && settings.getInt("regiType", 0) != 4) {
                if (printTickets) {
                    printManager.printOrderTickets(makeNewOrderTickets(aOrder));
                }
                // 配膳指示票の印刷・発行をする
                printManager.printHallSlics(makeHallSlics(aOrder), hallSlicTable.getGroupNo());
            }
            return true;
        }
    }

    // 監査ログの登録（商品指定タイプ）
    public void registerAuditing(OrderItem aItem, int aReasonCode, Staff aAuditingLoginStaff) {
        // Audit kind 1, an item with a given staff. Like every audit here it is written only on
        // the main register.
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(aItem, aReasonCode, aAuditingLoginStaff, 1, null);
    }

    // 監査ログの登録（ログインスタッフで記録）
    public void registerAuditing(OrderItem aItem, int aReasonCode) {
        // Audit kind 2 under the login staff, used for item deletions and quantity reductions.
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(aItem, aReasonCode, loginStaff, 2, null);
    }

    // 監査ログの登録（商品指定無しタイプ）
    public void registerAuditing(int aReasonCode, int aAuditKbn, int aPayCount) {
        // Cash in/out audit: kind 4 when aAuditKbn is 0 and 5 otherwise, with the amount carried
        // as the quantity of a blank item.
        if (!isMainRegi()) {
            return;
        }
        // aAuditKbnが0なら新規、それ以外なら削除
        int aAuditKbnItem;
        if (aAuditKbn == 0) {
            aAuditKbnItem = 4;
        } else {
            aAuditKbnItem = 5;
        }

        OrderItem aItem = new OrderItem();
        aItem.setQuantity(aPayCount);
        registerAuditingTable(aItem, aReasonCode, loginStaff, aAuditKbnItem, null);
    }

    // 監査ログの登録（商品指定無しタイプ）テーブル監査
    public void registerAuditing(Table itable, int aAuditKbn) {
        // Table audit with reason 0 and the given kind, e.g. 3 for a cancel and 9 for a combine.
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(null, 0, loginStaff, aAuditKbn, itable);
    }

    // 監査ログの登録（商品指定無しタイプ）
    public void registerAuditing(int aReasonCode) {
        // Audit kind 6 carrying only a reason code.
        if (!isMainRegi()) {
            return;
        }
        registerAuditingTable(null, aReasonCode, loginStaff, 6, null);
    }

    // 最終的に登録処理をするメソッド
    public void registerAuditingTable(OrderItem aItem, int aReasonCode, Staff aAuditingLoginStaff, int aAuditKbn, Table atable) {
        // Writes the audit only on the main register with order_server on and training mode off.
        // For the item kinds 1 and 2 a quantity of 0 is not recorded.
        if (!isMainRegi()) {
            return;
        }
        //監査ログを取らない設定になっているかチェック
        if (settings.getBoolean("order_server") != true) {
            return;
        }
        // 訓練モード
        if (settings.getBoolean("trainningMode")) {
            return;
        }

        if (aAuditKbn < 3 && aItem != null) {
            // 商品の数量が0のときは記録しない
            if (aItem.getQuantity() == 0) {
                return;
            }
        }

        Auditing auditing = new Auditing(aItem, aReasonCode, aAuditingLoginStaff, aAuditKbn, atable);
        auditing.setServiceDate(serviceDate);
        dbHelper.getAuditingDao().create(auditing);
    }

    // 伝票番号付きの監査ログを登録するメソッド
    public void registerAuditingTableWithReceiptNo(String aReceiptNo) {
        // Audit with reason 10 carrying a receipt number, under the same three conditions.
        if (!isMainRegi()) {
            return;
        }
        // 監査ログを取らない設定になっているかチェック
        if (!settings.getBoolean("order_server")) {
            return;
        }
        // 訓練モード
        if (settings.getBoolean("trainningMode")) {
            return;
        }

        int aReasonCode = 10;
        Auditing auditing = new Auditing(this.loginStaff, aReasonCode, aReceiptNo);
        auditing.setServiceDate(serviceDate);
        dbHelper.getAuditingDao().create(auditing);
    }

    /**
     * Free-text audit under the same conditions, used with code 12 for order failures.
     */
    public void registerAuditingTableWithMessage(int code, String message) {
        if (!isMainRegi()) return;
        if (!settings.getBoolean("order_server")) return;
        if (settings.getBoolean("trainningMode")) return;

        Auditing audit = new Auditing(loginStaff, code, message);
        audit.setServiceDate(this.serviceDate);
        dbHelper.getAuditingDao().create(audit);
    }

    /**
     * Returns the item's stock row, or null when the product has no stock row, which counts as
     * unlimited. With check true a quantity above the stock throws, e.g. stock 2 with an order of
     * 3.
     */
    private Stock checkStock(OrderItem order, boolean check) throws StockNotEnoughException {

        Log.d(TAG, "checkStock()");
        //在庫があるかチェック
        Stock stock = getStockByMenuItemId(order.getMenuItem().getId());
        if (stock == null) {
            Log.d(TAG, "stock not registered.");
            return null; //在庫未登録は在庫なしと見なさない
        }

        Log.d(TAG, "stock ==> " + stock.getQuantity());
        Log.d(TAG, "order ==> " + order.getQuantity());

        if (check && stock.getQuantity() < order.getQuantity()) {
            throw new StockNotEnoughException(order.getMenuItem(), order.getQuantity(), stock.getQuantity());
        }

        return stock;
    }

    /**
     * Subtracts the ordered quantity without going below 0: stock 2 and an order of 3 leave 0,
     * stock 5 and an order of 3 leave 2.
     */
    private void updateStock(OrderItem order, boolean check) throws StockNotEnoughException {

        Stock stock = checkStock(order, check);
        if (stock == null) return;

        Log.d(TAG, "stock updating...");
        //在庫更新
        if (stock.getQuantity() < order.getQuantity()) {
            stock.setQuantity(0);
        } else {
            stock.setQuantity(stock.getQuantity() - order.getQuantity());
        }

        dbHelper.getStockDao().update(stock);
    }

    /**
     * Subtracts a signed quantity change, so a reduction of -2 on stock 5 gives 7 and cancelled
     * units return to stock.
     */
    private void updateStockForMinusOrder(OrderItem minusOrderItem, int quantity) throws StockNotEnoughException {
        Stock stock = getStockByMenuItemId(minusOrderItem.getMenuItem().getId());
        if (stock == null) return;

        //在庫更新
        stock.setQuantity(stock.getQuantity() - quantity);

        dbHelper.getStockDao().update(stock);
    }

    /**
     * Sets free menu on an occupied table; a table holding a QR code is first marked for QR
     * resend. The cache is reloaded and the UI notified.
     */
    public void setFreeMenuApplied(Table table, boolean isFreeMenuApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        if(table.isSetQRcode())	table = setQRcodeResend(table);

        Customer customer = table.getCustomer();
        customer.setFreeMenuApplied(isFreeMenuApplied);
        dbHelper.getCustomerDao().update(customer);

        table = setTableMemory(table.getId());

        notifyUiDataChanged();
    }

    /**
     * Also stores the tabs excluded from free menu and starts a limit time of freetime; the cache
     * is not reloaded here.
     */
    public void setFreeMenuApplied(Table table, boolean isFreeMenuApplied, List<Integer> exceptTabIds, int freetime) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");
        if(table.isSetQRcode())	table =   setQRcodeResend(table);
        Customer customer = table.getCustomer();

        customer.setFreeMenuApplied(isFreeMenuApplied);
        customer.setExceptTabIdList(exceptTabIds);
        customer.setLimitTimeApplied(freetime);
        dbHelper.getCustomerDao().update(customer);
        notifyUiDataChanged();
    }
    /**
     * Variant used by registerOrder for free-menu products; it neither reloads the cache nor
     * notifies the UI.
     */
    public void setFreeMenuApplied(Customer customer, boolean isFreeMenuApplied) {
        Table table = customer.getTable();
        if(table.isSetQRcode())	table =   setQRcodeResend(table);
        customer.setFreeMenuApplied(isFreeMenuApplied);
        dbHelper.getCustomerDao().update(customer);
    }
    /**
     * Tab ids excluded from the free menu of the table's customer; the table must be occupied.
     */
    public List<Integer> getExceptTabIds(Table table) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        return table.getCustomer().getExceptTabIdList();
    }
    
    public void setCourseApplied(Table table, boolean isCourseApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        Customer customer = table.getCustomer();
        customer.setCourseApplied(isCourseApplied);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setSelfModeApplied(Table table, boolean isSelfModeApplied) {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        Customer customer = table.getCustomer();
        customer.setSelfModeApplied(isSelfModeApplied);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    /**
     * Marks last order for the customer, flagging the table's QR code for resend first.
     */
    public void setLastOrderFinished(Table table, boolean isFinished)
    {
        if (table == null) throw new RuntimeException("table is null.");
        if (table.isEmpty()) throw new IllegalStateException("table is empty.");

        if(table.isSetQRcode())	setQRcodeResend(table);
        Customer customer = table.getCustomer();
        customer.setLastOrderFinished(isFinished);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    /**
     * Applies a limit of hours and minutes to the table's customer, so the table must be occupied.
     */
    public void setTimeLimitAsign(Table table, int hours, int minutes) {
        Customer customer = table.getCustomer();
        customer.setLimitTimeApplied(hours, minutes);
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setTimeLimitClear(Table table) {
        Customer customer = table.getCustomer();
        customer.clearLimitTime();
        dbHelper.getCustomerDao().update(customer);

        notifyUiDataChanged();
    }

    public void setUnitTimeApplied(Customer customer) {
        customer.setUnitTimeApplied();
        dbHelper.getCustomerDao().update(customer);
    }
    /**
     * limitTime goes to Customer.setLimitTimeApplied unchanged; registerOrder passes a product's
     * priority here.
     */
    public void setLimitTimeApplied(Customer customer, int limitTime) {
        customer.setLimitTimeApplied(limitTime);
        dbHelper.getCustomerDao().update(customer);
    }
    public void setAppendTimeApplied(Customer customer, int appendTime) {
        customer.setAppendTimeApplied(appendTime);
        dbHelper.getCustomerDao().update(customer);
    }

    public List<String> getReceiptMessages() {
        return settings.getStringList("receiptMessages");
    }

    public List<String> getReceiptTailMessages() {
        return settings.getStringList("receiptTailMessages");
    }

    /**
     * The default text is used when receiptFormalMessages is not set.
     */
    public String getFormalReceiptMessages() {
        return settings.getString("receiptFormalMessages", "食事代として");
    }

    /*
     * 伝票用の文字列を生成
     *
     */
    private List<HallSlic> makeHallSlics(Order order) {

        // Builds hall slips for an order, ten items per slip after sorting by product priority.
        // With N items there are (N - 1) / 10 + 1 pages, e.g. 23 items give 3 pages of 10, 10 and
        // 3; only the last page carries the order sum and the customer's total, with outer tax
        // added when the shop tax is outer. Returns null when no item passed the printHallMenu
        // filter.
        List<HallSlic> slics = new ArrayList<HallSlic>();

        Table table = getTableMemory(order.getCustomer().getTable().getId());
        Customer customer = table.getCustomer();

        String tableNo = table.getTableNo();

        //ここで生成
        String code = customer.makeReceiptNo();
        // The slip number is the customer's receipt number, a dash and the count of the customer's
        // orders, so each order of a visit gets the next number.
        String orderNo = code + "-" + NF.zp(customer.getOrders().size(), 3);
        // The header reads new for the first order, append when the customer already has more, and
        // re-print for orders marked reprintable.
        String firstOrder = context.getResources().getString(R.string.hall_new);
        if (order.isRePrintable()) {
            firstOrder = context.getResources().getString(R.string.hall_re);
        } else {

            if (customer.getOrders().size() > 1) {
                int regiType = settings.getInt("regiType", 0);
                firstOrder = context.getResources().getString(R.string.hall_append);
            }
        }

        String staffName = order.getStaff() == null ? "" : order.getStaff().getName();
        String numberOfPeople = NF.fn(customer.getNumberOfPeople());

        //ここで生成
        String orderDate = NF.fr2(order.getOrderTime());
        String orderTime = NF.ft(order.getOrderTime());
        String endTime = "";
        // With a limit time the slip shows the end time, and the entry time takes the place of the
        // order time.
        if(customer.getLimitTime()!=null && customer.getLimitTime().getTime()>0) {
            endTime = NF.ft(customer.getLimitTime());

            orderTime = NF.ft(customer.getEntryTime());
        }
        List<OrderItem> items = new ArrayList<OrderItem>(order.getItems());
        // Collections.sort is stable, so items are ordered by product priority, lowest first, and
        // equal priorities keep their order.
        Collections.sort(items, new Comparator<OrderItem>(){
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                //優先順位を判定時に反映させる
                int ret = 0;
                if (o1.getProduct().getPriority() == o2.getProduct().getPriority())  ret = 0;
                else
                if (o1.getProduct().getPriority() < o2.getProduct().getPriority())  ret = -1;
                else ret = 1;
                return ret;
            }
        });

        HallSlic slic = new HallSlic();
        int cnt = 0;
        int page = 0;
        int max = (items.size()-1) / 10 + 1;
        for (final OrderItem orderItem : items) {

            // Items of other product types are left out when printHallMenu is set.
            if((printHallMenu > 0) && (orderItem.getProduct().getType() !=  printHallMenu)) continue;

            String name = orderItem.getProduct().getName();
            String option =  orderItem.getProductOptionItemsString();

            HallSlicItem sitem = new HallSlicItem(name, orderItem.getQuantity(), orderItem.getSum(), option);
            // 10 items per slip
            if (cnt % 10 == 0) {
                slic = new HallSlic();
                slics.add(slic);
                page++;
            }

            cnt++;

            slic.setOrderId(orderItem.getOrder().getId());
            slic.setOrderNo(orderNo);
            slic.setFirstOrder(firstOrder);
            slic.setTableNo(tableNo);
            slic.setOrderDate(orderDate);
            slic.setOrderTime(orderTime);
            if (orderItem.hasProductOption()) {
                String option2 = "";
                for (String opt : orderItem.getProductOptionItems()) {
                    option2 += opt + "   ";
                }
            }

            if (settings.getBoolean("tableInfoCheck")) {
                //人数を印字しない場合は「空」を入れておく
                slic.setNumberOfPeople("");
            } else {
                //人数を印字する場合は、人数をここで置く
                slic.setNumberOfPeople(numberOfPeople);
            }
            slic.setEndTime(endTime);
            slic.setStaffName(staffName);

            slic.addItem(sitem);

            // The page counter reaches max only on the last slip, so totals are written there and
            // blanked on the others.
            if (page == max) {
                slic.setSubtotal(String.valueOf(order.getSum()));
                long satotal;
                if (getShopTax().getTaxType() == TaxType.OUTER_TAX) {
                    satotal = customer.getSubtotalSum() + customer.getSumTax(true);

                } else {
                    satotal = customer.getSubtotalSum();
                }
                //ここで生成
                String total = NF.fc(satotal);
                slic.setTotal(total);
            } else {
                slic.setSubtotal("");
                slic.setTotal("");
            }
            slic.setPage(page + " / " + max);
        }
        if(cnt > 0) return slics;
        else return null;
    }

    /*
     * 厨房用の文字列を生成
     *
     */
    private List<OrderTicket> makeNewOrderTickets(Order order) {

        // Builds kitchen tickets: one per item that has a first printer or a second printer, the
        // latter found by printerId2 as a printer number, sorted by product priority. A course
        // product adds one ticket per course part, sent to that part's first printer and the
        // course's second printer, labelled with the course name and a delivery time of order time
        // plus the part's interval.
        List<OrderTicket> tickets = new ArrayList<OrderTicket>();

        Table table = getTableMemory(order.getCustomer().getTable().getId());
        String tableNo = table.getTableNo();
        int regiType = settings.getInt("regiType", 0);
        // Register type 4 prints the customer id as table number, prefixed with B when regiNumber
        // is positive, e.g. customer 12 on register 2 gives B12.
        if (regiType == 4) {
            tableNo = String.valueOf(table.getCustomer().getId());
            if (settings.getInt("regiNumber", 0) > 0) {
                tableNo = "B" + tableNo;
            }
        }

        String groupNo = table.getGroupNo();

        String firstOrder = context.getResources().getString(R.string.ticket_new);
        if (order.isRePrintable()) {
            firstOrder = context.getResources().getString(R.string.ticket_re);
        } else {
            if (order.getCustomer().getOrders().size() > 1) {
                firstOrder = context.getResources().getString(R.string.ticket_append);
            }
        }

        String staffName = order.getStaff() == null ? "" : order.getStaff().getName();
        String numberOfPeople = NF.fn(table.getCustomer().getNumberOfPeople());
        String orderTime = NF.ft(order.getOrderTime());

        List<OrderItem> items = new ArrayList<OrderItem>(order.getItems());
        Collections.sort(items, new Comparator<OrderItem>(){
            @Override
            public int compare(OrderItem o1, OrderItem o2) {
                //優先順位を判定時に反映させる
                int ret = 0;
                if (o1.getProduct().getPriority() == o2.getProduct().getPriority())  ret = 0;
                else
                if (o1.getProduct().getPriority() < o2.getProduct().getPriority())  ret = -1;
                else ret = 1;
                return ret;
            }
        });

        for (final OrderItem item : items) {

            Product product = item.getProduct();
            String productName = item.getName();
            String quantity = NF.fn(item.getQuantity());

            Printer printer1 = product.getPrinter();
            //プリンタ２
            Printer printer2 = getPrinterBydCode(String.valueOf(product.getPrinterId2()));

            //どっちのプリンタもなければ、厨房印刷には含まれない
            if ((printer1 == null) && (printer2 == null)) continue;

            //プリンタ１
            OrderTicket ticket = new OrderTicket(item);
            ticket.setTableNo(tableNo);
            ticket.setNumberOfPeople(numberOfPeople);
            ticket.setFirstOrder(firstOrder);
            ticket.setStaffName(staffName);
            ticket.setOrderTime(orderTime);
            String ProductName = productName ;
            // With kitchenLang on, the kitchen name replaces the display name; ProductName also
            // becomes the course label below.
            if (settings.getBoolean("kitchenLang"))
                ProductName = product.getKitchenName();
            ticket.setProductName(ProductName);
            ticket.setQuantity(quantity);
            ticket.setTargetPrinter(printer1);
            ticket.setTargetPrinter2(printer2);
            ticket.setFreeMenuApplied(item.isFreeMenuApplied());
            ticket.setProductOptions(item.getProductOptionItems());
            ticket.setOrderOption(item.getOrderOptionItem());
            ticket.setOrderExtraOption(item.getOrderExtraOptionItem());
            ticket.setGroupNo(groupNo);
            tickets.add(ticket);

            //コースならば、そのコースメニューにて厨房プリンターが指定されているかどう

            if (product.isCourse()) {
                dbHelper.getProductDao().refresh(product);
                for (CourseProduct courseProduct : product.getCourse().getItems()) {

                    Product productSub = courseProduct.getProduct();
                    dbHelper.getProductDao().refresh(productSub);
                    printer1 = productSub.getPrinter();
                    printer2 = getPrinterBydCode(String.valueOf(product.getPrinterId2()));

                    //内部に含まれるcourseProductのプリンタの参照は
                    dbHelper.getPrinterDao().refresh(printer1);

                    ticket = new OrderTicket(item);
                    ticket.setTableNo(tableNo);
                    ticket.setNumberOfPeople(numberOfPeople);
                    ticket.setFirstOrder(firstOrder);
                    ticket.setStaffName(staffName);
                    ticket.setOrderTime(orderTime);
                    if (settings.getBoolean("kitchenLang"))
                        ticket.setProductName(productSub.getKitchenName());
                    else
                        ticket.setProductName(productSub.getName());
                    ticket.setQuantity(quantity);
                    ticket.setTargetPrinter(printer1);
                    ticket.setTargetPrinter2(printer2);
                    ticket.setFreeMenuApplied(item.isFreeMenuApplied());
                    ticket.setGroupNo(groupNo);

                    ticket.setCourse(ProductName);
                    ticket.setDeliveryTime(getDeliveryTime(
                            order.getOrderTime(),
                            courseProduct.getDeliveryInterval()));
                    tickets.add(ticket);
                }
            }
        }

        return tickets;
    }

    /**
     * Builds one kitchen ticket for a change to an existing item. cancelNum2 of 0 re-prints the
     * whole current quantity under a fixed re-print header; any other value is printed as the
     * quantity under the append header, e.g. -2 for two cancelled units. op is printed as the
     * staff name and the time is now.
     */
    private List<OrderTicket> makeUpdateOrderTickets(OrderItem order, int cancelNum2, String op) {

        final Order currentOrder = order.getOrder();

        List<OrderTicket> tickets = new ArrayList<OrderTicket>();

        Table table = getTableMemory(currentOrder.getCustomer().getTable().getId());
        String tableNo = table.getTableNo();
        // Register type 4 uses the customer id as table number, without a prefix here.
        int regiType = settings.getInt("regiType", 0);
        if (regiType == 4) {
            tableNo = String.valueOf(table.getCustomer().getId());
        }

        String groupNo = table.getGroupNo();

        String numberOfPeople = NF.fn(currentOrder.getCustomer().getNumberOfPeople());
        String orderTime = NF.ft(new Date());
        String productName = order.getProduct().getName();

        String quantity ="";
        String firstOrder = "";
        if(cancelNum2==0){
            quantity = NF.fn(order.getQuantity());
            firstOrder = "[ 再";
        }
        else {
            quantity = NF.fn(cancelNum2);
            firstOrder = context.getResources().getString(R.string.ticket_append);
        }

        Printer printer1 = order.getProduct().getPrinter();
        //プリンタ２
        Printer printer2 = getPrinterBydCode(String.valueOf(order.getProduct().getPrinterId2()));

        //プリンタ１
        OrderTicket ticket = new OrderTicket(order);
        ticket.setTableNo(tableNo);
        ticket.setNumberOfPeople(numberOfPeople);
        ticket.setFirstOrder(firstOrder);
        ticket.setStaffName(op);
        ticket.setOrderTime(orderTime);
        if (settings.getBoolean("kitchenLang"))
            ticket.setProductName(order.getProduct().getKitchenName());
        else
            ticket.setProductName(productName);
        ticket.setQuantity(quantity);
        ticket.setTargetPrinter(printer1);
        ticket.setTargetPrinter2(printer2);
        ticket.setFreeMenuApplied(order.isFreeMenuApplied());
        ticket.setProductOptions(order.getProductOptionItems());
        ticket.setOrderOption(order.getOrderOptionItem());
        ticket.setOrderExtraOption(order.getOrderExtraOptionItem());
        ticket.setGroupNo(groupNo);
        tickets.add(ticket);

        return tickets;
    }

    /**
     * Table move slip with both table numbers, a combine flag, the staff name (blank when staff is
     * null) and the time.
     */
    private TableMoveTicket makeTableMoveTicket(Table srcTable, Table dstTable, boolean isCombine, Staff staff, Date date) {

        TableMoveTicket ticket = new TableMoveTicket();
        String staffName = staff == null ? "" : staff.getName();
        String time = NF.ft(date);

        ticket.setSrcTableNo(srcTable.getTableNo());
        ticket.setDstTableNo(dstTable.getTableNo());
        ticket.setCombine(isCombine);
        ticket.setStaffName(staffName);
        ticket.setTime(time);

        return ticket;
    }


    /**
     * Wipes the per-day tables with raw deletes and resets their sqlite_sequence entries, so ids
     * start from 1 again. On a client-server main register the command history is wiped too and
     * every sub register is marked synced with last done id 0, matching the restarted history ids.
     * Stock rows are deleted when stockClear is on; otherwise each stock's quantity is reset.
     */
    public void clearServiceTables() {

        //既存データを消去

        dbHelper.getCashInventoryDao().updateRaw(
                "delete from cash_inventory");
        dbHelper.getCashInventoryDao().updateRaw(
                "delete from sqlite_sequence where name='cash_inventory';");

        dbHelper.getCustomerDao().updateRaw(
                "delete from customers");
        dbHelper.getCustomerDao().updateRaw(
                "delete from sqlite_sequence where name='customers';");

        dbHelper.getOrderItemDao().updateRaw(
                "delete from order_items");
        dbHelper.getOrderItemDao().updateRaw(
                "delete from sqlite_sequence where name='order_items';");

        dbHelper.getOrderDao().updateRaw(
                "delete from orders");
        dbHelper.getOrderDao().updateRaw(
                "delete from sqlite_sequence where name='orders';");

        dbHelper.getPaymentDao().updateRaw(
                "delete from payments");
        dbHelper.getPaymentDao().updateRaw(
                "delete from sqlite_sequence where name='payments';");

        //通信
        if(isClientSeverMainRegi()) {
            dbHelper.getCmdHistoryDao().updateRaw(
                    "delete from cmd_histories");
            dbHelper.getCmdHistoryDao().updateRaw(
                    "delete from sqlite_sequence where name='cmd_histories';");


            //すべてのサブレジを同期状態にする(コマンド未実行状態に)
            List<SubRegi> subRegis =  getSubRegiList();
            for(SubRegi s : subRegis){
                s.setSync(true);
                s.setLastDoneRID(0);
                updateSubRegiInfo(s);
            }
        }

        //在庫数の消去を行う
        if(settings.getBoolean("stockClear")){
            dbHelper.getStockDao().updateRaw(
                    "delete from stocks");
            dbHelper.getStockDao().updateRaw(
                    "delete from sqlite_sequence where name='stocks';");
        } else {

            List<Stock> stockList =  getStockList();
            for(Stock stock: stockList) {
                stock.resetQuantity();
                dbHelper.getStockDao().update(stock);
            }
        }

    }

	/**
	 * Settings for handhelds: order options, extra options, staff, age brackets, the customer
	 * extra option, coupons, warning times, handheld count, version and country. The reply is
	 * built once and cached, so later requests get the same object, cmd_id included, and settings
	 * changed afterwards are not reflected in it.
	 */
	public JSONObject getSettingsJson(JSONObject request) throws JSONException {
		if (responseGetSettings != null) {
			return responseGetSettings;
		}

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));

		JSONObject settings2 = new JSONObject(); // settings
		{
			{
				JSONArray list = new JSONArray();
				for (String option : settings.getStringList("orderOptions")) {
					list.put(option);
				}
				settings2.put("orderOptionList", list);
			}

			{
				JSONArray list = new JSONArray();
				List<String> extraOptions = settings.getStringList("orderExtraOption");
				// Extra options are sent only when the list exists and its first entry is not
				// empty.
				if (extraOptions != null && !"".equals(extraOptions.get(0))) {
					for (String option : extraOptions) {

						list.put(option);
					}
					settings2.put("orderExtraOptionList", list);
				}
			}

			{
				JSONArray list = new JSONArray();
				for (Staff staff : getStaffList()) {
					// Staff with an id above 996 are left out of the handheld staff list.
					if (staff.getId() > 996) continue;

					JSONObject staffJson = new JSONObject();
					staffJson.put("id", staff.getId());
					staffJson.put("name", staff.getName());
					list.put(staffJson);
				}
				settings2.put("staffList", list);
			}

			{
				JSONArray list = new JSONArray();
				// Age brackets are sent as values 1 to 7 with localised names.
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_20_under) + "\", \"value\": 1}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_20) + "\", \"value\": 2}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_30) + "\", \"value\": 3}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_40) + "\", \"value\": 4}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_50) + "\", \"value\": 5}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_60) + "\", \"value\": 6}"));
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.age_70_over) + "\", \"value\": 7}"));
				settings2.put("agesOptions", list);
			}

			{
				// The first entry is the option's title and the rest are its choices numbered from
				// 1, e.g. [Seat, Counter, Box] gives optionName Seat with Counter = 1 and Box = 2.
				List<String> extraOptions = settings.getStringList("customerExtraOption");
				if (extraOptions != null && !extraOptions.isEmpty()) {
					JSONObject extraOption = new JSONObject();
					extraOption.put("optionName", extraOptions.get(0));
					JSONArray list = new JSONArray();
					for (int i = 1; i < extraOptions.size(); i++) {
						JSONObject opt = new JSONObject();
						opt.put("name", extraOptions.get(i));
						opt.put("value", i);
						list.put(opt);
					}
					extraOption.put("optionList", list);
					settings2.put("customerExtraOption", extraOption);
				}
			}
			{
				JSONArray list = new JSONArray();
				for (Coupon coupon : dbHelper.getCouponDao().queryForAll()) {
					JSONObject couponJson = new JSONObject();
					couponJson.put("name", coupon.getName());
					couponJson.put("value", coupon.getId());
					list.put(couponJson);
				}

				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.cancel_coupon) + "\", \"value\": -1}"));
				settings2.put("couponList", list);
			}
			settings2.put("warnEntryTime", settings.getInt("warnEntryTime", 0));
			settings2.put("warnLatestOrder", settings.getInt("warnLatestOrder", 0));
			settings2.put("warnPrice", settings.getInt("warnPrice", 0));
			settings2.put("warnPriceTime", settings.getInt("warnPriceTime", 0));
			settings2.put("warnFirstOrder", settings.getInt("warnFirstOrderTime", 0));
			// handyCount falls back to 3 when reading available_oes throws.
			try {
				settings2.put("handyCount", settings.getInt("available_oes", 0));
			} catch (Exception ex) {
				settings2.put("handyCount", 3);
			}
			settings2.put("regiVersion", settings.getString("versionNumber", ""));
			settings2.put("countryCode", settings.getString("countryCode", ""));
		}

		json.put("settings", settings2);

		json.put("result", 0);
		responseGetSettings = json;
		return json;
	}

	/**
	 * Lists every usable table: empty ones with zeros, occupied ones with their customer's
	 * figures. Last order time and total come from the table cache, and the total is computed from
	 * the customer when the cached one is 0 or less. currentTables is loaded by the getTableList
	 * call above.
	 */
	public JSONObject getTableListJson(JSONObject request) throws JSONException {

		// fetch all table info
		List<Table> tables = getTableList();

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));

		JSONArray tbList = new JSONArray();
		for (Table table : tables) {
			if (table.isUnusable()) continue;
			JSONObject tbJson = new JSONObject();
			tbJson.put("id", table.getId());
			tbJson.put("tableNo", table.getTableNo());
			JSONArray tabList = new JSONArray();
			if (table.isEmpty()) {
				tbJson.put("isEmpty", true);
				tbJson.put("numberOfPerson", 0);
				tbJson.put("entryTime", 0);
				tbJson.put("finalOrderTime", 0);
				tbJson.put("totalSum", 0);
				tbJson.put("isDrinkFree", false);
				tbJson.put("lastOrder", false);
				tbJson.put("printError", false);
				tbJson.put("selfMode", false);
				tbJson.put("couponId", 0);
				tbJson.put("isCourse", false);
				tbJson.put("tabidList", tabList);
			} else {
				Customer customer = table.getCustomer();
				tbJson.put("isEmpty", false);
				tbJson.put("numberOfPerson", customer.getNumberOfPeople());
				long time = customer.getEntryTime() == null ? 0 : customer.getEntryTime().getTime();
				tbJson.put("entryTime", time);
				// limitTime and curStatus are sent only for customers with a limit time.
				if (customer.getLimitTime() != null) {
					tbJson.put("limitTime", customer.getLimitTime().getTime());
					tbJson.put("curStatus", table.getCurrentState());
				}
				Date date = currentTables.get(table.getId() - 1).getLastOrderTime();
				if (date != null) {
					tbJson.put("finalOrderTime", date.getTime());
				} else {
					tbJson.put("finalOrderTime", 0);
				}

				long totalSum = currentTables.get(table.getId() - 1).getTotalSum();
				if (totalSum > 0) {
					tbJson.put("totalSum", totalSum);
				} else {
					tbJson.put("totalSum", customer.getSubtotalSumIncludingTax(getShopTax()));
				}
				tbJson.put("isDrinkFree", customer.isFreeMenuApplied());
				tbJson.put("lastOrder", customer.isLastOrderFinished());
				tbJson.put("printError", false);
				tbJson.put("selfMode", customer.isSelfModeApplied());
				tbJson.put("couponId", customer.getCoupon() == null ? 0 : customer.getCoupon().getId());
				tbJson.put("isCourse", customer.isCourseApplied());
				if (customer.isFreeMenuApplied()) {
					for (Integer tabId : customer.getExceptTabIdList()) {
						tabList.put(tabId);
					}
				}
				tbJson.put("tabidList", tabList);
			}
			tbList.put(tbJson);
		}
		json.put("currentTime", new Date().getTime());
		json.put("list", tbList);
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("taxType", getShopTax().getTaxType().getValue());
		json.put("taxRate", getShopTax().getRate());
		json.put("result", 0);
		return json;
	}

	/**
	 * Reply for one table plus every stock row. An occupied table's head count is changed when the
	 * request brings a positive count that differs, which rewrites the customer as that many
	 * males. Empty tables report selfMode true when selfStart is set.
	 */
	public JSONObject getTableInfoJson(JSONObject request) throws JSONException {
		int tableId = request.getInt("tableId");
		Table table = getTableById(tableId);

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));

		JSONArray tbList = new JSONArray();
		{
			JSONObject tbJson = new JSONObject();
			tbJson.put("id", table.getId());
			tbJson.put("tableNo", table.getTableNo());
			JSONArray tabList = new JSONArray();
			if (table.isEmpty()) {
				tbJson.put("isEmpty", true);
				tbJson.put("numberOfPerson", 0);
				tbJson.put("entryTime", 0);
				tbJson.put("finalOrderTime", 0);
				tbJson.put("totalSum", 0);
				tbJson.put("isDrinkFree", false);
				tbJson.put("lastOrder", false);
				tbJson.put("printError", false);
				tbJson.put("selfMode", false);
				if(settings.getBoolean("selfStart"))
					tbJson.put("selfMode", true);
				tbJson.put("couponId", 0);
				tbJson.put("isCourse", false);
			} else {
				Customer customer = table.getCustomer();
				int currentCount = customer.getNumberOfPeople();
				int numberOfPerson;
				// the request may carry an updated head count for the table
				if (request.has("numberOfPerson") && (numberOfPerson = request.getInt("numberOfPerson")) > 0 && numberOfPerson != currentCount) {
					setCustomerCount(table, numberOfPerson);
				} else {
					numberOfPerson = currentCount;
				}
				tbJson.put("isEmpty", false);
				tbJson.put("numberOfPerson", numberOfPerson);
				tbJson.put("entryTime", customer.getEntryTime() == null ? 0 : customer.getEntryTime().getTime());
				tbJson.put("finalOrderTime", customer.getLastOrderTime() == null ? 0 : customer.getLastOrderTime().getTime());
				tbJson.put("totalSum", customer.getSubtotalSumIncludingTax(getShopTax()));
				tbJson.put("isDrinkFree", customer.isFreeMenuApplied());
				tbJson.put("lastOrder", customer.isLastOrderFinished());
				tbJson.put("printError", false);
				tbJson.put("selfMode", false);
				tbJson.put("couponId", customer.getCoupon() == null ? 0 : customer.getCoupon().getId());
				tbJson.put("isCourse", customer.isCourseApplied());
				if (customer.isFreeMenuApplied()) {
					for (Integer tabId : customer.getExceptTabIdList()) {
						tabList.put(tabId);
					}
				}
			}
			tbJson.put("tabidList", tabList);
			tbJson.put("dispType", settings.getInt("currentMode", 0));
			tbJson.put("notCallStaff", settings.getBoolean("swNotStaffCall"));
			tbList.put(tbJson);
		}

		json.put("currentTime", new Date().getTime());
		json.put("list", tbList);
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("taxType", getShopTax().getTaxType().getValue());
		json.put("taxRate", getShopTax().getRate());
		{
			JSONArray list = new JSONArray();
			for (Stock stock : getStockList()) {
				JSONObject stockObj = new JSONObject();
				stockObj.put("menuItemId", stock.getMenuItem().getId());
				dbHelper.getMenuItemDao().refresh(stock.getMenuItem());
				dbHelper.getProductDao().refresh(stock.getMenuItem().getProduct());
				stockObj.put("productName", stock.getMenuItem().getProduct().getName());
				stockObj.put("stock", stock.getQuantity());
				list.put(stockObj);
			}
			json.put("stockList", list);
		}

		json.put("result", 0);
		return json;
	}

	/**
	 * Menu for handhelds, or with multiLang for self-order screens with translations, images and
	 * comments. Each group's product list starts as Constants.MENU_COUNT_MAX empty objects, and
	 * each item is put at position - 1, e.g. position 1 fills slot 0, leaving unused slots as {}.
	 * Items of a free menu are priced 0. Each variant's reply is cached like the settings reply.
	 */
	public JSONObject getMenuJson(JSONObject request, boolean multiLang) throws JSONException {
		if (multiLang) {
			if (responseGetMenuSelf != null) return responseGetMenuSelf;
		} else if (responseGetMenu != null) return responseGetMenu;

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));

		JSONArray groupList = new JSONArray();
		for (Menu menu : menuList) {
			JSONObject groupObj = new JSONObject();
			groupObj.put("id", menu.getId());
			groupObj.put("name1", menu.getName1());
			groupObj.put("name2", menu.getName2());
			groupObj.put("isDrinkFreeTarget", menu.isFreeMenu());
			groupObj.put("isFreeHide", menu.isFreeHide());
			groupObj.put("dispType", menu.getDispType());
			if (multiLang) {
				groupObj.put("menuType", menu.getMenuType());
				JSONArray langList = new JSONArray();
				for (MultiLang multiLangObj : getMultiLang(MultiLang.MENU, menu.getId())) {
					JSONObject lObj = new JSONObject();
					lObj.put("code", multiLangObj.getCode());
					lObj.put("name", multiLangObj.getName());
					langList.put(lObj);
				}
				groupObj.put("langs", langList);
			}

			JSONArray productList = new JSONArray();
			groupObj.put("productList", productList);
			groupList.put(groupObj);
			// fill 24 empty slots so items can be placed by position
			for(int i=0; i<Constants.MENU_COUNT_MAX; i++) {
				productList.put(new JSONObject());
			}

			List<MenuItem> menuItems = new ArrayList<>(menu.getItems());
			for (MenuItem menuItem : menuItems) {
				JSONObject menuObj = new JSONObject();

				dbHelper.getMenuItemDao().refresh(menuItem);
				dbHelper.getProductDao().refresh(menuItem.getProduct());
				Product product = menuItem.getProduct();
				menuObj.put("menuItemId", menuItem.getId());
				menuObj.put("productId", product.getId());
				menuObj.put("name1", product.getName1());
				menuObj.put("name2", product.getName2());
				if (multiLang) {
					menuObj.put("comment", product.getComment());
					JSONArray langList = new JSONArray();
					for (MultiLang multiLangObj : getMultiLang(MultiLang.PRODUCT, product.getId())) {
						JSONObject lObj = new JSONObject();
						lObj.put("code", multiLangObj.getCode());
						lObj.put("name", multiLangObj.getName());
						lObj.put("comment", multiLangObj.getComment());
						langList.put(lObj);
					}
					menuObj.put("langs", langList);
					menuObj.put("hasImage", product.hasImage());
					menuObj.put("defaultImageNo", product.getDefaultImageNo());
				}
				menuObj.put("backgroundColor", menuItem.getBackground());
				menuObj.put("dispFlag", menuItem.getDispFlag());
				if (menu.isFreeMenu()) { // item in 飲み放題メニュー
					menuObj.put("unitPrice", 0);
				} else {
					menuObj.put("unitPrice", product.getUnitPrice());
				}
				menuObj.put("editable", product.isUnitPriceEditable());
				// JSONArray.put with an index replaces the empty placeholder at that slot.
				productList.put(menuItem.getPosition() - 1, menuObj);

				// org.json removes a key put with null, so optionTab and optionList appear only
				// when set below.
				menuObj.put("optionTab", null);
				menuObj.put("optionList", null);
				// A positive tab id sends the product to an option tab and skips its own option
				// list.
				int optionTabId = product.getTabIdAll();
				if (optionTabId > 0) {
					menuObj.put("optionTab", optionTabId);
					continue;
				}

				if (!product.hasOptions()) {
					continue;
				}

				List<ProductOption> optionItems = new ArrayList<>(product.getOptions());
				JSONArray opList = new JSONArray();
				menuObj.put("optionList", opList);
				for (ProductOption productOption : optionItems) {
					JSONObject obj = new JSONObject();
					obj.put("id", productOption.getOption().getId());
					obj.put("name", productOption.getOption().getName());
					opList.put(obj);
					JSONArray itemList = new JSONArray();
					JSONArray itemNameList = new JSONArray();
					JSONArray itemPriceList = new JSONArray();
					List<OptionItem> optionItems1 = new ArrayList<>(productOption.getOption().getItems());
					for (OptionItem optionItem : optionItems1) {
						itemList.put(optionItem.getId());
						itemNameList.put(optionItem.getName());
						itemPriceList.put(optionItem.getPrice());
					}
					obj.put("optionItemIdList", itemList);
					obj.put("optionItemList", itemNameList);
					obj.put("optionItemPriceList", itemPriceList);
					// Per language, option item names are listed in item order, so index i of
					// optionItemList matches item i when every item has exactly one name for that
					// code.
					if(multiLang) {
						JSONArray langList2 = new JSONArray();
						for(MultiLang multiLang2 : getMultiLang(MultiLang.PRODUCT_OPTION, productOption.getOption().getId())) {
							JSONObject obj2 = new JSONObject();
							obj2.put("code", multiLang2.getCode());
							obj2.put("name", multiLang2.getName());
							JSONArray itemNameList2 = new JSONArray();
							for (OptionItem optionItem2 : optionItems1) {
								for (MultiLang multiLang3 : getMultiLang(MultiLang.PRODUCT_OPTION_ITEM, optionItem2.getId(), multiLang2.getCode())) {
									itemNameList2.put(multiLang3.getName());
								}
							}
							obj2.put("optionItemList", itemNameList2);
							langList2.put(obj2);
						}
						obj.put("langs", langList2);
					}
				}
			}
		}
		json.put("groupList", groupList);
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("result", 0);
		if(multiLang)
			responseGetMenuSelf = json;
		else
			responseGetMenu = json;
		return json;
	}

	/**
	 * Adds the product's base64 image when it has one; an unknown id gives RET_PRODUCT_NOT_EXIST
	 * and an image error gives RET_NO_IMAGE.
	 */
	public JSONObject getProductImageJson(JSONObject request) throws JSONException {
		int productId = request.getInt("product_id");

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));
		json.put("product_id", productId);

		int resultCode = 0;
		Product product = getProductById(productId);
		if (product == null) {
			resultCode = ResponseMessage.RET_PRODUCT_NOT_EXIST;
		} else {
			try {
				String imageEncoded = imageManager.getEncodedImage(product.getCode());
				if (imageEncoded != null && !imageEncoded.isEmpty()) {
					json.put("image_data", imageEncoded);
				}
			} catch (Exception ex) {
				resultCode = ResponseMessage.RET_NO_IMAGE;
			}
		}

		json.put("currentTime", (new Date()).getTime());
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("result", resultCode);
		return json;
	}

	/**
	 * Like the product image reply, but product_id carries a plu code string, and the reply adds
	 * the name, the unit price under the key drink and the translations.
	 */
	public JSONObject getTabgroupImageJson(JSONObject request) throws JSONException {
		String plucode = request.getString("product_id");

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));
		json.put("product_id", plucode);

		int resultCode = 0;
		Product product = getProductByPlucode(plucode);
		if (product == null) {
			resultCode = ResponseMessage.RET_PRODUCT_NOT_EXIST;
		} else {
			try {
				String imageEncoded = imageManager.getEncodedImage(product.getCode());
				if (imageEncoded != null && !imageEncoded.isEmpty()) {
					json.put("image_data", imageEncoded);
				}
			} catch (Exception ex) {
				resultCode = ResponseMessage.RET_NO_IMAGE;
			}
			json.put("name1", product.getName1());
			json.put("drink", product.getUnitPrice());
			JSONArray langList = new JSONArray();
			for (MultiLang multiLangObj : getMultiLang(MultiLang.PRODUCT, product.getId())) {
				JSONObject lObj = new JSONObject();
				lObj.put("code", multiLangObj.getCode());
				lObj.put("name", multiLangObj.getName());
				lObj.put("comment", multiLangObj.getComment());
				langList.put(lObj);
			}
			json.put("langs", langList);
		}

		json.put("currentTime", (new Date()).getTime());
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("result", resultCode);
		return json;
	}

	/**
	 * Lists every item of an occupied table's customer with status, price, quantity and options,
	 * plus the customer's total with tax. Items with sub-orders send the sub-order ids and option
	 * names; others send option ids and names when they have options.
	 */
	public JSONObject getOrderHistoryJson(JSONObject request) throws JSONException {
		int tableId = request.getInt("tableId");
		Table table = getTableById(tableId);
		if (table == null) {
			throw new RuntimeException("table is not exist.");
		}

		if (table.isEmpty()) {
			throw new IllegalStateException("table is empty.");
		}

		JSONArray jsonArray = new JSONArray();
		if (table.getCustomer().hasOrders())
			for (Order order : new ArrayList<>(table.getCustomer().getOrders())) {
				for (OrderItem itemObj : new ArrayList<>(order.getItems())) {
					JSONObject itemJson = new JSONObject();
					jsonArray.put(itemJson);
					itemJson.put("id", itemObj.getId());
					itemJson.put("orderTime", NF.ft(order.getOrderTime()));
					itemJson.put("status", itemObj.getStatus());
					itemJson.put("freeMenuApplied", itemObj.isFreeMenuApplied());
					itemJson.put("productId", itemObj.getProduct().getId());
					itemJson.put("productName", itemObj.getProduct().getName());
					itemJson.put("unitPrice", itemObj.getUnitPrice());
					itemJson.put("quantity", itemObj.getQuantity());
					itemJson.put("defaultImageNo", itemObj.getProduct().getDefaultImageNo());
					if (itemObj.hasSubOrder()) {
						itemJson.put("subOrders", itemObj.getSubOrderItemsJson());
						itemJson.put("productOptions", itemObj.getProductOptionItemsJson());
					} else if (itemObj.hasProductOption()) {
						itemJson.put("productOptionIds", itemObj.getProductOptionItemIdsJson());
						itemJson.put("productOptions", itemObj.getProductOptionItemsJson());
					}
					if (itemObj.hasOrderOption()) itemJson.put("orderOption", itemObj.getOrderOptionItem());
				}
			}
		JSONObject response = new JSONObject();
		response.put("cmd_id", request.getInt("cmd_id"));
		response.put("result", 0);
		response.put("items", jsonArray);
		response.put("totalSum", table.getCustomer().getSubtotalSumIncludingTax(getShopTax()));
		return response;
	}

    // -------------------- plugins for handy ---------------------------
    private List<OrderItem> getUnfinishedOrderItemList() {
        // Collects every item of every occupied cached table, whatever its status, sorted by item
        // id ascending.
        List<OrderItem> orderItemList = new ArrayList<>();
        List<Table> tableList = getTableList();
        for (Table table : tableList) {
            if (!table.isEmpty()) {
                Customer customer = table.getCustomer();
                refresh(customer);
                List<Order> orderList = new ArrayList<>(customer.getOrders());
                for (Order order : orderList) {
                    Collection<OrderItem> orderItems = order.getItems();
                    orderItemList.addAll(orderItems);
                }
            }
        }
        Collections.sort(orderItemList, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem lhs, OrderItem rhs) {
                if (lhs.getId() < rhs.getId()) {
                    return -1;
                }
                if (lhs.getId() > rhs.getId()) {
                    return 1;
                }
                return 0;
            }
        });

        return orderItemList;
    }

    /**
     * Kitchen list of all those items with time, table number from the cache, product, quantity,
     * options, status, printer number and staff name. Each item, order, printer and staff is
     * refreshed first so their fields are filled.
     */
    public JSONObject getKitchenOrderListJson(JSONObject jsonObj) throws JSONException {
        JSONArray itemArray = new JSONArray();
        List<OrderItem> itemList = getUnfinishedOrderItemList();
        for (OrderItem item : itemList) {
            dbHelper.getOrderItemDao().refresh(item);
            Order order = item.getOrder();
            dbHelper.getOrderDao().refresh(order);
            JSONObject objItem = new JSONObject();
            itemArray.put(objItem);
            objItem.put("serviceDate", serviceDate);
            objItem.put("orderItemId", item.getId());
            objItem.put("orderTime", order.getOrderTime().getTime());
            objItem.put("tableNo", getTableMemory(order.getCustomer().getTable().getId()).getTableNo());
            objItem.put("productId", item.getProduct().getId());
            objItem.put("productName", item.getProduct().getName());
            objItem.put("unitPrice", item.getUnitPrice());
            objItem.put("quantity", item.getQuantity());
            if (item.hasProductOption()) {
                objItem.put("productOptions", item.getProductOptionItemsJson());
            }
            if (item.hasOrderOption()) {
                objItem.put("orderOption", item.getOrderOptionItem());
            }
            objItem.put("status", item.getStatus());
            dbHelper.getPrinterDao().refresh(item.getProduct().getPrinter());
            objItem.put("printerNo", item.getProduct().getPrinter().getPrinterNo());
            dbHelper.getStaffDao().refresh(order.getStaff());
            objItem.put("staffName", order.getStaff().getName());
        }
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        jsonObj2.put("result", 0);
        jsonObj2.put("items", itemArray);
        return jsonObj2;
    }

    /**
     * Stores a new status for one item and echoes it; an unknown id throws.
     */
    public JSONObject setKitchenOrderStatusJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        int orderItemId = jsonObj.getInt("orderItemId");
        OrderItem item = getOrderItemById(orderItemId);
        if (item == null) {
            throw new RuntimeException("order item not exist. orderItemId ==> " + orderItemId);
        }
        int status = jsonObj.getInt("status");
        item.setStatus(status);
        dbHelper.getOrderItemDao().update(item);
        jsonObj2.put("status", status);
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    /**
     * An empty destination gets the whole customer moved; an occupied one is combined into.
     * Commands from the register print no move ticket, handheld commands follow
     * printTicketFromHandy; no staff is passed, so tickets show a blank name.
     */
    public JSONObject moveCustomerJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        Table tableSrc = getTableById(jsonObj.getInt("srcTableId"));
        Table tableDst = getTableById(jsonObj.getInt("destTableId"));
        if (tableDst.isEmpty()) {
            if (jsonObj.getInt("cmd_id") == RequestMessage.SEND_SET_MOVE_TABLE_FROM_REGI)
                moveCustomer(tableSrc, tableDst, null, false);
            else
                moveCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        } else {
            if (jsonObj.getInt("cmd_id") == RequestMessage.SEND_SET_MOVE_TABLE_FROM_REGI)
                combineTable(tableDst, tableSrc, null, false);
            else
                combineTable(tableDst, tableSrc, null, settings.getBoolean("printTicketFromHandy"));
        }
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    /**
     * Moves to an empty destination, or swaps customers with an occupied one.
     */
    public JSONObject changeCustomerJson(JSONObject jsonObj) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("cmd_id", jsonObj.getInt("cmd_id"));
        Table tableSrc = getTableById(jsonObj.getInt("srcTableId"));
        Table tableDst = getTableById(jsonObj.getInt("destTableId"));
        if (tableDst.isEmpty()) {
            moveCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        } else {
            changeCustomer(tableSrc, tableDst, null, settings.getBoolean("printTicketFromHandy"));
        }
        jsonObj2.put("result", 0);
        return jsonObj2;
    }

    /**
     * Opens a customer when the table is empty, then sets free menu.
     */
    public JSONObject setFreeMenuAppliedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            newCustomer(table);
        }
        setFreeMenuApplied(table, jsonObj2.getBoolean("setDrinkFree"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Opens a customer when the table is empty, then sets the course flag.
     */
    public JSONObject setCourseAppliedJson(JSONObject jsonObj2) throws JSONException {
        int tableId = jsonObj2.getInt("tableId");
        Table table = getTableById(tableId);
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            newCustomer(table);
        }
        setCourseApplied(table, jsonObj2.getBoolean("setCourse"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        Log.d(TAG, "setCourseAppliedJson() tableId=" + tableId
                + ", setCourse=" + jsonObj2.getBoolean("setCourse"));
        return jsonObj;
    }

    public JSONObject setSelfModeAppliedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        setSelfModeApplied(table, jsonObj2.getBoolean("setSelfMode"));
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * After setting last order the cache entry is reloaded so the table list shows it.
     */
    public JSONObject setLastOrderFinishedJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        setLastOrderFinished(table, jsonObj2.getBoolean("setLastOrder"));

        setTableMemory(table.getId());

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Cancels an occupied table through cancelTable.
     */
    public JSONObject setCancelTableJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table should not be empty.");
        }
        cancelTable(table);

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * A positive coupon id sets that coupon when it exists and is ignored when it does not; 0 or
     * below removes the coupon.
     */
    public JSONObject setCouponJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        Customer customer = table.getCustomer();
        int couponId = jsonObj2.getInt("couponId");
        if (couponId > 0) {
            Coupon coupon = getCouponById(couponId);
            if (coupon != null) {
                customer.setCoupon(coupon);
                dbHelper.getCustomerDao().update(customer);
            }
        } else {
            //削除処理
            customer.setCoupon(null);
            dbHelper.getCustomerDao().update(customer);
        }
        notifyUiDataChanged();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Stores a pending deposit on the customer for E_MONEY, URIKAKE or GIFT_CARD together with its
     * type; any other depositType clears all three deposits. The deposit is read as an int.
     */
    public JSONObject setDepositJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        if (table.isEmpty()) {
            throw new IllegalStateException("table is empty.");
        }
        Customer customer = table.getCustomer();
        String depositType = jsonObj2.getString("depositType");
        long deposit = jsonObj2.getInt("deposit");
        int type = jsonObj2.getInt("type");
        switch (depositType) {
            case "E_MONEY":
                customer.setEmoneyDeposit(deposit);
                customer.setEmoneyType(type);
                break;
            case "URIKAKE":
                customer.setUrikakeDeposit(deposit);
                customer.setUrikakeType(type);
                break;
            case "GIFT_CARD":
                customer.setGiftcardDeposit(deposit);
                customer.setGiftcardType(type);
                break;
            default:
                customer.setEmoneyDeposit(0);
                customer.setGiftcardDeposit(0);
                customer.setUrikakeDeposit(0);
                break;
        }
        dbHelper.getCustomerDao().update(customer);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Sets head counts and ages, opening a customer on an empty table; numberOfChildren and
     * extraOption default to 0. With swOtoosiOrder on, registerOrderOtous then orders one unit per
     * person.
     */
    public JSONObject setCustomerInfo(JSONObject jsonObj2) throws JSONException {
        int tableId = jsonObj2.getInt("tableId");
        Table table = getTableById(tableId);
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        Customer customer = table.getCustomer();
        if (table.isEmpty()) {
            customer = newCustomer(table);
        }

        customer.setNumberOfMale(jsonObj2.getInt("numberOfMale"));
        customer.setNumberOfFemale(jsonObj2.getInt("numberOfFemale"));
        customer.setAgesOfMale(jsonObj2.getInt("maleAges"));
        customer.setAgesOfFemale(jsonObj2.getInt("femaleAges"));

        if (jsonObj2.has("numberOfChildren")) {
            customer.setNumberOfChildren(jsonObj2.getInt("numberOfChildren"));
        } else {
            customer.setNumberOfChildren(0);
        }
        if (jsonObj2.has("extraOption")) {
            customer.setExtraOption(jsonObj2.getInt("extraOption"));
        } else {
            customer.setExtraOption(0);
        }
        dbHelper.getCustomerDao().update(customer);

        setTableMemory(tableId);
        notifyUiDataChanged();

        if (settings.getBoolean("swOtoosiOrder")) {
            registerOrderOtous(table);
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Head counts and ages of the table's customer, or zeros for an empty table.
     */
    public JSONObject getCustomerInfoJson(JSONObject jsonObj2) throws JSONException {
        Table table = getTableById(jsonObj2.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        if (table.isEmpty()) {
            jsonObj.put("numberOfMale", 0);
            jsonObj.put("numberOfFemale", 0);
            jsonObj.put("numberOfChildren", 0);
            jsonObj.put("maleAges", 0);
            jsonObj.put("femaleAges", 0);
            jsonObj.put("extraOption", 0);
        } else {
            Customer customer = table.getCustomer();
            jsonObj.put("numberOfMale", customer.getNumberOfMale());
            jsonObj.put("numberOfFemale", customer.getNumberOfFemale());
            jsonObj.put("numberOfChildren", customer.getNumberOfChildren());
            jsonObj.put("maleAges", customer.getAgesOfMale());
            jsonObj.put("femaleAges", customer.getAgesOfFemale());
            jsonObj.put("extraOption", customer.getExtraOption());
        }

        return jsonObj;
    }

    /**
     * Registers web orders. Each entry names a table number and its lines; an empty table is
     * audited and skipped. Orders go under staff 998, or under staff 1 with a printed notice when
     * 998 does not exist. Each order is registered without stock check but with tickets and slips,
     * and any exception ends the whole batch as a RuntimeException.
     */
    public void registerWebOrderJson(JSONArray orders) throws Exception {
        Staff webStaff = getStaffById(998);
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            String tableNo = order.getString("table_no");
            // An unknown table number gives null from getTableByTableNo, so every number must
            // exist.
            Table table = getTableByTableNo(tableNo);
            if (table.isEmpty()) {
                registerAuditingTableWithMessage(12, "Table " + table.getTableNo() + " " + "is EMPTY ");
                Log.i(TAG, "Table " + table.getTableNo() + " " + "is EMPTY ");
                continue;
            }
            setSelfModeApplied(table, true);
            Order newOrder = newOrder(table);
            if (webStaff == null) {
                printCustomMessage(table, "WEB店員登録必要");
                webStaff = getStaffById(1);
            }
            newOrder.setStaff(webStaff);
            JSONArray ordersArray = order.getJSONArray("orders");
            for (int j = 0; j < ordersArray.length(); j++) {
                JSONObject menuOrder = ordersArray.getJSONObject(j);
                String plucode = menuOrder.getString("plucode");
                // String comparison: codes sorting after '9990' are not ordered; '9998' and '9999'
                // print fixed messages and the rest are dropped. '9991' qualifies, and so does a
                // longer code such as '99950'.
                if (plucode.compareTo("9990") > 0) {
                    if (plucode.equals("9998")) {
                        printCustomMessage(table, "店員呼出");
                    } else if (plucode.equals("9999")) {
                        printCustomMessage(table, "会計要請");
                    }
                    continue;
                }
                Product product = getProductByPlucode(plucode);
                final long unitPrice = (long) menuOrder.getInt("price");
                final int quantity = menuOrder.getInt("qty");
                final MenuItem menuItem = getMenuItemById(product.getMenuItemId());
                if (menuItem == null) {
                    Log.i(TAG, "[RESULT] UPLOADED DEL RECEIPT: ");
                    continue;
                }
                OrderItem orderItem = new OrderItem(newOrder, menuItem, product, unitPrice, quantity);
                // Sub-orders are a comma-separated list of plu codes, stored as product ids and
                // names; without them, opt is stored as a single option string.
                if (!menuOrder.isNull("subOrders")) {
                    String subOrders = menuOrder.getString("subOrders");
                    String[] subOrderArray = subOrders.split(",");
                    List<Integer> subOrderItems = new ArrayList<>();
                    List<String> productSubOrder = new ArrayList<>();
                    for (int k = 0; k < subOrderArray.length; k++) {
                        Product subProduct = getProductByPlucode(subOrderArray[k]);
                        subOrderItems.add(subProduct.getId());
                        productSubOrder.add(subProduct.getName());
                    }
                    orderItem.setSubOrderItems(subOrderItems);
                    orderItem.setProductSubOrder(productSubOrder);

                } else if (!menuOrder.isNull("opt")) {
                    String opt = menuOrder.getString("opt");
                    List<String> opts = new ArrayList<>();
                    opts.add(opt);
                    orderItem.setProductOptionItems(opts);
                }
                // A price of 0 marks the line as free menu.
                if (unitPrice == 0) {
                    orderItem.setFreeMenuApplied(true);
                }
                newOrder.addItem(orderItem);
            }

            try {
                boolean ok = registerOrder(newOrder, true, true, false);
                if (!ok) {
                    registerAuditingTableWithMessage(12, "TableNo=" + tableNo + " registerOrder ERROR ");
                }
                // A 100 ms pause separates the tables' orders.
                SystemClock.sleep(100);
            } catch (StockNotEnoughException ex) {
                throw new RuntimeException("Error QR CODE StockNotEnoughException::" + ex.getMessage());
            } catch (Exception ex) {
                throw new RuntimeException("Error QR CODE Exception::" + ex.getMessage());
            }
        }
    }

    public void setQrcodeError(boolean qrcodeError) {
        isQrcodeError = qrcodeError;
    }

    public boolean isQrcodeError() {
        return isQrcodeError;
    }

    /**
     * Registers a handheld or register order. A staffId above 997 switches the table to self mode.
     * Each line must name an existing menu item whose menu's free flag equals isFreeMenu;
     * unitPrice overrides the list price when present. The order is registered with stock check,
     * and register-sourced orders skip hall slips. Result 0 on success, RET_STOCK_NOT_ENOUGH with
     * name, quantity and stock on short stock, and -1 for a failed insert or any other exception.
     */
    public JSONObject registerOrderJson(final JSONObject jsonObj2) throws JSONException {

        Table table = getTableById(jsonObj2.getInt("tableId"));
        // newOrder opens a customer when the table is empty.
        Order order = newOrder(table);
        int staffId = jsonObj2.getInt("staffId");
        if (staffId > 997) {
            setSelfModeApplied(table, true);
        }
        order.setStaff(getStaffById(staffId));
        JSONArray orderArray = jsonObj2.getJSONArray("orders");
        for (int i = 0; i < orderArray.length(); i++) {
            JSONObject objItem = orderArray.getJSONObject(i);
            final int menuItemId = objItem.getInt("menuItemId");
            final boolean isFreeMenu = objItem.getBoolean("isFreeMenu");
            final MenuItem menuItem = getMenuItemById(menuItemId);
            if (menuItem == null) {
                throw new RuntimeException("menu item id is not exists.");
            }
            if (isFreeMenu != menuItem.getMenu().isFreeMenu()) {
                throw new RuntimeException("isFreeMenu is invalid value.");
            }
            Product product = menuItem.getProduct();
            dbHelper.getProductDao().refresh(product);
            long unitPrice = product.getUnitPrice();
            if (objItem.has("unitPrice") && !objItem.isNull("unitPrice")) {
                unitPrice = objItem.getLong("unitPrice");
            }
            final int quantity = objItem.getInt("quantity");
            OrderItem orderItem = new OrderItem(order, menuItem, product, unitPrice, quantity);
            orderItem.setFreeMenuApplied(isFreeMenu);

            int subOrderCount = 0;
            if (!objItem.isNull("subOrders")) {
                JSONArray jsonSubItems = objItem.getJSONArray("subOrders");
                subOrderCount = jsonSubItems.length();
                List<Integer> subOrderItemList = new ArrayList<>();
                List<String> subOrderNameList = new ArrayList<>();
                for (int j = 0; j < subOrderCount; j++) {
                    int subMenuItemId = jsonSubItems.getInt(j);
                    MenuItem subMenuItem = getMenuItemById(subMenuItemId);
                    Product subProduct = subMenuItem.getProduct();
                    subOrderItemList.add(subProduct.getId());
                    subOrderNameList.add(subProduct.getName());
                }
                orderItem.setSubOrderItems(subOrderItemList);
                orderItem.setProductSubOrder(subOrderNameList);
            }
            if (subOrderCount == 0 && !objItem.isNull("productOptions")) {
                JSONArray jsonOptionItems = objItem.getJSONArray("productOptions");
                List<String> optList = new ArrayList<>();
                for (int j = 0; j < jsonOptionItems.length(); j++) {
                    String option = jsonOptionItems.getString(j);
                    optList.add(option);
                }
                orderItem.setProductOptionItems(optList);
            }
            if (!objItem.isNull("orderOption")) {
                orderItem.setOrderOptionItem(objItem.getString("orderOption"));
            }
            if (!objItem.isNull("orderExtraOption")) {
                orderItem.setOrderExtraOptionItem(objItem.getString("orderExtraOption"));
            }

            // Takeout tables switch each item to the takeout tax.
            if (table.isTakeout()) {
                orderItem.setTaxTakeout();
            }
            order.addItem(orderItem);

        }
        try {
            boolean ok = false;
            if (jsonObj2.getInt("cmd_id") == RequestMessage.SEND_ORDER_FROM_REGI) {
                ok = registerOrder(order, settings.getBoolean("printTicketFromHandy"), false, true);
            } else {
                ok = registerOrder(order, settings.getBoolean("printTicketFromHandy"), true, true);
            }

            if (!ok) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
                jsonObj.put("result", -1);
                return jsonObj;
            }
        } catch (StockNotEnoughException ex) {
            ex.printStackTrace();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
            jsonObj.put("result", ResponseMessage.RET_STOCK_NOT_ENOUGH);
            jsonObj.put("name", ex.getMenuItem().getProduct().getName());
            jsonObj.put("quantity", ex.getQuantity());
            jsonObj.put("stock", ex.getStock());
            return jsonObj;
        } catch (Exception ex) {
            registerAuditingTableWithMessage(12, ex.getMessage());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
            jsonObj.put("result", -1);
            return jsonObj;
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("cmd_id", jsonObj2.getInt("cmd_id"));
        jsonObj.put("result", 0);
        return jsonObj;
    }

    /**
     * Orders menu item 1 for the table, one unit per person, under the login staff; failures are
     * only audited with code 12.
     */
    public void registerOrderOtous(Table table) {
        Order order = this.newOrder(table);
        order.setStaff(loginStaff);
        int ikamCode = 1;
        MenuItem menuItem = getMenuItemById(ikamCode);
        if(menuItem == null){
            throw new RuntimeException("menu item id is not exists.");
        }
        Product product = menuItem.getProduct();
        dbHelper.getProductDao().refresh(product);
        dbHelper.getPrinterDao().refresh(product.getPrinter());
        // order item
        long unitPrice = product.getUnitPrice();
        order.addItem(new OrderItem(order, menuItem, product, unitPrice, table.getCustomer().getNumberOfPeople()));
        try {
            registerOrder(order, settings.getBoolean("printTicketFromHandy"), true, false);
        } catch (Exception e) {
            registerAuditingTableWithMessage(12, e.getMessage());
        }
    }
    /**
     * Applies a quantity change from a handheld. quantity is a signed delta, e.g. 3 and -1 give 2.
     * The change is audited and written, with tickets and, on the main register, hall slips; the
     * delta goes back to stock and the item is deleted at 0. A result below 0 throws.
     */
    public JSONObject updateOrderJson(JSONObject JSONObjectRequest) throws JSONException {
        int orderItemId = JSONObjectRequest.getInt("orderItemId");
        OrderItem orderItem = this.getOrderItemById(orderItemId);
        if(orderItem == null){
            throw new RuntimeException("order item does not exist.");
        }
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        Table table = customer.getTable();
        refresh(table);

        int quantity = JSONObjectRequest.getInt("quantity");
        int srcQuantity = orderItem.getQuantity();
        int newQuantity = srcQuantity + quantity;
        if(newQuantity < 0){
            throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
        }
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        // register auditing
        registerAuditing(orderItem, newQuantity, staff);
        // update
        updateOrderItemQuantity(orderItem, newQuantity, staff, settings.getBoolean("printTicketFromHandy"), isMainRegi());

        // 在庫調整
        try {
            // Stock moves by the signed delta, so -1 gives one unit back.
            updateStockForMinusOrder(orderItem, quantity);
        } catch (StockNotEnoughException e){
            Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity:" + quantity);

        }

        // 0になったら削除
        if(newQuantity == 0){
            this.deleteOrderItem(orderItem);
        }

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    /**
     * Re-prints the item's kitchen ticket on the main register when printTicketFromHandy is on,
     * then sets the item to DELIVERY_DONE.
     */
    public JSONObject sendOrderReprintJson(JSONObject JSONObjectRequest) throws JSONException {
        int orderItemId = JSONObjectRequest.getInt("orderItemId");
        OrderItem orderItem = this.getOrderItemById(orderItemId);
        if(orderItem == null){
            throw new RuntimeException("order item does not exist.");
        }
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        Table table = customer.getTable();
        refresh(table);

        // reprint
        reprintOrderItem(orderItem, getStaffById(JSONObjectRequest.getInt("staffId")), settings.getBoolean("printTicketFromHandy"), isMainRegi());
        // 状態を送信済い
        orderItem.setStatus(OrderItem.DELIVERY_DONE);
        dbHelper.getOrderItemDao().update(orderItem);

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    /**
     * Quantity change sent by a sub register. The table, order and item ids must agree; a missing
     * row or mismatch flags a sync error on a client-server main register and answers -1. The
     * audit is written only when srcQuantity is greater than the delta, and no hall slip is
     * printed.
     */
    public JSONObject updateOrderJsonFromRegi(JSONObject JSONObjectRequest) throws JSONException {

        int tableId = JSONObjectRequest.getInt("tableId");
        int orderId = JSONObjectRequest.getInt("orderId");
        int orderItemId = JSONObjectRequest.getInt("orderItemId");

        Table table = this.getTableById(tableId);
        Order order = this.getOrderById(orderId);
        OrderItem orderItem = this.getOrderItemById(orderItemId);

        // order or order item missing
        if(order == null || orderItem == null){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        // table id error
        if(order.getCustomer().getTable().getId() != tableId){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }
        // order id error
        Order orderTemp = orderItem.getOrder();
        if(order.getId() != orderTemp.getId()){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        refresh(table);

        int quantity = JSONObjectRequest.getInt("quantity");
        int srcQuantity = orderItem.getQuantity();
        int newQuantity = srcQuantity + quantity;
        if(newQuantity < 0){
            throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
        }
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        dbHelper.getStaffDao().refresh(staff);

        // register auditing
        if(srcQuantity > quantity){
            registerAuditing(orderItem, newQuantity);
        }
        // update
        updateOrderItemQuantity(orderItem, newQuantity, staff, settings.getBoolean("printTicketFromHandy"), false);

        // 在庫調整
        try {
            updateStockForMinusOrder(orderItem, quantity);
        } catch (StockNotEnoughException e){
            Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity：" + quantity);
        }

        // 0になったら削除
        if(newQuantity == 0){
            this.deleteOrderItem(orderItem);
        }

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    /**
     * Switches the tax of one item after the same id checks as the quantity change.
     */
    public JSONObject updateOrderTaxChangeJson(JSONObject JSONObjectRequest) throws JSONException {

        int tableId = JSONObjectRequest.getInt("tableId");
        int orderId = JSONObjectRequest.getInt("orderId");
        int orderItemId = JSONObjectRequest.getInt("orderItemId");

        Table table = this.getTableById(tableId);
        Order order = this.getOrderById(orderId);
        OrderItem orderItem = this.getOrderItemById(orderItemId);

        // order or order item missing
        if(order == null || orderItem == null){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        // table id error
        if(order.getCustomer().getTable().getId() != tableId){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }
        // order id error
        Order orderTemp = orderItem.getOrder();
        if(order.getId() != orderTemp.getId()){
            dbSyncErrorSetting();
            JSONObject JSONObjectResponse = new JSONObject();
            JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
            JSONObjectResponse.put("result", -1);
            return  JSONObjectResponse;
        }

        dbHelper.getOrderDao().refresh(order);
        Customer customer = order.getCustomer();
        refresh(customer);
        refresh(table);

        // update
        updateOrderItemTaxChange(orderItem);

        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return  JSONObjectResponse;
    }

    // 一括削除
    public JSONObject updateOrderMultiJson(JSONObject JSONObjectRequest) throws JSONException {
        // Batch quantity change: each line is checked, audited and stock-adjusted as it is read,
        // and the first line's customer is kept for the cache refresh.
        // updateOrderItemQuantityMulti writes the quantities afterwards and prints one combined
        // hall slip. An invalid line throws after earlier lines were already audited and their
        // stock changed.
        Staff staff = getStaffById(JSONObjectRequest.getInt("staffId"));
        List<Object[]> elementList = new ArrayList<>();
        Customer customer = null;
        JSONArray orderArray = JSONObjectRequest.getJSONArray("orders");
        for(int orderIndex = 0; orderIndex < orderArray.length(); orderIndex++){
            JSONObject orderJson = orderArray.getJSONObject(orderIndex);
            int orderItemId = orderJson.getInt("orderItemId");
            OrderItem orderItem = this.getOrderItemById(orderItemId);
            if(orderItem == null){
                throw new RuntimeException("order item does not exist.");
            }
            Order order = orderItem.getOrder();
            dbHelper.getOrderDao().refresh(order);
            if(customer == null){
                customer = order.getCustomer();
            }

            int quantity = orderJson.getInt("quantity");
            int srcQuantity = orderItem.getQuantity();
            int newQuantity = srcQuantity + quantity;
            if(newQuantity < 0){
                throw new RuntimeException("quantity is not invalid. src quantity => "+ srcQuantity + ", quantity => " + quantity);
            }

            // register auditing
            registerAuditing(orderItem, newQuantity, staff);

            // update
            Object[] keyValItem = new Object[2];
            keyValItem[0] = orderItem;
            keyValItem[1] = Integer.valueOf(newQuantity);
            elementList.add(keyValItem);

            // 在庫調整
            try {
                updateStockForMinusOrder(orderItem, quantity);
            } catch (StockNotEnoughException e){
                Log.d(TAG,"registerOrderJson() updateStockForMinusOrder StockNotEnoughException Quantity：" + quantity);
            }
        }

        updateOrderItemQuantityMulti(elementList, staff, settings.getBoolean("printTicketFromHandy"));

        // テーブルメモリデータを更新
        if(customer!=null) {
            refresh(customer);
            setTableMemory(customer.getTable().getId());
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    /**
     * Prints a re-print ticket only when both flags are true.
     */
    public void reprintOrderItem(OrderItem orderItem, Staff staff, boolean printTicketFlg, boolean printHallSlicFlg) {
        if (printHallSlicFlg) {
            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, 0, staff.getName()));
            }
        }
        return;
    }
    /**
     * Writes the new quantity and reloads the table cache. When printHallSlicFlg is set, a kitchen
     * ticket with the difference prints if printTicketFlg is also set, and a hall slip prints from
     * an unsaved order holding the difference, e.g. 3 to 1 prints -2.
     */
    public void updateOrderItemQuantity(OrderItem orderItem, int newQuantity, Staff staff, boolean printTicketFlg, boolean printHallSlicFlg) {
        int orgQuantity = orderItem.getQuantity();
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);
        int srcQuantity = orderItem.getQuantity();
        // update
        orderItem.setQuantity(newQuantity);
        dbHelper.getOrderItemDao().update(orderItem);

        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);

        if (printHallSlicFlg) {
            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, newQuantity - srcQuantity, staff.getName()));
            }

            Log.d(TAG, "registerOrderJson() Quantity：" + newQuantity + ": No=" + staff.getStaffNo() + ": name=" + staff.getName());
            // make differences of order
            Order order2 = newOrder(order.getCustomer());
            order2.setStaff(staff);
            order2.addItem(new OrderItem(order2,
                    orderItem.getMenuItem(),
                    orderItem.getMenuItem().getProduct(),
                    orderItem.getUnitPrice(),
                    (newQuantity - orgQuantity)));
            printManager.printHallSlics(makeHallSlics(order2), table.getGroupNo());
        }
    }

    /**
     * Toggles the service flag of the item and reloads the table cache.
     */
    public void updateOrderItemService(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        if(orderItem.isServiceApplied()){
            orderItem.setServiceApplied(false);
        }else{
            orderItem.setServiceApplied(true);
        }
        // update
        dbHelper.getOrderItemDao().update(orderItem);
        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);
    }

    /**
     * Calls setTaxChange on the item, saves it and reloads the table cache.
     */
    public void updateOrderItemTaxChange(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        dbHelper.getOrderDao().refresh(order);

        // update
        orderItem.setTaxChange();
        dbHelper.getOrderItemDao().update(orderItem);
        // add or delete recorded in memory
        int tableId = order.getCustomer().getTable().getId();
        Table table = setTableMemory(tableId);
    }

    // 一括削除
    public void updateOrderItemQuantityMulti(List<Object[]> elementList, Staff staff, boolean printTicketFlg) {
        // Writes each new quantity, printing a ticket per item when printTicketFlg is set, and
        // gathers the differences into one unsaved order made from the first item's customer,
        // whose table's group number is used for the single hall slip. Items reaching 0 are
        // deleted only after the slip is built, so their lines still show on it.
        boolean isFristLoop = true;
        Order order2 = null;
        String groupName="";
        for(Object[] keyVal : elementList){
            OrderItem orderItem = (OrderItem) keyVal[0];
            int newQuantity = (Integer) keyVal[1];
            int orgQuantity = orderItem.getQuantity();
            Order order = orderItem.getOrder();
            dbHelper.getOrderDao().refresh(order);
            int srcQuantity = orderItem.getQuantity();
            // update
            orderItem.setQuantity(newQuantity);
            dbHelper.getOrderItemDao().update(orderItem);

            if (printTicketFlg) {
                // Send print order to each printing device
                printManager.printOrderTickets(makeUpdateOrderTickets(orderItem, newQuantity - srcQuantity, staff.getName()));
            }

            if (isFristLoop) {
                isFristLoop = false;
                // make differences from order
                order2 = newOrder(order.getCustomer());
                Table table1 = getTableMemory(order.getCustomer().getTable().getId());
                groupName = table1.getGroupNo();
            }
            order2.addItem(new OrderItem(order2,
                    orderItem.getMenuItem(),
                    orderItem.getMenuItem().getProduct(),
                    orderItem.getUnitPrice(),
                    (newQuantity - orgQuantity)));
            order2.setStaff(staff);
        }
        printManager.printHallSlics(makeHallSlics(order2), groupName);

        for(Object[] keyVal : elementList){
            OrderItem orderItem = (OrderItem) keyVal[0];
            int newQuantity = (Integer) keyVal[1];

            // 0になったら削除
            if(newQuantity == 0){
                this.deleteOrderItem(orderItem);
            }
        }
    }
    /**
     * One entry per menu item id linked to each stock, all carrying the stock's product name and
     * quantity.
     */
    public JSONObject getStockListJson(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        JSONArray jsonArray = new JSONArray();
        for(Stock stock : this.getStockList()){
            dbHelper.getMenuItemDao().refresh(stock.getMenuItem());
            dbHelper.getProductDao().refresh(stock.getMenuItem().getProduct());
            String productName = stock.getMenuItem().getProduct().getName();
            for(Integer menuItemId : stock.getMenuItemIds()){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("menuItemId", menuItemId);
                jsonObject.put("productName", productName);
                jsonObject.put("stock", stock.getQuantity());
                jsonArray.put(jsonObject);
            }
        }
        JSONObjectResponse.put("stockList", jsonArray);
        return JSONObjectResponse;
    }

    /**
     * Plu codes of products whose stock is exactly 0.
     */
    public List<String> getSoldoutList4Web(){
        List<String> soldoutList = new ArrayList<String>();
        for(Stock stock : this.getStockList()){
            if(stock.getQuantity() == 0){
                soldoutList.add(stock.getMenuItem().getProduct().getCode());
            }
        }
        return soldoutList;
    }

    /**
     * Plu code and remaining quantity per stock for the web feed; a JSON error ends the list
     * early.
     */
    public JSONArray getStockList4Web(){
        List<Stock> stocks = this.getStockList();
        JSONArray jsonArray = new JSONArray();
        try {
            for (Stock stock : stocks){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("plucode",stock.getMenuItem().getProduct().getCode());
                jsonObject.put("remain", stock.getQuantity());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Sets the stock of a menu item: updates the existing row, or creates one linked to the first
     * menu item whose product has the same code.
     */
    public JSONObject setStockJson(JSONObject JSONObjectRequest) throws JSONException {
        int menuItemId = JSONObjectRequest.getInt("menuItemId");
        int stockQuantity = JSONObjectRequest.getInt("stock");
        Stock stock = this.getStockByMenuItemId(menuItemId);
        if(stock == null){
            MenuItem menuItem = getMenuItemById(menuItemId);
            if(menuItem == null){
                throw new RuntimeException("menu item not exist. id ==> " + menuItemId);
            }
            String productCode = menuItem.getProduct().getCode();
            List<MenuItem> menuItemList = dbHelper.getMenuItemDao().queryForAll();
            if(menuItemList == null || menuItemList.isEmpty()){
                throw new RuntimeException("menu item not exist. id ==> " + menuItemId);
            }
            ArrayList<Integer> menuItemIds = new ArrayList<Integer>();
            for(MenuItem item : menuItemList){
                if(productCode.equals(item.getProduct().getCode())){
                    menuItemIds.add(item.getId());
                    break;
                }
            }
            stock = new Stock(menuItem, stockQuantity, menuItemIds);
            dbHelper.getStockDao().create(stock);
        }else{
            stock.setZaiko(stockQuantity);
            dbHelper.getStockDao().update(stock);
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    /**
     * Deletes the menu item's stock row; a menu item without one throws.
     */
    public JSONObject clearStockJson(JSONObject JSONObjectRequest) throws JSONException {
        int menuItemId = JSONObjectRequest.getInt("menuItemId");
        Stock stock = this.getStockByMenuItemId(menuItemId);
        if(stock == null){
            throw new RuntimeException("stock not exist. menu item id ==> " + menuItemId);
        }else{
            dbHelper.getStockDao().delete(stock);
        }
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    /**
     * Prints a free message for the given table.
     */
    public JSONObject sendCustomMessage(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        Table table = getTableById(JSONObjectRequest.getInt("tableId"));
        String message = JSONObjectRequest.getString("message");
        printManager.printCustomMessage(table, message);
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    public void printCustomMessage(Table table, String message) {
        printManager.printCustomMessage(table, message);
    }

    public JSONObject responsePingJson(JSONObject JSONObjectRequest) throws JSONException {
        JSONObject JSONObjectResponse = new JSONObject();
        JSONObjectResponse.put("cmd_id", JSONObjectRequest.getInt("cmd_id"));
        JSONObjectResponse.put("result", 0);
        return JSONObjectResponse;
    }

    // time of regdt plus the given minutes, or "" if either is missing
    private String getDeliveryTime(Date regdt, int minit) {
        if(regdt != null && minit != 0){
            // For example an order at 12:00 with an interval of 15 gives 12:15.
            long unixTime = regdt.getTime();
            return  NF.ft(new Date(unixTime+ (60*1000L*minit)));
        }
        return "";
    }

    /**
     * Shows the total, or the total and change, on the customer display and returns a status
     * string; it also records now in payment_now for issueReceipt. With the PC display flag set
     * and no customerIp, it writes two lines to the rear display. Otherwise a customerIp of 11
     * characters or more gets an HTTP call on port 8080, to 'release' for a total of 0 and to
     * 'account' with the amounts otherwise.
     */
    public String displayCustomerDisplay(long totalSum, long depositSum, long change)
    {
        String ipAddress = "";
        payment_now = new Date();

        try {
            ipAddress = settings.getString("customerIp", "");
        } catch (Exception e) {
            return "ipAddress Error";
        }

        // isPcTypeSap6000==trueの場合はPC本体のDSP搭載、それ以外は別筐体のcustomer displayとなる。

        if(isPcTypeSap6000 && (ipAddress == null || ipAddress.isEmpty()))
        {
            // expansion reader is not set.
            if (isRearDisable) {
                return "rearDispError1";
            }

            // SAP6000
            try {
                // 合計金額を表示
                if (totalSum > 0) {

                    // Totals of 10,000,000 or more do not fit the display and show an overflow
                    // line.
                    if (totalSum >= 10000000) {
                        // over flow
                        RearDisplayUtil.writeRearDsp(1, " THANK YOU          ");
                        RearDisplayUtil.writeRearDsp(2, String.format("  TOTAL :  OverFlow "));
                        return "OverFlow";
                    }


                    if (change > 0) {
                        RearDisplayUtil.writeRearDsp(1, String.format("  TOTAL : %9s ", NF.fn(totalSum)) );
                        RearDisplayUtil.writeRearDsp(2, String.format(" Change : %9s ", NF.fn(change)) );
                    } else {
                        RearDisplayUtil.writeRearDsp(1, " THANK YOU          ");
                        RearDisplayUtil.writeRearDsp(2, String.format("  TOTAL : %9s ", NF.fn(totalSum)) );
                    }
                }
                else {
                    // 開放金額を表示
                    RearDisplayUtil.writeRearDsp(1, " Have a nice day!   ");
                    RearDisplayUtil.writeRearDsp(2, String.format("         %s ", NF.fr2(new Date())) );
                    return "";
                }
            } catch (Exception e) {
                return "rearDispError";
            }
            return "";
        }
        if(ipAddress != null && !ipAddress.isEmpty())
        {
            if (ipAddress.length() < 11) {
                return "BadIP = " + ipAddress;
            }
            String endPoint = "";
            // Query data such as totalSum=1500&depositSum=2000&change=500; deposit and change are
            // added only when a deposit exists.
            String data = "totalSum=" + totalSum;

            if(totalSum == 0){
                endPoint = "release";
            }else{
                if(depositSum > 0){
                    data += "&depositSum=" + depositSum + "&change=" + change;
                }
                endPoint = "account";
            }
            // Sent asynchronously and the callbacks ignore the outcome, so the returned address
            // only says a request was started.
            new GetHttpClientTask(new PosCloudService.OnGetCloudDataListener() {
                @Override
                public void onGetCloudDataPreExecute() {
                    return;
                }

                @Override
                public void onGetCloudDataPostExecute(String response) {
                    return;
                }
            }, ipAddress + ":8080", endPoint , data).execute();
            return ipAddress;
        }
        // unusable
        return "";
    }

    /**
     * Makes the table its own master and keeps it in masterTable for the member selections that
     * follow.
     */
    public void tableMasterSelected(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        table.clearMasterTable();
        table.setMasterTable(table);
        dbHelper.getTableDao().update(table);
        this.masterTable = table;

        setTableMemory(table);

        notifyUiDataChanged();
    }

    /**
     * Sets the reserved state 6.
     */
    public void tableReserve(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // reserved
        table.setCurrentState(6);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

    /**
     * Sets state 0 without touching the customer link.
     */
    public void tableFinish(Table table) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // empty
        table.setCurrentState(0);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

    /**
     * Sets any state; for 0 an occupied table is first cancelled, which deletes its items and
     * customer.
     */
    public void tableStatusChange(Table table, int status) {
        if(table == null){
            throw new RuntimeException("table is null.");
        }
        // switching an occupied table to empty cancels it first
        if(status == 0) {
            if (!table.isEmpty()) {
                cancelTable(table);
            }
        }
        table.setCurrentState(status);
        dbHelper.getTableDao().update(table);

        setTableMemory(table);
        notifyUiDataChanged();
    }

    /**
     * テーブルグループのメンバを選択する
     * @param table
     */
    public void tableGroupMemberSelected(Table table)
    {
        // Three cases: a table without a master joins masterTable, opening a one-male customer if
        // it is empty; the master itself dissolves the group, clearing every member; any other
        // member leaves. Only this table is saved, besides the members cleared in the second case.
        if (table == null) {
            throw new RuntimeException("table is null.");
        }

        if (table.getMasterTable() == null) {
            // マスタ未設定の場合は割り当て
            // 保存処理はカレントのみ実施する。マスタを変更する場合はremoveAllTableMembers()により、
            // 一括更新される
            table.setMasterTable(this.masterTable);

            if (table.isEmpty()) {
                // 子卓に未入店の場合はめんどうなのでとりあえず入店しておく
                TableInfo tableInfo = new TableInfo();
                tableInfo.setNumberOfMale(1);
                tableInfo.setNumberOfFemale(0);
                tableInfo.setNumberOfChildren(0);
                tableInfo.setAgesOfMale(1);
                tableInfo.setAgesOfFemale(0);
                newCustomer(table, tableInfo);
            }
        }
        else if (table.getTableNo().equals(table.getMasterTable().getTableNo())) {
            // 子卓を空にする
            List<Table> memberTables = getTableListGroup(table.getMasterTable().getId());
            for (Table memberTable : memberTables) {
                memberTable.clearMasterTable();
                this.dbHelper.getTableDao().update(memberTable);
                setTableMemory(memberTable);
            }

            // マスタクリア
            if (table.getMasterTable().getId() == table.getId()) {
                table.clearMasterTable();
                this.masterTable = null;
            }
        }
        else {
            // 選択の卓はマスタじゃないので、メンバを解除する
            // 保存処理はカレントのみ実施する。マスタを変更する場合はremoveAllTableMembers()により、
            // 一括更新される
            table.clearMasterTable();
        }
        this.dbHelper.getTableDao().update(table);
        setTableMemory(table);
        notifyUiDataChanged();
    }

    /**
     * 子卓情報をクリアする
     * @param masterTable
     */
    public void removeAllTableMembers(Table masterTable)
    {
        // Clears the master link of every member except the master; cache entries are not
        // refreshed here.
        List<Table> memberTables = getTableListGroup(masterTable.getId());
        for (Table memberTable : memberTables) {
            if (memberTable.getId() == masterTable.getId()) {
                // わざと与えられたマスタ卓を大元の情報として使うため、何もしない
                continue;
            }
            // 子卓を空にする
            memberTable.clearMasterTable();
            this.dbHelper.getTableDao().update(memberTable);
        }
        notifyUiDataChanged();
    }

    /**
     * 2卓のメンバ(客情報等)をマスタ化して子卓に入る
     * @param memberTable
     */
    public void combineTableGroupMembers(Table memberTable)
    {
        // Combines every other member table of the group into memberTable. When a combined table's
        // customer had a membership number, its number, name and points are copied to
        // memberTable's customer and saved after all combines, the last such table winning.
        // memberTable then leaves the group.
        Customer customerToUseAfterCombine = null;

        final List<Table> combiningTables = getTableListGroup(memberTable.getMasterTable().getId());
        for (Table memberToCombine : combiningTables) {
            if (memberTable.getId() == memberToCombine.getId()) {
                continue;
            }
            if (memberToCombine.getCustomer().getMembershipNo() != null && !memberToCombine.getCustomer().getMembershipNo().isEmpty()) {
                // 後処理のため、カスタマー情報を取得
                customerToUseAfterCombine = memberTable.getCustomer();
                customerToUseAfterCombine.setMembershipNo(memberToCombine.getCustomer().getMembershipNo());
                customerToUseAfterCombine.setCustomerName(memberToCombine.getCustomer().getCustomerName());
                customerToUseAfterCombine.setPointBalance(memberToCombine.getCustomer().getPointBalance());
            }
            combineTable(memberTable, memberToCombine, null, false);
        }

        // マスタクリア
        memberTable.setMasterTable(null);
        this.dbHelper.getTableDao().update(memberTable);
        this.currentTables.set(memberTable.getId() - 1, memberTable);

        // 会員の場合は、customerをupdate
        if (customerToUseAfterCombine != null) {
            this.dbHelper.getCustomerDao().update(customerToUseAfterCombine);
        }
    }

    public Table getMasterTable() {
        return this.masterTable;
    }

    /**
     * サブレジIPアドレスの送信
     * @return
     * @throws JSONException
     */
    public boolean makeSendSubRegiIpAddress() throws JSONException
    {
        // A sub register sends its address and number to the main register named by mainRegiIp,
        // returning false when none is set; the main register does nothing and returns true. The
        // send result is ignored.
        if (isMainRegi()) {
            return true;
        }

        Log.d(TAG, "makeSendSubRegiIpAddress");

        JSONObject sendJson = new JSONObject();
        sendJson.put("cmd_id", RequestMessage.SEND_SUB_REGI_IP);
        String mainRegiIpAddress = this.settings.getString("mainRegiIp", "");
        if (mainRegiIpAddress.isEmpty()) {
            return false;
        }
        sendJson.put("to_address", mainRegiIpAddress);
        sendJson.put("ip_address", NetworkUtil.getLocalIpAddress());
        sendJson.put("regi_no", this.settings.getInt("regiNumber", 0));

        SendDataClient.send(RequestMessage.SEND_SUB_REGI_IP, sendJson, new RioClient.Listener<EmptyResponse>() {
            public void onSucceeded(EmptyResponse responseData) throws RioException {
                // nop
            }

            public void onFailed(RioException e) {
                // nop
            }
        });

        return true;
    }

    /**
     * サブレジのIPアドレスを保存
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setSubRegiIpAddress(JSONObject request) throws JSONException
    {
        // Main register side: updates the address of a known register number and turns
        // clientServer on, or creates a new record. The reply tells whether that register may take
        // payments, true for a new one.
        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        String ipAddress = request.getString("ip_address");
        int regiNo = request.getInt("regi_no");
        response.put("result", 0);

        for (SubRegi subRegi : getSubRegiList()) {
            if (subRegi.getRejiNo() == regiNo) {
                // 既存レジ登録済み

                //  IPアドレス更新
                if (!subRegi.getIpAddress().equals(ipAddress)) {
                    subRegi.setIpAddress(ipAddress);
                    this.dbHelper.getSubRegiDao().update(subRegi);
                }

                this.settings.putBoolean("clientServer", true);

                response.put("account", subRegi.isAccount());
                return response;
            }
        }
        // 新規レジ登録
        SubRegi subRegi = new SubRegi(regiNo, ipAddress);
        this.dbHelper.getSubRegiDao().create(subRegi);
        response.put("account", true);
        return response;
    }

    /**
     * 指定したレジ番号に紐づくレジの情報を取得
     * 存在しない場合はnull
     * @param rejiNo
     * @return
     */
    public SubRegi getSubRegi(int rejiNo)
    {
        for (SubRegi subRegi : getSubRegiList()) {
            if (subRegi.getRejiNo() == rejiNo) {
                return subRegi;
            }
        }
        return null;
    }

    /**
     * 指定したレジ番号のIPアドレスを取得
     */
    public String getSubRegiIpAddress(int rejiNo)
    {
        // Empty string when the number is unknown.
        for (SubRegi subRegi : getSubRegiList()) {
            if (subRegi.getRejiNo() == rejiNo) {
                return subRegi.getIpAddress();
            }
        }
        return "";
    }

    /**
     * サブレジテーブルをクリア
     */
    public void clearSubregi()
    {
        for (SubRegi subRegi : getSubRegiList()) {
            this.dbHelper.getSubRegiDao().delete(subRegi);
        }
    }

    /**
     * 送信先情報作成
     * @return
     * @throws JSONException
     */
    public JSONObject makeToIpAddress() throws JSONException
    {
        // Addressing block for register-to-register messages: null on a main register without
        // clientServer, otherwise this register's address and number, plus the main register's
        // address as to_address on a sub register.
        if (isMainRegi() && !this.settings.getBoolean("clientServer")) {
            return null;
        }

        JSONObject jsonToIp = new JSONObject();
        if (!isMainRegi()) {
            jsonToIp.put("to_address", this.settings.getString("mainRegiIp", ""));
        }

        jsonToIp.put("ip_address", NetworkUtil.getLocalIpAddress());
        jsonToIp.put("regi_no", this.settings.getInt("regiNumber", 0));
        return jsonToIp;
    }

    /**
     * 会員IDを設定
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setMembershipData(JSONObject request) throws JSONException
    {
        // Copies membership details from the request onto the table's customer; an empty table
        // answers -1. history1 to history5 must all be present, as getString throws on a missing
        // key.
        Table table = getTableById(request.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }

        Customer customer = table.getCustomer();
        if (table.isEmpty()) {
            JSONObject response = new JSONObject();
            response.put("cmd_id", request.getInt("cmd_id"));
            response.put("result", -1);
            return response;
        }

        customer.setMembershipNo(request.getString("membershipNo"));
        customer.setCustomerName(request.getString("customerName"));
        customer.setPointBalance(request.getInt("pointBalance"));
        customer.setVisitCount(request.getInt("visitCount"));
        customer.setNameKana(request.getString("customerKana"));
        customer.setAddress(request.getString("address"));
        customer.setBirthday(request.getString("birthday"));
        customer.setLastVisitday(request.getString("lastVisitday"));
        String[] history = { "", "", "", "", "" };
        history[0] = request.getString("history1");
        history[1] = request.getString("history2");
        history[2] = request.getString("history3");
        history[3] = request.getString("history4");
        history[4] = request.getString("history5");
        customer.setHistory(history);
        this.dbHelper.getCustomerDao().update(customer);
        notifyUiDataChanged();

        JSONObject jsonResult = new JSONObject();
        jsonResult.put("cmd_id", request.getInt("cmd_id"));
        jsonResult.put("result", 0);
        return jsonResult;
    }

    /**
     * 支払い完了
     * @param request
     */
    public JSONObject setPaymentComplete(JSONObject request) throws JSONException
    {
        // Completes a payment sent by a register. An empty table answers -1, and the drawer opens
        // when swSubregiDrawerOpen is set. On a sub register the customer is finished, as a middle
        // or full payment, without a payment object and the reply returns. Otherwise a payment is
        // built from the request: coupon, extra charge, service card, card and e-money types,
        // deposits and discount, and a receipt is issued under staffId.
        Table table = getTableById(request.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }

        Customer customer = table.getCustomer();
        if (table.isEmpty()) {
            JSONObject response = new JSONObject();
            response.put("cmd_id", request.getInt("cmd_id"));
            response.put("result", -1);
            return response;
        }

        Payment payment = null;

        // サブレジ設定がドロワオープン有効な場合はオープン
        if (this.settings.getBoolean("swSubregiDrawerOpen")) {
            this.printManager.openDrawer();
        }

        boolean middlePay = request.getBoolean("middlePay");
        // middlePay calls finishMiddlePayCustomer before any payment is built, on both register
        // kinds.
        if (middlePay) {
            finishMiddlePayCustomer(customer, payment);
        }
        else if (isSlaveRegi()) {
            finishCustomer(customer, payment);
        }

        if (isSlaveRegi()) {
            notifyUiDataChanged();

            JSONObject response = new JSONObject();
            response.put("cmd_id", request.getInt("cmd_id"));
            response.put("result", 0);
            return response;
        }

        payment = startPayment(table);
        Coupon coupon = customer.getCoupon();
        if (coupon != null) {
            payment.setCoupon(customer.getCoupon());
            payment.setDiscount(DiscountType.COUPON, 0L);
        }

        // サーバーチャージ
        if (!request.isNull("extraCharge1")) {
            payment.setExtraCharge1(request.getLong("extraCharge1"));
        }

        // サービス券
        if (!request.isNull("serviceCardTypeName")) {
            payment.setServiceCardType(request.getInt("serviceCardType"));
            payment.setServiceCardTypeName(request.getString("serviceCardTypeName"));
        }

        // クレジット
        long creditCardDepositAmount = 0;
        if (!request.isNull("creditCardTypeName")) {
            creditCardDepositAmount = request.getLong("depositCreditCard");
            payment.setCreditCardType(request.getInt("creditCardType"));
            payment.setCreditCardTypeName(request.getString("creditCardTypeName"));
        }

        // 電子マネー
        long emoneyDepositAmount = 0;
        if (!request.isNull("emoneyTypeName")) {
            emoneyDepositAmount = request.getLong("depositEmonCash");
            payment.setEmoneyType(request.getInt("emoneyType"));
            payment.setEmoneyTypeName(request.getString("emoneyTypeName"));
        }

        // 現金
        long cashDepositAmount = request.getLong("depositCash");
        // 商品券
        long giftCardDepositAmount = request.getLong("depositGiftCard");
        // ポイント
        long pointDepositAmount = request.getLong("depositPoint");
        long creditAmount = request.getLong("credit");

        if (!request.isNull("discountType")) {
            long discount = request.getLong("discount");
            // discountType 1 is an amount, 2 a rate and 3 a coupon; other values set no discount.
            switch (request.getInt("discountType")) {
                case 1:
                    payment.setDiscount(DiscountType.PRICE, discount);
                    break;

                case 2:
                    payment.setDiscount(DiscountType.RATE, discount);
                    break;

                case 3:
                    payment.setDiscount(DiscountType.COUPON, discount);
                    break;
            }
        }

        payment.setDeposit(DepositType.CASH, cashDepositAmount);
        payment.setDeposit(DepositType.CREDIT_CARD, creditCardDepositAmount);
        payment.setDeposit(DepositType.GIFT_CARD, giftCardDepositAmount);
        payment.setDeposit(DepositType.E_MONEY, emoneyDepositAmount);
        payment.setDeposit(DepositType.POINT, pointDepositAmount);
        payment.payOnCredit(creditAmount);

        // Full payments finish the customer here, which issueReceipt below requires.
        if (!middlePay) {
            finishCustomer(customer, payment);
        }

        // 会計
        issueReceipt(customer, request.getInt("staffId"), false);
        notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;
    }

    /**
     * テーブルグループセット
     * 選択した卓をマスタ卓として、渡された子卓の従属をつけてググルーピングする。
     * グルーピング解除する場合もこちらをたたく
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setGroupingTable(JSONObject request) throws JSONException
    {
        // マスタとなるテーブルを取得
        Table table = getTableById(request.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        // マスタに設定
        tableMasterSelected(table);
        // 子卓のグループクリア
        removeAllTableMembers(table);

        // Order matters: the master is set first so each member joins it, and old members are
        // cleared before the new ids are added; an id that is already in a group is toggled by
        // tableGroupMemberSelected.
        JSONArray memberTableIds = request.getJSONArray("memberTableIds");
        for (int i = 0; i < memberTableIds.length(); i++) {
            // 子卓をセット
            Table memberTable = getTableById(memberTableIds.getInt(i));
            tableGroupMemberSelected(memberTable);
        }

        notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;


    }

    /**
     * 卓メニューのアクション
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setTableDetailAction(JSONObject request) throws JSONException
    {
        // actionId 1 toggles group membership, 2 frees the table, 3 reserves it and 4 cancels it;
        // other values only notify the UI.
        Table table = getTableById(request.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }
        int actionId = request.getInt("actionId");
        if (actionId == 1) {
            tableGroupMemberSelected(table);
        }
        else if (actionId == 2) {
            tableFinish(table);
        }
        else if (actionId == 3) {
            tableReserve(table);
        }
        else if (actionId == 4) {
            cancelTable(table);
        }
        notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;
    }

    /**
     * 卓のアクション
     * request.get("actionId")
     * 1.卓番号変更
     * 2.合流
     * 3.組替
     * 4.取消
     * 5.会員解除
     * 6.会計
     * 7.状態変更
     * 8.マスタにする
     * 9.清掃完了
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setTablelistDetailAction(JSONObject request) throws JSONException
    {
        // Table-list actions by actionId as the switch handles them: 1 and 2 move to an empty
        // destination or combine into an occupied one, 3 moves or swaps, 4 cancels, 5 clears
        // membership, 6 frees the table, 7 reserves, finishes or makes master by current state, 8
        // toggles grouping and 9 ends cleaning. The table DAO cache is cleared at the end so later
        // reads come from the database.
        Table srcTable = getTableById(request.getInt("srcTableId"));
        if (srcTable == null) {
            throw new RuntimeException("table is not exist.");
        }
        Table destTable = null;
        if (!request.isNull("destTableId")) {
            destTable = getTableById(request.getInt("destTableId"));
            if (destTable == null) {
                throw new RuntimeException("table is not exist.");
            }
        }
        if (!request.isNull("staffId")) {
            request.getInt("staffId");
        }
        switch (request.getInt("actionId")) {
            case 1:
                // 合流
            case 2:
                if (destTable != null) {
                    if (destTable.isEmpty()) {
                        moveCustomer(srcTable, destTable, null, false);
                    } else {
                        combineTable(destTable, srcTable, null, false);
                    }
                }
                break;
            case 3:
                // 組替
                if (destTable != null) {
                    if (destTable.isEmpty()) {
                        moveCustomer(srcTable, destTable, null, false);
                    } else {
                        changeCustomer(srcTable, destTable, null, false);
                    }
                }
                break;
            case 4:
                // 取消
                cancelTable(srcTable);
                break;
            case 5:
                // 会員解除
                Customer customer = srcTable.getCustomer();
                customer.clearMembership();
                this.dbHelper.getCustomerDao().update(customer);
                notifyUiDataChanged();
                break;
            case 6:
                // 会計
                finishTable(srcTable);
                break;
            case 7:
                // 状態変更
                if (srcTable.getCurrentState() == 0) {  // 卓の状態 0:空き卓
                    tableReserve(srcTable);
                }
                else if (srcTable.getCurrentState() > 4 || srcTable.isMiddlePay()) {  // 卓の状態 5:終了
                    tableFinish(srcTable);
                }
                else {
                    tableMasterSelected(srcTable);
                }
                break;
            case 8:
                // マスタにする
                tableGroupMemberSelected(srcTable);
                break;
            case 9:
                // 清掃完了
                finishCleaning(srcTable);
                break;
        }
        this.dbHelper.getTableDao().clearObjectCache();
        this.notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;
    }

    /*
     * DBデータ同期送信
     */
    public JSONObject setDatabaseSync(JSONObject request) throws JSONException
    {
        // Answers a sub register's sync request: saves a sync backup and returns it base64
        // encoded, clears the sync error flag, and moves that register's last done history id to
        // the newest command, so replay starts after the snapshot. Any failure answers -1, and the
        // stream is closed in finally.
        FileInputStream backup = null;
        JSONObject response = new JSONObject();

        response.put("cmd_id", request.getInt("cmd_id"));

        try {
            PosBackup posBackup = new PosBackup();
            posBackup.saveForSync();

            File file = new File(context.getApplicationInfo().dataDir, "joinpos_database.backup");
            backup = new FileInputStream(file);
            byte[] fileByte = IOUtil.toByteArray(backup);

            response.put("file_name", "joinpos_database.backup");
            response.put("db_file", Base64.encodeToString(fileByte, Base64.DEFAULT));
            response.put("result", 0);

            //DB同期エラーをfalseにする
            this.settings.putBoolean("databaseSyncError", false);

            //最終処理IDからすべての処理を取得
            SubRegi subRegi = getSubRegi(request.getInt("regi_no"));
            List<CmdHistory> cmdHistorylist = getCmdHistory(subRegi.getLastDoneRID());
            if (!cmdHistorylist.isEmpty()) {
                //最後の処理IDを登録
                subRegi.setLastDoneRID(cmdHistorylist.get(cmdHistorylist.size() - 1).getId());
                updateSubRegiInfo(subRegi);
            }
        }
        catch (Exception e) {
            response.put("result", -1);
        }
        finally {
            try {
                if (backup != null) {
                    backup.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /*
     * DB同期
     */
    public void syncDatabase(final Context context)
    {
        // Sub register side of the sync: with a progress dialog open it asks the main register for
        // its database file, writes the bytes to the backup file, restores from it, clears the
        // sync error flag, empties the ORM object caches and reloads the table cache. Failures
        // show a dialog.
        final ProgressDialog mProgress = ProgressDialog.show(context, null, "作業中", true);

        try {
            JSONObject jsonToIpAddress = makeToIpAddress();
            if (jsonToIpAddress != null) {
                Log.d(TAG, "SEND_DATABASE_SYNC");
                jsonToIpAddress.put("cmd_id", RequestMessage.SEND_DATABASE_SYNC);
                GetDataClient.getSyncDB(jsonToIpAddress, new RioClient.Listener<SyncDBResponse>() {
                    @Override
                    public void onSucceeded(SyncDBResponse response) throws RioException {
                        try {
                            mProgress.dismiss();
                            File file = new File(context.getApplicationInfo().dataDir, "joinpos_database.backup");
                            FileOutputStream backup = new FileOutputStream(file);
                            backup.write(response.getData().getFileByte());
                            PosBackup posBackup = new PosBackup();
                            posBackup.restoreForSync();

                            // DB同期エラーを解除
                            OrderSystem.this.settings.putBoolean("databaseSyncError", false);
                            DialogHelper.showMsgDialog(context, R.string.sync_ok, R.string.msg_sync_ok, null);

                            //すべてのキャッシュをクリアする
                            OrderSystem.this.dbHelper.getTableDao().clearObjectCache();
                            OrderSystem.this.dbHelper.getCustomerDao().clearObjectCache();
                            OrderSystem.this.dbHelper.getOrderDao().clearObjectCache();
                            OrderSystem.this.dbHelper.getOrderItemDao().clearObjectCache();

                            // The object caches were cleared first so that the restored rows
                            // replace cached objects.
                            OrderSystem.this.currentTables = OrderSystem.this.dbHelper.getTableDao().queryForAll();
                            OrderSystem.this.notifyUiDataChanged();
                        }
                        catch (Exception e) {
                            mProgress.dismiss();
                            e.printStackTrace();

                            // DB同期不整合のお知らせ
                            syncErrorMessageDisplay(context);
                        }
                    }

                    @Override
                    public void onFailed(RioException e) {
                        mProgress.dismiss();

                        // DB同期不整合のお知らせ
                        DialogHelper.showMsgDialog(context, R.string.sync_fail, R.string.msg_sync_fail, null);
                    }
                });
            }
        }
        catch (JSONException e) {
            mProgress.dismiss();
            e.printStackTrace();
            // DB同期不整合のお知らせ
            syncErrorMessageDisplay(context);
        }
    }

    /**
     * DB同期エラー
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setSyncError(JSONObject request) throws JSONException
    {
        // The main register records that a sub register reported a sync error, and notifies the
        // UI.
        this.settings.putBoolean("databaseSyncError", true);
        notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;
    }

    /**
     * DB同期不整合のお知らせ
     * @param context
     */
    public void syncErrorMessageDisplay(final Context context)
    {
        // Sub and main registers show different message texts.
        if (!isMainRegi()) {
            DialogHelper.showMsgDialog(context, R.string.sync_fail, R.string.msg_sync_fail, null);
        }
        else {
            DialogHelper.showMsgDialog(context, R.string.sync_fail, R.string.msg_sync_fail_sub, null);
        }
    }

    /*
     * レジ種別の設定値で判定する
     * メインレジはtrue
     * サブレジはfalse
     */
    public boolean isMainRegi()
    {
        // regiType 3 is a sub register; every other value counts as main.
        return this.settings.getInt("regiType", 0) != 3;
    }

    /*
     * レジ種別の設定値で判定する
     * メインレジはfalse
     * サブレジはtrue
     */
    public boolean isSlaveRegi()
    {
        return this.settings.getInt("regiType", 0) == 3;
    }

    /*
     * DB同期エラー設定
     */
    public void dbSyncErrorSetting()
    {
        // Only a main register that talks to sub registers, for which makeToIpAddress is not null,
        // sets the sync error flag.
        if (isMainRegi()) {
            try {
                JSONObject jsonToIpAddress = makeToIpAddress();
                if (jsonToIpAddress != null) {
                    this.settings.putBoolean("databaseSyncError", true);
                }
            }
            catch (Exception e) {
                return;
            }
        }
    }

    /**
     * 卓グループ合流
     * 指定した卓にグループの子卓を合流する
     * @param request
     * @return
     * @throws JSONException
     */
    public JSONObject setCombineGroup(JSONObject request) throws JSONException
    {
        // Clears the ORM object caches so the combine works on fresh rows, then combines the group
        // into the table.
        Table table = getTableById(request.getInt("tableId"));
        if (table == null) {
            throw new RuntimeException("table is not exist.");
        }

        this.dbHelper.getTableDao().clearObjectCache();
        this.dbHelper.getCustomerDao().clearObjectCache();
        this.dbHelper.getOrderDao().clearObjectCache();
        this.dbHelper.getOrderItemDao().clearObjectCache();

        combineTableGroupMembers(table);
        notifyUiDataChanged();

        JSONObject response = new JSONObject();
        response.put("cmd_id", request.getInt("cmd_id"));
        response.put("result", 0);
        return response;
    }

    /**
     * オーダアイテムのキャッシュをクリアする
     */
    public void clearObjectCacheOrderItem()
    {
        this.dbHelper.getOrderItemDao().clearObjectCache();
    }

    /**
     * Rebuilds menuList from the full backup and removes menus of the other display type one at a
     * time, e.g. mode 1 on dispTypes [1, 2, 0, 2] leaves [1, 0].
     */
    public void changeMenu(int mode) {
        // the full menu list is kept once, so each switch starts from every menu again
        if (backupMenuList == null) {
            backupMenuList = clone(menuList);
        }
        menuList = clone(backupMenuList);
        while (!removeMenu(mode)) {
        }
    }

    public void clearObjectCache() {
        dbHelper.getTableDao().clearObjectCache();
        dbHelper.getCustomerDao().clearObjectCache();
        dbHelper.getOrderDao().clearObjectCache();
        dbHelper.getOrderItemDao().clearObjectCache();
        dbHelper.getStockDao().clearObjectCache();
    }

    /**
     * Re-prints tickets and hall slips of the whole order holding the item; marking it reprintable
     * switches the headers to the re-print label.
     */
    public void reprintOrder(OrderItem orderItem) {
        Order order = orderItem.getOrder();
        order.setReprintable(true);

        printManager.printOrderTickets(makeNewOrderTickets(order));

        printManager.printHallSlics(makeHallSlics(order), order.getCustomer().getTable().getGroupNo());
    }

    /**
     * Prints kitchen tickets for every order of the table's customer, without hall slips.
     */
    public void printOrderAfterPayment(Table t) {
        Customer c = t.getCustomer();
        Collection<Order> orders = c.getOrders();
        for(Order aorder : orders) {
            printManager.printOrderTickets(makeNewOrderTickets(aorder));
        }
    }

    public int getServiceRate() {
        return settings.getInt("serviceRate", 0);
    }

    /**
     * Asks the main register to create a blank customer; on failure the sync error flag is set.
     * Does nothing when there is no target.
     */
    public void sendDummyCustomer() {
        try {
            JSONObject jsonObj = makeToIpAddress();
            if (jsonObj == null) return;

            Log.d(TAG, "SEND_DUMMY_CUSTOMER");
            jsonObj.put("cmd_id", RequestMessage.SEND_DUMMY_CUSTOMER);
            SendDataClient.send(RequestMessage.SEND_DUMMY_CUSTOMER, jsonObj, new RioClient.Listener<EmptyResponse>() {
                @Override
                public void onSucceeded(EmptyResponse result) {
                    Log.i("SEND_DUMMY_CUSTOMER", "SEND_DUMMY_CUSTOMER Send OK...");
                }

                @Override
                public void onFailed(RioException e) {
                    Log.i("SEND_SYNC_ERROR", "SEND_SYNC_ERROR Send Fail...");
                    settings.putBoolean("databaseSyncError", true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a customer row without a table for the current service date.
     */
    public JSONObject setDummyCustomer(JSONObject arg) throws JSONException {
        Customer cus = new Customer(getServiceDate(), null, getServiceRate());
        dbHelper.getCustomerDao().create(cus);
        JSONObject resultObj = new JSONObject();
        resultObj.put("cmd_id", arg.getInt("cmd_id"));
        resultObj.put("result", 0);
        return resultObj;
    }

    public void checkSyncErrorForSlaveRegi() {
        // a slave register holding a sync error reports it to the main register (setSyncError there)
        if (!isSlaveRegi() || !settings.getBoolean("databaseSyncError")) return;
        try {
            JSONObject jsonObj = makeToIpAddress();
            Log.d(TAG, "SEND_SYNC_ERROR");
            jsonObj.put("cmd_id", RequestMessage.SEND_SYNC_ERROR);
            SendDataClient.send(RequestMessage.SEND_SYNC_ERROR, jsonObj, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPcTypeSap6000() {
        isPcTypeSap6000 = true;
    }

    public boolean isPcType() {
        return isPcTypeSap6000;
    }

    public void setRearDisable(boolean b) {
        isRearDisable = b;
    }

    public boolean isRearDisable() {
        return isRearDisable;
    }

    public boolean isPrintError() {
        return isPrintError;
    }

    /**
     * Cached total lookup: returns the cached total only when lastOrderTime equals the cached last
     * order time. Otherwise it stores the new time and returns 0, telling the caller to compute
     * the total and store it through setTotalSumMemory. A null lastOrderTime returns 0 and leaves
     * the cache alone.
     */
    public long getTotalSumMemory(int tableId, java.util.Date lastOrderTime) {
        Table setTab = currentTables.get(tableId - 1);
        long returnCount = 0;
        Date tabLastTime = setTab.getLastOrderTime();

        if (lastOrderTime == null) return returnCount;

        if (tabLastTime == null || tabLastTime.compareTo(lastOrderTime) != 0) {
            setTab.setLastOrderTime(lastOrderTime);
            currentTables.set(tableId - 1, setTab);
        } else {
            returnCount = setTab.getTotalSum();
        }

        return returnCount;
    }

    /**
     * Computes the customer's total with tax and stores it in the cache entry, so the table must
     * be occupied.
     */
    public long setTotalSumMemory(Table table) {
        long returnCount = table.getCustomer().getSubtotalSumIncludingTax(getShopTax());

        Table setTab = currentTables.get(table.getId() - 1);
        setTab.setTotalSum(returnCount);
        currentTables.set(table.getId() - 1, setTab);

        return returnCount;
    }

    /**
     * Updates the given object's cached total and last order time, or clears them for an empty
     * table, and puts it at index id - 1, e.g. table 7 at index 6. It neither reloads from the
     * database nor notifies the UI.
     */
    public Table setTableMemory(Table t) {
        if (t.isEmpty()) {
            t.clearTotalSumTime();
        } else {
            t.setTotalSum(t.getCustomer().getSubtotalSumIncludingTax(getShopTax()));
            t.setLastOrderTime(t.getCustomer().getLastOrderTime());
        }
        currentTables.set(t.getId() - 1, t);
        return t;
    }

    /**
     * Reloads the table by id before caching it, and notifies the UI.
     */
    public Table setTableMemory(int tableId) {
        Table t = getTableById(tableId);

        if (t.isEmpty()) {
            t.clearTotalSumTime();
        } else {
            t.setTotalSum(t.getCustomer().getSubtotalSumIncludingTax(getShopTax()));
            t.setLastOrderTime(t.getCustomer().getLastOrderTime());
        }
        currentTables.set(tableId - 1, t);

        notifyUiDataChanged();

        return t;
    }

    /**
     * Cached object for the table, or the table itself when the cache is not loaded or holds null
     * at that slot.
     */
    public Table getTableMemory(Table t) {
        if (currentTables == null) return t;

        Table returnTab = currentTables.get(t.getId() - 1);
        if(returnTab == null) {
            return t;
        }

        return returnTab;
    }

    /**
     * Falls back to the database when the cache is not loaded.
     */
    public Table getTableMemory(int tableId) {
        if (currentTables == null) return getTableById(tableId);

        return currentTables.get(tableId - 1);
    }

    public String getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(String s) {
        wifiInfo = s;
    }

    /**
     * Returns 1, 2, 3, 4, 5, 0 and repeats.
     */
    public int getCurrentLoopCount() {
        currentLoopCounter++;
        if (currentLoopCounter > 5) currentLoopCounter = 0;
        return currentLoopCounter;
    }

    /**
     * Printer by printer number: null when none, an exception on duplicates; products' printerId2
     * is converted to this string.
     */
    private Printer getPrinterBydCode(String printerCode) {
        List<Printer> list = dbHelper.getPrinterDao().queryForEq("printerNo", printerCode);

        if (list == null || list.isEmpty()) return null;

        if (list.size() > 1) {
            throw new RuntimeException("printer code duplicated.");
        }
        return list.get(0);
    }

    /**
     * Toggles birthday points: points already set are cleared, otherwise pointEarningBirth is
     * applied, 100 when unset.
     */
    public void setBirthdayPoint(Table targetTable) {
        Customer cus = targetTable.getCustomer();

        if(cus.getBirthdayPoint() > 0) {
            cus.setbirthdayPoint(0);
        } else {
            cus.setbirthdayPoint(settings.getInt("pointEarningBirth", 100));
        }

        targetTable.setCustomer(cus);
        updateCustomer(cus);
    }

    public void setprintHallMenu() {
        printHallMenu = settings.getInt("printHallMenu",0);
    }

    public void updateReceiptDao(Receipt receipt) {
        dbHelper.getReceiptDao().update(receipt);
    }

    public void deleteReceiptDetailDao(ReceiptDetail receiptDetail) {
        dbHelper.getReceiptDetailDao().delete(receiptDetail);
    }

    public void setReceiptDetailDao(ReceiptDetail receiptDetail) {
        dbHelper.getReceiptDetailDao().create(receiptDetail);
    }

    /**
     * Temporarily switches serviceDate so that the history lookup reads the given date's
     * adjustment, then restores it. The current totals are then written over that record by
     * reusing its id. The previous date is restored even if anything before it throws.
     */
    public Adjustment updateAdjustmentDao(String serviceTime) {
        String preServiceDate = serviceDate;
        serviceDate = serviceTime;
        Adjustment adjCurrent;
        try {
            // A record for that date must exist, since its id is copied onto the new totals.
            Adjustment adjustment = this.getAdjustmentHistory(serviceDate);
            adjCurrent = this.getAdjustmentData();
            adjCurrent.setId(adjustment.getId());
            dbHelper.getAdjustmentDao().update(adjCurrent);
        } finally {
            serviceDate = preServiceDate;
        }

        return adjCurrent;
    }

    /**
     * Splits an amount into counts for ten slots, largest unit first, then moves shortages down.
     * Slot 0 counts tens of thousands; slots 1/3, 4/5, 6/7 and 8/9 split the thousands, hundreds,
     * tens and ones digit into a count of five and the remainder; slot 2 is always 0. For 17,860
     * the slots read 1, 1, 0, 2, 1, 3, 1, 1, 0, 0. Slot 10 is 1 when the result fits the available
     * counts in arayBillCoin and -1 when not.
     */
    public Integer[] getArrayBillCoin(Integer[] arayBillCoin, int cashCountSum)
    {
        Integer[] returnBillCoin = new Integer[11];
        int intTemp = 0;

        returnBillCoin[0] = cashCountSum / 10000;
        returnBillCoin[2] = 0;
        intTemp = cashCountSum / 1000;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[1] = 0;
            returnBillCoin[3] = intTemp;
        }
        else
        {
            returnBillCoin[1] = 1;
            returnBillCoin[3] = intTemp - 5;
        }
        intTemp = cashCountSum / 100;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[4] = 0;
            returnBillCoin[5] = intTemp;
        }
        else
        {
            returnBillCoin[4] = 1;
            returnBillCoin[5] = intTemp - 5;
        }
        intTemp = cashCountSum / 10;
        intTemp = intTemp % 10;
        if(intTemp < 5)
        {
            returnBillCoin[6] = 0;
            returnBillCoin[7] = intTemp;
        }
        else
        {
            returnBillCoin[6] = 1;
            returnBillCoin[7] = intTemp - 5;
        }
        intTemp = cashCountSum % 10;
        if(intTemp < 5)
        {
            returnBillCoin[8] = 0;
            returnBillCoin[9] = intTemp;
        }
        else
        {
            returnBillCoin[8] = 1;
            returnBillCoin[9] = intTemp - 5;
        }

        // Excess at a slot moves to the next smaller one at the ratio between them: one missing in
        // slot 0 adds two to slot 1, one missing in slot 1 adds five to slot 3, and so on down to
        // slot 9; slot 2 is skipped.
        if(returnBillCoin[0] > arayBillCoin[0]) {
            returnBillCoin[1] += (returnBillCoin[0] - arayBillCoin[0]) * 2;
            returnBillCoin[0] = arayBillCoin[0];
        }
        if(returnBillCoin[1] > arayBillCoin[1]) {
            returnBillCoin[3] += (returnBillCoin[1] - arayBillCoin[1]) * 5;
            returnBillCoin[1] = arayBillCoin[1];
        }
        if(returnBillCoin[3] > arayBillCoin[3]) {
            returnBillCoin[4] += (returnBillCoin[3] - arayBillCoin[3]) * 2;
            returnBillCoin[3] = arayBillCoin[3];
        }
        if(returnBillCoin[4] > arayBillCoin[4]) {
            returnBillCoin[5] += (returnBillCoin[4] - arayBillCoin[4]) * 5;
            returnBillCoin[4] = arayBillCoin[4];
        }
        if(returnBillCoin[5] > arayBillCoin[5]) {
            returnBillCoin[6] += (returnBillCoin[5] - arayBillCoin[5]) * 2;
            returnBillCoin[5] = arayBillCoin[5];
        }
        if(returnBillCoin[6] > arayBillCoin[6]) {
            returnBillCoin[7] += (returnBillCoin[6] - arayBillCoin[6]) * 5;
            returnBillCoin[6] = arayBillCoin[6];
        }
        if(returnBillCoin[7] > arayBillCoin[7]) {
            returnBillCoin[8] += (returnBillCoin[7] - arayBillCoin[7]) * 2;
            returnBillCoin[7] = arayBillCoin[7];
        }
        if(returnBillCoin[8] > arayBillCoin[8]) {
            returnBillCoin[9] += (returnBillCoin[8] - arayBillCoin[8]) * 5;
            returnBillCoin[8] = arayBillCoin[8];
        }

        if(returnBillCoin[0] > arayBillCoin[0]
                || returnBillCoin[1] > arayBillCoin[1]
                || returnBillCoin[2] > arayBillCoin[2]
                || returnBillCoin[3] > arayBillCoin[3]
                || returnBillCoin[4] > arayBillCoin[4]
                || returnBillCoin[5] > arayBillCoin[5]
                || returnBillCoin[6] > arayBillCoin[6]
                || returnBillCoin[7] > arayBillCoin[7]
                || returnBillCoin[8] > arayBillCoin[8]
                || returnBillCoin[9] > arayBillCoin[9])
        {
            returnBillCoin[10] = -1;
        }
        else
        {
            returnBillCoin[10] = 1;
        }
        return returnBillCoin;
    }

    public boolean isAvailableAutoDrawer() {
        return true;
    }

    /**
     * True only on a main register with clientServer on.
     */
    public boolean isClientSeverMainRegi() {
        Boolean bl = settings.getBoolean("clientServer");
        if (!bl) return false;

        if (this.isMainRegi() == true) {
            return true;
        }
        return false;
    }

    /**
     * Records a command in the history, with its register number and table id when present.
     */
    public void insertCmdHistory(JSONObject arg) throws JSONException {
        int regiNo = 0;
        int tableId = 0;
        if (arg.has("regi_no")) {
            regiNo = arg.getInt("regi_no");
        }

        if (arg.has("tableId")) {
            tableId = arg.getInt("tableId");
        }

        // The whole request is stored as text so getMainRegiHistory can replay it later.
        CmdHistory cmdHistory = new CmdHistory(regiNo, tableId, arg.toString());
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    /**
     * History entry without register number or table id.
     */
    public void insertCmdHistory(String strHistory) {
        CmdHistory cmdHistory = new CmdHistory(0, 0, strHistory);
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    public void insertCmdHistory(int tableId, String strHistory) {
        CmdHistory cmdHistory = new CmdHistory(0, tableId, strHistory);
        dbHelper.getCmdHistoryDao().create(cmdHistory);
    }

    public List<SubRegi> getSubRegiList() {
        return dbHelper.getSubRegiDao().queryForAll();
    }

    public void updateSubRegiInfo(SubRegi subRegi) {
        dbHelper.getSubRegiDao().update(subRegi);
    }

    /**
     * History entries with an id above the given one, i.e. the commands after the last one a sub
     * register applied; null on a query error.
     */
    public List<CmdHistory> getCmdHistory(int cmdHistoryId) {

        QueryBuilder<CmdHistory, Integer> histQb = dbHelper.getCmdHistoryDao().queryBuilder();

        try {
            Where<CmdHistory, Integer> where = histQb.where();
            where.gt("id", cmdHistoryId);

            PreparedQuery<CmdHistory> preparedQuery = histQb.prepare();

            return dbHelper.getCmdHistoryDao().query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replays a list of commands, given as a JSON array string under items, through
     * processCmdOrderSystem in order. A command that fails or is unknown yields null, so reading
     * its result throws and the reply is -1; the commands before it stay applied.
     */
    public JSONObject getMainRegiHistory(JSONObject arg) throws JSONException {
        JSONObject resultObj = new JSONObject();
        JSONArray jsonArray = null;

        resultObj.put("cmd_id" , arg.getInt("cmd_id"));

        String strItem = arg.getString("items");

        jsonArray = new JSONArray(strItem);

        try{
            for (int loop=0;loop<jsonArray.length();loop++) {
                processCmdOrderSystem(jsonArray.getJSONObject(loop)).getInt("result");
            }

            resultObj.put("result", 0);
        } catch(Exception e) {
            e.printStackTrace();

            resultObj.put("result",-1);
        }
        return resultObj;
    }

    public JSONObject checkHealth(JSONObject arg) throws JSONException {
        JSONObject resultObj = new JSONObject();
        resultObj.put("cmd_id", arg.getInt("cmd_id"));
        resultObj.put("result", 0);
        return resultObj;
    }

    /**
     * Dispatches a command by cmd_id; register and handheld variants of the same action share a
     * handler. Exceptions are printed and give null, as do unknown ids.
     */
    private JSONObject processCmdOrderSystem(JSONObject arg) {
        JSONObject resultJson = null;
        try {
            switch (arg.getInt("cmd_id")) {
                case RequestMessage.SEND_ORDER:
                    resultJson = registerOrderJson(arg);
                    break;
                case RequestMessage.SEND_ORDER_FROM_REGI:
                    resultJson = registerOrderJson(arg);
                    break;
                case RequestMessage.SEND_MINUS_ORDER:
                    resultJson = updateOrderJson(arg);
                    break;
                case RequestMessage.SEND_MINUS_ORDER_FROM_REGI:
                    resultJson = updateOrderJsonFromRegi(arg);
                    break;
                case RequestMessage.SEND_TAX_CHANGE_FROM_REGI:
                    resultJson = updateOrderTaxChangeJson(arg);
                    break;
                case RequestMessage.SEND_MINUS_ORDER_MULTI:
                    resultJson = updateOrderMultiJson(arg);
                    break;
                case RequestMessage.SEND_SET_MOVE_TABLE:
                    resultJson = moveCustomerJson(arg);
                    break;
                case RequestMessage.SEND_SET_MOVE_TABLE_FROM_REGI:
                    resultJson = moveCustomerJson(arg);
                    break;
                case RequestMessage.SEND_SET_CHANGE_TABLE:
                    resultJson = changeCustomerJson(arg);
                    break;
                case RequestMessage.SEND_SET_DRINK_FREE:
                    resultJson = setFreeMenuAppliedJson(arg);
                    break;
                case RequestMessage.SEND_SET_LAST_ORDER:
                    resultJson = setLastOrderFinishedJson(arg);
                    break;
                case RequestMessage.SEND_CANCEL_TABLE:
                    resultJson = setCancelTableJson(arg);
                    break;
                case RequestMessage.SEND_SET_SELF_MODE:
                    resultJson = setSelfModeAppliedJson(arg);
                    break;
                case RequestMessage.SEND_SET_COUPON:
                    resultJson = setCouponJson(arg);
                    break;
                case RequestMessage.SEND_SET_DEPOSIT:
                    resultJson = setDepositJson(arg);
                    break;
                case RequestMessage.SEND_CUSTOMER_ATTR:
                    resultJson = setCustomerInfo(arg);
                    break;
                case RequestMessage.SEND_CUSTOMER_ATTR_FROM_REGI:
                    resultJson = setCustomerInfo(arg);
                    break;
                case RequestMessage.SEND_CUSTOM_MESSAGE:
                    resultJson = sendCustomMessage(arg);
                    break;
                case RequestMessage.SEND_MEMBERSHIP_FROM_REGI:
                    resultJson = setMembershipData(arg);
                    break;
                case RequestMessage.SEND_PAYMENT_COMPLETE_FROM_REGI:
                    resultJson = setPaymentComplete(arg);
                    break;
                case RequestMessage.SEND_GROUPING_FROM_REGI:
                    resultJson = setGroupingTable(arg);
                    break;
                case RequestMessage.SEND_TABLE_DETAIL_FROM_REGI:
                    resultJson = setTableDetailAction(arg);
                    break;
                case RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI:
                    resultJson = setTablelistDetailAction(arg);
                    break;
                case RequestMessage.SEND_DUMMY_CUSTOMER:
                    resultJson = setDummyCustomer(arg);
                    break;
                case RequestMessage.SEND_SET_COMBINE_GROUP:
                    resultJson = setCombineGroup(arg);
                    break;
                case RequestMessage.SEND_HEALTH_CHECK:
                    resultJson = checkHealth(arg);
                    break;
                default:
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return resultJson;
    }

    /**
     * Read from settings on first use and kept afterwards; an empty setting is read again on the
     * next call.
     */
    public String getA920IpAddress() {
        if(A920IpAddress.isEmpty()) {
            A920IpAddress = settings.getString("cardTermIp", "");
        }

        return A920IpAddress;
    }

    public int getA920ConnectSeqNo() {
        CardConnectSeqNo += 1;

        return CardConnectSeqNo;
    }

    public boolean isA920Connected() {
        return  isA920Connected;
    }

    public void setA920Connect(boolean connectStatus) {
        isA920Connected = connectStatus;
    }

}
