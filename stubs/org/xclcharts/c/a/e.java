// Stand-in for XCL-Charts' chart axis (library not served), under the caller's short names:
// e = hide the axis line, k = hide the tick marks, i = label paint, c(float) = gap between axis
// and labels, a(formatter) = label formatter; on the data axis b(double) = maximum value,
// c(double) = step between ticks, w = that step, C = number of ticks.
package org.xclcharts.c.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class e {

    private static final float TICK_LENGTH = 6f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lineVisible = true;
    private boolean tickMarksVisible = true;
    private float labelMargin = 6f;
    private org.xclcharts.a.e formatter;
    private double max = 100d;
    private double step = 50d;

    public e() {
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2f);
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(18f);
    }

    public void e() {
        lineVisible = false;
    }

    public void k() {
        tickMarksVisible = false;
    }

    public Paint i() {
        return labelPaint;
    }

    public void c(float margin) {
        labelMargin = margin;
    }

    public void a(org.xclcharts.a.e formatter) {
        this.formatter = formatter;
    }

    public void b(double max) {
        this.max = max;
    }

    public void c(double step) {
        this.step = step;
    }

    public double w() {
        return step;
    }

    public int C() {
        if (step <= 0 || max <= 0) {
            return 1;
        }
        // Ticks are counted from zero here, because this axis has no minimum. XCL-Charts' data
        // axis counts its ticks from the minimum it is given.
        return (int) Math.floor(max / step + 1e-9) + 1;
    }

    public double getMax() {
        return max;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public void drawVertical(Canvas canvas, RectF plot, boolean showLabels) {
        if (lineVisible) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, linePaint);
        }
        double range = max > 0 ? max : 1d;
        int count = C();
        Paint.Align align = labelPaint.getTextAlign();
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k < count; k++) {
            double value = k * step;
            float y = (float) (plot.bottom - value / range * plot.height());
            if (tickMarksVisible) {
                canvas.drawLine(plot.left - TICK_LENGTH, y, plot.left, y, linePaint);
            }
            if (showLabels) {
                String text = String.valueOf(value);
                if (formatter != null) {
                    text = formatter.a(text);
                }
                canvas.drawText(text, plot.left - labelMargin, y + labelPaint.getTextSize() / 3f, labelPaint);
            }
        }
        labelPaint.setTextAlign(align);
    }

    public void drawHorizontal(Canvas canvas, RectF plot, List<String> labels, float[] xs,
                               boolean skipOverlapping) {
        if (lineVisible) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, linePaint);
        }
        Paint.Align align = labelPaint.getTextAlign();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float lastRight = -Float.MAX_VALUE;
        for (int k = 0; k < xs.length; k++) {
            if (tickMarksVisible) {
                canvas.drawLine(xs[k], plot.bottom, xs[k], plot.bottom + TICK_LENGTH, linePaint);
            }
            if (labels != null && k < labels.size() && labels.get(k) != null) {
                String text = labels.get(k);
                float half = labelPaint.measureText(text) / 2f;
                if (skipOverlapping && xs[k] - half < lastRight) {
                    continue;
                }
                canvas.drawText(text, xs[k], plot.bottom + labelMargin + labelPaint.getTextSize(), labelPaint);
                lastRight = xs[k] + half + 4f;
            }
        }
        labelPaint.setTextAlign(align);
    }
}
