/*
 * Runs one background sync pass of the POS terminal against its cloud backend. It may switch the
 * active menu by time of day, checks connectivity and cloud login, then posts pending records from
 * OrderSystem as JSON and marks records uploaded when the server replies with result 0. The upload
 * steps run in a fixed order: QR-code table queue, new receipts, cancelled receipts, formal
 * receipts, closing reports, the open-table summary, stock audits, then a second receipt pass.
 * They share the errFlag field, so the first failed post or exception makes each later step return
 * at once. Progress is reported through the networkStatus setting.
 */
package com.belsara.joinpos.pos.cloud;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.Auditing;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.utils.NF;

import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Runnable whose run() makes blocking network calls and a blocking AccountManager future call,
 * so it must execute off the main thread. Per-run state lives in errFlag, which run() resets
 * before the uploads begin.
 */
public class UploadRunnable implements Runnable {

    private static final String TAG = UploadRunnable.class.getSimpleName();

    /**
     * Passed as the argument of each getNotUploaded* fetch. It defaults to 50 unless the
     * two-argument constructor supplies another value.
     */
    long limit = 50L;

    /**
     * Collaborators are read from the application once, at construction, and reused on every run()
     * of this instance.
     */
    PosApplication pos;
    OrderSystem orderSystem;
    PosCloudService cloudService;
    Settings settings;
    /**
     * Shared stop flag for the upload helpers. It is set when a post returns null or an exception
     * is caught, and each helper returns 0 on entry while it is set. It is not set when the server
     * merely answers with a non-zero result.
     */
    boolean errFlag = false;

    /**
     * Uses the default batch size held in limit.
     */
    public UploadRunnable(PosApplication pos) {
        this.pos = pos;
        orderSystem = pos.getOrderSystem();
        cloudService = pos.getCloudService();
        settings = pos.getSettings();
    }

    /**
     * Same wiring as the other constructor, but the caller chooses the batch size handed to the
     * getNotUploaded* queries.
     */
    public UploadRunnable(PosApplication pos, long limit) {
        this.pos = pos;
        orderSystem = pos.getOrderSystem();
        cloudService = pos.getCloudService();
        this.limit = limit;
        settings = pos.getSettings();
    }

