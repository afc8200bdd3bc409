package com.seltarel.light2345.main.guide2;

/**
 * What a guide step asks of the guide that shows it.
 */
interface GuideStepHost {

    /** The step is done; the next one follows. */
    void onNext();

    /** The check-in hand was tapped. */
    void onCheckinClick();

    /** Plays a voice clip; the listener runs when it ends (null ends the chain). */
    void playAudio(int rawRes, VoiceToggle.PlayCompleteListener completeListener);

    /** The recommend step has no task to show. */
    void onRecommendUnavailable();

    /** The recommend step is on screen. */
    void onRecommendShow();

    /** The recommend step's button was tapped. */
    void onRecommendClick();
}
