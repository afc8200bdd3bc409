/*
 * Keeps a list of config items (a type and a state each) as JSON in shared preferences under
 * "key_config_list" and syncs it with the server. fetchConfigList requests all configs and
 * replaces the stored list, posting FetchConfigSuccessEvent. reportConfigChanges uploads changed
 * items, merges each type and new state in the reply into the stored list, and posts a
 * ConfigChangeEvent. That event carries code 200, the server's own code, or 201 for other errors.
 * Every read goes through getConfigList, which parses the stored JSON anew each time.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.FetchConfigSuccessEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.bean.ConfigChangeListBean;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.bean.ConfigListData.ConfigInfo;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.util.JsonUtils;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigHelper {
    /**
     * @param configType 配置信息类型
     * @return 配置信息实体
     */
    public static ConfigInfo getConfigInfo(int configType) {
        // Linear search that returns the first item of the given type, or null when none matches
        // or nothing is stored.
        List<ConfigInfo> configInfoList = getConfigList();
        if (configInfoList != null && configInfoList.size() > 0) {
            for (ConfigInfo bean : configInfoList) {
                if (bean.getConfigType() == configType) {
                    return bean;
                }
            }
        }
        return null;
    }


    /**
     * @return 获取当前的全部配置信息
     */
    public static List<ConfigInfo> getConfigList() {
        // No cache: each call parses the stored string again, so a change saved by saveConfigList
        // shows up on the next call.
        return JsonUtils.parseArray(SpUtils.getString("key_config_list"), ConfigInfo.class);
    }

    /**
     * 获取用户配置信息列表
     */
    public static void fetchConfigList(Context context) {
        // Type 0 asks for the full list; this is the only value passed to requestConfigList in
        // this class.
        requestConfigList(context, 0);
    }

    /**
     * @param configInfoList 配置信息列表
     */
    private static void saveConfigList(List<ConfigInfo> configInfoList, int configType) {
        // A null or empty reply is neither saved nor announced, so the old stored list stays in
        // place.
        if (configInfoList == null || configInfoList.size() <= 0) {
            return;
        }
        // 保存获取到的配置信息列表
        String param = JsonUtils.toJson(configInfoList);
        if (!TextUtils.isEmpty(param)) {
            SpUtils.putString("key_config_list", param);
        }
        // The event is posted even when serialisation gave an empty string and nothing was
        // written.
        EventBusHelper.post(new FetchConfigSuccessEvent(configType));
    }


    /**
     * 请求配置列表数据
     *
     * @param configType 配置类型，0 表示获取全部配置列表
     */
    private static void requestConfigList(final Context context, final int configType) {
        // Earlier requests with the same tag are cancelled first, so only the latest reply is
        // applied.
        RequestApi.cancelRequests("ConfigList");
        RequestApi.requestConfigInfo(configType, "ConfigList", new BaseJsonCallback<CommonResponse<ConfigListData>>() {
            @Override
            public void onBaseSuccess(CommonResponse<ConfigListData> response) {
                if (response.getCode() == 200 && response.getData() != null) {
                    final ConfigListData data = response.getData();
                    if (data != null) {
                        List<ConfigInfo> configList = data.getConfigList();
                        // For a non-zero type, only the first returned item is merged into the
                        // stored list.
                        if (configType == 0) {
                            //type=0  获取配置信息列表
                            saveConfigList(configList, configType);
                        } else {
                            //上报更新列表项
                            if (configList != null && configList.size() > 0) {
                                updateConfigInfo(configList.get(0));
                            }
                        }
                    }
                }
            }

            @Override
            public void onBaseError(int code, String msg) {
            }
        });
    }


    /***
     * 上报更新配置列表
     */
    public static void reportConfigChanges(final Context context, List<ConfigListData.ConfigInfo> configInfoList) {
        // A null context or an empty list returns without sending or posting anything.
        if (context == null || configInfoList == null || configInfoList.size() == 0) {
            return;
        }
        // Cancels any earlier upload still in flight under the same tag.
        RequestApi.cancelRequests("ConfigChangeList");
        RequestApi.uploadConfigList(configInfoList, "ConfigChangeList", new BaseJsonCallback<CommonResponse<ConfigChangeListBean>>() {
            @Override
            public void onBaseSuccess(CommonResponse<ConfigChangeListBean> response) {
                handleConfigChangeResponse(context, response);
            }

            @Override
            public void onBaseError(int code, String msg) {
                // The error event is posted only while the context is still alive.
                if (ActivityUtils.isContextAlive(context)) {
                    postConfigChangeError(msg);
                }
            }
        });
    }


    /**
     * @description 新建默认配置List
     */
    public static void reportDefaultConfigChange() {
        List<ConfigListData.ConfigInfo> list = new ArrayList<>();
        // A single item of type 2 with state 2, built the same way as the items merged from server
        // replies.
        list.add(new ConfigListData.ConfigInfo(2, 2));
        reportConfigChanges(MyApplication.getInstance(), list);
    }

    /**
     * @description 处理服务器返回的配置变更请求
     */
    private static void handleConfigChangeResponse(Context context, CommonResponse<ConfigChangeListBean> response) {
        String msg = null;
        // Outcomes: 200 with a non-empty list merges and posts code 200. 200 with an empty list,
        // or no response at all, posts 201 with the live_task_error string. 200 with null data
        // posts 201 with the server message. Any other code posts that code and message.
        if (response != null && response.getCode() == 200) {
            // On a 200 reply with a null context, the method returns without posting any event.
            if (context == null) {
                return;
            }
            ConfigChangeListBean data = response.getData();
            if (data != null) {
                List<ConfigChangeListBean.ConfigChangeBean> configList = data.getConfigList();
                if (configList != null && configList.size() > 0) {
                    //更新配置信息
                    for (ConfigChangeListBean.ConfigChangeBean configChangeBean : configList) {
                        // Each merge writes preferences and posts a FetchConfigSuccessEvent, so
                        // three changed items give three writes and events before the final
                        // ConfigChangeEvent.
                        updateConfigInfo(new ConfigInfo(configChangeBean.getConfigType(), configChangeBean.getConfigNewState()));
                    }
                    ConfigChangeEvent event = new ConfigChangeEvent();
                    event.setCode(200);
                    event.setConfigChangeList(data);
                    EventBusHelper.post(event);
                    return;
                } else {
                    msg = MyApplication.getInstance().getString(R.string.live_task_error);
                }
            } else {
                msg = response.getMsg();
            }
        } else {
            if (response != null) {
                ConfigChangeEvent event = new ConfigChangeEvent();
                event.setCode(response.getCode());
                event.setMsg(response.getMsg());
                EventBusHelper.post(event);
                return;
            } else {
                msg = MyApplication.getInstance().getString(R.string.live_task_error);
            }
        }
        postConfigChangeError(msg);
    }


    /**
     * 根据配置类型更新某一配置项
     *
     * @param data 新的配置数据
     */
    private static void updateConfigInfo(ConfigListData.ConfigInfo data) {
        // With no stored list the change is dropped, so a config only updates after a full list
        // has been fetched. The first item of the same type is replaced, or the item is appended
        // when none matches.
        List<ConfigInfo> configList = getConfigList();
        if (configList != null && configList.size() > 0) {
            int targetPosition = -1;
            for (int i = 0; i < configList.size(); i++) {
                ConfigInfo configInfo = configList.get(i);
                if (configInfo.getConfigType() == data.getConfigType()) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition >= 0) {
                configList.set(targetPosition, data);
            } else {
                configList.add(data);
            }
            // Passes the changed type, not 0, so FetchConfigSuccessEvent listeners can tell a
            // single update from a full fetch.
            saveConfigList(configList, data.getConfigType());
        }
    }

    /**
     * post通信失败事件
     */
    private static void postConfigChangeError(String msg) {
        ConfigChangeEvent event = new ConfigChangeEvent();
        // 201 is the code used for every local or network failure in this class.
        event.setCode(201);
        event.setMsg(msg);
        EventBusHelper.post(event);
    }


    //------------------------------------------------对配置列表项的定制处理----------------------------------------------------------


    public static ConfigInfo getConfigInfoType1() {
        // Shortcut for config type 1; type 2 below works the same way.
        return getConfigInfo(1);
    }

    public static ConfigListData.ConfigInfo getConfigInfoType2() {
        return getConfigInfo(2);
    }
}
