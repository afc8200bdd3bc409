package com.pelvivia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	/**
	 * 字符串的md5效验值
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		byte[] hash;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			hash = md.digest();
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < hash.length; i++) {
				int temp;
				if (hash[i] < 0)
					temp = hash[i] + 256;
				else
					temp = hash[i];

				if (temp < 16)
					hexString.append("0");
				hexString.append(Integer
					.toHexString(temp));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 用key的md5值与数据逐字节异或后再Base64编码
	public static String xorEncode(String key,String data){
		String keyMd5 = HashUtil.md5(key);
		byte[] dataBytes = data.getBytes();
		byte[] encodeBytes = new byte[dataBytes.length];
		int keyMd5Length = keyMd5.length();
		int dataBytesLength = dataBytes.length;
		for (int i = 0; i < dataBytesLength; i++) {
			encodeBytes[i] = (byte) (dataBytes[i] ^ keyMd5.charAt(i % keyMd5Length));
		}
		try {
			return new String(	Base64.encode(encodeBytes, Base64.DEFAULT), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
