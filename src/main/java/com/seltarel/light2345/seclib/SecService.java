package com.seltarel.light2345.seclib;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The codec behind SecHelper: AES-128-CBC with a random IV before the cipher text, as Base64 text.
 * The key is derived from the app key alone, from the app key with the user's uid and salt, or from
 * the app key with a caller's type. The context is not needed and may be null. Null data stays
 * null; data that does not decode gives null.
 */
public final class SecService {
    private static final String APP_KEY = "com.seltarel.light2345";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecService() {
    }

    /** Encodes without the user. */
    public static String a(Context context, String data) {
        return encode(data, APP_KEY);
    }

    /** Encodes with the user's uid and salt. */
    public static String a(Context context, String data, String uid, String salt) {
        return encode(data, userKey(uid, salt));
    }

    /** Decodes what {@link #a(Context, String)} encoded. */
    public static String b(Context context, String data) {
        return decode(data, APP_KEY);
    }

    /** Decodes what {@link #a(Context, String, String, String)} encoded with the same uid and salt. */
    public static String b(Context context, String data, String uid, String salt) {
        return decode(data, userKey(uid, salt));
    }

    /** Encodes with the given type as key. */
    public static String b(Context context, String data, String type) {
        return encode(data, APP_KEY + "|type|" + type);
    }

    /** Decodes what {@link #b(Context, String, String)} encoded with the same type. */
    public static String c(Context context, String data, String type) {
        return decode(data, APP_KEY + "|type|" + type);
    }

    private static String userKey(String uid, String salt) {
        return APP_KEY + "|user|" + uid + "|" + salt;
    }

    private static String encode(String data, String keyText) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(keyText), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String data, String keyText) {
        if (data == null) {
            return null;
        }
        try {
            byte[] in = Base64.getDecoder().decode(data.trim());
            if (in.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(keyText), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static SecretKeySpec key(String keyText) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
