package com.seltarel.light2345;

import android.app.Application;

import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackLauncher;

/**
 * The feedback SDK's caller example of README.md, which the start command runs with "feedback PASSID".
 * The stand-in server knows its app id and key from the start.
 */
final class FeedbackExample {
    private FeedbackExample() {
    }

    static void open(Application application, String passId) {
        FeedbackLauncher.initWithApplication(application, true);
        FeedbackBuilder.getInstance().setAppCredentials("light2345-feedback", "light2345-feedback-key").setPassId(passId);
        FeedbackLauncher.launch(application, "settings", "memo");
    }
}
