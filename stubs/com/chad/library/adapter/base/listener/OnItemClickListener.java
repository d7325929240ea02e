// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener (library not served): an item
// touch listener for a RecyclerView showing a BaseQuickAdapter. A tap on a row calls e (item
// click); a tap on a child view registered with BaseViewHolder.b(viewId) calls c (child click).
package com.chad.library.adapter.base.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;
    private long tapDownTime = -1;

    public abstract void e(BaseQuickAdapter adapter, View view, int position);

    public void c(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Handles single taps only: there are no long-click callbacks and no pressed state on the row,
     * both of which the library's SimpleClickListener-based listener provides.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    // RecyclerView hands the same ACTION_UP here a second time when the tap's child
                    // lost it (the tapped link opened a screen): one click a tap.
                    if (event.getDownTime() == tapDownTime) {
                        return false;
                    }
                    tapDownTime = event.getDownTime();
                    return dispatchTap(event.getX(), event.getY());
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatchTap(float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        if (holder instanceof BaseViewHolder) {
            for (Integer id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                View target = child.findViewById(id);
                if (target != null && target.isShown() && contains(target, x, y)) {
                    c(adapter, target, position);
                    return true;
                }
            }
        }
        e(adapter, child, position);
        return true;
    }

    private boolean contains(View view, float x, float y) {
        float left = 0;
        float top = 0;
        View current = view;
        while (current != null && current != recyclerView) {
            left += current.getLeft() - current.getScrollX() + current.getTranslationX();
            top += current.getTop() - current.getScrollY() + current.getTranslationY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
