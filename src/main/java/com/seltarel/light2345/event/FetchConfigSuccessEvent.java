package com.seltarel.light2345.event;

public class FetchConfigSuccessEvent {

    public int configType;

    public FetchConfigSuccessEvent(int configType) {
        this.configType = configType;
    }
}
