package com.seltarel.light2345.event;

public class InstalledEvent {

    public enum InstalledStatus {
        PACKAGE_ADDED
    }

    private InstalledStatus installedStatus;
    private String packageName;

    public InstalledEvent(InstalledStatus installedStatus, String packageName) {
        this.installedStatus = installedStatus;
        this.packageName = packageName;
    }

    public InstalledStatus getInstalledStatus() {
        return installedStatus;
    }

    public String getPackageName() {
        return packageName;
    }
}
