/*
 * Carries a share type and a target channel and makes them Parcelable by writing and reading the
 * two ints in a fixed order.
 */
package com.seltarel.light2345.sharelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareObject implements Parcelable {

    /**
     * 分享类型
     */
    public int shareType;

    /**
     * 要分享到的渠道
     */
    public int shareScene;

    public ShareObject() {

    }

    public ShareObject(int shareType, int shareScene) {
        this.shareType = shareType;
        this.shareScene = shareScene;
    }


    /**
     * Reads shareType and then shareScene, the same order writeToParcel uses; subclasses read
     * their own fields after this.
     */
    protected ShareObject(Parcel in) {
        shareType = in.readInt();
        shareScene = in.readInt();
    }

    public static final Creator<ShareObject> CREATOR = new Creator<ShareObject>() {
        @Override
        public ShareObject createFromParcel(Parcel in) {
            return new ShareObject(in);
        }

        @Override
        public ShareObject[] newArray(int size) {
            return new ShareObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Subclasses call this first and append their fields after it, so the order here fixes the
        // layout for every subclass.
        parcel.writeInt(shareType);
        parcel.writeInt(shareScene);
    }

}
