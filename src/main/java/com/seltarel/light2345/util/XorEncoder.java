/*
 * Turns a content string and a key into a Base64 string. Both are first digested with
 * DigestUtils.md5, then the content digest's bytes are XOR-ed with the key digest's characters,
 * and the result is Base64-encoded. Only digests are combined, so the content can't be recovered
 * from the output, and empty inputs give an empty string.
 */
package com.seltarel.light2345.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zensanor.commonlib.util.DigestUtils;

import java.io.UnsupportedEncodingException;

/**
 * 异或加密 Utils
 */
public class XorEncoder {

    /**
     * 加密
     * @param content   原文
     * @param password  密钥
     * @return          密文
     */
    public static String xorEncode(String content, String password) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(password)) {
            return "";
        }

        String secContent = str2MD5(content);
        String secPassword = str2MD5(password);
        byte[] needleComputer = xorCompute(secContent, secPassword);

        return base64Str(needleComputer);
    }

    private static byte[] xorCompute(String str1, String str2) {
        // getBytes uses the platform default charset, while the key is read as chars. Each content
        // byte is XOR-ed with key char f mod key length; with a 32-char key, byte 33 uses key char
        // 1, and the cast keeps only the low 8 bits.
        byte[] buff1 = str1.getBytes();
        int streamKeyLen = str2.length();
        int streamLen = buff1.length;
        byte[] sb = new byte[buff1.length];

        for (int f = 0; f < streamLen; f++) {
            int i = f % streamKeyLen;
            byte streamByte = buff1[f];
            sb[f] = (byte) (str2.charAt(i) ^ streamByte);
        }

        return sb;
    }

    private static String str2MD5(String strSrc) {
        return DigestUtils.md5(strSrc);
    }

    private static String base64Str(byte[] bytes) {
        return bytes2Str(bytes);
    }

    private static String bytes2Str(byte[] bytes) {
        String gbkStr = "";
        try {
            // Flag 0 is Base64.DEFAULT, which lets the encoder insert newline characters, so the
            // returned string can contain line breaks. Base64 output is ASCII, so decoding it as
            // utf-8 reproduces it unchanged.
            byte[] bytes1 = Base64.encode(bytes, 0);
            gbkStr = new String(bytes1, "utf-8");

            return gbkStr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return gbkStr;
    }
}
