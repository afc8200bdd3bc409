/*
 * Shows, refreshes and removes a per-page floating image in the bottom-right corner of a
 * container. The image comes from a versioned list of FloatImageInfo entries, taken either from
 * the server config or from the copy saved in SpUtils. showFloat tags each view with a page tag
 * and its config version, so a later call can tell whether the view on screen is current, outdated
 * or no longer allowed. saveFloatConfig stores the list and version and resets the close counters
 * when the version changes. isFloatAllowed reads those counters, which the close button raises
 * through recordFloatClose, to limit how often a closed float returns.
 */
package com.seltarel.light2345.main.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.event.RequestLoginWindowEvent;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.main.MainFeature;
import com.seltarel.light2345.main.bean.FloatImageInfo;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.DrawableCallback;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

public class FloatImageHelper {
    /**
     * A null feature skips the enabled check. The float_close tag links this method, the close
     * button and removeFloat: the asynchronous image callback shows the view only while that tag
     * is false.
     */
    public static void showFloat(MainFeature feature, ViewGroup container, HomePageResponse.FloatingWindowConfig config, int pageType){
        if (container == null) {
            return;
        }

        if (feature!=null&&!feature.isEnabled ()){
            return;
        }
        // 统计上报使用传入的原始pageType，标签、配置匹配和日志使用转换后的值
        final int floatPageType = toPageType(pageType);
        String Tag = floatTag(floatPageType);
        View oldView = container.findViewWithTag(Tag);
        //version 统一使用data.version，为空时使用本地保存的version
        long version = config == null ? SpUtils.getLong("main_float_version", 0L) : config.getConfigVersion();
        //浮窗是否已经显示且版本未变
        boolean isRemoved = false;
        boolean isUpdated = false;
        if (oldView != null) {
            // The version tag is set from a long and so holds a Long. Equal versions mean a
            // current view is already present, and isRemoved records that case rather than a
            // removal.
            if (((Long) oldView.getTag(R.id.float_version)) == version) {
                //浮窗已经显示过
                isRemoved = true;
            } else {
                //浮窗需要重新显示
                container.removeView(oldView);
                isUpdated = true;
                isRemoved = false;
            }
        } else {
            isUpdated = true;
        }

        //获取运营浮窗配置列表
        List<FloatImageInfo> floatImageInfos;
        // With no server config the saved JSON is used. An empty string, as written by
        // saveFloatConfig(null), ends here.
        if (config == null) {
            String json = SpUtils.getString("main_float_list");
            if (TextUtils.isEmpty(json)){
                return;
            }
            floatImageInfos = JsonUtils.parseArray(json, FloatImageInfo.class);
        } else {
            floatImageInfos = config.getConfigList();
        }
        FloatImageInfo floatImageInfo = findFloatImage(floatImageInfos, floatPageType);
        if (floatImageInfo == null) {
            return;
        }

        // When a server version differs from the saved one, isFloatAllowed is skipped entirely,
        // including the STATE_CLOSE check. This happens only if showFloat runs before
        // saveFloatConfig stores that version; otherwise, or with no config, a new or replaced
        // view must pass isFloatAllowed.
        if (isUpdated) {
            //  服务的配置变化或者之前没显示过
            if (config != null && SpUtils.getLong("main_float_version", 0L) != version) {
                //服务器的数据变化时
                isUpdated = true;
            }  else if (!isFloatAllowed(floatImageInfo)) {
                //服务器数据没有变化,但是浮窗被关掉
                Logger.d(floatPageType + " float not allow.");
                return;
            }
        } else {
            //  服务的配置未变化
            if (!isFloatAllowed(floatImageInfo)) {
                Logger.d(floatPageType + " float not allow.");
                //  服务的配置未变化，但限制条件已经改变，要删除显示过的图片
                if (isRemoved) {
                    container.removeView(oldView);
                    Logger.d(floatPageType + " float removeView.");
                }
                return;
            }
            // Reaching this branch means a view with the same version is already shown, so an
            // allowed float is kept as it is rather than added twice.
            if (isRemoved) {
                return;
            }
        }

        Context context = container.getContext();
        @SuppressLint("InflateParams")
        View v = View.inflate(context, R.layout.float_image, null);
        v.setTag(Tag);
        v.setTag(R.id.float_version, version);
        // If the container is neither a RelativeLayout nor a FrameLayout, the view is not added,
        // so the attached check in the load callback fails and nothing shows.
        addFloatViewAtCorner(context, container, v);

        ImageView iv = v.findViewById(R.id.iv_float);
        //  （整个）点击跳转
        iv.setOnClickListener(view -> {
            Logger.d(floatPageType + " float was clicked.");
            int action = floatImageInfo.getAction();
            String linkUrl = floatImageInfo.getLinkUrl();
            // When a login window is due, the click is handed over as an event carrying the action
            // and link instead of navigating directly.
            if ( LoginHelper.getInstance().shouldShowLoginWindow()){
                RequestLoginWindowEvent requestLoginWindowEvent = new RequestLoginWindowEvent( 8, 1);
                requestLoginWindowEvent.jumpAction = floatImageInfo.getAction();
                requestLoginWindowEvent.jumpLink = floatImageInfo.getLinkUrl();
                EventBusHelper.post(requestLoginWindowEvent);
            }else {
                ActivityNavigator.openRoute(context,action,linkUrl,null);
            }
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("floatPage", String.valueOf(pageType));
            stringStringHashMap.put("floatAction", String.valueOf(action));
            stringStringHashMap.put("floatImageUrl", floatImageInfo.getImgUrl());
            stringStringHashMap.put("floatTargetUrl", linkUrl);
            StatsReporter.reportEventWithParams(context, "SY_15", stringStringHashMap);
        });

        ImageView ivClose = v.findViewById(R.id.iv_float_close);
        //  点击关闭
        DisplayUtils.expandTouchArea(ivClose,10,12,12,12);
        ivClose.setOnClickListener(view -> {
            Logger.d(floatPageType + " close float was clicked.");
            recordFloatClose(floatPageType);
            v.setTag(R.id.float_close, true);
            container.removeView(v);
            Logger.d(floatPageType + " float removeView.");

            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("floatPage", String.valueOf(pageType));
            stringStringHashMap.put("floatAction", String.valueOf(floatImageInfo.getAction()));
            stringStringHashMap.put("floatImageUrl", floatImageInfo.getImgUrl());
            stringStringHashMap.put("floatTargetUrl", floatImageInfo.getLinkUrl());
            StatsReporter.reportEventWithParams(context, "SY_16", stringStringHashMap);
        });

        // The view stays hidden and marked not closed until the drawable arrives. The callback
        // shows it only if it is still attached and the flag is still false.
        v.setVisibility(View.GONE);
        v.setTag(R.id.float_close, false);
        //  加载
        ImageLoader.loadDrawable(context, floatImageInfo.getImgUrl(), new DrawableCallback() {
            @Override
            public void onDrawable(@Nullable Drawable drawable) {
                if (v != null && v.isAttachedToWindow() && drawable != null) {
                    Logger.d(floatPageType + " isAttachedToWindow=true.");
                    Object closeFlag = v.getTag(R.id.float_close);
                    //  关闭标志为空或已关闭时不显示
                    if (closeFlag == null || (Boolean) closeFlag) {
                        return;
                    }
                    v.setVisibility(View.VISIBLE);
                    // The drawable only signals readiness. The URL is loaded again at original
                    // size into iv, and SY_14 is reported only on this path.
                    ImageLoader.loadOriginalSize(context, floatImageInfo.getImgUrl(), iv);
                    Logger.d(floatPageType + " float show.");

                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("floatPage", String.valueOf(pageType));
                    stringStringHashMap.put("floatAction", String.valueOf(floatImageInfo.getAction()));
                    stringStringHashMap.put("floatImageUrl", floatImageInfo.getImgUrl());
                    stringStringHashMap.put("floatTargetUrl", floatImageInfo.getLinkUrl());
                    StatsReporter.reportEventWithParams(context, "SY_14", stringStringHashMap);
                } else {
                    Logger.d(floatPageType + " isAttachedToWindow=false.");
                }
            }
        });
    }


