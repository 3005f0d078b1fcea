/*
 * Discount kinds, each carrying a numeric code from 1 to 3 read through getValue.
 */
package com.belsara.joinpos.pos.bl;

public enum DiscountType {
    PRICE(1),
    RATE(2),
    COUPON(3);

    int value;

    DiscountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
