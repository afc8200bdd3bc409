/*
 * A dialog shows up to three stored accounts from UnionClient in fixed slots, lets the user pick
 * one, and starts a login for that account's package with the callback given at construction. The
 * public style fields are read only once, by applyStyles during onCreate, so they must be set
 * before the first show; later changes need the setter methods. Each show rebinds the accounts.
 * With none it dismisses at once; otherwise it reveals one slot per account, wires the clicks,
 * preselects the first slot and sizes the window.
 */
package com.dalrevex.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.R;
import com.dalrevex.callback.UnionCallback;
import com.dalrevex.client.UnionClient;
import com.dalrevex.model.AccountInfo;
import com.zendevan.util.NetworkUtil;
import com.zendevan.util.PackageUtil;

import java.util.List;

/**
 * 多帐号登录对话框
 */
public class AccountDialog extends Dialog {
    public String title = null;
    public String subTitle = null;
    public String loginText = null;
    /**
     * A value of -1 means unset and keeps the layout default; as a colour int, -1 is opaque white,
     * so white cannot be chosen through these fields.
     */
    public int titleColor = -1;
    public int subTitleColor = -1;
    public int loginTextColor = -1;
    public int normalButtonColor = -1;
    public int pressedButtonColor = -1;
    /**
     * Resource fields use the same -1 sentinel as the colours above.
     */
    public int loginBackgroundRes = -1;
    public int checkedIconRes = -1;
    public int accountBackgroundRes = -1;
    /**
     * Set by show and not reset here, since dismiss only calls the base class.
     */
    public boolean shown = false;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView closeIcon;
    private RelativeLayout accountLayout1;
    private ImageView accountIcon1;
    private TextView accountName1;
    private ImageView checkedIcon1;
    private RelativeLayout accountLayout2;
    private ImageView accountIcon2;
    private TextView accountName2;
    private ImageView checkedIcon2;
    private RelativeLayout accountLayout3;
    private ImageView accountIcon3;
    private TextView accountName3;
    private ImageView checkedIcon3;
    private Button loginButton;
    /**
     * Index into the accounts list, 0 to 2, written by selectAccount and read by the login click.
     */
    private int selectedIndex = 0;
    private UnionCallback callback;
    private AccountDialogListener listener;

    public interface AccountDialogListener{
        void onLogin();
        void onClose();
    }


    /**
     * The callback goes to UnionClient.login and also gets onFailure when the network is down at
     * login.
     */
    public AccountDialog(@NonNull Context context, UnionCallback callback) {
        super(context, R.style.account_dialog);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.union_dialog_account);

        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
        closeIcon = findViewById(R.id.iv_close);

        accountLayout1 = findViewById(R.id.layout_account1);
        accountIcon1 = findViewById(R.id.img_icon1);
        accountName1 = findViewById(R.id.tv_account1);
        checkedIcon1 = findViewById(R.id.img_checked1);

        accountLayout2 = findViewById(R.id.layout_account2);
        accountIcon2 = findViewById(R.id.img_icon2);
        accountName2 = findViewById(R.id.tv_account2);
        checkedIcon2 = findViewById(R.id.img_checked2);

        accountLayout3 = findViewById(R.id.layout_account3);
        accountIcon3 = findViewById(R.id.img_icon3);
        accountName3 = findViewById(R.id.tv_account3);
        checkedIcon3 = findViewById(R.id.img_checked3);

        loginButton = findViewById(R.id.btn_login);


