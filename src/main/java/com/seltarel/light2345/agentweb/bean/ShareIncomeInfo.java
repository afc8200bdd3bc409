package com.seltarel.light2345.agentweb.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * The cash task a page shares for income (JS method handleShareIncome): the reward value in coins,
 * the task and whether it is already done.
 */
@NotProguard
public class ShareIncomeInfo {
    private double value;
    private int taskId;
    private String taskName;
    private boolean taskDone;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public boolean isTaskDone() {
        return taskDone;
    }

    public void setTaskDone(boolean taskDone) {
        this.taskDone = taskDone;
    }
}
