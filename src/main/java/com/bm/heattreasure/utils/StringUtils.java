/*
 * Static helpers with no shared state except the Random instance. They convert full-width
 * characters, test text against compiled patterns and code-point ranges, round numbers with
 * BigDecimal, build random strings, and read the clock and the network interfaces. Most of them
 * accept null and return null, false or the input.
 */
package com.bm.heattreasure.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * String checks and conversions used by the input forms and the payment code.
 */
public class StringUtils {

    /** 特殊字符(半角和全角标点) */
    private static final Pattern EX_CHAR = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\！@#￥%…&*（）—+|{}【】‘；：”“’。，、？]");

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private static final String LETTERS_AND_DIGITS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random RANDOM = new Random();

    /** 全角转半角: 全角空格和全角ASCII字符换成对应的半角字符 */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 is the ideographic space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Full-width forms sit 0xFEE0 above ASCII: 'Ａ' (U+FF21) becomes 'A' (U+0041). The
                // open bounds leave out U+FF00 and U+FF5F.
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /** 是否包含特殊字符 */
    public static boolean compileExChar(String str) {
        // find succeeds on the first listed character anywhere in the string.
        return str != null && EX_CHAR.matcher(str).find();
    }

    /** 是否包含表情符号 */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // Supplementary code points, the U+2600–U+27BF symbol block, the variation selector
            // FE0F and the zero-width joiner 200D all count.
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0xFE0F || cp == 0x200D) {
                return true;
            }
            // Advancing by charCount steps over both halves of a surrogate pair.
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * 金额/面积保留两位小数(四舍五入), e.g. "12.5" gives "12.50". Text that is not a number is
     * returned unchanged.
     */
    public static String formateRate(String number) {
        if (number == null) {
            return null;
        }
        try {
            // "12.345" gives "12.35" and "1e3" gives "1000.00". toPlainString keeps the exponent
            // out of the result.
            return new BigDecimal(number.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** 手机号码 */
    public static boolean isPhone(String str) {
        return MobileUtil.isMobileNO(str);
    }

    /** 邮箱地址 */
    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    /**
     * 随机数
     *
     * @param length     位数
     * @param numberOnly true 只含数字, false 数字和字母
     */
    public static String getRandomNumber(int length, boolean numberOnly) {
        if (!numberOnly) {
            return getRandomString(length);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a digit from 0 to 9, so leading zeros are possible. A length of 0
            // gives "".
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** 随机字符串(字母和数字), e.g. the WeChat nonce_str */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Picks uniformly from the 62 letters and digits.
            sb.append(LETTERS_AND_DIGITS.charAt(RANDOM.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return sb.toString();
    }

    /** 当前时间戳(秒) */
    public static String getTime() {
        // Seconds since the epoch, truncated.
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** 本机IPv4地址, 没有网络时为"" */
    public static String getIPAddress(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // skipped.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
