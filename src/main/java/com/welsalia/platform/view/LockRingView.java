/*
 * Draws a 3×3 grid of small circles, filling each cell that appears in the last pattern passed in
 * and outlining the rest. setP rewrites the boolean grid from a list of cells, and setStatei does
 * the same and then asks for a redraw. onDraw reads the grid and paints each circle with one of
 * the two paints, so the grid is the state that the setters and the drawing share.
 */
package com.welsalia.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsalia.platform.R;

import java.util.List;

/**
 * 设置手势时顶部的小九宫格，显示已经画过的点
 */
public class LockRingView extends View {

    /**
     * Indexed [row][column], where true means the cell is filled; a Cell whose row or column is
     * outside 0–2 makes setP throw ArrayIndexOutOfBoundsException.
     */
    private final boolean[][] states = new boolean[3][3];
    private final Paint ringPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public LockRingView(Context context) {
        this(context, null);
    }

    public LockRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // One density unit wide, so the ring is 1 dp on any screen, for example 3 px at density 3.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        ringPaint.setColor(getResources().getColor(R.color.cls_lock_normal));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.cls_lock_correct));
    }

    /**
     * Shows exactly the given cells; null clears all. The caller invalidates.
     */
    public void setP(List<LockPatternView.Cell> pattern) {
        // Every cell is cleared first so the view shows exactly the new pattern rather than a
        // union with the old one; a cell listed twice simply sets the same entry again.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                states[i][j] = false;
            }
        }
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                states[cell.getRow()][cell.getColumn()] = true;
            }
        }
    }

    /**
     * Shows the cells drawn so far and redraws.
     */
    public void setStatei(List<LockPatternView.Cell> pattern) {
        setP(pattern);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The padded content area is split into three equal columns and rows, for example width 90
        // with no padding gives cellWidth 30.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        // The radius is 30% of the smaller cell side, so the diameter is 60% of a cell and
        // neighbouring circles keep a gap; 30×30 cells give radius 9.
        float radius = Math.min(cellWidth, cellHeight) * 0.3f;
        for (int i = 0; i < 3; i++) {
            // The center of row i is the top padding plus i whole cells plus half a cell, so i = 2
            // with cellHeight 30 gives 75.
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            for (int j = 0; j < 3; j++) {
                float centerX = getPaddingLeft() + cellWidth * j + cellWidth / 2f;
                if (states[i][j]) {
                    canvas.drawCircle(centerX, centerY, radius, fillPaint);
                } else {
                    canvas.drawCircle(centerX, centerY, radius, ringPaint);
                }
            }
        }
    }
}