    /**
     * Removes the float for a raw page index, converting it the way showFloat does. Unlike the
     * close button, it does not call recordFloatClose, so the close limits are not touched.
     */
    public static void removeFloat(ViewGroup container, int pageType) {
        if (container == null) {
            return;
        }
        pageType = toPageType(pageType);
        String Tag = floatTag(pageType);
        View oldView = container.findViewWithTag(Tag);
        if (oldView != null) {
            oldView.setTag(R.id.float_close, true);
            container.removeView(oldView);
        }
    }

    /**
     * Returns the first entry whose pageType equals the converted page type. Returns null for a
     * null or empty list or when nothing matches; later duplicates are ignored.
     */
    private static FloatImageInfo findFloatImage(List<FloatImageInfo> floatImageInfos, int pageType) {
        if (floatImageInfos == null || floatImageInfos.isEmpty()) {
            return null;
        }
        for (FloatImageInfo floatImageInfo : floatImageInfos) {
            if (floatImageInfo.getPageType() == pageType) {
                return floatImageInfo;
            }
        }
        return null;
    }

    /**
     * The keys are not per page, so closes on every page share one count and one last-close time.
     */
    private static void recordFloatClose(int pageType) {
        SpUtils.putLong("main_float_close_time", System.currentTimeMillis());
        int count = SpUtils.getInt("main_float_close_count", 0);
        SpUtils.putInt("main_float_close_count", count + 1);
    }

