/*
 * matches needs the whole string to fit, so spaces or a +86 prefix fail.
 */
package com.bm.heattreasure.utils;

/**
 * Mobile phone number checks.
 */
public class MobileUtil {

    /** 验证手机号码: 11位, 以1开头, 第二位3-9 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }
}
