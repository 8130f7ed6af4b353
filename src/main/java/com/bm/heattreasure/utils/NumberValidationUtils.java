/*
 * Regex checks over the whole string; signs other than a leading plus always fail.
 */
package com.bm.heattreasure.utils;

/**
 * Checks of amounts typed by the user.
 */
public class NumberValidationUtils {

    /** A decimal number above zero, with a point: "0.5", "12.30", "+3.0". */
    public static boolean isPositiveDecimal(String str) {
        // "0.0", "1." and "-1.5" fail, because a fraction starting with 0 needs a nonzero digit.
        return str != null && str.matches("\\+?([1-9]\\d*\\.\\d+|0\\.\\d*[1-9]\\d*)");
    }

    /** A whole number above zero without leading zeros: "1", "250", "+7". */
    public static boolean isPositiveInteger(String str) {
        // "0" and "007" fail.
        return str != null && str.matches("\\+?[1-9]\\d*");
    }
}
