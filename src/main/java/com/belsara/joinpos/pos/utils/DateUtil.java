/*
 * Returns the current local date and time as text in a SimpleDateFormat pattern given by the
 * caller.
 */
package com.belsara.joinpos.pos.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    // コンストラクタをprivateにすることでインスタンス化の防止に
    private DateUtil() {
    }

    /**
     * 現在日時を指定のフォーマットで取得します。
     *
     * @param strformat SimpleDateFormatのパターン
     * @return Formatted Date
     */
    public static String getFormattedDate(String strformat) {
        StringBuilder buff = new StringBuilder();
        Calendar cal = Calendar.getInstance();
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(strformat);
        buff.append(formatter.format(cal.getTime()));
        return buff.toString();
    }

}
