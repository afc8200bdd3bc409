/*
 * Positions a tips view that already sits in the caller's layout next to an anchor view after a
 * 200 ms delay. It sets the view's margins so that the triangle's left edge lines up with the
 * anchor's horizontal center. Once the tips view has a measured width, the triangle margin is
 * widened by any overrun computed on the right. dismiss and hide close things separately: dismiss
 * closes the held PopupWindow, and hide makes a given view gone.
 */
package com.seltarel.light2345.pay.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensanor.commonlib.util.ActivityUtils;
import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;

public class TipsBubble {

    private PopupWindow popup;
    private Context context;
    private int arrowOffset;
    private int topOffset;
    private int popupWidth;
    private int popupHeight;


    public TipsBubble(Context context){
        this.context = context;
    }

    public void dismiss(){
        if(popup != null){
            popup.dismiss();
            popup = null;
        }
    }

    public void hide(final View view){
        if(view != null){
            view.setVisibility(View.GONE);
        }
    }

    public void showTips(final View popupView, final View anchorView, final String text){
        // Nothing is scheduled when the activity behind the context is gone or either view is
        // null.
        if(!ActivityUtils.isActivityAlive(context) || popupView == null || anchorView == null){
            return;
        }
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextView tipsText = popupView.findViewById(R.id.tv_tips);
                ImageView triangleView = popupView.findViewById(R.id.iv_tips_triangle);
                tipsText.setText(text);
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                // The triangle must sit in a LinearLayout and the tips view in a RelativeLayout,
                // as the casts require; missing params end the run without showing the view.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
                if(layoutParams == null){
                    return;
                }
                // Example: an anchor at x=900 with width 100 and a triangle margin of 20 gives
                // arrowOffset 930, so the view's left edge at 930 puts the triangle's left edge at
                // 950, the anchor's center.
                arrowOffset = location[0] + anchorView.getMeasuredWidth() / 2 - layoutParams.leftMargin;
                topOffset = DisplayUtils.dp2px(context,5.0F);

                popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(popupView.getMeasuredWidth() > 0){
                            popupWidth = popupView.getMeasuredWidth();
                            popupHeight = popupView.getMeasuredHeight();
                            // Continuing the example on a screen 1080 wide with a view 300 wide:
                            // 300 - (1080 - 930) - 20 = 130, so the triangle margin grows to 150.
                            // The listener removes itself only after it sees a nonzero width.
                            int overRight = popupView.getMeasuredWidth() -
                                    (DisplayUtils.getScreenWidth() - arrowOffset) - layoutParams.leftMargin;
                            if(overRight > 0){
                                layoutParams.leftMargin += overRight;
                                triangleView.setLayoutParams(layoutParams);
                            }
                            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

                RelativeLayout.LayoutParams popupParams = (RelativeLayout.LayoutParams) popupView.getLayoutParams();
                if(popupParams == null){
                    return;
                }

                popupParams.leftMargin = arrowOffset;
                popupParams.topMargin = topOffset;

                popupView.setLayoutParams(popupParams);
                popupView.setVisibility(View.VISIBLE);
            }
        },200L);
    }
}
