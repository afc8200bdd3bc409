/*
 * Backs a RecyclerView of exchange options with a list of ExchangeItemBean that the adapter shares
 * with its caller and changes in place. Clicking any row makes it the single selected item,
 * redraws the rows whose state changed, then reports the position to the listener given at
 * construction. Binding a row picks its text, size, color and icons from the bean, and binding the
 * selected row also fills or hides the optional tips view. The finder methods scan from the start
 * and return the first matching position or -1.
 */
package com.seltarel.light2345.pay.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.pay.bean.ExchangeItemBean;

import java.util.List;

public class ExchangeAdapter extends RecyclerView.Adapter {
    private List<ExchangeItemBean> items;
    private Context context;
    private OnItemSelectedListener listener;
    private ExchangeSpecialTipsView tipsView;

    public ExchangeAdapter(List<ExchangeItemBean> items, OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @NonNull
    public ExchangeItemHolder createItemHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context is cached here and reused in bindItemHolder for strings and colors;
        // this works because RecyclerView creates a holder before it binds one.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_exchange, null);
        return new ExchangeItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindItemHolder((ExchangeItemHolder) viewHolder,i);
    }

    /**
     * Ignores a null list or a position outside 0..size-1, and after a removal redraws every row
     * rather than a single one.
     */
    public void removeItem(int position){
        if(items == null || position < 0 || position >= items.size()){
            return;
        }
        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Accepts positions 0..size inclusive, so position == size appends: for a list of 3,
     * insertItem(3, x) adds at the end and insertItem(4, x) does nothing.
     */
    public void insertItem(int position,ExchangeItemBean item){
        if(items == null || position < 0 || position > items.size()){
            return;
        }
        items.add(position,item);
        notifyDataSetChanged();
    }

    public void bindItemHolder(@NonNull ExchangeItemHolder holder, int position) {
        ExchangeItemBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        // The value is normally wrapped by the pay_exchange_result_value format string; a cash red
        // packet shows the raw value instead, in fake bold.
        String result = context.getString(R.string.pay_exchange_result_value,bean.getValue());
        result = bean.isCashRedPacket() ? bean.getValue() : result;
        holder.mainText.setText(result);
        holder.mainText.getPaint().setFakeBoldText(bean.isCashRedPacket());
        // Without a property detail the row shows one line at 16sp in exc_text_black; with one,
        // the main text drops to 15sp and the detail appears below it.
        if (TextUtils.isEmpty(bean.getPropertyDetail())) {
            holder.mainText.setTextColor(context.getResources().getColor(R.color.exc_text_black));
            holder.mainText.setTextSize(16);
            holder.subText.setVisibility(View.GONE);
        } else {
            holder.mainText.setTextColor(context.getResources().getColor(R.color.cert_id_card_scan));
            holder.mainText.setTextSize(15);
            holder.subText.setText(bean.getPropertyDetail());
            holder.subText.setVisibility(View.VISIBLE);
        }
        // Only the selected row touches the tips view, so the tips reflect the selected item from
        // the most recent bind; unselected rows leave it as it is.
        if (bean.isSelected) {
            holder.root.setBackgroundResource(R.drawable.bg_exchange_button_selected);
            holder.selectedIcon.setVisibility(View.VISIBLE);
            if(tipsView != null){
                if(bean.hasHint()){
                    tipsView.setTips(bean.getHintTitle(),bean.getHintDetail());
                    tipsView.setVisibility(View.VISIBLE);
                }else{
                    tipsView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.root.setBackgroundResource(R.drawable.bg_exchange_button_normal);
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.cashFreeIcon.setVisibility(bean.isCashRedPacket() ? View.VISIBLE : View.GONE);
    }

    public void setTipsView(ExchangeSpecialTipsView tipsView) {
        this.tipsView = tipsView;
    }

    public ExchangeItemBean getItem(int position){
        if(items == null || position < 0 || position >= items.size()){
            return null;
        }
        return items.get(position);
    }

    // 当前是否有选中的项
    public boolean hasSelectedItem(){
        if(items != null){
            for (ExchangeItemBean item : items){
                if(item != null && item.isSelected){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the first non-null item flagged as fast exchange, or -1 when the list
     * is null or has none; the two finders below scan the same way.
     */
    public int findFastExchangePosition(){
        if(items != null){
            for (int i = 0; i < items.size(); i++) {
                ExchangeItemBean item = items.get(i);
                if(item != null && item.isFastExchange()){
                    return i;
                }
            }
        }
        return -1;
    }

    public int findCashRedPacketPosition(){
        if(items != null){
            for (int i = 0; i < items.size(); i++) {
                ExchangeItemBean item = items.get(i);
                if(item != null && item.isCashRedPacket()){
                    return i;
                }
            }
        }
        return -1;
    }

    public int findValueOnePosition(){
        if(items != null){
            for (int i = 0; i < items.size(); i++) {
                ExchangeItemBean item = items.get(i);
                // Compares the value text with the string "1", so a value written as "1.0" does
                // not match.
                if(item != null && item.getValue().equals("1")){
                    return i;
                }
            }
        }
        return -1;
    }

    public class ExchangeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        View root;
        TextView mainText;
        TextView subText;
        ImageView selectedIcon;
        ImageView cashFreeIcon;

        ExchangeItemHolder(View itemView) {
            super(itemView);
            root = itemView;
            itemView.setOnClickListener(this);//整个item都可以触发点击事件
            mainText = itemView.findViewById(R.id.tv_item_main);
            subText = itemView.findViewById(R.id.tv_item_sub);
            selectedIcon = itemView.findViewById(R.id.iv_item_selected);
            cashFreeIcon = itemView.findViewById(R.id.iv_cash_free);
        }

        @Override
        public void onClick(View v) {
            int currentPosition = getLayoutPosition();
            // Marks the tapped item selected and clears any other selected item, notifying the
            // tapped row and each row that loses selection: with row 1 selected, tapping row 3
            // redraws rows 1 and 3, and tapping row 1 again redraws only row 1.
            for (int i = 0; i < items.size(); i++) {
                ExchangeItemBean item = items.get(i);
                if(i == currentPosition){
                    item.isSelected = true;
                    notifyItemChanged(currentPosition);
                }else if(item.isSelected){
                    item.isSelected = false;
                    notifyItemChanged(i);
                }
            }
            // The listener runs after the list is updated, so getItem or hasSelectedItem called
            // inside the callback already see the new selection.
            listener.onItemSelected(currentPosition);
        }
    }

    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}
