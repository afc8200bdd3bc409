// Stand-in for OkGo's cache mode; this stand-in caches nothing.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
