/*
 * Builds prefixed Android log tags capped at 30 characters, and forwards debug, verbose, info,
 * warning and error calls, with an optional Throwable, to android.util.Log.
 */
package com.belsara.joinpos.pos.utils;

import android.util.Log;

/**
 * Log 유틸리티 입니다.
 *
 * makeLogTag()는 LOG_PREFIX를 붙이고, 전체 길이가 MAX_LOG_TAG_LENGTH를 넘지 않도록 tag를 자릅니다.
 */
public class LogUtils {

    /**
     * 13 characters long, which leaves 17 characters of a 30-character tag for the caller's name.
     */
    private static final String LOG_PREFIX = "joinpos_regi_";

    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length( );

    private static final int MAX_LOG_TAG_LENGTH = 30;

    private LogUtils( ) {
    }

    public static String makeLogTag(String str) {
        // A name longer than 17 characters is cut to its first 16, giving a 29-character tag; for
        // example, a 21-character class name keeps 16 characters. Names of up to 17 characters are
        // kept whole, for a tag of up to 30. A null str throws NullPointerException.
        if (str.length( ) > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    public static String makeLogTag(Class cls) {
        // Uses the simple name without the package, so same-named classes in different packages
        // get identical tags.
        return makeLogTag(cls.getSimpleName( ));
    }

    /**
     * Each LOG method passes its tag and message to the Log method of the same level without
     * filtering.
     */
    public static void LOGD(final String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LOGD(final String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void LOGV(final String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void LOGV(final String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }

    public static void LOGI(final String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void LOGI(final String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void LOGW(final String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LOGW(final String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void LOGE(final String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LOGE(final String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
