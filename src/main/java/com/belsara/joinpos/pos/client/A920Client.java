/*
 * Runs card-terminal requests on one background thread and hands each outcome back on the main
 * thread. Each static entry point wraps its exchange in an A920Callback and passes it to execute,
 * which calls onPreExecute on the calling thread and queues a TaskRun. TaskRun calls onExecute on
 * the worker and posts the resulting Message to onPostExecute through the main Looper, which
 * forwards it to the caller's A920Result. Each exchange sends one request built by A920Util, then,
 * on "0000", keeps sending the PP command while the reply code is "0001".
 */
package com.belsara.joinpos.pos.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.utils.A920Util;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class A920Client {

    private static final String TAG = "A920Client";
    /**
     * Created when the class loads; getInstance still checks for null before returning it.
     */
    private static A920Client client = new A920Client();

    /**
     * A single-thread executor, so queued exchanges run one after another in submission order, and
     * a task still polling holds up every later request.
     */
    private final ExecutorService executorService;

    /**
     * Worker-side body of a queued task; a null callback makes it do nothing.
     */
    private static class TaskRun implements Runnable {
        private final A920Callback callback;

        private TaskRun(A920Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                final Message msg = callback.onExecute();
                // Binding the Handler to the main Looper makes onPostExecute run on the UI thread;
                // if onExecute throws, this point is never reached and no result is delivered.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute(msg);
                    }
                });
            }
        }

    }

    /**
     * Caller-side receiver of the final Message.
     */
    public interface A920Result{
        void onResult(Message msg);
    }

    public interface onA920Callback extends A920Result{
        void onCallback(Message msg);

        /**
         * Default bridge so implementers of this interface only write onCallback; every entry
         * point below delivers through onResult.
         */
        default void onResult(Message msg){
            onCallback(msg);
        }
    }

    /**
     * Private, so instances come only from the static field and getInstance.
     */
    private A920Client() {
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Not synchronized; with the field initialized at class load, the branch below is normally
     * skipped.
     */
    public static A920Client getInstance(){
        if (client == null){
            client = new A920Client();
        }
        return client;
    }

    /**
     * Connection check: what is 1 when the PP phase ends with "0000", -1 when it ends with another
     * code, and -3 when the first reply is neither "0000" nor "0001" or anything throws; the
     * Message itself is null when the first reply is "0001". obj holds the reply as a String, not
     * the JSONObject the other entry points return.
     */
    public static void doCommunication(final OrderSystem orderSystem, final A920Result result) {
        getInstance().execute(new A920Callback() {
            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {

                // One-second pause on the worker thread before the request; with a single worker,
                // it also delays any queued task.
                SystemClock.sleep(1000);

                // The address is read from orderSystem when the task runs, not when it is queued.
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                try {
                    JSONObject ret;
                    String responseCode;

                    // １回目 P1 -------
                    byte[] req = A920Util.communicationCheck(orderSystem.getA920ConnectSeqNo());
                    // There is no null check on ret here: a null reply makes getString throw, and
                    // the catch below turns that into what -3.
                    ret = A920Util.commandSet(ipPort, req);

                    responseCode = ret.getString("responseCode");

                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            // The loop has no retry limit: each "0001" reply waits one second and
                            // asks again, and only another code or an exception ends it.
                            req = A920Util.makeCommandPP();
                            ret = A920Util.commandSet(ipPort, req);

                            responseCode = ret.getString("responseCode");

                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        if (responseCode.equals("0000")){
                            //  PP 取得成功
                            return msg(1, ret.toString());
                        }else{
                            //  PP 取得失敗
                            return msg(-1, ret.toString());
                        }

                    } else if (ret.getString("responseCode").equals("0001")) {
                        // P1 キャンセルされた
                        return null;
                    }
                    else{
                        // P1 接続NG
                        return msg(-3, ret.toString());
                    }

                } catch (Exception e) {
                    // Network failures and JSON errors, such as a missing responseCode key, both
                    // end here with what -3 and the exception text.
                    e.printStackTrace();
                    return msg(-3, e.toString());
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                // A null result means nobody is told; a null msg, from a first reply of "0001", is
                // passed on as is.
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * Switches the terminal's training mode with the same first-request-then-PP exchange; unlike
     * doCommunication, obj carries the JSONObject itself, and a successful PP reply is graded by
     * A920Util.judgeError instead of a fixed code.
     */
    public static void setTrainingMode(final int mode, final OrderSystem orderSystem, final A920Result result) {
        getInstance().execute(new A920Callback() {

            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {

                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　トレーニングモード設定 JSON作成
                    byte[] setMessage = A920Util.trainingMode(orderSystem.getA920ConnectSeqNo(), mode);

                    //１回目 P1 -------
                    ret = A920Util.commandSet(ipPort, setMessage);

                    // A null reply is replaced by a JSONObject holding an MSG entry, so the caller
                    // gets JSON to inspect on this path instead of an exception.
                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            // Each poll builds a fresh PP request; unlike doCommunication, a null
                            // reply here ends the task with what -1 instead of throwing.
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        // Only a final "0000" reaches judgeError; any other final code goes back
                        // with what -1 and the reply attached.
                        if (responseCode.equals("0000")){
                            //  PP 実行成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //  PP 実行失敗
                            return msg(-1, ret);
                        }

                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If the exception came before any reply was assigned, ret is null, put
                    // throws, the inner catch absorbs it and obj ends up null; otherwise the
                    // exception text is added under MSG to the last reply.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * 会計を実行
     * @param amount 処理金額
     * @param method 支払い方法
     * @param result 結果callback
     */
    public static void doPayment(final int amount, final int method, final OrderSystem orderSystem, final A920Result result) {
        // Runs a sale for amount with the given payment method, building the request with a fixed
        // true argument; result codes match setTrainingMode, and a PP phase ending in a code other
        // than "0000" is also logged.
        getInstance().execute(new A920Callback() {

            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　会計 JSON作成
                    byte[] setMessage = A920Util.salesConfirm(orderSystem.getA920ConnectSeqNo(), amount, method,
                                                            true);

                    // １回目 P1 -------
                    ret = A920Util.commandSet(ipPort, setMessage);

                    // Same null-reply handling as setTrainingMode: what -1 with an MSG entry
                    // naming the first phase.
                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    // Any first code other than "0000", "0001" included, ends with what -1 in the
                    // else branch below; only doCommunication treats an initial "0001"
                    // differently.
                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            // Polls at one-second intervals while the terminal answers "0001",
                            // with no upper bound on attempts.
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }
    
                        // judgeError's value becomes msg.what, so callers read the graded outcome
                        // from there rather than from responseCode.
                        if (responseCode.equals("0000")){
                            //　「会計」成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //　「会計」失敗
                            Log.e(TAG, "ERROR ret = " + ret.toString());
                            // Logged before returning, so the failing reply reaches logcat even
                            // when result is null.
                            return msg(-1, ret);
                        }
    
                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Same recovery as setTrainingMode: the exception text goes into the last
                    // reply under MSG, or obj stays null if no reply was ever received.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * 日締め
     * @param closeFlag 締めフラグ
     * @param result 結果callback
     */
    public static void doDailyClose(final boolean closeFlag, final OrderSystem orderSystem, final A920Result result) {
        // Daily close: closeFlag is passed to A920Util.dailyClose, and the exchange and result
        // codes match doPayment, with no log on failure.
        getInstance().execute(new A920Callback() {
            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　日締め JSON作成
                    byte[] setMessage = A920Util.dailyClose(orderSystem.getA920ConnectSeqNo(), closeFlag);

                    // The first request is sent without the one-second delay that doCommunication
                    // adds.
                    ret = A920Util.commandSet(ipPort, setMessage);

                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    // Only "0000" moves on to polling; every other first code returns what -1 with
                    // that reply.
                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            // A null reply while polling ends the task at once with what -1 and an
                            // MSG entry naming the PP phase.
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        // A final "0000" is graded by judgeError; any other code returns what -1.
                        if (responseCode.equals("0000")){
                            //　「日締め」成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //　「日締め」失敗
                            return msg(-1, ret);
                        }

                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // As in the other entry points, a missing reply leaves obj null after the
                    // inner catch swallows the failed put.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * 支払いキャンセルを実行
     * @param receipt 対象の支払い情報
     * @param result 結果callback
     */
    public static void doRefund(final Receipt receipt, final OrderSystem orderSystem, final A920Result result) {
        // Cancels the payment recorded in receipt, building the request from it with a fixed true
        // argument; like doPayment, it logs the reply when the PP phase ends in a code other than
        // "0000".
        getInstance().execute(new A920Callback() {
            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　キャンセル JSON作成
                    byte[] setMessage = A920Util.refund(orderSystem.getA920ConnectSeqNo(), receipt,
                                                            true);

                    // １回目 P1 -------
                    ret = A920Util.commandSet(ipPort, setMessage);

                    // A null first reply returns what -1 with an MSG entry instead of throwing.
                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    // A first code other than "0000" skips polling entirely.
                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        // judgeError decides msg.what for a completed cancellation.
                        if (responseCode.equals("0000")){
                            //　「キャンセル」成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //　「キャンセル」失敗
                            Log.e(TAG, "ERROR ret = " + ret.toString());
                            // Logged before returning, as in doPayment.
                            return msg(-1, ret);
                        }

                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Exception text is appended under MSG when a reply exists; otherwise obj is
                    // null.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * 領収書再印刷を実行
     * @param method 支払い方法
     * @param tradeKey 対象の取引キー
     * @param result 結果callback
     */
    public static void doReprint(final String method, final String tradeKey, final OrderSystem orderSystem, final A920Result result) {
        // Reprints a receipt; method and tradeKey go unchanged to A920Util.receiptReprint, and
        // outcome codes match doDailyClose.
        getInstance().execute(new A920Callback() {
            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　再印刷 JSON作成
                    byte[] setMessage = A920Util.receiptReprint(orderSystem.getA920ConnectSeqNo(),
                                                            method, tradeKey);

                    // １回目 P1 -------
                    ret = A920Util.commandSet(ipPort, setMessage);

                    // A null first reply becomes what -1 with an MSG entry.
                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    // Polling starts only after a first reply of "0000".
                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        // A final "0000" is graded by judgeError; other codes give what -1.
                        if (responseCode.equals("0000")){
                            //　「再印刷」成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //　「再印刷」失敗
                            return msg(-1, ret);
                        }

                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Adds the exception text under MSG if a reply was received.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    /**
     * 残高照会を実行
     * @param brand　カードブランドID
     * @param result 結果callback
     */
    public static void doBalance(final String brand, final OrderSystem orderSystem, final A920Result result) {
        // Balance inquiry for the card brand in brand, with the same exchange and result codes as
        // doReprint.
        getInstance().execute(new A920Callback() {
            // ======================================
            @Override
            public void onPreExecute() {

            }

            // ======================================
            @Override
            public Message onExecute() {
                InetSocketAddress ipPort = A920Util.getSocketAddress(orderSystem.getA920IpAddress());

                JSONObject ret = null;
                try {
                    //　JSON作成
                    byte[] setMessage = A920Util.balance(orderSystem.getA920ConnectSeqNo(), brand);

                    // １回目 P1 -------
                    ret = A920Util.commandSet(ipPort, setMessage);

                    // A null first reply becomes what -1 with an MSG entry.
                    if (ret == null){
                        // P1 接続NG？
                        ret = new JSONObject();
                        ret.put("MSG", "P1 ERROR return NULL");
                        return msg(-1, ret);
                    }

                    String responseCode = ret.getString("responseCode");

                    // Any first code other than "0000" returns what -1 without polling.
                    if (responseCode.equals("0000")){
                        // P1 接続OK --- PP ---

                        while(true){
                            ret = A920Util.commandSet(ipPort, A920Util.makeCommandPP());

                            if (ret == null){
                                // PP 接続失敗?
                                ret = new JSONObject();
                                ret.put("MSG", "PP ERROR return NULL");
                                return msg(-1, ret);
                            }

                            responseCode = ret.getString("responseCode");
                            if (!responseCode.equals("0001")){
                                break;
                            }
                            SystemClock.sleep(1000);
                        }

                        // A final "0000" is graded by judgeError; other codes give what -1.
                        if (responseCode.equals("0000")){
                            //　「残高取得」成功
                            return msg(A920Util.judgeError(ret), ret);
                        }else{
                            //　「残高取得」失敗
                            return msg(-1, ret);
                        }

                    }else{
                        // 先頭のP1で取得失敗
                        return msg(-1, ret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Adds the exception text under MSG if a reply was received; otherwise obj is
                    // null.
                    try {
                        ret.put("MSG", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    return msg(-1, ret);
                }
            }

            // ======================================
            @Override
            public void onPostExecute(Message msg) {
                if (result != null){
                    result.onResult(msg);
                }
            }
        });
    }

    // ======================================
    private static Message msg(int what, Object obj){
        // Builds a new Message rather than taking one from the pool; what holds the outcome code
        // (1, judgeError's value, -1 or -3 above) and obj the reply, a String in doCommunication
        // and a JSONObject or null elsewhere.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;

        return msg;
    }

    // ======================================
    public void execute(A920Callback callback) {
        // onPreExecute runs synchronously on the caller's thread before queuing; a null callback
        // is still submitted and does nothing on the worker.
        if (callback != null) {
            callback.onPreExecute();
        }
        // The Future returned by submit is dropped, so an exception escaping a task is held inside
        // it and never reported.
        executorService.submit(new TaskRun(callback));
    }

    // ======================================
    public void onPostExecute(Message msg){
    }

}
