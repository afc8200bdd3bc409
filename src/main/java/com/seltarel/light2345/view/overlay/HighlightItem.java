/*
 * Holds one highlight target together with its shape code and edge adjustments, and computes the
 * target's current screen rectangle and circle radius on request.
 */
package com.seltarel.light2345.view.overlay;

import android.graphics.RectF;
import android.view.View;

/**
 * Highlight的数据
 */
public class HighlightItem {
    //user-define
    private View targetView;
    private int shape;
    private int marginLeft, marginTop, marginRight, marginBottom;

    public static final int HIGHLIGHT_SHAPE_CIRCLE = 0;
    public static final int HIGHLIGHT_SHAPE_RECTANGLE = 1;
    public static final int HIGHLIGHT_SHAPE_OVAL = 2;
    public static final int HIGHLIGHT_SHAPE_RECTANGLE_ROUND = 3;

    public HighlightItem(View view, int shape) {
        this.targetView = view;
        this.shape = shape;
    }

    /**
     * Returns half of the view's smaller side and ignores the margins; for example, a 50 by 40
     * view gives 20.
     */
    public int getRadius() {
        if (targetView != null) {
            return Math.min(targetView.getWidth(), targetView.getHeight()) / 2;
        }
        return 0;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /**
     * Each margin is added to its own edge, so enlarging on every side needs negative left and top
     * and positive right and bottom. For example, a view at (100, 200) sized 50 by 40 with margins
     * -8, -8, 8, 8 gives (92, 192, 158, 248). A null view gives an empty rectangle.
     */
    public RectF getBounds() {
        RectF rect = new RectF();
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            rect.left = location[0] + marginLeft;
            rect.top = location[1] + marginTop;
            rect.right = location[0] + targetView.getWidth() + marginRight;
            rect.bottom = location[1] + targetView.getHeight() + marginBottom;
        }
        return rect;
    }

    public int getShape() {
        return shape;
    }
}
