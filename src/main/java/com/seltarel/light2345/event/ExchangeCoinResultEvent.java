package com.seltarel.light2345.event;

public class ExchangeCoinResultEvent {

    private int code;
    private String message;

    public ExchangeCoinResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
