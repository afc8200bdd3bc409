/*
 * Keeps the new-user guide state. Boolean flags and a click count are stored in SpUtils under
 * fixed string keys, and the home-page data and two guide configs are stored there as JSON
 * strings. Each setter writes one key, and each getter reads it with a default: false for most
 * flags, true for the sound flag and 0 for the count. memoryFlag lives only in a static field and
 * has no SpUtils key.
 */
package com.seltarel.light2345.main.guide;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.util.JsonUtils;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.main.bean.NewGuideConfig;
import com.seltarel.light2345.main.bean.VirtualDiscipleConfig;

public class GuideCache {

    /**
     * 仅保存在内存中的引导标记，进程重启后为false
     */
    public static boolean memoryFlag;

    private static final String IS_SKIP_GUIDE = "is_skip_guide";
    private static final String NEW_GUIDE_SOUND = "new_guide_sound";
    private static final String HOME_PAGE_DATA = "home_page_data";
    private static final String NEED_NEW_GUIDE = "need_new_guide";
    private static final String IS_GUIDE_OVER = "is_guide_over";
    private static final String ENABLE_NEW_GUIDE = "enable_new_guide";
    private static final String NEW_GUIDE_CONFIG = "new_guide_config";
    private static final String VIRTUAL_DISCIPLE_GUIDE_CONFIG = "virtual_disciple_guide_config";
    private static final String ENABLE_VIRTUAL_DISCIPLE_GUIDE = "enable_virtual_disciple_guide";
    private static final String IS_VIRTUAL_DISCIPLE_GRANT = "is_virtual_disciple_grant";
    /**
     * The stored key is this string value, not the constant name. Changing the string would stop
     * earlier values from being found.
     */
    private static final String FINISH_NEW_GUIDE_FIFTH = "finish_new_guide_five";
    /**
     * 缓存第五步按钮点击的次数
     */
    public static final String FIFTH_STEP_BTN_CLICK_NUM_TAG = "fifth_step_btn_click";

    public static void setEnableNewGuide(boolean enableNewHandleGuide) {
        SpUtils.putBoolean(ENABLE_NEW_GUIDE, enableNewHandleGuide);
    }

    public static void setNeedNewGuide(boolean needNewGuide) {
        SpUtils.putBoolean(NEED_NEW_GUIDE, needNewGuide);
    }

    public static void setGuideOver(boolean isOver) {
        SpUtils.putBoolean(IS_GUIDE_OVER, isOver);
    }

    /**
     * This setter and direct writes to the public field both change the same static, and
     * isMemoryFlag sees either.
     */
    public static void setMemoryFlag(boolean mMemoryFlag) {
        memoryFlag = mMemoryFlag;
    }

    /**
     * Defaults to false, so the new guide counts as disabled until setEnableNewGuide(true) has
     * been stored.
     */
    public static boolean isEnableNewGuide() {
        return SpUtils.getBoolean(ENABLE_NEW_GUIDE, false);
    }

    public static void setEnableVirtualDiscipleGuide(boolean isEnable) {
        SpUtils.putBoolean(ENABLE_VIRTUAL_DISCIPLE_GUIDE, isEnable);
    }

    public static boolean isEnableVirtualDiscipleGuide() {
        return SpUtils.getBoolean(ENABLE_VIRTUAL_DISCIPLE_GUIDE, false);
    }

    public static void setVirtualDiscipleGrant(boolean isGrant) {
        SpUtils.putBoolean(IS_VIRTUAL_DISCIPLE_GRANT, isGrant);
    }

    public static boolean isVirtualDiscipleGrant() {
        return SpUtils.getBoolean(IS_VIRTUAL_DISCIPLE_GRANT, false);
    }

    /**
     * Like the other flag getters, this falls back to false when nothing has been stored.
     */
    public static boolean isNeedNewGuide() {
        return SpUtils.getBoolean(NEED_NEW_GUIDE, false);
    }

    public static boolean isSkipGuide() {
        return SpUtils.getBoolean(IS_SKIP_GUIDE, false);
    }

    public static boolean isGuideOver() {
        return SpUtils.getBoolean(IS_GUIDE_OVER, false);
    }

    public static boolean isMemoryFlag() {
        return memoryFlag;
    }

    public static void setSkipGuide(boolean isSkipGuide) {
        SpUtils.putBoolean(IS_SKIP_GUIDE, isSkipGuide);
    }

    /**
     * Unlike the other flags this defaults to true, so sound is on until setNewGuideSound(false)
     * is stored.
     */
    public static boolean isNewGuideSound() {
        return SpUtils.getBoolean(NEW_GUIDE_SOUND, true);
    }

    public static void setNewGuideSound(boolean on) {
        SpUtils.putBoolean(NEW_GUIDE_SOUND, on);
    }

    /**
     * Replaces any earlier value with the whole response turned into a JSON string by JsonUtils.
     */
    public static void saveHomePageData(HomePageResponse homePageResponse) {
        SpUtils.putString(HOME_PAGE_DATA, JsonUtils.toJson(homePageResponse));
    }

    /**
     * When nothing has been saved, the fallback is an empty string, which is passed straight to
     * JsonUtils.parseObject. Callers must handle whatever that yields before saveHomePageData has
     * run.
     */
    public static HomePageResponse getHomePageData() {
        return JsonUtils.parseObject(SpUtils.getString(HOME_PAGE_DATA, ""), HomePageResponse.class);
    }

    /**
     * Starts the frame animation only when the view's current drawable is an AnimationDrawable; a
     * null or other drawable is ignored. The drawable must be set on the view before this call.
     */
    public static void startFrameAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    /**
     * Stores the whole config as one JSON string under one key, replacing any earlier one;
     * getNewGuideConfig parses it back.
     */
    public static void saveNewGuideConfig(NewGuideConfig newGuideConfig) {
        SpUtils.putString(NEW_GUIDE_CONFIG, JsonUtils.toJson(newGuideConfig));
    }

    public static NewGuideConfig getNewGuideConfig() {
        return JsonUtils.parseObject(SpUtils.getString(NEW_GUIDE_CONFIG, ""), NewGuideConfig.class);
    }

    /**
     * Although the parameter is named newGuideConfig, it holds a VirtualDiscipleConfig and is
     * stored under its own key, apart from the new-guide config.
     */
    public static void saveVirtualDiscipleConfig(VirtualDiscipleConfig newGuideConfig) {
        SpUtils.putString(VIRTUAL_DISCIPLE_GUIDE_CONFIG, JsonUtils.toJson(newGuideConfig));
    }

    public static VirtualDiscipleConfig getVirtualDiscipleConfig() {
        return JsonUtils.parseObject(SpUtils.getString(VIRTUAL_DISCIPLE_GUIDE_CONFIG, ""), VirtualDiscipleConfig.class);
    }

    /**
     * Written under the key string finish_new_guide_five, which isFinishNewGuideFive reads with
     * default false.
     */
    public static void setFinishNewGuideFive(boolean isFinish) {
        SpUtils.putBoolean(FINISH_NEW_GUIDE_FIFTH, isFinish);
    }

    public static boolean isFinishNewGuideFive() {
        return SpUtils.getBoolean(FINISH_NEW_GUIDE_FIFTH, false);
    }

    /**
     * Reads the fifth-step click count with default 0. No method in this class writes that key; it
     * is public so it can be written elsewhere.
     */
    public static int getFifthStepBtnClick() {
        return SpUtils.getInt(FIFTH_STEP_BTN_CLICK_NUM_TAG, 0);
    }
}
