package com.seltarel.light2345.seclib;

public final class R {
    public static final class string {
        public static final int app_name = 2131624000;
    }
}
