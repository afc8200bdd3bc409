/*
 * Models a trial-center result: an int code plus a TaskModel. The TaskModel holds a TaskConfig, a
 * list of current tasks and a list of finished tasks, each task being a SortTask. Fields are
 * public and the constructors only store what they get, so lists and nested objects may be null.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

import java.util.List;

@NotProguard
public class TrialCenterModel {
    public int code;
    public TaskModel task;

    public TrialCenterModel(int code, TaskModel task) {
        this.code = code;
        this.task = task;
    }

    @NotProguard
    public static class TaskModel {
        public TaskConfig taskConfig;
        // 任务单列
        public List<SortTask> sortTasks;
        // 历史完成任务列表
        public List<SortTask> finishedTasks;

        public TaskModel(TaskConfig taskConfig, List<SortTask> sortTasks, List<SortTask> finishedTasks) {
            this.taskConfig = taskConfig;
            this.sortTasks = sortTasks;
            this.finishedTasks = finishedTasks;
        }
    }

    @NotProguard
    public static class TaskConfig {
        /**
         * Both flags are raw ints; this class gives no meaning to their values.
         */
        public int isFront;
        public int isShow;
    }

    @NotProguard
    public static class SortTask {
        public String packageName;
        public int state;
        public String appIcon;
        public String appDesc;
        public String appName;
        /**
         * gold is held as a String, so any arithmetic on it needs parsing by the caller first.
         */
        public String gold;

        public String btnDesc;
    }
}
