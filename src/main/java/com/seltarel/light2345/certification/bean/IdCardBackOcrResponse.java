package com.seltarel.light2345.certification.bean;

import com.seltarel.light2345.annotation.NotProguard;

/**
 * ID card OCR answer for the back side: the end of validity. result 1001 is a readable card, 1002 a
 * bad card.
 */
@NotProguard
public class IdCardBackOcrResponse {
    private int result;
    private int side;
    private IdCardFrontOcrResponse.OcrField valid_date_end;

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

    public IdCardFrontOcrResponse.OcrField getValid_date_end() {
        return valid_date_end;
    }

    public void setValid_date_end(IdCardFrontOcrResponse.OcrField valid_date_end) {
        this.valid_date_end = valid_date_end;
    }
}
