/*
 * Drops clicks that follow an accepted click too closely and passes the rest to onDebouncedClick.
 * The last accepted time is static, so all instances share one window. A tap handled by one
 * listener also suppresses taps on other views using this class for the interval.
 */
package com.seltarel.light2345.view;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    // 两次点击的最小间隔, 以毫秒为单位
    private long intervalMillis = 900;
    // 与 intervalPassed 同时为 true 时不再响应点击
    private boolean enabled = false;
    // 是否间隔足够
    private boolean intervalPassed = false;
    private static long lastClickTime;

    public ThrottledClickListener() {
    }

    /**
     * Overrides the 900 ms default for this instance only; the shared last-click time is
     * unaffected.
     */
    public ThrottledClickListener(long interval) {
        this.intervalMillis = interval;
    }

    private boolean isWithinInterval() {
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - lastClickTime;
        //间隔为正且小于阈值时视为重复点击
        if (0 < duration && duration < intervalMillis) {
            return true;
        }
        // Only accepted clicks update the time, so the window counts from the last accepted click.
        // With 900 ms, clicks at 10,000, 10,500 and 10,950 ms give gaps of 500 (dropped) and 950
        // (accepted). A first click is compared with 0 and passes.
        lastClickTime = currentTime;
        this.intervalPassed = true;
        return false;
    }

    /**
     * 判断响应控制是否上锁
     */
    private boolean isLocked() {
        return enabled && intervalPassed;
    }

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View v) {
        // The lock is checked before the interval, so a locked listener leaves the shared time
        // untouched.
        if (isLocked()) {
            return;
        }
        //判断时间间隔是否合适
        if (isWithinInterval()) {
            return;
        }
        onDebouncedClick(v);
    }
}
