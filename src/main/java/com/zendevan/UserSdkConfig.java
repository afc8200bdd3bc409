/*
 * Holds the SDK's UI settings and shared runtime state. getInstance lazily builds one instance
 * from a default Builder, and the private constructor copies the Builder's colors, icons and
 * enable flags. Callbacks, mid, appContext, customLogin and the show flags are not copied and keep
 * their own field values. init must run before clearSession or getAppContext: it stores the
 * application context, starts UserRequests through PrefsHelper and records mid in SdkConfig.appId.
 */
package com.zendevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zendevan.request.SdkConfig;

/**
 * @类说明: UI配置信息
 */
public class UserSdkConfig {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static UserSdkConfig instance;

    /**
     * A separate instance built from the same defaults; changes to it do not reach getInstance().
     */
    public static UserSdkConfig DEFAULT = new Builder().build();

    public static UserSdkConfig getInstance() {
        if (instance == null) {
            instance = new Builder().build();
        }
        return instance;
    }

    private LoginCallback loginCallback;
    private AuthCallback authCallback;
    private StringCallback messageCallback;
    private BooleanCallback resultCallback;
    private VerifyCallback verifyCallback;
    private TokenCallback tokenCallback;
    private LoginCallback registerCallback;
    private VoidCallback doneCallback;

    /**
     * Passed to UserRequests.init by PrefsHelper.startSessionTimer.
     */
    private boolean customLogin = false;

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public LoginCallback getRegisterCallback() {
        return registerCallback;
    }

    public BooleanCallback getResultCallback() {
        return resultCallback;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public VerifyCallback getVerifyCallback() {
        return verifyCallback;
    }

    public StringCallback getMessageCallback() {
        return messageCallback;
    }

    public VoidCallback getDoneCallback() {
        return doneCallback;
    }

    public TokenCallback getTokenCallback() {
        return tokenCallback;
    }

    public AuthCallback getAuthCallback() {
        return authCallback;
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }

    public boolean isShowSwitch() {
        return showSwitch;
    }

    public void clearSession() {
        // appContext is null until init has run.
        AccountHelper.logout(appContext);
    }

    public boolean isShowLoadingMask() {
        return showLoadingMask;
    }


    /**
     * The action matches the filter ImmersiveActivity registers in onCreate, so every live
     * instance sets its result and finishes.
     */
    public void sendLoginSuccessBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.usercenter.loginsuccess");
        context.sendBroadcast(intent);
    }

    public void init(Context context, String mid) {
        if (context == null || TextUtils.isEmpty(mid)) {
            // A null context and a null or empty mid both raise NullPointerException before any
            // field changes.
            throw new NullPointerException("UserSDK init failed,context or mid == null");
        }
        // Keeps the application context, so this long-lived singleton holds no activity.
        this.appContext = context.getApplicationContext();
        PrefsHelper.startSessionTimer(context.getApplicationContext());
        // Publishes mid through the static SdkConfig.appId field as well as through this instance.
        SdkConfig.appId = mid;
        this.mid = mid;
    }


    public Context getAppContext() {
        return appContext;
    }

    public String getMid() {
        return mid;
    }

    private String mid;
    private int titleBarColor;
    private int pageBgColor;
    private int btnBgColor;
    private int textColor;
    private int subTextColor;
    private Drawable leftIcon;
    private Drawable rightIcon;

    private int buttonColor;
    private int buttonPressedColor;
    private int buttonEnabledColor;
    private int buttonDisabledColor;

    private int backColor;
    private int titleTextColor;

    private int dividerColor;
    private int maskColor;

    private boolean enableTitleBar;
    private boolean enableBack;
    private boolean enableAnimation;
    private boolean enableShare;
    private boolean enableCancel;
    private boolean enableAutoFill;
    private boolean enableSkip;


    private Context appContext;
    /**
     * These flags keep their initial values here; no Builder field feeds them.
     */
    private boolean showAgreement = false;
    private boolean showSwitch = true;
    private boolean showRegister = false;
    private boolean showLoadingMask = false;


