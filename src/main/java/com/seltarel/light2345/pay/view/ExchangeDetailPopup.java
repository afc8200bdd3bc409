/*
 * Slides a popup as wide as the screen up from the bottom of a given parent view to show a detail
 * text, optionally with a hint line and a relabelled button. Each show call also dims the host
 * activity's window to half alpha, and the dismiss listener set in initView restores full alpha.
 * The single button calls the optional listener and then dismisses.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;

public class ExchangeDetailPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private TextView detailView;
    private TextView cancelView;
    private TextView hintView;
    private OnCancelClickListener listener;

    public static ExchangeDetailPopup create(Context context) {
        return new ExchangeDetailPopup(context);
    }

    private ExchangeDetailPopup(Context context){
        // The context field must be set before initView, which inflates the layout and wires the
        // views through it.
        this(context,null);
        this.context = context;
        initView();
    }

    private ExchangeDetailPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置背景灰色
     *
     * @param bgAlpha 透明度
     */
    private void setWindowAlpha(float bgAlpha,Context context) {
        // Only an Activity has a window to dim; for any other context this does nothing and the
        // screen behind is not dimmed.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        // The dim flag is added on every call, including the restore to 1f, and is not cleared
        // here.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.popupwindow_exchange, null);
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

        // Restoring alpha in the dismiss listener covers whichever path closes the popup, not only
        // the button.
        setOnDismissListener(() -> {
            setWindowAlpha(1f,context);
        });

        bindViews();
        bindListeners();
    }

    private void bindViews(){
        cancelView = contentView.findViewById(R.id.tv_cancel);
        detailView = contentView.findViewById(R.id.tv_exchange_pop_detail);
        hintView = contentView.findViewById(R.id.tv_exchange_pop_hint);
    }

    private void bindListeners(){
        // The listener runs before dismiss, so it sees the popup still showing.
        cancelView.setOnClickListener((view)->{
            if(listener != null){
                listener.onCancelClick();
            }
            dismiss();
        });
    }

    public ExchangeDetailPopup setListener(OnCancelClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDetail(View parent,String detail) {
        detailView.setText(detail);
        // The hint is hidden explicitly because the same instance may have shown it through
        // showWithHint earlier.
        hintView.setVisibility(View.GONE);
        showAtLocation(parent, Gravity.BOTTOM, 0,0);
        setWindowAlpha(0.5f,context);
    }

    public void showDetailWithHint(View parent,String detail,String hint){
        showWithHint(parent,detail,hint,null);
    }

    public void showWithHint(View parent,String detail,String hint,String confirm){
        detailView.setText(detail);
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(hint);
        // An empty confirm keeps the current button text; a non-empty one replaces it and stays on
        // this instance, since showDetail does not reset it.
        if(!TextUtils.isEmpty(confirm)){
            cancelView.setText(confirm);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0,0);
        setWindowAlpha(0.5f,context);
    }

    public interface OnCancelClickListener{
        void onCancelClick();
    }

}
