/*
 * Draws a dimming overlay with holes cut over the highlighted views. setDate must run before any
 * drawing. It merges the item rectangles into one screen-space bounds, creates a mask bitmap of
 * that size filled with the mask color, and works out how far the dimming must reach to cover the
 * screen edges. onDraw then clears each item's shape out of the mask, draws the mask at the bounds
 * position and strokes a wide border around it to dim everything outside. Screen coordinates are
 * used directly as this view's own coordinates.
 */
package com.seltarel.light2345.view.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.zensanor.commonlib.util.DisplayUtils;

import java.util.List;

/**
 * 遮盖层
 */
public class HighlightLayout extends RelativeLayout {
    private Paint paint;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private PorterDuffXfermode clearMode;
    private RectF bounds;
    private float maskPadding;//遮罩边缘的宽度
    private int maskColor = 0xcc000000;
    private float cornerRadius;
    private List<HighlightItem> items;

    public HighlightLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        cornerRadius = DisplayUtils.dpToPx(getContext(), 10);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(maskColor);
        bounds = new RectF();
        // Being clickable lets the overlay absorb touches meant for views beneath it. A ViewGroup
        // skips onDraw unless setWillNotDraw(false) is set.
        setClickable(true);
        setWillNotDraw(false);
    }

    public void recycle() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.size() <= 0) {
            return;
        }
        // CLEAR turns the covered mask pixels transparent, which cuts the highlight shapes out. A
        // shape code outside the four constants cuts nothing.
        paint.setXfermode(clearMode);
        paint.setStyle(Paint.Style.FILL);
        for (HighlightItem item : items) {
            RectF rect = item.getBounds();
            //rect是屏幕坐标，需要移动到Mask坐标基准上（从bounds.left,bounds.top）
            rect.offset(-bounds.left, -bounds.top);
            switch (item.getShape()) {
                case HighlightItem.HIGHLIGHT_SHAPE_CIRCLE:
                    maskCanvas.drawCircle(rect.centerX(), rect.centerY(), item.getRadius(), paint);
                    break;
                case HighlightItem.HIGHLIGHT_SHAPE_RECTANGLE:
                    maskCanvas.drawRect(rect, paint);
                    break;
                case HighlightItem.HIGHLIGHT_SHAPE_OVAL:
                    maskCanvas.drawOval(rect, paint);
                    break;
                case HighlightItem.HIGHLIGHT_SHAPE_RECTANGLE_ROUND:
                    maskCanvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    break;
            }
        }
        //将挖空后的遮罩绘制到bounds位置
        canvas.drawBitmap(maskBitmap, bounds.left, bounds.top, null);

        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(maskPadding + 0.1f);//描边宽度覆盖边距
        canvas.drawRect(expandRect(bounds), paint);//用描边把bounds以外的区域填成遮罩色
    }

    /**
     * Growing the rectangle by half the stroke width on each side puts the stroke's inner edge on
     * the original rectangle, so the stroke covers only the area outside the bounds. For bounds
     * (100, 300, 500, 400) on a 1080 by 1920 screen, the padding is max(100, 300, 580, 1520) =
     * 1520, so the stroke reaches 1520 pixels past every edge.
     */
    private RectF expandRect(RectF rect) {
        RectF result = new RectF();
        result.left = rect.left - maskPadding / 2;
        result.top = rect.top - maskPadding / 2;
        result.right = rect.right + maskPadding / 2;
        result.bottom = rect.bottom + maskPadding / 2;
        return result;
    }

    /**
     * Bounds only grow through union, starting from the empty rectangle set in init. When they end
     * up empty, a 10 by 10 bitmap is made instead, since Bitmap.createBitmap rejects a zero width
     * or height.
     */
    public void setDate(List<HighlightItem> items) {
        this.items = items;
        if (this.items != null && !this.items.isEmpty()) {
            //求聚合矩形
            for (HighlightItem item : this.items) {
                bounds.union(item.getBounds());
            }
        }
        //保证边线绘制下屏幕不会缺边，确定最小的padding
        maskPadding = Math.max(Math.max(bounds.left, bounds.top), Math.max(DisplayUtils.getScreenWidth() - bounds.right,
                DisplayUtils.getScreenHeight() - bounds.bottom));
        //通过Bitmap配合canvas实现镂空，Mask大小为聚合矩形的大小，绘制时需要移动到真实坐标上
        maskBitmap = bounds.width() > 0 && bounds.height() > 0 ? Bitmap.createBitmap((int)bounds.width(),
                (int)bounds.height(), Bitmap.Config.ARGB_8888) : Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(maskColor);
    }
}
