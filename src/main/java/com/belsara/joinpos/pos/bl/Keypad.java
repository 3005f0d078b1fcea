/*
 * Builds a number from key presses. Digit keys append their value, backspace removes the last
 * digit by truncating division, and the 00 and 10K keys behave according to isDecimalPoint. When
 * it is set, both keys mark a decimal point, and getNumberLast reports the entry in hundredths.
 * Otherwise 10K multiplies the entry by ten thousand and sends up to four following digits into
 * manSubNum; getNumber adds that value in, and unsetManMode folds it into number. digit caps the
 * precision of number.
 */
package com.belsara.joinpos.pos.bl;

import java.math.BigDecimal;

public class Keypad {
    private BigDecimal number = BigDecimal.ZERO;
    private static final int DEFAULT_MAX_DIGIT = 10;
    private int digit = DEFAULT_MAX_DIGIT;
    private static final BigDecimal TEN = new BigDecimal(10);
    private static final BigDecimal HUNDRED = new BigDecimal(100);
    private static final BigDecimal TEN_K = new BigDecimal(10000);
    /**
     * While set, digit keys build manSubNum instead of number.
     */
    private boolean manMode;
    private boolean isDecimalPoint = false;
    private BigDecimal manSubNum = BigDecimal.ZERO;
    /**
     * When set, the next digit key clears the entry first, so the value already shown is replaced
     * rather than extended; no other key checks it.
     */
    private boolean startWithReset;
    /**
     * Holds the count of integer digits at the moment the point was pressed; zero means no point
     * has been entered yet.
     */
    private int upperCount = 0;
    private boolean isZeroStart = false;

    public Keypad() {
        clear();
    }

    public Keypad(boolean isDecimalPoint) {
        clear();
        this.isDecimalPoint = isDecimalPoint;
    }

    public void pressKey(KeyType key) {
        switch (key) {
            case KEY_1:
            case KEY_2:
            case KEY_3:
            case KEY_4:
            case KEY_5:
            case KEY_6:
            case KEY_7:
            case KEY_8:
            case KEY_9:
            case KEY_0:
                // limit the digits entered after the decimal point
                if (this.upperCount > 0) {
                    // The length of number minus upperCount is the count of fraction digits typed.
                    // For example, after 12 and a point, 1234 gives 2, so further digits are
                    // dropped. A zero start sets upperCount to 1, so digits stop once number
                    // reaches two characters.
                    int length = String.valueOf(this.number).length();
                    if (this.isZeroStart) {
                        if (length - this.upperCount >= 1) {
                            break;
                        }
                    } else if (length - this.upperCount >= 2) {
                        break;
                    }
                }
                if (this.startWithReset) {
                    clear();
                    this.startWithReset = false;
                }
                // Each digit becomes the value times ten plus the digit. The step is skipped when
                // the result would exceed that part's precision limit: four for manSubNum, digit
                // for number.
                if (this.manMode) {
                    if (!this.isManSubNumDigitOverflow(this.manSubNum.multiply(BigDecimal.TEN).add(new BigDecimal(key.getNumber()))))
                        this.manSubNum = this.manSubNum.multiply(BigDecimal.TEN).add(new BigDecimal(key.getNumber()));
                } else {
                    if (!this.isDigitOverflow(this.number.multiply(BigDecimal.TEN).add(new BigDecimal(key.getNumber()))))
                        this.number = this.number.multiply(BigDecimal.TEN).add(new BigDecimal(key.getNumber()));
                }
                break;
            case KEY_00:
                // In decimal mode, 00 marks the point only once. Zero has a precision of 1, so a
                // point on an empty entry sets upperCount to 1 and sets isZeroStart.
                if (isDecimalPoint) {
                    if (this.upperCount == 0) {
                        if (this.number.equals(BigDecimal.ZERO)) {
                            this.isZeroStart = true;
                        }
                        this.upperCount = number.precision();
                    }
                } else {
                    // Otherwise 00 multiplies the active part by 100 after an overflow check, so
                    // 12 becomes 1200.
                    if (this.manMode) {
                        if (!this.isManSubNumDigitOverflow(this.manSubNum.multiply(BigDecimal.valueOf(100)).add(new BigDecimal(key.getNumber()))))
                            this.manSubNum = this.manSubNum.multiply(BigDecimal.valueOf(100));
                    } else {
                        if (!this.isDigitOverflow(this.number.multiply(BigDecimal.valueOf(100)))) {
                            this.number = this.number.multiply(BigDecimal.valueOf(100));
                        }
                    }
                }
                break;
            case KEY_BS:
                if (this.manMode && this.manSubNum.signum() != 0) {
                    // Rounding mode 1 is ROUND_DOWN and the scale is kept, so 123 becomes 12.
                    // Reaching zero resets all entry state, including any decimal point, and man
                    // mode is left afterwards in every case.
                    this.manSubNum = this.manSubNum.divide(BigDecimal.TEN, 1);
                } else {
                    this.number = this.number.divide(BigDecimal.TEN, 1);
                    if (this.number.equals(BigDecimal.ZERO)) clear();
                }
                this.unsetManMode();
                break;
            case KEY_CLEAR:
                this.clear();
                break;
            case KEY_10K:
                if (isDecimalPoint) {
                    if (this.upperCount == 0) {
                        if (this.number.equals(BigDecimal.ZERO)) {
                            this.isZeroStart = true;
                        }
                        this.upperCount = number.precision();
                    }
                } else {
                    // 10K on an empty entry gives 10000 rather than zero times ten thousand. For
                    // example, 3 then 10K gives 30000, and typing 5 afterwards shows 30005 through
                    // getNumber.
                    if (!this.isDigitOverflow(this.number.multiply(TEN_K))) {
                        if (this.number.equals(BigDecimal.ZERO)) {
                            this.number = TEN_K;
                        } else {
                            this.number = this.number.multiply(TEN_K);
                        }
                        this.setManMode();
                    }
                }
                break;
            default:
        }
        // Once manSubNum reaches four digits it is folded into number, so the presses 3, 10K, 5,
        // 0, 0, 0 end with 35000 and man mode off.
        if (this.isManModeInputFull()) this.unsetManMode();
    }

