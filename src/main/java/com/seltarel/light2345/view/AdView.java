/*
 * Shows a full-screen splash ad over the host Activity's window. showAd sizes the ad image from a
 * width/height ratio, loads the ad and logo images, attaches this view to the window's decor view
 * and starts a countdown. Each second the countdown updates the skip label, and when it ends it
 * hands control to the AdClickListener. Taps on the image or the skip label can stop the countdown
 * and notify the same listener. The current AdEntity is kept in a field, and the click handlers
 * return early until showAd has set it.
 */
package com.seltarel.light2345.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.AdConfig;
import com.seltarel.light2345.main.bean.LogoConfig;
import com.seltarel.light2345.main.config.AdManager;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.EventTracker;
import com.seltarel.light2345.util.ImageLoader;

import java.util.HashMap;

public class AdView extends RelativeLayout {

    private Context context;
    /**
     * Receives the ad-click, skip and countdown-finish events. It may stay null, in which case
     * each event is dropped after its tracking or reporting has run.
     */
    private AdClickListener listener;
    /**
     * The four views below are assigned by ButterKnife.bind in bindViews and are null before that
     * call.
     */
    @BindView(R.id.iv_ad)
    ImageView mImageAd;
    @BindView(R.id.iv_ad_logo)
    ImageView mImageLogo;
    @BindView(R.id.ll_logo)
    LinearLayout mImageLogoLayout;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;

    /**
     * Set by showAd and read by both click handlers and by the countdown's tick.
     */
    private AdConfig.AdEntity adEntity;
    /**
     * 广告图片宽高比例：宽/高
     * <p>
     * 服务器返回有效的宽高数据时，以其计算出的比例为准。
     */
    private float aspectRatio = 0.6792453f;
    /**
     * Created lazily by startCountDown and reused while non-null. cancelCountDown nulls it, so the
     * next start builds a fresh timer from the current ad's show time.
     */
    private CountDownTimer countDownTimer;

    public AdView(@NonNull Context context) {
        super(context);

        this.context = context;

        // Views must be bound before listeners are attached, because setClickListeners
        // dereferences mImageAd and mTvSkip.
        bindViews();

        setClickListeners();
    }

    /**
     * Gives the ad image exactly width × height and the logo strip the rest of the screen height.
     * For example, a 1920 px screen with a 1440 px ad leaves 480 px for the logo. Does nothing if
     * the views are not bound.
     */
    private void updateLayoutSizes(int width, int height) {
        if (mImageAd == null || mImageLogoLayout == null) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mImageAd.setLayoutParams(params);

        int logoLayoutHeight = DisplayUtils.getScreenHeight() - height;
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(width, logoLayoutHeight);
        mImageLogoLayout.setLayoutParams(logoParams);

    }

    private void bindViews() {
        // Inflates launch_ad directly into this layout and binds its child views into the
        // annotated fields. The returned Unbinder is not kept.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.launch_ad, this));
    }

