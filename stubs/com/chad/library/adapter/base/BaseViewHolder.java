// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (library not served), under the
// short method names the adapters call: a = setText, b(id) = addOnClickListener,
// b(id, res) = setImageResource, c = setBackgroundColor, d = getView, e = setTextColor.
package com.chad.library.adapter.base;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T d(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder a(int viewId, CharSequence value) {
        TextView view = d(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder a(int viewId, @StringRes int strId) {
        TextView view = d(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder b(int viewId, int imageResId) {
        ImageView view = d(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder c(int viewId, int color) {
        View view = d(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public BaseViewHolder e(int viewId, int textColor) {
        TextView view = d(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public BaseViewHolder b(int viewId) {
        childClickViewIds.add(viewId);
        return this;
    }

    public LinkedHashSet<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }
}
