package com.seltarel.light2345.sharelib.bean;

import android.os.Parcel;

/**
 * A link share: title, description, target URL and an icon URL, on top of the base share type and
 * channel.
 */
public class ShareTextObject extends ShareObject {
    public String title;
    public String description;
    public String targetUrl;
    public String imageUrl;

    public ShareTextObject(int shareType, int shareScene, String title, String description, String targetUrl,
            String imageUrl) {
        super(shareType, shareScene);
        this.title = title;
        this.description = description;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Base fields first, then the four strings in the order writeToParcel writes them.
     */
    protected ShareTextObject(Parcel in) {
        super(in);
        title = in.readString();
        description = in.readString();
        targetUrl = in.readString();
        imageUrl = in.readString();
    }

    public static final Creator<ShareTextObject> CREATOR = new Creator<ShareTextObject>() {
        @Override
        public ShareTextObject createFromParcel(Parcel in) {
            return new ShareTextObject(in);
        }

        @Override
        public ShareTextObject[] newArray(int size) {
            return new ShareTextObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(targetUrl);
        parcel.writeString(imageUrl);
    }
}
