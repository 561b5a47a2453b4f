/*
 * Null-safe string checks, plus mainland phone number validation and masking.
 */
package com.selritra.utils;

public class StringUtils {

    public static boolean isNotEmptyString(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Whitespace-only text counts as empty here: "  " gives true, while isNotEmptyString("  ") is
     * also true.
     */
    public static boolean isEmptyWithTrim(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmptyWithTrim(String str) {
        return !isEmptyWithTrim(str);
    }

    /**
     * 11 位大陆手机号，例如 13812345678
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 隐藏手机号中间四位：13812345678 -> 138****5678
     */
    public static String getMaskNumber(String phone) {
        // Shorter input is returned unchanged. Longer input keeps its whole tail, e.g.
        // 138123456789 gives 138****56789.
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
