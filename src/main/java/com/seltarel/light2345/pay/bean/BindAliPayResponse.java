/*
 * One public field, read and written directly with no accessors.
 */
package com.seltarel.light2345.pay.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class BindAliPayResponse {
    //服务端提示
    public String hint;
}