    /**
     * Nothing runs when available_printers is 0, not even the menu switch. Training mode still
     * lets the menu switch happen but skips all uploads.
     */
    @Override
    public void run() {
        // getStrInt implies the setting is stored as text. A value of 0 (or the default, when the
        // key is absent) ends the pass here.
        if (settings.getStrInt("available_printers", 0) == 0) {
            Log.d(TAG, "FREEUSER can't upload!!!!!!!!!!!!!");
        } else {
            try {
                // 時間によるメニュー切り替え
                int currentMode = settings.getInt("currentMode", 0);
                // currentMode 0 disables time-based switching. Otherwise it records which menu (1
                // or 2) was last applied, so changeMenu is only called on an actual change.
                if (currentMode > 0) {
                    // The hour setting becomes a four-character string, e.g. changeTime 14 gives
                    // "1400".
                    String changeTime = String.format("%02d00",
                            settings.getInt("changeTime", 0));
                    String nowTime = NF.ft2(new Date());
                    // The comparison is lexical, so it only orders correctly if NF.ft2 yields the
                    // same zero-padded form. With changeTime 14, a now value of "1030" selects
                    // menu 1, while "0900" (not strictly greater) or "1400" and later select menu
                    // 2.
                    if (nowTime.compareTo(changeTime) < 0 && nowTime.compareTo("0900") > 0) {
                        if (currentMode != 1) {
                            settings.putInt("currentMode", 1);
                            orderSystem.changeMenu(1);
                        }
                    } else {
                        if (currentMode != 2) {
                            settings.putInt("currentMode", 2);
                            orderSystem.changeMenu(2);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "メニュー切り替え check -- ERROR!");
            }

            // Any exception in the menu check is swallowed above, so this check and the uploads
            // still run afterwards.
            if (settings.getBoolean("trainningMode")) {
                Log.d(TAG, "TRAINNING MODE can't upload!!!!!!!!!!!!!");
            } else {
                // networkStatus codes used by this class: 0 ok, 1 cloud auth invalid, 2 offline, 3
                // upload error. It is reset to 0 on every pass before being re-evaluated.
                settings.putInt("networkStatus", 0);
                // Offline is the only network condition that aborts the pass. An auth failure
                // below still lets the uploads continue.
                if (!pos.isOnline()) {
                    // Temporary Network Error (キャリアと通信できない)
                    settings.putInt("networkStatus", 2);
                    Log.w(TAG, "Network not connected. Upload canceled.");
                    return;
                } else {
                    String host = settings.getString("cloud_host", "");
                    // Authentication is only checked for this exact host value. Any other
                    // cloud_host skips the check and leaves networkStatus at 0.
                    if (host.equals("pos-cloud.example")) {
                        Log.d(TAG, "Checking cloud authentication...");
                        // On failure, status 1 is set first. It is cleared back to 0 only if the
                        // refresh makes isAuthenticated() true; refreshAuthentication itself also
                        // writes 0 on a successful cookie copy.
                        if (!cloudService.isAuthenticated()) {
                            settings.putInt("networkStatus", 1);
                            Log.w(TAG, "Auth is invalid. Upload canceled.");
                            // 再認証処理
                            Log.d(TAG, "Trying to refresh authentication...");
                            // Exceptions from the token or HTTP steps are logged here and do not
                            // stop the upload pass.
                            try {
                                refreshAuthentication();
                            } catch (Exception e) {
                                Log.e(TAG, "refreshAuthentication -- ERROR!");
                                e.printStackTrace();
                            }
                            if (cloudService.isAuthenticated()) {
                                settings.putInt("networkStatus", 0);
                            } else {
                                Log.e(TAG, "isAuthenticated -- ERROR! but, continued with shop_id");
                            }
                        }
                    }
                }
                // Reset here, after the online check, so a failure flag from a previous run() on
                // the same instance does not block this pass.
                errFlag = false;
                // QRコード待ち行列
                if (settings.getBoolean("webOrderUse") && settings.getInt("regiType", 0) != 3) {
                    // The QR queue is sent first so web orders from the cloud are registered
                    // before sales data. Register type 3 never sends it.
                    uploadQRcode();
                    if (errFlag) settings.putInt("networkStatus", 3); // errFlag Upload Error (通信エラー)
                    // While OrderSystem reports an active QR loop, the rest of the upload is
                    // skipped, so receipts and reports wait for a later pass.
                    if (orderSystem.getCurrentLoopCount() > 0) {
                        // QRループ中は送信しない
                        return;
                    }
                }

                // Order matters: once a helper sets errFlag, every helper after it returns 0
                // without fetching or sending. A failure in uploadReceipt therefore skips deleted
                // receipts, formal receipts, adjustments, mikaikei and audits.
                Log.d(TAG, "**************** START UPLOAD *********************");

                // 新規売上data の送信
                int count = uploadReceipt();

                uploadDeletedReceipt();

                uploadFormalReceipt();

                uploadAdjustment();

                uploadMikaikei();

                // result
                Log.i(TAG, "[RESULT] UPLOADED NEW RECEIPT: " + count);

                // 新規在庫記録data の送信
                if (settings.getInt("audit_kbn", 1) == 0) {
                    Log.i(TAG, "upload new audit is not allowed.");
                } else {
                    // Audits go last in the first pass and are skipped when audit_kbn is 0. They
                    // are not repeated in the second pass below.
                    uploadAudit();
                }


                // 送信すべきdataがある場合には再送信
                if (orderSystem.getNotUploadedReceiptsCount() > 0) {
                    // One extra batch when receipts remain after the first batch of up to limit,
                    // followed by a fresh mikaikei summary. Both return 0 immediately if errFlag
                    // was set earlier.
                    uploadReceipt();
                    uploadMikaikei();
                }
                // Checked after every step, so an error anywhere in the pass ends with status 3.
                if (errFlag) settings.putInt("networkStatus", 3); // errFlag Upload Error (通信エラー)
            } // if trainning mode
        } //if FREEUSER
    }

    // QRコード待ち行列の送信
    private int uploadQRcode() {
        // Sends the whole QR table queue in a single post. On result 0 it marks the tables
        // uploaded, registers any returned web orders and acknowledges them. The return value is
        // the number of tables sent.
        Log.d(TAG, "### uploadQRcode ###");
        // Cannot be set at this point on the normal run() path, because errFlag is reset just
        // before the call.
        if (errFlag) return 0;
        int count = 0;

        // With no QR code assigned to any table, nothing is posted and the QR error state is left
        // unchanged.
        if (!orderSystem.hasAnyQRcodeSet()) {
            Log.d(TAG, "### hasAnyQRcodeSet false ###");
            return 0;
        }

        // 送信dataの取得
        List<Table> list = orderSystem.getNotUploadedQRcode();
        String result = "";
        try {
            // 送信
            String json = makeQRcodeJson(list).toString();
            // result keeps its empty initial value if building or posting throws. The catch block
            // then passes that value to makeQRresponseJson.
            result = cloudService.postDataToCloudSync("qrcode", json);
            // A null reply means the post itself failed. Status 3 is then set by run(), and
            // setQrcodeError is not touched.
            if (result == null) {
                Log.e(TAG, "upload postDataToCloudSync error. cancel upload...");
                errFlag = true;
                return 0;
            }
            // Counted before the reply is parsed. The returned count therefore includes tables
            // even when the server reply turns out not to be 0.
            count = list.size();

            // 結果確認
            JSONObject jResult = new JSONObject(result);
            // A non-zero result is neither an error nor a success here: the tables stay
            // not-uploaded and the QR error state is unchanged.
            if (jResult.getInt("result") == 0) {
                // 送信済レコードの更新
                orderSystem.setUploaded(list);
                JSONArray jItems = jResult.getJSONArray("items");
                if (jItems.length() > 0) {
                    // Web注文の登録
                    orderSystem.registerWebOrderJson(jItems);
                    Log.d(TAG, "### WebOrder Count = " + jItems.length() + " ###");
                    // The acknowledgement's own reply is ignored, and a null reply here does not
                    // set errFlag.
                    cloudService.postDataToCloudSync("qrcode", makeQRresponseJson(result, 0).toString());
                }
                orderSystem.setQrcodeError(false);
            }
        } catch (Exception e) {
            // Any exception, including a malformed reply or a registration failure, is recorded as
            // an auditing entry, flags the QR error state and sends a response with code 1.
            orderSystem.registerAuditingTableWithMessage(12, "Error uploadQRcode::" + e.getMessage());
            orderSystem.setQrcodeError(true);
            // When result is still empty, makeQRresponseJson cannot parse it and returns only the
            // template fields plus whatever was added before the parse failed.
            cloudService.postDataToCloudSync("qrcode", makeQRresponseJson(result, 1).toString());
            e.printStackTrace();
        }
        Log.d(TAG, "### uploadQRcode = " + count + " ###");
        return count;
    }

    // 在庫記録dataの送信
    private int uploadAudit() {
        // Sends each pending audit record in its own post, in list order. It returns how many were
        // accepted before the loop ended.
        Log.d(TAG, "### upload new audit ###");
        if (errFlag) return 0;
        int count = 0;

        // 送信dataの取得
        List<Auditing> auditings = orderSystem.getNotUploadedAudits(limit);
        Log.d(TAG, "New receipts count to upload ==> " + auditings.size());

        // Records are marked uploaded one by one. A stop midway keeps the earlier successes, and
        // the rest are retried on a later pass.
        for (Auditing e : auditings) {
            Log.d(TAG, "receiptNo:" + e.getReceiptNo());
            try {
                // 送信
                String auditJson = makeAuditJson(e).toString();
                String result = cloudService.postDataToCloudSync("audit", auditJson);
                // A null reply is treated as a transport failure and sets errFlag, so no later
                // upload step runs in this pass.
                if (result == null) {
                    Log.e(TAG, "uploadAudit postDataToCloudSync error. cancel upload...");
                    errFlag = true;
                    return count;
                }

                // 結果確認
                JSONObject json = new JSONObject(result);
                int isUploaded = json.getInt("result");
                // A non-zero result stops this loop without setting errFlag, so the later steps of
                // the pass still run.
                if (isUploaded == 0) {
                    // 送信済レコードの更新
                    Log.d(TAG, "--------upload ok.");
                    orderSystem.setUploaded(e);
                    count++;
                } else {
                    Log.d(TAG, "RESULT=" + result);
                    Log.d(TAG, "upload result=" + isUploaded);
                    Log.e(TAG, "uploadAudit result error. cancel upload...");
                    return count;
                }
            } catch (Exception e1) {
                // This also catches a NullPointerException from makeAuditJson when the staff is
                // null; such a record blocks later audits until it changes.
                e1.printStackTrace();
                Log.e(TAG, "uploadAudit Exception error. cancel upload...");
                errFlag = true;
                return count;
            }
        }
        return count;
    }

    // 新規売上dataの送信
    private int uploadReceipt() {
        // Same one-post-per-record loop as uploadAudit, sent to the "uriage" endpoint. Its return
        // value is only logged by run().
        Log.d(TAG, "### upload new receipts ###");
        if (errFlag) return 0;
        int count = 0;

        // 送信dataの取得
        List<Receipt> list = orderSystem.getNotUploadedReceipts(limit);
        // Fetches at most the batch given by limit. run() calls this method a second time when
        // receipts remain afterwards.
        for (Receipt e : list) {
            Log.d(TAG, "receiptNo:" + e.getReceiptNo());
            Log.d(TAG, "-customerNo:" + e.getMembershipNo());
            Log.d(TAG, "-point:" + e.getPoint());
            try {
                // 送信
                String json = makeReceiptJson(e).toString();
                // The deleted-receipt upload posts to the same endpoint; the "type" field (1 here,
                // 2 there) distinguishes the two kinds.
                String result = cloudService.postDataToCloudSync("uriage", json);
                if (result == null) {
                    Log.e(TAG, "uploadReceipt postDataToCloudSync error. cancel upload...");
                    errFlag = true;
                    return count;
                }

                // 結果確認
                JSONObject jResult = new JSONObject(result);
                int isUploaded = jResult.getInt("result");
                // Only a result of exactly 0 marks the receipt uploaded. Any other value leaves it
                // pending and stops the loop.
                if (isUploaded == 0) {
                    // 送信済レコードの更新
                    Log.d(TAG, "--------upload ok.");
                    orderSystem.setUploaded(e);
                    count++;
                } else {
                    Log.d(TAG, "RESULT=" + result);
                    Log.d(TAG, "upload result=" + isUploaded);
                    Log.e(TAG, "uploadReceipt result error. cancel upload...");
                    return count;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "uploadReceipt Exception error. cancel upload...");
                // The first exception sets errFlag, so the deleted receipts, formal receipts,
                // adjustments, mikaikei and audits are all skipped in this pass.
                errFlag = true;
                return count;
            }
        }
        return count;
    }

    // 取消した売上dataの送信
    private int uploadDeletedReceipt() {
        // Posts cancelled receipts one by one. Success is recorded with setDelUploaded, which is
        // separate from the sale's own uploaded mark.
        Log.d(TAG, "### upload deleted receipts ###");
        if (errFlag) return 0;
        int count = 0;

        // 送信dataの取得
        List<Receipt> list = orderSystem.getNotUploadedDelReceipts(limit);
        Log.d(TAG, "Deleted receipts count to upload ==> " + list.size());

        for (Receipt e : list) {
            Log.d(TAG, "receiptNo:" + e.getReceiptNo());
            try {
                // 送信
                String json = makeDeletedReceiptJson(e).toString();
                // A receipt can appear both as a sale (type 1) and later as a cancellation (type
                // 2) on this endpoint.
                String result = cloudService.postDataToCloudSync("uriage", json);
                if (result == null) {
                    Log.e(TAG, "uploadDeletedReceipt postDataToCloudSync error. cancel upload...");
                    errFlag = true;
                    return count;
                }

                // 結果確認
                JSONObject jResult = new JSONObject(result);
                int isUploaded = jResult.getInt("result");
                if (isUploaded == 0) {
                    // 送信済レコードの更新
                    Log.d(TAG, "--------upload ok.");
                    // Marks the cancellation as sent; the same Receipt's normal upload state is
                    // not changed here.
                    orderSystem.setDelUploaded(e);
                    count++;
                } else {
                    Log.d(TAG, "RESULT=" + result);
                    Log.d(TAG, "upload result=" + isUploaded);
                    Log.e(TAG, "uploadDeletedReceipt result error. cancel upload...");
                    return count;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "uploadDeletedReceipt Exception error. cancel upload...");
                errFlag = true;
                return count;
            }
        }
        return count;
    }

    // 正式領収書データの送信
    private int uploadFormalReceipt() {
        // Posts each formal receipt (receipt number plus issue date and time) one by one to
        // "uriage_prt", with the same stop rules as the other loops.
        Log.d(TAG, "### upload formal receipts ###");
        if (errFlag) return 0;
        int count = 0;

        // 送信dataの取得
        List<FormalReceipt> list = orderSystem.getNotUploadedFormalReceipts(limit);
        Log.d(TAG, "Formal receipts count to upload ==> " + list.size());

        for (FormalReceipt e : list) {
            Log.d(TAG, "receiptNo:" + e.getReceiptNo());
            try {
                // 送信
                String json = makeFormalReceiptJson(e).toString();
                // Null reply: errFlag is set and the remaining records stay pending for a later
                // pass.
                String result = cloudService.postDataToCloudSync("uriage_prt", json);
                if (result == null) {
                    Log.e(TAG, "uploadFormalReceipt postDataToCloudSync error. cancel upload...");
                    errFlag = true;
                    return count;
                }

                // 結果確認
                JSONObject jResult = new JSONObject(result);
                int isUploaded = jResult.getInt("result");
                if (isUploaded == 0) {
                    // 送信済レコードの更新
                    Log.d(TAG, "--------upload ok.");
                    orderSystem.setUploaded(e);
                    count++;
                } else {
                    Log.d(TAG, "RESULT=" + result);
                    Log.d(TAG, "upload result=" + isUploaded);
                    Log.e(TAG, "uploadFormalReceipt result error. cancel upload...");
                    return count;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "uploadFormalReceipt Exception error. cancel upload...");
                errFlag = true;
                return count;
            }
        }
        return count;
    }

    // レジ締め情報の送信
    private int uploadAdjustment() {
        // Posts each closing report one by one to "sime", with the same stop rules. Each report is
        // logged by its service date.
        Log.d(TAG, "### upload adjustment reports ###");
        if (errFlag) return 0;
        int count = 0;

        // 送信dataの取得
        List<Adjustment> list = orderSystem.getNotUploadedAdjustments(limit);
        Log.d(TAG, "Adjustment reports count to upload ==> " + list.size());

        for (Adjustment e : list) {
            Log.d(TAG, "serviceDate: " + e.getServiceDate());
            try {
                // 送信
                String json = makeAdjustmentJson(e).toString();
                // A failed post here also suppresses the mikaikei and audit steps that follow in
                // run().
                String result = cloudService.postDataToCloudSync("sime", json);
                if (result == null) {
                    Log.e(TAG, "uploadAdjustment postDataToCloudSync error. cancel upload...");
                    errFlag = true;
                    return count;
                }

                // 結果確認
                JSONObject jResult = new JSONObject(result);
                int isUploaded = jResult.getInt("result");
                if (isUploaded == 0) {
                    // 送信済レコードの更新
                    Log.d(TAG, "--------upload ok.");
                    orderSystem.setUploaded(e);
                    count++;
                } else {
                    Log.d(TAG, "RESULT=" + result);
                    Log.d(TAG, "upload result=" + isUploaded);
                    Log.e(TAG, "uploadAdjustment result error. cancel upload...");
                    return count;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.e(TAG, "uploadAdjustment Exception error. cancel upload...");
                errFlag = true;
                return count;
            }
        }
        return count;
    }

    // QRコード待ち行列（テーブルごと）を送信する json
    private JSONObject makeQRcodeJson(List<Table> list) {
        // Returns null for a null list. uploadQRcode would then throw on toString(), which its
        // catch turns into a QR error.
        if (list == null) return null;

        JSONObject json = getMessageTemplate();  // base

        try {
            JSONArray jArray = new JSONArray();     // details array

            for (Table e : list) {
                JSONObject jReceipt = new JSONObject();

                // Each table becomes one entry with its QR code and number. "free" and "sum"
                // depend on whether a customer is attached.
                jReceipt.put("qrcode", e.getQRcode());  // QRcode
                jReceipt.put("tno", e.getTableNo());
                if (e.getCustomer() != null) {
                    // Assignments to "free" overwrite each other in order. For example, a
                    // free-menu customer whose last order is finished is sent "2", not "1".
                    if (e.getCustomer().isFreeMenuApplied()) {
                        jReceipt.put("free", "1");  // free menu
                        // 除外メニューがある場合
                        jReceipt.put("exceptTabIds", e.getCustomer().getExceptTabIds());
                    } else {
                        jReceipt.put("free", "0");
                    }
                    // ラストオーダー
                    if (e.getCustomer().isLastOrderFinished()) {
                        // "2" wins over the free-menu flag whenever the last order is finished.
                        jReceipt.put("free", "2");
                    }
                    // ラストオーダーLimit Time
                    if (e.getCustomer().checkLimitTime() > 0) {
                        // Any positive checkLimitTime() also forces "2", even when the last order
                        // is not marked finished.
                        jReceipt.put("free", "2");
                    }
                    // The total is only sent for tables with a customer. Tables without one get
                    // just free "0".
                    jReceipt.put("sum", e.getTotalSum());
                } else {
                    jReceipt.put("free", "0");
                }

                jArray.put(jReceipt);
            }

            json.put("details", jArray);

            // Sold-Out
            List<String> stocks = orderSystem.getSoldoutList4Web();
            if (stocks != null) {
                // Sent as the list's toString() text, not as a JSON array. It is omitted when
                // OrderSystem returns null.
                json.put("stocks", stocks.toString());  // 在庫切れメニューリスト
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // QRコード待ち行列の送信結果 json
    private JSONObject makeQRresponseJson(String result, int codeNo) {
        // Builds the acknowledgement for web orders: one entry per returned item, carrying the
        // table number, order time and that table's local QR code. codeNo is sent as "result" (0
        // after registration, 1 after an exception).
        JSONObject json = getMessageTemplate();  // base

        try {
            JSONArray jArray = new JSONArray();     // details array

            // Throws JSONException for an empty or malformed reply. The catch below then returns
            // the message with only the fields added so far.
            JSONObject jReceipt = new JSONObject(result);

            JSONArray jItems = jReceipt.getJSONArray("items");

            for (int i = 0; i < jItems.length(); i++) {
                JSONObject jItem = new JSONObject();
                jReceipt = jItems.getJSONObject(i);

                // Both keys must be present in every item, or parsing stops at that item and the
                // responses array is never attached.
                String tableNo = jReceipt.getString("table_no");
                String order_time = jReceipt.getString("order_time");

                // The table is looked up by the number the cloud sent back, so the acknowledged QR
                // code is the one currently held locally.
                Table t = orderSystem.getTableByTableNo(tableNo);
                String qrcode = t.getQRcode();

                jItem.put("tno", tableNo);
                jItem.put("order_time", order_time);
                jItem.put("qrcode", qrcode);  // QRcode

                jArray.put(jItem);
            }

            json.put("responses", jArray);
            // Put after the loop, so a parse failure inside the loop also drops the result code.
            json.put("result", codeNo);

            // Sold-Out
            List<String> stocks = orderSystem.getSoldoutList4Web();
            if (stocks != null) {
                json.put("stocks", stocks.toString());  // 在庫切れメニューリスト
            }

        } catch (JSONException e) {
            // Only JSONException is caught here. Other exceptions propagate to the caller.
            e.printStackTrace();
        }

        return json;
    }

    // 新規売上を送信する json
    private JSONObject makeReceiptJson(Receipt receipt) {
        // Returns null for a null receipt; the caller's toString() then throws into its catch and
        // sets errFlag.
        if (receipt == null) return null;

        JSONObject json = getMessageTemplate();  // base

        try {
            // Type 1 marks a sale; makeDeletedReceiptJson sends type 2 to the same endpoint.
            json.put("type", 1);
            json.put("date", NF.fr(receipt.getIssueDate()));
            json.put("time", NF.fu(receipt.getIssueDate()));
            json.put("serviceDate", receipt.getServiceDate()); // 伝票上の日付
            // Date and time formats are concatenated into one string for the entry timestamp.
            json.put("entryTime", NF.fr(receipt.getEntryTime()) + NF.fu(receipt.getEntryTime()));
            json.put("receiptNo", receipt.getReceiptNo());
            json.put("tableNo", receipt.getTableNo());
            json.put("staffNo", receipt.getStaffNo());
            json.put("staffName", receipt.getStaffName());

            json.put("peopleOfMale", receipt.getNumberOfMale());
            json.put("agesOfMale", receipt.getAgesOfMale());
            json.put("peopleOfFemale", receipt.getNumberOfFemale());
            json.put("agesOfFemale", receipt.getAgesOfFemale());
            json.put("peopleOfChildren", receipt.getNumberOfChildren());

            json.put("optionNo", receipt.getExtraOption());

            // Point and membership fields are sent only when a membership number is present and
            // non-empty. The earning unit comes from settings, not from the receipt.
            if (receipt.getMembershipNo() != null && !receipt.getMembershipNo().isEmpty()) {
                json.put("customerNo", receipt.getMembershipNo());
                json.put("pntEarn", receipt.getEarningPoint());
                json.put("pntEarnEtc", receipt.getEarningEtcPoint());
                json.put("pntBalance", receipt.getPointBalance());
                json.put("pntRate", settings.getInt("pointEarningUnit", 0));
            }

            json.put("subtotal", receipt.getSubtotal());

            // Optional amounts such as service charge, kg totals, non-cash payments and deductions
            // are only included when positive, so zero amounts are absent rather than sent as 0.
            if (receipt.getServiceCharge() > 0) {
                json.put("serviceCharge", receipt.getServiceCharge());
            }

            json.put("discountSum", receipt.getDiscountSum());
            json.put("hasuDiscountSum", receipt.getFractionDiscountSum());
            json.put("innerTax", receipt.getInnerTax());
            json.put("outerTax", receipt.getOuterTax());
            json.put("total", receipt.getTotal());
            if (receipt.getKgTotal() > 0) {
                // Inner and outer kg tax are combined into a single value, e.g. 80 inner and 20
                // outer are sent as kg_tax 100.
                json.put("kg_tax", receipt.getKgInnerTax() + receipt.getKgOuterTax());
                json.put("kg_total", receipt.getKgTotal());
            }
            json.put("depositSum", receipt.getDepositSum());

            json.put("cash", receipt.getCash());
            json.put("point", receipt.getPoint());
            json.put("change", receipt.getChange());

            json.put("serviceCardType", receipt.getServiceCardType());

            // Each payment type is paired with its type code, and both are written only when that
            // payment amount is above 0.
            if (receipt.getCreditCard() > 0) {
                json.put("creditCard", receipt.getCreditCard());
                json.put("creditCardType", receipt.getCreditCardType());
            }
            if (receipt.getEmoney() > 0) {
                json.put("emoney", receipt.getEmoney());
                json.put("emoneyType", receipt.getEmoneyType());
            }
            if (receipt.getGiftCard() > 0) {
                json.put("giftCard", receipt.getGiftCard());
                json.put("giftCardType", receipt.getGiftcardType());
            }
            if (receipt.getCredit() > 0) {
                json.put("credit", receipt.getCredit());
                json.put("urikakeType", receipt.getUrikakeType());
            }

            if (receipt.getDeductionSum() > 0) {
                json.put("deduction", receipt.getDeductionSum());
            }

            JSONArray jArray = new JSONArray();     // details array

            // Details come from getArrangedDetails(true, true) rather than the raw detail list;
            // each becomes one entry in "details".
            for (ReceiptDetail e : receipt.getArrangedDetails(true, true)) {
                JSONObject jDetail = new JSONObject();

                jDetail.put("productCode", e.getProductCode());
                jDetail.put("productName", e.getProductName());
                jDetail.put("unitPrice", e.getUnitPrice());
                jDetail.put("quantity", e.getQuantity());
                jDetail.put("sum", e.getSum());
                jDetail.put("taxCode", e.getTaxCode());
                // For service items, "service" carries the original unit price; otherwise it is 0.
                if (e.isServiceApplied()) {
                    jDetail.put("service", e.getUnitPriceOriginal());  // サービス品
                } else {
                    jDetail.put("service", 0);  // サービス品はゼロ
                }

                jArray.put(jDetail);
            }

            json.put("details", jArray);

            Log.d(TAG, json.toString(4));

        } catch (JSONException e) {
            // On a JSONException the partly built object is still returned and posted.
            e.printStackTrace();
        }

        return json;
    }

    // 新規在庫記録を送信する json
    private JSONObject makeAuditJson(Auditing auditing) {
        // Returns null for a null audit; the caller's catch then sets errFlag.
        if (auditing == null) return null;

        JSONObject json = getMessageTemplate();  // base

        try {
            json.put("type", auditing.getType());
            json.put("date", auditing.getServiceDate());
            json.put("time", NF.fu(auditing.getEntryTime()));
            // Missing receipt numbers and products are sent as empty strings instead of being left
            // out.
            if (auditing.getReceiptNo() == null)
                json.put("receiptNo", "");
            else
                json.put("receiptNo", auditing.getReceiptNo());
            if (auditing.getProduct() == null)
                json.put("productNo", "");
            else
                json.put("productNo", auditing.getProduct().getCode());
            // Staff is dereferenced without a null check, so an audit without staff throws out of
            // this method. The caller's catch then treats it as an upload failure.
            json.put("staffId", auditing.getStaff().getStaffNo());
            json.put("staffName", auditing.getStaff().getName());
            json.put("orgQty", auditing.getOrgQuantity());
            json.put("newQty", auditing.getNewQuantity());
            json.put("unitPrice", auditing.getUnitPrice());
            json.put("msg", auditing.getErrMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // 取消した売上を送信する json
    private JSONObject makeDeletedReceiptJson(Receipt receipt) {
        // Carries only type 2, the deletion date and time, the receipt number and optionally the
        // staff name.
        if (receipt == null) return null;

        JSONObject json = getMessageTemplate();  // base

        try {
            json.put("type", 2);
            json.put("date", NF.fr(receipt.getDeletedDate()));
            json.put("time", NF.fu(receipt.getDeletedDate()));
            // The deleted-staff name must be non-null, since isEmpty() is called on it. An empty
            // name leaves staffName out.
            json.put("receiptNo", receipt.getReceiptNo());
            // 削除したstaffの名前がある場合のみ
            if(!receipt.getDeletedStaffName().isEmpty()){
                json.put("staffName", receipt.getDeletedStaffName());
            }

            Log.d(TAG, json.toString(4));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // 正式領収書データを送信するjson（receiptNo、日付、時間）
    private JSONObject makeFormalReceiptJson(final FormalReceipt receipt) {
        // Returns null for a null receipt; the caller's catch then sets errFlag.
        if (receipt == null) return null;

        JSONObject json = getMessageTemplate();

        try {
            json.put("receiptNo", receipt.getReceiptNo());
            json.put("date", NF.fr(receipt.getIssueDate()));
            // Uses NF.ft2 for the time, not the NF.fu used in the sale message.
            json.put("time", NF.ft2(receipt.getIssueDate()));

            Log.d(TAG, json.toString(4));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }

    // レジ締め情報を送信する json
    private JSONObject makeAdjustmentJson(final Adjustment report) {
        // Returns null for a null report; the caller's catch then sets errFlag.
        if (report == null) return null;

        JSONObject json = getMessageTemplate();  // base

        try {
            // "date" is the service date as stored, while reportDate and reportTime are formatted
            // from the issue date.
            json.put("date", report.getServiceDate());
            json.put("reportDate", NF.fr(report.getIssueDate()));
            json.put("reportTime", NF.ft2(report.getIssueDate()));
            json.put("totalSalesSum", report.getTotalSalesSum());
            json.put("teamCount", report.getTeamCount());
            json.put("numberOfPeopleCount", report.getNumberOfPeopleCount());
            json.put("discountCount", report.getDiscountCount());
            json.put("discountSum", report.getDiscountSum());
            json.put("innerTaxCount", report.getInnerTaxCount());
            json.put("innerTaxSum", report.getInnerTaxSum());
            json.put("innerTaxKgSum", report.getKgTaxSum());
            json.put("outerTaxCount", report.getOuterTaxCount());
            json.put("outerTaxSum", report.getOuterTaxSum());
            json.put("pureSalesSum", report.getPureSalesSum());

            json.put("cashCount", report.getCashCount());
            json.put("cashSum", report.getCashSum());
            json.put("creditCardCount", report.getCreditCardCount());
            json.put("creditCardSum", report.getCreditCardSum());
            json.put("giftCardCount", report.getGiftCardCount());
            json.put("giftCardSum", report.getGiftCardSum());
            json.put("emoneyCount", report.getEmoneyCount());
            json.put("emoneySum", report.getEmoneySum());
            json.put("creditCount", report.getCreditCount());
            json.put("creditSum", report.getCreditSum());

            json.put("changeReserveSum", report.getChangeReserveSum());
            json.put("theoreticalCashInventorySum", report.getTheoreticalCashInventorySum());
            json.put("cashInventorySum", report.getCashInventorySum());
            json.put("inputCash", report.getInputCashSum());
            json.put("outputCash", report.getOutputCashSum());
            json.put("inputCount", report.getInputCashCount());
            json.put("outputCount", report.getOutputCashCount());
            json.put("cashInventoryDiffSum", report.getCashInventoryDiffSum());
            json.put("startTime", report.getStartTime());

            Log.d(TAG, json.toString(4));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Posts a summary of open tables from getPreAccountTable (sales sum, team count and people
     * count). An all-zero summary is sent once after a non-zero one and skipped afterwards: with
     * sums 5, then 0, then 0, the first two are sent and the third is skipped.
     */
    private int uploadMikaikei() {
        Log.d(TAG, "### upload mikaikei Info ###");
        if (errFlag) return 0;
        // Indexes 0 to 2 are read, so the array must have at least three elements.
        final long[] array = orderSystem.getPreAccountTable();
        // The skip test uses the sum of all three values. Only a total of 0 combined with a stored
        // 0 skips the post.
        if (array[0] + array[1] + array[2] == 0) {
            long prev = settings.getLong("mikaikeiCheck", 0);
            if (prev == 0) {
                Log.i(TAG, "uploadMikaikei 前回も０件であるため、SKIP");
                return 0;
            }
        }
        // 送信Data 保管
        settings.putLong("mikaikeiCheck", array[0] + array[1] + array[2]);
        // The sum is stored before posting, so a failed post still counts as sent for the next
        // skip check.
        try {
            // 送信
            String json = makeMikaikeiJson(array).toString();
            String result = cloudService.postDataToCloudSync("mikaikei", json);
            if (result == null) {
                Log.e(TAG, "uploadMikaikei postDataToCloudSync error. cancel upload...");
                errFlag = true;
                return 0;
            }

            // 結果確認
            JSONObject jResult = new JSONObject(result);
            int isUploaded = jResult.getInt("result");
            // A non-zero server result returns 0 without setting errFlag.
            if (isUploaded == 0) {
                // 送信成功
                Log.d(TAG, "--------upload ok.");
                return 1;
            } else {
                // サーバーの処理異常
                return 0;
            }
        } catch (Exception e1) {
            // The exception sets errFlag, which makes uploadAudit return 0 later in the same pass.
            e1.printStackTrace();
            Log.e(TAG, "uploadMikaikei Exception error. cancel upload...");
            errFlag = true;
            return 0;
        }
    }

    // mikaikei を送信する json
    private JSONObject makeMikaikeiJson(long[] array) { // array[0] = totalSalesSum;
        // Array mapping: index 0 is totalSalesSum, 1 is teamCount, 2 is numberOfPeopleCount.
        JSONObject json = getMessageTemplate();  // base
        // Formatted in the default locale and time zone from the current clock, not from any
        // receipt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        String str = sdf.format(new Date(System.currentTimeMillis()));

        try {
            json.put("date", str.substring(0, 8));
            // The time part is parsed as a number, so leading zeros are lost: 09:05 gives "0905",
            // sent as 905.
            int itime = Integer.parseInt(str.substring(8));
            json.put("time", itime);
            json.put("teamCount", array[1]);
            json.put("numberOfPeopleCount", array[2]);
            json.put("totalSalesSum", array[0]);
            // Queries OrderSystem at build time, so the count reflects receipts still pending
            // after the upload steps that ran before.
            json.put("notUploadedReceiptsCount", orderSystem.getNotUploadedReceiptsCount());

            Log.d(TAG, json.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // 送信するメッセージ共通part
    private JSONObject getMessageTemplate() {
        // Every outgoing message starts from this object holding regiVersion from the application
        // singleton.
        JSONObject json = new JSONObject();
        try {
            json.put("regiVersion", PosApplication.getInstance().getAppVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    //region  Memo : This method produce cookies for Auth on GAE
    private void refreshAuthentication() throws Exception {
        // Each early return leaves the login unchanged, and run() keeps going. Exceptions from the
        // account or HTTP calls propagate to run(), which logs them.
        Log.d(TAG, "refreshAuthentication -- START");

        // Read through the singleton's settings, not the settings field, although both come from
        // the application.
        String accountName = PosApplication.getInstance().getSettings().getString("accountName", "");
        if (accountName.isEmpty()) {
            Log.w(TAG, "refreshAuthentication -- accountName is empty");
            return;
        }
        // Returns null when no account of the searched type has this exact name.
        Account account = getAccount(accountName);
        if (account == null) {
            Log.w(TAG, "refreshAuthentication -- account is null");
            return;
        }

        AccountManager accountManager = cloudService.getAccountManager();
        // getResult() below blocks until the AccountManager answers, which is why this must not
        // run on the main thread.
        AccountManagerFuture<Bundle> future = accountManager.getAuthToken(account, "ah", false, null, null);

        // Token取得
        Bundle accountManagerResult = future.getResult();
        // A KEY_INTENT in the result means the user must act first; the refresh is silently
        // abandoned.
        Intent intent = (Intent) accountManagerResult.get(AccountManager.KEY_INTENT);
        if (intent != null) {
            Log.w(TAG, "refreshAuthentication -- need user interaction");
            // User input required
            return;
        }
        String oldToken = accountManagerResult.getString(AccountManager.KEY_AUTHTOKEN);
        // Invalidating the returned token makes the next getAuthToken request fetch a new one
        // instead of the cached, possibly expired value.
        accountManager.invalidateAuthToken("com.google", oldToken);

        // Second request after invalidation. It can again require user interaction, checked the
        // same way.
        future = accountManager.getAuthToken(account,"ah", false, null, null);
        accountManagerResult = future.getResult();
        intent = (Intent) accountManagerResult.get(AccountManager.KEY_INTENT);
        if (intent != null) {
            Log.w(TAG, "refreshAuthentication -- need user interaction");
            // User input required
            return;
        }

        // Authorization Tokenを取得
        String authToken = accountManagerResult.getString(AccountManager.KEY_AUTHTOKEN);

        if (authToken == null || authToken.isEmpty()) {
            Log.w(TAG, "refreshAuthentication -- authToken is null or empty");
            return;
        }

        // The token is passed as the auth query parameter. httpGet is expected to leave the
        // resulting session cookie in cloudService.
        String loginUrl = "https://" + cloudService.getHost() + "/_ah/login?auth=" + authToken;
        // The logged URL leaves out the query, so the token itself is not written to the log.
        Log.d(TAG, "refreshAuthentication -- login url: https://" + cloudService.getHost() + "/_ah/login");
        cloudService.httpGet(loginUrl);

        HttpCookie cookie = cloudService.getCookie();
        if (cookie == null) {
            Log.w(TAG, "refreshAuthentication -- cookie is null");
            return;
        }

        CookieManager cm = CookieManager.getInstance();
        // Session cookies are cleared before the new cookie is set, so the WebView does not keep
        // an earlier session.
        cm.removeSessionCookie();
        String cookieName = cookie.getName();
        String cookieValue = cookie.getValue();
        String cookieDomain = cookie.getDomain();

        // 文字列型にパッキングしてWebView側に渡す
        final String cookieString = new StringBuilder().append(cookieName).append("=").append(cookieValue).append("; domain=").append(cookieDomain).toString();

        // The cookie is stored in the form "name=value; domain=d" under its own domain for WebView
        // requests.
        cm.setCookie(cookie.getDomain(), cookieString);
        // Reaching this line means a token and a cookie were both obtained, so the status goes
        // back to 0.
        settings.putInt("networkStatus", 0);

        Log.i(TAG, "refreshAuthentication -- Login Success!");
    }

    /**
     * Linear search over the "com.google" accounts for an exact name match. Returns null for a
     * null name or when there is no match.
     */
    private Account getAccount(String accountName) {
        if (accountName == null) {
            return null;
        }

        AccountManager accountManager = cloudService.getAccountManager();
        // Only accounts of this type are considered, so an account with the same name but another
        // type is not found.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        for (Account account : accounts) {
            if (accountName.equals(account.name)) {
                return account;
            }
        }

        return null;
    }
    //endregion

}
