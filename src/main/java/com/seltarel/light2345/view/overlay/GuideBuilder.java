/*
 * Assembles a guide overlay. Tip views are placed inside a HighlightLayout using margin-coded
 * params, and target views are recorded as HighlightItems. show hands those items to the layout
 * and attaches it at full size to the given parent. Highlight bounds are read from screen
 * positions at the moment show runs, so the targets must already be laid out by then. dismiss
 * frees the mask bitmap and detaches the layout.
 */
package com.seltarel.light2345.view.overlay;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导遮盖层
 */
public class GuideBuilder {
    private Context context;
    private ViewGroup parent;
    private HighlightLayout layout;
    private List<HighlightItem> items;
    private boolean cancelOnTouch = true;

    public interface GuideListener {
        void onShow();
        void onDismiss();
    }

    private GuideListener listener;

    public GuideBuilder(ViewGroup parent) {
        this.parent = parent;
        this.context = parent.getContext();
        this.layout = new HighlightLayout(context);
        items = new ArrayList<>();
    }

    /**
     * The width defaults to WRAP_CONTENT; the height is always WRAP_CONTENT.
     */
    private RelativeLayout.LayoutParams createParams(int horizontal, int vertical) {
        return createParams(ViewGroup.LayoutParams.WRAP_CONTENT, horizontal, vertical);
    }

    private RelativeLayout.LayoutParams createParams(int width, int horizontal, int vertical) {
        return applyMargins(new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT),
                horizontal, vertical);
    }

    /**
     * Each offset encodes both an anchor and a margin. Zero centers the view on that axis. A
     * negative value aligns it to the right or bottom edge, with the absolute value as the margin.
     * A positive value becomes a left or top margin. For example, horizontal -40 and vertical 120
     * give a right-aligned view 40 pixels from the right edge and 120 pixels from the top. The -1
     * passed to addRule is RelativeLayout's TRUE.
     */
    private RelativeLayout.LayoutParams applyMargins(RelativeLayout.LayoutParams layoutParams,
                                                     int horizontal, int vertical) {
        if (horizontal == 0) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        } else if (horizontal < 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.rightMargin = -horizontal;
        } else {
            layoutParams.leftMargin = horizontal;
        }
        if (vertical == 0)  {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        } else if (vertical < 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.bottomMargin = -vertical;
        } else {
            layoutParams.topMargin = vertical;
        }
        return layoutParams;
    }

    /**
     * 添加引导提示
     */
    public GuideBuilder addView(View view, int horizontal, int vertical) {
        layout.addView(view, createParams(horizontal, vertical));
        return this;
    }

    public GuideBuilder addView(View view, int width, int horizontal, int vertical) {
        layout.addView(view, createParams(width, horizontal, vertical));
        return this;
    }

    /**
     * 高亮操作控件，达到突破遮罩的目的
     */
    public GuideBuilder addHighlight(View view, int shape, int left, int top, int right, int bottom) {
        HighlightItem item = new HighlightItem(view, shape);
        item.setMargins(left, top, right, bottom);
        items.add(item);
        return this;
    }

    public GuideBuilder addViewWithClick(View view, int width, int horizontal, int vertical,
                                         View.OnClickListener listener) {
        layout.addView(view, createParams(width, horizontal, vertical));
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Caller-supplied params keep their size and any existing rules; the offset rules and margins
     * are added on top.
     */
    public GuideBuilder addView(View view, RelativeLayout.LayoutParams layoutParams, int horizontal,
                                int vertical) {
        layout.addView(view, applyMargins(layoutParams, horizontal, vertical));
        return this;
    }

    public GuideBuilder setCancelOnTouch(boolean cancel) {
        cancelOnTouch = cancel;
        return this;
    }

    /**
     * 添加遮罩层
     */
    public void show() {
        layout.setDate(items);
        parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow();
        }
        if (cancelOnTouch) {
            // Any touch on the overlay removes it. Returning false passes the event on to the
            // overlay's own touch handling, where the clickable layout absorbs it.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return false;
                }
            });
        }
    }

    /**
     * 主动移除遮罩层
     */
    public void dismiss() {
        // The parent check makes repeated calls do nothing, so onDismiss fires at most once per
        // show.
        if (layout != null && layout.getParent() != null) {
            layout.recycle();
            ((ViewGroup)layout.getParent()).removeView(layout);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }
}
