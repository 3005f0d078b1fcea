/*
 * Maps numeric communication result codes to named constants and back; both fromId lookups scan
 * values() and return null when nothing matches.
 */
package com.belsara.joinpos.pos.client;

import android.text.TextUtils;

/**
 * 通信時のレスポンスコードの識別子を表す列挙型
 */

public enum ResponseCode {

    /** 成功(正常終了) */
    RET_OK(0),

    /** 失敗(エラー) */
    RET_ERROR(-1),

    /** 不正なメッセージ */
    RET_INVALID_MESSAGE(-2),

    /** サービス未開始 */
    RET_SERVICE_NOT_STARTED(-100),

    /** 未同期 */
    RET_NO_SYNC(-200),

    /** 未登録スタッフ */
    RET_NOT_REGISTERED_STAFF(-300),

    /** 会員検索失敗 */
    RET_MEMBERSHIP_SEARCH_ERROR(-400),

    /** 会員が登録されていない */
    RET_MEMBERSHIP_NOT_EXISTS(-401),

    /** 在庫不足 */
    RET_STOCK_NOT_ENOUGH(-500),

    /** 正常終了だがキャンセル */
    RET_OK_WITH_CANCEL(-900);

    /**
     * The codes in the list are all distinct, so the first match in fromId is the only one.
     */
    private int id;

    // =====================================
    private ResponseCode(int i) {
        id = i;
    }

    // =====================================
    public int getId() {
        return id;
    }

    // =====================================
    public static ResponseCode fromId(int id) {
        for (ResponseCode code : values()) {
            if (code.id == id) {
                return code;
            }
        }

        return null;
    }

    /**
     * Null or empty text, and text that Integer.parseInt rejects, give null; "-401" gives
     * RET_MEMBERSHIP_NOT_EXISTS, while "5" parses but matches nothing and also gives null.
     */
    public static ResponseCode fromId(String str_id) {
        if (!TextUtils.isEmpty(str_id)) {
            int id = 0;
            try {
                id = Integer.parseInt(str_id);
            } catch (Exception e) {
                return null;
            }
            for (ResponseCode code : values()) {
                if (code.id == id) {
                    return code;
                }
            }
        }

        return null;
    }

}
