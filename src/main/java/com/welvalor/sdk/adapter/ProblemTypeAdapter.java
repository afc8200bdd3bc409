/*
 * Lists ProblemType entries as single-title rows, caching each row's TextView in a tag holder so
 * recycled rows are rebound rather than inflated again. A null list counts as empty. getTypeAt
 * returns null for out-of-range positions, and bindType then skips them.
 */
package com.welvalor.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.model.ProblemType;

import java.util.List;

/**
 * 提交反馈-问题类型列表
 */
public class ProblemTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ProblemType> types;

    public ProblemTypeAdapter(Context context, List<ProblemType> types) {
        this.context = context;
        this.types = types;
    }

    private class TypeViewHolder {
        TextView title;
    }

    private void bindType(TypeViewHolder holder, ProblemType type) {
        if (holder == null || type == null) {
            return;
        }

        // A null or empty title sets empty text, so a recycled row never keeps the previous type's
        // title.
        holder.title.setText(!TextUtils.isEmpty(type.getTitle()) ? type.getTitle() : "");
    }

    public ProblemType getTypeAt(int position) {
        if (types != null && position >= 0 && position < types.size()) {
            return types.get(position);
        }

        return null;
    }

    /**
     * A null argument keeps the current list but still triggers a redraw.
     */
    public void setTypes(List<ProblemType> types) {
        if (types != null) {
            this.types = types;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (types == null) {
            return 0;
        }

        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return getTypeAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when no recycled view is offered, and otherwise reuses it with its
     * cached holder. It then binds the type at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new TypeViewHolder();
            view = View.inflate(context, R.layout.feedback_problem_type_item_layout, null);
            holder.title = view.findViewById(R.id.feedback_problem_type_item_title_view);
            view.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
            view = convertView;
        }

        bindType(holder, getTypeAt(position));

        return view;
    }
}
