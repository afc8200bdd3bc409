/*
 * Builds a feedback form with a text box, up to four image slots, an optional contact field and
 * contact-us entries filled from the shared FeedbackConfig. A remaining-character counter is
 * recomputed on every edit against a 200-character cap. Images arrive through setSelectedImages,
 * are compressed on a background thread, and are then uploaded one request per pending item. Each
 * upload result updates the shared selectedImages list, and a debounced refresh redraws the slots.
 * Tapping the empty slot prepares the shared ImagePicker for the EditFeedbackCallback, and commit
 * checks upload state and text length before handing a Bundle to that callback; with no callback
 * set, both requests are dropped.
 */
package com.welvalor.sdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.R;
import com.welvalor.sdk.activity.ImagePicker;
import com.welvalor.sdk.c.FeedbackApi;
import com.welvalor.sdk.c.ResultCallback;
import com.welvalor.sdk.utils.ContactUtils;
import com.welvalor.sdk.utils.ImageCompressor;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.model.UploadResponse;

import java.io.File;
import java.util.ArrayList;

public class EditFeedbackView extends LinearLayout {
    /**
     * Read once when the field is initialised, before initViews runs; it supplies the contact
     * values, the hints and the minimum content length used by commit.
     */
    private FeedbackConfig feedbackConfig = FeedbackConfig.getInstance();
    private TextView headTitleView;
    private TextView leftTipsView;
    private EditText contentEditText;
    private TextView uploadCountView;
    private EditText contactEditText;
    private TextView wechatNumberView;
    private View contactUsLayout;
    private View contactDividerView;
    private TextView qqNumberView;
    private TextView commitButton;
    private View seeMoreTitleView;
    /**
     * Holds the four slot roots registered in initViews. A slot's index is matched against
     * positions in selectedImages, and the slot at index equal to the image count becomes the add
     * button.
     */
    private final ArrayList<View> imageViews = new ArrayList<>();
    /**
     * Shared between the UI thread and the compression thread, which iterates over a copy of it.
     * setSelectedImages replaces the whole list, while removeImageById and reset change it in
     * place.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Kept as a single instance so scheduleRefresh can cancel an earlier post before queuing a new
     * one. It passes false, so thumbnails are reloaded through Glide.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshImageViews(false);
        }
    };

    /**
     * Receives the prepared picker and the commit bundle; while it is null, opening the picker and
     * committing have no effect.
     */
    private EditFeedbackCallback editCallback;

