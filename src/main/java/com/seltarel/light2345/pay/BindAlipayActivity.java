/*
 * Lets the user bind a payment account or, once one is bound, start changing it. The screen has
 * two states sharing one button: the unbound state shows name and ID inputs and tags the button
 * with pay_bind_alipay_bind, while the bound state shows the stored ID and tags it with
 * pay_bind_change_alipay; the click handler branches on that tag. Binding goes through a confirm
 * dialog, then RequestApi.bindAlipay, then either an exchange prompt or a failure dialog. Changing
 * first opens CertVerifyCodeActivity for result, and a RESULT_OK reply for request code 785
 * switches the screen back to the unbound state for re-entry.
 */
package com.seltarel.light2345.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zensanor.commonlib.util.ActivityUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.base.BaseActivity;
import com.seltarel.light2345.certification.CertVerifyCodeActivity;
import com.seltarel.light2345.event.UserInfoUpdateEvent;
import com.seltarel.light2345.http.bean.CommonResponse;
import com.seltarel.light2345.http.callback.BaseJsonCallback;
import com.seltarel.light2345.http.tag.RequestApi;
import com.seltarel.light2345.main.bean.User;
import com.seltarel.light2345.main.helper.UserManager;
import com.seltarel.light2345.pay.bean.AlipayInfo;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.pay.view.AlipayInfoDialog;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ActivityNavigator;
import com.seltarel.light2345.util.EventBusHelper;
import com.seltarel.light2345.view.CommonToolBar;
import com.seltarel.light2345.view.ThrottledClickListener;
import com.seltarel.light2345.view.dialog.OneButtonDialog;
import com.seltarel.light2345.view.dialog.TwoButtonDialog;

/**
 * @Description: 绑定支付宝账号
 */
public class BindAlipayActivity extends BaseActivity {
    @BindView(R.id.et_alipay_name)
    EditText mAlipayNameEt;
    @BindView(R.id.et_alipay_id)
    EditText mAlipayIdEt;
    @BindView(R.id.toolbar_bind_alipay)
    CommonToolBar mToolBar;
    @BindView(R.id.btn_bind)
    TextView mBindBtn;
    @BindView(R.id.ll_alipay_unbind)
    LinearLayout mAlipayUnbindLayout;
    @BindView(R.id.ll_alipay_bound)
    LinearLayout mAlipayBoundLayout;
    @BindView(R.id.tv_bound_alipay_id)
    TextView mBoundAlipayIdTv;

    /**
     * Keeps the two TextWatchers from being added twice, since showUnboundState runs again after a
     * change verification.
     */
    private boolean listenersAttached = false;

    /**
     * Holds the name and ID to be bound; created in initData before either state method runs,
     * written by the watchers and read by the dialogs and the request.
     */
    private AlipayInfo alipayInfo;

