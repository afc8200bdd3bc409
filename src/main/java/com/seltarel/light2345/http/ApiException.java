/*
 * Exception that carries a numeric code and an optional detail string beside its message, so
 * response handlers can branch on the code.
 */
package com.seltarel.light2345.http;

public class ApiException extends Exception {


    private int code;
    private String detail;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }
}
