/*
 * Callbacks a single guide step raises to advance, complete, skip or end the guide.
 */
package com.seltarel.light2345.main.guide2;

/**
 * 单个步骤回调接口
 */
public interface GuideStepListener {
    /**
     * 完成当前步骤
     */
    void onStepDone(int nextStep);

    /**
     * 进入下一步
     */
    void onNext();

    /**
     * 结束新手引导
     */
    void onFinish();

    void onSkip();

    void onRewardClaimed();
}
