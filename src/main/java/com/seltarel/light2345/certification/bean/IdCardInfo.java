package com.seltarel.light2345.certification.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds the ID card's name, number and validity text plus the paths of its front and back photos.
 */
public class IdCardInfo implements Serializable {

    private String name;
    private String number;
    private String validData;

    private String frontImagePath;
    private String backImagePath;

    /**
     * Resets every field to an empty string rather than null, so getters return "" after a clear;
     * isNotFull treats both the same.
     */
    public void clear() {
        name = "";
        number = "";
        validData = "";
        frontImagePath = "";
        backImagePath = "";
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getValidData() {
        return validData;
    }

    /**
     * True while any of the five fields is null or empty. Only a card with text fields and both
     * photo paths set counts as full.
     */
    public boolean isNotFull() {
        return TextUtils.isEmpty(name)
                || TextUtils.isEmpty(number)
                || TextUtils.isEmpty(validData)
                || TextUtils.isEmpty(frontImagePath)
                || TextUtils.isEmpty(backImagePath);
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setValidData(String validData) {
        this.validData = validData;
    }

    @Override
    public String toString() {
        return "IdCardInfo{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", validData='" + validData + '\'' +
                ", frontImagePath='" + frontImagePath + '\'' +
                ", backImagePath='" + backImagePath + '\'' +
                '}';
    }
}
