/*
 * Turns a Double amount into the Chinese reading used for voice playback. formatAmount rounds to
 * cents, takes the absolute value and splits it into whole yuan and cents. integerToChinese splits
 * the yuan recursively into four-digit groups joined by 万, and sectionToChinese reads each group.
 * Up to two cent digits and 元 are then appended.
 */
package com.welsalia.platform.voice;

import java.math.BigDecimal;

/**
 * 金额转中文读法, 如 12.34 -> 拾贰点叁肆元, 1005 -> 壹仟零伍元.
 * 只用到 AmountAudioPlayer 有语音的字: 零-玖, 拾, 佰, 仟, 万, 点, 元.
 */
public class AmountFormatter {

    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};

    public static String formatAmount(Double amount) {
        // Going through toString keeps the decimal text, so 12.345 rounds half up to 12.35; a
        // negative amount loses its sign, and a null amount throws NullPointerException.
        BigDecimal value = new BigDecimal(amount.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).abs();
        long yuan = value.longValue();
        // Cents as an int from 0 to 99: for 12.34 the remainder 0.34 is moved two places to give
        // 34.
        int cents = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();

        StringBuilder sb = new StringBuilder(integerToChinese(yuan));
        // 十几读作"拾几", 不读"壹拾几"
        if (sb.length() >= 2 && sb.substring(0, 2).equals("壹拾")) {
            sb.deleteCharAt(0);
        }
        if (cents > 0) {
            // The tens digit of the cents is always read and a zero units digit is dropped, so
            // 0.05 gives 点零伍 and 0.50 gives 点伍.
            sb.append("点").append(DIGITS[cents / 10]);
            if (cents % 10 != 0) {
                sb.append(DIGITS[cents % 10]);
            }
        }
        return sb.append("元").toString();
    }

    private static String integerToChinese(long number) {
        if (number == 0) {
            return DIGITS[0];
        }
        long high = number / 10000;
        int low = (int) (number % 10000);
        StringBuilder sb = new StringBuilder();
        if (high > 0) {
            sb.append(integerToChinese(high)).append("万");
            // A 零 is inserted when the low group has fewer than four digits, so 10005 gives 壹万,
            // then 零, then 伍.
            if (low > 0 && low < 1000) {
                sb.append(DIGITS[0]);
            }
        }
        if (low > 0) {
            sb.append(sectionToChinese(low));
        }
        return sb.toString();
    }

    /**
     * 0-9999 的读法, 中间连续的零只读一个
     */
    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        boolean pendingZero = false;
        for (int pos = 3; pos >= 0; pos--) {
            // This is the digit at position pos, where 3 is the thousands; for 1005 the loop sees
            // 1, 0, 0 and 5.
            int digit = (int) (section / Math.pow(10, pos)) % 10;
            if (digit == 0) {
                // Leading zeros are skipped because nothing has been written yet. Inner zeros
                // collapse into one pending 零 that is written only before the next nonzero digit,
                // so trailing zeros vanish: 1005 gives 壹仟零伍 and 1200 gives 壹仟贰佰.
                if (sb.length() > 0) {
                    pendingZero = true;
                }
            } else {
                if (pendingZero) {
                    sb.append(DIGITS[0]);
                    pendingZero = false;
                }
                sb.append(DIGITS[digit]).append(UNITS[pos]);
            }
        }
        return sb.toString();
    }
}
