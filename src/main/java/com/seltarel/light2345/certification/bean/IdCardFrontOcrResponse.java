package com.seltarel.light2345.certification.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * ID card OCR answer for the front side. result 1001 is a readable card, 1002 a bad card; side 0 is
 * the front.
 */
@NotProguard
public class IdCardFrontOcrResponse {
    private int result;
    private int side;
    private OcrField name;
    private OcrField idcard_number;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public OcrField getName() {
        return name;
    }

    public void setName(OcrField name) {
        this.name = name;
    }

    public OcrField getIdcard_number() {
        return idcard_number;
    }

    public void setIdcard_number(OcrField idcard_number) {
        this.idcard_number = idcard_number;
    }

    /**
     * One recognised field; result holds its text.
     */
    @NotProguard
    public static class OcrField {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }
}
