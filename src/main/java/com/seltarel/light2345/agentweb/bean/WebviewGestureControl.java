package com.seltarel.light2345.agentweb.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * Pull-to-refresh and over-scroll settings a page asks for (JS method applyGestureControl); each
 * state is applied only when its "needUpdate" flag is set.
 */
@NotProguard
public class WebviewGestureControl {
    private boolean needUpdateOverScrollDragState;
    private boolean enableOverScrollDrag;
    private boolean needUpdateRefreshState;
    private boolean enableRefresh;

    public boolean needUpdateOverScrollDragState() {
        return needUpdateOverScrollDragState;
    }

    public void setNeedUpdateOverScrollDragState(boolean needUpdateOverScrollDragState) {
        this.needUpdateOverScrollDragState = needUpdateOverScrollDragState;
    }

    public boolean enableOverScrollDrag() {
        return enableOverScrollDrag;
    }

    public void setEnableOverScrollDrag(boolean enableOverScrollDrag) {
        this.enableOverScrollDrag = enableOverScrollDrag;
    }

    public boolean needUpdateRefreshState() {
        return needUpdateRefreshState;
    }

    public void setNeedUpdateRefreshState(boolean needUpdateRefreshState) {
        this.needUpdateRefreshState = needUpdateRefreshState;
    }

    public boolean enableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }
}
