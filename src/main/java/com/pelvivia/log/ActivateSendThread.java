/*
 * Waits on a background thread until the app has spent a set number of seconds in the foreground,
 * then sends the launch or activation event through StatisticSender. It polls
 * Statistics.isForeground once a second and gives up after a long stretch in the background. It
 * skips the wait entirely when a previous launch message is still unsent. A static running flag,
 * cleared by cancel, stops every instance that is still waiting.
 */
package com.pelvivia.log;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.util.Logger;

public class ActivateSendThread extends Thread {

    /**
     * Static, so cancel stops every instance, and each constructor call resets it to true for all
     * of them.
     */
    private static volatile boolean running = true;

    /**
     * Foreground seconds counted so far; reaching durationSeconds ends the wait.
     */
    private int sendCount = 0;
    /**
     * Consecutive background seconds; reset whenever a foreground second is seen.
     */
    private int idleSeconds = 0;
    private int durationSeconds;
    private Context context;
    private int retryLimit;
    private int batchSize;

    public ActivateSendThread(Context ctx, int duration, int retryLimit, int batchSize) {
        this.durationSeconds = duration;
        this.context = ctx;
        this.retryLimit = retryLimit;
        this.batchSize = batchSize;
        sendCount = 0;
        idleSeconds = 0;
        running = true;
    }

    public static void cancel() {
        running = false;
    }

    public void run() {
        String message = LogParams.getUnsendStartActiveMsg(context);
        if (!TextUtils.isEmpty(message)) {
            // Setting the counter past the duration makes the loop condition false at once, so a
            // leftover unsent message goes out without waiting; e.g. a duration of 10 gives
            // sendCount 11.
            sendCount = durationSeconds + 1;
            Logger.debug("TJHttpRequestUtil", "上次新增激活信息未发送成功，本次直接发送。。。");
        }
        // Cleared only when the background limit is hit, which both ends the loop and suppresses
        // the send.
        boolean isRun = true;

        // Count foreground seconds; give up after more than 60 seconds in background
        while (running && sendCount < durationSeconds && isRun) {
            try {
                // An interrupt is only printed; the loop keeps polling, so interrupting the thread
                // does not stop it.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (Statistics.isForeground) {
                ++sendCount;
                idleSeconds = 0;
            } else {
                ++idleSeconds;
                // The 61st consecutive background poll abandons this thread without sending;
                // background seconds before that never add to sendCount.
                if (idleSeconds > 60) {
                    sendCount = 0;
                    isRun = false;
                }
            }

            Logger.debug("TJHttpRequestUtil", "准备发送 start or activate data::" + sendCount
                    + "flag:===" + running + "duration==" + durationSeconds + "intervalTime== "
                    + idleSeconds);
        }

        // Sends only if not cancelled and not abandoned; a duration of zero or less skips the loop
        // and sends right away.
        if (running && isRun) {
            StatisticSender.sendLaunchEvent(context, retryLimit, batchSize, message);
        }
    }
}
