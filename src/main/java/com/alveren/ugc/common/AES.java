/*
 * Encrypts and decrypts with AES/ECB/PKCS5Padding under a 16-byte key. The byte-level pair,
 * encryptWithBase64 and decryptWithBase64, take and return raw bytes with no Base64 step. The
 * string pair, encrypt and decrypt, wrap them with UTF-8 conversion and Base64. The UTF-8 bytes of
 * the password string are used directly as the key, so the password must encode to exactly 16
 * bytes. Every failure is rethrown as a RuntimeException.
 */
package com.alveren.ugc.common;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 */
public class AES {

    /**
     * 加密字节数据
     *
     * @param content
     * @param password
     * @return
     */
    public static byte[] encryptWithBase64(byte[] content, byte[] password) {
        // Checks both content and key with BaseUtils.notEmpty before the key length check runs.
        BaseUtils.notEmpty(content, "data");
        BaseUtils.notEmpty(password, "key");
        // Only AES-128 keys pass: a 16-byte key is accepted, while 24- or 32-byte keys are
        // rejected here.
        if (password.length != 16) {
            throw new RuntimeException("AES key length must be 16 bytes");
        }
        try {
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            // The key bytes are wrapped twice; the second spec holds the same bytes as the first.
            byte[] enCodeFormat = key.getEncoded();
            SecretKeySpec sksSpec = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sksSpec);
            // The output is a whole number of 16-byte blocks: with PKCS5 padding, 5 input bytes
            // give 16 output bytes, and 16 input bytes give 32.
            byte[] result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("AES encrypt fail!", e);
        }
    }

    /* 解密字节数组
     *
     * @param content 加密的字节数组
     * @param password   密钥
     * @return
     */
    public static byte[] decryptWithBase64(byte[] content, byte[] password) {
        BaseUtils.notEmpty(content, "data");
        BaseUtils.notEmpty(password, "key");
        if (password.length != 16) {
            throw new RuntimeException("AES key length must be 16 bytes");
        }
        try {
            SecretKeySpec key = new SecretKeySpec(password, "AES");
            byte[] enCodeFormat = key.getEncoded();
            SecretKeySpec sksSpec = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sksSpec);
            // A wrong key, or input whose length is not a multiple of 16, fails here with a
            // padding or block-size error, which the catch below rethrows.
            byte[] result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("AES decrypt fail!", e);
        }
    }

    /**
     * 对称加密, BASE64(AES(password).encrypt(raw))
     *
     * @param data     原始数据
     * @param password 密钥
     * @return
     */
    public static String encrypt(String data, String password) {
        try {
            // Both strings go through UTF-8, so a 16-character ASCII password gives a 16-byte key,
            // while multi-byte characters change the byte count and can fail the length check.
            byte[] valueByte = encryptWithBase64(data.getBytes("UTF-8"), password.getBytes("UTF-8"));
            return new String(Base64.encode(valueByte));
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("AES encrypt failed with Base64 encrpt ", e);
        }
    }

    /**
     * 对称解密
     *
     * @param data     base64字符串
     * @param password 密钥
     * @return 初始的字符串
     */
    public static String decrypt(String data, String password) {
        try {
            // The Base64 text is read with the platform default charset, while the key and the
            // result use UTF-8.
            byte[] valueByte = decryptWithBase64(Base64.decode(data.getBytes()), password.getBytes("UTF-8"));
            return new String(valueByte, "UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("AES decrypt failed with Base64 decrypt ", e);
        }
    }

    /**
     * init receives only a random source, so the key length is the KeyGenerator default; the byte
     * methods above accept only 16-byte keys.
     */
    public static byte[] generateRandomKey() {
        try {
            KeyGenerator key = KeyGenerator.getInstance("AES");
            SecureRandom sr = new SecureRandom();
            key.init(sr);
            return key.generateKey().getEncoded();
        } catch (Exception e) {
            throw new RuntimeException("Generate AES key fail!", e);
        }
    }
}
