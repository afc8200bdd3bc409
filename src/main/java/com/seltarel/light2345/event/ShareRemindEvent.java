/*
 * Holds one int share type, left at 0 by the no-argument constructor.
 */
package com.seltarel.light2345.event;

public class ShareRemindEvent {

    public int shareType;

    public ShareRemindEvent() {
    }

    public ShareRemindEvent(int type) {
        shareType = type;
    }
}
