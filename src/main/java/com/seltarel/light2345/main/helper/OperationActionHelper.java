/*
 * Keeps the home-page operation config as JSON in preferences and looks up its actions by type.
 * saveOperationConfig stores a non-empty config or clears the key, and each getter re-reads and
 * parses it, returning the first action of type 1 for the home action or type 2 for the second
 * one, or null.
 */
package com.seltarel.light2345.main.helper;

import android.text.TextUtils;

import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.main.bean.HomePageResponse;
import com.seltarel.light2345.main.bean.OperationAction;
import com.seltarel.light2345.util.JsonUtils;

import java.util.List;

public class OperationActionHelper {

    private static final int OPERATION_TO_WORK = 1;

    private static final int OPERATION_CONTROL_UNIT = 2;

    /** 首页操作配置 **/
    private static final String KEY_HOME_PAGE_OPERATION_CONFIG = "operation_config_data";

    public static OperationAction getHomeOperationAction() {
      return findOperationAction(OPERATION_TO_WORK);
    }

    public static OperationAction getSecondOperationAction() {
        return findOperationAction(OPERATION_CONTROL_UNIT);
    }

    /**
     * Returns null when nothing is stored, parsing fails, the list is empty or no action has the
     * type; with two actions of type 1, the earlier one wins.
     */
    private static OperationAction findOperationAction(int operationType) {
       String configStr = SpUtils.getString(KEY_HOME_PAGE_OPERATION_CONFIG,"");
       if (!TextUtils.isEmpty(configStr)){
           HomePageResponse.OperationConfig homePageOperationConfig = JsonUtils.parseObject(configStr,HomePageResponse.OperationConfig.class);
           if (homePageOperationConfig != null){
               List<OperationAction> operationList = homePageOperationConfig.getOperationList();
               if (operationList != null && operationList.size() > 0){
                   for (OperationAction action : operationList ) {
                       if (action.getType() == operationType){
                           return action;
                       }
                   }
               }
           }
       }
       return null;
    }


    /** 保存首页操作配置 */
    public static void saveOperationConfig(HomePageResponse.OperationConfig operationConfig){
        // A null or empty list removes the key instead of storing it, so the getters then return
        // null.
        if (operationConfig != null && operationConfig.getOperationList() != null && operationConfig.getOperationList().size() > 0){
            SpUtils.putString(KEY_HOME_PAGE_OPERATION_CONFIG, JsonUtils.toJson(operationConfig));
        }else{
            clearOperationConfig();
        }
    }

    /** 清除首页操作配置 **/
    public static void clearOperationConfig(){
        SpUtils.remove(KEY_HOME_PAGE_OPERATION_CONFIG);
    }
}
