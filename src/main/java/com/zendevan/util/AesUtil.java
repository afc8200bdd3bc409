/*
 * Converts text to and from uppercase hex of AES/CBC/PKCS5Padding ciphertext, using the UTF-8
 * bytes of the text as plaintext. encrypt and decrypt pass their bytes, a key string and an IV
 * string to aesEncrypt or aesDecrypt. Those pad or cut each string to 16 characters through
 * buildKey and buildIv. Failures inside are printed and become a null result, which encrypt
 * reports as an empty string and decrypt as null.
 */
package com.zendevan.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static String encrypt(String sSrc) {
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }
        byte[] e = null;
        try {
            e = sSrc.getBytes("UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        byte[] k = aesEncrypt(e, "", "");
        // toHex maps a null cipher result to an empty string.
        return toHex(k);
    }

    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer(data.length * 2);

        String hex;

        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns negative bytes into 0 to 255, and one-digit results get a
            // leading zero. Example: byte -1 gives "ff" and byte 10 gives "0a", which are
            // uppercased to "FF" and "0A".
            hex = Integer.toHexString(0xFF & data[i]);
            if (hex.length() == 1) {
                buf.append("0");
            }
            buf.append(hex);
        }

        return buf.toString().toUpperCase();
    }

    private static byte[] aesEncrypt(byte[] source, String pwd,
                                     String iv) {
        // Returns null without using Cipher when there is no source or when the key or IV string
        // is empty.
        if (source == null || TextUtils.isEmpty(pwd)
                || TextUtils.isEmpty(iv)) {
            return null;
        }

        try {
            SecretKeySpec sks = buildKey(pwd);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks,
                    buildIv(iv));
            return cipher.doFinal(source);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decrypt(String sSrc) {
        if (TextUtils.isEmpty(sSrc)) {
            return "";
        }
        byte[] e = null;
        try {
            // A non-hex pair makes parseInt throw. The exception is printed and e stays null, so
            // aesDecrypt returns null.
            e = hexToBytes(sSrc);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        byte[] k = aesDecrypt(e, "", "");
        // Null means a bad hex string, a cipher failure or a padding mismatch, as distinct from
        // the empty string returned for empty input.
        if (k == null) {
            return null;
        }
        String res = null;
        try {
            res = new String(k, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return res;
    }

    private static byte[] aesDecrypt(byte[] source, String pwd,
                                     String iv) {
        if (source == null || TextUtils.isEmpty(pwd)
                || TextUtils.isEmpty(iv)) {
            return null;
        }

        try {
            SecretKeySpec sks = buildKey(pwd);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, sks, buildIv(iv));// 初始化
            return cipher.doFinal(source); // 解密
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Pads with '0' characters or truncates to 16 characters; for example "abc" becomes
     * "abc0000000000000". Only all-ASCII strings give 16 UTF-8 bytes. Other characters give more
     * bytes, and AES rejects that key when the cipher is initialised.
     */
    private static SecretKeySpec buildKey(String keyStr) {
        if (keyStr == null) {
            keyStr = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(keyStr);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] key = null;
        try {
            key = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Uses the same 16-character rule as buildKey. CBC needs a 16-byte IV, so non-ASCII input
     * makes init fail.
     */
    private static IvParameterSpec buildIv(String ivStr) {
        if (ivStr == null) {
            ivStr = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(ivStr);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] iv = null;
        try {
            iv = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new IvParameterSpec(iv);
    }

    /**
     * Reads two characters per byte after lowercasing. An odd trailing character is dropped, and
     * input shorter than two characters yields an empty array. Example: "0aFF" gives {10, -1}.
     */
    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        }
        hex = hex.toLowerCase();
        int l = hex.length() / 2;
        byte[] result = new byte[l];
        for (int i = 0; i < l; ++i) {
            String tmp = hex.substring(2 * i, 2 * i + 2);
            result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
        }
        return result;
    }

}
