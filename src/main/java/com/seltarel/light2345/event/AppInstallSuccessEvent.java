package com.seltarel.light2345.event;

public class AppInstallSuccessEvent {

    private String packageName;

    public AppInstallSuccessEvent(String packageName) {
        this.packageName = packageName;
    }
}
