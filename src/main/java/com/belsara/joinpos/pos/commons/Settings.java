/*
 * Wraps one private SharedPreferences file with typed read and write helpers, so callers work
 * through one Settings object and the KEY_ constants instead of raw keys. The constructor opens
 * the file and creates a single editor, and every put method reuses that editor and commits at
 * once, so each write is saved before it returns. Integers can be kept either as native ints or as
 * decimal strings, and the two forms must not be mixed on one key. String lists are flattened into
 * one string joined by DELIMITER and split again on read. initDefaultValues seeds the file from
 * the preferences XML resource and then fills in one extra default.
 */
package com.belsara.joinpos.pos.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belsara.joinpos.R;

import java.util.Arrays;
import java.util.List;

public class Settings {
	
	/**
	 * Every instance reads and writes this one file, and initDefaultValues passes the same name so
	 * the XML defaults land in it too.
	 */
	private static final String PREFS_NAME = "prefs";
	/**
	 * Joins list elements in putStringList and is split on as a regular expression in
	 * getStringList; it contains no regex metacharacters, so it matches literally, but an element
	 * that itself contains this text comes back as several elements.
	 */
	private static final String DELIMITER = "&&DELMITER&&";
	
	/** Keys */
	public static final String KEY_ACCOUNT_NAME = "accountName";
	/**
	 * The stored strings do not always follow the constant names (KEY_TABLE_INFO_INPUT_SKIP is
	 * stored as tableInfoCheck, KEY_REGI_SYNC_NOT as regiSync), so match keys against the
	 * preferences XML by their string values.
	 */
	public static final String KEY_AUTO_CASHDRAWER = "autoCashDrawer";
	public static final String KEY_AVAILABLE_OES = "available_oes";
	public static final String KEY_AVAILABLE_PRINTERS = "available_printers";
	public static final String KEY_BACKUP = "backup";
	public static final String KEY_CARD_TERM_IP = "cardTermIp";
	public static final String KEY_CLIENT_SERVER = "clientServer";
	public static final String KEY_COUNTRY_CODE = "countryCode";
	public static final String KEY_CHANGE_TIME = "changeTime";
	public static final String KEY_CLOUD_HOST = "cloud_host";
	public static final String KEY_CURRENT_FLOOR = "currentFloor";
	public static final String KEY_CURRENT_MODE = "currentMode";
	public static final String KEY_CUSTOMER_EXTRA_OPTION = "customerExtraOption";
	public static final String KEY_CUSTOMER_IP = "customerIp";
	public static final String KEY_CUSTOMER_URL = "customerUrl";
	public static final String KEY_DB_SYNC_ERROR = "databaseSyncError";
	public static final String KEY_FLAG_EMONEY = "flagEmoney";
	public static final String KEY_FOOD_PRINTERS = "food_printers";
	public static final String KEY_INSI_TAX_LATER = "insiTaxLater";
	public static final String KEY_ORDER_EXTRA_OPTION = "orderExtraOption";
	public static final String KEY_ORDER_OPTIONS = "orderOptions";
	public static final String KEY_ORDER_SERVER = "order_server";
	public static final String KEY_AUDIT_KBN = "audit_kbn";
	public static final String KEY_BACKUP_RECEIPT = "backupReceipt";
	public static final String KEY_LAST_UPDATE = "lastupdate";
	public static final String KEY_LINE_WIDTH = "prtLineWidth";
	public static final String KEY_LOGIN_HOST_URL = "login_host_url";
	public static final String KEY_LOGIN_STAFFID = "loginStaffId";
	public static final String KEY_LOGIN_USER_EMAIL = "login_user_email";
	public static final String KEY_LOGIN_USER_PASSWORD = "login_user_password";
	public static final String KEY_LOGOUT_TIME = "logoutTime";
	public static final String KEY_MAIN_REGI_IP = "mainRegiIp";
	public static final String KEY_MASTER_VERSION = "masterVersion";
	public static final String KEY_MIKAIKEI_CHECK = "mikaikeiCheck";
	/**
	 * Ten plain counters and ten ADJ counters, numbered with two digits from 01 to 10; each slot
	 * has its own key.
	 */
	public static final String KEY_MONEY_COUNT_01 = "moneyCount01";
	public static final String KEY_MONEY_COUNT_02 = "moneyCount02";
	public static final String KEY_MONEY_COUNT_03 = "moneyCount03";
	public static final String KEY_MONEY_COUNT_04 = "moneyCount04";
	public static final String KEY_MONEY_COUNT_05 = "moneyCount05";
	public static final String KEY_MONEY_COUNT_06 = "moneyCount06";
	public static final String KEY_MONEY_COUNT_07 = "moneyCount07";
	public static final String KEY_MONEY_COUNT_08 = "moneyCount08";
	public static final String KEY_MONEY_COUNT_09 = "moneyCount09";
	public static final String KEY_MONEY_COUNT_10 = "moneyCount10";
	public static final String KEY_MONEY_COUNT_ADJ_01 = "moneyCountAdj01";
	public static final String KEY_MONEY_COUNT_ADJ_02 = "moneyCountAdj02";
	public static final String KEY_MONEY_COUNT_ADJ_03 = "moneyCountAdj03";
	public static final String KEY_MONEY_COUNT_ADJ_04 = "moneyCountAdj04";
	public static final String KEY_MONEY_COUNT_ADJ_05 = "moneyCountAdj05";
	public static final String KEY_MONEY_COUNT_ADJ_06 = "moneyCountAdj06";
	public static final String KEY_MONEY_COUNT_ADJ_07 = "moneyCountAdj07";
	public static final String KEY_MONEY_COUNT_ADJ_08 = "moneyCountAdj08";
	public static final String KEY_MONEY_COUNT_ADJ_09 = "moneyCountAdj09";
	public static final String KEY_MONEY_COUNT_ADJ_10 = "moneyCountAdj10";
	public static final String KEY_NAME_CREDIT = "nameCredit";
	public static final String KEY_NAME_CREDITCARD = "nameCreditcard";
	public static final String KEY_NAME_EMONEY = "nameEmoney";
	public static final String KEY_NAME_GIFTCARD = "nameGiftcard";
	public static final String KEY_NETWORK_STATUS = "networkStatus";
	public static final String KEY_NOT_USB_PRINTER = "notUsbPrinter";
	public static final String KEY_ONLINE_CHECK_HOST = "onlineCheckHost";
	public static final String KEY_ONLINE_CHECK_PORT = "onlineCheckPort";
	public static final String KEY_KITCHEN_LANG = "kitchenLang";
	public static final String KEY_POINT_EARNING_BIRTH = "pointEarningBirth";
	public static final String KEY_POINT_EARNING_UNIT = "pointEarningUnit";
	public static final String KEY_POINT_TARGET_UNIT = "pointTargetUnit";
	public static final String KEY_PRINTER_MODEL = "printer_model";
	public static final String KEY_PRINT_CHECK = "printReceiptCheck";
	public static final String KEY_PRINT_GROUP_A = "printGroup1";
	public static final String KEY_PRINT_GROUP_B = "printGroup2";
	public static final String KEY_PRINT_GROUP_C = "printGroup3";
	public static final String KEY_PRINT_GROUP_D = "printGroup4";
	public static final String KEY_PRINT_GROUP_E = "printGroup5";
	public static final String KEY_PRINT_HALL = "printHall";
	public static final String KEY_PRINT_HALL_MENU = "printHallMenu";
	public static final String KEY_PRINT_TICKET_FROM_REGI = "printTicketFromRegi";
	public static final String KEY_PRINT_TICKET_FROM_HANDY = "printTicketFromHandy";
	public static final String KEY_PRINT_RECEIPT = "printReceipt";
	public static final String KEY_PRINT_RECEIPT_LOGO = "printReceiptLogo";
	public static final String KEY_RECEIPT_SEQNO = "receiptSeqno";
	public static final String KEY_FORMAL_RECEIPT_MESSAGES = "receiptFormalMessages";
	public static final String KEY_RECEIPT_MESSAGES = "receiptMessages";
	public static final String KEY_RECEIPT_TAIL_MESSAGES = "receiptTailMessages";
	public static final String KEY_REGI_NO = "regiNumber";
	public static final String KEY_REGI_PRINTER_ADDRESS = "regiPrinterAddress";
	public static final String KEY_REGI_SYNC_NOT = "regiSync";
	public static final String KEY_REGI_TYPE = "regiType";
	public static final String KEY_ROW_HEIGHT = "rowHeight";
	public static final String KEY_SERVICE_DATE = "serviceDate";
	public static final String KEY_SERVICE_RATE = "serviceRate";
	public static final String KEY_SHOP_ADDRESS_1 = "shopAddress1";
	public static final String KEY_SHOP_ADDRESS_2 = "shopAddress2";
	public static final String KEY_SHOP_ADDRESS_3 = "shopAddress3";
	public static final String KEY_SHOP_TAX_CODE = "shopTaxCode";
	public static final String KEY_SHOP_NAME = "shopName";
	public static final String KEY_SHOP_FRACTION_DISCOUNT_UNIT = "shopFractionDiscountUnit";
	public static final String KEY_SHOP_NO = "shopNo";
	public static final String KEY_SHOP_PHONE = "shopPhone";
	public static final String KEY_SHOP_ZIP_CODE = "shopZipCode";
	public static final String KEY_STOCK_CLEAR = "stockClear";
	public static final String KEY_SW_ACCOUNT_DISABLE = "swAccountDisable";
	public static final String KEY_SW_CASHER_SELECT = "swCasherSelect";
	public static final String KEY_SW_CREDIT_CARD = "swCreditCard";
	public static final String KEY_SW_GIFT_CHANGE = "swGiftChange";
	public static final String KEY_SW_DIRECT_PAYMENT = "swDirectPayment";
	public static final String KEY_SW_DRAWER_CARD_CLOSE = "swDrawerCardClose";
	public static final String KEY_SW_DRAWER_OPEN = "swDrawerOpen";
	public static final String KEY_SW_DRAWER_PRE_OPEN = "swDrawerPreOpen";
	public static final String KEY_SW_EVERY_TICKET = "swEveryTicket";
	public static final String KEY_SW_FREE_MENU_PRINT = "swFreeMenuPrint";
	public static final String KEY_SW_FIXED_QRCODE = "swFixedQrcode";
	public static final String KEY_SW_LIMIT_TIME_CANCEL = "swLimitTimeCancel";
	public static final String KEY_SW_MAN_NUMBER_CLEAR = "swManNumberClear";
	public static final String KEY_SW_NOTEMPTY_TABLE = "swNotEmptyTable";
	public static final String KEY_SW_NOT_STAFF_CALL = "swNotStaffCall";
	public static final String KEY_SW_OLD_RECEIPT_UPDATE = "swReceiptUpdate";
	public static final String KEY_SW_OLD_RECEIPT_UPDATE_CHK = "swReceiptUpdateChk";
	public static final String KEY_SW_OTOOSI_ORDER = "swOtoosiOrder";
	public static final String KEY_SW_RECEIPT_DELETE = "swReceiptDelete";
	public static final String KEY_SW_START_TIME = "swStartTime";
	public static final String KEY_SW_SUBREGI_DRAWER_OPEN = "swSubregiDrawerOpen";
	public static final String KEY_SW_TABLE_DELETE = "swTableDelete";
	public static final String KEY_SW_URIAGE_DISPLAY = "swUriageDisplay";
	public static final String KEY_TABLE_INFO_INPUT_SKIP = "tableInfoCheck";
	public static final String KEY_TABLE_LIMIT_TIME = "tableLimitTime";
	public static final String KEY_TABLE_LAYOUT_CHECK = "tableLayoutCheck";
	public static final String KEY_TABLE_STATUS_MIDDLE_PAY = "tableStatusMiddlePay";
	public static final String KEY_TABLE_STATUS_CLEANING = "tableStatusCleaning";
	public static final String KEY_TABLE_STATUS_TIMEOVER = "tableStatusTimeOver";
	public static final String KEY_TABLE_STATUS_INFORM = "tableStatusInform";
	public static final String KEY_TICKET_LOWER_BLANK = "ticketLowerBlank";
	public static final String KEY_TICKET_UPPER_BLANK = "ticketUpperBlank";
	public static final String KEY_TRAINNING_MODE = "trainningMode";
	public static final String KEY_TSURISENKI_IP = "tsurisenkiIp";
	public static final String KEY_UP_STOP = "up_stop";
	public static final String KEY_USE_POINTPAY = "usePointpay";
	public static final String KEY_USE_MEMBERSHIP = "useMembership";
	public static final String KEY_VERSION_NO = "versionNumber";
	public static final String KEY_WARN_CLEANUP_TIME = "warnCleanupTime";
	public static final String KEY_WARN_ENTRY_TIME = "warnEntryTime";
	public static final String KEY_WARN_FIRST_ORDER_TIME = "warnFirstOrderTime";
	public static final String KEY_WARN_LASTEST_ORDER = "warnLatestOrder";
	public static final String KEY_WARN_PRICE = "warnPrice";
	public static final String KEY_WARN_PRICE_TIME = "warnPriceTime";
	public static final String KEY_IMAGE_UPDATE = "imageupdate";
	public static final String KEY_JUNBIKIN_KBN = "junbikin";
	public static final String KEY_UPLOAD_SALES_DATA = "upload_sales_data";
	public static final String KEY_WEB_ORDER_USE = "webOrderUse";
	public static final String KEY_LOGIN_CHECK = "loginCheck";
	public static final String KEY_IGONORE_LOGIN = "ignoreLogin";
	public static final String KEY_SELF_START = "selfStart";
	public static final String KEY_IS_SERVICE_RUNNING = "isServiceRunning";

