/*
 * Adapts a list of FeedbackItem objects to recycled list rows. Each row shows the poster name, the
 * time, the text, up to four thumbnails, an optional reply and an optional "was this helpful"
 * block. getView inflates a row once and caches its views in an ItemViewHolder tag, and bindItem
 * then resets every section's visibility for the current item. Tapping a thumbnail opens
 * ImageShowActivity over the full image list. Tapping a helpful or not-helpful button sends the
 * answer through FeedbackApi and, on success, updates the item and redraws the list.
 */
package com.welvalor.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalor.sdk.R;
import com.welvalor.sdk.activity.ImageShowActivity;
import com.welvalor.sdk.c.FeedbackApi;
import com.welvalor.sdk.c.ResultCallback;
import com.welvalor.sdk.model.ApiResponse;
import com.welvalor.sdk.model.FeedbackItem;
import com.welvalor.sdk.widget.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表适配器
 */
public class FeedbackListAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount and getItemAt behave as for an empty list.
     */
    private List<FeedbackItem> items;

    private boolean showTitle;//是否显示用户名
    /**
     * Defaults to false, so the help block stays hidden until setShowHelp(true) is called.
     */
    private boolean showHelp;//是否显示帮助评价块

    public FeedbackListAdapter(Context context, List<FeedbackItem> data) {
        this.context = context;
        this.items = data;

        this.showTitle = true;//默认显示
    }

    /**
     * Every section is set to visible or gone in both branches, because a recycled row still
     * carries the previous item's visibility and text.
     */
    private void bindItem(ItemViewHolder holder, final FeedbackItem item) {
        if (holder == null || item == null) {
            return;
        }

        //### 反馈标题(为空或不显示时隐藏)
        if (!TextUtils.isEmpty(item.getUserName()) && showTitle) {
            holder.userName.setText(item.getUserName());
            holder.userName.setVisibility(View.VISIBLE);
        } else {
            holder.userName.setVisibility(View.GONE);
        }
        //### 反馈时间
        holder.publishTime.setText(item.getPublishTime());
        //### 反馈内容
        holder.content.setText(item.getContent());
        //### 反馈图片
        final ArrayList<String> thumbnails = item.getThumbnailUrls();
        // The thumbnails decide how many slots are shown. The full-size list goes to the click
        // listeners and is matched by index.
        final ArrayList<String> images = item.getImageUrls();
        if (thumbnails != null && thumbnails.size() > 0) {
            holder.picturesLayout.setVisibility(View.VISIBLE);

            bindPictures(holder, thumbnails, images);
        } else {
            holder.picturesLayout.setVisibility(View.GONE);
        }
        //### 回复内容
        if (!TextUtils.isEmpty(item.getReplyContent())) {
            holder.replyLayout.setVisibility(View.VISIBLE);

            holder.replyName.setText(item.getReplyName());
            holder.replyTime.setText(item.getReplyTime());
            holder.replyContent.setText(item.getReplyContent());
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // Both the item's own flag and the adapter-wide showHelp must be true.
        if (item.isHelpEnabled() && showHelp) {
            holder.helpLayout.setVisibility(View.VISIBLE);

            int state = item.getHelpState();
            // Only state 2 shows the answer buttons; any other value shows the submitted view
            // instead.
            if (state == 2) {
                holder.helpCommitLayout.setVisibility(View.VISIBLE);
                holder.helpSuccessLayout.setVisibility(View.GONE);

                // Listeners are set anew on each bind, so the buttons on a recycled row act on the
                // current item.
                holder.usefulView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitHelpAnswer(item, 1);
                    }
                });

                holder.notUsefulView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitHelpAnswer(item, 0);
                    }
                });
            } else {
                holder.helpCommitLayout.setVisibility(View.GONE);
                holder.helpSuccessLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.helpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the four fixed picture slots from the thumbnail list and shows at most four. A null or
     * empty list returns before touching the slots.
     */
    private void bindPictures(ItemViewHolder holder, ArrayList<String> thumbnails, ArrayList<String> images) {
        if (holder == null || thumbnails == null) {
            return;
        }

        final int size = thumbnails.size();
        if (size <= 0) {
            return;
        }

        // The slots are reset first so a recycled row never shows pictures from its previous item.
        // INVISIBLE keeps the space of unused slots in the layout.
        holder.picture1.setVisibility(View.INVISIBLE);
        holder.picture2.setVisibility(View.INVISIBLE);
        holder.picture3.setVisibility(View.INVISIBLE);
        holder.picture4.setVisibility(View.INVISIBLE);

        // Slot n opens the full-size list at index n-1, whatever the thumbnail count.
        holder.picture1.setOnClickListener(new PictureClickListener(images, 0));
        holder.picture2.setOnClickListener(new PictureClickListener(images, 1));
        holder.picture3.setOnClickListener(new PictureClickListener(images, 2));
        holder.picture4.setOnClickListener(new PictureClickListener(images, 3));

        NetworkImageView picture = null;
        // For example, five thumbnails show slots 1 to 4 and drop the fifth. Two thumbnails show
        // slots 1 and 2, while slots 3 and 4 stay invisible.
        for (int i = 0; i < size && i < 4; i++) {
            switch (i) {
                case 0:
                    holder.picture1.setVisibility(View.VISIBLE);
                    holder.picture1.setDefaultImageResId(R.drawable.feedback_empty_default_image);
                    picture = holder.picture1;
                    break;
                case 1:
                    holder.picture2.setVisibility(View.VISIBLE);
                    holder.picture2.setDefaultImageResId(R.drawable.feedback_empty_default_image);
                    picture = holder.picture2;
                    break;
                case 2:
                    holder.picture3.setVisibility(View.VISIBLE);
                    holder.picture3.setDefaultImageResId(R.drawable.feedback_empty_default_image);
                    picture = holder.picture3;
                    break;
                case 3:
                    holder.picture4.setVisibility(View.VISIBLE);
                    holder.picture4.setDefaultImageResId(R.drawable.feedback_empty_default_image);
                    picture = holder.picture4;
                    break;
                default:
                    continue;
            }
            picture.setImageUrl(thumbnails.get(i));
        }
    }

    /**
     * Sends the answer for one item: usefulView passes 1 and notUsefulView passes 0. The state
     * check ignores clicks once the item is no longer in state 2.
     */
    private void submitHelpAnswer(final FeedbackItem item, final int answer) {
        if (item == null || item.getHelpState() != 2) {
            return;
        }

        // The request id 0x6001 is passed in and compared in both callbacks, so only the response
        // to this request is acted on.
        FeedbackApi.updateStatus(context, 0x6001,
                item.getFeedbackId(), answer, new ResultCallback() {
                    @Override
                    public void onSuccess(long requestId, String jsonData) {
                        if (0x6001 == requestId) {
                            ApiResponse response = ApiResponse.parse(jsonData);

                            if (response != null && response.isSuccess()) {//提交成功
                                // The answer is recorded on the item itself, and
                                // notifyDataSetChanged rebinds the rows so the change shows.
                                item.setHelpAnswer(answer);
                                item.setHelpSubmitted(true);
                                notifyDataSetChanged();
                                return;
                            }

                            // Reached when the response cannot be parsed or reports failure. The
                            // item is left unchanged, so the user can tap again.
                            Toast.makeText(context, "提交失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(long requestId, Throwable throwable) {
                        if (0x6001 == requestId) {
                            Toast.makeText(context, "提交失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Out-of-range positions or a null list give null, which bindItem treats as nothing to bind.
     */
    public FeedbackItem getItemAt(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    /**
     * A null argument keeps the current list but still triggers a redraw.
     */
    public void setItems(List<FeedbackItem> data) {
        if (data != null) {
            this.items = data;
        }

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next rebind, because no redraw is requested here.
     */
    public void setShowTitle(boolean show) {
        this.showTitle = show;
    }

    /**
     * Like setShowTitle, this applies only from the next rebind.
     */
    public void setShowHelp(boolean show) {
        this.showHelp = show;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Rows have no stable id, so the position serves as one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and wires a row only when no recycled view is offered. Otherwise it takes the
     * holder stored in the view's tag. Either way it then binds the item at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new ItemViewHolder();
            view = View.inflate(context, R.layout.feedback_list_item_layout, null);

            holder.userName = view.findViewById(R.id.feedback_item_user_name_text_view);
            holder.publishTime = view.findViewById(R.id.feedback_item_publish_time_text_view);
            holder.content = view.findViewById(R.id.feedback_item_feedback_content_text_view);
            holder.picturesLayout = view.findViewById(R.id.feedback_item_feedback_pictures_layout);
            holder.picture1 = view.findViewById(R.id.feedback_item_feedback_picture_1);
            holder.picture2 = view.findViewById(R.id.feedback_item_feedback_picture_2);
            holder.picture3 = view.findViewById(R.id.feedback_item_feedback_picture_3);
            holder.picture4 = view.findViewById(R.id.feedback_item_feedback_picture_4);

            holder.replyLayout = view.findViewById(R.id.feedback_item_feedback_reply_layout);
            holder.replyName = view.findViewById(R.id.feedback_item_reply_name_text_view);
            holder.replyTime = view.findViewById(R.id.feedback_item_reply_time_text_view);
            holder.replyContent = view.findViewById(R.id.feedback_item_reply_content_text_view);

            holder.helpLayout = view.findViewById(R.id.feedback_item_help_layout);
            holder.helpCommitLayout = view.findViewById(R.id.feedback_item_help_commit_layout);
            holder.helpSuccessLayout = view.findViewById(R.id.feedback_item_help_success_layout);
            holder.usefulView = view.findViewById(R.id.feedback_item_help_useful_view);
            holder.notUsefulView = view.findViewById(R.id.feedback_item_help_nouseful_view);

            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
            view = convertView;
        }

        bindItem(holder, getItemAt(position));

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ItemViewHolder {
        TextView userName;
        TextView publishTime;
        TextView content;

        View picturesLayout;
        NetworkImageView picture1;
        NetworkImageView picture2;
        NetworkImageView picture3;
        NetworkImageView picture4;

        View replyLayout;//回复
        TextView replyName;
        TextView replyTime;
        TextView replyContent;

        View helpLayout;//是否有帮助
        View helpCommitLayout;
        View helpSuccessLayout;
        View usefulView;
        View notUsefulView;
    }

    /**
     * Remembers the full-size list and a slot index. A click opens ImageShowActivity at that
     * index, but only when the list is non-empty.
     */
    private class PictureClickListener implements View.OnClickListener {
        private ArrayList<String> pictures;
        private int index;

        PictureClickListener(ArrayList<String> pictures, int index) {
            this.pictures = pictures;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (pictures != null && pictures.size() > 0) {
                ImageShowActivity.start(context, pictures, index);
            }
        }
    }
}