        // Must run after every findViewById above, because each setter writes straight into these
        // views; calling a public setter before onCreate would hit null views.
        applyStyles();
    }

    @Override
    public void show() {
        // The base show runs first, so onCreate has built the views before bindAccounts touches
        // them.
        super.show();
        shown = true;
        // Runs on every show, so the accounts list is reloaded and the selection reset each time.
        bindAccounts();
    }

    private void bindAccounts() {
        final List<AccountInfo> accounts = UnionClient.getInstance().getAccounts();
        if (accounts != null && accounts.size() > 0) {
            // This reveals the slot numbered by the count; for example, 2 accounts reveals slot 2
            // here and slot 1 in the loop below, which reveals every used slot anyway.
            if (accounts.size() == 1) {
                accountLayout1.setVisibility(View.VISIBLE);
            } else if (accounts.size() == 2) {
                accountLayout2.setVisibility(View.VISIBLE);
            } else if (accounts.size() >= 3) {
                accountLayout3.setVisibility(View.VISIBLE);
            }
            accountLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(0);
                }
            });
            accountLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(1);
                }
            });
            accountLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(2);
                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, failure goes to the callback and the method returns without
                    // dismissing, so the dialog stays open.
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    // The index is range-checked against the list captured at bind time; for
                    // example, selectedIndex 2 with two accounts starts no login but still
                    // dismisses.
                    if (accounts != null && selectedIndex <= accounts.size() - 1) {
                        String packageType = accounts.get(selectedIndex).getPackageName();
                        UnionClient.getInstance().login(getContext(), packageType, callback);
                    }
                    if (listener != null){
                        listener.onLogin();
                    }
                    dismiss();
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null){
                        listener.onClose();
                    }
                }
            });
            if (accounts != null) {
                // Only the first three accounts get a slot; any further ones are ignored.
                for (int i = 0; i < accounts.size(); i++) {
                    AccountInfo accountInfo = accounts.get(i);
                    if (i == 0) {
                        accountLayout1.setVisibility(View.VISIBLE);
                        bindAccount(accountInfo, accountIcon1, accountName1);
                    } else if (i == 1) {
                        accountLayout2.setVisibility(View.VISIBLE);
                        bindAccount(accountInfo, accountIcon2, accountName2);
                    } else if (i == 2) {
                        accountLayout3.setVisibility(View.VISIBLE);
                        bindAccount(accountInfo, accountIcon3, accountName3);
                    }
                }
                if (accounts.size() > 0) {
                    // The first account is preselected on each show, overriding an earlier choice.
                    selectAccount(0);
                }
            }

            Window dialogWindow = this.getWindow();
            if (null != dialogWindow) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The width comes from a dimension resource and the height wraps the content; both
                // are applied after binding.
                lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.union_login_dialog_width);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.setAttributes(lp);
            }
        } else {
            // With no accounts the dialog closes right after being shown.
            dismiss();
        }
    }

    private void bindAccount(AccountInfo accountInfo, ImageView accountIcon, TextView accountName) {
        String packageName = accountInfo.getPackageName();
        // Icon order is the installed app's own icon, then a bundled drawable picked by app code;
        // with an empty package name the slot keeps its existing icon.
        if (!TextUtils.isEmpty(packageName)) { // use app icon first.
            Drawable drawable = PackageUtil.getAppIcon(getContext(), packageName);
            if (drawable == null) {
                // getIconResource switches on the app code string, so it must not be null here.
                drawable = getContext().getResources().getDrawable(getIconResource(accountInfo.getAppCode()));
            }
            accountIcon.setImageDrawable(drawable);
        }
        String name = accountInfo.getAccountName();
        // An empty name leaves whatever text the slot already has.
        if (!TextUtils.isEmpty(name)) {
            accountName.setText(name);
        }
    }
    /**
     * A title that is empty after trimming leaves the layout text in place, while an empty
     * subtitle hides the subtitle view.
     */
    private void applyStyles() {
        if (title != null) {
            setTitleText(title.trim());
        }
        if (subTitle != null) {
            setSubTitleText(subTitle.trim());
        }
        if (loginText != null) {
            setLoginText(loginText.trim());
        }
        if (titleColor != -1){
            setTitleColor(titleColor);
        }
        if (subTitleColor != -1){
            setSubTitleColor(subTitleColor);
        }
        if (loginTextColor != -1){
            setLoginTextColor(loginTextColor);
        }
        // Custom button colours apply only when both the normal and pressed colours are set.
        if (normalButtonColor != -1 && pressedButtonColor != -1){
            setLoginButtonColors(normalButtonColor, pressedButtonColor);
        }
        if (checkedIconRes != -1){
            setCheckedIcon(checkedIconRes);
        }
        // Applied after the button colours, so a background resource replaces the coloured state
        // list when both are given.
        if (loginBackgroundRes != -1){
            setLoginBackground(loginBackgroundRes);
        }
        if (accountBackgroundRes != -1){
            setAccountBackground(accountBackgroundRes);
        }
    }

    /**
     * 不会加载网络内容
     *
     * @param name 帐号标识
     * @return 资源id
     */
    private int getIconResource(String name) {
        // Known codes map to their bundled icon and any other to the default; a switch on a String
        // needs a non-null value.
        switch (name) {
            case "andsjzs": {
                return R.drawable.union_login_app_market_belongto_2345;
            }
            case "andwnl": {
                return R.drawable.union_login_app_calendar_belongto_2345;
            }
            case "andgsq": {
                return R.drawable.union_login_app_startinghandak_belongto_2345;
            }
            case "andtqw": {
                return R.drawable.union_login_app_weather_belongto_2345;
            }
            case "andbs": {
                return R.drawable.union_login_app_browser_belongto_2345;
            }
            default: {
                return R.drawable.union_login_app_default_belongto_2345;
            }
        }
    }

    /**
     * Exactly one slot shows the check mark and the selected state; an index outside 0 to 2
     * updates selectedIndex but leaves the marks unchanged.
     */
    private void selectAccount(int index) {
        selectedIndex = index;
        if (index == 0) {
            checkedIcon1.setVisibility(View.VISIBLE);
            accountLayout1.setSelected(true);
            checkedIcon2.setVisibility(View.GONE);
            accountLayout2.setSelected(false);
            checkedIcon3.setVisibility(View.GONE);
            accountLayout3.setSelected(false);
        } else if (index == 1) {
            checkedIcon1.setVisibility(View.GONE);
            accountLayout1.setSelected(false);
            checkedIcon2.setVisibility(View.VISIBLE);
            accountLayout2.setSelected(true);
            checkedIcon3.setVisibility(View.GONE);
            accountLayout3.setSelected(false);
        } else if (index == 2) {
            checkedIcon1.setVisibility(View.GONE);
            accountLayout1.setSelected(false);
            checkedIcon2.setVisibility(View.GONE);
            accountLayout2.setSelected(false);
            checkedIcon3.setVisibility(View.VISIBLE);
            accountLayout3.setSelected(true);
        }
    }

    public void setTitleColor(@ColorInt int color){
        titleText.setTextColor(color);
    }

    public void setLoginButtonColors(@ColorInt int normalColor, @ColorInt int pressedColor){
        // The pressed entry is added first because a StateListDrawable uses the first entry whose
        // states match.
        StateListDrawable stateListDrawable = new StateListDrawable();
        GradientDrawable selectedDrawable = (GradientDrawable) getContext()
                .getResources().getDrawable(R.drawable.shape_union_login_pressed_belongto_uc2345);
        selectedDrawable.setColor(pressedColor);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                selectedDrawable);
        GradientDrawable normalDrawable = (GradientDrawable) getContext()
                .getResources().getDrawable(R.drawable.shape_union_login_normal_belongto_uc2345);
        normalDrawable.setColor(normalColor);
        // A negated state attribute matches only when that state is absent, so this entry covers
        // the not-pressed case.
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_pressed},
                normalDrawable);
        // Replaces any current background, including one set earlier by setLoginBackground.
        loginButton.setBackgroundDrawable(stateListDrawable);
    }

    public void setTitleText(String titleText){
        if (!TextUtils.isEmpty(titleText)){
            this.titleText.setText(titleText);
        }
    }

    public void setSubTitleColor(@ColorInt int color){
        subTitleText.setTextColor(color);
    }

    public void setSubTitleText(String subTitleText){
        // A null or empty text hides the view; the text is still assigned.
        this.subTitleText.setVisibility(TextUtils.isEmpty(subTitleText) ? View.GONE : View.VISIBLE);
        this.subTitleText.setText(subTitleText);
    }

    public void setCheckedIcon(@DrawableRes int checkedIcon){
        checkedIcon1.setImageResource(checkedIcon);
        checkedIcon2.setImageResource(checkedIcon);
        checkedIcon3.setImageResource(checkedIcon);
    }

    public void setLoginText(String loginText){
        // Unlike setTitleText, this sets the text with no emptiness check.
        loginButton.setText(loginText);
    }

    public void setLoginBackground(@DrawableRes int loginButtonBackground){
        loginButton.setBackgroundResource(loginButtonBackground);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setLoginTextColor(@ColorInt int color){
        loginButton.setTextColor(color);
    }

    public void setAccountBackground(@DrawableRes int drawable){
        accountLayout1.setBackgroundResource(drawable);
        accountLayout2.setBackgroundResource(drawable);
        accountLayout3.setBackgroundResource(drawable);
    }
}
