package com.seltarel.light2345.event;

/**
 * 完成新手任务之后更新的event
 */
public class CompleteNewbieBonusEvent {
}
