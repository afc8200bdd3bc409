/*
 * Maps a module and action pair to a short tag and appends it to a request URL as a tag query
 * parameter. A static table, filled once when the class loads, holds the known pairs under keys of
 * the form "Module,Action". appendTag joins its arguments into such a key to decide whether the
 * URL gets a suffix.
 */
package com.seltarel.light2345.http.tag;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 按 "模块,接口" 给请求地址追加 tag 参数
 */
public class ApiUrlTag {

    /**
     * Keys match exactly and case-sensitively, so "Wechat,bind" and "Wechat,Bind" would be
     * different keys. Each value becomes the text after "?tag=".
     */
    public static HashMap<String, String> tagMap = new HashMap<>();

    static {
        tagMap.put("UserInfo,Index", "userInfo");
        tagMap.put("MainPage,Index", "homeInfo");
        tagMap.put("Identity,FaceVerify", "faceVerify");
        tagMap.put("Identity,BindIdCard", "bindIdCard");
        tagMap.put("Alipay,Bind", "bindAliPay");
        tagMap.put("Alipay,Unbind", "unBindAliPay");
        tagMap.put("CashInfo,Index", "exchangeInfo");
        tagMap.put("CashInfo,Check", "exchangeCheck");
        tagMap.put("CashInfo,Convert", "exchageCash");
        tagMap.put("UserCenter,Index", "userCenterInfo");
        tagMap.put("ShareInfo,Index", "shareInfo");
        tagMap.put("Guide,GuideWindow", "guideInfo");
        tagMap.put("Guide,GuideAdvertisement", "guideAdvertisement");
        tagMap.put("VerifyCode,GetTxPasswordVerifyCode", "verifyCode");
        tagMap.put("VerifyCode,checkVerifyCode", "checkVerifyCode");
        tagMap.put("TaskVisit,Index", "taskVisit");
        tagMap.put("Exchange,SaveData", "exchageJfx");
        tagMap.put("Config,UserConfigInfo", "userConfigInfo");
        tagMap.put("ShareInfo,ShareImg", "sharePicConfig");
        tagMap.put("Config,UserConfigStateNew", "userConfigStateNew");
        tagMap.put("Share,Report", "shareReport");
        tagMap.put("Wechat,bind", "wechatBind");
        tagMap.put("Task,VirtualInvite", "TaskVirtualInvite");
        tagMap.put("Identity,ArtificialVerify", "IdentityArtificialVerify");
        tagMap.put("Sign,Index", "SignIndex");
        tagMap.put("InfoStream,getSwitch", "infoStreamSwitch");
        tagMap.put("Guide,LoginWindow", "loginWindow");
        tagMap.put("ReportAbnormal,Index", "ReportAbnormalIndex");
        tagMap.put("Channel,bind", "channelBind");
    }

    public static String appendTag(String url, String module, String action) {
        // A null or empty module or action returns an empty string, not the url, so callers get no
        // URL back in that case.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(action)) return "";
        String key = module + "," + action;
        // For url "base", module "Sign" and action "Index", the key "Sign,Index" is found and the
        // result is "base?tag=SignIndex". An unknown pair returns url unchanged. The tag is joined
        // with "?", so url is expected to carry no query string yet.
        return tagMap.containsKey(key) ? (url + "?tag=" + tagMap.get(key)) : url;
    }
}
