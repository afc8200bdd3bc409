/*
 * Holds what every guide step shares: the context and config, a root view inflated from the
 * subclass layout at construction, a handler bound to the constructing thread's looper for delayed
 * work, and two collaborators set afterwards. Subclasses supply getLayoutId and initViews. Their
 * initViews reads stepListener and guideProvider, so both setters should run before it. Audio
 * requests are forwarded to the step host, and cancelPending drops every callback posted on the
 * shared handler.
 */
package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;

/**
 * 新手引导基类
 */
public abstract class BaseGuideStep {
    protected GuideStepHost stepListener;
    protected GuideCallback guideProvider;

    protected Context context;
    protected NewGuideConfig config;
    // 根布局
    protected View rootView;
    protected Handler handler = new Handler();

    public BaseGuideStep(Context context, NewGuideConfig config) {
        this.context = context;
        this.config = config;
        // getLayoutId is called here from the superclass constructor, before subclass field
        // initialisers run, so implementations must return a constant and not read subclass
        // fields.
        rootView = View.inflate(context, getLayoutId(), null);
    }

    protected Spanned toSpanned(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Above API 24 the flags overload is used, and API 24 and below take the
            // single-argument form. Empty or null content yields null.
            if (Build.VERSION.SDK_INT > 24) {
                return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(content);
            }
        }
        return null;
    }

    /**
     * 播放音频
     *
     * @param audioRes        音频文件
     * @param completeListener 播放完成回调
     */
    public void playAudio(int audioRes, VoiceToggle.PlayCompleteListener completeListener) {
        if (stepListener != null) {
            stepListener.playAudio(audioRes, completeListener);
        }
    }

    protected abstract void initViews();

    public void setStepListener(GuideStepHost stepListener) {
        this.stepListener = stepListener;
    }

    public void setGuideProvider(GuideCallback provider) {
        this.guideProvider = provider;
    }

    protected abstract int getLayoutId();

    /**
     * 当前步骤根布局
     *
     * @return View
     */
    public View getRootView() {
        return rootView;
    }

    public String getSkipText() {
        return context.getString(R.string.guide_skip_over);
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
