/*
 * Fills one home task row from a HomeTaskInfo. bind loads the icon and tag image and builds the
 * title, detail and description text. bindTaskState then sets the action text and the reward or
 * status badge, and finally one click listener is attached to the row and the coin view. Install,
 * live, lock and trial-center tasks show their plain name and a summary whose marked part is
 * coloured. Other types append a red money amount or a gold coin amount to the title. Each step
 * returns early when the context is null.
 */
package com.seltarel.light2345.main.homepage;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.zensanor.commonlib.util.DisplayUtils;
import com.zensanor.commonlib.util.NumberParser;
import com.zensanor.commonlib.util.PackageUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.HomePageResponse.HomeTaskInfo;
import com.seltarel.light2345.util.ImageLoader;
import com.seltarel.light2345.util.MoneyFormatter;
import com.seltarel.light2345.view.FontSizeSpan;

public class TaskItemBinder {
    private Context context;
    public RelativeLayout itemLayout;
    public ImageView iconView;
    public TextView titleView;
    public ImageView tagView;
    public TextView detailView;
    public TextView coinView;

    /**
     * Markers around the highlighted part of a task summary; both are stripped before display.
     */
    private final String openTag = "<";
    private final String closeTag = ">";
    public TextView descView;
    public TextView belowButtonView;

    /**
     * Built in the constructor. Icons get rounded options with the home task radius and the icon
     * background drawable, and tag images get plain options.
     */
    private RequestOptions iconOptions = null;

    private RequestOptions tagOptions = null;

    public TaskItemBinder(Context context, View viewRoot){
        this.context = context;
        itemLayout = viewRoot.findViewById(R.id.rl_home_task_items);
        iconView = viewRoot.findViewById(R.id.iv_task_img);
        titleView = viewRoot.findViewById(R.id.tv_task_name);
        tagView = viewRoot.findViewById(R.id.iv_task_hot);
        detailView = viewRoot.findViewById(R.id.tv_task_detail);
        coinView = viewRoot.findViewById(R.id.tv_task_coin);
        descView = viewRoot.findViewById(R.id.tv_task_desc);
        belowButtonView = viewRoot.findViewById(R.id.tvBelowBtn);

        iconOptions= ImageLoader.buildRoundedOptions(context.getResources().getDimensionPixelOffset(R.dimen.home_task_img_radius), R.drawable.sharp_home_task_icon_bg,R.drawable.sharp_home_task_icon_bg);
        tagOptions= ImageLoader.createOptions(false,0,0);
    }

