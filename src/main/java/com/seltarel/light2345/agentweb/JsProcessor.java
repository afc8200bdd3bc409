package com.seltarel.light2345.agentweb;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.agentweb.bean.ShareIncomeInfo;
import com.seltarel.light2345.agentweb.bean.ShareInfo;
import com.seltarel.light2345.agentweb.bean.WebviewGestureControl;
import com.seltarel.light2345.event.CustomNavRightButtonEvent;
import com.seltarel.light2345.event.RequestLoginWindowEvent;
import com.seltarel.light2345.main.bean.TrialCenterModel;
import com.seltarel.light2345.main.helper.AppInstallTaskHelper;
import com.seltarel.light2345.share.ImageSaver;
import com.seltarel.light2345.util.EventBusHelper;

import java.util.ArrayList;

/**
 * Carries out the page's calls to jsCallJavaAllInOne: {"method": name, "params": text}. The answer is
 * {"code":200}, or {"code":405} for a method it does not know; params that are not valid JSON throw,
 * which the bridge answers with "405". Methods and their params:
 * <ul>
 * <li>handleShareIncome: {value, taskId, taskName, taskDone} — the income share;</li>
 * <li>handleShare: {shareChannel, shareType} — the invite share;</li>
 * <li>openInvite — the invite share panel;</li>
 * <li>applyGestureControl: {needUpdateOverScrollDragState, enableOverScrollDrag, needUpdateRefreshState, enableRefresh};</li>
 * <li>setInterceptBack: {intercept} — back presses go to the page's backHandle;</li>
 * <li>syncContacts — the phone's contacts [{name, phone}] come back through the page's syncContacts;</li>
 * <li>syncTrialCenterInfo — the trial centre model comes back through the page's syncTrialCenterInfo;</li>
 * <li>saveImage: {imageUrl, imageName} — the result comes back through saveImageCallback;</li>
 * <li>showLoginWindow: {windowType} — the login popup; a login comes back through loginCallBack;</li>
 * <li>setNavRightButton: {buttonContent, buttonActionUrl} — the host's right toolbar button;</li>
 * <li>saveDownloadTaskInfo: {packageName, minSupportVersion} — the app to credit once installed.</li>
 * </ul>
 */
public class JsProcessor {
    private Activity activity;
    private WebViewFragment fragment;

    public JsProcessor(Activity activity, WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public JSONObject dispatchMethod(String method, String params) {
        JSONObject result = new JSONObject();
        result.put("code", 200);
        if (fragment == null || method == null) {
            result.put("code", 405);
            return result;
        }
        switch (method) {
            case "handleShareIncome":
                fragment.handleShareIncome(JSON.parseObject(params, ShareIncomeInfo.class));
                break;
            case "handleShare":
                fragment.handleShare(JSON.parseObject(params, ShareInfo.class));
                break;
            case "openInvite":
                fragment.openInvite();
                break;
            case "applyGestureControl":
                fragment.applyGestureControl(JSON.parseObject(params, WebviewGestureControl.class));
                break;
            case "setInterceptBack":
                fragment.setInterceptBack(parseParams(params).getBooleanValue("intercept"));
                break;
            case "syncContacts":
                syncContacts();
                break;
            case "syncTrialCenterInfo":
                TrialCenterModel.TaskModel task = new TrialCenterModel.TaskModel(new TrialCenterModel.TaskConfig(),
                        new ArrayList<>(), new ArrayList<>());
                fragment.syncTrialCenterInfo(JSON.toJSONString(new TrialCenterModel(200, task)));
                break;
            case "saveImage":
                JSONObject image = parseParams(params);
                ImageSaver.saveImage(image.getString("imageUrl"), image.getString("imageName"), true);
                break;
            case "showLoginWindow":
                EventBusHelper.post(new RequestLoginWindowEvent(parseParams(params).getIntValue("windowType"),
                        RequestLoginWindowEvent.H5_LOGIN_WINDOW));
                break;
            case "setNavRightButton":
                JSONObject button = parseParams(params);
                if (activity instanceof NavRightButtonListener) {
                    ((NavRightButtonListener) activity).updateNavRightButton(new CustomNavRightButtonEvent(
                            button.getString("buttonContent"), button.getString("buttonActionUrl")));
                }
                break;
            case "saveDownloadTaskInfo":
                AppInstallTaskHelper.saveDownloadTaskInfo(parseParams(params).toJSONString());
                break;
            default:
                result.put("code", 405);
                break;
        }
        return result;
    }

    public void release() {
        activity = null;
        fragment = null;
    }

    private static JSONObject parseParams(String params) {
        JSONObject json = JSON.parseObject(params);
        return json == null ? new JSONObject() : json;
    }

    /**
     * Without the contacts permission it is asked for, and the page may call again once granted.
     */
    private void syncContacts() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 0);
            return;
        }
        final WebViewFragment target = fragment;
        final Activity context = activity;
        new Thread(() -> {
            JSONArray contacts = new JSONArray();
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    JSONObject contact = new JSONObject();
                    contact.put("name", cursor.getString(0));
                    contact.put("phone", cursor.getString(1));
                    contacts.add(contact);
                }
            }
            target.syncContacts(contacts.toJSONString());
        }).start();
    }
}
