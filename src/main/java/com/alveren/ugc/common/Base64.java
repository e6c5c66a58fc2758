/*
 * Wraps android.util.Base64 with the NO_WRAP flag, so encoded output has no line breaks and
 * decoding expects none.
 */
package com.alveren.ugc.common;

/**
 * 标准 Base64，不换行
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
