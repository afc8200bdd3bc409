package com.seltarel.light2345.main.guide2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.guide.GuideCache;

/**
 * 新手引导: a layer on the decor view that runs the five steps in turn (welcome, red pack,
 * countdown, check-in, recommend) with their voice clips, a skip button and a voice toggle.
 */
public class GuideView implements GuideStepHost {
    private static final int STEP_WELCOME = 1;
    private static final int STEP_RED_PACK = 2;
    private static final int STEP_COUNTDOWN = 3;
    private static final int STEP_CHECKIN = 4;
    private static final int STEP_RECOMMEND = 5;

    private final Context context;
    private final ViewGroup decorView;
    private final NewGuideConfig config;
    private final View layer;
    private final FrameLayout stepContainer;
    private final TextView skipView;
    private final VoiceToggle voiceToggle;

    private GuideCallback callback;
    private GuideStepListener stepListener;
    private BaseGuideStep currentStep;
    private int stepIndex;
    /** After the check-in tap the guide waits for the sign dialog to close (reset) before step 5. */
    private boolean waitingForSign;

    public GuideView(ViewGroup decorView, NewGuideConfig config) {
        this.decorView = decorView;
        this.context = decorView.getContext();
        this.config = config;
        layer = View.inflate(context, R.layout.guide_view, null);
        stepContainer = layer.findViewById(R.id.guide_step_container);
        skipView = layer.findViewById(R.id.guide_skip);
        voiceToggle = new VoiceToggle((ImageView) layer.findViewById(R.id.guide_voice));
        skipView.setOnClickListener(v -> skip());
    }

    public void setCallback(GuideCallback callback) {
        this.callback = callback;
    }

    public void setStepListener(GuideStepListener stepListener) {
        this.stepListener = stepListener;
    }

    public void show() {
        if (layer.getParent() == null) {
            decorView.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The home promotion dialogs stay away for the rest of this run.
        GuideCache.setMemoryFlag(true);
        showStep(STEP_WELCOME);
    }

    private void showStep(int index) {
        clearStep();
        stepIndex = index;
        if (stepListener != null) {
            stepListener.onStepDone(index);
        }
        switch (index) {
            case STEP_WELCOME:
                currentStep = new WelcomeGuideStep(context, config);
                break;
            case STEP_RED_PACK:
                currentStep = new RedPackGuideStep(context, config);
                break;
            case STEP_COUNTDOWN:
                currentStep = new CountdownGuideStep(context, config);
                break;
            case STEP_CHECKIN:
                currentStep = new CheckinGuideStep(context, config);
                break;
            default:
                currentStep = new RecommendGuideStep(context, config);
                break;
        }
        currentStep.setStepListener(this);
        currentStep.setGuideProvider(callback);
        stepContainer.addView(currentStep.getRootView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        skipView.setText(currentStep.getSkipText());
        currentStep.initViews();
    }

    private void clearStep() {
        voiceToggle.stop();
        if (currentStep != null) {
            currentStep.cancelPending();
            currentStep = null;
        }
        stepContainer.removeAllViews();
    }

    /**
     * Ends the guide for good: it is not shown again once the fifth step is reached or skipped.
     */
    private void finish(boolean skipped) {
        dismiss();
        GuideCache.setFinishNewGuideFive(true);
        if (stepListener != null) {
            if (skipped) {
                stepListener.onSkip();
            } else {
                stepListener.onRewardClaimed();
            }
            stepListener.onNext();
        }
    }

    private void skip() {
        finish(true);
    }

    @Override
    public void onNext() {
        if (stepIndex < STEP_CHECKIN) {
            showStep(stepIndex + 1);
        }
    }

    @Override
    public void onCheckinClick() {
        clearStep();
        layer.setVisibility(View.GONE);
        waitingForSign = true;
        if (stepListener != null) {
            stepListener.onFinish();
        }
    }

    @Override
    public void playAudio(int rawRes, VoiceToggle.PlayCompleteListener completeListener) {
        voiceToggle.play(rawRes, completeListener);
    }

    @Override
    public void onRecommendUnavailable() {
        finish(false);
    }

    @Override
    public void onRecommendShow() {
        GuideCache.setFinishNewGuideFive(true);
    }

    @Override
    public void onRecommendClick() {
        View taskView = callback != null ? callback.getTaskView() : null;
        finish(false);
        if (taskView != null) {
            taskView.performClick();
        }
    }

    /**
     * Called when the sign dialog that the check-in opened is closed: the guide goes on with the
     * recommend step.
     */
    public void reset() {
        if (!waitingForSign) {
            return;
        }
        waitingForSign = false;
        layer.setVisibility(View.VISIBLE);
        showStep(STEP_RECOMMEND);
    }

    public void pause() {
        voiceToggle.pause();
    }

    public void resume() {
        voiceToggle.resume();
    }

    public void dismiss() {
        clearStep();
        if (layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }

    public void release() {
        dismiss();
        voiceToggle.release();
    }
}
