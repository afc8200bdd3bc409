package com.pelvivia.util;

public class ServerUrls {
	private static String scheme = "https://";
	private static String host = System.getProperty("light2345.server", scheme + "collector.example");
	public final static String SESSION_URL = host + "/index.php?action=session";
	public static String SEND_DATA_URL = host + "/index.php?action=sendData";
	public static String APP_USE_URL = host + "/app_use/index.php";
	public final static String APK_MD5_SESSION_URL = host + "/apk_md5/?_c=log&action=session";
	public static String APK_MD5_SEND_URL = host + "/apk_md5/?_c=log&action=sendData";

	public static String CHEAT_DATA_URL = host + "/index.php?action=cheatData";

}
