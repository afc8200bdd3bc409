/*
 * Static helpers read device, SIM, storage, network and package state for a statistics layer. A
 * device identifier is kept in a hidden file on external storage: saveSystemUuid writes one line
 * prefixed with "uuid:", and getSystemUuid returns the first line containing that marker, prefix
 * included. SIM change detection compares the current subscriber ID (or operator code fallback)
 * with the value saveFirstImsi stored in preferences, so checkSimChange can only return 2 or 3
 * after saveFirstImsi has run. buildAppListJson assembles an upload body from the installed
 * packages and the two storage-size helpers, with a header from LogParams.
 */
package com.pelvivia.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivia.log.Statistics;
import com.pelvivia.log.LogParams;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {
	
	/**
	 * Tag passed to TJLogger by this class; it is public and non-final, so other code can reassign
	 * it.
	 */
	public static String LOG_TAG = "AppUtil";

	/**
	 * 获取sdcards上系统生成uuid
	 * @return
	 */
	public static String getSystemUuid(){
		// Stays null on every failure path and becomes "" below, so callers never receive null.
		String uuid = null;
		try{
			File systemUuidFile = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
			// A missing file is created empty and nothing is read, so the first call on a fresh
			// device returns "".
			if(!systemUuidFile.exists()){
				systemUuidFile.createNewFile();
			}else{
				InputStream stream = new FileInputStream(systemUuidFile);
				if(stream != null){
					try{
					InputStreamReader inputStreamReader = new InputStreamReader(stream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					while((receiveString = bufferedReader.readLine()) != null){
						// Matches "uuid:" anywhere in the line, not only at its start, and returns
						// the whole line, e.g. a stored "uuid:ab12" comes back as "uuid:ab12".
						if(receiveString != null && receiveString.contains("uuid:") && receiveString.length() > 6){
							uuid = receiveString;
							break;
						}
					}

					}finally{
						// Releases the file even when reading throws.
						stream.close();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if(uuid == null){
			uuid = "";
		}
		return uuid;
	}
	/**
	 * Returns the toString form of an application meta-data entry, so an integer value comes back
	 * as its decimal text. It returns null when context, key, package manager or entry is missing,
	 * or when the lookup throws.
	 */
	public static String getMetaData(Context context,String metaKey){
		if(context != null){
			if (TextUtils.isEmpty(metaKey)) {
				return null;
			}
			PackageManager packageManager = context.getPackageManager();
			if (packageManager != null) {
				ApplicationInfo applicationInfo = null;
				try {
					applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// containsKey is checked first, so get is only called for a key the bundle holds.
				if (applicationInfo != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey(metaKey)) {
					return applicationInfo.metaData.get(metaKey).toString();
				}
			}
		}
		return null;
	}

	/**
	 * Streams the file through MD5 in 1024-byte chunks and returns 32 lowercase hex characters. It
	 * returns null for an empty path, a path that is not a regular file, or any read error.
	 */
	public static String getFileMd5(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes the stream when an exception skipped the close in the try block.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// digest is non-null here, because any failure before this point returns null from the
		// catch.
		return bytesToHex(digest.digest());
	}

	/**
	 * Writes each byte as two lowercase hex digits. Signed bytes are shifted into 0..255 first, so
	 * byte -1 becomes 255 and prints "ff", and byte 10 prints "0a" through the padding zero.
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}
		return md5str.toString();
	}

	/**
	 * The stamp difference is compared directly with seconds, so both stamps must share that unit,
	 * e.g. add 1000, activate 1060 and seconds 60 gives true.
	 */
	public static boolean hasElapsedSeconds(long addStamp, long activateStamp,int seconds){
		TJLogger.info(LOG_TAG, "addStamp:"+addStamp+"\t activateStamp:"+activateStamp+"\t seconds:"+seconds);
		if(activateStamp - addStamp >= seconds){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True if any network from getAllNetworkInfo is CONNECTED, not only the active one. A missing
	 * permission throws SecurityException, which is swallowed and yields false; a null context is
	 * not caught.
	 */
	public static boolean isNetworkConnected(Context context){
		try{
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivity != null){
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if(info != null){
					for(int i = 0; i < info.length; i++){
						if(info[i] != null && info[i].getState() == NetworkInfo.State.CONNECTED){
							return true;
						}
					}
				}
			}
		}catch(SecurityException e){

		}

		return false;
	}

	/**
	 * 获取sdcard可用大小
	 *
	 * @return 返回KB为单位
	 */
	public static long getAvailableSdcardSize() {
		try{
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = statfs.getBlockSize();
			long block = statfs.getAvailableBlocks();
			// blockSize is widened to long before multiplying, so large cards do not overflow int,
			// e.g. 4096-byte blocks times 1,000,000 available blocks gives 4,096,000 KB.
			long availableSize = blockSize * block / 1024l;
			return availableSize;
		}catch(Exception e){
			e.printStackTrace();
		}

		// -1 signals that storage could not be queried; buildAppListJson puts this value into
		// "free" unchanged.
		return -1;
	}


	/**
	 * Returns "2G", "3G", "4G", "WiFi" or "unknown" for a connected active network. It returns
	 * null when there is none, when the manager is missing, or when the lookup throws.
	 */
	public static String getNetworkType(Context context){
		ConnectivityManager cm=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		String netType = null;
		if (cm != null) {
			try {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					int nType = networkInfo.getType();
						Log.d("2345","type:"+nType);
					switch (nType) {
						case ConnectivityManager.TYPE_MOBILE:
							// Only GPRS, EDGE and CDMA count as 2G, and only LTE counts as 4G;
							// every other mobile subtype, including unrecognised ones, is reported
							// as "3G".
							if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
									|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
									|| networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
								netType = "2G";
							} else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
								netType = "4G";
							} else {
								netType = "3G";
							}
							break;
						case ConnectivityManager.TYPE_WIFI:
							netType = "WiFi";
							break;
						default:
							netType = "unknown";
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return netType;
	}

	/**
	 * Writes "uuid:" plus the argument as the only line, and getSystemUuid returns that line
	 * whole. Passing its result back in would therefore store "uuid:uuid:...".
	 */
	public static void saveSystemUuid(String uuid){
		try{
			File systemUuidFile = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
			if(!systemUuidFile.exists()){
				systemUuidFile.createNewFile();
			}
			// Opened without append, so each save truncates the file and only the latest
			// identifier survives.
			FileOutputStream outputStream = new FileOutputStream(systemUuidFile);
			if(outputStream != null){
				try{
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
				BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
				bufferedWriter.write("uuid:" + uuid);
				bufferedWriter.flush();
				bufferedWriter.close();
				}finally{
					outputStream.close();
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取sdcard总大小
	 *
	 * @return 返回KB为单位
	 */
	public static long getTotalSdcardSize() {
		// Same computation as getAvailableSdcardSize but over every block, giving total capacity
		// in KB, or -1 on failure.
		try{
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = statfs.getBlockSize();
			long block = statfs.getBlockCount();
			long availableSize = blockSize * block / 1024l;
			return availableSize;
		}catch(Exception e){
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Picks the first available of three: the subscriber ID; the SIM operator code joined by "@"
	 * to the Android ID from TJDeviceInfoUtil; or the result of TJDeviceInfoUtil.getRandNumber
	 * with a prefix and 14. A missing TelephonyManager gives "".
	 */
	public static String getSimIdentifier(Context context){
		String simIdentifierStr = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
			return simIdentifierStr;
		}
		String simSerialNumber = null;
        try {
            /**
			 * Returns the unique subscriber ID, for example, the IMSI for a
			 * GSM phone. Return null if it is unavailable.
			 */
            simSerialNumber = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(simSerialNumber)) {
            String simOperator = null;
			try
			{
				/** Returns the MCC+MNC (mobile country code + mobile network
				 * code) of the provider of the SIM. 5 or 6 decimal digits.
				 * Return null if it is unavailable.
				 */
				simOperator = tm.getSimOperator();
			}catch(Exception e){
				e.printStackTrace();
			}
            if (!TextUtils.isEmpty(simOperator)) {
                simIdentifierStr = simOperator + "@" + TJDeviceInfoUtil.getAndroidID(context);
            } else {
                String prefix = null;
                // The prefix passed to getRandNumber depends on SIM readiness: "@" for READY, "#"
                // for any other state.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    prefix = "@";
                } else {
                    prefix = "#";
                }
				simIdentifierStr = TJDeviceInfoUtil.getRandNumber(prefix, 14);
            }
        } else {
			simIdentifierStr = simSerialNumber;
        }
        return simIdentifierStr;
	}

	/**
	 * Returns the subscriber ID, falling back to the SIM operator code when it is null or empty.
	 * It returns "" when the manager is missing or the first call throws.
	 */
	public static String getSubscriberIdOrOperator(Context context){
		String subscriberId = "";
		try{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null){
				subscriberId = tm.getSubscriberId();
				if(subscriberId == null || "".equals(subscriberId)){
					subscriberId = tm.getSimOperator();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return subscriberId;
	}

	/**
	 * 判断sim信息是否已经获取ok
	 * @param context
	 * @return
	 */
	public static boolean isSimReady(Context context){
		// getSubscriberIdOrOperator runs twice, once for the result and once for the log, so the
		// logged value comes from a separate read.
		boolean isSimReady = !TextUtils.isEmpty(getSubscriberIdOrOperator(context));
		TJLogger.debug("TJStatistics", "isSimReady: imsi:" + getSubscriberIdOrOperator(context));
		return isSimReady;
	}

	/**
	 * 判定手机卡是否改变
	 * @param context
	 * @return
     */
	public static int checkSimChange(Context context){
		// Returns 0 for a null context or no SIM data, 1 when no first IMSI is stored, 2 when the
		// current value equals the stored one, and 3 when it differs.
		int code = 0;
		if(context == null){
			return code;
		} else {
			if (isSimReady(context)) {
				String newSimString = getSubscriberIdOrOperator(context);
				String oldSimString = getFirstImsi(context);
				if (TextUtils.isEmpty(oldSimString)) {
					code = 1;
					TJLogger.debug(LOG_TAG, "old sim string == null , code = 1 ");
				} else if (newSimString.equals(oldSimString)) {
					code = 2;
					TJLogger.debug(LOG_TAG, "old sim string == new sim string  code = 2" + oldSimString + "==" + newSimString);
				} else {
					code = 3;
					TJLogger.debug(LOG_TAG, "old sim string != new sim string  code =3");
				}
			} else {
				code = 0;
				TJLogger.debug(LOG_TAG, "sim is not ok");
			}
		}
		return code;
	}

	/**
	 * Overwrites any earlier "first_imsi", so calling it after a SIM swap resets the baseline used
	 * by checkSimChange. Nothing is saved while no SIM data is available. commit writes
	 * synchronously.
	 */
	public static void saveFirstImsi(Context context){
		if(context == null){
			return;
		}else {
			if (isSimReady(context)) {
				String imsiString = getSubscriberIdOrOperator(context);
				TJLogger.debug("TJStatistics", "保存 first_imsi 信息" + imsiString);
				PreferenceUtil.getPreferences(context).edit().putString("first_imsi", imsiString).commit();
			}
		}
	}

	public static String getFirstImsi(Context context){
		if (context == null) {
			return "";
		}
		TJLogger.debug("TJStatistics", "获取 first_imsi==" + PreferenceUtil.getPreferences(context).getString("first_imsi",""));
		// An unset key yields "", which checkSimChange treats as code 1.
		return PreferenceUtil.getPreferences(context).getString("first_imsi","");
	}

	/**
	 * 标记第二张手上上报添加数据
	 * @param context
	 */
	public static void markSecondImsiAdd(Context context){
		// Sets the flag to 1 and nothing in this class clears it; getSecondImsiAdd reports 0 until
		// this has run.
		PreferenceUtil.getPreferences(context).edit().putInt("second_imsi_add", 1).commit();
	}

	/**
	 * 获取第二张手机卡是否上报
	 * @param context
	 * @return 0 表示未上报 1表示已上报
	 */
	public static int getSecondImsiAdd(Context context){
		return PreferenceUtil.getPreferences(context).getInt("second_imsi_add", 0);
	}

	/**
	 * Same pattern as markSecondImsiAdd, under the key "second_imsi_activate".
	 */
	public static void markSecondImsiActivate(Context context){
		PreferenceUtil.getPreferences(context).edit().putInt("second_imsi_activate", 1).commit();
	}

	public static int getSecondImsiActivate(Context context){
		return PreferenceUtil.getPreferences(context).getInt("second_imsi_activate", 0);
	}

	/**
	 * 构建安装列表json
	 *
	 * @return
	 */
	public static String buildAppListJson(Context context) {
		// Result shape: {"body": {"apps": [...], "sdcard": {"total", "free"}}, "header": report
		// params}. A null context returns null rather than JSON.
		JSONObject rootJsonObject = new JSONObject();
		// 构建app_list的jsonarray
		JSONArray appListJsonArray = new JSONArray();
		JSONObject resultJsonObject = new JSONObject();
		if (context == null) {
			return null;
		}
		// 获取所有应用列表
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// 循环构建数据
		for (PackageInfo info : packageInfos) {
			// 非系统应用才上报
			if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// Checked before each add, so at most 30 apps are listed; skipped system apps and
			// packages whose lookup throws do not count toward the cap.
			if (appListJsonArray.length() >= 30) {
				break;
			}
			try {
				// Each package is looked up again by name; if that lookup throws, the package is
				// left out.
				PackageInfo packageInfo = packageManager.getPackageInfo(
						info.packageName, PackageManager.GET_PERMISSIONS);
				JSONObject appJsonObject = new JSONObject();
				appJsonObject.put("package_name", packageInfo.packageName);
				appJsonObject.put("version_name", packageInfo.versionName);
				// api 9以上才有首次安装时间
				if (Build.VERSION.SDK_INT >= 9) {
					// firstInstallTime is in milliseconds since the epoch.
					appJsonObject.put("first_install_time",
							packageInfo.firstInstallTime);
				}
				appListJsonArray.put(appJsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONObject sdcardJsonObject;
		try {
			resultJsonObject.put("apps", appListJsonArray);
			sdcardJsonObject = new JSONObject();
			sdcardJsonObject.put("total", getTotalSdcardSize());
			sdcardJsonObject.put("free", getAvailableSdcardSize());
			resultJsonObject.put("sdcard", sdcardJsonObject);
			rootJsonObject.put("body", resultJsonObject);
			rootJsonObject.put("header", LogParams.getReportParams(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootJsonObject.toString();
	}

	/**
	 * 获取版本名称
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		// A non-empty Statistics.sVersionName takes precedence over the package manager value.
		if (!TextUtils.isEmpty(Statistics.sVersionName)) {
			return Statistics.sVersionName;
		}
		if (context == null) {
			return "";
		}
		String versionName = "";
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取版本号
	 *
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		// A non-empty Statistics.sVersionCode takes precedence; otherwise the integer versionCode
		// is returned as decimal text, or "" on failure.
		if (!TextUtils.isEmpty(Statistics.sVersionCode)) {
			return Statistics.sVersionCode;
		}
		if (context == null) {
			return "";
		}
		String versionCode = "";
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			int code = packageInfo.versionCode;
			versionCode = String.valueOf(code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	
}
