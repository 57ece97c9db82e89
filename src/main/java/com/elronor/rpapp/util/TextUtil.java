/*
 * True only for a non-null string that keeps a character after trimming, so null and "  " both
 * give false.
 */
package com.elronor.rpapp.util;

public class TextUtil {
    // 字符串不为空
    public static boolean isValidate(String text) {
        return text != null && text.trim().length() > 0;
    }
}
