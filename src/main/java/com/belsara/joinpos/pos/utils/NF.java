/*
 * Turns numbers and dates into display strings with shared formatters built once when the class
 * loads: a locale number format with digit grouping, a locale currency format limited to whole
 * units, and fixed date and time patterns. Every Date formatter returns an empty string for null
 * instead of throwing. Numbers can come in as long, String or BigDecimal. It also parses yyyyMMdd
 * text back into a Date, zero-pads integers and prints hundredths of a value as a decimal.
 */
package com.belsara.joinpos.pos.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * フォーマッター.
 *
 */
public class NF {

    /**
     * Uses the default locale, so separators follow the device setting; 1234567 prints as
     * 1,234,567 in a Japanese or English locale.
     */
    private static final NumberFormat integerFormat = NumberFormat.getNumberInstance();
    private static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmm");
    private static final SimpleDateFormat timeSecondsFormat = new SimpleDateFormat("HHmmss");
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyMMdd");
    private static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat kanjiDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    /**
     * E prints the day-of-week name in the default locale, so these strings change with the device
     * language.
     */
    private static final SimpleDateFormat slashDateTimeWeekFormat = new SimpleDateFormat("yyyy/MM/dd (E) HH:mm");
    private static final SimpleDateFormat kanjiDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 (E) HH:mm");
    private static final SimpleDateFormat kanjiDateWeekFormat = new SimpleDateFormat("yyyy年MM月dd日 (E)");
    private static final SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    static {
        // Drops decimals from every currencyFormat result, so a fractional amount is rounded to a
        // whole unit rather than shown.
        currencyFormat.setMaximumFractionDigits(0);
    }

    private NF() {
        // private constructor.
    }

    /**
     * 数値.
     */
    public static String fn(long value) {
        return integerFormat.format(value);
    }

    /**
     * 数値.
     */
    public static String fn(String value) {
        // The text must be a whole number that fits a long; "1200" gives 1,200, while "12.5" or an
        // empty string raises NumberFormatException.
        return integerFormat.format(Long.valueOf(value));
    }

    /**
     * 数値.
     */
    public static String fn(BigDecimal value) {
        // longValue drops the fraction toward zero, so 12.9 prints as 12 and -12.9 as -12.
        return integerFormat.format(value.longValue());
    }

    /**
     * 数値（＠付き）.
     */
    public static String fu(long value) {
        return "＠" + integerFormat.format(value);
    }

    /**
     * 数値（カンマ区切り）.
     */
    public static String fnc(long value) {
        return integerFormat.format(value);
    }

    /**
     * 通貨（カンマ区切り）.
     */
    public static String fc(long value) {
        // The ￥ symbol is added by hand here, so it stays the same whatever the locale, unlike the
        // String and BigDecimal overloads, which take the symbol from currencyFormat.
        return "￥" + integerFormat.format(value);
    }

    /**
     * 通貨（カンマ区切り）.
     */
    public static String fc(String value) {
        return currencyFormat.format(Long.valueOf(value));
    }

    /**
     * 通貨（カンマ区切り）.
     */
    public static String fc(BigDecimal value) {
        return currencyFormat.format(value.doubleValue());
    }

    /**
     * 時間（書式 HH:mm）.
     */
    public static String ft(Date date) {
        if (date == null) {
            return "";
        }
        return timeFormat.format(date);
    }

    public static String ft2(Date date) {
        if (date == null) {
            return "";
        }
        return compactTimeFormat.format(date);
    }

    /**
     * 時間（書式 HHmmss）.
     */
    public static String fu(Date date) {
        if (date == null) {
            return "";
        }
        return timeSecondsFormat.format(date);
    }

    /**
     * 日付（書式 yyyy年MM月dd日）.
     */
    public static String fd(Date date) {
        if (date == null) {
            return "";
        }
        return kanjiDateFormat.format(date);
    }

    /**
     * 日付（書式 yyyy年MM月dd日 (E)）.
     */
    public static String fe(Date date) {
        if (date == null) {
            return "";
        }
        return kanjiDateWeekFormat.format(date);
    }

    /**
     * 日付（書式 yyyyMMdd）.
     */
    public static String fr(Date date) {
        if (date == null) {
            return "";
        }
        return compactDateFormat.format(date);
    }

    /**
     * 日付（書式 yyyy/MM/dd）.
     */
    public static String fr2(Date date) {
        if (date == null) {
            return "";
        }
        return slashDateFormat.format(date);
    }

    /**
     * 日付（書式 yyMMdd）.
     */
    public static String fs(Date date) {
        if (date == null) {
            return "";
        }
        return shortDateFormat.format(date);
    }

    /**
     * 日付時刻（書式 yyyy/MM/dd (E) HH:mm）.
     */
    public static String ff(Date date) {
        if (date == null) {
            return "";
        }
        return slashDateTimeWeekFormat.format(date);
    }

    public static String ff2(Date date) {
        if (date == null) {
            return "";
        }
        return kanjiDateTimeFormat.format(date);
    }

    public static String ff3(Date date) {
        if (date == null) {
            return "";
        }
        return slashDateTimeFormat.format(date);
    }

    /**
     * 数値（マイナスは▲表示）.
     */
    public static String fz(long value) {
        if (value < 0) {
            // Negative values print as ▲ followed by the absolute amount, so -1500 gives ▲1,500;
            // zero and positive values print plainly.
            return "▲" + integerFormat.format(Math.abs(value));
        } else {
            return integerFormat.format(value);
        }
    }

    public static Date date(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        // Null or empty text returns null without parsing. Text that does not match yyyyMMdd
        // prints a stack trace and raises an unchecked exception, so callers never see
        // ParseException.
        if (dateStr != null && !dateStr.isEmpty()) {
            try {
                date = sdf.parse(dateStr);

            } catch (ParseException e) {
                e.printStackTrace();
                throw new RuntimeException("date parse error.");
            }
        }
        return date;
    }

    public static String zp(int dividend, int digit) {
        // Builds a pattern such as %02d, so zp(7, 2) gives 07; a value with more digits than digit
        // is not cut, and zp(123, 2) gives 123.
        String format = "%0" + digit + "d";
        return String.format(format, dividend);
    }


    /**
     * 100分の１表示
     * 例)12330 ⇒ 123.30
     */
    public static String changeDivide100(long data) {
        // Integer division and remainder split the value into a whole part and hundredths: 12330
        // gives 123 and 30, printed as 123.30, and the whole part is grouped, so 1234500 gives
        // 12,345.00.
        long dividend = data / 100;
        long remainder = data % 100;
        return String.format("%s.%02d", integerFormat.format(dividend), remainder);
    }


}
