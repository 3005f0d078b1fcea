/*
 * Opens and versions the point-of-sale SQLite database through ORMLite. A fresh install gets every
 * entity table plus twelve default printer rows. An older install is brought up to version 40 by a
 * chain of cumulative ALTER TABLE and CREATE TABLE steps. Android's open-helper machinery chooses
 * onCreate or onUpgrade when the database is first opened, based on the version stored in the
 * file. Both the migration code and callers of the public getters reach tables through lazily
 * built RuntimeExceptionDao getters. Each getter stores its DAO in a field of this helper for
 * reuse and fixes whether that DAO keeps an ORMLite object cache.
 */
package com.belsara.joinpos.pos.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.CmdHistory;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Course;
import com.belsara.joinpos.pos.beans.CourseProduct;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.MultiLang;
import com.belsara.joinpos.pos.beans.Option;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.OrderItemOptionItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.ProductOption;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.Section;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.print2.PrinterType;

import java.sql.SQLException;

/**
 * Holds one DAO per entity type for as long as this helper instance lives. The fields are per
 * instance, so two helper instances each build their own DAOs.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Log tag taken from the class name, so renaming the class changes the tag seen in logcat.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * File name in the app's database directory. Changing it makes Android open a new, empty file
     * and run onCreate there, leaving existing data in the old file.
     */
    private static final String DATABASE_NAME = "legopos.db";
    /**
     * Schema version written into the file. On open, a stored value below this makes Android call
     * onUpgrade with the stored value as oldVersion. Raising it needs a matching "oldVersion < N"
     * block in onUpgrade, and the new columns must also exist in the bean classes, because
     * onCreate builds tables from those classes and never runs the ALTER steps.
     */
    private static final int DATABASE_VERSION = 40;

    /**
     * Every DAO field starts null and is filled by its getter on first call. Read DAOs through the
     * getters, because a field read before its getter has run is still null.
     */
    private RuntimeExceptionDao<Printer, Integer> printerDao;
    private RuntimeExceptionDao<Section, Integer> sectionDao;
    private RuntimeExceptionDao<Table, Integer> tableDao;
    private RuntimeExceptionDao<Customer, Integer> customerDao;
    private RuntimeExceptionDao<Menu, Integer> menuDao;
    private RuntimeExceptionDao<MenuItem, Integer> menuItemDao;
    private RuntimeExceptionDao<KeyValue, Integer> keyValueDao;
    private RuntimeExceptionDao<Course, Integer> courseDao;
    private RuntimeExceptionDao<CourseProduct, Integer> courseProductDao;
    private RuntimeExceptionDao<Product, Integer> productDao;
    private RuntimeExceptionDao<ProductOption, Integer> productOptionDao;
    private RuntimeExceptionDao<Option, Integer> optionDao;
    private RuntimeExceptionDao<OptionItem, Integer> optionItemDao;
    private RuntimeExceptionDao<Order, Integer> orderDao;
    private RuntimeExceptionDao<OrderItem, Integer> orderItemDao;
    private RuntimeExceptionDao<OrderItemOptionItem, Integer> orderItemOptionItemDao;
    private RuntimeExceptionDao<Adjustment, Integer> adjustmentDao;
    private RuntimeExceptionDao<Receipt, Integer> receiptDao;
    private RuntimeExceptionDao<ReceiptDetail, Integer> receiptDetailDao;
    private RuntimeExceptionDao<CashInventory, Integer> cashInventoryDao;
    private RuntimeExceptionDao<Payment, Integer> paymentDao;
    private RuntimeExceptionDao<Staff, Integer> staffDao;
    private RuntimeExceptionDao<FormalReceipt, Integer> formalReceiptDao;
    private RuntimeExceptionDao<Coupon, Integer> couponDao;
    private RuntimeExceptionDao<Stock, Integer> stockDao;
    private RuntimeExceptionDao<Tax, Integer> taxDao;
    private RuntimeExceptionDao<Auditing, Integer> auditingDao;
    private RuntimeExceptionDao<MultiLang, Integer> multiLangDao;
    private RuntimeExceptionDao<CmdHistory, Integer> cmdHistoryDao;
    private RuntimeExceptionDao<SubRegi, Integer> subRegiDao;
    private RuntimeExceptionDao<ExtraCharge, Integer> extraChargeDao;
    /**
     * Equals the id string given to the eleventh printer in createDefaultPrinters, whose device
     * name is TEMP. Changing either value alone breaks that match.
     */
    public static final String TSURISENKI_ID = "11";

    /**
     * Passes a null cursor factory, so the default SQLite cursors are used. Constructing the
     * helper does not open the file; onCreate or onUpgrade runs later, when a database connection
     * is first requested.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "DatabaseHelper()");
    }

    /**
     * Runs only when the file has no schema yet, and in that case onUpgrade does not run. Builds
     * all 31 tables from their bean annotations, so a fresh install already has every column that
     * onUpgrade adds step by step. Default printers are inserted only after all tables exist,
     * because they need the printers table.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.d(TAG, "onCreate()");
        // A failed CREATE stops the sequence at that table and is rethrown unchecked, which also
        // skips createDefaultPrinters. Android runs onCreate inside a transaction and records the
        // version only on success. The tables made so far are therefore rolled back, and the next
        // open tries onCreate again.
        try {
            TableUtils.createTable(connectionSource, Adjustment.class);
            TableUtils.createTable(connectionSource, CashInventory.class);
            TableUtils.createTable(connectionSource, Coupon.class);
            TableUtils.createTable(connectionSource, ExtraCharge.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, FormalReceipt.class);
            TableUtils.createTable(connectionSource, KeyValue.class);
            TableUtils.createTable(connectionSource, Menu.class);
            TableUtils.createTable(connectionSource, MenuItem.class);
            TableUtils.createTable(connectionSource, Option.class);
            TableUtils.createTable(connectionSource, OptionItem.class);
            TableUtils.createTable(connectionSource, Order.class);
            TableUtils.createTable(connectionSource, OrderItem.class);
            TableUtils.createTable(connectionSource, OrderItemOptionItem.class);
            TableUtils.createTable(connectionSource, Payment.class);
            TableUtils.createTable(connectionSource, Printer.class);
            TableUtils.createTable(connectionSource, Course.class);
            TableUtils.createTable(connectionSource, CourseProduct.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, ProductOption.class);
            TableUtils.createTable(connectionSource, Receipt.class);
            TableUtils.createTable(connectionSource, ReceiptDetail.class);
            TableUtils.createTable(connectionSource, Section.class);
            TableUtils.createTable(connectionSource, Staff.class);
            TableUtils.createTable(connectionSource, Stock.class);
            TableUtils.createTable(connectionSource, Table.class);
            TableUtils.createTable(connectionSource, Tax.class);
            TableUtils.createTable(connectionSource, Auditing.class);
            TableUtils.createTable(connectionSource, MultiLang.class);
            TableUtils.createTable(connectionSource, CmdHistory.class);
            TableUtils.createTable(connectionSource, SubRegi.class);
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Uses the printer DAO, which is built on first use here. Nothing catches a failed insert,
        // so it aborts creation the same way a failed CREATE does.
        createDefaultPrinters();
    }

    /**
     * The blocks are not exclusive. Each compares oldVersion with its own threshold, so every
     * block above the stored version runs, in ascending order. For example, a file at version 36
     * runs the blocks for 37, 38, 39 and 40. It adds menu_items.dispFlag, tables.floor,
     * menus.freeHide and the two new tables, then the printer and product columns. Android wraps
     * this method in a transaction, so an exception rolls back every block and leaves the stored
     * version unchanged for the next attempt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade()");

        // ALTER TABLE here gives no DEFAULT, so rows already in the table hold NULL in the new
        // column until they are written again.
        if (oldVersion < 2) {
            // The getter already stores the DAO in customerDao; assigning its result keeps the
            // same reference. executeRaw runs the SQL text as given, outside ORMLite's field
            // mapping. It reports a SQL error as an unchecked exception, which ends the whole
            // upgrade.
            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN exceptTabIds STRING;");
        }

        if (oldVersion < 3) {
            stockDao = getStockDao();
            stockDao.executeRaw("ALTER TABLE `stocks` ADD COLUMN dailyStock INT;");
        }

        // One block may alter several tables. Its statements run in order, and all of them commit
        // or roll back together with the rest of the upgrade.
        if (oldVersion < 4) {
            printerDao = getPrinterDao();
            printerDao.executeRaw("ALTER TABLE `printers` ADD COLUMN ticketAllPrint BOOLEAN;");
            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN serviceRate INT;");
        }

        // Version 5 changes three tables at once: products, order_items and receipt_details.
        if (oldVersion < 5) {
            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN tabId INT;");

            orderItemDao = getOrderItemDao();
            orderItemDao.executeRaw("ALTER TABLE `order_items` ADD COLUMN subOrderProductIds STRING;");

            receiptDetailDao = getReceiptDetailDao();
            receiptDetailDao.executeRaw("ALTER TABLE `receipt_details` ADD COLUMN isSubOrder BOOLEAN;");
        }

        if (oldVersion < 6) {
            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN limitTimeInterval INT;");
        }

        if (oldVersion < 7) {
            receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN deletedName STRING;");
        }

        if (oldVersion < 8) {
            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN kitchenName STRING;");
        }

        // Two columns on orders need two statements, because SQLite's ADD COLUMN takes exactly one
        // column per statement.
        if (oldVersion < 9) {
            orderDao = getOrderDao();
            orderDao.executeRaw("ALTER TABLE `orders` ADD COLUMN printError BOOLEAN;");
            orderDao.executeRaw("ALTER TABLE `orders` ADD COLUMN hallPrintError BOOLEAN;");
        }

        // No block tests for 10. A file at version 9 and a file at version 10 both start from this
        // block and take the same path from here on.
        if (oldVersion < 11) {
            printerDao = getPrinterDao();
            printerDao.executeRaw("ALTER TABLE `printers` ADD COLUMN ticketFoodAllPrint BOOLEAN;");
        }

        // The widest step. Receipts and payments get the same four giftcard and urikake columns,
        // and adjustments gets four count/sum pairs, temp1 through temp4. These raw column names
        // must match what the bean classes map, since onCreate builds the same tables from those
        // classes.
        if (oldVersion < 12) {
            receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN giftcardType INT;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN giftcardTypeName STRING;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN urikakeType INT;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN urikakeTypeName STRING;");

            paymentDao = getPaymentDao();
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN giftcardType INT;");
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN giftcardTypeName STRING;");
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN urikakeType INT;");
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN urikakeTypeName STRING;");

            adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp1Count INT;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp1Sum LONG;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp2Count INT;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp2Sum LONG;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp3Count INT;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp3Sum LONG;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp4Count INT;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN temp4Sum LONG;");
        }

        // Four LONG columns on receipts, added in one version so they appear together.
        if (oldVersion < 13) {
            receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN kgInnerTax LONG;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN kgOuterTax LONG;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN kgTotal LONG;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN kgDiscountSum LONG;");
        }

        if (oldVersion < 14) {
            orderItemDao = getOrderItemDao();
            orderItemDao.executeRaw("ALTER TABLE `order_items` ADD COLUMN taxid INT;");
        }

        if (oldVersion < 15) {
            adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN giftChangeSum LONG;");
        }

        // Two tables change in version 16: tables gets cleanupTime, and customers gets four
        // deposit and type columns.
        if (oldVersion < 16) {
            tableDao = getTableDao();
            tableDao.executeRaw("ALTER TABLE `tables` ADD COLUMN cleanupTime DATE;");

            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN urikakeDeposit LONG;");
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN giftCardDeposit LONG;");
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN urikakeType INT;");
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN giftcardType INT;");
        }

        if (oldVersion < 17) {
            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN emoneyDeposit LONG;");
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN emoneyType INT;");
        }

        if (oldVersion < 18) {
            adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN kgTaxCount INT;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN kgTaxSum LONG;");
        }

        // Payments and receipts receive the same three credit-card columns, keeping the two tables
        // aligned.
        if (oldVersion < 19) {
            paymentDao = getPaymentDao();
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN creditCardPaymentAgentId STRING;");
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN creditCardPaymentTransactionId STRING;");
            paymentDao.executeRaw("ALTER TABLE `payments` ADD COLUMN creditCardPaymentTransactionIdShort STRING;");

            receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN creditCardPaymentAgentId STRING;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN creditCardPaymentTransactionId STRING;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN creditCardPaymentTransactionIdShort STRING;");
        }

        // Adds a whole table rather than a column. Unlike the ALTER steps, a failure here does not
        // end the upgrade: the exception is printed and the following blocks run.
        if (oldVersion < 20) {
            try {
				TableUtils.createTable(connectionSource, ExtraCharge.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }

        if (oldVersion < 21) {
			receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN serviceChargeName STRING;");
        }

        // The products column is added in the same block as the two tables columns, so all three
        // land together or none survives a rolled-back upgrade.
        if (oldVersion < 22) {
            tableDao = getTableDao();
            tableDao.executeRaw("ALTER TABLE `tables` ADD COLUMN QRcode STRING;");
            tableDao.executeRaw("ALTER TABLE `tables` ADD COLUMN isSendQRcode BOOLEAN;");

            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN menuItemId INT;");
        }

        if (oldVersion < 23) {
            adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN kgSalesSum LONG;");
        }

        if (oldVersion < 24) {
            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN printerId2 INT;");
        }

        // The table name here is auditing. Raw names must match the table names the beans declare,
        // and this SQL does no check of its own.
        if (oldVersion < 25) {
            auditingDao = getAuditingDao();
            auditingDao.executeRaw("ALTER TABLE `auditing` ADD COLUMN errMsg STRING;");
        }

        // Four STRING columns on adjustments, one per payment kind, named creditCardArray,
        // emoneyArray, giftCardArray and urikakeArray.
        if (oldVersion < 26) {
			adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN creditCardArray STRING;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN emoneyArray STRING;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN giftCardArray STRING;");
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN urikakeArray STRING;");
        }

        if (oldVersion < 27) {
            customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN birthdayPoint INT;");
        }

        if (oldVersion < 28) {
            orderItemDao = getOrderItemDao();
            orderItemDao.executeRaw("ALTER TABLE `order_items` ADD COLUMN discountKbn INT;");

            receiptDetailDao = getReceiptDetailDao();
            receiptDetailDao.executeRaw("ALTER TABLE `receipt_details` ADD COLUMN discountKbn INT;");
            receiptDetailDao.executeRaw("ALTER TABLE `receipt_details` ADD COLUMN unitPriceOriginal LONG;");
        }

        if (oldVersion < 29) {
            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN deductionFlag BOOLEAN;");

            receiptDao = getReceiptDao();
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN deductionSum LONG;");
            receiptDao.executeRaw("ALTER TABLE `receipts` ADD COLUMN earningEtcPoint INT;");
        }

        if (oldVersion < 30) {
			customerDao = getCustomerDao();
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN pointDeposit LONG;");
            customerDao.executeRaw("ALTER TABLE `customers` ADD COLUMN extInfo STRING;");
        }

        if (oldVersion < 31) {
            couponDao = getCouponDao();
            couponDao.executeRaw("ALTER TABLE `coupons` ADD COLUMN tempAmount LONG;");
            couponDao.executeRaw("ALTER TABLE `coupons` ADD COLUMN tempName STRING;");
        }

        // Two columns on stocks in one version, each in its own statement.
        if (oldVersion < 32) {
            stockDao = getStockDao();
            stockDao.executeRaw("ALTER TABLE `stocks` ADD COLUMN plucode STRING;");
            stockDao.executeRaw("ALTER TABLE `stocks` ADD COLUMN menuItemIds STRING;");
        }

        if (oldVersion < 33) {
            tableDao = getTableDao();
            tableDao.executeRaw("ALTER TABLE `tables` ADD COLUMN tableUsage INT;");
        }

        // The column is named StartTime. SQLite compares column names without regard to case, so a
        // mapping to starttime still finds it.
        if (oldVersion < 34) {
			adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN StartTime STRING;");
        }

        if (oldVersion < 35) {
            menuDao = getMenuDao();
            menuDao.executeRaw("ALTER TABLE `menus` ADD COLUMN dispType INT;");
        }

        // The same returnCashSum column goes onto two tables in one version.
        if (oldVersion < 36) {
            cashInventoryDao = getCashInventoryDao();
            cashInventoryDao.executeRaw("ALTER TABLE `cash_inventory` ADD COLUMN returnCashSum LONG;");

            adjustmentDao = getAdjustmentDao();
            adjustmentDao.executeRaw("ALTER TABLE `adjustments` ADD COLUMN returnCashSum LONG;");
        }

        if (oldVersion < 37) {
            menuItemDao = getMenuItemDao();
            menuItemDao.executeRaw("ALTER TABLE `menu_items` ADD COLUMN dispFlag INT;");
        }

        if (oldVersion < 38) {
            tableDao = getTableDao();
            tableDao.executeRaw("ALTER TABLE `tables` ADD COLUMN floor INT;");
        }

        if (oldVersion < 39) {
            menuDao = getMenuDao();
            menuDao.executeRaw("ALTER TABLE `menus` ADD COLUMN freeHide BOOLEAN;");

            // These two tables are also created in onCreate, so only installs older than version 39
            // reach this. A creation failure is only printed, and the upgrade carries on.
            try {
                TableUtils.createTable(connectionSource, CmdHistory.class);
                TableUtils.createTable(connectionSource, SubRegi.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
			// Building these DAOs here only fills their fields; later getter calls return the same
			// instances.
			cmdHistoryDao = getCmdHistoryDao();
            subRegiDao = getSubRegiDao();
        }

        // The newest block, matching DATABASE_VERSION 40. A version 41 step would follow it with
        // the test oldVersion < 41.
        if (oldVersion < 40) {
            printerDao = getPrinterDao();
            printerDao.executeRaw("ALTER TABLE `printers` ADD COLUMN detourIpAddress STRING;");
            printerDao.executeRaw("ALTER TABLE `printers` ADD COLUMN deviceName STRING;");
            printerDao.executeRaw("ALTER TABLE `printers` ADD COLUMN usage STRING;");

            productDao = getProductDao();
            productDao.executeRaw("ALTER TABLE `products` ADD COLUMN printerIds STRING;");
        }
    }

    /**
     * The pattern every getter below follows. On first call it asks the helper for a DAO for the
     * class, sets its object cache, and keeps it in the field; later calls return that stored DAO.
     * With the cache off, each query builds new objects, so two reads of the same id give separate
     * instances.
     */
    public RuntimeExceptionDao<Adjustment, Integer> getAdjustmentDao() {
        if (adjustmentDao == null) {
            adjustmentDao = getRuntimeExceptionDao(Adjustment.class);
            adjustmentDao.setObjectCache(false);
        }
        return  adjustmentDao;
    }

    /**
     * Cache off, like adjustments, so cash inventory reads always map fresh objects from the
     * stored rows.
     */
    public RuntimeExceptionDao<CashInventory, Integer> getCashInventoryDao() {
        if (cashInventoryDao == null) {
            cashInventoryDao = getRuntimeExceptionDao(CashInventory.class);
            cashInventoryDao.setObjectCache(false);
        }
        return  cashInventoryDao;
    }

    /**
     * Object cache on. ORMLite keeps loaded objects by id and hands back the same instance on a
     * later read while it is still held. A change made to a returned coupon is therefore visible
     * to other readers of this DAO before it is saved.
     */
    public RuntimeExceptionDao<Coupon, Integer> getCouponDao() {
        if (couponDao == null) {
            couponDao = getRuntimeExceptionDao(Coupon.class);
            couponDao.setObjectCache(true);
        }
        return  couponDao;
    }

    /**
     * Cache on. The table behind it comes from onCreate, or from the version 20 block on upgraded
     * files.
     */
    public RuntimeExceptionDao<ExtraCharge, Integer> getExtraChargeDao() {
        if (extraChargeDao == null) {
            extraChargeDao = getRuntimeExceptionDao(ExtraCharge.class);
            extraChargeDao.setObjectCache(true);
        }
        return  extraChargeDao;
    }

    /**
     * Cache off. onUpgrade calls this getter for most of the customers column additions.
     */
    public RuntimeExceptionDao<Customer, Integer> getCustomerDao() {
        if (customerDao == null) {
            customerDao = getRuntimeExceptionDao(Customer.class);
            customerDao.setObjectCache(false);
        }
        return customerDao;
    }

    /**
     * Cache on, so repeated reads of the same formal receipt id can return one shared instance.
     */
    public RuntimeExceptionDao<FormalReceipt, Integer> getFormalReceiptDao() {
        if (formalReceiptDao == null) {
            formalReceiptDao = getRuntimeExceptionDao(FormalReceipt.class);
            formalReceiptDao.setObjectCache(true);
        }
        return formalReceiptDao;
    }

    /**
     * Cache on. Statements run through executeRaw or updateRaw go around the cache, so cached
     * key-value objects can differ from the rows after such a statement.
     */
    public RuntimeExceptionDao<KeyValue, Integer> getKeyValueDao() {
        if (keyValueDao == null) {
            keyValueDao = getRuntimeExceptionDao(KeyValue.class);
            keyValueDao.setObjectCache(true);
        }
        return keyValueDao;
    }

    /**
     * Cache on, as for menu items, options and products. A menu object changed in memory is shared
     * with other readers until it is reloaded.
     */
    public RuntimeExceptionDao<Menu, Integer> getMenuDao() {
        if (menuDao == null) {
            menuDao = getRuntimeExceptionDao(Menu.class);
            menuDao.setObjectCache(true);
        }
        return menuDao;
    }

    /**
     * Cache on. The version 37 upgrade reaches the menu_items table through this DAO.
     */
    public RuntimeExceptionDao<MenuItem, Integer> getMenuItemDao() {
        if (menuItemDao == null) {
            menuItemDao = getRuntimeExceptionDao(MenuItem.class);
            menuItemDao.setObjectCache(true);
        }
        return menuItemDao;
    }

    /**
     * Cache on, matching the option item DAO below.
     */
    public RuntimeExceptionDao<Option, Integer> getOptionDao() {
        if (optionDao == null) {
            optionDao = getRuntimeExceptionDao(Option.class);
            optionDao.setObjectCache(true);
        }
        return optionDao;
    }

    /**
     * Cache on, so option items read by id are shared instances.
     */
    public RuntimeExceptionDao<OptionItem, Integer> getOptionItemDao() {
        if (optionItemDao == null) {
            optionItemDao = getRuntimeExceptionDao(OptionItem.class);
            optionItemDao.setObjectCache(true);
        }
        return optionItemDao;
    }

    /**
     * Cache off. Order rows are read as fresh objects each time, so callers must save changes
     * before other readers see them.
     */
    public RuntimeExceptionDao<Order, Integer> getOrderDao() {
        if (orderDao == null) {
            orderDao = getRuntimeExceptionDao(Order.class);
            orderDao.setObjectCache(false);
        }
        return orderDao;
    }

    /**
     * Cache off, like orders, so each order item read reflects the stored row at that moment.
     */
    public RuntimeExceptionDao<OrderItem, Integer> getOrderItemDao() {
        if (orderItemDao == null) {
            orderItemDao = getRuntimeExceptionDao(OrderItem.class);
            orderItemDao.setObjectCache(false);
        }
        return orderItemDao;
    }

    /**
     * Cache off, in line with the order and order item DAOs.
     */
    public RuntimeExceptionDao<OrderItemOptionItem, Integer> getOrderItemOptionItemDao() {
        if (orderItemOptionItemDao == null) {
            orderItemOptionItemDao = getRuntimeExceptionDao(OrderItemOptionItem.class);
            orderItemOptionItemDao.setObjectCache(false);
        }
        return orderItemOptionItemDao;
    }

    /**
     * Cache off. onUpgrade uses it for the payments columns added at versions 12 and 19.
     */
    public RuntimeExceptionDao<Payment, Integer> getPaymentDao() {
        if (paymentDao == null) {
            paymentDao = getRuntimeExceptionDao(Payment.class);
            paymentDao.setObjectCache(false);
        }
        return paymentDao;
    }

    /**
     * createDefaultPrinters calls this once per default printer; from the second call on it
     * returns the stored DAO. Cache off, so printer rows are mapped fresh on each read.
     */
    public RuntimeExceptionDao<Printer, Integer> getPrinterDao() {
        if (printerDao == null) {
            printerDao = getRuntimeExceptionDao(Printer.class);
            printerDao.setObjectCache(false);
        }
        return printerDao;
    }

    /**
     * Cache on. Several upgrade blocks also use it for the products columns.
     */
    public RuntimeExceptionDao<Product, Integer> getProductDao() {
        if (productDao == null) {
            productDao = getRuntimeExceptionDao(Product.class);
            productDao.setObjectCache(true);
        }
        return productDao;
    }
    /**
     * Cache on, like the product DAO it is paired with.
     */
    public RuntimeExceptionDao<ProductOption, Integer> getProductOptionDao() {
        if (productOptionDao == null) {
            productOptionDao = getRuntimeExceptionDao(ProductOption.class);
            productOptionDao.setObjectCache(true);
        }
        return productOptionDao;
    }

    /**
     * Cache off. onUpgrade uses it for the receipts columns added across many versions.
     */
    public RuntimeExceptionDao<Receipt, Integer> getReceiptDao() {
        if (receiptDao == null) {
            receiptDao = getRuntimeExceptionDao(Receipt.class);
            receiptDao.setObjectCache(false);
        }
        return receiptDao;
    }

    /**
     * Cache off, matching receipts.
     */
    public RuntimeExceptionDao<ReceiptDetail, Integer> getReceiptDetailDao() {
        if (receiptDetailDao == null) {
            receiptDetailDao = getRuntimeExceptionDao(ReceiptDetail.class);
            receiptDetailDao.setObjectCache(false);
        }
        return receiptDetailDao;
    }
    /**
     * Cache on, so section objects read by id are shared.
     */
    public RuntimeExceptionDao<Section, Integer> getSectionDao() {
        if (sectionDao == null) {
            sectionDao = getRuntimeExceptionDao(Section.class);
            sectionDao.setObjectCache(true);
        }
        return sectionDao;
    }

    /**
     * Cache off, as is the course product DAO below.
     */
    public RuntimeExceptionDao<Course, Integer> getCourseDao() {
        if (courseDao == null) {
            courseDao = getRuntimeExceptionDao(Course.class);
            courseDao.setObjectCache(false);
        }
        return courseDao;
    }

    /**
     * Cache off, so course product reads always map fresh objects.
     */
    public RuntimeExceptionDao<CourseProduct, Integer> getCourseProductDao() {
        if (courseProductDao == null) {
            courseProductDao = getRuntimeExceptionDao(CourseProduct.class);
            courseProductDao.setObjectCache(false);
        }
        return courseProductDao;
    }

    /**
     * Cache on, so a staff object read by id is shared among this DAO's readers.
     */
    public RuntimeExceptionDao<Staff, Integer> getStaffDao() {
        if (staffDao == null) {
            staffDao = getRuntimeExceptionDao(Staff.class);
            staffDao.setObjectCache(true);
        }
        return staffDao;
    }

    /**
     * Cache off. The version 3 and 32 upgrade blocks use it for the stocks columns.
     */
    public RuntimeExceptionDao<Stock, Integer> getStockDao() {
        if (stockDao == null) {
            stockDao = getRuntimeExceptionDao(Stock.class);
            stockDao.setObjectCache(false);
        }
        return stockDao;
    }
    /**
     * Cache off. The tables table gets columns at versions 16, 22, 33 and 38 through this DAO.
     */
    public RuntimeExceptionDao<Table, Integer> getTableDao() {
        if (tableDao == null) {
            tableDao = getRuntimeExceptionDao(Table.class);
            tableDao.setObjectCache(false);
        }
        return tableDao;
    }

    /**
     * Cache on, so tax objects read by id come back as shared instances.
     */
    public RuntimeExceptionDao<Tax, Integer> getTaxDao() {
        if (taxDao == null) {
            taxDao = getRuntimeExceptionDao(Tax.class);
            taxDao.setObjectCache(true);
        }
        return taxDao;
    }

    /**
     * Cache off. The version 25 block adds errMsg to auditing through this DAO.
     */
    public RuntimeExceptionDao<Auditing, Integer> getAuditingDao() {
        if (auditingDao == null) {
            auditingDao = getRuntimeExceptionDao(Auditing.class);
            auditingDao.setObjectCache(false);
        }
        return auditingDao;
    }

    /**
     * Cache on, like the other lookup-style DAOs above.
     */
    public RuntimeExceptionDao<MultiLang, Integer> getMultiLangDao() {
        if (multiLangDao == null) {
            multiLangDao = getRuntimeExceptionDao(MultiLang.class);
            multiLangDao.setObjectCache(true);
        }
        return multiLangDao;
    }

    /**
     * Cache on. The version 39 block builds this DAO right after creating its table.
     */
    public RuntimeExceptionDao<CmdHistory, Integer> getCmdHistoryDao() {
        if (cmdHistoryDao == null) {
            cmdHistoryDao = getRuntimeExceptionDao(CmdHistory.class);
            cmdHistoryDao.setObjectCache(true);
        }
        return cmdHistoryDao;
    }

    /**
     * Cache on, and built in the version 39 block alongside the command history DAO.
     */
    public RuntimeExceptionDao<SubRegi, Integer> getSubRegiDao() {
        if (subRegiDao == null) {
            subRegiDao = getRuntimeExceptionDao(SubRegi.class);
            subRegiDao.setObjectCache(true);
        }
        return subRegiDao;
    }

    /**
     * Inserts twelve printer rows with ids 1 to 12. Each is a ticket-type printer with an empty
     * MAC address and an empty usage. Only the first three get a network address. Ids 8, 9 and 11
     * share the device name TEMP. In this class only onCreate calls it, right after all tables
     * exist.
     */
    public void createDefaultPrinters() {
        Log.d(TAG, "createDefaultPrinters()");
        {
            String id = "1";
            String deviceName = "レジ";
            String ipAddress = "192.168.11.81";
            String macAddress = "";
            String usage = "";
            // The stored type is the enum's ordinal. Reordering the PrinterType constants would
            // change which type this stored number selects.
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            // Inserts immediately. An unchecked failure here stops the remaining printers from
            // being added and, inside onCreate, aborts the whole creation.
            getPrinterDao().create(printer);
        }

        {
            String id = "2";
            String deviceName = "ドリンク１";
            String ipAddress = "192.168.11.82";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "3";
            String deviceName = "フード１";
            String ipAddress = "192.168.11.83";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "4";
            String deviceName = "フード２";
            // From this printer on, every default row stores an empty string, not null, as its
            // network address.
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "5";
            String deviceName = "フード３";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "6";
            String deviceName = "ドリンク２";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "7";
            String deviceName = "ドリンク３";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "8";
            // First of three rows named TEMP; they differ only by id.
            String deviceName = "TEMP";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "9";
            String deviceName = "TEMP";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            String id = "10";
            String deviceName = "フード４";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            // This row's id is the value held in TSURISENKI_ID.
            String id = "11";
            String deviceName = "TEMP";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

        {
            // The last default row. It is still created with the TICKET type, like all the others.
            String id = "12";
            String deviceName = "CardDevice";
            String ipAddress = "";
            String macAddress = "";
            String usage = "";
            int type = PrinterType.TICKET.ordinal();

            Printer printer = new Printer(id, deviceName, ipAddress, macAddress, usage, type);
            getPrinterDao().create(printer);
        }

    }
}
