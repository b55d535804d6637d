/*
 * Static money helpers that work in fen, hundredths of the yuan unit. They convert yuan values to
 * fen, format fen back into yuan text, and derive a scaled amount from a PayRecord. computeRatio
 * is the shared base for computeGap, isRatioReached, formatRatio and PayRecord.getPercent;
 * formatMoney backs formatMoneyList and formatAmount.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

import java.util.List;

/**
 * 金额单位转换和常用计算的静态工具类。
 */
public class NumberUtils {

    /**
     * 元与分之间的换算系数。
     */
    public static final int SCALE = 100;

    private NumberUtils() {

    }

    /**
     * 按汇率和数量换算记录的金额（乘以100）。
     */
    public static long computeRatio(PayRecord item) {
        // Multiplies in floating point because the rate is a float, then truncates toward zero.
        // For example, amount 5, rate 1.0 and count 2 give 250, while amount 1 and count 3 give
        // 33.33, which is cast to 33.
        return (long) (item.getAmount() * item.getRate() * SCALE / item.getCount());
    }

    public static long computeGap(PayRecord item, long base) {
        return computeRatio(item) - base;
    }

    /**
     * 换算后的金额是否不小于base。
     */
    public static boolean isRatioReached(PayRecord item, long base) {
        return computeRatio(item) - base >= 0;
    }

    /**
     * 将分格式化为元（取绝对值），整数优先，否则保留一位或两位小数。
     */
    public static String formatMoney(long fen) {
        // The sign is dropped, so -150 and 150 both format as "1.5".
        long absFen = Math.abs(fen);
        String money;
        // A whole-yuan amount has no decimals: 200 gives "2". Whole jiao get one decimal: 150
        // gives "1.5". Anything else gets two: 123 gives "1.23".
        if (absFen % SCALE != 0) {
            if (absFen % 10 == 0) {  // 角。
                money = String.format("%.1f", absFen / 100f);
            } else {  // 分。
                money = String.format("%.2f", absFen / 100f);
            }
        } else {
            money = String.format("%d", (int)(absFen / SCALE));
        }
        return money;
    }

    public static String[] formatMoneyList(List<Long> amounts) {
        String[] money;
        if (amounts == null) {
            money = new String[0];
        } else {
            money = new String[amounts.size()];
            for (int i=0; i<amounts.size(); i++) {
                money[i] = formatMoney(amounts.get(i));
            }
        }
        return money;
    }

    public static String formatAmount(long fen) {
        return formatMoney(fen);
    }

    public static String formatRatio(PayRecord item) {
        return formatAmount(computeRatio(item));
    }

    /**
     * 将元转换为分，四舍五入。
     */
    public static long toCents(double value) {
        // Math.round rounds to the nearest fen, unlike floatToCents, which truncates: 0.259 gives
        // 26 here but 25 there.
        return Math.round(value * SCALE);
    }

    public static int[] toIntArray(List<Integer> code) {
        int[] ints;
        if (code == null) {
            ints = new int[0];
        } else {
            ints = new int[code.size()];
            for (int i=0; i<code.size(); i++) {
                ints[i] = code.get(i);
            }
        }
        return ints;
    }

    /**
	 * 元金额乘以100后是否大于给出的分金额。
	 */
    public static boolean isGreaterThan(float value, long givingAmount) {
        return SCALE * value > givingAmount;
    }

    public static boolean isLessThan(float value, long givingAmount) {
        return SCALE * value < givingAmount;
    }

    public static long floatToCents(float value) {
        return (long) (value * SCALE);
    }

    /**
     * 金额超过上限时取上限，否则保持不变。
     */
    public static long clampAmount(long value) {
        // Any value at or above the cap returns the cap; smaller values, including negatives, pass
        // through unchanged.
        return 10000000L <= value ? 10000000L : value;
    }

    /**
     * 金额是否超过上限。
     */
    public static boolean exceedsLimit(float value) {
        // The float is truncated to fen before the comparison, so the limit is checked on the
        // truncated value.
        return 10000000L < floatToCents(value);
    }

    /**
     * 金额大于0时返回true，否则显示提示文案。
     */
    public static boolean checkPositive(Context context, int amount) {
        // Zero and negative amounts fail and show the tip resource
        // bdp_paycenter_tips_input_need_over_zero.
        boolean valid = false;
        if (amount > 0) {
            valid = true;
        } else {
            TextStyler.showTip(context, "bdp_paycenter_tips_input_need_over_zero");
        }
        return valid;
    }
}
