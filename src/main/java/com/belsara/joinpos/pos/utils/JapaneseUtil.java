/*
 * Checks single chars, or whole strings up to the first match, against the inclusive range U+FF61
 * to U+FF9F; a null or empty string gives false.
 */
package com.belsara.joinpos.pos.utils;

/**
 * Checks for half-width katakana (U+FF61-U+FF9F), which the printers print from code page 1.
 */
public class JapaneseUtil {

    public static boolean isHalfWidthKana(char ch) {
        return ch >= '\uFF61' && ch <= '\uFF9F';
    }

    public static boolean hasHalfWidthKana(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (isHalfWidthKana(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
