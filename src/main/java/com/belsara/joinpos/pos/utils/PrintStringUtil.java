/*
 * Lays out receipt text in fixed-width columns: LINE_SIZE is 48, a full-width character takes two
 * columns and any other character one. getStringDisplaySize measures that width. The alignment
 * methods fill the gap between strings with half-width spaces so that a line reaches the target
 * width. The alignment methods never cut: when the parts are wider than the target, no spaces are
 * added. The substring methods cut or pad a string to an exact column count.
 */
package com.belsara.joinpos.pos.utils;

/**
 * This utility class make it easy to print string in general.
 */
public class PrintStringUtil {
    public static final int LINE_SIZE = 48;
    public static final String HALF_SPACE = " ";


    /**
     * Calculate the display width of the string (full-width characters count as 2).
     *
     * @param txt Character string to be calculated.
     * @return Display width.
     */
    public static int getStringDisplaySize(String txt) {
        int len = 0;
        for (int i = 0; i < txt.length(); i++) {
            if (txt.charAt(i) == 0) {
                continue;
            } //Don't count null characters.
            // A char above 0xFF counts 2 unless it is in the half-width katakana block
            // 0xFF61–0xFF9F, so ｱA漢 measures 1 + 1 + 2 = 4.
            len = (txt.charAt(i)) > 0xFF && ((txt.charAt(i)) < 0xFF61 || (txt.charAt(i)) > 0xFF9F) ? len + 2 : len +
                    1;
        }
        return len;
    }

    public static String alignRight(String str) {
        return alignRight(str, LINE_SIZE);
    }
    public static String alignRight(String str, int length) {
        int strLen = getStringDisplaySize(str);
        String space = "";
        // A 3-column string with the default length gets 45 leading spaces; if strLen is at least
        // length, str comes back unchanged.
        for (int i = 0; i < length - strLen; i++) {
            space = space + HALF_SPACE;
        }

        return space + str;
    }

    public static String makeAlignedString(String left, String right) {
        int l2 = getStringDisplaySize(left);
        int r2 = getStringDisplaySize(right);
        String strSpace = "";
        // For left 合計 (4 columns) and right 1,000 (5 columns), the gap is 48 − 9 = 39 spaces.
        for (int i = 0; i < LINE_SIZE-(l2+r2); i++) {
            strSpace = strSpace+HALF_SPACE;
        }

        return left + strSpace + right;
    }

    public static String makeAlignedString(String left, String right, int lineSize) {
        int l2 = getStringDisplaySize(left);
        int r2 = getStringDisplaySize(right);
        String strSpace = "";
        for (int i = 0; i < lineSize - (l2+r2); i++) {
            strSpace = strSpace + HALF_SPACE;
        }

        return left + strSpace + right;
    }

    public static String makeAlignedStringLarge2(String left, String right) {
        return makeAlignedStringLarge2(left, right, LINE_SIZE);
    }

    public static String makeAlignedStringLarge2(String left, String right, int lineSize) {
        int l2 = getStringDisplaySize(left);
        int r2 = getStringDisplaySize(right);
        String strSpace = "";
        // Fills only half of lineSize, using integer division, so the default gives a 24-column
        // line and 47 would give 23.
        for (int i = 0; i < lineSize/2-(l2+r2); i++) {
            strSpace = strSpace+HALF_SPACE;
        }

        return left + strSpace + right;
    }

    public static String makeAlignedStringLeftMargin(String first, String last, int leftMargin) {
        String strSpace = "";
        String strLeadingSpace = "";
        for (int i = 0; i < leftMargin; i++) {
            strLeadingSpace = strLeadingSpace+HALF_SPACE;
        }
        int l2 = getStringDisplaySize(first);
        int r2 = getStringDisplaySize(last);

        // The margin counts inside LINE_SIZE, so a margin of 4 with parts of 10 and 6 columns
        // leaves 28 gap spaces.
        for (int i = 0; i < LINE_SIZE-leftMargin-(l2+r2); i++) {
            strSpace = strSpace+HALF_SPACE;
        }

        return strLeadingSpace + first + strSpace + last;
    }

