package com.seltarel.light2345.main.guide2;

import android.view.View;

/**
 * The page under the new-user guide: the views its steps highlight and the task it recommends.
 */
public interface GuideCallback {

    /** The cash card highlighted by the countdown step. */
    View getCashView();

    /** The sign-in card highlighted by the check-in step. */
    View getSignView();

    /** The recommended task row, or null when the task list has none. */
    View getTaskView();

    /** The text of the recommend step: install text, or view text for an installed app. */
    String getInstallHintText();

    /** The exchange button the countdown step aligns its hint with. */
    View getExchangeView();

    /** The balance text the countdown step counts up. */
    View getAmountView();

    /** Whether the recommended task is an install task; only then its voice clip plays. */
    boolean isInstallTask();

    /** Whether the recommended app is already installed. */
    boolean isInstalled();

    /** Scrolls the page until the view shows, then runs the runnable. */
    void scrollToView(View view, Runnable runnable);
}