    /**
     * These three are read from the config in initViews, and refreshContactViews hides each
     * contact entry whose value is empty.
     */
    private String qqNumber;
    private String wechatNumber;
    private String qqGroupKey;
    /**
     * Selects the button, title and validation strings, and is passed with each upload request.
     */
    private boolean fromProblems;
    /**
     * Attached only to the slot currently showing the add icon; bindImageItem clears it on every
     * other slot.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            openImagePicker();
        }
    };

    /**
     * Returns null instead of throwing when the lookup fails. Callers treat null as nothing to
     * show: showToast skips it and refreshImageCount writes an empty string.
     */
    private String getResourceString(int id) {
        try {
            if (getResources() != null) {
                return getResources().getString(id);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same as getResourceString but formats the arguments into the string; it returns null on
     * failure.
     */
    private String getFormattedString(int id, Object... args) {
        try {
            if (getResources() != null) {
                return getResources().getString(id, args);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Each slot decides its role by comparing its index with the image count. For example, with 2
     * images slots 0 and 1 show thumbnails, slot 2 shows the add icon and slot 3 is hidden; with 4
     * images no add slot appears.
     */
    private void refreshImageViews(boolean executeLoadIcon) {
        if (imageViews == null || imageViews.size() <= 0) {
            return;
        }

        int count = selectedImages == null ? 0 : selectedImages.size();
        for (int i = 0; i < imageViews.size(); i++) {
            bindImageItem(imageViews.get(i), i, count, executeLoadIcon);
        }
    }

    /**
     * Falls back to 0 when resources are missing or the id is unknown.
     */
    private int getResourceColor(int id) {
        try {
            if (getResources() != null) {
                return getResources().getColor(id);
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Removes the first item with the id, then breaks right away so the for-each iterator is never
     * advanced after the list changed. The slot redraw is debounced, but the count text updates at
     * once.
     */
    private void removeImageById(long id) {
        if (selectedImages == null || selectedImages.size() <= 0) {
            return;
        }
        for (ImageItem imageItem : selectedImages) {
            if (imageItem.getId() == id) {
                selectedImages.remove(imageItem);
                scheduleRefresh();
                break;
            }
        }

        refreshImageCount();
    }

    /**
     * Finds the item by the id that was sent with its upload request. An empty url marks it failed
     * with zero progress; otherwise the url is stored and progress is set to 100.
     */
    private void onUploadResult(long id, String remoteUrl) {
        if (selectedImages == null || selectedImages.size() <= 0) {
            return;
        }

        for (ImageItem image : selectedImages) {
            if (image.getId() == id) {
                int state;
                // 状态 3：上传失败，状态 2：上传成功
                if (TextUtils.isEmpty(remoteUrl)) {
                    state = 3;
                    image.setProgress(0);
                } else {
                    state = 2;
                    image.setRemoteUrl(remoteUrl);
                    image.setProgress(100);
                }
                image.setStatus(state);

                // The temporary compressed copy is deleted after success and after failure alike,
                // and its path is cleared so no later upload reads a deleted file.
                ContactUtils.deleteFile(image.getCompressedPath());
                image.setCompressedPath(null);
                // Batched with other results arriving within the delay, so several uploads
                // finishing together cause one redraw.
                scheduleRefresh();
                return;
            }
        }
    }

    /**
     * Captures the image id rather than the slot position, so a click still removes the right item
     * after earlier items were removed and the list shifted.
     */
    class RemoveImageListener implements OnClickListener {
        private long imageId;

        RemoveImageListener(long imageId) {
            this.imageId = imageId;
        }

        @Override
        public void onClick(View v) {
            removeImageById(imageId);
        }
    }

    /**
     * Returns null when there is no context or theme, or when the theme does not define the
     * attribute, so callers can fall back to colour resources.
     */
    private TypedValue resolveThemeAttribute(int resId) {
        TypedValue result = new TypedValue();
        if (getContext() == null || getContext().getTheme() == null) {
            return null;
        }

        if (getContext().getTheme().resolveAttribute(resId,
                result, true)) {
            return result;
        }
        return null;
    }

    /**
     * 刷新联系人显示
     */
    private void refreshContactViews() {
        // With neither number configured, the whole contact block is hidden and no click handlers
        // are set.
        if (TextUtils.isEmpty(qqNumber) && TextUtils.isEmpty(wechatNumber)) {
            contactUsLayout.setVisibility(GONE);
            return;
        }
        contactUsLayout.setVisibility(VISIBLE);
        // The divider only separates two entries, so it shows only when both numbers are present.
        if (TextUtils.isEmpty(wechatNumber) || TextUtils.isEmpty(qqNumber)) {
            contactDividerView.setVisibility(GONE);
        } else {
            contactDividerView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(wechatNumber)) {
            contactUsLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(VISIBLE);
            wechatNumberView.setText(wechatNumber);
            contactUsLayout.findViewById(R.id.feedback_wechat_contact_layout)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The WeChat entry copies its number to the clipboard and confirms
                            // with a toast.
                            ContactUtils.copyToClipboard(getContext(), wechatNumber);
                            showToast(getResourceString(R.string.feedback_clipboard_text));
                        }
                    });
        } else {
            contactUsLayout.findViewById(R.id.feedback_wechat_contact_layout).setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(qqNumber)) {
            contactUsLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(VISIBLE);
            qqNumberView.setText(qqNumber);
            contactUsLayout.findViewById(R.id.feedback_qq_contact_layout)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tries to open the group with qqGroupKey first; only when that
                            // returns false is the number copied and the toast shown.
                            if (!ContactUtils.openQqGroup(getContext(), qqGroupKey)) {
                                ContactUtils.copyToClipboard(getContext(), qqNumber);
                                showToast(getResourceString(R.string.feedback_clipboard_text));
                            }
                        }
                    });
        } else {
            contactUsLayout.findViewById(R.id.feedback_qq_contact_layout).setVisibility(GONE);
        }
    }

    private void bindImageItem(View root, int position, int count,
                               boolean executeLoadIcon) {
        // Slots without child views cannot be bound and are skipped.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        View closeView;
        ImageView imageView;
        ProgressBar progressBar;

        imageView = root.findViewById(R.id.feedback_show_image_image);
        progressBar = root.findViewById(R.id.feedback_show_image_progress);
        closeView = root.findViewById(R.id.feedback_show_image_close);
        if (position < count) {
            root.setVisibility(VISIBLE);
            // Cleared first so that only the add slot opens the picker.
            imageView.setOnClickListener(null);

            ImageItem imageItem = selectedImages.get(position);
            closeView.setOnClickListener(new RemoveImageListener(imageItem.getId()));
            // When executeLoadIcon is false, the thumbnail is loaded from the local path, with the
            // default drawable used both while loading and on error.
            if (!executeLoadIcon) {
                RequestOptions options =
                        RequestOptions.placeholderOf(
                                R.drawable.feedback_empty_default_image)
                                .error(
                                        R.drawable.feedback_empty_default_image);
                Glide.with(this).load(imageItem.getPath()).apply(options).into(imageView);
            }

            // An image that is queued or in flight shows its progress and hides the close button,
            // so it cannot be removed mid-upload.
            if ((imageItem.isUploading() || imageItem.isPendingUpload())) {
                progressBar.setVisibility(VISIBLE);
                closeView.setVisibility(INVISIBLE);
                progressBar.setProgress(imageItem.getProgress());
            } else if (imageItem.isFailed()) {
                progressBar.setVisibility(INVISIBLE);
                closeView.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(INVISIBLE);
                closeView.setVisibility(VISIBLE);
                if (executeLoadIcon) {
                    imageView.setImageResource(R.drawable.feedback_empty_default_image);
                }
            }
            // Returns early so the closing line below does not clear the RemoveImageListener just
            // attached.
            return;
        } else if (position == count) {
            // This slot sits right after the last image and becomes the add button that opens the
            // picker.
            root.setVisibility(VISIBLE);
            imageView.setImageResource(R.drawable.feedback_add_image_default);
            progressBar.setVisibility(INVISIBLE);
            closeView.setVisibility(INVISIBLE);
            imageView.setOnClickListener(imageClickListener);
        } else {
            // Slots past the add button use INVISIBLE rather than GONE, so they keep their place
            // in the layout.
            root.setVisibility(INVISIBLE);
            imageView.setOnClickListener(null);
        }
        // Only the add slot and hidden slots reach this line; their close buttons must not remove
        // anything.
        closeView.setOnClickListener(null);
    }

    /**
     * 刷新图片数量显示
     */
    private void refreshImageCount() {
        if (uploadCountView != null) {
            // The text is formatted with the selected count and the fixed maximum of 4, for
            // example 2 and 4 with two images chosen.
            int selectedCount = selectedImages == null ? 0 : selectedImages.size();
            String formatted = getFormattedString(R.string.feedback_pictures_count_text,
                    selectedCount, 4);
            uploadCountView.setText(formatted == null ? "" : formatted);
        }
    }

    /**
     * 更新剩余可输入字符数量
     */
    private void updateContentCounter(int leftNumber) {
        if (leftTipsView == null) {
            return;
        }
        // Three colours are resolved, each from a theme attribute with a colour-resource fallback:
        // one for the over-limit state, one for the normal tip text and one for the highlighted
        // number.
        TypedValue colorTypeValue = resolveThemeAttribute(R.attr.feedbackContentOverColor);
        int overColor;
        if (colorTypeValue != null) {
            overColor = colorTypeValue.data;
        } else {
            overColor = getResourceColor(R.color.feedback_red_color);
        }
        colorTypeValue = resolveThemeAttribute(R.attr.feedbackInnerTitleRightTextColor);
        int leftColor;
        if (colorTypeValue != null) {
            leftColor = colorTypeValue.data;
        } else {
            leftColor = getResourceColor(R.color.feedback_common_text_light_color);
        }
        // At zero or below, the whole tip turns to the over-limit colour.
        leftTipsView.setTextColor(leftNumber <= 0 ? overColor : leftColor);
        colorTypeValue = resolveThemeAttribute(R.attr.feedbackContentLeftNumberColor);
        int numberColor;
        if (colorTypeValue != null) {
            numberColor = colorTypeValue.data;
        } else {
            numberColor = getResourceColor(R.color.feedback_blue_color);
        }
        // The number also switches to the over-limit colour, so at -5 both the text and the digits
        // use it.
        numberColor = leftNumber <= 0 ? overColor : numberColor;
        String numberString = String.valueOf(leftNumber);
        String content = getFormattedString(R.string.feedback_q_and_a_content_tips_html_text,
                numberString);
        if (content == null) {
            content = "";
        }
        // Finds where the number sits in the formatted text so only those characters are coloured.
        // For leftNumber 37, the span covers the first occurrence of "37".
        int numberPosition = content.indexOf(numberString);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        if (numberColor != -1) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(numberColor),
                    numberPosition,
                    numberPosition + numberString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        leftTipsView.setText(spannableStringBuilder);
    }

    /**
     * Used by commit to block submission while any image is queued or still uploading.
     */
    private boolean hasUploadingImages() {
        if (selectedImages == null || selectedImages.size() <= 0) {
            return false;
        }
        for (ImageItem imageItem : selectedImages) {
            if (imageItem.isPendingUpload() || imageItem.isUploading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compression runs off the UI thread, and uploads start only after a post back to it. Items
     * whose compression returns null keep no compressed path and are uploaded from their original
     * file.
     */
    private void uploadCompressedImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Iterating a snapshot means removals on the UI thread cannot break this loop; the
                // ImageItem objects themselves are still shared.
                for (ImageItem imageItem : new ArrayList<>(selectedImages)) {
                    if (imageItem.isPendingUpload()) {
                        File compressFile = ImageCompressor.compress(getContext(),
                                imageItem.getPath(),
                                600,
                                600);
                        if (compressFile != null) {
                            imageItem.setCompressedPath(compressFile.getAbsolutePath());
                        }
                    }
                }
                // Returns to the view's thread so the upload calls and slot updates run there.
                post(new Runnable() {
                    @Override
                    public void run() {
                        uploadPendingImages();
                        refreshImageViews(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the remote ids of all selected images in list order, and returns an empty string when
     * nothing is selected.
     */
    private String getUploadImageList() {
        String ids = "";
        if (selectedImages != null && selectedImages.size() > 0) {
            for (ImageItem imageItem : selectedImages) {
                if (!TextUtils.isEmpty(ids)) {
                    ids = ids + "" + String.valueOf(imageItem.getRemoteId());
                } else {
                    ids = ids + String.valueOf(imageItem.getRemoteId());
                }
            }
        }
        return ids;
    }

    /**
     * Each pending item is marked uploading at 15% before its request starts. hasUploadingImages
     * and the slot's progress bar therefore treat it as busy right away, and it is not sent a
     * second time.
     */
    private void uploadPendingImages() {
        if (selectedImages == null || selectedImages.size() <= 0) {
            return;
        }

        for (ImageItem image : selectedImages) {
            if (image.isPendingUpload()) {
                // 状态 1：上传中
                image.setStatus(1);
                image.setProgress(15);
                String imagePath = image.getCompressedPath();
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = image.getPath();
                }

                // The item id travels with the request and comes back in the callback, so
                // onUploadResult can match the result to the item even if the list changed in
                // between.
                FeedbackApi.uploadImage(getContext(),
                        imagePath,
                        fromProblems,
                        image.getId(),
                        new ResultCallback() {
                            @Override
                            public void onSuccess(long imageId, String response) {
                                UploadResponse uploadResponse = UploadResponse.parse(response);
                                // A response that cannot be parsed or reports no success is
                                // handled exactly like a network failure.
                                if (uploadResponse == null || !uploadResponse.isSuccess()) {
                                    onUploadResult(imageId, null);
                                } else {
                                    onUploadResult(imageId,
                                            String.valueOf(uploadResponse.getImageId()));
                                }
                            }

                            @Override
                            public void onFailure(long imageId, Throwable t) {
                                onUploadResult(imageId, null);
                            }
                        });

            }
        }
    }

    private void openImagePicker() {
        // The shared picker is set to single selection with a limit of 4. reset clears earlier
        // state before the current selection is loaded back in.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiSelect(false);
        imagePicker.setSelectLimit(4);
        imagePicker.reset();
        if (selectedImages != null && selectedImages.size() > 0) {
            imagePicker.setSelectedImages(selectedImages);
        }

        if (editCallback != null) {
            editCallback.onImagePickerReady(imagePicker);
        }
    }

    private void commit() {
        // Checks run in this order: unfinished uploads, then empty text, then minimum length. The
        // first failure shows its toast and stops the commit.
        if (hasUploadingImages()) {
            showToast(getResourceString(R.string.feedback_uploading_images_tips_text));
            return; // 图片还没上传完成
        }

        final String content = contentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            String message = getResourceString(fromProblems
                    ? R.string.feedback_commit_empty_problem_tips_text
                    : R.string.feedback_commit_empty_content_tips_text);
            showToast(message);
            return; // 问题描述未填写
        }
        String inputContent = content.trim();
        // The minimum length is the config value capped at 200, so it never exceeds the counter's
        // maximum. For example, 300 becomes 200 and 10 stays 10.
        int awardLimit = feedbackConfig.getPageSize();
        awardLimit = awardLimit > 200 ? 200 : awardLimit;
        // Length is measured after trimming, so text made only of spaces passes the empty check
        // but is stopped here whenever the minimum is above zero.
        if (inputContent.length() < awardLimit) {
            String message = getFormattedString(fromProblems
                            ? R.string.feedback_problem_commit_less_content_tips_text
                            : R.string.feedback_commit_less_content_tips_text,
                    awardLimit);
            showToast(message);
            return; // 问题描述长度不够
        }

        String uploadImageList = getUploadImageList();

        // The trimmed description, trimmed contact text and joined image ids go into the bundle,
        // which is then passed to the callback.
        Bundle bundle = FeedbackApi.buildFeedbackBundle(inputContent,
                contactEditText.getText().toString().trim(),
                null,
                uploadImageList,
                null);
        if (editCallback != null) {
            editCallback.onCommit(bundle);
        }
    }

    private void showToast(String message) {
        // Null or empty messages from failed resource lookups are silently skipped.
        if (getContext() == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The layout must be inflated before any findViewById call. The contact values are read before
     * refreshContactViews, and the slots are registered before the final refresh.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.feedback_edit_feedback_view, this);
        qqNumber = feedbackConfig.getNickname();
        wechatNumber = feedbackConfig.getChannel();
        qqGroupKey = feedbackConfig.getDeviceId();
        headTitleView = findViewById(R.id.feedback_content_head_title_view);
        leftTipsView = findViewById(R.id.feedback_content_left_tips_text_view);
        contentEditText = findViewById(R.id.feedback_content_edit_text);
        uploadCountView = findViewById(R.id.feedback_pictures_upload_count_text_view);
        contactEditText = findViewById(R.id.feedback_contact_edit_text);
        wechatNumberView = findViewById(R.id.feedback_contact_wechat_number_text_view);
        contactUsLayout = findViewById(R.id.feedback_contact_us_layout);
        contactDividerView = findViewById(R.id.feedback_contact_divider_view);
        qqNumberView = findViewById(R.id.feedback_contact_qq_number_text_view);
        commitButton = findViewById(R.id.commit_button);
        seeMoreTitleView = findViewById(R.id.feedback_see_more_title_view);

        // A configured memo replaces the default hint, which is formatted with the config's
        // minimum-length value.
        if (!TextUtils.isEmpty(feedbackConfig.getMemo())) {
            contentEditText.setHint(feedbackConfig.getMemo());
        } else {
            String hint = getFormattedString(R.string.feedback_edit_hint_q_and_a_text,
                    feedbackConfig.getPageSize());
            contentEditText.setHint(hint);
        }
        if (!TextUtils.isEmpty(feedbackConfig.getUserTag())) {
            contactEditText.setHint(feedbackConfig.getUserTag());
        }

        refreshContactViews();

        // Starts at the full 200 because the box is empty.
        updateContentCounter(200);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is 200 minus the current length. For example, 150 characters
                // leave 50, while 230 give -30 and switch to the over-limit colours.
                int leftNumber = 200;
                if (!TextUtils.isEmpty(s)) {
                    leftNumber = 200 - s.length();
                }
                updateContentCounter(leftNumber);
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        // Clearing first keeps the list at four entries if this setup ever runs again.
        imageViews.clear();
        imageViews.add(findViewById(R.id.feedback_show_image_item_1));
        imageViews.add(findViewById(R.id.feedback_show_image_item_2));
        imageViews.add(findViewById(R.id.feedback_show_image_item_3));
        imageViews.add(findViewById(R.id.feedback_show_image_item_4));
        refreshImageCount();
        refreshImageViews(false);
    }

    /**
     * Removing the pending runnable first means bursts of changes within 250 ms collapse into one
     * redraw.
     */
    private void scheduleRefresh() {
        removeCallbacks(refreshRunnable);
        postDelayed(refreshRunnable, 250);
    }

    /**
     * Empties the selection and both text fields in place. The slot redraw then shows only the add
     * icon in the first slot.
     */
    public void reset() {
        if (selectedImages != null) {
            selectedImages.clear();
        }
        contentEditText.setText("");
        contactEditText.setText("");
        refreshImageCount();
        refreshImageViews(true);
    }

    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        // A null or empty list is ignored, so this cannot clear the selection; reset does that.
        if (selectedImages != null && selectedImages.size() > 0) {
            if (this.selectedImages != null && this.selectedImages.size() > 0) {
                for (ImageItem temporaryItem : selectedImages) {
                    // For items already selected, indexOf finds the earlier instance and copyFrom
                    // carries its state into the new one. Items found there are therefore not
                    // reset by the replacement.
                    int idx = this.selectedImages.indexOf(temporaryItem);
                    if (idx >= 0) {
                        temporaryItem.copyFrom(this.selectedImages.get(idx));
                    }
                }
            }
            this.selectedImages = selectedImages;
            refreshImageCount();
            // The slots are not redrawn here; the post at the end of compression redraws them
            // after starting any pending uploads.
            uploadCompressedImages();
        }
    }

    public void setEditFeedbackCallback(EditFeedbackCallback callback) {
        this.editCallback = callback;
    }

    /**
     * Views already exist after construction, so this can be called at any time to switch the
     * button and title text.
     */
    public void setFromProblemsAction(boolean fromProblemsAction) {
        fromProblems = fromProblemsAction;
        if (commitButton != null) {
            commitButton.setText(fromProblems
                    ? R.string.feedback_problem_commit_content_text
                    : R.string.feedback_commit_content_text);
        }
        if (headTitleView != null) {
            headTitleView.setText(fromProblems
                    ? R.string.feedback_problem_question_and_advice_text
                    : R.string.feedback_question_and_advice_text);
        }
    }

    public void setSeeMoreViewVisibility(int visibility) {
        if (seeMoreTitleView != null) {
            seeMoreTitleView.setVisibility(visibility);
        }
    }

    /**
     * Implemented by the host to show the picker and to send the final bundle.
     */
    public interface EditFeedbackCallback {
        void onImagePickerReady(ImagePicker imagePicker);

        void onCommit(Bundle data);
    }

    /**
     * Every constructor calls initViews, so the view is fully built once construction returns.
     */
    public EditFeedbackView(Context context) {
        super(context);
        initViews(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditFeedbackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
