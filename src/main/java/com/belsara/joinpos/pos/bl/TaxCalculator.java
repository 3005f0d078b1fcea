/*
 * Computes consumption tax in whole currency units from an amount and a rate given as a
 * percentage. The Tax overload of calcTax dispatches on the tax type to the tax-included formula,
 * which truncates, or the tax-added formula, which rounds half up, and returns zero for untaxed.
 * The Payment overload applies the same dispatch to the subtotal including extras minus the
 * discount total.
 */
package com.belsara.joinpos.pos.bl;

import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Tax;

import java.math.BigDecimal;

public class TaxCalculator {
    private static final String TAG = "TaxCalculator";

    /**
     * 消費税を計算
     * @param price 対象金額
     * @param tax 対象税
     * @return 消費税
     */
    public static long calcTax(long price, Tax tax) {
        if (tax.getTaxType() == TaxType.INNER_TAX) {
            return calcInnerTax(price, tax.getRate());
        } else if (tax.getTaxType() == TaxType.OUTER_TAX) {
            return calcOuterTax(price, tax.getRate());
        } else if (tax.getTaxType() == TaxType.NO_TAX) {
            return 0;
        } else {
            // Any tax type other than the three handled, including null, is rejected here, whereas
            // the Payment overload returns 0 in that case.
            throw new RuntimeException("undefined tax");
        }
    }

    /**
     * 内税の計算
     * @param price　対象金額
     * @param rate 税率
     * @return 消費税
     */
    public static long calcInnerTax(long price, long rate) {
        // タックスの計算=ROUNDDOWN(商品数 * 商品単価 * 消費税率 / 1 + 消費税率)
        return (price * rate) / (100 + rate);
    }

    /**
     * 外税の計算
     * @param price 対象金額
     * @param rate 税率（％）
     * @return 消費税
     */
    public static long calcOuterTax(long price, long rate) {

        // BigDecimal lets the division round half up instead of truncating: 1235 at 10 gives
        // 12350/100 = 123.5, rounded to 124, while 1234 gives 123.4, rounded to 123; the
        // tax-included variant above truncates, e.g. 1100 at 10 gives 11000/110 = 100.
        BigDecimal calcPrice = new BigDecimal(price);
        BigDecimal calcRate = new BigDecimal(rate);
        BigDecimal onehundred = new BigDecimal(100); // 100%
        BigDecimal calcResult = BigDecimal.ZERO;

        // 消費税　＝　商品数 * 商品単価 * 消費税率 (ROUND_HALF_UP)
        calcResult = calcPrice.multiply(calcRate).divide(onehundred, 0, BigDecimal.ROUND_HALF_UP);

        // The divide keeps scale 0, so longValue drops no fraction.
        return calcResult.longValue();
    }

    /**
     * 消費税を計算
     * @param payment 対象の支払い情報
     * @return 消費税
     */
    public static long calcTax(Payment payment) {

        // The tax base is this subtotal minus the discount sum, e.g. 1200 - 100 = 1100, which as
        // tax-included at 10 gives 100.
        long totalBillPriceWithChoice = payment.getSubtotalIncludeExtra();
        long totalDiscount = payment.getDiscountSum();

        long totalTax = 0;

        switch (payment.getTax().getTaxType()) {
            case INNER_TAX:
                totalTax =
                        calcInnerTax(totalBillPriceWithChoice - totalDiscount,
                                payment.getTax().getRate());
                break;
            case OUTER_TAX:
                totalTax =
                        calcOuterTax(totalBillPriceWithChoice - totalDiscount,
                                payment.getTax().getRate());
                break;
            case NO_TAX:
                totalTax = 0;
                break;
            // Unlisted tax types leave totalTax at 0 instead of throwing.
            default:
                break;
        }
        return totalTax;
    }
}
