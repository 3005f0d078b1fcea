package com.belsara.joinpos.pos.bl;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.backup.PosBackup;
import com.belsara.joinpos.pos.beans.CmdHistory;
import com.belsara.joinpos.pos.beans.Coupon;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.SubRegi;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.beans.TableInfo;
import com.belsara.joinpos.pos.client.GetDataClient;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.client.response.SyncDBResponse;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.utils.DialogHelper;
import com.belsara.joinpos.pos.utils.IOUtil;
import com.belsara.joinpos.pos.utils.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注文System
 * アプリケーションの注文のビジネスロジックは、このクラスのメソッドで実装する
 *
 */
public class OrderSystem
{
    private static final String TAG;

    /** 卓一覧(キャッシュ用) **/
    private List<Table> currentTables;

    /** マスタ化しているテーブル **/
    private Table masterTable;

    /** データベース・アクセス用のヘルパ **/
    private final DatabaseHelper dbHelper;

    /** 環境設定 **/
    private final Settings settings;

    /** プリンタマネージャー **/
    private final PrintManager2 printManager;

    /**
     * テーブルグループのメンバを選択する
     * @param table
     */
    public void tableGroupMemberSelected(Table table)
    {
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
        if (isMainRegi()) {
            return true;
        }

        Log.d(TAG, "makeSendSubRegiIpAddress");

        JSONObject sendJson = new JSONObject();
        sendJson.put("cmd_id", 1400);
        String mainRegiIpAddress = this.settings.getString("mainRegiIp", "");
        if (mainRegiIpAddress.isEmpty()) {
            return false;
        }
        sendJson.put("to_address", mainRegiIpAddress);
        sendJson.put("ip_address", NetworkUtil.getLocalIpAddress());
        sendJson.put("regi_no", this.settings.getInt("regiNumber", 0));

        SendDataClient.send(1400, sendJson, new RioClient.Listener<EmptyResponse>() {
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
        FileInputStream backup = null;
        JSONObject response = new JSONObject();

        response.put("cmd_id", request.getInt("cmd_id"));

        try {
            PosBackup posBackup = new PosBackup();
            posBackup.saveForSync();

            File file = new File("/data/data/com.belsara.joinpos/", "joinpos_database.backup");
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
        final ProgressDialog mProgress = ProgressDialog.show(context, null, "作業中", true);

        try {
            JSONObject jsonToIpAddress = makeToIpAddress();
            if (jsonToIpAddress != null) {
                Log.d(TAG, "SEND_DATABASE_SYNC");
                jsonToIpAddress.put("cmd_id", 1500);
                GetDataClient.getSyncDB(jsonToIpAddress, new RioClient.Listener<SyncDBResponse>() {
                    @Override
                    public void onSucceeded(SyncDBResponse response) throws RioException {
                        try {
                            mProgress.dismiss();
                            File file = new File("/data/data/com.belsara.joinpos/", "joinpos_database.backup");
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

                            OrderSystem.this.currentTables = null;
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
}
