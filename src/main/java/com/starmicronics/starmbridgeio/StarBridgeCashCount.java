/*
 * Holds a piece count for each of ten coin and bill denominations as public, mutable fields.
 */
package com.starmicronics.starmbridgeio;

public class StarBridgeCashCount {
    public int coin1;
    public int coin5;
    public int coin10;
    public int coin50;
    public int coin100;
    public int coin500;
    public int bill1000;
    public int bill2000;
    public int bill5000;
    public int bill10000;

    /**
     * Every count starts at zero, so a new instance stands for no cash at all.
     */
    public StarBridgeCashCount() {
        coin1 = 0;
        coin5 = 0;
        coin10 = 0;
        coin50 = 0;
        coin100 = 0;
        coin500 = 0;
        bill1000 = 0;
        bill2000 = 0;
        bill5000 = 0;
        bill10000 = 0;
    }
}