    public static String makeAlignedString(String first, String middle, String last) {
        // first and middle are packed into 30 columns, then that block is padded against last to
        // fill the 48-column line.
        return makeAlignedString(makeAlignedString(first, middle, 30), last);
    }

    public static String makeAlignedString(String first, String middle, String last, int middleSize, int lastSize) {
        return makeAlignedString(makeAlignedString(first, middle, middleSize), last, lastSize);
    }

    /**
     * Get the indicated string of the byte length.
     *
     * @param dstStr Character string to be edited.
     * @param byteLen  Set  maximum byte length.
     * @param space Flag for padding short strings with spaces.
     * @return  A string whose string size is equal to or less than byteLen
     */
    public static String getSubStringByte(String dstStr, int byteLen, boolean space){
        if (dstStr == null) {
            // Return empty character if null.
            return "";
        }
        int len = 0;
        for (int i = 0; i < dstStr.length(); i++) {
            // Counts columns with the same rule as getStringDisplaySize and stops at the first
            // char that would go past byteLen.
            len = (dstStr.charAt(i)) > 0xFF && ((dstStr.charAt(i)) < 0xFF61 || (dstStr.charAt(i)) > 0xFF9F) ? len + 2 :
                    len + 1;
            if (len > byteLen) {
                String returnValue = dstStr.substring(0, i);
                // 1 byte character spaces when inserting
                if (getStringDisplaySize(returnValue) < byteLen) {
                    returnValue = returnValue + " ";
                }
                return returnValue;
            }
        }
        // Fill in the appropriate desired number of bytes
        if (space) {
            // Pads on the right to exactly byteLen columns; without space, a short string comes
            // back as it is.
            for (int i = 0; i < byteLen - len; i++) {
                dstStr = dstStr + " ";
            }
        }
        return dstStr;
    }

    public static String getSubStringByte2(String dstStr, int byteLen, boolean space){
        if (dstStr == null) {
            // Return empty character if null.
            return "";
        }
        int len = 0;
        for (int i = 0; i < dstStr.length(); i++) {
            len = (dstStr.charAt(i)) > 0xFF && ((dstStr.charAt(i)) < 0xFF61 || (dstStr.charAt(i)) > 0xFF9F) ? len + 2 :
                    len + 1;
            if (len > byteLen) {
                String returnValue = dstStr.substring(0, i);
                // 1 byte character spaces when inserting
                if (getStringDisplaySize(returnValue) < byteLen) {
                    // Cuts the same way as getSubStringByte, but the filler space and the padding
                    // go on the left, which right-aligns the text in byteLen columns.
                    returnValue = " " + returnValue;
                }
                return returnValue;
            }
        }
        // Fill in the appropriate desired number of bytes
        if (space) {
            for (int i = 0; i < byteLen - len; i++) {
                dstStr = " " + dstStr;
            }
        }
        return dstStr;
    }

    public static String padRight(String s, int n) {
        // n is a minimum width, so a longer string comes back whole; padLeft behaves the same way.
        return String.format("%1$-" + n + "s", s);
    }

    public static String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }

    public static float getButtonTextSize(String button, String subtitle) {
        // When both labels are present the size is always 15. Otherwise it shrinks in steps as the
        // button text gets wider: 会計 at 4 columns gives 24, and a 12-column label gives 15.
        if (button != null && subtitle != null && !button.isEmpty() && !subtitle.isEmpty()) {
            return 15;
        } else {
            int size = getStringDisplaySize(button);
            if (size > 10) {
                return 15;
            } else if (size > 8) {
                return 18;
            } else if (size > 6) {
                return 20;
            } else if (size > 4) {
                return 22;
            } else if (size > 2) {
                return 24;
            } else {
                return 26;
            }
        }
    }
}
