/*
 * Shows the welcome step: a remote banner image from config, two voice clips played back to back,
 * a view event, and a hand that appears after ten seconds. Tapping the banner or the hand logs an
 * event and reports onNext to the step host.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.util.EventTracker;
import com.seltarel.light2345.util.ImageLoader;

/**
 * 欢迎指引
 */
public class WelcomeGuideStep extends BaseGuideStep implements View.OnClickListener {
    // 图片
    private ImageView bannerImage;
    // 小手
    private ImageView handImage;
    // 第一个语音文件引导
    private final int firstAudioRes = R.raw.guide1_1;
    // 第二个语音文件引导
    private final int secondAudioRes = R.raw.guide1_2;

    public WelcomeGuideStep(Context context, NewGuideConfig config) {
        super(context, config);
    }

    /** 播放第一段音频 */
    private void playFirstAudio() {
        playAudio(firstAudioRes, new VoiceToggle.PlayCompleteListener() {
            @Override
            public void onComplete(MediaPlayer mp) {
                // The second clip starts from the first clip's completion, so both play in order
                // even when muted.
                playAudio(secondAudioRes, null);
            }
        });
    }

    @Override
    protected void initViews() {
        bannerImage = rootView.findViewById(R.id.image);
        handImage = rootView.findViewById(R.id.image_hand);
        bannerImage.setOnClickListener(this);
        handImage.setOnClickListener(this);
        // The hand stays hidden until the delayed runnable below shows it; cancelPending removes
        // that runnable if the step ends earlier.
        handImage.setVisibility(View.GONE);

        // config is read here without a null check, so this step must be built with a config.
        ImageLoader.loadUrl(context, config.getWelImg(), bannerImage);
        playFirstAudio();
        EventTracker.trackEvent(context,R.string.mcyd_01);
        // 小手指引，定时10s显示
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handImage.setVisibility(View.VISIBLE);
                GuideCache.startFrameAnimation(handImage);
            }
        }, 10 * 1000L);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_step1;
    }

    @Override
    public void onClick(View v) {
        DisplayUtils.preventDoubleClick(v);
        if (stepListener != null) {
            EventTracker.trackEvent(context,R.string.mcyd_02);
            stepListener.onNext();
        }

    }
}
