package com.pelvivia.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvivia.http.HttpRequestUtil;
import com.pelvivia.log.Statistics;
import com.pelvivia.log.LogParams;
import com.pelvivia.util.Logger;
import com.pelvivia.util.DateUtil;
import com.pelvivia.util.HashUtil;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.ServerUrls;
import com.pelvivia.util.AppUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class InCommingReceiver extends BroadcastReceiver {
	public static final String TAG = "InCommingReceiver";
	public static int HOUR_LATER = 60 * 60 * 1000;
	
	public static final int second_180 = 3*60*1000;
	public static final int second_120 = 2*60*1000;
	public static final int second_30 = 30*1000;
	public static final int SEND_DATA_TIME = 30 * 1000;
	public static final int ONE_HOUR_LATER = 60 * 60 * 1000;
	public static final int ONE_MINUT = 30 * 1000;
	
	public static final String IS_SYS_DATA_SENDED_STRING = "sys_data_issended";
	private boolean sysDataSent = false;
	private AlarmManager alarmManager;
	private Intent alarmIntent;
	private PendingIntent alarmPendingIntent;
	
	
	private void updateConnectedTime(Context context) {
		SharedPreferences sp = PreferenceUtil.getPreferences(context);
		SharedPreferences.Editor edt = sp.edit();
		long now = System.currentTimeMillis();
		long sendTimeSum = sp.getLong("send_time_sum", 0);
		long openNetWorkTime = sp.getLong("open_network_time", now);
		if (AppUtil.isNetworkConnected(context) && AppUtil.isSimReady(context)) {
			edt.putLong("send_time_sum", now - openNetWorkTime + sendTimeSum);
			edt.putLong("open_network_time", now);// 记录联网时间
		} else if (AppUtil.isSimReady(context)) {
			edt.putLong("send_time_sum", now - openNetWorkTime + sendTimeSum);
			edt.remove("open_network_time");
		}

		Logger.info(TAG, "更新累计联网时间" + ((now - openNetWorkTime + sendTimeSum) / 1000));
		edt.commit();
	}

	// 设置在end毫秒后触发本应用统计广播的闹钟
	private void scheduleAlarm(Context context, int end) {
		long firstTime = System.currentTimeMillis();

		Logger.info(TAG, "设置闹钟：" + DateUtil.formatTime(firstTime, "yyyy-MM-dd HH:mm") + "延后：" + end);

		alarmIntent = new Intent("com.pelvivia." + context.getPackageName()).setPackage(context.getPackageName());
		alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime + end, alarmPendingIntent);
	}
	
	private void sendArriveData(Context context){
		Logger.debug(TAG, "sendArriveData");
		long sysArriveCounts = PreferenceUtil.getPreferences(context).getLong("send_time_sum", 0);		
		long now = System.currentTimeMillis();
		sysArriveCounts += (now - PreferenceUtil.getPreferences(context).getLong("open_network_time", now));
		SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit().putLong("send_time_sum", sysArriveCounts);
		if (PreferenceUtil.getPreferences(context).contains("open_network_time")) {
			editor.putLong("open_network_time", now);
		}
		editor.commit();
		boolean simReady = AppUtil.isSimReady(context);
		if (sysArriveCounts > HOUR_LATER && simReady && AppUtil.isNetworkConnected(context)) {
			boolean sended = sendStatistics(context);
			if(!sended){
				scheduleAlarm(context, ONE_HOUR_LATER);
			}
		} else {
			int remainder = (int) (HOUR_LATER - sysArriveCounts);
			if (remainder <= 0) {
				remainder = ONE_HOUR_LATER;
			}
			scheduleAlarm(context, remainder);
		}	
	}

	/**
	 * 发送到达数据
	 * 
	 * @param context
	 * @return 发送结果
	 */
	private boolean sendStatistics(Context context) {
		System.out.println("发送到达数据");
		final JSONObject reportParams = LogParams.getReportParams(context);
		String numOfTime = PreferenceUtil.getPreferences(context).getLong("send_time_sum", 0) + "";

		JSONObject sys_arrive = new JSONObject();
		JSONObject openJo = new JSONObject();
		JSONObject finalJo = new JSONObject();

		try {
			//数据报告的时间		
			sys_arrive.put("sys_arrive", numOfTime);
			sys_arrive.put("date",
					DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
			JSONArray jArray = new JSONArray();
			jArray.put(sys_arrive);
			openJo.put("sys_arrive", jArray);

			finalJo.put("header", reportParams);
			finalJo.put("other", openJo);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			final String appKey = Statistics.getAppTJParam(context, "app_key");
			final String projectName = Statistics.getAppTJParam(context, "project_name");
			final String sortedData = finalJo.toString() + projectName; // 取得编码前的所有数据

			if (sortedData != null) {
				Logger.debug(TAG, "发送到达统计数据内容：" + sortedData);
				// 异步发送并将结果存入sp
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("project", projectName));
				final String sign = HashUtil.xorEncode(appKey, sortedData);
				params.add(new BasicNameValuePair("data", sortedData));
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						try {
							String projectName = Statistics.getAppTJParam(context, "project_name");
							String sendResult = HttpRequestUtil.getInstance().postStatistics(ServerUrls.SESSION_URL,
									ServerUrls.SEND_DATA_URL, sign, projectName);
							Logger.debug(TAG, "发送到达统计 返回结果:" + sendResult);

							JSONObject jObject = new JSONObject(sendResult);
							boolean status = jObject.getBoolean("status");

							Logger.debug(TAG, "解析后状态：status:" + status);

							sysDataSent = status;
							PreferenceUtil.getPreferences(context).edit().putBoolean(IS_SYS_DATA_SENDED_STRING, status)
									.commit();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sysDataSent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (TextUtils.isEmpty(action)){
			return;
		}			
		HOUR_LATER = Statistics.getAppArriveInterval(context) * 60 * 60 * 1000;
		SharedPreferences sp = PreferenceUtil.getPreferences(context);
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (sp.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
				return;
			}
			updateConnectedTime(context);
		} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {// init a timer
			if (!sp.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
				scheduleAlarm(context, HOUR_LATER);
			}
			return;
		} else if (action.equals("com.pelvivia." + context.getPackageName())) {
			if (sp.getBoolean(IS_SYS_DATA_SENDED_STRING, false)) {
				return;
			}
		} else {
			return;
		}
		sendArriveData(context);		
	}
}