    private UserSdkConfig(Builder builder) {
        this.titleBarColor = builder.titleBarColor;
        this.pageBgColor = builder.pageBgColor;
        this.btnBgColor = builder.btnBgColor;
        this.textColor = builder.textColor;
        this.subTextColor = builder.subTextColor;
        // Drawables are shared with the builder by reference, not copied.
        this.leftIcon = builder.leftIcon;
        this.rightIcon = builder.rightIcon;
        this.buttonColor = builder.buttonColor;
        this.buttonPressedColor = builder.buttonPressedColor;
        this.buttonEnabledColor = builder.buttonEnabledColor;
        this.buttonDisabledColor = builder.buttonDisabledColor;
        this.titleTextColor = builder.titleTextColor;
        this.backColor = builder.backColor;
        this.dividerColor = builder.dividerColor;
        this.maskColor = builder.maskColor;
        this.enableTitleBar = builder.enableTitleBar;
        this.enableBack = builder.enableBack;
        this.enableAnimation = builder.enableAnimation;
        this.enableShare = builder.enableShare;
        this.enableCancel = builder.enableCancel;
        this.enableSkip = builder.enableSkip;
        this.enableAutoFill = builder.enableAutoFill;
    }

    // Getter 方法
    public boolean isEnableBack() {
        return enableBack;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }


    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSubTextColor() {
        return subTextColor;
    }

    public int getBtnBgColor() {
        return btnBgColor;
    }

    public int getPageBgColor() {
        return pageBgColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getButtonPressedColor() {
        return buttonPressedColor;
    }

    public int getButtonEnabledColor() {
        return buttonEnabledColor;
    }

    public int getButtonDisabledColor() {
        return buttonDisabledColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public boolean isEnableTitleBar() {
        return enableTitleBar;
    }

    public boolean isEnableAnimation() {
        return enableAnimation;
    }

    public boolean isEnableShare() {
        return enableShare;
    }

    public boolean isEnableCancel() {
        return enableCancel;
    }

    public boolean isEnableSkip() {
        return enableSkip;
    }

    public boolean isEnableAutoFill() {
        return enableAutoFill;
    }

    public boolean isCustomLogin() {
        return customLogin;
    }

    /**
     * Defaults are opaque RGB colors unless stated otherwise; build makes a new UserSdkConfig on
     * each call.
     */
    public static class Builder {
        /**
         * Used by TitleBarView as the bar background.
         */
        private int titleBarColor = Color.rgb(255, 255, 255);
        /**
         * TitleBarView's normal button text color; subTextColor below is its pressed color.
         */
        private int textColor = Color.rgb(84, 84, 84);
        private int subTextColor = Color.rgb(175, 175, 175);
        /**
         * ImmersiveActivity tints the status bar with this color.
         */
        private int btnBgColor = Color.rgb(48, 151, 253);
        /**
         * Null by default, which makes TitleBarView fall back to its bundled icons.
         */
        private Drawable leftIcon;
        private Drawable rightIcon;
        private int pageBgColor = Color.rgb(245, 245, 245);

        private int buttonColor = Color.rgb(27, 157, 255);
        private int buttonPressedColor = Color.rgb(116, 193, 252);
        private int buttonEnabledColor = Color.rgb(27, 157, 255);
        private int buttonDisabledColor = Color.rgb(42, 149, 230);

        private int titleTextColor = Color.rgb(51, 51, 51);
        private int backColor = Color.rgb(255, 255, 255);

        private int dividerColor = Color.rgb(237, 237, 237);
        /**
         * Alpha 102 of 255, about 40 percent opaque black.
         */
        private int maskColor = Color.argb(102, 0, 0, 0);

        /**
         * Every enable flag defaults to true.
         */
        private boolean enableTitleBar = true;
        private boolean enableBack = true;
        private boolean enableAnimation = true;
        private boolean enableShare = true;
        private boolean enableCancel = true;
        private boolean enableSkip = true;
        private boolean enableAutoFill = true;

        public UserSdkConfig build() {
            return new UserSdkConfig(this);
        }
    }
}