	/**
	 * Opened once in the constructor; getPreferences hands this same object to callers.
	 */
	private SharedPreferences preferences;
	/**
	 * One editor shared by all put methods; each put calls commit(), which writes to storage
	 * synchronously on the calling thread, so nothing is batched between calls.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Kept only so initDefaultValues can pass it to PreferenceManager.setDefaultValues.
	 */
	private Context context;

	public Settings(Context context) {
		super();

		this.context = context;

		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * True whenever the key exists, whatever type its value was stored with.
	 */
	public boolean contains(String key) {
		return preferences.contains(key);
	}

	/**
	 * Returns false when the key is absent; SharedPreferences throws ClassCastException if the key
	 * holds a value of another type.
	 */
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Reads an integer that was stored as a string, as putStrInt writes it. Stored "12" gives 12;
	 * stored "abc" makes parseInt fail, the stack trace is printed and the caller's default comes
	 * back unchanged, because value is reassigned only on success. An absent key yields the
	 * default turned into a string and parsed back, which gives the same number.
	 */
	public int getStrInt(String key, int value) {
		String data = preferences.getString(key, String.valueOf(value));
		try {
			value = Integer.parseInt(data);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return value;
	}

	/**
	 * Stores the decimal string, so read this key with getStrInt; getInt on it would hit a
	 * String-typed value.
	 */
	public void putStrInt(String key, int value) {
		editor.putString(key, String.valueOf(value));
		editor.commit();
	}

	/**
	 * Only for keys written with putInt; a key holding a string from putStrInt is not read as an
	 * int here.
	 */
	public int getInt(String key, int value) {
		return preferences.getInt(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public long getLong(String key, long value) {
		return preferences.getLong(key, value);
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public String getString(String key, String value) {
		return preferences.getString(key, value);
	}

	/**
	 * With the standard editor, a null value removes the key instead of storing anything.
	 */
	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * An absent key reads as "", which splits into a one-element list holding "" rather than an
	 * empty list. Trailing empty elements are dropped by split, so a stored "a&&DELMITER&&" reads
	 * as ["a"]. The result comes from Arrays.asList and is fixed-size, so add and remove throw
	 * UnsupportedOperationException.
	 */
	public List<String> getStringList(String key) {
		String value = getString(key, "");
		return Arrays.asList(value.split(DELIMITER));
	}

	public void putStringList(String key, List<String> value) {
		// A null list leaves whatever is stored untouched; an empty list stores "", which reads
		// back as [""].
		if (value == null) return;

		StringBuffer valueBuffer = new StringBuffer();
		for (String str : value) {
			// The delimiter goes in only once the buffer already holds text, not by element
			// position, so leading empty strings vanish: ["", "b"] is stored as "b" and reads back
			// as ["b"].
			if (valueBuffer.length() > 0) {
				valueBuffer.append(DELIMITER);
			}
			valueBuffer.append(str);
		}

		// Saves the joined string through putString, so it is committed right away like every
		// other write.
		putString(key, valueBuffer.toString());
	}

	/**
	 * With readAgain false, the XML defaults are applied only if defaults have not already been
	 * set, and they never overwrite values that are already stored, so calling this at every start
	 * is harmless.
	 */
	public void initDefaultValues() {
		PreferenceManager.setDefaultValues(context, PREFS_NAME, Context.MODE_PRIVATE, R.xml.preferences, false);

		// Runs on every call, whatever the readAgain flag says, so this key defaults to true even
		// when the XML step is skipped, and a stored value, true or false, is never replaced.
		if (!contains(KEY_PRINT_TICKET_FROM_HANDY)) {
			putBoolean(KEY_PRINT_TICKET_FROM_HANDY, true);
		}
	}

	/**
	 * Gives callers the underlying preferences for direct reads or change listeners; writes made
	 * through it bypass this class's commit-on-every-put helpers.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}

}
