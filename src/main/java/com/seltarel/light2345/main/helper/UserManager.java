/*
 * Keeps the logged-in user's session in a lazily created singleton. The singleton caches the User,
 * cookie and token in memory and mirrors them to SpUtils storage. getUser, getCookie and getToken
 * fall back to stored values when the in-memory field is empty, so the cache refills on first
 * access after a restart. Writers such as updateUserState and updateWeChatInfo change the cached
 * User and persist it through saveUser. logout clears stored keys, related services and the
 * in-memory fields, while prepareLaunch clears only the in-memory fields.
 */
package com.seltarel.light2345.main.helper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.http.tag.SecHelper;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.config.AdManager;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.pay.bean.WeChatBoundModel;
import com.seltarel.light2345.push.PushManager;
import com.seltarel.light2345.stat.DeviceInfo;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.JsonUtils;
import com.dalrevex.client.UnionClient;

public class UserManager {
    /**
     * Key given to SecHelper both when encoding in savePhone and when decoding in getSavedPhone.
     * Both must use the same value, or a stored phone will not decode.
     */
    private static final String SECRET_KEY = "YOUR_PHONE_ENCRYPT_KEY";

    private static volatile UserManager instance;
    private User user;
    private String cookie;
    private String token;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (null == instance) {
            synchronized (UserManager.class) {
                if (null == instance) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes the saved phone, uid and cookie to UnionClient only when all three are non-empty and
     * the context is non-null. The context is used only for that null check.
     */
    public void syncUnionLogin(Context context) {
        if (context == null || TextUtils.isEmpty(getCookie()) || TextUtils.isEmpty(getUid())
                || TextUtils.isEmpty(getSavedPhone())) return;
        UnionClient.getInstance().login(getSavedPhone(), getUid(), getCookie());
    }

    /**
     * A null user is ignored. Otherwise the cached user is replaced, the token is refreshed from
     * it, and the user is written as JSON under user_info, the key getUser reads back.
     */
    public void saveUser(User user) {
        if (user != null) {
            this.user = user;
            token = this.user.getToken();
            String json = JSON.toJSONString(user);
            SpUtils.putString("user_info", json);
        }
    }

    /**
     * Returns false only when no user is cached or stored. A null model still re-saves the current
     * user and returns true.
     */
    public boolean updateWeChatInfo(WeChatBoundModel WeChatInfo) {

        User user = getUser();
        if (user == null) return false;
        if (WeChatInfo != null) {
            user.setWechatId(WeChatInfo.getWeChatId());
            user.setWechatHeadImgUrl(WeChatInfo.getWechatHeadImgUrl());
            user.setWechatNickname(WeChatInfo.getWechatNickname());
        }
        saveUser(user);
        return true;
    }

    /**
     * An empty or null cookie is rejected and leaves both the cached and the stored cookie
     * unchanged.
     */
    public boolean saveCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            SpUtils.putString("login_success_cookie", cookie);
            this.cookie = cookie;
            return true;
        }
        return false;
    }

    /**
     * Maps true to state 1 and false to state 2. isNormalState treats only 1 as normal.
     */
    public boolean updateUserState(boolean state) {
        User user = getUser();
        if (user == null) return false;
        user.setUserState(state ? 1 : 2);
        saveUser(user);
        return true;
    }

    /**
     * Loads user_info once and caches the result. If parsing yields null, the next call reads
     * storage again.
     */
    public User getUser() {
        if (user != null) return user;
        String userData = SpUtils.getString("user_info");
        user = JsonUtils.parseObject(userData, User.class);
        return user;
    }

    /**
     * Only the encoded phone is stored, and it is not kept in memory, so getSavedPhone decodes
     * from storage on each call. This value is separate from getPhone, which reads the User
     * object.
     */
    public boolean savePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            SpUtils.putString("login_success_phone", SecHelper.encode(phone, SECRET_KEY));
            return true;
        }
        return false;
    }

    public String getUid() {
        User user = getUser();
        return user != null ? user.getUid() : null;
    }

    public String getPhone() {
        User user = getUser();
        return user != null ? user.getPhone() : null;
    }

    public String getSalt() {
        User user = getUser();
        return user != null ? user.getSalt() : null;
    }

    public boolean isNormalState() {
        User user = getUser();
        return user != null && user.getUserState() == 1;
    }

    public String getAliPayId() {
        User user = getUser();
        return user != null ? user.getAliPayId() : null;
    }

    public boolean hasAliPay() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.getAliPayId());
    }

    public boolean hasWeChat() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.getWechatId());
    }

    public String getName() {
        User user = getUser();
        return user != null ? user.getName() : null;
    }

    public String getWechatHeadImgUrl() {
        User user = getUser();
        return user != null ? user.getWechatHeadImgUrl() : null;
    }

    public String getNumber() {
        User user = getUser();
        return user != null ? user.getNumber() : null;
    }

    /**
     * Complete means both name and number are non-empty.
     */
    public boolean isProfileComplete() {
        User user = getUser();
        return user != null && !TextUtils.isEmpty(user.getName()) && !TextUtils.isEmpty(user.getNumber());
    }

    /**
     * Reads only the stored flag, regardless of whether a user or cookie is cached.
     */
    public boolean isLoggedIn() {
        return SpUtils.getBoolean("has_login_success", false);
    }

    /**
     * Before a launch without a stored login: drops the cached user, cookie and token, so the
     * union login that follows starts from the stored state.
     */
    public void prepareLaunch() {
        user = null;
        cookie = null;
        token = null;
    }

    /**
     * Unregisters push first, then removes the session keys and task and ad records. Next it
     * resets the statistics identifiers and the saved phone, and logs out of UnionClient. Last, it
     * drops the in-memory fields so that later getters read the now-cleared storage.
     */
    public void logout() {
        PushManager.unregister(MyApplication.getInstance());

        SpUtils.remove("has_login_success");
        SpUtils.remove("user_info");
        SpUtils.remove("login_success_cookie");
        SpUtils.remove("from_deeplink");

        SpUtils.remove("guide_window_data");
        SpUtils.remove("is_virtual_disciple_grant");
        AppInstallTaskHelper.clearDownloadTaskInfo();

        AdManager.clearAdRecords();
        LoginHelper.getInstance().setLoggedIn(false);

        StatsReporter.setUserPassId(MyApplication.getInstance(), "");
        StatsReporter.setStatNum("");
        DeviceInfo.logoutLive();
        clearSavedPhone();

        logoutUnion();

        user = null;
        token = null;
        cookie = null;
    }

    /**
     * Falls back to storage only when the cached value is empty, and caches whatever storage
     * returns.
     */
    public String getCookie() {
        if (TextUtils.isEmpty(cookie)) {
            cookie = SpUtils.getString("login_success_cookie");
        }
        return cookie;
    }

    public String getSavedPhone() {
        return SecHelper.decode(SpUtils.getString("login_success_phone"), SECRET_KEY);
    }

    public void clearSavedPhone() {
        SpUtils.remove("login_success_phone");
    }

    /**
     * Derived lazily from the cached user; saveUser also refreshes it.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            User user = getUser();
            if (user != null) {
                token = user.getToken();
            }
        }
        return token;
    }

    /**
     * A missing user counts as not limited; only a cert limit of exactly 2 does.
     */
    public boolean isCertLimited(){
        User user = getUser();
        return user != null && user.getCertLimit() == 2;
    }

    public void logoutUnion() {
        UnionClient.getInstance().logout();
    }

}
