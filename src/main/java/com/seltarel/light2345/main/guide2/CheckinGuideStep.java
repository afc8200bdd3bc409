/*
 * Shows the check-in step as an overlay on the shared guide layout. It highlights the sign view
 * taken from guideProvider, places a remote hint image above it and an animated, clickable hand
 * below it, then plays this step's clip and logs a view event. Tapping the hand reports the
 * check-in click to the step host and logs a second event. Nothing is shown if the provider or its
 * sign view is missing.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.util.EventTracker;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.overlay.GuideBuilder;

/**
 * 签到
 */
public class CheckinGuideStep extends BaseGuideStep implements View.OnClickListener {
    private GuideBuilder overlay;
    private final int audioRes = R.raw.guide4_1;

    public CheckinGuideStep(Context context, NewGuideConfig config) {
        super(context, config);
    }

    /**
     * 显示引导遮罩
     *
     * @param rootView     根布局
     * @param highlight    高亮View
     * @param clickListener 点击监听
     * @param signHintUrl   文字图片url
     */
    private void showOverlay(final ViewGroup rootView, View highlight,
                             final String signHintUrl, final View.OnClickListener clickListener) {
        // An overlay left from an earlier call is dismissed before the new one is built, so only
        // the newest overlay stays up.
        if (overlay != null) {
            overlay.dismiss();
        }
        overlay = new GuideBuilder(rootView);
        overlay.addHighlight(highlight, 1, 0, 0, 0, 0);
        int[] point = new int[2];
        highlight.getLocationInWindow(point);
        // This is the window y of the highlight's top edge, and both added views are placed
        // relative to it. For example, with top = 800 px at density 2, the hint image goes at 800
        // - 210 = 590 and the hand at 800 + 48 = 848.
        int top = point[1];

        ImageView words = (ImageView) View.inflate(context, R.layout.guide_step4_img_checkin, null);
        int width = DisplayUtils.dp2px(context, 320);
        int x = -DisplayUtils.dp2px(context, 15);
        int y = top - DisplayUtils.dp2px(context, 105);
        overlay.addView(words, width, x, y);
        ImageLoader.loadUrl(context, signHintUrl, words, ImageLoader.buildOptions(-1, R.drawable.guide_word_sign));

        View hand = View.inflate(context, R.layout.guide_hand, null);
        width = context.getResources().getDimensionPixelOffset(R.dimen.guide_hand_width);
        x = -DisplayUtils.dp2px(context, 3);
        y = top + DisplayUtils.dp2px(context, 24);
        overlay.addViewWithClick(hand, width, x, y, clickListener);
        // 小手的padding
        DisplayUtils.setPadding(hand, 20, 60, 0, 0);
        // The hand layout's root must be an ImageView, or this cast throws.
        GuideCache.startFrameAnimation((ImageView) hand);
        overlay.setCancelOnTouch(false);
        overlay.show();
    }

    private void playAudio() {
        playAudio(audioRes, null);
    }

    @Override
    protected void initViews() {
        if (guideProvider != null) {
            View highlight = guideProvider.getSignView();
            if (highlight != null) {
                // A null config passes a null url to the loader, together with options built
                // around the bundled sign drawable.
                String signHintImg = (config != null) ? config.getSignHintImg() : null;
                showOverlay((ViewGroup) rootView, highlight, signHintImg, this);
                playAudio();
                EventTracker.trackEvent(context,R.string.mcyd_10);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_step_normal;
    }

    @Override
    public void onClick(View view) {
        DisplayUtils.preventDoubleClick(view);
        if (stepListener != null) {
            stepListener.onCheckinClick();
            EventTracker.trackEvent(context,R.string.mcyd_11);
        }

    }
}
