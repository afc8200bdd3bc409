/*
 * Plays the red-packet reveal on its own layout as a chain of animations, each started from the
 * end of the previous one. The background fades in, then the title, the first item and the
 * red-packet block scale in, then the next button bounces in, and finally the hand appears. Two
 * voice clips play back to back once the fade ends. The reward amount and unit from config fill
 * the texts, and tapping the button or the hand reports onNext to the step host.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.util.EventTracker;

/**
 * 红包引导
 */
public class RedPackGuideStep extends BaseGuideStep implements View.OnClickListener {
    /**
     * These are the timings in ms for the chain. In total, the hand shows about 300 + 200 + 3 *
     * (600 + 200) + 400 = 3300 ms after initViews.
     */
    private int animDuration = 200;
    private int fadeInDuration = 300;
    private int startDelay = 600;
    private int handDelay = 400;

    private TextView rewardText;
    private TextView redPackText;
    private RelativeLayout background;
    private ImageView nextButton;
    private ImageView handImage;
    private View titleView;
    private View item1View;
    private View redPackView;

    // 第一个语音文件引导
    private final int firstAudioRes = R.raw.guide2_1;
    // 第二个语音文件引导
    private final int secondAudioRes = R.raw.guide2_2;

    public RedPackGuideStep(Context context, NewGuideConfig config) {
        super(context, config);
    }

    private void fadeIn(final View view) {
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1f);
        animation.setDuration(fadeInDuration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The title is revealed and the first clip starts only when the background fade
                // has finished.
                titleView.setVisibility(View.VISIBLE);
                playFirstAudio();
                scaleIn(titleView, animDuration, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void scaleIn(final View view, int duration, final int delay) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // equals picks the next stage of the chain: the title leads to the first item, the
                // first item to the red-packet block, and that block to the next button. Any other
                // view ends the chain here.
                if (view != null && view.equals(titleView)) {
                    item1View.setVisibility(View.VISIBLE);
                    scaleIn(item1View, animDuration, startDelay);
                }
                if (view != null && view.equals(item1View)) {
                    redPackView.setVisibility(View.VISIBLE);
                    scaleIn(redPackView, animDuration, startDelay);
                }
                if (view != null && view.equals(redPackView)) {
                    nextButton.setVisibility(View.VISIBLE);
                    bounceIn(nextButton);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (delay > 0) {
            scaleAnimation.setStartOffset(delay);
        }
        view.startAnimation(scaleAnimation);
    }

    private void bounceIn(View view) {
        AnimationSet set = new AnimationSet(true);
        // Both scales are children of one set with a shared 200 ms duration and no offsets of
        // their own, so they run together after the 600 ms set offset and their transforms
        // combine. fillAfter(false) drops the transform once the set is done.
        ScaleAnimation scaleIn = new ScaleAnimation(0f, 1.1f, 0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation scaleOut = new ScaleAnimation(1.1f, 1f, 1.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        set.setDuration(animDuration);
        set.addAnimation(scaleIn);
        set.addAnimation(scaleOut);
        set.setFillAfter(false);
        set.setStartOffset(startDelay);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hand appears 400 ms after the bounce ends, posted through the shared handler
                // so that cancelPending can remove it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handImage.setVisibility(View.VISIBLE);
                        GuideCache.startFrameAnimation(handImage);
                    }
                }, handDelay);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    /** 播放第一段音频 */
    private void playFirstAudio() {
        playAudio(firstAudioRes, new VoiceToggle.PlayCompleteListener() {
            @Override
            public void onComplete(MediaPlayer mp) {
                // The second clip is chained from the first clip's completion; if the first never
                // completes, the second never starts.
                playAudio(secondAudioRes, null);
            }
        });
    }

    @Override
    protected void initViews() {
        nextButton = rootView.findViewById(R.id.iv_next);
        handImage = rootView.findViewById(R.id.image_hand);
        rewardText = rootView.findViewById(R.id.tv_reward);
        redPackText = rootView.findViewById(R.id.tv_red_pack);
        background = rootView.findViewById(R.id.guide_step2_background);
        titleView = rootView.findViewById(R.id.ll_title);
        item1View = rootView.findViewById(R.id.tv_item1);
        redPackView = rootView.findViewById(R.id.ll_red_pack);

        // Making the background visible and fading it starts the whole chain. Each later view is
        // set visible by the listener that starts its animation.
        background.setVisibility(View.VISIBLE);
        fadeIn(background);
        nextButton.setOnClickListener(this);
        handImage.setOnClickListener(this);

        // With no config, neither text is touched and the layout's own texts stay.
        if (config != null) {
            String rewardNum = config.getRewardAmount();
            // An empty amount keeps the layout's text.
            if (!TextUtils.isEmpty(rewardNum)) {
                rewardText.setText(rewardNum);
            }
            String unit = config.getRewardUnit();
            if (!TextUtils.isEmpty(unit)) {
                // The local String shadows the redPackText field, hence this.redPackText below.
                // The unit is wrapped in a coloured font tag, the arrived message is appended, and
                // the result is parsed as HTML by toSpanned.
                String redPackText = String.format("<font color='#fff100'>%s</font>" + context.getString(R.string.guide_red_pack_arrived), unit);
                this.redPackText.setText(toSpanned(redPackText));
            } else {
                this.redPackText.setText(context.getString(R.string.guide_red_pack_arrived));
            }
        }
        EventTracker.trackEvent(context,R.string.mcyd_04);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_step2;
    }

    @Override
    public String getSkipText() {
        return context.getString(R.string.guide_skip_over2);
    }

    @Override
    public void onClick(View view) {
        // Both the next button and the hand route here, and preventDoubleClick guards against
        // repeated taps.
        DisplayUtils.preventDoubleClick(view);
        if (stepListener != null) {
            EventTracker.trackEvent(context,R.string.mcyd_05);
            stepListener.onNext();
        }
    }
}
