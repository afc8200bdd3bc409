/*
 * A background thread that ticks once a second and, after every 60 enabled ticks, calls
 * StatisticSender.sendCustomData with the application context. getInstance keeps a single instance
 * until stopTimer clears it. stopTimer ends the loop after the current sleep, so a later
 * getInstance returns a new thread that must be started again. An interrupt also ends the loop.
 */
package com.pelvivia.log.session;

import android.content.Context;

import com.pelvivia.log.StatisticSender;
import com.pelvivia.util.Logger;

public class SessionTimer extends Thread {
    private static SessionTimer instance = null;
    private volatile boolean enable = false;
    /**
     * The interval is counted in one-second ticks, so 60 gives about one upload per minute of
     * enabled running.
     */
    private static final long timerInterval = 60l;
    private long count = 0;
    private volatile boolean loopFlag = true;
    private Context context;

    private SessionTimer(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public static SessionTimer getInstance(Context context) {
        if (instance == null) {
            instance = new SessionTimer(context);
        }
        return instance;
    }

    public void enable() {
        enable = true;
    }

    public boolean isActive() {
        return enable;
    }

    public void stopTimer() {
        Logger.d("self_define_log", "stop timer");
        loopFlag = false;
        // Clearing instance means the next getInstance call builds a new thread. This one exits
        // its loop when it next checks loopFlag.
        count = 0;
        instance = null;
    }

    @Override
    public void run() {
        // run turns counting on itself, so calling enable() before start is not needed.
        enable = true;
        super.run();

        while (loopFlag) {

            try {
                if (enable) {
                    timerHandle();
                }
                // The one-second sleep runs on every pass, whether counting is enabled or not.
                sleep(1000);
            } catch (InterruptedException e) {
                loopFlag = false;
                e.printStackTrace();
            }
        }
    }

    private void timerHandle() {
        count++;
        Logger.d("self_define_log", "" + count);
        // When the count reaches 60, one upload happens and the count restarts from 0, so the next
        // upload comes after another 60 ticks.
        if (count >= timerInterval) {
            upload();
            count = 0;
        }
    }

    private void upload() {
        StatisticSender.sendCustomData(context);
    }
}
