package com.belsara.joinpos.pos.client;

/**
 * 各種設定値
 */

public class Rio {

    // **************************************************************************
    // 各種定数
    // **************************************************************************

    /* * ローカル側のエラーコード****************************************************************/

    /** サービス利用不可 */
    public final static int CODE_SERVICE_UNAVAILABLE = -90000;
    /** API通信エラー */
    public final static int CODE_API_ERROR = -1;

    /** データ構造エラー */
    public static final int CODE_LOCAL_ERR_DATA_STRUCTURE = -99006;

    /** response mapからbeanへの変換エラー */
    public static final int CODE_LOCAL_ERR_PARSE_MODEL = -99005;

    /** データ検索エラー（ヒットしない） */
    public static final int CODE_LOCAL_ERR_NULL = -99002;

    /** ソケット エラー */
    public static final int CODE_LOCAL_ERR_SOCKET = -99001;

    /**
     * These non-final statics name the response keys mapped from source to target names. They can
     * be reassigned at runtime and affect every later parse.
     */
    public static String API_ID_SOURCE = "cmd_id";
    public static String API_ID_TARGET = "apiId";
    /**
     * This is the same key as the initial API_ID_SOURCE but final, so it stays fixed even if
     * API_ID_SOURCE is reassigned.
     */
    public static final String API_DEFAULT_PARAMETER = "cmd_id";

    public static String RESPONSE_CODE_SOURCE = "result";
    public static String RESPONSE_CODE_TARGET = "responseCode";

    public static String RESULTS_TARGET = "results";

    public static String DATA_TARGET = "data";

    /**
     * API IDクラス
     */
    public static enum API {

        /** 同期 */
        SYNC_SERVER(1),

        /** 注文セット送信 */
        SEND_ORDER(110),

        /** 注文セット削除 */
        SEND_MINUS_ORDER(120),

        /** テーブル移動 */
        SEND_SET_MOVE_TABLE(130),

        /** 飲み放題 */
        SEND_SET_DRINK_FREE(140),

        /** ラストオーダー */
        SEND_SET_LAST_ORDER(150),

        /** 客層登録 */
        SEND_CUSTOMER_ATTR(160),

        /** 全テーブルキャンセル */
        SEND_CANCEL_TABLE(170),

        /** テイクアウト／バイキングモード */
        SEND_SET_SELF_MODE(200),

        /** クーポン追加/削除 */
        SEND_SET_COUPON(210),

        /** 預り金追加/削除 */
        SEND_SET_DEPOSIT(211),


        /** JavaScript send message */
        SEND_CUSTOM_MESSAGE(300),

        // -- 以下はレジからメインレジに対して送信 -------------------------------------------
        // 注文関係（ここから） ----
        /** レジ->メイン 注文情報を送信 */
        SEND_ORDER_FROM_REGI(1110),

        /** レジ->メイン 注文情報削除を送信 */
        SEND_MINUS_ORDER_FROM_REGI(1120),

        /** レジ->メイン 税区分変更を送信 */
        SEND_TAX_CHANGE_FROM_REGI(1121),

        /** レジ->メイン テーブル移動 */
        SEND_SET_MOVE_TABLE_FROM_REGI(1130),

        /** レジ->メイン 客層登録 */
        SEND_CUSTOMER_ATTR_FROM_REGI(1160),

        // 会計関係（ここから） ----
        /** レジ->メイン 会員ログイン */
        SEND_MEMBERSHIP_FROM_REGI(1230),

        /** レジ->メイン 会員ログアウト */
        SEND_MEMBERSHIP_CLEAR_FROM_REGI(1240),

        /** レジ->メイン 支払い完了通知 */
        SEND_PAYMENT_COMPLETE_FROM_REGI(1250),

        /** レジ->メイン グルーピング */
        SEND_GROUPING_FROM_REGI(1280),
        /** レジ->メイン テーブル詳細 */
        SEND_TABLE_DETAIL_FROM_REGI(1290),
        /** レジ->メイン テーブルリスト情報のリフレッシュ */
        SEND_TABLELIST_DETAIL_FROM_REGI(1295),
        /** レジ->メイン QRコードリクエスト */
        SEND_QRCODE_FROM_REGI(1296),
        // -------------------------------------------------------------------------------------

        /** サブレジのIPを送信 */
        SEND_SUB_REGI_IP(1400),

        //--- ここから database　同期 ---------------------------------------------
        /**
         * ＤＢ同期
         * 1500:シーケンシャル一括同期
         * */
        SEND_DATABASE_SYNC(1500),

        /** 同期エラーチェック */
        SEND_SYNC_ERROR(1510),

        /** ダミー客 */
        SEND_DUMMY_CUSTOMER(1515),

        /** テーブルの複数グルーピング(合体) */
        SEND_SET_COMBINE_GROUP(1520),

        //--- ここまで database　同期 ---------------------------------------------

        //--- ここから get History ---------------------------------------------
        /**
         * メインレジのHistory 取得
         * */
        GET_MAINREGI_HISTORY(1600),
        //--- ここまで get History ---------------------------------------------

        ;

        /** API ID */
        private int cmdId;

        /**
         * 設定
         * @param id API ID
         */
        private API(int id) {
            // cmdId is the numeric value sent on the wire, and fromId maps it back.
            cmdId = id;
        }

        /**
         * IDよりAPIを取得
         * @param apiId API ID
         * @return API
         */
        public static API fromId(int apiId) {
            // The search is linear over all constants; an unknown id returns null.
            for (API e : values()) {
                if (e.cmdId == apiId) {
                    return e;
                }
            }

            return null;
        }

        /**
         * command idを取得
         * @return　command id
         */
        public int getCmdId() {
            return cmdId;
        }

    }

}
