/*
 * Compound view that inflates layout_exchange_tips into itself and shows a tip title and detail
 * text, filled by setTips.
 */
package com.seltarel.light2345.pay.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;

public class ExchangeSpecialTipsView extends LinearLayout {

    private TextView titleView;
    private TextView detailView;

    public ExchangeSpecialTipsView(Context context) {
        this(context,null);
    }

    public ExchangeSpecialTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * All constructors end here, so the views are found right after inflation and setTips can be
     * called as soon as the view exists.
     */
    public ExchangeSpecialTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_exchange_tips,this);
        titleView = findViewById(R.id.tv_exchange_tips_title);
        detailView = findViewById(R.id.tv_exchange_tips_detail);
    }

    public void setTips(String title,String detail){
        // An empty title hides its line, but an empty detail leaves the previously set detail text
        // in place, and the detail line is not hidden here.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }else{
            titleView.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(detail)){
            detailView.setText(detail);
        }
    }
}
