/*
 * Payment kinds with fixed codes read through getValue; the codes run from 1 to 6, and URIKAKE
 * takes 8.
 */
package com.belsara.joinpos.pos.bl;

public enum DepositType {
    CASH(1),
    CREDIT_CARD(2),
    GIFT_CARD(3),
    E_MONEY(4),
    POINT(5),
    TEMP(6),
    URIKAKE(8);

    int value;

    DepositType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