    private TextWatcher alipayNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both watchers follow the same rule, so the button state always reflects the current
            // text of both fields as stored in alipayInfo.
            alipayInfo.setAlipayName(s.toString());
            mBindBtn.setEnabled(!alipayInfo.isNotFull());
        }
    };

    private TextWatcher alipayIdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            alipayInfo.setAlipayId(s.toString());
            mBindBtn.setEnabled(!alipayInfo.isNotFull());
        }
    };



    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        StatsReporter.reportEvent(context, "BDZ_01");
        mToolBar.setOnBackClickListener(this::onBackPressed);
        mBindBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The cast relies on an Integer tag set by one of the two state methods, and
                // initData always calls one of them before returning.
                int tag = (int) v.getTag();
                if (tag ==R.string.pay_bind_alipay_bind) {
                    StatsReporter.reportEvent(context, "BDZ_02");
                    showBindConfirmDialog();
                } else if (tag== R.string.pay_bind_change_alipay) {
                    StatsReporter.reportEvent(context, "BDZ_05");
                    //跳转修改支付宝,先输入验证码
                    CertVerifyCodeActivity.openForResult(BindAlipayActivity.this,785,11);
                }
            }
        });

        // Created before the lookup so that both state paths can use it.
        alipayInfo = new AlipayInfo();
        //Intent带过来的用户的支付宝账号
        String aliPayId = getIntent().getStringExtra("alipay_id");
        // A non-empty intent extra takes precedence over the ID cached in UserManager, even if the
        // two differ.
        if (TextUtils.isEmpty(aliPayId)) {
            //如果没有带过来支付宝账号，则从UserManager中取
            aliPayId = UserManager.getInstance().getAliPayId();
            if (TextUtils.isEmpty(aliPayId)) {
                //支付宝账号为空，展示未绑定状态
                showUnboundState();
                return;
            }
        }
        // Only the ID is stored on this path; no name is set while the screen is in the bound
        // state.
        alipayInfo.setAlipayId(aliPayId);
        showBoundState(aliPayId);
    }

    /***
     * 展示未绑定支付宝的界面状态
     */
    private void showUnboundState() {
        if (!listenersAttached) {
            //添加输入框输入监听
            mAlipayNameEt.addTextChangedListener(alipayNameWatcher);
            mAlipayIdEt.addTextChangedListener(alipayIdWatcher);
            listenersAttached = true;
        }


        // Clearing matters when returning from change verification, because alipayInfo still holds
        // the old bound ID at that point.
        alipayInfo.clear();
        mToolBar.setTitle(getString(R.string.pay_unbind_alipay_title));

        String userName = UserManager.getInstance().getName();
        if (!TextUtils.isEmpty(userName)) {
            // The name comes from the user profile and the field is locked, so only the ID can be
            // typed; setText fires the name watcher, which stores the same value again.
            alipayInfo.setAlipayName(userName);
            mAlipayNameEt.setText(userName);
            mAlipayNameEt.setEnabled(false);
        } else {
            mAlipayNameEt.setText("");
        }

        // Clearing the ID field fires the ID watcher, which stores an empty ID and re-evaluates
        // the button.
        mAlipayIdEt.setText("");
        mAlipayUnbindLayout.setVisibility(View.VISIBLE);
        mAlipayBoundLayout.setVisibility(View.GONE);
        mBindBtn.setTag(Integer.valueOf(R.string.pay_bind_alipay_bind));
        mBindBtn.setText(R.string.pay_bind_alipay_bind);
    }

    /***
     * 展示绑定好的支付宝账号的界面状态
     */
    private void showBoundState(String aliPayId) {
        mToolBar.setTitle(getString(R.string.pay_bind_alipay_title));
        mBoundAlipayIdTv.setText(aliPayId);
        mAlipayUnbindLayout.setVisibility(View.GONE);
        mAlipayBoundLayout.setVisibility(View.VISIBLE);
        mBindBtn.setTag(Integer.valueOf(R.string.pay_bind_change_alipay));
        mBindBtn.setText(R.string.pay_bind_change_alipay);
        // The change button is enabled explicitly, whatever state the watchers last left it in.
        mBindBtn.setEnabled(true);
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        ActivityNavigator.startActivity(context, BindAlipayActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alipay_bind;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for 785, the request code used when starting verification, resets
        // the screen to unbound; a cancelled verification keeps the bound view.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case 785:
                    showUnboundState();
                    break;
                default:
                   break;

            }
        }
    }

    /***
     * 展示绑定成功并跳转兑换页面的提示框
     * @param title msg字段
     * @param hint data.hint字段
     */
    private void showExchangeDialog(String title,String hint) {
        // Confirm opens the exchange screen and closes this one; cancel shows the bound state with
        // the ID just bound, which alipayInfo still holds.
        TwoButtonDialog.create(this)
                .setTitleText(title)
                .setHintText(hint)
                .setConfirmTextRes(R.string.cert_goto_exchange)
                .setListener(new TwoButtonDialog.TwoButtonListener() {
                    @Override
                    public void onConfirm(TwoButtonDialog dialog) {
                        ExchangeActivity.start(context);
                        finish();
                    }

                    @Override
                    public void onCancel(TwoButtonDialog dialog) {
                        showBoundState(alipayInfo.getAlipayId());
                    }
                }).show();

    }

    /***
     * 绑定失败的提示框
     */
    private void showBindFailDialog(String title,String hint) {
        StatsReporter.reportEvent(context, "BDZ_06");
        // The button only dismisses the dialog; the screen stays unbound with the entered values
        // kept for a retry.
        OneButtonDialog.create(this)
                .setTitleText(title)
                .setHint(hint)
                .setListener(dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /***
     * 展示绑定支付宝的确认信息弹框
     */
    private void showBindConfirmDialog() {
        StatsReporter.reportEvent(context, "BDZ_03");
        // Shows the values held in alipayInfo, which the watchers keep in step with the inputs;
        // cancel does nothing and leaves the inputs unchanged.
        AlipayInfoDialog.create(this)
                .setContentName(alipayInfo.getAlipayName())
                .setContentId(alipayInfo.getAlipayId())
                .setConfirmText(R.string.pay_bind_alipay_excute)
                .setListener(new AlipayInfoDialog.AlipayInfoListener() {
                    @Override
                    public void onConfirm(AlipayInfoDialog dialog) {
                        StatsReporter.reportEvent(context, "BDZ_04");
                        bindAlipay();
                    }

                    @Override
                    public void onCancel(AlipayInfoDialog dialog) {

                    }
                }).show();
    }

    private void bindAlipay() {
        showLoading();
        RequestApi.preloadAlipayBind();
        RequestApi.bindAlipay(alipayInfo.getAlipayName(), alipayInfo.getAlipayId(),
                new BaseJsonCallback<CommonResponse<BindAliPayResponse>>() {
                    @Override
                    public void onBaseError(int code, String msg) {
                        // Replies can arrive after the activity is gone, so both callbacks stop
                        // before touching dialogs or views.
                        if(!ActivityUtils.isActivityAlive(BindAlipayActivity.this)){
                            return;
                        }
                        dismissDialog();
                        showBindFailDialog(msg,"");
                    }

                    @Override
                    public void onBaseSuccess(CommonResponse<BindAliPayResponse> bindAliPayResponse) {
                        if(!ActivityUtils.isActivityAlive(BindAlipayActivity.this)){
                            return;
                        }
                        dismissDialog();
                        // On code 200 the cached user receives the new ID directly, and the
                        // exchange prompt uses msg as its title and data.hint as its hint, or an
                        // empty hint when data is null.
                        if (bindAliPayResponse.getCode() == 200) {
                            User user = UserManager.getInstance().getUser();
                            if (user != null) {
                                user.setAliPayId(alipayInfo.getAlipayId());
                            }
                            //绑定成功，发送用户刷新UserInfoUpdateEvent
                            EventBusHelper.post(new UserInfoUpdateEvent(2, 200, ""));
                            showExchangeDialog(bindAliPayResponse.getMsg(),bindAliPayResponse.getData()==null?"":bindAliPayResponse.getData().hint);
                        } else {
                            // A failure with neither a msg nor a hint gets a generic toast;
                            // otherwise the dialog opens. For example, an empty msg with a
                            // non-empty hint still opens the dialog, with an empty title.
                            if (TextUtils.isEmpty(bindAliPayResponse.getMsg())&& (bindAliPayResponse.getData() == null || TextUtils.isEmpty(bindAliPayResponse.getData().hint))) {
                                showToast(R.string.network_data_error);
                            } else {
                                 if (bindAliPayResponse.getData() == null) {
                                     showBindFailDialog(bindAliPayResponse.getMsg(), "");
                                 } else {
                                     showBindFailDialog(bindAliPayResponse.getMsg(), bindAliPayResponse.getData().hint);
                                 }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The watchers may never have been added if the bound state was shown; removing a listener
        // that is not attached has no effect.
        mAlipayNameEt.removeTextChangedListener(alipayNameWatcher);
        mAlipayIdEt.removeTextChangedListener(alipayIdWatcher);
        RequestApi.preloadAlipayBind();
        super.onDestroy();
    }
}
