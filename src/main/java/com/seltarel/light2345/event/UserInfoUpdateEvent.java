package com.seltarel.light2345.event;

/**
 * User info changed: type 1 certification, 2 Alipay, 3 WeChat; value is the result code.
 */
public class UserInfoUpdateEvent {

    private int type;
    private int value;
    private String msg;

    public UserInfoUpdateEvent(int type, int value, String msg) {
        this.type = type;
        this.value = value;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
