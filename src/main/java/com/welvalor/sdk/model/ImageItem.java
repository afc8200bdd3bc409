package com.welvalor.sdk.model;

import android.text.TextUtils;

/**
 * A picked image and its upload state. Two items are equal when their paths are equal.
 */
public class ImageItem {
    private long id;
    private String path;
    private String compressedPath;
    /**
     * The id the server gave the uploaded image.
     */
    private String remoteId;
    private int progress;
    /**
     * 0 waiting for upload, 1 uploading, 2 uploaded, 3 upload failed.
     */
    private int status;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getImagePath() {
        return path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public void setRemoteUrl(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPendingUpload() {
        return status == 0;
    }

    public boolean isUploading() {
        return status == 1;
    }

    public boolean isFailed() {
        return status == 3;
    }

    /**
     * Takes over the upload state of an item picked earlier.
     */
    public void copyFrom(ImageItem other) {
        if (other == null || other == this) {
            return;
        }
        id = other.id;
        compressedPath = other.compressedPath;
        remoteId = other.remoteId;
        progress = other.progress;
        status = other.status;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && TextUtils.equals(path, ((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
