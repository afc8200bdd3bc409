/*
 * Holds a logo image URL and a nested LogoSize in the shape shown by the sample in the comment
 * below; width and height stay strings, so callers that need pixel values must parse them.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.annotation.NotProguard;

@NotProguard
public class LogoConfig {

    /**
     * logoSize : {"logoWidth" : "200","logoHeight" : "100"}
     */

    private String logoUrl;
    private LogoSize logoSize;

    public LogoSize getLogoSize() {
        return logoSize;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoSize(LogoSize logoSize) {
        this.logoSize = logoSize;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @NotProguard
    public static class LogoSize {
        /**
         * logoWidth : 200
         * logoHeight : 100
         */

        private String logoWidth;
        /**
         * Both dimensions are Strings, as in the sample values 200 and 100; a missing value stays
         * null, so parsing has to handle null as well as non-numeric text.
         */
        private String logoHeight;

        public String getLogoHeight() {
            return logoHeight;
        }

        public String getLogoWidth() {
            return logoWidth;
        }

        public void setLogoHeight(String logoHeight) {
            this.logoHeight = logoHeight;
        }

        public void setLogoWidth(String logoWidth) {
            this.logoWidth = logoWidth;
        }
    }
}
