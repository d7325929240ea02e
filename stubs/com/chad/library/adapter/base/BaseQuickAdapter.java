// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (library not served), under the
// short names the callers use: i = getData, f = getItem, a(List) = setNewData, b(List) = addData,
// a(b_2) = set the load-more listener, d(pageSize) = open load-more, u = end load-more,
// r = reset the load-more state, v = open the item load animation.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface b_2 {
        void a();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private b_2 loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loading;
    private int pageSize;
    private boolean loadAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> i() {
        return mData;
    }

    public T f(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void a(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void b(List<T> newData) {
        loading = false;
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    public void a(b_2 listener) {
        this.loadMoreListener = listener;
    }

    public void d(int pageSize) {
        this.pageSize = pageSize;
        this.loadMoreEnabled = true;
        this.loading = false;
    }

    public void u() {
        loading = false;
        loadMoreEnabled = false;
    }

    public void r() {
        loading = false;
    }

    public void v() {
        loadAnimation = true;
    }

    /**
     * Counts only the data rows; the library's adapter also counts header, footer, load-more and
     * empty views here, so in this stub positions match mData one to one.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Always builds a plain BaseViewHolder and casts it to K, while the library creates an
     * instance of the adapter's own holder class.
     */
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        View view = mLayoutInflater.inflate(mLayoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
        if (loadMoreEnabled && !loading && loadMoreListener != null
                && position == mData.size() - 1 && mData.size() >= pageSize) {
            loading = true;
            loadMoreListener.a();
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (loadAnimation && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }
}