    /**
     * Adds a 4dp top margin, but only when the view's parent is a LinearLayout; other parents are
     * left unchanged. It is called whenever the description line is hidden.
     */
    private void applyTopMargin(TextView textView){
        if(context == null) return;
        if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) textView.getLayoutParams();
            margins.setMargins(0, DisplayUtils.dp2px(context, 4.0f), 0, 0);
            textView.setLayoutParams(margins);
        }
    }

    /**
     * Puts the start and end drawables at their intrinsic size and converts the gap from dp to
     * pixels.
     */
    private void setIconDrawables(TextView textView,int padding,Drawable start,Drawable end){
        if(context == null) return;
        textView.setCompoundDrawablesWithIntrinsicBounds(start,null,end,null);
        textView.setCompoundDrawablePadding(DisplayUtils.dp2px(context,padding));
    }

    /**
     * bind passes the coin view as stateView and the below-button view as coinView. The action
     * text therefore goes to the coin view, and the badge goes to the below-button view. Install
     * tasks check whether the package is installed before looking at the task state. Live and lock
     * tasks look only at the state. Trial-center tasks show the server's button text or a default.
     * Other types show the button text while unfinished and hide the action once finished.
     */
    private void bindTaskState(TextView stateView, TextView coinView, HomeTaskInfo homeTaskInfo){
        if(context == null) return;
        if (homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL) {
            // An installed package takes priority over the task state: the badge shows the
            // installed text with a check icon in front.
            if (PackageUtils.isInstalled(homeTaskInfo.getPackageName())) {
                stateView.setText(R.string.home_task_state_received_installed);
                coinView.setVisibility(View.VISIBLE);
                coinView.setText(R.string.home_task_has_installed);
                coinView.setTextColor(context.getResources().getColor(R.color.home_text_desc_color));

                setIconDrawables(coinView,5,context.getResources().getDrawable(R.drawable.icon_home_list_check),null);
                return;
            }
            // Any state other than unfinished shows the install action with no reward badge.
            if (homeTaskInfo.getTaskState() != HomeTaskInfo.TASK_UNFINISHED) {
                stateView.setText(R.string.home_task_state_received_not_installed);
                return;
            }
            // RMB rewards are built into the action text itself by bindCoinValue, so no badge is
            // shown.
            if(homeTaskInfo.getTaskValueType() == HomeTaskInfo.TASK_VALUE_TYPE_RMB) {
                bindCoinValue(stateView,homeTaskInfo);
                return;
            }
            stateView.setText(R.string.home_task_state_received_not_installed);
            // A reward of zero or less does not make the badge visible. A value such as 50 shows
            // "+50" in gold with the coin icon after it.
            if (homeTaskInfo.getTaskValue() <= 0) {
                return;
            }
            coinView.setVisibility(View.VISIBLE);
            coinView.setText("+" + homeTaskInfo.getTaskValue());
            coinView.setTextColor(context.getResources().getColor(R.color.home_text_color_gold));

            setIconDrawables(coinView,2,null,context.getResources().getDrawable(R.drawable.home_icon_gold));
        } else if (homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LIVE || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LOCK) {
            if (homeTaskInfo.getTaskState() != HomeTaskInfo.TASK_UNFINISHED) {
                stateView.setText(R.string.home_task_state_received_installed);
            } else {
                if(homeTaskInfo.getTaskValueType() == HomeTaskInfo.TASK_VALUE_TYPE_RMB) {
                    bindCoinValue(stateView,homeTaskInfo);
                    return;
                }
                stateView.setText(R.string.home_task_state_open_now);
                if (homeTaskInfo.getTaskValue() <= 0) {
                    return;
                }
                coinView.setVisibility(View.VISIBLE);
                coinView.setText("+" + homeTaskInfo.getTaskValue());
                coinView.setTextColor(context.getResources().getColor(R.color.home_text_color_gold));

                setIconDrawables(coinView,2,null,context.getResources().getDrawable(R.drawable.home_icon_gold));
            }
        } else if (homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_TRIAL_CENTER) {
            if (TextUtils.isEmpty(homeTaskInfo.getTaskButton())) {
                stateView.setText(R.string.home_task_state_trial_now);
            } else {
                stateView.setText(homeTaskInfo.getTaskButton());
            }
        } else {
            if (homeTaskInfo.getTaskState() == HomeTaskInfo.TASK_UNFINISHED) {
                if (!TextUtils.isEmpty(homeTaskInfo.getTaskButton())) {
                    stateView.setText(homeTaskInfo.getTaskButton());
                } else {
                    stateView.setText(R.string.home_task_state_received_installed);
                }
            } else {
                // Finished tasks of other types hide the action and show the finished text with a
                // check icon.
                stateView.setVisibility(View.GONE);
                coinView.setVisibility(View.VISIBLE);
                coinView.setText(R.string.home_task_has_finish);
                coinView.setTextColor(context.getResources().getColor(R.color.home_text_desc_color));

                setIconDrawables(coinView,5,context.getResources().getDrawable(R.drawable.icon_home_list_check),null);
            }
        }
    }
    //bind coin
    private void bindCoinValue(TextView valueView, HomeTaskInfo homeTaskInfo) {
        if(context == null) return;

        // Pixel size used for the amount, passed to FontSizeSpan.
        final int sp12=context.getResources().getDimensionPixelOffset(R.dimen.home_task_coin_count_text_size);

        //format coin count
        String coinCount = MoneyFormatter.formatPoints(homeTaskInfo.getTaskValue());

        // A formatted amount that is empty or parses to zero falls back to the plain action text
        // for the task type.
        if (isZeroValue(coinCount)) {
            valueView.setText(homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL ? context.getString(R.string.home_task_state_received_not_installed) :context.getString(R.string.home_task_state_open_now));
            return;
        }

        // The formatted amount is inserted into a template chosen by task type, then found with
        // indexOf so it can be made bold and larger. For example, if the amount "1.5" starts at
        // index 8, both spans cover 8 to 11.
        String fullCoin = homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL ? context.getString(R.string.home_task_state_not_install, coinCount):context.getString(R.string.home_task_state_not_open, coinCount);

        SpannableStringBuilder builder = new SpannableStringBuilder(fullCoin);
        builder.setSpan(new StyleSpan(Typeface.BOLD), fullCoin.indexOf(coinCount), fullCoin.indexOf(coinCount) + coinCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new FontSizeSpan(sp12), fullCoin.indexOf(coinCount),
                fullCoin.indexOf(coinCount) + coinCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueView.setText(builder);
    }

    /**
     * whether the formatted value is empty or parses to 0
     *
     * @param taskValue formatted value
     * @return true if empty or 0; false otherwise
     */
    private boolean isZeroValue(String taskValue) {
        if (TextUtils.isEmpty(taskValue)) {
            return true;
        }
        // The comparison with 0 is exact, so a formatted value such as "0.00" also counts as zero.
        return NumberParser.toDouble(taskValue) == 0;
    }


    /**
     * Works in a fixed order: icon, title, tag, summary and description, state, then click
     * handling. A null context or a null task returns before any view is touched.
     */
    public void bind(final HomeTaskInfo homeTaskInfo, final OnTaskClickListener mOnTaskItemClickListener){
        if(context == null) return;

        if(homeTaskInfo == null) return;
        ImageLoader.loadUrl(context,homeTaskInfo.getTaskIcon(),iconView,iconOptions);

        // These four types show only the task name; other types append the reward to it.
        if (homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LIVE ||
                homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LOCK || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_TRIAL_CENTER) {
            titleView.setText(homeTaskInfo.getTaskName());
        } else {
            // The title is the name, a space and the formatted suffix, with red applied from the
            // suffix's index to the end. For example, a name of "Invite" (6 chars) puts the suffix
            // at index 7.
            if (homeTaskInfo.getTaskValueType() == HomeTaskInfo.TASK_VALUE_TYPE_RMB) {//show real money
                String income = MoneyFormatter.formatYuan(homeTaskInfo.getTaskValue());

                if (isZeroValue(income)) {
                    titleView.setText(homeTaskInfo.getTaskName());
                } else {
                    String suffix = context.getString(R.string.home_task_state_invite_rmb_suffix, income);
                    String title = homeTaskInfo.getTaskName() + " " + suffix;

                    int start = title.indexOf(suffix);
                    int end = title.length();
                    SpannableString incomeSpannable = new SpannableString(title);

                    incomeSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.home_text_color_red)),
                            start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(incomeSpannable);
                }
            } else {//show coin
                // Coin titles use the raw integer rather than MoneyFormatter. The suffix is
                // coloured gold, and the coin icon is added after the title.
                int income = homeTaskInfo.getTaskValue();
                if (income <= 0) {
                    titleView.setText(homeTaskInfo.getTaskName());
                } else {
                    String incomeValue = String.valueOf(homeTaskInfo.getTaskValue());
                    String suffix = context.getString(R.string.home_task_state_invite_coin_suffix, incomeValue);
                    String title = homeTaskInfo.getTaskName() + " " + suffix;

                    int start = title.indexOf(suffix);
                    int end = title.length();
                    SpannableString incomeSpannable = new SpannableString(title);

                    incomeSpannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.home_text_color_gold)),
                            start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    titleView.setText(incomeSpannable);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.home_icon_gold);
                    setIconDrawables(titleView,2,null,drawable);
                }
            }
        }

        // An empty tag hides the tag image; otherwise the tag URL is loaded into it.
        if (TextUtils.isEmpty(homeTaskInfo.getTaskTag())) {
            tagView.setVisibility(View.GONE);
        } else {
            ImageLoader.loadUrl(context,homeTaskInfo.getTaskTag(),tagView,tagOptions);
        }

        if (homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LIVE ||
                homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_LOCK || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_TRIAL_CENTER) {
            // These defaults fail the span check, so a missing summary is shown as it is.
            int start = -1;
            int end = 0;
            String summary = homeTaskInfo.getTaskSummary();
            int len = -1;
            if (!TextUtils.isEmpty(summary)) {
                // For "Earn <100> coins", start is 5 and the close marker sits at 9. end is
                // therefore 8, and in the stripped text "Earn 100 coins" the span 5 to 8 covers
                // "100".
                start = summary.indexOf(openTag);
                // end index in the text after the open tag is removed
                end = summary.indexOf(closeTag) - 1;
                summary = summary.replace(openTag, "").replace(closeTag, "");
                len = summary.length();
            }

            // Plain text is used when the summary is empty or the markers are missing, reversed or
            // empty. For example, "<>" gives start 0 and end 0, so start >= end.
            if (TextUtils.isEmpty(summary) || start < 0 || start >= end || end < 0 || end > len) {
                detailView.setText(summary);
            } else {
                SpannableString spannableString = new SpannableString(summary);
                // The summary value type picks red for RMB, or gold plus the coin icon for coins.
                // Any other type keeps the stripped text unstyled.
                if (homeTaskInfo.getTaskSummaryValueType() == HomeTaskInfo.TASK_VALUE_TYPE_RMB) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.home_text_color_red)),
                            start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (homeTaskInfo.getTaskSummaryValueType() == HomeTaskInfo.TASK_VALUE_TYPE_COIN) {
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.home_text_color_gold)),
                            start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    Drawable drawable = context.getResources().getDrawable(R.drawable.home_icon_gold);
                    setIconDrawables(detailView,2,null,drawable);
                }
                detailView.setText(spannableString);
            }

            // Only install and trial-center tasks with a non-empty description show the
            // description line. Otherwise the line is hidden and the detail view gets the extra
            // top margin.
            if ((homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_INSTALL || homeTaskInfo.getTaskType() == HomeTaskInfo.TASK_TRIAL_CENTER)
                    && !TextUtils.isEmpty(homeTaskInfo.getTaskDesc())) {//show description
                descView.setVisibility(View.VISIBLE);
                descView.setText(homeTaskInfo.getTaskDesc());
            } else {
                descView.setVisibility(View.GONE);
                applyTopMargin(detailView);
            }
        } else {
            // Other types show the description in the detail view, or hide that view when the
            // description is empty.
            if (!TextUtils.isEmpty(homeTaskInfo.getTaskDesc())) {
                detailView.setText(homeTaskInfo.getTaskDesc());
            } else {
                detailView.setVisibility(View.GONE);
            }

            descView.setVisibility(View.GONE);
            applyTopMargin(detailView);
        }
        //task state
        bindTaskState(coinView, belowButtonView, homeTaskInfo);

        // One listener serves both the whole row and the coin view. It reports this binder and the
        // task captured at bind time; with a null listener, clicks do nothing.
        View.OnClickListener mOnClickListener = view ->
        {
            if (mOnTaskItemClickListener != null) {
                mOnTaskItemClickListener.onTaskClick(view, TaskItemBinder.this, homeTaskInfo);
            }
        };
        itemLayout.setOnClickListener(mOnClickListener);
        coinView.setOnClickListener(mOnClickListener);
    }

    /**
     * Receives the tapped view, this binder, and the task that was bound when the listener was
     * set.
     */
    public interface OnTaskClickListener {

        void onTaskClick(View v, TaskItemBinder itemBinder, HomeTaskInfo info);
    }

}
