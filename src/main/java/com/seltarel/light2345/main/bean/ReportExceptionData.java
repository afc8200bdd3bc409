package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * Detail of a system error reply; when it carries a page address the app opens that page.
 */
@NotProguard
public class ReportExceptionData {
    private ErrorPage data;

    public ErrorPage getData() {
        return data;
    }

    public void setData(ErrorPage data) {
        this.data = data;
    }

    @NotProguard
    public static class ErrorPage {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
