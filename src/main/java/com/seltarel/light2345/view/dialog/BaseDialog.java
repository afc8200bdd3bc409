/*
 * Base for the app's dialogs: show and dismiss run only while the context is an Activity that is
 * not finishing. Any exception they throw is printed and logged instead of reaching the caller.
 */
package com.seltarel.light2345.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.zensanor.commonlib.util.DisplayUtils;

/**
 * 弹框基类，仅在Activity未结束时显示和关闭
 */
public class BaseDialog extends Dialog {
    protected Context context;
    private final String tag = getClass().getSimpleName();
    
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    
    /**
     * The width is the screen width less 80dp and the height wraps content; subclasses pass this
     * to setContentView and may override it.
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        return new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(getContext(), 80), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * A null or non-Activity context counts as not alive, so such dialogs never show.
     */
    protected boolean isContextAlive() {
        return context != null && context instanceof Activity && !((Activity) context).isFinishing();
    }
    
    @Override
    public void dismiss() {
        try {
            if (isShowing() && isContextAlive()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(tag).d("dismiss has error:", e);
        }
    }
    
    @Override
    public void show() {
        try {
            if (isContextAlive()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(tag).d("show has error:", e);
        }
    }
}
