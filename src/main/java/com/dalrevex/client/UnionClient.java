package com.dalrevex.client;

import android.app.Activity;
import android.content.Context;

import com.dalrevex.callback.UnionCallback;
import com.dalrevex.callback.UnionLoginCallback;
import com.dalrevex.login.ActivityLauncher;
import com.dalrevex.login.UnionApi;
import com.dalrevex.login.UnionLocalStore;
import com.dalrevex.login.UnionProvider;
import com.dalrevex.model.AccountInfo;
import com.dalrevex.ui.AccountDialog;
import com.zendevan.request.model.UserInfo;
import com.zendevan.util.PackageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Entry point of the union login: logs in with an account another app of the union left, and
 * publishes this app's login for the others. Set up once with init.
 */
public class UnionClient {
    private static volatile UnionClient instance;
    private Context context;
    private UnionCallback loginCallback;

    public static UnionClient getInstance() {
        if (instance == null) {
            synchronized (UnionClient.class) {
                if (instance == null) {
                    instance = new UnionClient();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context and fetches the login options and the list of union apps.
     *
     * @param appId the project id (mid) the account SDK was set up with
     */
    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        UnionApi.applyLoginConfig(this.context, appId);
        UnionApi.applyRemoteContent(this.context, appId);
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Package of each union app → the signature it must be signed with.
     */
    public HashMap<String, String> getSignatureMap() {
        return UnionLocalStore.loadSupportedPackages(context);
    }

    public List<AccountInfo> getAccounts() {
        return UnionLocalStore.getAvailableAccounts(context, true);
    }

    /**
     * The dialog is returned unshown, so the caller can style it first.
     */
    public AccountDialog showAccountDialog(Activity activity, UnionCallback callback) {
        return new AccountDialog(activity, callback);
    }

    /**
     * Asks the app packageName to authorise this one; its answer comes back to
     * UnionClientReciveActivity, which finishes the login with callback.
     */
    public void login(Context context, String packageName, UnionCallback callback) {
        setLoginCallback(callback);
        ActivityLauncher.startAuthorizationActivity(context, packageName);
    }

    /**
     * Logs in without asking, with the first account found, read from that app's provider.
     */
    public void loginInBackground(Context context, final UnionLoginCallback callback) {
        callback.onStart();
        List<AccountInfo> accounts = getAccounts();
        if (accounts == null || accounts.isEmpty()) {
            callback.onError();
            return;
        }
        UnionProvider.loadUnionUserFromProvider(context, accounts.get(0).getPackageName(), new UnionCallback() {
            @Override
            public void onSuccess(String cookie, UserInfo userInfo) {
                callback.onSuccess(cookie, userInfo);
            }

            @Override
            public void onFailure() {
                callback.onError();
            }
        });
    }

    /**
     * Publishes this app's login to the other apps of the union.
     */
    public void login(String phone, String passId, String cookie) {
        UnionLocalStore.saveAccount(context, phone, passId, cookie);
        UnionProvider.saveUnionUser(context, cookie, passId, phone);
    }

    /**
     * Withdraws the login published by login(phone, passId, cookie).
     */
    public void logout() {
        UnionLocalStore.clearAccount(context, PackageUtil.getPackageName(context));
        UnionProvider.clearUnionUser(context);
    }

    public UnionCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(UnionCallback loginCallback) {
        this.loginCallback = loginCallback;
    }
}
