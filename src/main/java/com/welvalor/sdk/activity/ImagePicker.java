package com.welvalor.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.welvalor.sdk.model.ImageItem;

import java.util.ArrayList;

/**
 * Settings and selection of the image picker screen (ImageGridActivity). The host starts it with
 * startPick and reads getSelectedImages when it returns RESULT_OK.
 */
public class ImagePicker {
    private boolean multiSelect;
    private int selectLimit = 4;
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();

    private ImagePicker() {
    }

    private static class PickerHolder {
        private static final ImagePicker instance = new ImagePicker();
    }

    public static ImagePicker getInstance() {
        return PickerHolder.instance;
    }

    /**
     * With multi-select the grid shows check marks and a done button; without, a tap on an image
     * adds it to (or takes it from) the selection and closes the picker.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * Clears the selection; the settings stay.
     */
    public void reset() {
        selectedImages.clear();
    }

    public void setSelectedImages(ArrayList<ImageItem> images) {
        selectedImages.clear();
        selectedImages.addAll(images);
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void startPick(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), requestCode);
    }
}
