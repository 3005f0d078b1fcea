/*
 * Replaces the master data of a point-of-sale terminal with a JSON snapshot: shop settings, seats,
 * taxes, staff, options, sections, products, courses and menus. registerMaster first empties the
 * master tables through clearMasterTables and then calls the register methods in dependency order
 * inside one ORMLite transaction, so products can find the taxes, sections, options and printers
 * they refer to, and menus and courses can find products. Database rows are written through the
 * DAOs of the shared DatabaseHelper, and scalar options go to the Settings store. Every
 * cross-reference is resolved by code through a private lookup helper that returns null when
 * nothing matches and throws when a code matches more than one row.
 */
package com.belsara.joinpos.pos.bl;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Course;
import com.belsara.joinpos.pos.beans.CourseProduct;
import com.belsara.joinpos.pos.beans.ExtraCharge;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.Menu;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.MultiLang;
import com.belsara.joinpos.pos.beans.Option;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.ProductOption;
import com.belsara.joinpos.pos.beans.Section;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.Tax;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterManager {
    private static final String TAG = MasterManager.class.getSimpleName();
    /**
     * Source of every DAO used here; both the deletes and the inserts below go through it, so all
     * of them share the connection that registerMaster opens its transaction on.
     */
    private DatabaseHelper dbHelper;
    private Settings settings;
    /**
     * Set only by the three-argument constructor; registerSettingsJson reads two string resources
     * through it, so that method and registerMaster need an instance built with a Context.
     */
    private Context context;

    /**
     * Leaves context null, which is enough for the settings getters and the JSON register methods
     * other than registerSettingsJson.
     */
    public MasterManager(DatabaseHelper dbHelper, Settings settings){
        this.dbHelper = dbHelper;
        this.settings = settings;
    }
    public MasterManager(DatabaseHelper dbHelper, Settings settings, Context context){
        this.dbHelper = dbHelper;
        this.settings = settings;
        this.context = context;
    }

    /**
     * Runs clear-then-insert as one transaction: any exception thrown inside, such as a missing
     * required key, a product code that is not 4 characters or a missing printer, rolls back the
     * deletes as well, so the previous master data stays in place. Failures reach the caller as
     * SQLException.
     */
    public void registerMaster(final JSONObject jsObject) throws SQLException {
        TransactionManager.callInTransaction(this.dbHelper.getConnectionSource(), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                // Tables are emptied before inserting because every register method below only
                // creates rows, and the lookup helpers throw on duplicate codes.
                clearMasterTables();

                // Settings goes first because it creates the tax rows that registerProductsJson
                // resolves by taxid. It also requires printer number 2, which clearMasterTables
                // does not delete.
                registerSettingsJson(jsObject.getJSONObject("tenpo_table"));
                registerStaffsJson(jsObject.getJSONArray("staff_table"));
                // Options and sections must exist before products: a product links its option
                // codes through getOptionBydCode, and its section is found from the first two
                // characters of its plucode.
                registerOptionsJson(jsObject.getJSONArray("option_table"));
                registerSectionsJson(jsObject.getJSONArray("section_table"));
                registerProductsJson(jsObject.getJSONArray("product_table"));
                // Courses are only handled when course_table is present. product_table is read a
                // second time because a product's course can only be set after both the product
                // and the course rows exist.
                if(jsObject.has("course_table")){
                    registerCoursesJson(jsObject.getJSONArray("course_table"));
                    registerProductsCourseJson(jsObject.getJSONArray("product_table"));
                }
                // Menus come last because each menu item points at a product and writes its own id
                // back into that product.
                registerMenusJson(jsObject.getJSONArray("menu_table"));

                return null;
            }
        });
    }

    /**
     * Falls back to 1 when no image_update value has been stored yet; registerSettingsJson
     * overwrites it only when the key is present.
     */
    public int getImageUpdateFlag() {
        return settings.getInt("imageupdate", 1);
    }

    /**
     * Returns the stored last_update string, or the fixed fallback when registration has never
     * stored one.
     */
    public String getLastUpdateTime() {
        return settings.getString("lastupdate", "15010100");
    }

    /**
     * Writes shop-level settings and creates the table, tax, key-value, coupon and extra-charge
     * rows from the tenpo_table object. Keys read with a bare get call (seat, seat_grp,
     * etc_taxcode, tax, order_option, shop_id and the address fields, warn_in and the other three
     * warn keys, receipt, formal_receipt, point_setup, credit, emoney, service, name_emoney,
     * name_giftcard) are required; a missing one throws JSONException and aborts the transaction.
     */
    public void registerSettingsJson(JSONObject jsonObject) throws JSONException, SQLException {
        if(jsonObject.has("handy_cnt")) {
            // A handy_cnt of 0 still stores available_oes as 0 but turns order_server off; any
            // positive count turns it on. When the key is absent neither setting is touched.
            settings.putInt("available_oes", jsonObject.getInt("handy_cnt"));
            settings.putBoolean("order_server", (jsonObject.getInt("handy_cnt")>0));
        }
        if(jsonObject.has("print_cnt")) {
            settings.putStrInt("available_printers", jsonObject.getInt("print_cnt"));
        }
        if(jsonObject.has("food_print_cnt")) {
            settings.putStrInt("food_printers", jsonObject.getInt("food_print_cnt"));
        }
        // seat and seat_grp are parallel arrays indexed together, so seat_grp must have at least
        // as many entries as seat.
        JSONArray arraySeat = jsonObject.getJSONArray("seat");
        JSONArray arraySeatGroup = jsonObject.getJSONArray("seat_grp");

        JSONArray arraySeatType = null;
        JSONArray arraySeatX = null;
        JSONArray arraySeatY = null;
        // seat_type switches the layout mode on and then requires seat_x and seat_y as well, each
        // parallel to seat.
        if(jsonObject.has("seat_type")){
            settings.putBoolean("tableLayoutCheck", true);
            arraySeatType = jsonObject.getJSONArray("seat_type");
            arraySeatX = jsonObject.getJSONArray("seat_x");
            arraySeatY = jsonObject.getJSONArray("seat_y");
        }
        else{
            settings.putBoolean("tableLayoutCheck", false);
        }
        JSONArray arraySeatFloor = null;
        if(jsonObject.has("seat_floor")) {
            arraySeatFloor = jsonObject.getJSONArray("seat_floor");
        }
        JSONArray arraySeatUsage = null;
        if(jsonObject.has("seat_usage")){
            arraySeatUsage = jsonObject.getJSONArray("seat_usage");
        }
        // Creates one table row per seat number. For example seat ["A1","A2"] with seat_grp
        // ["1","1"] creates two tables in group "1", with type and coordinates only when seat_type
        // was given.
        for(int idx=0;idx < arraySeat.length();idx++){
            String tableNo = arraySeat.getString(idx);
            String groupNo = arraySeatGroup.getString(idx);
            Table table = new Table(tableNo);
            table.setGroupNo(groupNo);
            if(arraySeatType != null){
                table.setTypeXY(
                        arraySeatType.getInt(idx), arraySeatX.getInt(idx), arraySeatY.getInt(idx));
            }
            if(arraySeatFloor != null){
                table.setFloor(arraySeatFloor.getInt(idx));
            }
            // A usage value of 0 or less is not applied, so the table keeps whatever usage the
            // Table constructor sets.
            if(arraySeatUsage != null && arraySeatUsage.getInt(idx)>0){
                table.setTableUsage(arraySeatUsage.getInt(idx));
            }

            this.dbHelper.getTableDao().create(table);
        }
        // Only the presence of tableinfo_skip matters; its value is never read.
        if(jsonObject.has("tableinfo_skip")) {
            settings.putBoolean("tableInfoCheck", true);
        }
        else {
            settings.putBoolean("tableInfoCheck", false);
        }

        // Presence of stock_not_clear turns stockClear off, so the setting is true unless the
        // server sends that key.
        if(jsonObject.has("stock_not_clear")) {
            settings.putBoolean("stockClear", false);
        }
        else {
            settings.putBoolean("stockClear", true);
        }
        // Tax objects are required to have id, name, pct and kubun; the kubun number is turned
        // into a TaxType by TaxType.get.
        settings.putString("shopTaxCode", jsonObject.getString("etc_taxcode"));
        JSONArray arrayTax = jsonObject.getJSONArray("tax");
        for(int idx=0;idx < arrayTax.length();idx++){
            JSONObject jsobj = arrayTax.getJSONObject(idx);
            Log.d(TAG,"[TAX]\n" + jsobj.toString(4));

            String code = jsobj.getString("id");
            String name = jsobj.getString("name");
            int pct = jsobj.getInt("pct");
            int kub = jsobj.getInt("kubun");

            // Each tax is keyed by its id string as code, which is what getTaxBydCode later
            // matches against product taxid values.
            Tax tax = new Tax(code, name, pct, TaxType.get(kub));
            this.dbHelper.getTaxDao().create(tax);
        }

        // SW_UpStop
        if(jsonObject.has("up_stop") && !jsonObject.isNull("up_stop")) {
            // A key that is present but JSON null is treated like an absent one and stores false.
            settings.putBoolean("up_stop", jsonObject.getBoolean("up_stop"));
        }
        else {
            settings.putBoolean("up_stop", false);
        }
        // AUDIT_KBN
        if(jsonObject.has("audit_kbn")) {
            // When audit_kbn is absent the stored value is 1, not 0.
            settings.putInt("audit_kbn", jsonObject.getInt("audit_kbn"));
        }
        else {
            settings.putInt("audit_kbn", 1);
        }

        // The server model number is stored as sent with a line width of 0, except for two numbers
        // that are folded into neighbours with a 48-character line: 3 is stored as 2 and 7 as 6.
        // For example printer_model 7 ends with printer_model 6 and prtLineWidth 48.
        if(jsonObject.has("printer_model")) {
            int printerModel = jsonObject.getInt("printer_model");
            settings.putInt("printer_model", printerModel);
            settings.putInt("prtLineWidth", 0);
            if(printerModel == 3) {
                settings.putInt("printer_model", 2);
                settings.putInt("prtLineWidth", 48);
            }
            if(printerModel == 7) {
                settings.putInt("printer_model", 6);
                settings.putInt("prtLineWidth", 48);
            }
        }
        else{
            // Without printer_model only the model is reset to 0; prtLineWidth keeps its previous
            // value.
            settings.putInt("printer_model", 0);
        }

        // order options
        JSONArray arrayOrder = jsonObject.getJSONArray("order_option");
        // The order_option strings are copied in array order into a list setting.
        List<String> orderOptions = new ArrayList<>();
        for(int idx=0;idx < arrayOrder.length();idx++){
            orderOptions.add(arrayOrder.getString(idx));
        }
        settings.putStringList("orderOptions", orderOptions);

        // Shop identity and address fields are required strings stored under their own settings
        // keys.
        settings.putString("shopNo", jsonObject.getString("shop_id"));
        settings.putString("shopName", jsonObject.getString("shop_name"));
        settings.putString("shopZipCode", jsonObject.getString("zipcode"));
        settings.putString("shopAddress1", jsonObject.getString("address1"));
        settings.putString("shopAddress2", jsonObject.getString("address2"));
        settings.putString("shopAddress3", jsonObject.getString("address3"));
        settings.putString("shopPhone", jsonObject.getString("telno"));

        // hasu is stored as the fraction discount unit; absent or null means 0.
        if(jsonObject.has("hasu") && !jsonObject.isNull("hasu")) {
            settings.putInt("shopFractionDiscountUnit", jsonObject.getInt("hasu"));
        }
        else {
            settings.putInt("shopFractionDiscountUnit", 0);
        }

        // warn options
        settings.putInt("warnEntryTime", jsonObject.getInt("warn_in"));
        // These four warn values, warn_in just above included, are read with getInt, so each must
        // be present and numeric.
        settings.putInt("warnLatestOrder", jsonObject.getInt("warn_order"));
        settings.putInt("warnPriceTime", jsonObject.getInt("warn_start"));
        settings.putInt("warnPrice", jsonObject.getInt("warn_tanka"));

        // SW_OrderWarn
        if(jsonObject.has("warn_first") && !jsonObject.isNull("warn_first") ){
            // Absent or null warn_first stores 0.
            int nValue = jsonObject.getInt("warn_first");
            settings.putInt("warnFirstOrderTime", nValue);
        }
        else{
            settings.putInt("warnFirstOrderTime", 0);
        }

        // SW_CleanUp
        if(jsonObject.has("warn_cleanup") && !jsonObject.isNull("warn_cleanup")){
            // Absent or null warn_cleanup stores 0.
            int nValue = jsonObject.getInt("warn_cleanup");
            settings.putInt("warnCleanupTime", nValue);
        }
        else{
            settings.putInt("warnCleanupTime", 0);
        }

        // customer-extra-option
        if(jsonObject.has("cust_opt_item") && !jsonObject.isNull("cust_opt_item") ){
            // When customer options are missing, an empty list is stored rather than leaving the
            // old one.
            JSONArray arrayCustOpt = jsonObject.getJSONArray("cust_opt_item");
            Log.d(TAG,"** customer extra option = " + arrayCustOpt.toString());
            List<String> customerExtraOptions = new ArrayList<>();
            for(int idx=0;idx < arrayCustOpt.length();idx++){
                customerExtraOptions.add(arrayCustOpt.getString(idx));
            }
            settings.putStringList("customerExtraOption", customerExtraOptions);
        }
        else{
            Log.d(TAG,"** customer extra option not exists. **");
            settings.putStringList("customerExtraOption", new ArrayList<String>());
        }

        // Unlike the customer options, an absent or null order_extra_opt writes nothing, so any
        // previously stored orderExtraOption list stays as it was.
        List<String> orderExtraOptions = new ArrayList<>();
        if(jsonObject.has("order_extra_opt") && !jsonObject.isNull("order_extra_opt") ){
            JSONArray arrayVal = jsonObject.getJSONArray("order_extra_opt");
            Log.d(TAG,"** order_extra_opt = " + arrayVal.toString());
            for(int idx=0;idx < arrayVal.length();idx++){
                orderExtraOptions.add(arrayVal.getString(idx));
            }
            settings.putStringList("orderExtraOption", orderExtraOptions);
        }

        // receipts
        JSONArray arrayRcpt = jsonObject.getJSONArray("receipt");
        // Receipt header lines are copied in order; an empty array stores an empty list.
        List<String> receiptMessages = new ArrayList<>();
        for(int idx=0;idx < arrayRcpt.length();idx++){
            receiptMessages.add(arrayRcpt.getString(idx));
        }
        settings.putStringList("receiptMessages", receiptMessages);
        // Without receipt_tail the setting is stored as null, so readers of receiptTailMessages
        // must handle a null list as well as an empty one.
        if(jsonObject.has("receipt_tail")) {
            JSONArray arrayTail = jsonObject.getJSONArray("receipt_tail");
            List<String> receiptTailMessages = new ArrayList<>();
            for (int idx = 0; idx < arrayTail.length(); idx++) {
                receiptTailMessages.add(arrayTail.getString(idx));
            }
            settings.putStringList("receiptTailMessages", receiptTailMessages);
        }
        else{
            settings.putStringList("receiptTailMessages", null);
        }
        // formal_receipt is a single required string, not an array.
        settings.putString("receiptFormalMessages", jsonObject.getString("formal_receipt"));

        // receipt logo
        if(jsonObject.has("image_file") && !jsonObject.isNull("image_file")) {
            // Absent or null image_file stores false.
            settings.putBoolean("printReceiptLogo", jsonObject.getBoolean("image_file"));
        }
        else {
            settings.putBoolean("printReceiptLogo", false);
        }

        // login option
        if(jsonObject.has("login_check")) {
            // login_check is read as a boolean when present and defaults to false.
            settings.putBoolean("loginCheck", jsonObject.getBoolean("login_check"));
        }
        else {
            settings.putBoolean("loginCheck", false);
        }
        if(jsonObject.has("login_everytime")) {
            // login_everytime is stored as logoutTime; 0 is used when the key is absent.
            settings.putInt("logoutTime", jsonObject.getInt("login_everytime"));
        }
        else {
            settings.putInt("logoutTime", 0); // default
        }

        // Inverted presence flag: sending regi_sync turns regiSync off, and leaving it out turns
        // it on.
        if(jsonObject.has("regi_sync")) {
            settings.putBoolean("regiSync", false);
        }
        else {
            settings.putBoolean("regiSync", true);
        }

        // The receipt sequence number restarts at 1 on every master registration.
        settings.putInt("receiptSeqno", 1);

        // membership(point system)
        JSONArray pointSetup = jsonObject.getJSONArray("point_setup");
        // point_setup needs at least three integer entries or getInt throws; a fourth entry is
        // optional and defaults to 0.
        int usePoint = pointSetup.getInt(0);
        int pointAble = pointSetup.getInt(1);
        int pointPerPay = pointSetup.getInt(2);
        int pointPay = 0;

        if(pointSetup.length() > 3){
            pointPay = pointSetup.getInt(3);
        }

        // insi_tax_later, old_receipt and kitchen_lang are presence flags; their values are not
        // read.
        if(jsonObject.has("insi_tax_later")) {
            settings.putBoolean("insiTaxLater", true);
        }
        else {
            settings.putBoolean("insiTaxLater", false);
        }

        if(jsonObject.has("old_receipt")){
            settings.putBoolean("swReceiptUpdate", true);
        }
        else{
            settings.putBoolean("swReceiptUpdate", false);
        }

        if(jsonObject.has("kitchen_lang")){
            settings.putBoolean("kitchenLang", true);
        }
        else{
            settings.putBoolean("kitchenLang", false);
        }

        // ticket options
        if(jsonObject.has("ticket_upper_blank")) {
            // Blank margins above and below a ticket default to 0 when absent.
            settings.putInt("ticketUpperBlank", jsonObject.getInt("ticket_upper_blank"));
        }
        else{
            settings.putInt("ticketUpperBlank", 0);
        }
        if(jsonObject.has("ticket_lower_blank")) {
            settings.putInt("ticketLowerBlank", jsonObject.getInt("ticket_lower_blank"));
        }
        else{
            settings.putInt("ticketLowerBlank", 0);
        }
        // point_birth defaults to 0 when absent.
        if(jsonObject.has("point_birth")){
            settings.putInt("pointEarningBirth", jsonObject.getInt("point_birth"));
        }
        else{
            settings.putInt("pointEarningBirth", 0);
        }

        // Only zero counts as off. For example point_setup [1,100,1] stores useMembership true,
        // pointTargetUnit 100, pointEarningUnit 1 and usePointpay false.
        settings.putBoolean("useMembership", usePoint!=0);
        settings.putInt("pointTargetUnit", pointAble);
        settings.putInt("pointEarningUnit", pointPerPay);
        settings.putBoolean("usePointpay", pointPay!=0);

        // Two fixed rows of key-value type 6 are created with ids 1 and 2, labelled from string
        // resources; this needs a non-null context.
        this.dbHelper.getKeyValueDao().create(
                new KeyValue(6, 1, context.getResources().getString(R.string.key_service_charge)));
        this.dbHelper.getKeyValueDao().create(
                new KeyValue(6, 2, context.getResources().getString(R.string.key_night_charge)));
        JSONArray arrayCredit = jsonObject.getJSONArray("credit");
        // Credit entries go into key-value type 1 with their id and name; emoney below uses type
        // 2, cash_io type 4, urikake type 7 and gift_card type 8.
        for(int i=0; i<arrayCredit.length(); i++){
            JSONObject jsobj = arrayCredit.getJSONObject(i);
            this.dbHelper.getKeyValueDao().create(
                    new KeyValue(1, jsobj.getInt("id"), jsobj.getString("name")));
        }
        JSONArray arrayEmoney = jsonObject.getJSONArray("emoney");
        for(int i=0; i<arrayEmoney.length(); i++){
            JSONObject jsobj = arrayEmoney.getJSONObject(i);
            this.dbHelper.getKeyValueDao().create(
                    new KeyValue(2, jsobj.getInt("id"), jsobj.getString("name")));
        }

        // SW_Urikake
        if(jsonObject.has("urikake")){
            // urikake is optional; when absent no type 7 rows are created.
            JSONArray arrayUrikake = jsonObject.getJSONArray("urikake");
            for(int i=0; i<arrayUrikake.length(); i++){
                JSONObject jsobj = arrayUrikake.getJSONObject(i);
                this.dbHelper.getKeyValueDao().create(
                        new KeyValue(7, jsobj.getInt("id"), jsobj.getString("name")));
            }
        }

        // SW_GiftCard
        if(jsonObject.has("gift_card")){
            // gift_card is optional; when absent no type 8 rows are created.
            JSONArray arrayGiftcard = jsonObject.getJSONArray("gift_card");
            for(int i=0; i<arrayGiftcard.length(); i++){
                JSONObject jsobj = arrayGiftcard.getJSONObject(i);
                this.dbHelper.getKeyValueDao().create(
                        new KeyValue(8, jsobj.getInt("id"), jsobj.getString("name")));
            }
        }

        // Each service entry needs id, name, kbn and amount and becomes one coupon row; the debug
        // logs only echo what was stored.
        JSONArray arrayService = jsonObject.getJSONArray("service");
        for(int i=0; i<arrayService.length(); i++){
            JSONObject jsobj = arrayService.getJSONObject(i);
            int seq_no = jsobj.getInt("id");
            String name = jsobj.getString("name");
            int kbn = jsobj.getInt("kbn");
            int amount = jsobj.getInt("amount");
            Coupon coupon = new Coupon(seq_no,name,kbn,amount);
            this.dbHelper.getCouponDao().create(coupon);
            Log.d(TAG, "*************************");
            Log.d(TAG, "*** " + coupon.getName());
            Log.d(TAG, "*** " + coupon.getType());
            Log.d(TAG, "*** " + coupon.getAmount());
            Log.d(TAG, "*************************");
        }

        if(jsonObject.has("extra_charge")) {
            // extra_charge has the same shape as service but is optional and goes to its own
            // table.
            JSONArray arrayService2 = jsonObject.getJSONArray("extra_charge");

            for(int i=0; i<arrayService2.length(); i++){
                JSONObject jsobj = arrayService2.getJSONObject(i);
                int seq_no = jsobj.getInt("id");
                String name = jsobj.getString("name");
                int kbn = jsobj.getInt("kbn");
                int amount = jsobj.getInt("amount");
                ExtraCharge extraCharge = new ExtraCharge(seq_no,name,kbn,amount);
                this.dbHelper.getExtraChargeDao().create(extraCharge);
                Log.d(TAG, "*************************");
                Log.d(TAG, "*** " + extraCharge.getName());
                Log.d(TAG, "*** " + extraCharge.getType());
                Log.d(TAG, "*** " + extraCharge.getAmount());
                Log.d(TAG, "*************************");
            }
        }

        // cashIO
        if(jsonObject.has("cash_io")) {
            // cash_io is optional; its entries become key-value type 4 rows.
            JSONArray arrayCashIO = jsonObject.getJSONArray("cash_io");
            for(int i=0; i<arrayCashIO.length(); i++){
                JSONObject jsobj = arrayCashIO.getJSONObject(i);
                this.dbHelper.getKeyValueDao().create(
                        new KeyValue(4, jsobj.getInt("id"), jsobj.getString("name")));
            }
        }

        // last_update and image_update are only written when sent, so the getters at the top keep
        // returning earlier values otherwise.
        if(jsonObject.has("last_update")) {
            settings.putString("lastupdate", jsonObject.getString("last_update"));
        }
        if(jsonObject.has("image_update")){
            settings.putInt("imageupdate", jsonObject.getInt("image_update"));
        }
        // regi_no is only written when present; without it regiNumber keeps its previous value.
        if(jsonObject.has("regi_no")){
            settings.putInt("regiNumber", jsonObject.getInt("regi_no"));
        }
        // regi_type falls back to 0 when absent.
        if(jsonObject.has("regi_type")) {
            settings.putInt("regiType", jsonObject.getInt("regi_type"));
        }
        else{
            settings.putInt("regiType", 0);
        }
        // regi_junbikin_kbn is only written when present, with no default.
        if(jsonObject.has("regi_junbikin_kbn")) {
            settings.putInt("junbikin", jsonObject.getInt("regi_junbikin_kbn"));
        }

        // SW_TimeLimit
        if(jsonObject.has("table_limit_time")) {
            // table_limit_time and service_rate each fall back to 0 when absent.
            int nValue = jsonObject.getInt("table_limit_time");
            settings.putInt("tableLimitTime", nValue);
        }
        else{
            settings.putInt("tableLimitTime", 0);
        }
        // SW_ServiceRate
        if(jsonObject.has("service_rate")) {
            int nValue = jsonObject.getInt("service_rate");
            settings.putInt("serviceRate", nValue);
        }
        else{
            settings.putInt("serviceRate", 0);
        }

        // SW_TicketGroupping
        if(jsonObject.has("ticket_grouping") && !jsonObject.isNull("ticket_grouping")) {
            // Ticket grouping is applied only when the array has exactly two entries, and each
            // flag is true only for the value 1. For example [1,0] groups tickets on the main
            // printers but not on the others.
            JSONArray jsonArray = jsonObject.getJSONArray("ticket_grouping");
            if (jsonArray.length() == 2) {
                boolean ticketGouppingMain = jsonArray.getInt(0) == 1;
                boolean ticketGouppingSub = jsonArray.getInt(1) == 1;
                setPrinterTicketGrouping(ticketGouppingMain, ticketGouppingSub);
            }
        }
        // flagEmoney defaults to true when emoney_flag is absent.
        if(jsonObject.has("emoney_flag")) {
            settings.putBoolean("flagEmoney", jsonObject.getBoolean("emoney_flag"));
        }
        else{
            settings.putBoolean("flagEmoney", true);
        }
        // name_emoney and name_giftcard are required strings.
        settings.putString("nameEmoney", jsonObject.getString("name_emoney"));
        settings.putString("nameGiftcard", jsonObject.getString("name_giftcard"));
        // SW_Urikake
        if(jsonObject.has("name_creditcard")) {
            // name_creditcard and name_credit come as a pair: when name_creditcard is present
            // name_credit must be too, and when it is absent both get fixed default labels.
            settings.putString("nameCreditcard", jsonObject.getString("name_creditcard"));
            settings.putString("nameCredit", jsonObject.getString("name_credit"));
        }
        else{
            settings.putString("nameCreditcard", "カード");
            settings.putString("nameCredit", "売掛");
        }

        // All four status flags are reset to false first, so a flag not switched on by
        // table_status below stays off.
        settings.putBoolean("tableStatusInform", false);
        settings.putBoolean("tableStatusTimeOver", false);
        settings.putBoolean("tableStatusMiddlePay", false);
        settings.putBoolean("tableStatusCleaning", false);
        if(jsonObject.has("table_status")) {
            JSONArray jsonArray = jsonObject.getJSONArray("table_status");
            for(int i = 0; i < jsonArray.length(); i++){
                // Array positions map to flags in this order: 0 inform, 1 time over, 2 cleaning, 3
                // middle pay. Entries past index 3 are ignored and only values above 0 switch a
                // flag on. For example [1,0,0,1] turns on inform and middle pay.
                if( jsonArray.getInt(i) > 0 ){
                    if(i == 0){
                        settings.putBoolean("tableStatusInform", true);
                    }
                    else if(i == 1){
                        settings.putBoolean("tableStatusTimeOver", true);
                    }
                    else if(i == 2){
                        settings.putBoolean("tableStatusCleaning", true);
                    }
                    else if(i == 3){
                        settings.putBoolean("tableStatusMiddlePay", true);
                    }
                }
            }
        }
        // customerUrl is stored as an empty string when absent.
        if(jsonObject.has("customer_url")) {
            settings.putString("customerUrl", jsonObject.getString("customer_url"));
        }
        else{
            settings.putString("customerUrl", "");
        }

        // The sync error flag is cleared on every successful settings registration.
        settings.putBoolean("databaseSyncError", false);

        // SW_WebOrder
        if(jsonObject.has("web_order")) {
            // web_order, subregi_drawer_open, self_start and client_server are presence flags;
            // their values are not read.
            settings.putBoolean("webOrderUse", true );
        }
        else{
            settings.putBoolean("webOrderUse", false);
        }

        // SW_SubRegiDrawerOpen
        if(jsonObject.has("subregi_drawer_open")) {
            settings.putBoolean("swSubregiDrawerOpen", true);
        }
        else{
            settings.putBoolean("swSubregiDrawerOpen", false);
        }

        // mode_change and time_change default to 0 when absent.
        if(jsonObject.has("mode_change")){
            settings.putInt("currentMode", jsonObject.getInt("mode_change"));
        }
        else{
            settings.putInt("currentMode", 0);
        }
        if(jsonObject.has("time_change")){
            settings.putInt("changeTime", jsonObject.getInt("time_change"));
        }
        else {
            settings.putInt("changeTime", 0);
        }
        // SW_AutoCashDrawer
        if(jsonObject.has("auto_cashdrawer")) {
            // A locally stored mode of 3 or more is kept whatever the server sends; below 3 the
            // server value replaces it. For example a stored 3 with auto_cashdrawer 1 stays 3,
            // while a stored 0 with 1 becomes 1. When the key is absent the value is set to 0 even
            // if 3 or more was stored.
            int nAutoCashDrawerSubCurrentMode = settings.getInt("autoCashDrawer", 0);
            int nAutoCashDrawerSubValue = jsonObject.getInt("auto_cashdrawer");
            if( nAutoCashDrawerSubCurrentMode < 3){
                if( nAutoCashDrawerSubCurrentMode != nAutoCashDrawerSubValue){
                    settings.putInt("autoCashDrawer", nAutoCashDrawerSubValue);
                }
            }
        }
        else{
            settings.putInt("autoCashDrawer", 0);
        }

        // card_device must be an integer if present, but only its presence is kept, as
        // swCreditCard.
        if(jsonObject.has("card_device")){
            jsonObject.getInt("card_device");
            settings.putBoolean("swCreditCard", true);
        }
        else{
            settings.putBoolean("swCreditCard", false);
        }

        if(jsonObject.has("self_start")) {
            settings.putBoolean("selfStart", true);
        }
        else{
            settings.putBoolean("selfStart", false);
        }
        if(jsonObject.has("client_server")) {
            settings.putBoolean("clientServer", true);
        }
        else{
            settings.putBoolean("clientServer", false);
        }

        // flag for print all of all drink menu
        Printer drinkPrinter = getPrinterBydCode("2");
        // Printer number 2 must exist already, because clearMasterTables does not empty the
        // printer table and nothing here creates printers; without it the whole registration
        // fails.
        if(drinkPrinter == null){
            throw new RuntimeException("printer of product should not be null. printer no => " + 2);
        }
        // drink_print_all is a presence flag applied to that single printer and saved back with
        // update.
        if(jsonObject.has("drink_print_all")) {
            drinkPrinter.setTicketAllPrint(true);
        }
        else{
            drinkPrinter.setTicketAllPrint(false);
        }
        this.dbHelper.getPrinterDao().update(drinkPrinter);
    }

    /**
     * Sets the grouping flag on every printer row and saves each one. Printers are chosen by row
     * id here, while getPrinterBydCode matches the printerNo column.
     */
    private void setPrinterTicketGrouping(boolean ticketGouppingMain, boolean ticketGouppingSub) {
        List<Printer> printers = this.dbHelper.getPrinterDao().queryForAll();
        for(Printer o: printers){
            int id = o.getId();
            // Row id 1 is skipped, so its grouping flag is never changed by this method.
            if(id == 1 /*pos*/){
              continue;
            }
            // Ids 2, 6 and 7 take the main flag and every other id except 1 takes the sub flag.
            // For example main true and sub false sets printer 6 to true and printer 3 to false.
            switch(id) {
                case (2): // drinking
                case (6): // kitchen
                case (7): // bar
                    o.setTicketGrouping(ticketGouppingMain);
                    break;

                default:
                    o.setTicketGrouping(ticketGouppingSub);
            }

            // Each printer is updated separately; nothing is written for skipped id 1.
            this.dbHelper.getPrinterDao().update(o);
        }
    }

    /**
     * Creates one staff row per entry; id, name and passwd are required strings.
     */
    public void registerStaffsJson(JSONArray arrayStaff) throws JSONException {
        for(int idx=0;idx < arrayStaff.length();idx++){
            JSONObject jsobj = arrayStaff.getJSONObject(idx);
            // The row is created first with a generated id, so the server id is stored only as a
            // field unless the branch below replaces the row id.
            Staff staff = new Staff(jsobj.getString("id"), jsobj.getString("name"), jsobj.getString("passwd"));
            this.dbHelper.getStaffDao().create(staff);

            // The id string must parse as an int or NumberFormatException aborts the transaction.
            // For example "995" makes 995 the row id, while "12" keeps the generated one.
            int staffId = Integer.parseInt(jsobj.getString("id"));
            if( staffId > 990 ) {
                // staff numbers above 990 keep the server's id as the row id
                this.dbHelper.getStaffDao().updateId(staff, staffId);
            }
        }
    }

    /**
     * Creates each option with its items and per-language names. option and price are parallel
     * arrays, and each langs entry carries its own option array parallel to them.
     */
    public void registerOptionsJson(JSONArray arrayOptions) throws JSONException {

        for(int idx=0;idx < arrayOptions.length();idx++){
            JSONObject jsobj = arrayOptions.getJSONObject(idx);
            String code = jsobj.getString("id");
            String name = jsobj.getString("name");
            Option option = new Option(code, name);
            // The option must be created before its items and translations, because they store
            // option.getId(), which is filled in on create.
            this.dbHelper.getOptionDao().create(option);

            if(jsobj.has("langs")) {
                JSONArray langs = jsobj.getJSONArray("langs");
                for (int i=0; i<langs.length(); i++){
                    JSONObject jsobject = langs.getJSONObject(i);
                    String langCode = jsobject.getString("code");
                    String langValue = jsobject.getString("name");
                    // A language name for the option itself is stored as a PRODUCT_OPTION
                    // translation with an empty comment.
                    MultiLang multilang = new MultiLang(MultiLang.PRODUCT_OPTION, option.getId(), langCode, langValue, "");
                    this.dbHelper.getMultiLangDao().create(multilang);
                }
            }

            // price must have at least as many entries as option or getLong throws.
            JSONArray arrays = jsobj.getJSONArray("option");
            JSONArray arrays1 = jsobj.getJSONArray("price");
            for(int cnt=0;cnt < arrays.length();cnt++){
                String opt = arrays.getString(cnt);
                long prc = arrays1.getLong(cnt);
                // Blank item names are skipped, but their price slot is still consumed, so
                // positions stay aligned. For example option ["S","","L"] with price [0,50,100]
                // creates S at 0 and L at 100.
                if(opt != null && !opt.isEmpty()) {
                    OptionItem optionItem = new OptionItem(option, opt, prc);
                    this.dbHelper.getOptionItemDao().create(optionItem);

                    if(jsobj.has("langs")) {
                        JSONArray langs = jsobj.getJSONArray("langs");
                        for (int i=0; i<langs.length(); i++){
                            JSONObject jsobject = langs.getJSONObject(i);
                            String langCode = jsobject.getString("code");
                            // The translation is taken from the same position cnt in that
                            // language's option array, so every langs entry must hold an array at
                            // least as long as the item names.
                            String langValue = jsobject.getJSONArray("option").getString(cnt);
                            MultiLang multilang = new MultiLang(MultiLang.PRODUCT_OPTION_ITEM, optionItem.getId(), langCode, langValue, "");
                            this.dbHelper.getMultiLangDao().create(multilang);
                        }
                    }
                }
            }

            // Reloads the option from the database after its items and translations have been
            // inserted.
            this.dbHelper.getOptionDao().refresh(option);

        }
    }
    /**
     * Creates one section per entry with its id as code and its kubun as the type that products
     * later copy.
     */
    public void registerSectionsJson(JSONArray arraySection) throws JSONException {
        for(int idx=0;idx < arraySection.length();idx++){
            JSONObject jsobj = arraySection.getJSONObject(idx);
            String code = jsobj.getString("id");
            String name = jsobj.getString("name");
            int kubun = jsobj.getInt("kubun");
            Section section = new Section(code, name, kubun);

            this.dbHelper.getSectionDao().create(section);
        }
    }

    /**
     * Creates one product per entry, resolving its tax, printer and section, linking its options
     * and storing its translations. plucode, price, taxid, printer and priority are required, and
     * plucode must be exactly 4 characters because of the section lookup.
     */
    public void registerProductsJson(JSONArray arrayProducts) throws JSONException {
        for(int idx=0;idx < arrayProducts.length();idx++){
            JSONObject jsObj = arrayProducts.getJSONObject(idx);
            // A name or name2 that is absent or JSON null becomes an empty string.
            String code = jsObj.getString("plucode");
            String name1 = "";
            if(jsObj.isNull("name") == false){
                name1 = jsObj.getString("name");
            }
            String name2 = "";
            if(jsObj.isNull("name2") == false){
                name2 = jsObj.getString("name2");
            }
            // etc_char, printer2, changeable, comment, has_image, image_no, tab_id and tab_id2 are
            // optional and fall back to 0, false or empty when absent.
            long price = jsObj.getLong("price");
            boolean changeable = false;
            if(jsObj.has("changeable")){
                changeable = jsObj.getBoolean("changeable");
            }

            int etcChar = 0;
            if(jsObj.has("etc_char")) {
                etcChar = jsObj.getInt("etc_char");
            }

            String taxCode = jsObj.getString("taxid");
            String printer = jsObj.getString("printer");
            int printer2 = 0;
            if(jsObj.has("printer2")){
                printer2 = jsObj.getInt("printer2");
            }
            int priority = jsObj.getInt("priority");
            String printerList = "";

            if(jsObj.has("printer_list")) {
                printerList = jsObj.getString("printer_list");
            }

            // An unknown taxid throws and aborts the whole registration, so taxes from
            // registerSettingsJson must cover every product.
            Tax tax = getTaxBydCode(taxCode);
            if(tax == null){
                throw new RuntimeException("tax of product should not be null. tax code => " + taxCode);
            }
            // The printer is found by its printerNo column; a missing printer throws, and for
            // printer "6" that check applies to the redirected printer instead.
            Printer deviceClass = getPrinterBydCode(printer);
            // printer 6 is redirected to printer 10
            if("6".equals(printer)){
                deviceClass = getPrinterBydCode("10");
            }
            if(deviceClass == null){
                throw new RuntimeException("printer of product should not be null. printer no => " + printer);
            }
            String comment = "";
            if(jsObj.has("comment")) {
                comment = jsObj.getString("comment");
            }
            boolean hasImage = false;
            if(jsObj.has("has_image")) {
                hasImage = jsObj.getBoolean("has_image");
            }
            int defaultImageNo = 0;
            if(jsObj.has("image_no")) {
                defaultImageNo = jsObj.getInt("image_no");
            }
            //for kitchen order
            String kitchenName = "";
            // A kitchen name that is JSON null or absent becomes an empty string.
            if(jsObj.isNull("kitchen") == false){
                kitchenName = jsObj.getString("kitchen");
            }

            Product product =null;
            // Section code is the first two characters of the plucode, for example "1203" gives
            // section "12". When no section matches, the product type is 1 instead of the
            // section's type.
            Section section = getSection(code);
            if(section == null){
                Log.d(TAG,"section null productCode=" + code);
                product = new Product(code, name1, name2, price, tax, deviceClass, printer2,1);
            }
            else
                product = new Product(code, name1, name2, price, tax, deviceClass, printer2,section.getType());
            // printer_list is stored as the raw string sent, empty when absent.
            product.setPrinterIds(printerList);
            product.setUnitPriceEditable(changeable);
            product.setEtcChar(etcChar);
            product.setPriority(priority);
            product.setComment(comment);
            product.setHasImage(hasImage);
            product.setDefaultImageNo(defaultImageNo);
            product.setKitchenName(kitchenName);

            // tab_id is read before the product is saved because a non-zero value also disables
            // option linking below.
            int tab_id = 0;
            int tab_id2 = 0;
            if(jsObj.has("tab_id")) {
                tab_id = jsObj.getInt("tab_id");
            }
            if(jsObj.has("tab_id2")){
                tab_id2 = jsObj.getInt("tab_id2");
            }
            product.setTabId(tab_id);
            product.setTabId2(tab_id2);

            // Presence of deduction_flag sets the flag; its value is not read.
            if(jsObj.has("deduction_flag")){
                product.setDeductionFlag(true);
            }
            else{
                product.setDeductionFlag(false);
            }

            // The product must be created before options and translations so that product.getId()
            // is set.
            this.dbHelper.getProductDao().create(product);

            // Options are linked only for products with tab_id 0. Option codes that match no
            // option are skipped silently.
            if(tab_id == 0 && jsObj.has("option")) {
                JSONArray arrayOptCd = jsObj.getJSONArray("option");
                for (int cnt = 0; cnt < arrayOptCd.length(); cnt++) {
                    Option option = getOptionBydCode(arrayOptCd.getString(cnt));
                    if (option != null) {
                        ProductOption pOpt = new ProductOption(product, option);
                        this.dbHelper.getProductOptionDao().create(pOpt);
                    }
                }
            }

            // Reloads the product after its option links have been inserted.
            this.dbHelper.getProductDao().refresh(product);

            // Each language entry must carry code, name and commen; commen is stored as the
            // translation's comment.
            if(jsObj.has("langs")) {
                JSONArray langs = jsObj.getJSONArray("langs");
                for (int i=0; i<langs.length(); i++){
                    JSONObject jsobject = langs.getJSONObject(i);
                    String langCode = jsobject.getString("code");
                    String langValue = jsobject.getString("name");
                    String langCommen = jsobject.getString("commen");
                    MultiLang multilang = new MultiLang(MultiLang.PRODUCT, product.getId(), langCode, langValue, langCommen);
                    this.dbHelper.getMultiLangDao().create(multilang);
                }
            }
        }
    }

    /**
     * Creates each course and its product list; coursecd and plucodelist are required.
     */
    public void registerCoursesJson(JSONArray arrayCourses) throws JSONException {
        for(int idx=0;idx < arrayCourses.length();idx++){
            JSONObject jsobj = arrayCourses.getJSONObject(idx);
            Log.d(TAG,"[COURSE]\n" + jsobj.toString(4));

            String code = jsobj.getString("coursecd");
            Course course = new Course(code);
            this.dbHelper.getCourseDao().create(course);

            // delivery, when present, is read as a list of intervals parallel to plucodelist.
            JSONArray arrays = jsobj.getJSONArray("plucodelist");
            JSONArray dels = null;
            if(jsobj.has("delivery")){
                dels = jsobj.getJSONArray("delivery");
            }
            // Product codes that do not match a product are skipped, so their delivery slot is
            // unused.
            for(int cnt=0;cnt < arrays.length();cnt++){
                String procode = arrays.getString(cnt);
                Product product = getProductBydCode(procode);
                if(product != null){
                    CourseProduct cp = new CourseProduct(course, product);

                    // A delivery array that is shorter or holds a non-integer value throws inside
                    // the try; the exception is swallowed and the CourseProduct keeps its default
                    // interval.
                    if(jsobj.has("delivery")){
                        try{
                            int delInterval = dels.getInt(cnt);
                            cp.setDeliveryInterval(delInterval);
                        }
                        catch(Exception ex){
                        }
                    }
                    // Course product rows reference both the course and the product, so both must
                    // have ids before this create.
                    this.dbHelper.getCourseProductDao().create(cp);
                }
            }

            // Reloads the course after its product rows have been inserted.
            this.dbHelper.getCourseDao().refresh(course);
        }
    }

    /**
     * Second pass over product_table that points each product at its course; it has to run after
     * registerCoursesJson.
     */
    public void registerProductsCourseJson(JSONArray arrayProducts) throws JSONException {
        for(int idx=0;idx < arrayProducts.length();idx++){
            JSONObject jsObj = arrayProducts.getJSONObject(idx);

            // Entries without coursecd, with a null one or with an empty one are skipped.
            if(jsObj.has("coursecd") == false || jsObj.isNull("coursecd")){
                continue;
            }
            String coursecd = jsObj.getString("coursecd");
            if(coursecd.isEmpty()){
                continue;
            }

            // A course code or plucode that matches nothing is skipped without error.
            Course course = getCourseBydCode(coursecd);
            if(course != null) {
                String code = jsObj.getString("plucode");
                Product product = getProductBydCode(code);
                if(product != null) {
                    // The product row is updated in place; products without a course keep a null
                    // course.
                    product.setCourse(course);
                    this.dbHelper.getProductDao().update(product);
                    Log.d(TAG, "Product[" + code + "][" + product.getName() +"] is Course[" + coursecd + "]");
                }
            }
        }
    }

    /**
     * Creates each menu and its items, then writes every item id back into its product and adds
     * menu translations. menuid, name1, name2, unlimit, unlimit_hide and products are required.
     */
    public void registerMenusJson(JSONArray arrayMenu) throws JSONException {
        for(int i=0;i < arrayMenu.length();i++){
            JSONObject jsObj = arrayMenu.getJSONObject(i);
            String code = jsObj.getString("menuid");
            String name1 = jsObj.getString("name1");
            String name2 = jsObj.getString("name2");
            boolean unlimit = jsObj.getBoolean("unlimit");
            boolean unlimit_hide = jsObj.getBoolean("unlimit_hide");
            // staff defaults to Menu.MENU_TYPE_STAFF and dispType to 2 when absent.
            int staff = Menu.MENU_TYPE_STAFF;
            if(jsObj.has("staff")) {
                staff = jsObj.getInt("staff");
            }
            int dispType = 2;
            if(jsObj.has("dispType")) {
                dispType = jsObj.getInt("dispType");
            }

            // The menu must be created before its items so that each MenuItem refers to a saved
            // menu.
            Menu menu = new Menu(code, name1, name2,unlimit,unlimit_hide);
            menu.setMenuType(staff);
            menu.setDispType(dispType);
            this.dbHelper.getMenuDao().create(menu);

            JSONArray arrayProds = jsObj.getJSONArray("products");
            // Each item entry needs position, background and plucode; dispFlag is optional.
            for (int idx = 0; idx < arrayProds.length(); idx++) {
                JSONObject productObj = arrayProds.getJSONObject(idx);
                int position = productObj.getInt("position");
                int background = productObj.getInt("background");
                String pluCode = productObj.getString("plucode");
                Product product = getProductBydCode(pluCode);

                // Items whose plucode matches no product are skipped.
                if(product != null) {
                    MenuItem menuItem = new MenuItem(menu, position, background, product);
                    if(productObj.has("dispFlag")){
                        menuItem.setDispFlag(productObj.getInt("dispFlag"));
                    }
                    this.dbHelper.getMenuItemDao().create(menuItem);
                    // An id of 0 after create is only logged; the id is still written into the
                    // product.
                    if(menuItem.getId()==0){
                        Log.d(TAG,"setMenuItemId error plucode=" +
                                product.getCode() + ", " + product.getName());
                    }
                    // A product placed in several menus is updated each time, so it ends up
                    // holding the id of the last item created for it.
                    product.setMenuItemId(menuItem.getId());
                    this.dbHelper.getProductDao().update(product);
                }
            }

            // Reloads the menu after its items have been inserted.
            this.dbHelper.getMenuDao().refresh(menu);

            // Menu translations use menu.getId() and an empty comment.
            if(jsObj.has("langs")) {
                JSONArray langs = jsObj.getJSONArray("langs");
                for (int j=0; j<langs.length(); j++){
                    JSONObject jsobject = langs.getJSONObject(j);
                    String langCode = jsobject.getString("code");
                    String langValue = jsobject.getString("name");
                    MultiLang multilang = new MultiLang(MultiLang.MENU, menu.getId(), langCode, langValue, "");
                    this.dbHelper.getMultiLangDao().create(multilang);
                }
            }
        }
    }

    /**
     * Same lookup as the String overload, taking the code from the product: it must be exactly 4
     * characters and its first two characters are the section code.
     */
    private Section getSection(Product product) {
        String pcode = product.getCode();
        if(pcode == null || pcode.length()!= 4) {
            throw new RuntimeException("invalid prodcut code ==> " + pcode);
        }
        String scode = pcode.substring(0,2);
        return getSectionByCode(scode);
    }
    /**
     * A code that is null or not exactly 4 characters throws a RuntimeException, which aborts
     * registerMaster's transaction.
     */
    private Section getSection(String productCode) {
        String pcode = productCode;
        if(pcode == null || pcode.length()!= 4) {
            throw new RuntimeException("invalid prodcut code ==> " + pcode);
        }
        String scode = pcode.substring(0,2);
        return getSectionByCode(scode);
    }
    /**
     * Returns null when no section has the code and throws when more than one has it; the lookup
     * helpers below follow the same rule for their own tables.
     */
    private Section getSectionByCode(String code) {
        List<Section> list = this.dbHelper.getSectionDao().queryForEq("code", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("section code duplicated.");
        }

        return list.get(0);
    }

    /**
     * Matches the code column filled from tax id values.
     */
    private Tax getTaxBydCode(String code) {
        List<Tax> list = this.dbHelper.getTaxDao().queryForEq("code", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("tax code duplicated.");
        }

        return list.get(0);
    }

    /**
     * Matches the printerNo column, not the row id that setPrinterTicketGrouping switches on.
     */
    private Printer getPrinterBydCode(String code) {
        List<Printer> list = this.dbHelper.getPrinterDao().queryForEq("printerNo", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("printer code duplicated.");
        }

        return list.get(0);
    }

    /**
     * Matches the code column that registerOptionsJson fills from the option id.
     */
    private Option getOptionBydCode(String code) {
        List<Option> list = this.dbHelper.getOptionDao().queryForEq("code", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("option code duplicated.");
        }

        return list.get(0);
    }

    /**
     * Matches the code column that registerProductsJson fills from plucode.
     */
    private Product getProductBydCode(String code) {
        List<Product> list = this.dbHelper.getProductDao().queryForEq("code", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("product code duplicated.");
        }

        return list.get(0);
    }

    /**
     * Matches the code column that registerCoursesJson fills from coursecd.
     */
    private Course getCourseBydCode(String code) {
        List<Course> list = this.dbHelper.getCourseDao().queryForEq("code", code);
        if(list==null || list.isEmpty()){
            return null;
        }
        if(list.size() > 1){
            throw new RuntimeException("course code duplicated.");
        }

        return list.get(0);
    }


    /**
     * Empties every master table and resets its autoincrement counter, so the next registration
     * creates ids starting from 1 again. The printer table is not touched.
     */
    public void clearMasterTables(){
        Log.d(TAG,"clearMasterTables()");
        // Object caches are cleared first so that queries after the delete cannot return objects
        // cached for rows that no longer exist.
        this.dbHelper.getTableDao().clearObjectCache();
        this.dbHelper.getTaxDao().clearObjectCache();
        this.dbHelper.getStaffDao().clearObjectCache();
        this.dbHelper.getSectionDao().clearObjectCache();

        this.dbHelper.getCourseProductDao().clearObjectCache();
        this.dbHelper.getCourseDao().clearObjectCache();

        this.dbHelper.getProductDao().clearObjectCache();
        this.dbHelper.getProductOptionDao().clearObjectCache();
        this.dbHelper.getOptionItemDao().clearObjectCache();
        this.dbHelper.getOptionDao().clearObjectCache();

        this.dbHelper.getMenuItemDao().clearObjectCache();
        this.dbHelper.getMenuDao().clearObjectCache();
        this.dbHelper.getMultiLangDao().clearObjectCache();

        this.dbHelper.getKeyValueDao().clearObjectCache();
        this.dbHelper.getCouponDao().clearObjectCache();
        this.dbHelper.getExtraChargeDao().clearObjectCache();

        // Rows are deleted with raw SQL rather than through entity objects.
        this.dbHelper.getTableDao().updateRaw("delete from tables");
        // Removing the table's sqlite_sequence entry restarts its AUTOINCREMENT ids at 1.
        this.dbHelper.getTableDao().updateRaw("delete from sqlite_sequence where name='tables';");

        this.dbHelper.getTaxDao().updateRaw("delete from taxes");
        this.dbHelper.getTaxDao().updateRaw("delete from sqlite_sequence where name='taxes';");

        this.dbHelper.getStaffDao().updateRaw("delete from staffs");
        this.dbHelper.getStaffDao().updateRaw("delete from sqlite_sequence where name='staffs';");

        this.dbHelper.getSectionDao().updateRaw("delete from sections");
        this.dbHelper.getSectionDao().updateRaw("delete from sqlite_sequence where name='sections';");

        this.dbHelper.getProductDao().updateRaw("delete from products");
        this.dbHelper.getProductDao().updateRaw("delete from sqlite_sequence where name='products';");

        this.dbHelper.getCourseProductDao().updateRaw("delete from course_products");
        this.dbHelper.getCourseProductDao().updateRaw("delete from sqlite_sequence where name='course_products';");

        this.dbHelper.getCourseDao().updateRaw("delete from courses");
        this.dbHelper.getCourseDao().updateRaw("delete from sqlite_sequence where name='courses';");

        this.dbHelper.getProductOptionDao().updateRaw("delete from product_options");
        this.dbHelper.getProductOptionDao().updateRaw("delete from sqlite_sequence where name='product_options';");

        this.dbHelper.getOptionItemDao().updateRaw("delete from option_items");
        this.dbHelper.getOptionItemDao().updateRaw("delete from sqlite_sequence where name='option_items';");

        this.dbHelper.getOptionDao().updateRaw("delete from options");
        this.dbHelper.getOptionDao().updateRaw("delete from sqlite_sequence where name='options';");

        this.dbHelper.getMenuDao().updateRaw("delete from menus");
        this.dbHelper.getMenuDao().updateRaw("delete from sqlite_sequence where name='menus';");

        this.dbHelper.getMenuItemDao().updateRaw("delete from menu_items");
        this.dbHelper.getMenuItemDao().updateRaw("delete from sqlite_sequence where name='menu_items';");

        this.dbHelper.getMultiLangDao().updateRaw("delete from multi_langs");
        this.dbHelper.getMultiLangDao().updateRaw("delete from sqlite_sequence where name='multi_langs';");

        this.dbHelper.getKeyValueDao().updateRaw("delete from key_values");
        this.dbHelper.getKeyValueDao().updateRaw("delete from sqlite_sequence where name='key_values';");

        this.dbHelper.getCouponDao().updateRaw("delete from coupons");
        this.dbHelper.getCouponDao().updateRaw("delete from sqlite_sequence where name='coupons';");

        // Failures while emptying extra_charge are caught and only logged, so clearing continues
        // and registerMaster can still proceed.
        try {
            this.dbHelper.getExtraChargeDao().updateRaw("delete from extra_charge");
            this.dbHelper.getExtraChargeDao().updateRaw("delete from sqlite_sequence where name='extra_charge';");
        }
        catch(Exception e){
            Log.d(TAG,"extra_charge error!");
        }

    }
}