    private static void addFloatViewAtCorner(Context context, ViewGroup container, View v) {
        ViewGroup.MarginLayoutParams layoutParams;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            subParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams = subParams;
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams subParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            subParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams = subParams;
        } else {
            return;
        }
        container.addView(v, layoutParams);
    }

    /**
     * Refuses a closed entry, then any float once it has been closed 3 times in total, then any
     * float within 12 hours of the last close. Example: a close at 10:00 means refused at 21:59
     * and allowed from 22:00. A last-close time of 0, as after a reset, passes the time check.
     */
    private static boolean isFloatAllowed(FloatImageInfo floatImageInfo) {
        //打开和关闭按钮点控制
        if (floatImageInfo.getState() == FloatImageInfo.STATE_CLOSE) {
            return false;
        }
        //  关闭的次数限制
        int count = SpUtils.getInt("main_float_close_count", 0);
        if (count >= 3) {
            return false;
        }
        //关闭的时间限制
        long lastCloseTime = SpUtils.getLong("main_float_close_time", 0L);
        return System.currentTimeMillis() - lastCloseTime >= 12 * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * A null config clears the version, the close counters and the saved list. A version equal to
     * the saved one returns without changes, so the counters survive. A new version, for example
     * saved 5 and incoming 6, resets the close time and count and then stores 6. An empty JSON
     * string keeps the previously saved list even though the version moves on.
     */
    public static void saveFloatConfig(HomePageResponse.FloatingWindowConfig config) {
        if (config == null) {
            SpUtils.putLong("main_float_version", 0L);
            SpUtils.putLong("main_float_close_time", 0L);
            SpUtils.putInt("main_float_close_count", 0);

            SpUtils.putString("main_float_list", "");
            return;
        }
        long version = config.getConfigVersion();
        long savedVersion = SpUtils.getLong("main_float_version", 0L);
        if (savedVersion == version) {
            return;
        }
        String json = JsonUtils.toJson(config.getConfigList());
        if (!TextUtils.isEmpty(json)) {
            SpUtils.putString("main_float_list", json);
        }

        if (savedVersion != version) {
            // data里面的Version参数变化时，并且接口version和sp中的version不相等时，则清除上个版本中所有的限制变量
            SpUtils.putLong("main_float_close_time", 0L);
            SpUtils.putInt("main_float_close_count", 0);
        }
        SpUtils.putLong("main_float_version", version);
    }

    /**
     * findViewWithTag compares tags with equals, so a freshly built string finds the view tagged
     * by an earlier call.
     */
    private static String floatTag(int pageType) {
        return "float_tab_" + pageType;
    }

    /**
     * Raises raw indexes 0 to 3 by one and returns any other value unchanged. So raw 3 and raw 4
     * both become 4 and share one tag and one config entry.
     */
    private static int toPageType(int pageType) {
        switch (pageType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
        }
        return pageType;
    }
}
