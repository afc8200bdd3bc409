/*
 * Extends ShareObject with an image file path and keeps it through Parcel round trips, appending
 * the path after the parent's fields.
 */
package com.seltarel.light2345.sharelib.bean;

import android.os.Parcel;

public class ShareImageObject extends ShareObject {
    /**
     * 图片文件路径
     */
    public String imagePath;

    public ShareImageObject(int shareType, int shareScene, String imagePath) {
        super(shareType, shareScene);
        this.imagePath = imagePath;
    }

    /**
     * Reads the path after the parent's two ints, matching the write order in writeToParcel; a
     * mismatch would misread every field.
     */
    protected ShareImageObject(Parcel in) {
        super(in);
        imagePath = in.readString();
    }

    /**
     * Shadows the parent's CREATOR, so unparceling by this class yields ShareImageObject instances
     * that include the path.
     */
    public static final Creator<ShareImageObject> CREATOR = new Creator<ShareImageObject>() {
        @Override
        public ShareImageObject createFromParcel(Parcel in) {
            return new ShareImageObject(in);
        }

        @Override
        public ShareImageObject[] newArray(int size) {
            return new ShareImageObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(imagePath);
    }
}
