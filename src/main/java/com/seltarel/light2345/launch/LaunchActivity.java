/*
 * Runs the launch screen. It reads the stored login flag, may hand a deep-link uri to the channel
 * helper, optionally shows a splash ad, and then moves on to the main screen or the login screen.
 * A LaunchHelper built in initData, with this activity as its callback, drives the later step and
 * calls back onReady, onFallback or onUnionCheck. The ad view's clicks and countdown feed into the
 * same paths, and a LaunchCloseEvent on the event bus closes the screen. Most callbacks first
 * check that the activity is still alive, because they can arrive after it has finished.
 */
package com.seltarel.light2345.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.arouter.EmptyActivity;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.event.LaunchCloseEvent;
import com.seltarel.light2345.launch.session.LaunchHelper;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.main.MainActivity;
import com.seltarel.light2345.main.bean.AdConfig;
import com.seltarel.light2345.main.config.AdManager;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.main.helper.ChannelInfo;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.view.AdView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/main/launcher")
public class LaunchActivity extends BaseActivity implements LaunchHelper.LaunchCallback {
	private final String TAG = "LaunchActivity";
	@Autowired(name = "uri")
	String jumpUri;

	private AdView adView;
	/**
	 * Wait in milliseconds before navigator.start runs. It is 2500 when no ad is shown, and skipAd
	 * sets it to 0 so the step is posted with no delay.
	 */
	private int delayMillis = 2500;
	protected boolean loggedIn;
	private LaunchHelper navigator;

	@Override
	protected void initData(@Nullable Bundle savedInstanceState) {
		EventBusHelper.register(this);

		loggedIn = SpUtils.getBoolean("has_login_success", false);
		if (loggedIn) {
			LoginHelper.getInstance().setTouristMode(false);
		}
		navigator = new LaunchHelper(loggedIn, this);

		// A non-empty uri is stored as the channel code. A logged-in user then skips the ad and
		// goes straight to MainActivity after the accounts are synced and the stats uid is set.
		if (!TextUtils.isEmpty(jumpUri)) {
			ChannelInfo.getInstance().setChannelCode(jumpUri);

			if (loggedIn) {
				LoginHelper.getInstance().syncUserCenterAccount();
				UserManager.getInstance().syncUnionLogin(context);
				StatsReporter.setUserPassId(context, UserManager.getInstance().getUid());

				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return;
			}
		}

		// Without a uri, an instance that is not the task root finishes at once and shows nothing.
		if (!isTaskRoot() && TextUtils.isEmpty(jumpUri)) {
			finish();
			return;
		}

		showLaunchAd();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launch;
	}

	private void showLaunchAd() {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}

		// first_launch_app defaults to true, so the guide is marked as not over only on the first
		// run. The flag is then stored as false.
		boolean firstLaunchApp = SpUtils.getBoolean("first_launch_app", true);
		GuideCache.setGuideOver(!firstLaunchApp);
		if (firstLaunchApp) {
			SpUtils.putBoolean("first_launch_app", false);
		}

		AdConfig adConfig = AdManager.loadAdConfig();
		AdConfig.AdEntity adEntity = AdManager.pickAd(adConfig, loggedIn);

		if (adConfig == null || adEntity == null) {
			scheduleNextStep();
		} else {
			adView = new AdView(this);
			adView.showAd(adEntity, adConfig.getLogoConfig());
			adView.setOnAdViewClickActionListener(new AdView.AdClickListener() {
				@Override
				public void onAdClick() {
					jumpAfterAd(adEntity);
				}
				@Override
				public void onSkipClick() {
					proceedAfterAd();
				}
				@Override
				public void onCountdownFinish() {
					skipAd();
				}
			});
		}
	}

	private void jumpAfterAd(AdConfig.AdEntity adEntity) {
		if (adEntity == null) return;
		try {
			Intent mainIntent;
			if (LoginHelper.getInstance().shouldShowLoginWindow() || loggedIn) {
				mainIntent = new Intent(this, MainActivity.class);
			} else {
				mainIntent = new Intent(this, LoginActivity.class);
			}
			Intent adActIntent = new Intent(this, EmptyActivity.class);
			adActIntent.putExtra("ad_link_url", adEntity.getAdLinkUrl());
			// mainIntent sits below the EmptyActivity that receives the ad link, so leaving the ad
			// page lands on the main or login screen. Any exception here falls back to skipAd.
			startActivities(new Intent[]{mainIntent, adActIntent});
			finish();
		} catch (Exception e) {
			skipAd();
		}
	}

	private void proceedAfterAd() {
		if (loggedIn) {
			onReady();
		} else {
			onFallback();
		}
	}

	private void skipAd() {
		delayMillis = 0;
		scheduleNextStep();
	}


	private void scheduleNextStep() {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}
		postDelayedTask(() -> {
			if (null != navigator) {
				navigator.start();
			}
		}, delayMillis);
	}

	@Override
	public void onFallback() {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}

		if (LoginHelper.getInstance().shouldShowLoginWindow()) {
			onReady();
		} else {
			LoginActivity.start(this);
			finish();
		}
	}

	@Override
	public void onReady() {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}
		MainActivity.start(this);
		overridePendingTransition(R.anim.anim_activity_open_enter, R.anim.anim_activity_open_exit);
		finish();
	}

	@Override
	public void onUnionCheck() {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}
		// Gives the union account check 3000 ms. If the activity is still alive then, the login
		// path in onFallback runs.
		postDelayedTask(() -> {
			if (ActivityUtils.isAlive(LaunchActivity.this)) {
				Logger.t(TAG).d("checkUnionAccounts time up and activity still alive");
				onFallback();
			} else {
				Logger.t(TAG).d("checkUnionAccounts time up and activity already destroy");
			}
		}, 3000);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealJump(LaunchCloseEvent event) {
		if (!ActivityUtils.isAlive(this)) {
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregister(this);
		LoginHelper.getInstance().cancelLoginRequest();
		if (adView != null) {
			adView.cancelCountDown();
		}
	}

}
