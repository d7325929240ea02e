/*
 * Decodes a GIF from the layout's src resource with Movie and loops it by redrawing on every
 * animation frame while visible. The frame shown is the uptime elapsed since the first draw, taken
 * modulo the movie's duration. Each frame is scaled uniformly to fit inside the padding and
 * centred. Measuring uses the movie size plus padding when a movie exists and falls back to the
 * View default otherwise.
 */
package com.welsalia.platform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF动画的控件, 动画资源由布局中的 android:src 指定
 */
public class GifView extends View {

    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        this(context, null, 0);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie 不支持硬件加速绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Only android:src is read; a missing attribute yields 0, which leaves movie null, so the
        // view measures and draws like a plain View.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        if (resId != 0) {
            loadMovie(resId);
        }
    }

    private void loadMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Resetting the start makes the next draw begin the timeline again.
        movieStart = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = movie.width() + getPaddingLeft() + getPaddingRight();
        int height = movie.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // 0 means "not started"; the first draw anchors the clock.
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // A GIF that reports no duration uses DEFAULT_DURATION, so the modulo below never divides
        // by zero.
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }
        movie.setTime((int) ((now - movieStart) % duration));

        // 等比缩放后居中绘制
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller ratio keeps the whole frame visible. A 300x200 content area and a 100x100
        // movie give scale 2, so the frame is 200 wide and starts (300-200)/2 = 50px in from the
        // left padding.
        float scale = Math.min(contentWidth / (float) movie.width(), contentHeight / (float) movie.height());
        if (scale <= 0) {
            return;
        }
        float left = getPaddingLeft() + (contentWidth - movie.width() * scale) / 2f;
        float top = getPaddingTop() + (contentHeight - movie.height() * scale) / 2f;
        canvas.save();
        canvas.translate(left, top);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // A new frame is requested only while visible, which keeps the loop going without a timer.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
