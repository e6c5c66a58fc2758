/*
 * Validates phone numbers and passwords with whole-string regexes; null input returns false.
 */
package com.alveren.ugc.common;

import java.util.regex.Pattern;

/**
 * 正则校验：手机号、密码
 */
public class Regularexpression {

    /**
     * 手机号：1开头的11位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 密码：8-16位数字或者字母
     */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{8,16}$");

    /**
     * The second digit must be 3 to 9: 13812345678 passes and 12345678901 fails.
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Only ASCII letters and digits count: abc12345 passes and abc_1234 fails.
     */
    public static boolean isPassWord(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
