/*
 * Replaces the spanned characters with the same text drawn by a copy of the line's paint at a
 * fixed size. getSize reports the width at that size, and draw shifts the baseline before drawing.
 */
package com.seltarel.light2345.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 以指定字号绘制文字，绘制前调整基线，使文字在行内垂直居中。
 */
public class FontSizeSpan extends ReplacementSpan {

    private int textSize;

    public FontSizeSpan(int fontSize) {
        this.textSize = fontSize;
    }

    /**
     * Copies the incoming paint so the line's own paint keeps its size. textSize is in pixels, as
     * Paint.setTextSize takes.
     */
    private TextPaint initParaint(Paint paint) {
        TextPaint paint2 = new TextPaint(paint);
        paint2.setTextSize(textSize);
        return paint2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int star, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence trimText = text.subSequence(star, end);
        TextPaint tPaint = initParaint(paint);
        Paint.FontMetricsInt metrics = tPaint.getFontMetricsInt();
        int centerY = (top + bottom) / 2;
        // Half of this is the midpoint between ascent and descent at baseline y, and the baseline
        // moves by that midpoint's distance from the line centre. For example, top 0, bottom 60, y
        // 45, ascent −28 and descent 8 give centre 30, midpoint 35 and a new baseline of 40.
        int textHeight = metrics.descent + y + y + metrics.ascent;
        int textCenterY = textHeight / 2;
        y = y - (textCenterY - centerY);
        canvas.drawText(trimText.toString(), x, y, tPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence trimText = text.subSequence(start, end);
        TextPaint tPaint = initParaint(paint);
        // fm is left untouched, so line height still comes from the surrounding text, not from
        // this size.
        return (int) tPaint.measureText(trimText.toString());
    }
}
