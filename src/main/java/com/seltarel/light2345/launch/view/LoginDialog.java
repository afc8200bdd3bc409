/*
 * Login pop-up that shows a configurable styled title and content above an embedded BaseLoginView
 * and reports outcomes to a LoginDialogListener, passing back its scene. onCreate builds
 * everything through initViews, where the title and content come from LoginHelper's window config
 * for the dialog's loginType, falling back to a default title cached in preferences or read from
 * an asset. The embedded form runs in mode 5, uses the host activity's progress dialog for loading
 * and forwards its stats to trackEvent. A LoginPresenter connects the form to success and failure
 * handlers that close the dialog and call the listener.
 */
package com.seltarel.light2345.launch.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.FileUtils;
import com.zensanor.commonlib.util.SpUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.base.MyApplication;
import com.seltarel.light2345.launch.LoginPresenter;
import com.seltarel.light2345.launch.bean.LoginWindowBean;
import com.seltarel.light2345.launch.session.LaunchSourceType;
import com.seltarel.light2345.launch.session.LoginHelper;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.JsonUtils;
import com.seltarel.light2345.view.dialog.BaseDialog;

import java.util.HashMap;
import java.util.List;

public class LoginDialog extends BaseDialog {
    private BaseActivity activity;
    private LoginDialogListener listener;
    /**
     * scene is only passed back to the listener and used to derive loginType; loginType picks the
     * window config and the type entry sent with stats.
     */
    private int scene;
    private int loginType;

