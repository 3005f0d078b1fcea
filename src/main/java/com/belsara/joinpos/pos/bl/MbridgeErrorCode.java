/*
 * Result codes, each pairing an int with a message. find maps a raw int back to its constant, or
 * returns null when no constant matches.
 */
package com.belsara.joinpos.pos.bl;

import android.os.Build;

import java.util.Arrays;

public enum MbridgeErrorCode {
    SUCCESS(0, "処理が成功しました。"),
    TIMEOUT(-1, "タイムアウトエラーです。"),
    ALREADY_OPENED(-2, "既に通信確立済みです。"),
    NOT_OPEN(-3, "通信が未確立です。"),
    WRONG_PARAMETER(-4, "パラメータが誤っています。"),
    OPEN_PORT_ERROR(-5, "通信確立に失敗しました。");

    private int code;
    private String message;

    MbridgeErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MbridgeErrorCode find(int code) {
        // Streams need API level 24 (N), so on older devices find returns null for every code,
        // including 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Arrays.stream(MbridgeErrorCode.values())
                    .filter(value -> value.code == code)
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }
}
