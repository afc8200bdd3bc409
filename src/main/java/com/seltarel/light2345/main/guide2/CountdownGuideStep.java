/*
 * Runs the balance step. It highlights the cash view, lays a balance caption above it, an exchange
 * caption centred on the exchange view and a clickable next button below, then reveals an animated
 * hand after five seconds. At the same time the amount text counts up from zero to its original
 * value over 600 ms, after which the original text is put back unchanged. The next button reports
 * onNext to the step host. cancelPending clears both the delayed hand and the running count.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.util.EventTracker;
import com.seltarel.light2345.view.overlay.GuideBuilder;

import java.text.DecimalFormat;

/**
 * 倒计时引导
 */
public class CountdownGuideStep extends BaseGuideStep implements View.OnClickListener {
    private final int audioRes = R.raw.guide3_1;
    private GuideBuilder overlay;
    private ImageView handImage;
    private CountdownLabel countdown;
    /**
     * The count lasts 600 ms with a 20 ms tick interval, which gives about 30 updates.
     */
    private final long time = 20 * 30;
    private final long countdownInterval = 20;  // 切换间隔

    public CountdownGuideStep(Context context, NewGuideConfig config) {
        super(context, config);
    }

    /**
     * 显示引导遮罩
     *
     * @param rootView  根布局
     * @param highlight 高亮View
     * @param align     字段对齐View
     */
    private void showOverlay(final ViewGroup rootView, View highlight,
                             View align, final View.OnClickListener clickListener) {
        if (overlay != null) {
            overlay.dismiss();
        }
        overlay = new GuideBuilder(rootView);
        overlay.addHighlight(highlight, 1, 0, 0, 0, 0);

        int[] point = new int[2];
        highlight.getLocationInWindow(point);
        int minY = point[1];
        // This is the bottom edge of the highlight plus a 20 dp gap; the exchange caption and the
        // next button are placed from this line.
        int maxY = minY + highlight.getHeight() + DisplayUtils.dp2px(context, 20);

        View tv1 = View.inflate(context, R.layout.guide_step3_img_balance, null);
        int width = DisplayUtils.dp2px(context, 152);
        overlay.addView(tv1, width, DisplayUtils.dp2px(context, 46), minY - DisplayUtils.dp2px(context, 70));

        align.getLocationInWindow(point);
        // align is dereferenced without a null check. getExchangeView() must therefore be non-null
        // whenever getCashView() is.
        int centerX = point[0] + align.getWidth() / 2;
        int x;

        View tv2 = View.inflate(context, R.layout.guide_step3_img_exchange, null);
        width = DisplayUtils.dp2px(context, 190);
        // The exchange caption starts 115 dp left of the exchange view's centre. For example, a
        // centre of 540 px at density 3 gives x = 540 - 345 = 195.
        x = centerX - DisplayUtils.dp2px(context, 115);
        overlay.addView(tv2, width, x, maxY - DisplayUtils.dp2px(context, 18));

        View next = View.inflate(context, R.layout.guide_step3_next, null);
        width = DisplayUtils.dp2px(context, 160);
        overlay.addViewWithClick(next, width, 0, maxY + DisplayUtils.dp2px(context, 180), clickListener);

        handImage = next.findViewById(R.id.image_hand);
        // The hand stays hidden at first and appears only through the delayed runnable below,
        // which cancelPending removes if the step ends first.
        handImage.setVisibility(View.GONE);
        overlay.setCancelOnTouch(false);
        overlay.show();

        // 小手显示操作，5s
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handImage.setVisibility(View.VISIBLE);
                GuideCache.startFrameAnimation(handImage);
            }
        }, 5000L);
    }

    /** 开始倒计时效果 */
    private void startCountdown(TextView balance) {
        countdown = new CountdownLabel(balance, time, countdownInterval);
        countdown.start();
    }

    private void playAudio() {
        playAudio(audioRes, null);
    }

    @Override
    protected void initViews() {
        if (guideProvider != null) {
            View highlight = guideProvider.getCashView();
            View align = guideProvider.getExchangeView();
            if (highlight != null) {
                showOverlay((ViewGroup) rootView, highlight, align, this);
                playAudio();
                EventTracker.trackEvent(context,R.string.mcyd_07);
                View countDownLabel = guideProvider.getAmountView();
                // The count starts only when the amount view is a TextView; the instanceof check
                // also rejects null.
                if (countDownLabel != null && countDownLabel instanceof TextView) {
                    startCountdown((TextView) countDownLabel);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_step_normal;
    }

    @Override
    public void cancelPending() {
        // Besides dropping the delayed hand, the timer is cancelled so it stops writing to the
        // amount view.
        super.cancelPending();
        if (countdown != null) {
            countdown.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        DisplayUtils.preventDoubleClick(view);
        if (stepListener != null) {
            EventTracker.trackEvent(context,R.string.mcyd_08);
            stepListener.onNext();
        }
    }

    /**
     * 倒计时效果
     */
    class CountdownLabel extends CountDownTimer {
        private TextView label;
        // 原始金额
        private String originalText;
        private float value;
        DecimalFormat format = new DecimalFormat("##0.##");

        public CountdownLabel(TextView timeText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.label = timeText;
            originalText = timeText.getText().toString();
            // The target value is parsed once from the text shown at construction, and that same
            // text is restored in onFinish.
            value = NumberParser.parseFloat(originalText);
        }

        @Override
        public void onFinish() {
            label.setText(originalText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress is elapsed time over total time, scaled by the target. With value 12.5 and
            // 300 ms left, (600 - 300) * 12.5 / 600 = 6.25, which is shown with at most two
            // decimals.
            String text = format.format((time - millisUntilFinished) * value / time);
            this.label.setText(text);
        }
    }
}
