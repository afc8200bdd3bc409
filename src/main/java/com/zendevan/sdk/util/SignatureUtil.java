package com.zendevan.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.HashSet;

/**
 * 签名工具类
 */
public class SignatureUtil {

    /**
     * The lower-case hex MD5 of each certificate the package is signed with.
     *
     * @throws PackageManager.NameNotFoundException when the package is not installed
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static HashSet<String> getSignatures(Context context, String packageName) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        HashSet<String> result = new HashSet<>();
        if (info.signatures == null) {
            return result;
        }
        for (Signature signature : info.signatures) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            result.add(hex.toString());
        }
        return result;
    }
}
