/*
 * Pairs an event type, of which TYPE_UPDATE_WAKE_FRIEND_NUM is the only declared value, with a
 * count. getEventType and setEventType read and write mType, and the count is stored unchecked, so
 * negative values pass through.
 */
package com.seltarel.light2345.event;

public class WakeFriendNumUpdateEvent {

    public static final int TYPE_UPDATE_WAKE_FRIEND_NUM = 1;

    private int mType;
    private int mWakeNum;

    public WakeFriendNumUpdateEvent(int type, int wakeNum) {
        mType = type;
        mWakeNum = wakeNum;
    }

    public int getEventType() {
        return mType;
    }

    public int getWakeNum() {
        return mWakeNum;
    }

    public void setEventType(int mType) {
        this.mType = mType;
    }

    public void setWakeNum(int mWakeNum) {
        this.mWakeNum = mWakeNum;
    }

}
