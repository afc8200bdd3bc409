package com.pelvivia.model;

/**
 * One network measurement handed to Statistics.reportNetInfo. Every String field, this class's and
 * a subclass's, is reported under its own name; they stay public because NetInfoSerializer reads
 * them without setAccessible.
 */
public class NetInfoData {
    public String url;
    public String httpCode;
    public String errorMsg;
}
