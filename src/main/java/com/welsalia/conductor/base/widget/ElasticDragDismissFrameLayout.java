/*
 * Lets a vertically scrolling child drag this layout past its scroll limits. Overscroll reported
 * by the child moves the view with a logarithmic, slowing translation and an optional shrink. When
 * the nested scroll stops, the view either reports a dismiss to listeners or animates back.
 * dragOffset accumulates raw scroll deltas, and the draggingDown/draggingUp flags fix the
 * direction from the first delta until the drag returns past its start.
 */
package com.welsalia.conductor.base.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link FrameLayout} which responds to vertical nested scroll events. It follows the
 * user's drag elastically and notifies its listeners once the drag passes the dismiss
 * distance.
 */
public class ElasticDragDismissFrameLayout extends FrameLayout
        implements NestedScrollingParent {

    // configurable attribs
    // 下拉最大伸缩距离
    private float dismissDistance = Float.MAX_VALUE;
    // 0-1 relative to a view's height
    // 下拉到相对于控件的百分比 如 0.5 表示为当下拉到控件的一般位置时，此时处于百分之五十
    private float dragDismissDistance = -1f;
    // 最小缩放到原始视图的比例
    private float minScale = 1f;
    // 是否需要缩放动画
    private boolean scaleEnabled = false;
    // 下拉变动的赛子 用于计算下拉距离的 远近
    private float translationFactor = .8f;

    // state
    // 当前的偏移距离
    private float dragOffset;
    // 是否向下移动
    private boolean draggingDown = false;
    // 是否向上移动
    private boolean draggingUp = false;

    private List<DragListener> listeners;

    public ElasticDragDismissFrameLayout(Context context) {
        this(context, null, 0);
    }

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 80dp is only a starting value: because dragDismissDistance is set positive below,
        // onSizeChanged replaces it with 70% of the height, e.g. 700px for a 1000px view.
        dismissDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        dragDismissDistance = .7f;
        minScale = .8f;
        scaleEnabled = true;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // 只处理竖直方向的嵌套滚动
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While a drag is under way, scroll moving back toward the start is taken here before the
        // child sees it, so the view returns before the content scrolls.
        if ((draggingDown && dy > 0)
                || (draggingUp && dy < 0)) {
            applyDrag(dy);
            // 消耗的距离
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        // Only the part the child could not scroll, meaning it is at an edge, starts or extends a
        // drag.
        applyDrag(dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        // dragged past threshold so dismiss
        if (Math.abs(dragOffset) >= dismissDistance) {
            notifyDismiss();
        } else {  // otherwise animate back
            animate().translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200L)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setListener(null)
                    .start();
            dragOffset = 0f;
            draggingUp = draggingDown = false;
            notifyDragUpdate(0f, 0f, 0f, 0f);
        }
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports no active nested scroll axes; the fling callbacks below also return false and
        // consume nothing.
        return 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A non-positive ratio keeps the fixed dismissDistance instead of tracking the height.
        if (dragDismissDistance > 0) {
            dismissDistance = h * dragDismissDistance;
        }
    }

    public void addListener(DragListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public void removeListener(DragListener listener) {
        if (listeners != null && listeners.size() > 0) {
            listeners.remove(listener);
        }
    }

    private void applyDrag(int dy) {
        if (dy == 0) {
            return;
        }
        dragOffset += dy;
        // A negative first delta (scrolling toward the top) starts a downward drag with the scale
        // pivot on the bottom edge; a positive one starts an upward drag pivoted on the top edge.
        if (dy < 0 && !draggingUp && !draggingDown) {
            draggingDown = true;
            if (scaleEnabled) {
                setPivotY(getHeight());
            }
        } else if (dy > 0 && !draggingDown && !draggingUp) {
            draggingUp = true;
            if (scaleEnabled) {
                setPivotY(0f);
            }
        }
        float offsetY = 0f;
        float offsetX = getWidth() / 2;
        // Example: with dismissDistance 500 and dragOffset -500, fraction is log10(2) ≈ 0.301,
        // translation is 500 × 0.301 × 0.8 ≈ 120px and scale is 1 − 0.2 × 0.301 ≈ 0.94. The log
        // makes each further pixel move the view less.
        float fraction = (float) Math.log10(Math.abs(dragOffset) / dismissDistance + 1);
        offsetY = dismissDistance * fraction * translationFactor;
        if (draggingUp) {
            offsetY *= -1;
        }
        setPivotX(offsetX);
        setTranslationY(offsetY);
        if (scaleEnabled) {
            float scale = 1 - ((1 - minScale) * fraction);
            setScaleX(scale);
            setScaleY(scale);
        }
        // 判断是否来回拖动，即先拖动到下部 再返回到顶部或者 反向拖动
        if ((draggingDown && dragOffset >= 0) || (draggingUp && dragOffset <= 0)) {
            // Crossing back over the start clears all state and restores the view, so the next
            // delta picks a direction afresh.
            dragOffset = fraction = offsetY = 0;
            draggingDown = draggingUp = false;
            setTranslationY(0f);
            setScaleX(1f);
            setScaleY(1f);
        }
        // Listeners get the log fraction, the translation, the linear fraction of the dismiss
        // distance capped at 1 (1 in the example above) and the raw offset.
        notifyDragUpdate(fraction, offsetY,
                Math.min(1f, Math.abs(dragOffset) / dismissDistance), dragOffset);
    }

    private void notifyDragUpdate(float fraction, float translation, float totalFraction, float totalOffset) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragListener dragListener : listeners) {
                dragListener.onDragUpdate(fraction, translation, totalFraction, totalOffset);
            }
        }
    }

    private void notifyDismiss() {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragListener dragListener : listeners) {
                dragListener.onDismiss();
            }
        }
    }

    /**
     * Empty default methods let a listener override only the callbacks it uses.
     */
    public static abstract class DragListener {

        public void onDragUpdate(float fraction, float translation, float totalFraction, float totalOffset) {

        }

        public void onDismiss() {

        }
    }
}
