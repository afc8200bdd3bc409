package com.pelvivia.util;

public class ServerUrls {
	private static String scheme = "https://";
	public final static String SESSION_URL = scheme + "collector.example/index.php?action=session";
	public static String SEND_DATA_URL = scheme + "collector.example/index.php?action=sendData";
	public static String APP_USE_URL = scheme + "collector.example/app_use/index.php";
	public final static String APK_MD5_SESSION_URL = scheme + "collector.example/apk_md5/?_c=log&action=session";
	public static String APK_MD5_SEND_URL = scheme + "collector.example/apk_md5/?_c=log&action=sendData";

	public static String CHEAT_DATA_URL = scheme + "collector.example/index.php?action=cheatData";

}
