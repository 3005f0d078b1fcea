package com.belsara.joinpos.pos.bl;

import android.content.Context;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.MultiLang;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.ProductOption;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Stock;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.utils.ImageManager;
import com.belsara.joinpos.pos.utils.NF;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the handheld JSON commands; each get...Json method echoes the request's cmd_id and
 * reports result 0 on success.
 */
public class OrderSystem {

	private List<Table> currentTables;
	private List<Menu> menuList;

	private final Context context;
	private final Settings settings;
	private final DatabaseHelper dbHelper;
	private final ImageManager imageManager;

	// Cmd responses
	JSONObject responseGetSettings = null;
	JSONObject responseGetMenu = null;
	JSONObject responseGetMenuSelf = null;

	/**
	 * The first response built is cached and returned for every later call, so its cmd_id stays
	 * the one from the first request and later settings changes do not show until the cache is
	 * cleared.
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
				// A list whose first entry is blank counts as having no extra options, and then
				// the orderExtraOptionList key is left out altogether.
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
					// Staff with an id above 996 never appear in the handheld staff list.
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
				// Age brackets go from 1 (under 20) to 7 (70 and over), in this order.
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
				// The first entry is the option's name and the rest are its choices, numbered from
				// 1. For example, ["Area","North","South"] gives optionName "Area" with North=1
				// and South=2.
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

				// The cancel entry always comes last, with value -1, after the stored coupons.
				list.put(new JSONObject("{\"name\": \"" + context.getResources().getString(R.string.cancel_coupon) + "\", \"value\": -1}"));
				settings2.put("couponList", list);
			}
			settings2.put("warnEntryTime", settings.getInt("warnEntryTime", 0));
			settings2.put("warnLatestOrder", settings.getInt("warnLatestOrder", 0));
			settings2.put("warnPrice", settings.getInt("warnPrice", 0));
			settings2.put("warnPriceTime", settings.getInt("warnPriceTime", 0));
			settings2.put("warnFirstOrder", settings.getInt("warnFirstOrderTime", 0));
			// If reading available_oes throws, the handheld count falls back to 3.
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
	 * Builds the state of every usable table; tables flagged unusable are skipped.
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
			// Empty tables send zeroed fields, so clients never have to check whether a key is
			// present.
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
				// limitTime and curStatus are only sent when the customer has a time limit.
				if (customer.getLimitTime() != null) {
					tbJson.put("limitTime", customer.getLimitTime().getTime());
					tbJson.put("curStatus", table.getCurrentState());
				}
				// currentTables is looked up by position id - 1, which assumes table ids run from
				// 1 with no gaps, in the same order as that list.
				Date date = currentTables.get(table.getId() - 1).getLastOrderTime();
				if (date != null) {
					tbJson.put("finalOrderTime", date.getTime());
				} else {
					tbJson.put("finalOrderTime", 0);
				}

				long totalSum = currentTables.get(table.getId() - 1).getTotalSum();
				// A stored total above zero wins; otherwise the total is worked out from the
				// customer's orders with the shop tax.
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
				// Tab ids are only listed while the free menu applies; otherwise tabidList is an
				// empty array.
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
	 * Builds the state of one table, plus the stock list, and can change the head count as a side
	 * effect.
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
				// With selfStart on, an empty table reports selfMode true, so the next seating
				// starts in self mode.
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
				// The menu item and its product are refreshed from the database before the product
				// name is read, so the name is loaded.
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
	 * Keeps two cached responses, one with language data and one without. Each is built once and
	 * reused with the first request's cmd_id.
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
			for(int i=0; i<24; i++) {
				productList.put(new JSONObject());
			}

			List<MenuItem> menuItems = new ArrayList<>(menu.getItems());
			for (MenuItem menuItem : menuItems) {
				JSONObject menuObj = new JSONObject();

				// Refreshing loads the item and product fields before they are read below.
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
				// Items in a free menu group always show a unit price of 0, whatever the product
				// price.
				if (menu.isFreeMenu()) { // item in 飲み放題メニュー
					menuObj.put("unitPrice", 0);
				} else {
					menuObj.put("unitPrice", product.getUnitPrice());
				}
				menuObj.put("editable", product.isUnitPriceEditable());
				productList.put(menuItem.getPosition() - 1, menuObj);

				// With org.json, putting null removes the key, so both keys are absent unless set
				// below.
				menuObj.put("optionTab", null);
				menuObj.put("optionList", null);
				int optionTabId = product.getTabIdAll();
				// A product-wide option tab takes the place of the per-product option list; the
				// two are never sent together.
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
					// The id, name and price arrays are built in the same order, so index i in
					// each refers to the same option item.
					List<OptionItem> optionItems1 = new ArrayList<>(productOption.getOption().getItems());
					for (OptionItem optionItem : optionItems1) {
						itemList.put(optionItem.getId());
						itemNameList.put(optionItem.getName());
						itemPriceList.put(optionItem.getPrice());
					}
					obj.put("optionItemIdList", itemList);
					obj.put("optionItemList", itemNameList);
					obj.put("optionItemPriceList", itemPriceList);
					if(multiLang) {
						JSONArray langList2 = new JSONArray();
						for(MultiLang multiLang2 : getMultiLang(MultiLang.PRODUCT_OPTION, productOption.getOption().getId())) {
							JSONObject obj2 = new JSONObject();
							obj2.put("code", multiLang2.getCode());
							obj2.put("name", multiLang2.getName());
							JSONArray itemNameList2 = new JSONArray();
							// For each language, the names of all option items go into one flat
							// list in item order. An item with no translation adds nothing, so
							// later names move up a place.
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
	 * Result -600 means the product id is unknown and -601 means the image could not be encoded;
	 * image_data is only sent when the image is not empty.
	 */
	public JSONObject getProductImageJson(JSONObject request) throws JSONException {
		int productId = request.getInt("product_id");

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));
		json.put("product_id", productId);

		int resultCode = 0;
		Product product = getProductById(productId);
		if (product == null) {
			resultCode = -600;
		} else {
			try {
				String imageEncoded = imageManager.getEncodedImage(product.getCode());
				if (imageEncoded != null && !imageEncoded.isEmpty()) {
					json.put("image_data", imageEncoded);
				}
			} catch (Exception ex) {
				resultCode = -601;
			}
		}

		json.put("currentTime", (new Date()).getTime());
		json.put("masterVersion", settings.getLong("masterVersion", 0));
		json.put("result", resultCode);
		return json;
	}

	/**
	 * Looks the product up by the PLU code string sent in product_id. Name, price and languages
	 * are still sent when the image fails with -601.
	 */
	public JSONObject getTabgroupImageJson(JSONObject request) throws JSONException {
		String plucode = request.getString("product_id");

		JSONObject json = new JSONObject();
		json.put("cmd_id", request.getInt("cmd_id"));
		json.put("product_id", plucode);

		int resultCode = 0;
		Product product = getProductByPlucode(plucode);
		if (product == null) {
			resultCode = -600;
		} else {
			try {
				String imageEncoded = imageManager.getEncodedImage(product.getCode());
				if (imageEncoded != null && !imageEncoded.isEmpty()) {
					json.put("image_data", imageEncoded);
				}
			} catch (Exception ex) {
				resultCode = -601;
			}
			json.put("name1", product.getName1());
			// The product's unit price goes out under the key "drink".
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

	public JSONObject getOrderHistoryJson(JSONObject request) throws JSONException {
		int tableId = request.getInt("tableId");
		Table table = getTableById(tableId);
		// A missing or empty table throws instead of returning a result code.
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
					// Items with sub-orders send the sub-orders and option items but no option
					// ids; option ids are only sent for items without sub-orders.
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
}
