/*
 * Thin static front for the default EventBus. register and unregister first ask isRegistered, so
 * repeated or unmatched calls never reach the bus. post forwards any object, while postSticky,
 * whose event is kept for later subscribers, ignores null.
 */
package com.seltarel.light2345.util;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus管理类
 */
public class EventBusHelper {

    /**
     * 注册
     */
    public static void register(Object obj) {
        if (!EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().register(obj);
        }
    }

    /**
     * 注销
     */
    public static void unregister(Object obj) {
        if (EventBus.getDefault().isRegistered(obj)) {
            EventBus.getDefault().unregister(obj);
        }
    }

    /**
     * 实时发送事件
     */
    public static void post(Object obj) {
        EventBus.getDefault().post(obj);
    }

    /**
     * 粘性发送事件
     */
    public static void postSticky(Object obj) {
        if (obj != null) {
            EventBus.getDefault().postSticky(obj);
        }
    }
}
