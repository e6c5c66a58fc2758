/*
 * Small helpers: an emptiness check for byte array arguments and a decoder for backslash-u escapes
 * inside text.
 */
package com.alveren.ugc.common;

public class BaseUtils {

    public static void notEmpty(byte[] value, String name) {
        if (value == null || value.length == 0) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }

    /** 把 Unicode 转义（反斜杠 u 加四位十六进制）转回字符 */
    public static String convert(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            // An escape needs six characters from i. A bare backslash-u near the end, or non-hex
            // digits, falls through and is copied one character at a time; the escape for 0041
            // becomes A, and scanning resumes after it.
            if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
                try {
                    sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException ignored) {
                }
            }
            sb.append(str.charAt(i++));
        }
        return sb.toString();
    }
}
