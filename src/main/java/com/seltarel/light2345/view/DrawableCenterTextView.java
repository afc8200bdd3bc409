/*
 * Only onDraw differs from AppCompatTextView: it measures the left icon plus the text and
 * translates the canvas before normal drawing.
 */
package com.seltarel.light2345.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 图文（图标在左边）居中显示
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableStart = drawables[0];
            // Without a left drawable the canvas is not moved and drawing is unchanged.
            if (drawableStart != null) {
                // The full text is measured as one line, so the centring matches single-line
                // labels.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawableStart.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The offset is half the spare width. A 400 px view with 100 px of text, a 48 px
                // icon and 12 px padding has a 160 px body and is moved 120 px right.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
