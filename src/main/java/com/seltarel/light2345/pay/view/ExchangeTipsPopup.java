/*
 * Shows a bottom popup as wide as the screen that summarises an exchange: the target account, the
 * amount and its coin equivalent. show stores the type, page result and amount, fills the views
 * through updateContent, displays the popup and dims the host activity window; the dismiss
 * listener restores full alpha. Type 2 takes a branch with an icon loaded from a URL and a
 * nickname, and any other type takes a branch showing an account id. The continue and how-to
 * buttons notify the optional listener and dismiss, while the close button only reports a stats
 * event and dismisses.
 */
package com.seltarel.light2345.pay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.stat.StatsReporter;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.pay.bean.ExchangePageResult;

public class ExchangeTipsPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView subTitleView;
    private LinearLayout accountContainer;
    private ImageView iconView;
    private TextView nicknameView;
    private TextView valueView;
    private TextView coinView;
    private OnExchangeTipsListener listener;
    /**
     * Kept from the last show call; besides choosing the content branch it decides which stats
     * event the close button reports.
     */
    private int type;
    private ExchangePageResult pageResult;
    private String value;

    public static ExchangeTipsPopup create(Context context) {
        return new ExchangeTipsPopup(context);
    }

    private ExchangeTipsPopup(Context context){
        // context must be assigned before initView, which uses it to inflate the layout.
        this(context,null);
        this.context = context;
        initView();
    }

    private ExchangeTipsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置背景灰色
     *
     * @param bgAlpha 透明度
     */
    private void setWindowAlpha(float bgAlpha,Context context) {
        // Only an Activity window can be dimmed; other contexts are ignored.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.popupwindow_exchange_tips, null);
        setContentView(contentView);
        // 设置宽
        setWidth(DisplayUtils.getScreenWidth());
        // 设置高
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnim);

        setOnDismissListener(() -> {
            setWindowAlpha(1f,context);
        });

        bindViews();
        bindListeners();
    }

    private void bindViews(){
        subTitleView = contentView.findViewById(R.id.tv_sub_title);
        accountContainer = contentView.findViewById(R.id.ll_account_container);
        iconView = contentView.findViewById(R.id.iv_icon);
        nicknameView = contentView.findViewById(R.id.tv_nickname);
        valueView = contentView.findViewById(R.id.tv_value);
        coinView = contentView.findViewById(R.id.tv_coin);
    }

    private void bindListeners(){
        contentView.findViewById(R.id.tv_exchange_continue).setOnClickListener((view)->{
            if(listener != null){
                listener.onContinue();
            }
            dismiss();
        });
        // Close does not call the listener; it only records an event whose name depends on whether
        // type is 2, then dismisses.
        contentView.findViewById(R.id.iv_close).setOnClickListener((view)->{
            if (type == 2) {
                StatsReporter.reportEvent(context, "WXTX_08");
            } else {
                StatsReporter.reportEvent(context, "ZFTX_03");
            }
            dismiss();
        });
        contentView.findViewById(R.id.iv_how_exchange).setOnClickListener((view)->{
            if(listener != null){
                listener.onHowToExchange();
            }
            dismiss();
        });
    }

    private void updateContent(){
        // Type 2: the icon is loaded from the page result's head image URL with the same drawable
        // as placeholder and error image, and the account row shows the nickname when it is
        // non-empty.
        if(type == 2){
            String title = context.getString(R.string.string_we_chat);
            subTitleView.setText(context.getString(R.string.pay_exchange_tip_dialog_sub_title,title));
            String nickname = "";
            if(pageResult != null){
                ImageLoader.loadUrl(context, pageResult.getWechatHeadImgUrl(), iconView,
                        ImageLoader.buildOptions(R.drawable.icon_exchange_weixin_big,R.drawable.icon_exchange_weixin_big));
                nickname = pageResult.getWechatNickname();
            }else {
                // Without a page result there is no URL, so the default drawable is set directly
                // and the account row stays hidden because nickname remains empty.
                iconView.setImageResource(R.drawable.icon_exchange_weixin_big);
            }
            if(TextUtils.isEmpty(nickname)){
                accountContainer.setVisibility(View.GONE);
            }else{
                accountContainer.setVisibility(View.VISIBLE);
                nicknameView.setText(nickname);
            }
        }else {
            // Every other type uses a fixed icon and puts the account id from the page result into
            // the nickname view, hiding the row when the id is empty or there is no page result.
            String title = context.getString(R.string.string_alipay);
            subTitleView.setText(context.getString(R.string.pay_exchange_tip_dialog_sub_title,title));
            iconView.setImageResource(R.drawable.icon_alipay_bound_page);
            String alipayId = "";
            if(pageResult != null){
                alipayId = pageResult.getAlipayId();
            }
            if(TextUtils.isEmpty(alipayId)){
                accountContainer.setVisibility(View.GONE);
            }else{
                accountContainer.setVisibility(View.VISIBLE);
                nicknameView.setText(alipayId);
            }
        }
        // The amount string is shown as passed, followed by the rmb unit; the coin line is derived
        // from the same string through MoneyFormatter.toCoinsString, followed by the coin unit.
        valueView.setText(value + context.getString(R.string.rmb_unit));
        coinView.setText(String.valueOf(MoneyFormatter.toCoinsString(value)) + context.getString(R.string.coin_unit));
    }

    public ExchangeTipsPopup setListener(OnExchangeTipsListener listener){
        this.listener = listener;
        return this;
    }

    public void show(View parent,int type,ExchangePageResult pageResult,String value) {
        this.type = type;
        this.pageResult = pageResult;
        this.value = value;
        // Content is refreshed on each show, so one instance can be reused for different types and
        // amounts.
        updateContent();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f,context);
    }

    public interface OnExchangeTipsListener {
        void onContinue();
        void onHowToExchange();
    }

}
