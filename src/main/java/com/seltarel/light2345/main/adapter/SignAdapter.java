/*
 * Shows a row of daily sign-in cells in a RecyclerView, one per SignInfo in the list given to the
 * constructor. The gap between cells is computed once at construction from the screen width and
 * the item count, and every SignHolder created gets it. Binding styles each cell as signed, today
 * or pending. Only today's unsigned cell gets a click listener, which reports its position to the
 * OnSignClickListener.
 */
package com.seltarel.light2345.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensanor.commonlib.util.DisplayUtils;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.bean.SignInfo;
import com.seltarel.light2345.main.holder.SignHolder;
import com.seltarel.light2345.view.ThrottledClickListener;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<SignInfo> signInfos;
    private OnSignClickListener clickListener;
    /**
     * Pixel gap given to each new holder; it is fixed after construction, so it does not follow
     * later changes in list size.
     */
    private int itemGap = 0;

    public SignAdapter(Context context, List<SignInfo> signInfos, OnSignClickListener clickListener) {
        this.clickListener = clickListener;
        this.signInfos = signInfos;
        this.context = context;
        itemGap = calculateItemGap(context, signInfos);
    }
    private int calculateItemGap(Context context, List<SignInfo> signInfos) {
        // Fewer than two items means there are no gaps, which also keeps the division below from
        // dividing by zero.
        if (context == null || signInfos == null || signInfos.size() <= 1) {
            return 0;
        }
        // Spreads leftover screen width over the gaps: with a 1080 px screen, seven items, and
        // dp2px giving 108 for 36 dp and 45 for 15 dp, listWidth is 1080 - 756 = 324, padding is
        // 90, and the gap is (324 - 90) / 6 = 39.
        int listWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(context, 36.0F) * signInfos.size();
        int paddingWidth = 2 * DisplayUtils.dp2px(context, 15.0F);
        int gap = (listWidth - paddingWidth) / (signInfos.size() - 1);
        // A negative result, when cells plus padding are wider than the screen, becomes 0.
        if (gap > 0) {
            return gap;
        }
        return 0;
    }

    @NonNull
    public SignHolder createSignHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new SignHolder(LayoutInflater.from(context).inflate(R.layout.fragment_home_sign_item, viewGroup, false), viewType, itemGap);
    }

    public interface OnSignClickListener {
        void onItemClick(View view, int position);
    }

    public void bindSignHolder(@NonNull final SignHolder holder, final int position) {
        final SignInfo signInfo = signInfos.get(position);
        if (signInfo == null) {
            return;
        }
        // Signed is checked first, so a signed cell for today is styled as complete and stays
        // unclickable; only an unsigned cell for today gets a listener.
        if (signInfo.isSigned()) {
            // Listeners are cleared in the non-today branches because a recycled holder may still
            // carry the listener it got while showing today's cell.
            holder.valueText.setOnClickListener(null);
            holder.valueText.setBackground(context.getResources().getDrawable(R.drawable.sign_item_complete_bg));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.home_sign_item_text_color));
        } else if (signInfo.isToday()) {
            holder.valueText.setBackground(context.getResources().getDrawable(R.drawable.sign_item_highlight_bg));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.common_white_color));

            // The position captured at bind time is what the listener receives; a click does
            // nothing when no listener was given.
            holder.valueText.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, position);
                    }
                }
            });

        } else {
            holder.valueText.setBackground(context.getResources().getDrawable(R.drawable.sign_item_incomplete_bg));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.home_sign_item_text_color));
            holder.valueText.setOnClickListener(null);
        }
        holder.valueText.setText(signInfo.getSignValue());
        // Date text is recoloured only for today, so other cells keep the colour set in the
        // layout.
        if (signInfo.isToday()) {
            holder.dateText.setTextColor(context.getResources().getColor(R.color.home_sign_item_text_color));
        }
        holder.dateText.setText(signInfo.getSignDate());

    }

    @Override
    public int getItemCount() {
        if (signInfos != null) {
            return signInfos.size();
        }
        return 0;
    }

    // view types: 0 first item, 3 last item, 1 other items, 4 empty list
    @Override
    public int getItemViewType(int position) {
        if (signInfos.size() > 0) {
            int lastPosition = signInfos.size() - 1;
            // A one-item list returns 0 here, since position 0 is tested before the last-position
            // check.
            if (position == 0) {
                return 0;
            }
            if (position == lastPosition) {
                return 3;
            } else {
                return 1;
            }
        }else {
            return 4;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindSignHolder((SignHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createSignHolder(viewGroup, i);
    }
}
