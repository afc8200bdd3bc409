package com.pelvivia.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static Key buildKey(String strKey) {
		Key key = null;
		try {
			key = new SecretKeySpec(strKey.getBytes(), "AES");

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return key;
	}

	public static String encryptParams(String md5Key, String reqString) {
		String encryptResultStr = null;
		byte[] resultByte = null;
		Key key;
		Cipher cipher;
		try {
			key = buildKey(md5Key);
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			resultByte = cipher.doFinal(reqString.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (resultByte != null) {
			try {
				encryptResultStr = new String(Base64.encode(resultByte, Base64.NO_WRAP));
				if (encryptResultStr != null) {
					encryptResultStr = URLEncoder.encode(encryptResultStr, "utf-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return encryptResultStr == null ? "" : encryptResultStr;
	}
}
