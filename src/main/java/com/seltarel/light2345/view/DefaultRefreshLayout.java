/*
 * Constructors pass straight to SmartRefreshLayout; behaviour differs only in computeScroll and
 * onAttachedToWindow.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 刷新布局：忽略 computeScroll 中抛出的异常，并在附加到窗口时设置刷新头部
 */
public class DefaultRefreshLayout extends SmartRefreshLayout {

    public DefaultRefreshLayout(Context context) {
        super(context);
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void computeScroll() {
        try{
            super.computeScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Each attach creates a new MaterialHeader, replacing any header set earlier, including
        // one set before attachment.
        super.onAttachedToWindow();

        //设置刷新头部
        setRefreshHeader(new com.scwang.smartrefresh.header.MaterialHeader(getContext()).setColorSchemeColors(0xFFFF5040));
    }
}
