/*
 * A single global switch that starts out false.
 */
package com.seltarel.light2345.http.config;

public class HttpConfig {
    public static boolean enabled = false;
}