    private void setClickListeners() {
        // Ad tap: tracks the event whenever an ad is set. It only stops the countdown and notifies
        // the listener when the ad has a link URL; otherwise the countdown keeps running.
        mImageAd.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (adEntity == null) return;

                HashMap<String, String> params = new HashMap<>();
                params.put("imageUrl", adEntity.getAdUrl());
                EventTracker.trackEvent(getContext(),
                        "", params);
                if (TextUtils.isEmpty(adEntity.getAdLinkUrl())) return;
                cancelCountDown();
                if (listener != null) {
                    listener.onAdClick();
                }

            }
        });
        // Skip tap: reports the event either way. When skipping is not enabled for this ad it
        // returns right there, so the countdown keeps running and the listener is not told.
        mTvSkip.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (adEntity == null) return;
                HashMap<String, String> params = new HashMap<>();
                params.put("imageUrl", adEntity.getAdUrl());
                if (!adEntity.isAdJumpEnable()) {
                    StatsReporter.reportEventWithParams(getContext(),
                            "", params);
                    return;
                }
                StatsReporter.reportEventWithParams(getContext(),
                        "", params);
                cancelCountDown();
                if (listener!=null){
                    listener.onSkipClick();
                }
            }
        });
    }

    /**
     * With no ad, or a show time of 0, the skip label is hidden and no timer runs. An existing
     * timer is cancelled and restarted with its original duration, so a changed show time only
     * takes effect after cancelCountDown has cleared it.
     */
    private void startCountDown() {
        if (adEntity == null || adEntity.getAdShowTime() == 0) {
            mTvSkip.setVisibility(View.GONE);
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        } else {
            // Runs for the show time plus 50 ms, ticking once per second. CountDownTimer also
            // ticks once at start, so a 3000 ms ad first shows 3050 / 1000 = 3 seconds, then
            // counts down from there.
            countDownTimer = new CountDownTimer(adEntity.getAdShowTime() + 50, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks can arrive after the host Activity is gone, so the label is only
                    // updated while it is still valid.
                    if (!ActivityUtils.isActivityValid(context)) return;
                    if (mTvSkip == null || adEntity == null) return;
                    String content;
                    // The label is a skip prompt when skipping is enabled, otherwise a
                    // remaining-time notice. Both get whole seconds, truncated.
                    if (adEntity.isAdJumpEnable()) {
                        content = context.getString(R.string.launch_ad_skip, String.valueOf(millisUntilFinished / 1000));
                    } else {
                        content = context.getString(R.string.launch_ad_remain, String.valueOf(millisUntilFinished / 1000));
                    }
                    mTvSkip.setText(content);
                }

                @Override
                public void onFinish() {
                    // Finishing only notifies the listener; this view stays attached to the
                    // window.
                    if (listener != null) {
                        listener.onCountdownFinish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Stops and discards the timer so onFinish will not fire. Later calls do nothing.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Nothing happens for a null ad. If the context is not an Activity whose decor view is a
     * ViewGroup, the ad is stored but nothing is shown.
     */
    public void showAd(AdConfig.AdEntity adEntity, LogoConfig logoConfig) {
        if (adEntity == null) {
            return;
        }
        this.adEntity = adEntity;
        if (context instanceof Activity) {
            Activity hostActivity = (Activity) context;
            View rootView = hostActivity.getWindow().getDecorView();
            if (rootView != null && rootView instanceof ViewGroup) {
                // The window is switched to full screen before the ad is added over it.
                hostActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // 解析服务器返回的广告宽高比
                if (adEntity.getAdSize() != null) {
                    int width = NumberParser.parseInt(adEntity.getAdSize().getAdWidth());
                    int height = NumberParser.parseInt(adEntity.getAdSize().getAdHeight());
                    // Only positive sizes replace the ratio. Otherwise the current value stays:
                    // the default at first, or one left by an earlier showAd call.
                    if (width > 0 && height > 0) {
                        aspectRatio = ((float) width / height);
                    }
                }
                int screenWidth = DisplayUtils.getScreenWidth();
                // Height follows the screen width at the ratio, capped to leave 90 dp of screen
                // height. For example, width 1080 at ratio 0.75 gives 1440, and a 1920 px screen
                // at density 3 caps at 1920 − 270 = 1650, so 1440 is used. Ratio 0.5 would give
                // 2160 and be capped to 1650.
                int adHeight = Math.min((int) (screenWidth / aspectRatio),
                        DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(context, 90.0F));

                // The default ad drawable serves as both placeholder and error image, and the load
                // is sized to match the image view set just below.
                RequestOptions options = ImageLoader.buildOptions(R.drawable.ad_default_image,
                        R.drawable.ad_default_image).override(screenWidth, adHeight);
                this.updateLayoutSizes(screenWidth, adHeight);
                ImageLoader.loadUrl(context, adEntity.getAdUrl(), mImageAd, options, new RequestListener() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                boolean isFirstResource) {
                        // On a failed load the skip label is hidden, but the countdown started
                        // below still runs and still calls onCountdownFinish.
                        if (mTvSkip != null) {
                            mTvSkip.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource,
                                                   Object model,
                                                   Target target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // A successful load counts as an impression: it is reported and recorded
                        // with AdManager. Returning false lets Glide display the image as usual.
                        if (adEntity != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("imageUrl", adEntity.getAdUrl());
                            StatsReporter.reportEventWithParams(getContext(),
                                    "", params);
                            AdManager.recordAdShown(adEntity);
                        }
                        return false;
                    }
                });

                // Without a logo config the bundled logo drawable is shown. With one, that
                // drawable is the placeholder and error image for the remote logo.
                if (logoConfig != null) {
                    ImageLoader.loadUrl(context,
                            logoConfig.getLogoUrl(),
                            mImageLogo,
                            ImageLoader.buildOptions(R.drawable.ad_logo, R.drawable.ad_logo));
                } else {
                    mImageLogo.setImageResource(R.drawable.ad_logo);
                }

                ViewGroup container = (ViewGroup) rootView;
                // Adding to the decor view lays the ad over the whole Activity content. The
                // countdown starts only after this.
                container.addView(this);
                startCountDown();
            }
        }
    }

    public void setOnAdViewClickActionListener(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * onAdClick and onSkipClick arrive after the countdown has been cancelled; onCountdownFinish
     * arrives when it runs out.
     */
    public interface AdClickListener {
        void onAdClick();
        void onSkipClick();
        void onCountdownFinish();
    }

}
