// Stand-in for OkGo's cache mode (renamed com.c.a.b.b_2); this stand-in caches nothing.
package com.c.a.b;

public enum b_2 {
    NO_CACHE
}
