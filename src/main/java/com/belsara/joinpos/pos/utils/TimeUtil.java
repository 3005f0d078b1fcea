/*
 * Formats the time between two Dates as a four-digit HHmm string.
 */
package com.belsara.joinpos.pos.utils;

import java.util.Date;

/**
 * 時刻計算ユーティリティ.
 *
 */
public class TimeUtil {

    private TimeUtil() {
        // privateコンストラクタ.
    }

    /**
     * DateからDateで経過時刻を計算する.
     *
     * @param date1 開始時刻.
     * @param date2 終了時刻.
     * @return 経過時刻（HHmm形式）.
     */
    public static String getElapsedHHMM(Date date1, Date date2) {
        long diff = date2.getTime() - date1.getTime();

        long diffYears = diff / (365L * 24 * 60 * 60 * 1000);
        long remain;

        remain = diff % (365L * 24 * 60 * 60 * 1000);
        long diffDays = remain / (24 * 60 * 60 * 1000);

        remain = remain % (24 * 60 * 60 * 1000);
        long diffHours = remain / (60 * 60 * 1000);

        remain = remain % (60 * 60 * 1000);
        long diffMinutes = remain / (60 * 1000);

        remain = remain % (60 * 1000);
        long diffSeconds = remain / 1000;

        // Only the hour within the day and the minutes are returned, so whole days are dropped:
        // 10:00 to 11:45 gives 0145, and 25 h 30 m elapsed gives 0130.
        return NF.zp((int) diffHours, 2) + NF.zp((int) diffMinutes, 2);
    }
}
