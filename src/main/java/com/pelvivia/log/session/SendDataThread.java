/*
 * Runs off the calling thread the work that follows a session change, started from
 * SessionPrefs.updateAppStamp with the previous session's stored values and the new session id.
 * First it saves the previous session's launch record through LaunchInfoDao. Then it sends session
 * data and, on success, marks the start as sent in SessionPrefs. Last, if the flag is set, it
 * posts install info once, unless the stored preference shows that was already done.
 */
package com.pelvivia.log.session;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.http.HttpRequestUtil;
import com.pelvivia.common.StatisticFlags;
import com.pelvivia.log.StatisticSender;
import com.pelvivia.log.launchdb.LaunchInfoDao;
import com.pelvivia.util.Logger;
import com.pelvivia.util.PreferenceUtil;
import com.pelvivia.util.ServerUrls;

/**
 * Saves the previous session's launch data and sends session data to the server.
 */
public class SendDataThread extends Thread {
    private Context context;
    /**
     * session is the previous session, used as the row key, while sessionId is the new session,
     * passed to the sender and to markStartSent.
     */
    private String session;
    private long startStamp;
    private long endStamp;
    private long totalTime;
    private String sessionId;
    private int startSent = 0;
    private boolean force;

    public SendDataThread(Context context, String session,
                          long start, long end, long totalTime, int startSent, String sessionId, boolean force) {
        this.session = session;
        this.startStamp = start;
        this.endStamp = end;
        this.totalTime = totalTime;
        this.startSent = startSent;
        this.context = context;
        this.sessionId = sessionId;
        this.force = force;
    }

    @Override
    public void run() {
        //如果启动数据有效，存入数据库
        if (!TextUtils.isEmpty(session) && startStamp > 0) {
            // When no previous session exists, session is null and no row is written, but the send
            // below still runs.
            ContentValues values = new ContentValues();
            values.put("tj_session", session);
            values.put("tj_start", startStamp);
            values.put("tj_end", endStamp);
            values.put("tj_total_time", totalTime);
            values.put("tj_start_sended", startSent);
            long id = LaunchInfoDao.insert(context, values);
            Logger.i("TJStatistics", "保存到数据中id：" + id);

        }

        //每次调用都发送启动数据到服务器
        Logger.d("tj", "send data thread 发送数据");
        // force carries updateAppStamp's isReturn value through to the sender.
        boolean isSuccessful = StatisticSender.sendSessionData(context, sessionId, force);
        if (isSuccessful) {
            // markStartSent writes the flag only if the stored session still equals sessionId. If
            // another change has stored a newer session meanwhile, nothing is marked.
            SessionPrefs.markStartSent(context, sessionId);

        }

        if (StatisticFlags.sendInstallInfo) {
            PreferenceUtil util = PreferenceUtil.getInstance(context);
            // "0" is both the default and the stored value meaning not yet sent, so any other
            // value skips the post. The return is safe here because posting is the last step of
            // run.
            if (!"0".equals(util.getString("app_use_info_send", "0"))) {
                return;
            }
            try {
                Logger.i("TJStatistics", "httpPostInstallApp");
                // Exceptions from the post are only printed, so a failure here does not affect the
                // launch record or the session send above.
                HttpRequestUtil.getInstance().postInstallInfo(ServerUrls.APP_USE_URL, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
