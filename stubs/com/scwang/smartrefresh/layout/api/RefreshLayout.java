// Stand-in for SmartRefreshLayout 1.x's layout type (com.scwang.smartrefresh.layout.api), handed to refresh listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
