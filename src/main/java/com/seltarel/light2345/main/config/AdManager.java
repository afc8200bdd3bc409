/*
 * Keeps the ad configuration in shared preferences and chooses which ad to show. updateAdConfig
 * sorts the ads by priority and preloads each image; when a load calls back, that ad is marked
 * prepared and the whole config is saved, which loadAdConfig later reads. pickAd walks the list in
 * stored order and returns the first prepared type 1 ad that passes the user-type, time-window,
 * daily-total and per-URL checks. recordAdShown should follow each shown ad, because its counters
 * and last-shown time drive those limits and the daily reset.
 */
package com.seltarel.light2345.main.config;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zensanor.commonlib.util.DateUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.util.JsonUtils;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.DrawableCallback;
import com.seltarel.light2345.main.bean.AdConfig;
import com.seltarel.light2345.main.bean.LogoConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager {

    /**
     * 从配置中选择可用广告。
     * @param adConfig 广告配置
     * @return adEntity 符合规则的广告实体
     */
    public static AdConfig.AdEntity pickAd(AdConfig adConfig, boolean isNewUser) {
        if (adConfig == null) {
            return null;
        }
        if (!adConfig.isAdEnable()) {
            return null;
        }
        // Daily reset: if the last recorded show was not today, the total counter is zeroed and
        // written back before the limit check.
        int adShowCount = SpUtils.getInt("all_ad_show_count", 0);
        if (!isShownToday()) {
            adShowCount = 0;
            SpUtils.putInt("all_ad_show_count", adShowCount);
        }
        // A limit of 0 means no limit; with a limit of 5 and 5 shows recorded today, nothing is
        // returned.
        if (adConfig.getAdDayCountLimit() != 0 && adShowCount >= adConfig.getAdDayCountLimit()) {
            return null;
        }
        List<AdConfig.AdEntity> tAdList = adConfig.getAdList();
        if (tAdList == null || tAdList.size() == 0) {
            return null;
        }

        HashMap<String, String> map = SpUtils.getMap("ad_list_show_count");
        // The last-shown time is not changed above, so this second day check gives the same answer
        // and the per-URL counts reset on the same day change.
        if (map != null && !isShownToday()) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                entry.setValue("0");
            }
            SpUtils.putMap("ad_list_show_count", map);
        }
        long nowTime = System.currentTimeMillis();
        for (AdConfig.AdEntity adEntity : tAdList) {
            boolean isAdToUseRole;
            // New users skip ads of user type 3 and other users skip type 2; any other value is
            // offered to both.
            if (isNewUser) {
                isAdToUseRole = adEntity.getAdUserType() == 3;
            } else {
                isAdToUseRole = adEntity.getAdUserType() == 2;
            }
            if (isAdToUseRole) {
                continue;
            }
            //广告时间
            if (!isInAdPeriod(adEntity, nowTime)) {
                continue;
            }

            if (!adEntity.isPrepared()) {
                continue;
            }
            if (adEntity.getAdType() != 1) {
                continue;
            }
            // Per-URL limit: with frequency 3 and a stored count of "3" the ad is skipped;
            // frequency 0, a missing key or an empty count never blocks it.
            if (map != null && map.containsKey(adEntity.getAdUrl())) {
                String showCount = map.get(adEntity.getAdUrl());
                if (adEntity.getAdFrequency() != 0 && !TextUtils.isEmpty(showCount) && NumberParser.parseInt(showCount) >=
                        adEntity.getAdFrequency()) {
                    continue;
                }
            }
            // The first ad that passes every check wins, so list order decides; prefetchAds sorts
            // the list from getAdList by descending priority before saving.
            return adEntity;
        }
        return null;
    }

    /**
     * 判断广告时间
     *
     * @param adEntity 当前广告实体
     * @return true 满足显示广告条件 | false 不满足显示广告条件
     */
    private static boolean isInAdPeriod(AdConfig.AdEntity adEntity, long nowTime) {
        if (adEntity == null) {
            return false;
        }
        //广告时间
        if (adEntity.getAdStartTime() == 0 && adEntity.getAdEndTime() == 0) {
            return true;
        } else if (adEntity.getAdStartTime() > 0 && adEntity.getAdStartTime() < nowTime && adEntity.getAdEndTime() == 0) {
            return true;
        } else if (adEntity.getAdEndTime() > 0 && adEntity.getAdEndTime() > nowTime && adEntity.getAdStartTime() == 0) {
            return true;
        } else {
            // Both bounds set: the window excludes both ends, and a negative time falls through to
            // false.
            return adEntity.getAdStartTime() != 0 && adEntity.getAdEndTime() != 0 && adEntity.getAdStartTime() < nowTime && adEntity.getAdEndTime() > nowTime;
        }
    }

    /**
     * 仅负责读取广告配置
     */
    public static AdConfig loadAdConfig() {
        // Returns null while nothing is stored; the config is saved only from the image-load
        // callback in prefetchAds.
        String configJson = SpUtils.getString("ad_config_data", "");
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        return JsonUtils.parseObject(configJson, AdConfig.class);
    }

    /**
     * 记录广告展示数据
     *
     * @param adEntity 当前广告
     */
    public static void recordAdShown(AdConfig.AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }

        // Increments the daily total without the day check pickAd does; the total is reset only by
        // a later pickAd call.
        int adShowCount = SpUtils.getInt("all_ad_show_count", 0) + 1;
        SpUtils.putInt("all_ad_show_count", adShowCount);

        HashMap<String, String> map = SpUtils.getMap("ad_list_show_count");
        if (null == map) {
            map = new HashMap<>();
        }
        // A missing or empty stored count starts at 1; otherwise the parsed count is incremented,
        // e.g. "2" becomes "3".
        if (map.containsKey(adEntity.getAdUrl())) {
            String showCount = map.get(adEntity.getAdUrl());
            if (!TextUtils.isEmpty(showCount)) {
                int count = NumberParser.parseInt(showCount);
                count += 1;
                showCount = String.valueOf(count);
                map.put(adEntity.getAdUrl(), showCount);
            } else {
                showCount = String.valueOf(1);
                map.put(adEntity.getAdUrl(), showCount);
            }
        } else {
            String showCount = String.valueOf(1);
            map.put(adEntity.getAdUrl(), showCount);
        }
        SpUtils.putMap("ad_list_show_count", map);

        // isShownToday compares this timestamp, so it decides when both counters reset.
        SpUtils.putLong("last_ad_show_time", System.currentTimeMillis());
    }

    /**
     * 更新广告配置：预加载资源，加载完成后保存
     */
    public static void updateAdConfig(AdConfig adConfig) {
        // Saving is deferred: the config reaches storage only when an ad image load calls back.
        prefetchAds(adConfig);
    }

    /**
     * 清除广告配置
     */
    public static void clearAdConfig() {
        SpUtils.remove("ad_config_data");
    }

    /**
     * 清除广告展示次数数据
     */
    public static void clearAdRecords() {
        SpUtils.remove("ad_list_show_count");
        SpUtils.remove("all_ad_show_count");
        SpUtils.remove("last_ad_show_time");
    }

    private static void saveAdConfig(AdConfig adConfig) {
        String configJson = JsonUtils.toJson(adConfig);
        SpUtils.putString("ad_config_data", configJson);
    }

    private static void prefetchAds(AdConfig adConfig) {
        if (adConfig == null) {
            return;
        }
        List<AdConfig.AdEntity> adList = adConfig.getAdList();
        // An absent or empty ad list removes any stored config instead of saving this one; a null
        // config leaves storage untouched.
        if (adList == null || adList.size() == 0) {
            clearAdConfig();
            return;
        }
        LogoConfig logoConfig = adConfig.getLogoConfig();
        if (logoConfig != null) {
            ImageLoader.preload(MyApplication.getInstance(), logoConfig.getLogoUrl());
        }

        // Sorts in place by descending priority, e.g. priorities 1, 5, 3 become 5, 3, 1.
        Collections.sort(adList, (x, y) -> y.getAdPriority() - x.getAdPriority());

        for (AdConfig.AdEntity adEntity : adList) {
            // Ads already marked prepared are not loaded again.
            if (adEntity.isPrepared()) {
                continue;
            }

            final AdConfig.AdEntity tempAd = adEntity;
            ImageLoader.loadDrawableWithCallback(MyApplication.getInstance(), adEntity.getAdUrl(), new DrawableCallback() {
                @Override
                public void onDrawable(@Nullable Drawable drawable) {
                    // Marks the ad prepared even when the drawable is null, then saves the whole
                    // config, so each callback rewrites the stored JSON with every ad's current
                    // flag.
                    tempAd.setPrepared(true);
                    saveAdConfig(adConfig);
                }
            });
        }
    }

    /**
     * 上次展示广告是否在今天
     */
    private static boolean isShownToday() {
        long time = SpUtils.getLong("last_ad_show_time", 0L);
        // When no show was ever recorded, the default 0 is what DateUtils.isSameDay receives.
        return DateUtils.isSameDay(time);
    }

}
