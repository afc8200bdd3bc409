/*
 * Builds a title bar from view_common_toolbar. The constructor inflates the layout, looks up its
 * parts, applies CommonToolBar XML attributes, and wires the back and right-hand areas to optional
 * listeners. Attributes set the title, the right-hand text and whether the back, right-hand and
 * divider views show; setters can change these later. Listeners are read when a click happens, so
 * they can be set or replaced at any time after construction.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.statusbar.StatusBarCompat;

public class CommonToolBar extends LinearLayout {
    private Context context;

    private LinearLayout backLayout;
    private LinearLayout navRightLayout;
    private ImageView backIcon;
    private TextView titleView;
    private TextView confirmView;
    private View dividerView;

    private BackClickListener backListener;
    private ConfirmClickListener confirmListener;

    public CommonToolBar(Context context) {
        // Passes null attributes, so every attribute takes its default.
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        // The order matters: setViews and setClickListeners use the views found by initViews.
        initViews();

        setViews(attributeSet);

        setClickListeners();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_toolbar, this);

        backLayout = view.findViewById(R.id.ll_common_toolbar_back);
        backIcon = view.findViewById(R.id.iv_back);
        navRightLayout = view.findViewById(R.id.ll_common_toolbar_nav_right);
        titleView = view.findViewById(R.id.tv_common_toolbar_title);
        confirmView = view.findViewById(R.id.tv_common_toolbar_confirm);
        dividerView = view.findViewById(R.id.toolbar_divider);
    }

    private void setClickListeners() {
        // Taps anywhere on the back area, not just the icon, reach the back listener. With no
        // listener nothing happens.
        backLayout.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBackClick();
            }
        });
        navRightLayout.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirmClick();
            }
        });
    }

    private void setViews(AttributeSet attributeSet) {
        StatusBarCompat.applyStatusBarPadding(this.findViewById(R.id.rl_common_toolbar));

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonToolBar);
        // Indices are positions in the R.styleable.CommonToolBar array. A missing title gives -1,
        // which leaves the layout's own title text. The right-hand text falls back to
        // R.string.confirm.
        int titleId = typedArray.getResourceId(4, -1);
        int confirmId = typedArray.getResourceId(0, R.string.confirm);
        boolean backIsVisible = typedArray.getBoolean(2, true);
        boolean confirmIsVisible = typedArray.getBoolean(3, false);
        boolean dividerIsVisible = typedArray.getBoolean(1, true);
        // All values are read before recycling; the TypedArray must not be used after this.
        typedArray.recycle();

        if (titleId != -1) {
            titleView.setText(titleId);
        }
        confirmView.setText(confirmId);

        // Hidden parts use INVISIBLE, which keeps their space in the layout.
        if (!backIsVisible) {
            backLayout.setVisibility(INVISIBLE);
        }
        if (!confirmIsVisible) {
            navRightLayout.setVisibility(INVISIBLE);
        }
        if (!dividerIsVisible) {
            dividerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Gives direct access to the right-hand label, for changes beyond setConfirmButtonText.
     */
    public TextView getConfirmTextView() {
        return confirmView;
    }

    public void setBackIcon(int drawable) {
        backIcon.setImageResource(drawable);
    }

    /**
     * 设置导航栏背景颜色
     */
    public void setBarBackgroundColor(int color) {
        // Colours the first child rather than this layout itself. Nothing happens if there is no
        // child.
        View view = getChildAt(0);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setConfirmButtonText(String text) {
        confirmView.setText(text);
    }

    public void setNavRightButtonVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the area's width when it is hidden.
        navRightLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnBackClickListener(BackClickListener listener) {
        this.backListener = listener;
    }

    public void setOnConfirmClickListener(ConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * 设置工具栏分割线可见性
     */
    public void setToolBarLineVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public interface BackClickListener {
        void onBackClick();
    }

    public interface ConfirmClickListener {
        void onConfirmClick();
    }


}
