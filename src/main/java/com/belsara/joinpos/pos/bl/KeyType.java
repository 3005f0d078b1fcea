/*
 * Keys a keypad can send, each carrying a number. Digit keys carry their own value, which Keypad
 * appends to the entry. Control keys are negative, and function keys are coded by row and column,
 * from A1 to A5 as -11 to -15 through to D5 as -45.
 */
package com.belsara.joinpos.pos.bl;

public enum KeyType {
    KEY_1(1),
    KEY_2(2),
    KEY_3(3),
    KEY_4(4),
    KEY_5(5),
    KEY_6(6),
    KEY_7(7),
    KEY_8(8),
    KEY_9(9),
    KEY_0(0),
    KEY_00(-1),
    KEY_BS(-2),
    KEY_CLEAR(-3),
    KEY_10K(-4),
    KEY_MINUS(-5),
    KEY_CANCEL(-9),
    KEY_CONFIRM(-10),
    KEY_FUNC_A1(-11),
    KEY_FUNC_A2(-12),
    KEY_FUNC_A3(-13),
    KEY_FUNC_A4(-14),
    KEY_FUNC_A5(-15),
    KEY_FUNC_B1(-21),
    KEY_FUNC_B2(-22),
    KEY_FUNC_B3(-23),
    KEY_FUNC_B4(-24),
    KEY_FUNC_B5(-25),
    KEY_FUNC_C1(-31),
    KEY_FUNC_C2(-32),
    KEY_FUNC_C3(-33),
    KEY_FUNC_C4(-34),
    KEY_FUNC_C5(-35),
    KEY_FUNC_D1(-41),
    KEY_FUNC_D2(-42),
    KEY_FUNC_D3(-43),
    KEY_FUNC_D4(-44),
    KEY_FUNC_D5(-45),
    KEY_INVALID_DEVICE(-99);

    private int number;

    KeyType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return this.number;
    }
}
