/*
 * Computes points as price divided by placeValue, times rate, truncated toward zero; for example,
 * 1050, 100 and 1 give 10.
 */
package com.belsara.joinpos.pos.bl;

public class PointCalculator {

    private static final String TAG = "PointCalculator";

    public static long calcPoint(long calcPrice, int placeValue, int rate) {
        long point = (long) (((double)calcPrice / (double)placeValue) * rate);
        return point;
    }
}
