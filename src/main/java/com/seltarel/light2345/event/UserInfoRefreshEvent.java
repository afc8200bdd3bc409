package com.seltarel.light2345.event;

/**
 * 刷新用户信息的事件
 */
public class UserInfoRefreshEvent {
}