    private void setManMode() {
        this.manMode = true;
        this.manSubNum = BigDecimal.ZERO;
    }

    private boolean isManModeInputFull() {
        // Zero has a precision of 1, so a freshly reset manSubNum never counts as full.
        return this.manSubNum.precision() == 4;
    }

    private void unsetManMode() {
        this.manMode = false;
        this.number = this.number.add(this.manSubNum);
        this.manSubNum = BigDecimal.ZERO;
    }

    public BigDecimal getNumber() {
        return this.number.add(this.manSubNum);
    }

    /**
     * In decimal mode, returns the entry in hundredths as a whole number. For example, 12 with no
     * point gives 1200, 12 point 3 (stored as 123 with upperCount 2) gives 1230, and 12 point 34
     * gives 1234. Entries with no fraction digits that are longer than four characters, and
     * zero-start entries, are returned as stored.
     */
    public BigDecimal getNumberLast() {
        if (isDecimalPoint) {
            if (isZeroStart) {
                return this.number;
            }
            int length = number.toString().length() - upperCount;
            if (this.upperCount == 0 || length == 0) {
                if (number.toString().length() > 4) {
                    return this.number;
                }
                return this.number.multiply(HUNDRED);
            }
            if (length == 1) {
                return this.number.multiply(TEN);
            }
            return this.number;
        }
        return this.number.add(this.manSubNum);
    }

    public int getDecimalPoint() {
        return this.upperCount;
    }

    public boolean isZeroStart() {
        return isZeroStart;
    }

    public void clearDecimalPoint() {
        this.upperCount = 0;
    }

    /**
     * Drops any pending manSubNum but leaves manMode and the decimal state as they are.
     */
    public void setNumber(BigDecimal number) {
        this.number = number;
        this.manSubNum = BigDecimal.ZERO;
    }

    public void clear() {
        this.number = BigDecimal.ZERO;
        this.manSubNum = BigDecimal.ZERO;
        this.manMode = false;
        this.upperCount = 0;
        this.isZeroStart = false;
    }

    public boolean isStartWithReset() {
        return this.startWithReset;
    }

    public void setStartWithReset(boolean startWithReset) {
        this.startWithReset = startWithReset;
    }

    private boolean isDigitOverflow(BigDecimal number) {
        return number.precision() > this.digit;
    }

    private boolean isManSubNumDigitOverflow(BigDecimal number) {
        return number.precision() > 4;
    }

    public int getDigit() {
        return digit;
    }

    public void setDigit(int digit) {
        this.digit = digit;
    }

    /**
     * Works on the whole-number part through longValue and refuses any result wider than digit.
     */
    public void increment() {
        BigDecimal number = new BigDecimal(this.getNumber().longValue() + 1);
        if (isDigitOverflow(number)) {
            return;
        }
        this.setNumber(number);
    }

    public void decrement() {
        // Stops at zero, so decrementing never makes the value negative.
        if (this.getNumber().compareTo(BigDecimal.ZERO) == 0) return;
        this.setNumber(new BigDecimal(this.getNumber().longValue() - 1));
    }
}