    public LoginDialog(BaseActivity activity, int scene, int loginType, LoginDialogListener listener) {
        super(activity, R.style.CustomDialogTransparent);
        this.scene = scene;
        this.loginType = loginType;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Derives loginType from the scene through LaunchSourceType.sourceCategory.
     */
    public LoginDialog(BaseActivity activity, int scene, LoginDialogListener listener) {
        super(activity, R.style.CustomDialogTransparent);
        this.scene = scene;
        this.loginType = LaunchSourceType.sourceCategory(scene);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // initViews runs before setContentView, so the listeners and the embedded form exist by
        // the time the view is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_login, null);
        initViews(view);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            // A failed window type change is logged and creation goes on.
            try {
                window.setType(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancelling dismisses the dialog, which in turn reaches the dismiss listener set in
        // initViews.
        setOnCancelListener(dialog -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        trackAction("");
    }

    /**
     * 初始化单个文案
     * @param list 文案内容
     * @param tag 1-标题，2-内容
     * @param isJustUseDefault  使用默认的数据
     */
    private void applyTitleSpans(TextView textView, List<LoginWindowBean.FontConfigBean> list, int tag, boolean isJustUseDefault) {
        // Each config entry becomes one run of text with its color, its size in dp, and bold when
        // set, joined in list order. Bad data, such as a color string Color.parseColor rejects,
        // throws into the catch below.
        if (list == null || list.size() == 0) {
            return;
        }
        SpannableStringBuilder textSpan = new SpannableStringBuilder();
        try {
            SpannableString keyText;
            for (LoginWindowBean.FontConfigBean bean : list) {
                keyText = new SpannableString(bean.getContent());
                keyText.setSpan(new ForegroundColorSpan(Color.parseColor(bean.getColor())), 0, bean.getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//关键词颜色
                keyText.setSpan(new AbsoluteSizeSpan(bean.getSize(), true), 0, bean.getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//关键词字体大小
                if (bean.isBold()) {
                    keyText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, bean.getContent().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//关键词字体样式
                }
                textSpan.append(keyText);
            }
            // Only a non-empty result replaces the text. For loginType 1, a title list that styled
            // without error is cached as the new default title.
            if (textSpan.toString().length() > 0) {
                if (loginType == 1 && tag == 1 && list.size() > 0) {
                    saveDefaultTitle(JsonUtils.toJson(list));
                }
                textView.setText(textSpan);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failing title retries once with the default config, and the flag stops further
            // retries; if the default fails too, or if content fails, the view is hidden.
            if (tag == 1) {
                if (!isJustUseDefault) {
                    applyTitleSpans(textView, getDefaultTitleConfig(), 1, true);
                } else if (ActivityUtils.isAlive(activity) && textView != null) {
                    textView.setVisibility(View.GONE);
                }
            } else if (ActivityUtils.isAlive(activity) && textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no config the default title shows and content is hidden. An empty title list also falls
     * back to the default, and an empty content list hides the content view.
     */
    private void bindWindowBean(LoginWindowBean bean, TextView titleView, TextView contentView) {
        if (!ActivityUtils.isAlive(activity) || titleView == null || contentView == null) {
            return;
        }
        if (bean == null) {
            applyTitleSpans(titleView, getDefaultTitleConfig(), 1, false);
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        List<LoginWindowBean.FontConfigBean> titleConfigList = bean.getTitleList();
        List<LoginWindowBean.FontConfigBean> contentConfigList = bean.getContentList();
        List<LoginWindowBean.FontConfigBean> defaultTitleConfigList = (titleConfigList == null || titleConfigList.size() <= 0) ? getDefaultTitleConfig() : titleConfigList;
        applyTitleSpans(titleView, defaultTitleConfigList, 1, false);
        if (contentConfigList == null || contentConfigList.size() == 0) {
            contentView.setVisibility(View.GONE);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        applyTitleSpans(contentView, contentConfigList, 2, false);
    }

    /**
     * 缓存默认的配置文件
     * @param titleJsonBean 默认数据，文件json
     */
    private void saveDefaultTitle(final String titleJsonBean) {
        // Empty input is skipped, so an empty value is never cached.
        if (TextUtils.isEmpty(titleJsonBean)) {
            return;
        }
        SpUtils.putString("default_login_title", titleJsonBean);
    }

    /**
     * 获取默认的文案配置
     * @return 配置文件
     */
    private List<LoginWindowBean.FontConfigBean> getDefaultTitleConfig() {
        // Preferences are read first; when empty, the bundled asset is read and cached, so later
        // calls skip the asset.
        String str = SpUtils.getString("default_login_title", "");
        if (TextUtils.isEmpty(str)) {
            str  = FileUtils.readAssetFile(MyApplication.getInstance(), "default_login_dialog_title.json");
            saveDefaultTitle(str);
        }
        return JsonUtils.parseArray(str, LoginWindowBean.FontConfigBean.class);
    }

    /**
     * Only loginType 1 to 5 add a type entry, and a non-empty state is added as message.
     */
    private void trackEvent(String event, String state) {
        HashMap<String, String> map = new HashMap<>();
        String popId;
        switch (loginType) {
            case 1:
                popId = "";
                map.put("type", popId);
                break;
            case 2:
                popId = "";
                map.put("type", popId);
                break;
            case 3:
                popId = "";
                map.put("type", popId);
                break;
            case 4:
                popId = "";
                map.put("type", popId);
                break;
            case 5:
                popId = "";
                map.put("type", popId);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(state)) {
            map.put("message", state);
        }
        StatsReporter.reportEventWithParams(context, event, map);
    }

    /**
     * normal track action
     * @param event 关键埋点句柄
     */
    private void trackAction(String event) {
        trackEvent(event, "");
    }

    private void initViews(View dialogView) {
        try {
            LinearLayout dialogRootView = dialogView.findViewById(R.id.dialog_root_view);
            TextView loginTitle = dialogView.findViewById(R.id.login_title);
            TextView loginContent = dialogView.findViewById(R.id.login_content);
            View closeView = dialogView.findViewById(R.id.iv_close);
            // Closing dismisses, tracks and calls onCloseClicked; the dismiss listener then also
            // reports onDismissed, so the listener hears both.
            closeView.setOnClickListener(v -> {
                if (ActivityUtils.isAlive(activity) && isShowing()) {
                    dismiss();
                    trackAction("");
                    if (listener != null) {
                        listener.onCloseClicked(scene);
                    }
                }
            });
            bindWindowBean(LoginHelper.getInstance().findLoginWindow(loginType), loginTitle, loginContent);
            // Mode 5 puts the form in user-center mode, where the login tap itself checks that the
            // agreement box is ticked.
            BaseLoginView baseLoginView = new BaseLoginView(activity, R.layout.view_dialog_login, 5) {
                @Override
                public void resetLoginState() {
                    // Loading is shown with the host activity's dialog, so ending it means
                    // dismissing that dialog.
                    if(ActivityUtils.isAlive(activity)) {
                        activity.dismissDialog();
                    }
                }

                @Override
                public void onStatEvent(String event, String state) {
                    super.onStatEvent(event, state);
                    trackEvent(event, state);
                }

                @Override
                public void showProgress(String msg, boolean cancelable, boolean canceledOnTouchOutside) {
                    if(ActivityUtils.isAlive(activity)) {
                        activity.showDialogWithStyle(msg, cancelable, canceledOnTouchOutside, 51, null);
                    }
                }

                @Override
                public void onBeforeLogin() {
                    super.onBeforeLogin();
                    trackAction("");
                }
            };
            dialogRootView.addView(baseLoginView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The presenter gets its result listener before it is handed to the form, so it is
            // complete before any tap can use it.
            LoginPresenter presenter = new LoginPresenter(baseLoginView);
            presenter.setListener(new LoginPresenter.LoginListener() {
                // Success and failure both close the dialog, track the result and pass the scene
                // to the listener.
                @Override
                public void onLoginSuccess() {
                    if (ActivityUtils.isAlive(activity)) {
                        dismiss();
                    }
                    trackAction("");
                    if (listener != null) {
                        listener.onLoginSuccess(scene);
                    }
                }

                @Override
                public void onLoginFailure() {
                    if (ActivityUtils.isAlive(activity)) {
                        dismiss();
                    }
                    trackEvent("", MyApplication.getInstance().getString(R.string.login_login_error));
                    if (listener != null) {
                        listener.onLoginFailed(scene);
                    }
                }
            });
            baseLoginView.setLoginPresenter(presenter);
        } catch (Exception e) {
            // Any setup error is logged and closes the dialog instead of leaving a half-built one
            // showing.
            e.printStackTrace();
            if (ActivityUtils.isAlive(activity)) {
                dismiss();
            }
        }
        // Installed outside the try, so it is set even when setup failed; each dismissal reports
        // onDismissed and tracks.
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismissed(scene);
            }
            trackAction("");
        });
    }

    /**
     * Each callback receives the scene given at construction; onDismissed comes through the
     * dismiss listener, after onLoginSuccess, onLoginFailed or onCloseClicked as well.
     */
    public interface LoginDialogListener {

        void onLoginSuccess(int scene);

        void onLoginFailed(int scene);

        void onCloseClicked(int scene);

        void onDismissed(int scene);
    }
}
