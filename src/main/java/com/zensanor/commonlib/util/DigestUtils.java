/*
 * Computes MD5 digests of strings and files as lowercase hex. getFileMd5 picks a path by API
 * level: a memory-mapped read of the whole file from API 11 up, and a 1024-byte streaming loop
 * below that. The two file paths return different failure values: the mapped one returns null,
 * while the streaming one returns "" for a missing file or any error. Three private helpers turn
 * digest bytes into hex. One works nibble by nibble with arithmetic, and the other two look up the
 * shared HEX_DIGITS table.
 */
package com.zensanor.commonlib.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    /**
     * Indexed by a 4-bit value 0 to 15, so each digest byte becomes exactly two characters.
     */
    protected static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 取文件MD5(分API版本)
     */
    public static String getFileMd5(File file) {
        // For SDK_INT 11 and above the whole file is mapped, and below 11 it is streamed in
        // chunks.
        if (Build.VERSION.SDK_INT >= 11) {
            return fileMd5Mapped(file);
        } else {
            return fileMd5Slow(file);
        }
    }


    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // String.getBytes() encodes with the platform default charset, so the hash of
            // non-ASCII text depends on that charset.
            messageDigest.update(str.getBytes());
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuff = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++) {
                // Integer.toHexString drops leading zeros, so a byte 0x0a gives "a" and is padded
                // to "0a", keeping the result 32 characters long.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // This is reached only if MD5 is unavailable, so the result is null here but "" for empty
        // input.
        return null;
    }

    // 适用于  SDK_INT < 11
    public static String fileMd5Slow(File file) {
        if (null == file || !file.exists()) {
            return "";
        }

        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // read returns -1 at end of file, and each chunk of up to 1024 bytes is fed to the
            // digest with its real length, so a short last chunk is hashed correctly.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            return  bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    private static String bytesToHex(byte[] bytes) {
        if (null == bytes) {
            return "";
        }

        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int b;
            // The byte is promoted to int with sign extension before >>>, and the & 0x0f keeps
            // only the high nibble. For byte 0xAB (-85) this gives 10, which becomes 'a'.
            int i1 = (bytes[i] >>> 4) & 0x0f;
            for (int j = 0;;) {
                if (i1 >= 0 && i1 <= 9)
                    b = ('0' + i1);
                else
                    b = 'a' + (i1 - 10);
                ret.append((char) b);
                i1 = bytes[i] & 0x0f;
                if (j++ >= 1)
                    break;
            }
        }
        return ret.toString();
    }

    // bytesToHex (字节数组转字节十六进制字串)
    private static String bytesToHexRange(byte[] bytes, int start, int len) {
        // Capacity is two hex characters per byte.
        StringBuffer ret = new StringBuffer(len * 2);
        for (int i = start, l = start + len; i < l; i++ ) {
            appendHexByte(bytes[i], ret);
        }
        return ret.toString();
    }

    private static void appendHexByte(byte b, StringBuffer ret) {
        // For b = 0x3F, (b & 0xf0) >> 4 is 3 and b & 0xf is 15, so "3f" is appended.
        char c = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];

        if (ret != null) {
            ret.append(c);
            ret.append(c1);
        }
    }

    // 字节数组转字节十六进制字串
    private static String bytesToHexAll(byte[] bytes) {
        if (null == bytes) {
            return "";
        }

        return bytesToHexRange(bytes, 0, bytes.length);
    }


    /*************************************************************
     * 通过内存映射计算文件MD5，适用于 SDK_INT >= 11
     *************************************************************/
    public static String fileMd5Mapped(File file) {
        if (null == file) {
            return "";
        }

        FileInputStream in = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Maps the whole file from offset 0 to file.length() read-only, so the digest covers
            // every byte without a read loop.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file
                    .length());
            digest.update(byteBuffer);
            return bytesToHexAll(digest.digest());
        } catch (Exception e) {
            // do nothing
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    //do nothing
                }
            }
        }

        // Reached for a null-free file that fails in any way, including a missing file, because
        // the exception is swallowed above.
        return null;
    }
}
