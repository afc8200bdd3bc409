/*
 * Backs an image-picking grid where position 0 can be a camera entry and the other cells show
 * gallery images loaded with Glide. When the camera entry is on, every image index is shifted by
 * one, which getImageItem, getItemViewType and getCount all take into account. A tap toggles an
 * image in selectedImages, capped at maxSelect, then redraws that cell's check mark and reports to
 * the OnImageSelectListener.
 */
package com.welvalor.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welvalor.sdk.R;
import com.welvalor.sdk.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库列表适配器
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private boolean showCamera = true;//拍照入口
    /**
     * When false, the check icon is hidden, but taps still change the selection.
     */
    private boolean selectable = true;//是否显示选择状态

    private List<ImageItem> images;
    private List<ImageItem> selectedImages;

    /**
     * The constructor always overwrites this default.
     */
    private int maxSelect = 4;//最多可选图片数

    private OnImageSelectListener listener;//选择监听

    /**
     * Attaches itself to the view as its tag, so getView can find it on recycled cells.
     */
    class ImageViewHolder {
        FrameLayout frame;
        ImageView image;//图片
        ImageView checkIcon;//选择状态
        View mask;//图片蒙罩

        ImageViewHolder(View view) {
            frame = view.findViewById(R.id.select_item_layout);
            image = view.findViewById(R.id.feedback_select_item_image_view);
            checkIcon = view.findViewById(R.id.feedback_select_item_image_check);
            mask = view.findViewById(R.id.feedback_select_item_image_mask);

            view.setTag(this);
        }
    }

    public ImageGridAdapter(Context context, boolean showCamera, int maxSelect) {
        this.images = new ArrayList<ImageItem>();
        this.selectedImages = new ArrayList<ImageItem>();
        this.context = context;

        this.showCamera = showCamera;
        this.maxSelect = maxSelect;
    }

    private void bindImage(final ImageViewHolder holder, final int position, final ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }

        updateCheckState(holder, imageItem);

        //set click listener
        holder.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is decided by ImageItem equality, through contains and remove.
                if (selectedImages.contains(imageItem)) {
                    selectedImages.remove(imageItem);
                } else {
                    // For example, with maxSelect 4 and four images chosen, a tap on a fifth
                    // reports onLimitReached and leaves both the selection and the cell unchanged.
                    // Deselecting never reaches this check.
                    if (selectedImages.size() >= maxSelect) {
                        if (listener != null) {
                            listener.onLimitReached();
                        }
                        return;
                    }
                    selectedImages.add(imageItem);
                }
                updateCheckState(holder, imageItem);

                if (listener != null) {
                    // The position passed on is the grid position, including the camera offset,
                    // not the index into images.
                    listener.onImageSelected(position, imageItem);
                }
            }
        });

        // The same drawable is shown while loading and when loading fails.
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.feedback_select_image_default_error).error(R.drawable.feedback_select_image_default_error);
        Glide.with(context).load(imageItem.getImagePath()).apply(options).into(holder.image);
    }

    /**
     * With selection shown, a selected image gets the checked icon and its mask, and an unselected
     * one gets the empty icon and no mask.
     */
    private void updateCheckState(ImageViewHolder holder, final ImageItem imageItem) {
        if (selectable) {
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (selectedImages.contains(imageItem)) {
                holder.checkIcon.setImageResource(R.drawable.feedback_select_image_check_selected);
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setImageResource(R.drawable.feedback_select_image_check_unselected);
                holder.mask.setVisibility(View.GONE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置最多可选图片数
     */
    public void setMaxSelect(int maxCount) {
        maxSelect = maxCount;
    }

    /**
     * 设置选择监听
     */
    public void setListener(OnImageSelectListener onImageSelectListener) {
        this.listener = onImageSelectListener;
    }

    /**
     * 设置已选项
     */
    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        if (selectedImages == null) {
            return;
        }

        // Copies the items into the adapter's own list, so later changes to the caller's list do
        // not affect it. No redraw is requested here.
        this.selectedImages.clear();
        this.selectedImages.addAll(selectedImages);
    }

    /**
     * 设置图库中的图片项
     */
    public void setImages(List<ImageItem> images) {
        // A non-empty list is stored by reference. Null or empty clears the current list instead,
        // and after an earlier call that current list is the caller's own.
        if (images != null && images.size() > 0) {
            this.images = images;
        } else {
            this.images.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Maps a grid position to an image. With the camera on, position 0 gives null and position 3
     * gives images.get(2); with it off, the position is used directly.
     */
    public ImageItem getImageItem(int position) {
        if (showCamera) {
            if (position == 0) {
                return null;
            }
            return images.get(position - 1);
        } else {
            return images.get(position);
        }
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let recycling keep camera cells and image cells in separate pools, so an
     * image cell never receives the camera layout as convertView.
     */
    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if (type == 0) {// camera
            // The camera cell is inflated fresh on every call and gets no listener here.
            return View.inflate(context, R.layout.feedback_select_image_item_camera, null);
        }

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.feedback_select_image_item_image, null);
            ImageViewHolder holder = new ImageViewHolder(convertView);
            bindImage(holder, position, getImageItem(position));
        } else {
            ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
            // A recycled view without a holder tag is returned unbound.
            if (holder != null) {
                bindImage(holder, position, getImageItem(position));
            }
        }

        return convertView;
    }

    /**
     * Implemented by the grid's host to learn about selection toggles and about taps rejected at
     * the limit.
     */
    public interface OnImageSelectListener {
        public void onImageSelected(int position, ImageItem item);

        public void onLimitReached();
    }
}
