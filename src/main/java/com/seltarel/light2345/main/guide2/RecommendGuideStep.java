/*
 * Points the user at a recommended task in the home feed. initViews takes the task view and hint
 * text from guideProvider. If either is missing, it reports onRecommendUnavailable and stops.
 * Otherwise it reads the task's tag, makes sure the view is fully on screen, and only then builds
 * the overlay and plays audio. The overlay stacks a remote hint image, optional text and an arrow
 * above the highlight, with a clickable next button below it. A tap logs an event and calls
 * onRecommendClick on the step host.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import com.orhanobut.logger.Logger;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;
import com.seltarel.light2345.util.EventTracker;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.view.overlay.GuideBuilder;

import java.util.HashMap;

/**
 * 推荐流指引
 */
public class RecommendGuideStep extends BaseGuideStep implements View.OnClickListener {
    private final String logTag = "GuideStep5";
    private final int audioRes = R.raw.guide5_1;
    private GuideBuilder overlay;
    private ImageView handImage;

    /**
     * 任务标识tag
     */
    private String taskTag = "";

    public RecommendGuideStep(Context context, NewGuideConfig config) {
        super(context, config);
    }

    /**
     * Grows the view from nothing to full size around its centre, and fillAfter keeps it at full
     * size once done. The hint image uses it with a 200 ms run after a 2000 ms start offset.
     */
    private void scaleIn(final View view, int animDuration, final int delay) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(animDuration);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A delay of zero or less starts the animation at once.
        if (delay > 0) {
            scaleAnimation.setStartOffset(delay);
        }
        view.startAnimation(scaleAnimation);
    }

    /**
     * 显示引导遮罩
     *
     * @param rootView   根布局
     * @param highlight   高亮View
     * @param guideText   引导文案
     * @param onClickListener 点击监听器
     */
    private void showOverlay(final ViewGroup rootView, final View highlight,
                             String guideText, final View.OnClickListener onClickListener) {
        if (overlay != null) {
            overlay.dismiss();
        }
        overlay = new GuideBuilder(rootView);
        overlay.addHighlight(highlight, 1, 0, 0, 0, 0);
        int[] point = new int[2];
        highlight.getLocationInWindow(point);
        int minY = point[1];
        ImageView tv1 = new ImageView(context);
        // The hint image spans the screen less 27 dp on each side, so 1080 px at density 3 gives
        // 1080 - 162 = 918 px. Its height is left to the loaded image.
        int width = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(context, 27) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ImageLoader.loadUrl(context, config != null ? config.getRecommendHintImg() : "", tv1, ImageLoader.buildOptions(-1, -1));
        // The hint image sits 190 dp above the highlight's top, the optional text 70 dp above it
        // and the arrow 40 dp above it, so the three stack from top to bottom.
        overlay.addView(tv1, params, 0, minY - DisplayUtils.dp2px(context, 190));
        scaleIn(tv1, 200, 2000);

        if (config != null && !TextUtils.isEmpty(config.getRecommendHintText())) {
            TextView recommendHint = new TextView(context);
            recommendHint.setTextColor(0xFFFFFEFE);
            recommendHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            recommendHint.setText(config.getRecommendHintText());
            // 引导文案
            overlay.addView(recommendHint, 0, minY - DisplayUtils.dp2px(context, 70));
        }
        // 箭头指引
        ImageView tv2 = new ImageView(context);
        tv2.setImageResource(R.drawable.guide_arrow);
        width = DisplayUtils.dp2px(context, 21);
        int height = DisplayUtils.dp2px(context, 32);
        params = new RelativeLayout.LayoutParams(width, height);
        overlay.addView(tv2, params, 0, minY - DisplayUtils.dp2px(context, 40));

        View next = View.inflate(context, R.layout.guide_step5_next, null);
        width = DisplayUtils.dp2px(context, 160);
        // The next button sits 20 dp below the highlight's bottom edge. Unlike in the balance
        // step, its hand animates right away.
        overlay.addViewWithClick(next, width, 0, minY + highlight.getHeight() + DisplayUtils.dp2px(context, 20), onClickListener);
        handImage = next.findViewById(R.id.image_hand);
        GuideCache.startFrameAnimation(handImage);
        overlay.setCancelOnTouch(false);
        overlay.show();
    }

    private void playAudio() {
        // Audio plays only for install tasks; other tasks get the overlay with no sound.
        if (guideProvider != null && guideProvider.isInstallTask()) {
            playAudio(audioRes, null);
        }
    }

    @Override
    protected void initViews() {
        if (guideProvider != null) {
            final View highlight = guideProvider.getTaskView();
            final String guideText = guideProvider.getInstallHintText();
            // A missing task view or hint text ends the step early, with no overlay, audio or view
            // event.
            if (highlight == null || TextUtils.isEmpty(guideText)) {
                if (stepListener != null) {
                    stepListener.onRecommendUnavailable();
                }
                return;
            }
            // 获取任务的标识，上报
            final Object taskInfo = highlight.getTag(R.id.tag_task_info);
            // taskTag keeps its initial value when the view has no HomeTaskInfo tag; the
            // instanceof check also covers a null tag.
            if (taskInfo != null && taskInfo instanceof HomePageResponse.HomeTaskInfo) {
                HomePageResponse.HomeTaskInfo task = (HomePageResponse.HomeTaskInfo) taskInfo;
                taskTag = task.getTaskUniqueTag();
            }

            Rect rect = new Rect();
            boolean visible = highlight.getLocalVisibleRect(rect);
            // getLocalVisibleRect is true when any part of the view is visible, so the height
            // check demands full vertical visibility. A 200 px view showing rows 50 to 200 has 150
            // != 200, so it is scrolled into view first.
            if (visible && rect.bottom - rect.top == highlight.getHeight()) { // 元素完全可见，直接显示
                Logger.t(logTag).d("rect=" + rect);
                Logger.t(logTag).d("完全可见");
                if (stepListener != null) {
                    stepListener.onRecommendShow();
                }
                showOverlay((ViewGroup) rootView, highlight, guideText, this);
                playAudio();
            } else {    // 不可见或部分可见，滚动到可见
                Logger.t(logTag).d("不可见，或部分可见");
                // onRecommendShow, the overlay and the audio wait until the provider runs this
                // callback after scrolling. The highlight's window position is read only then, so
                // the overlay lines up with the scrolled view.
                guideProvider.scrollToView(highlight, new Runnable() {  // 滚动之后回调
                    @Override
                    public void run() {
                        if (stepListener != null) {
                            stepListener.onRecommendShow();
                        }
                        showOverlay((ViewGroup) rootView, highlight, guideText, RecommendGuideStep.this);
                        playAudio();        // 开启语音
                    }
                });
            }

            // Events are logged straight away, before any scroll finishes. Installed and
            // not-installed tasks use different event ids.
            HashMap<String,String> eventMap = new HashMap<>();
            eventMap.put(MyApplication.getInstance().getString(R.string.key_guide_tag),taskTag);
            if (guideProvider.isInstalled()) {
                EventTracker.trackEvent(context,R.string.mcyd_16,eventMap);
            } else {
                EventTracker.trackEvent(context,R.string.mcyd_13,eventMap);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_step_normal;
    }

    @Override
    public void onClick(View v) {
        DisplayUtils.preventDoubleClick(v);
        EventTracker.trackEvent(context,"MCYD_25");
        if (stepListener != null) {
            stepListener.onRecommendClick();
        }
    }
}
