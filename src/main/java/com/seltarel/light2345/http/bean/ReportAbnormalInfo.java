/*
 * Holds one request and response pair for an abnormal-call report. RequestApi.buildRequestMap
 * writes the unencoded JSON into requestRaw and the SecHelper.encode output into request on the
 * callback's instance. RequestApi.reportAbnormal turns the whole object into JSON text with
 * JsonUtils and sends its fields as the report's extras. A report whose url contains the report
 * endpoint is dropped there, so url also decides whether the report is sent at all.
 */
package com.seltarel.light2345.http.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class ReportAbnormalInfo {
    private String url;
    /**
     * Holds the body before encoding, while request holds the same body after SecHelper.encode, so
     * the two can be compared.
     */
    private String requestRaw;
    private String request;
    private String requestHeader;
    private String responseRaw;
    private String response;
    private String responseHeader;
    private String type;
    private String tag;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public String getRequest() {
        return request;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public String getRequestRaw() {
        return requestRaw;
    }

    public String getResponse() {
        return response;
    }

    public String getResponseHeader() {
        return responseHeader;
    }

    public String getResponseRaw() {
        return responseRaw;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public void setRequestRaw(String requestRaw) {
        this.requestRaw = requestRaw;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public void setResponseRaw(String responseRaw) {
        this.responseRaw = responseRaw;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "{" +
                "url'" + url + '\'' +
                ", requestRaw='" + requestRaw + '\'' +
                ", request='" + request + '\'' +
                ", requestHeader='" + requestHeader + '\'' +
                ", responseRaw=" + responseRaw +
                ", response=" + response +
                ", responseHeader='" + responseHeader + '\'' +
                ", type=" + type +
                ", tag=" + tag +
                ", remark=" + remark +
                '}';
    }
}
