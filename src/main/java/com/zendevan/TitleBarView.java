/*
 * Custom title bar that inflates its layout into itself, then styles it once from the
 * UserSdkConfig singleton: the bar background color, the text colors of both buttons, and a state
 * icon on the left button. The left button also serves as the title, since setTitle writes to it.
 * The other methods expose the child views and change their text, backgrounds and visibility;
 * titleView is assigned only through setTitleView.
 */
package com.zendevan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.util.PasswordValidator;

public class TitleBarView extends LinearLayout
{

    private View view;
    private TextView titleView;

    private TextView btnLeft;
    private Button btnRight;
    private LinearLayout titleBarLayout;
    private LinearLayout layoutRight;
    private View statusBarView;

    public TitleBarView(Context context)
    {
        super(context);
        // Fills the parent's width and wraps its height; set before the children are inflated.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(context);
    }
    /**
     * Uses the same state order as ImmersiveActivity.createTextColorList: the first matching set
     * wins, so the empty catch-all must stay last.
     */
    private ColorStateList createTextColorList(int normalColor, int pressedColor, int focusedColor, int disableColor) {
        int[] colors = new int[]{
                pressedColor,           // 按下状态颜色
                focusedColor,           // 焦点状态颜色
                normalColor,            // 普通状态颜色(enabled)
                focusedColor,           // 聚焦状态颜色(focused)
                disableColor,           // 失效状态颜色(window focused)
                normalColor             // 默认状态颜色
        };
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }
    /**
     * A null drawable falls back to the bundled icon for that state; the pressed entry is listed
     * first so it wins while the button is pressed.
     */
    public StateListDrawable createBackgroundSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();

        // 按下状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable!=null?pressedDrawable: getResources().getDrawable(R.drawable.user_center_back_press_belongto_uc2345));

        // 默认状态（非按下）
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},
                normalDrawable!=null?normalDrawable: getResources().getDrawable(R.drawable.user_center_back_belongto_uc2345));

        return stateListDrawable;
    }

    public void initViews(Context context)
    {
        // With this view as the root, the layout is attached here and the returned view is this
        // TitleBarView itself.
        view = LayoutInflater.from(context).inflate(R.layout.titlebar_view_belongto_uc2345, this);
        statusBarView = view.findViewById(R.id.status_bar_view);
        titleBarLayout = view.findViewById(R.id.titlebar_layout);
        btnRight = view.findViewById(R.id.title_btn_rihgt);
        btnLeft = view.findViewById(R.id.title_btn_left);
        layoutRight = view.findViewById(R.id.title_layout_right);

        // Config values are read once here, so later changes to the singleton do not restyle bars
        // that already exist.
        titleBarLayout.setBackgroundColor(UserSdkConfig.getInstance().getTitleBarColor());
        // Pressed text uses subTextColor; the other three slots use textColor.
        btnLeft.setTextColor(createTextColorList(UserSdkConfig.getInstance().getTextColor(),
                UserSdkConfig.getInstance().getSubTextColor(),
                UserSdkConfig.getInstance().getTextColor(),
                UserSdkConfig.getInstance().getTextColor()));
        btnRight.setTextColor(createTextColorList(UserSdkConfig.getInstance().getTextColor(),
                UserSdkConfig.getInstance().getSubTextColor(),
                UserSdkConfig.getInstance().getTextColor(),
                UserSdkConfig.getInstance().getTextColor()));


        // The config's left icon becomes the normal image and its right icon the pressed image,
        // both for the left button.
        StateListDrawable backDrawable = createBackgroundSelector(UserSdkConfig.getInstance().getLeftIcon(),UserSdkConfig.getInstance().getRightIcon());
        // The drawable sits left of btnLeft's text at its intrinsic size.
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null, null);
    }

    public TextView getBtnLeft()
    {
        return btnLeft;
    }

    public Button getBtnRight()
    {
        return btnRight;
    }

    public LinearLayout getLayoutRight()
    {
        return layoutRight;
    }

    public View getStatusBarView()
    {
        return statusBarView;
    }

    public LinearLayout getTitleBarLayout()
    {
        return titleBarLayout;
    }

    /**
     * Null until setTitleView is called, and setTitleBackground and setTitleColor use the field
     * directly, so it must be set first.
     */
    public TextView getTitleView()
    {
        return titleView;
    }

    public View getView()
    {
        return view;
    }

    public void setBtnRightBackground(int resid)
    {
        btnRight.setBackgroundResource(resid);
    }

    public void setBtnRightText(String text)
    {
        // Blankness is judged by PasswordValidator.isBlank; INVISIBLE keeps the right area's space
        // reserved in the layout.
        if (PasswordValidator.isBlank(text))
        {
            btnRight.setText("");
            getBtnRight().setVisibility(View.INVISIBLE);
            layoutRight.setVisibility(View.INVISIBLE);
        } else
        {
            btnRight.setText(text);
            getBtnRight().setVisibility(View.VISIBLE);
            layoutRight.setVisibility(View.VISIBLE);
        }

    }

    public void setBtnRightVisibility(int visibility)
    {
        btnRight.setVisibility(visibility);
    }

    public void setLayoutRightVisibility(int visibility)
    {
        layoutRight.setVisibility(visibility);
    }

    public void setLayoutRihgtBackground(int resid)
    {
        layoutRight.setBackgroundResource(resid);
    }

    public void setTitle(String title)
    {
        // The title text goes on the left button, not on titleView.
        btnLeft.setText(title);
    }


    public void setTitleBackground(int resid)
    {
        titleView.setBackgroundResource(resid);
    }

    public void setTitleBarLayout(LinearLayout titleBarLayout)
    {
        // Only swaps the reference; the new layout is not added to this view, but the later
        // visibility and background setters act on it.
        this.titleBarLayout = titleBarLayout;
    }

    public void setTitleBarLayoutVisibility(int visibility)
    {
        // With a null layout these setters do nothing.
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setVisibility(visibility);
    }

    public void setTitleBarLayouttBackground(int resid)
    {
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setBackgroundResource(resid);
    }

    public void setTitleBarLayouttBackgroundColor(int color)
    {
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setBackgroundColor(color);
    }

    public void setTitleColor(int color)
    {
        titleView.setTextColor(color);
    }

    public void setTitleView(TextView titleView)
    {
        this.titleView = titleView;
    }

    public void setView(View view)
    {
        // Replaces only the reference used by getView and setViewVisibility.
        this.view = view;
    }

    public void setViewVisibility(int visibility)
    {
        view.setVisibility(visibility);
    }
}
