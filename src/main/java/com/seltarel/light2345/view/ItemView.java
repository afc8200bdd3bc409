/*
 * Inflates view_item as a row of icon, title and extra text. The row is configured from ItemView
 * XML attributes and can be adjusted afterwards through setters. Both constructors route through
 * applyAttributes. There is no single-argument constructor, so code must pass an AttributeSet,
 * which may be null.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltarel.light2345.R;
import com.seltarel.light2345.util.ImageLoader;

public class ItemView extends LinearLayout {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_extra)
    TextView tvExtra;
    private Context context;

    public ItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }


    private void applyAttributes(final Context context, AttributeSet attrs) {


        this.context = context;
        // Binding must come first: the colour defaults read below come from the bound text views.
        ButterKnife.bind(this, LayoutInflater.from(this.context).inflate(R.layout.view_item, this));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        // Indices are positions in the R.styleable.ItemView array. Size defaults of -1 mean the
        // layout's own text sizes are kept.
        boolean isShowIcon = typedArray.getBoolean(4, true);
        int drawable = typedArray.getResourceId(5, -1);
        String title = typedArray.getString(6);

        boolean extraVisible = typedArray.getBoolean(3, false);
        String extraText = typedArray.getString(0);
        // Colours default to the views' current colours, so unset attributes keep the layout's
        // colours.
        int extraTxtColor = typedArray.getColor(1, tvExtra.getCurrentTextColor());
        int txtColor = typedArray.getColor(7, tvTitle.getCurrentTextColor());

        int txtSize = typedArray.getDimensionPixelOffset(8, -1);
        int extraTxtSize = typedArray.getDimensionPixelOffset(2, -1);


        if (isShowIcon) {
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        // A missing drawable hides the icon even when isShowIcon is true, so the icon shows only
        // when both are set.
        if (drawable != -1) {
            ivIcon.setImageResource(drawable);
        } else {
            ivIcon.setVisibility(View.GONE);
        }

        tvTitle.setText(title);
        tvTitle.setTextColor(txtColor);

        if (txtSize != -1) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        }


        if (extraVisible) {
            tvExtra.setVisibility(View.VISIBLE);
        } else {
            tvExtra.setVisibility(View.GONE);
        }
        // A missing string attribute gives null, which leaves the extra text empty.
        tvExtra.setText(extraText);
        tvExtra.setTextColor(extraTxtColor);

        if (extraTxtSize != -1) {
            tvExtra.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraTxtSize);
        }

        typedArray.recycle();


    }

    public void setExtraContent(int contentId) {
        tvExtra.setText(contentId);
    }

    public void setExtraContent(String content) {
        tvExtra.setText(content);
    }

    public void setExtraTxtColor(int color) {
        tvExtra.setTextColor(color);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setExtraVisibility(int visibility) {
        tvExtra.setVisibility(visibility);
    }

    /**
     * Makes the icon visible even if XML hid it, then loads the URL with the default options.
     */
    public void setIcon(String icon) {
        ivIcon.setVisibility(VISIBLE);
        ImageLoader.loadUrl(getContext(), icon, ivIcon, ImageLoader.defaultOptions());
    }

    public void setTvTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }
}
