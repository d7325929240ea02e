// Stand-in for XCL-Charts' area chart (library not served): draws the data series given to it as
// filled areas with lines, dots and value labels over a data axis and a category axis, on a
// Canvas. Under the caller's short names: h(w, h) = chart size, b(l, t, r, b) = padding,
// a(List) = categories, b(List) = series, a(h.i) = line style, A = data axis, B = category axis,
// ad().a() = horizontal grid lines, a(int) = area alpha, aE = show the key, ab().b() = hide the
// key, aA = show the baseline, S = baseline in the category label colour, aO = show data axis
// labels, h(float) = category label text size, W = skip overlapping category labels,
// b(String)/b(h.o)/a(h.aj)/ae().c() = axis title text, alignment, position and paint,
// b(Canvas) = render, a(x, y) = point under a touch, a(point, radius) and Z = focus circle and
// its paint, aa() = tooltip.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.b.a.i;
import org.xclcharts.c.a.e;
import org.xclcharts.c.h;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {

    public static class Grid {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean horizontalLines;

        Grid() {
            paint.setColor(Color.argb(60, 255, 255, 255));
            paint.setStrokeWidth(1f);
        }

        public void a() {
            horizontalLines = true;
        }
    }

    public static class Key {
        private boolean visible;

        public void b() {
            visible = false;
        }
    }

    public static class AxisTitle {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AxisTitle() {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(20f);
        }

        public Paint c() {
            return paint;
        }
    }

    public static class ToolTip {
        private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<String> texts = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();
        private PointF anchor;
        private h.m style;
        private Paint.Align align = Paint.Align.LEFT;

        ToolTip() {
            backgroundPaint.setColor(Color.argb(200, 0, 0, 0));
        }

        public Paint b() {
            return backgroundPaint;
        }

        public void c(float x, float y) {
            anchor = new PointF(x, y);
            texts.clear();
            paints.clear();
        }

        public void a(h.m style) {
            this.style = style;
        }

        public void b(String text, Paint paint) {
            texts.add(text);
            paints.add(paint);
        }

        public void a(Paint.Align align) {
            this.align = align;
        }

        void draw(Canvas canvas, float viewWidth) {
            if (anchor == null || texts.isEmpty()) {
                return;
            }
            float pad = 8f;
            float textWidth = 0f;
            float textHeight = 0f;
            for (int k = 0; k < texts.size(); k++) {
                Paint p = paints.get(k);
                textWidth = Math.max(textWidth, p.measureText(texts.get(k)));
                textHeight += p.getFontSpacing();
            }
            float boxWidth = textWidth + 2 * pad;
            float boxHeight = textHeight + 2 * pad;
            float cap = style == h.m.CAPRECT ? 10f : 0f;
            float left = anchor.x - boxWidth / 2f;
            if (left + boxWidth > viewWidth) {
                left = viewWidth - boxWidth;
            }
            if (left < 0) {
                left = 0;
            }
            float bottom = anchor.y - cap;
            RectF box = new RectF(left, bottom - boxHeight, left + boxWidth, bottom);
            if (style == h.m.CAPRECT) {
                canvas.drawRoundRect(box, 6f, 6f, backgroundPaint);
                Path capPath = new Path();
                capPath.moveTo(anchor.x - cap, bottom);
                capPath.lineTo(anchor.x + cap, bottom);
                capPath.lineTo(anchor.x, anchor.y);
                capPath.close();
                canvas.drawPath(capPath, backgroundPaint);
            } else {
                canvas.drawRect(box, backgroundPaint);
            }
            float y = box.top + pad;
            for (int k = 0; k < texts.size(); k++) {
                Paint p = paints.get(k);
                Paint.Align previous = p.getTextAlign();
                p.setTextAlign(align);
                float x = align == Paint.Align.CENTER ? box.centerX()
                        : align == Paint.Align.RIGHT ? box.right - pad : box.left + pad;
                y += p.getFontSpacing();
                canvas.drawText(texts.get(k), x, y - p.descent(), p);
                p.setTextAlign(previous);
            }
        }
    }

    private static final float DOT_RADIUS = 5f;

    private float width;
    private float height;
    private float paddingLeft = 50f;
    private float paddingTop = 30f;
    private float paddingRight = 20f;
    private float paddingBottom = 40f;
    private List<String> categories = new ArrayList<>();
    private List<d> series = new ArrayList<>();
    private h.i lineStyle;
    private final e dataAxis = new e();
    private final e categoryAxis = new e();
    private final Grid grid = new Grid();
    private final Key key = new Key();
    private final AxisTitle axisTitle = new AxisTitle();
    private final ToolTip toolTip = new ToolTip();
    private final Paint baselinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int areaAlpha = 255;
    private boolean baselineVisible;
    private boolean dataLabelsVisible;
    private boolean skipOverlappingLabels;
    private String axisTitleText;
    private h.o axisTitleAlign;
    private h.aj axisTitlePosition;
    private PointF focusPoint;
    private float focusRadius;
    private volatile List<List<PointF>> positions = Collections.emptyList();
    private volatile float pointSpacing;

    public c_2() {
        baselinePaint.setColor(Color.GRAY);
        baselinePaint.setStrokeWidth(2f);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setColor(Color.RED);
    }

    public void h(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void b(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void a(List<String> categories) {
        this.categories = categories == null ? new ArrayList<String>() : categories;
    }

    public void b(List<d> series) {
        this.series = series == null ? new ArrayList<d>() : series;
    }

    public void a(h.i style) {
        lineStyle = style;
    }

    public e A() {
        return dataAxis;
    }

    public e B() {
        return categoryAxis;
    }

    public Grid ad() {
        return grid;
    }

    public void a(int alpha) {
        areaAlpha = alpha;
    }

    public void aE() {
        key.visible = true;
    }

    public Key ab() {
        return key;
    }

    public void aA() {
        baselineVisible = true;
    }

    public void S() {
        baselinePaint.setColor(categoryAxis.i().getColor());
    }

    public void aO() {
        dataLabelsVisible = true;
    }

    public void h(float textSize) {
        categoryAxis.i().setTextSize(textSize);
    }

    public void W() {
        skipOverlappingLabels = true;
    }

    public void b(String title) {
        axisTitleText = title;
    }

    public void b(h.o align) {
        axisTitleAlign = align;
    }

    public void a(h.aj position) {
        axisTitlePosition = position;
    }

    public AxisTitle ae() {
        return axisTitle;
    }

    public Paint Z() {
        return focusPaint;
    }

    public ToolTip aa() {
        return toolTip;
    }

    public void a(PointF point, float radius) {
        focusPoint = point;
        focusRadius = radius;
    }

    public i a(float x, float y) {
        List<List<PointF>> current = positions;
        if (y < 0 || (height > 0 && y > height)) {
            return null;
        }
        float tolerance = pointSpacing > 0 ? pointSpacing / 2f : 40f;
        i found = null;
        float best = Float.MAX_VALUE;
        for (int s = 0; s < current.size(); s++) {
            List<PointF> points = current.get(s);
            for (int p = 0; p < points.size(); p++) {
                PointF point = points.get(p);
                float dx = Math.abs(point.x - x);
                if (dx <= tolerance && dx < best) {
                    best = dx;
                    found = new i(s, p, point, DOT_RADIUS);
                }
            }
        }
        return found;
    }

    public void b(Canvas canvas) {
        float viewWidth = width > 0 ? width : canvas.getWidth();
        float viewHeight = height > 0 ? height : canvas.getHeight();
        RectF plot = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double max = dataAxis.getMax() > 0 ? dataAxis.getMax() : 1d;

        if (grid.horizontalLines) {
            int count = dataAxis.C();
            for (int k = 0; k < count; k++) {
                float y = (float) (plot.bottom - k * dataAxis.w() / max * plot.height());
                canvas.drawLine(plot.left, y, plot.right, y, grid.paint);
            }
        }
        dataAxis.drawVertical(canvas, plot, dataLabelsVisible);

        int n = categories.size();
        for (d data : series) {
            if (data.g() != null) {
                n = Math.max(n, data.g().size());
            }
        }
        float[] xs = new float[n];
        float spacing = n > 1 ? plot.width() / (n - 1) : 0f;
        for (int k = 0; k < n; k++) {
            xs[k] = n > 1 ? plot.left + k * spacing : plot.centerX();
        }
        categoryAxis.drawHorizontal(canvas, plot, categories, xs, skipOverlappingLabels);
        if (baselineVisible) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, baselinePaint);
        }

        List<List<PointF>> drawn = new ArrayList<>();
        for (d data : series) {
            drawn.add(drawSeries(canvas, plot, data, xs, max));
        }
        positions = drawn;
        pointSpacing = spacing;

        drawAxisTitle(canvas, plot, viewHeight);
        drawKey(canvas, plot);
        if (focusPoint != null) {
            canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
        }
        toolTip.draw(canvas, viewWidth);
    }

    private List<PointF> drawSeries(Canvas canvas, RectF plot, d data, float[] xs, double max) {
        List<PointF> points = new ArrayList<>();
        List<Double> values = data.g();
        if (values == null) {
            return points;
        }
        for (int k = 0; k < values.size() && k < xs.length; k++) {
            double value = values.get(k) == null ? 0d : values.get(k);
            // The plot always starts at zero here: a value below zero is drawn on the bottom edge
            // and one above the maximum on the top edge. XCL-Charts' data axis instead takes a
            // minimum, and its plot starts from that value.
            float y = (float) (plot.bottom - Math.min(Math.max(value, 0d), max) / max * plot.height());
            points.add(new PointF(xs[k], y));
        }
        if (points.isEmpty()) {
            return points;
        }

        Path line = new Path();
        line.moveTo(points.get(0).x, points.get(0).y);
        for (int k = 1; k < points.size(); k++) {
            PointF from = points.get(k - 1);
            PointF to = points.get(k);
            if (lineStyle == h.i.BEELINE) {
                line.lineTo(to.x, to.y);
            } else {
                float midX = (from.x + to.x) / 2f;
                line.cubicTo(midX, from.y, midX, to.y, to.x, to.y);
            }
        }
        Path area = new Path(line);
        area.lineTo(points.get(points.size() - 1).x, plot.bottom);
        area.lineTo(points.get(0).x, plot.bottom);
        area.close();

        Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        areaPaint.setStyle(Paint.Style.FILL);
        if (data.getAreaEndColor() != null) {
            areaPaint.setShader(new LinearGradient(0, plot.top, 0, plot.bottom,
                    data.getAreaColor(), data.getAreaEndColor(), data.getTileMode()));
            areaPaint.setAlpha(areaAlpha);
        } else {
            areaPaint.setColor(data.getAreaColor());
            areaPaint.setAlpha(Color.alpha(data.getAreaColor()) * areaAlpha / 255);
        }
        canvas.drawPath(area, areaPaint);
        canvas.drawPath(line, data.getLinePaint());

        Paint dotPaint = data.o();
        boolean rectDots = data.s().getStyle() == h.q.RECT;
        Paint labelPaint = data.getLabelPaint();
        int boxColor = data.k().d().getColor();
        DecimalFormat format = new DecimalFormat("#0.##");
        for (int k = 0; k < points.size(); k++) {
            PointF p = points.get(k);
            if (data.isDotsVisible()) {
                if (rectDots) {
                    canvas.drawRect(p.x - DOT_RADIUS, p.y - DOT_RADIUS, p.x + DOT_RADIUS, p.y + DOT_RADIUS, dotPaint);
                } else {
                    canvas.drawCircle(p.x, p.y, DOT_RADIUS, dotPaint);
                }
            }
            if (data.isLabelsVisible()) {
                String text = format.format(values.get(k) == null ? 0d : values.get(k));
                float baseline = p.y - DOT_RADIUS - 6f;
                canvas.drawText(text, p.x, baseline, labelPaint);
                if (Color.alpha(boxColor) != 0) {
                    Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    boxPaint.setStyle(Paint.Style.STROKE);
                    boxPaint.setColor(boxColor);
                    float half = labelPaint.measureText(text) / 2f + 4f;
                    canvas.drawRect(p.x - half, baseline + labelPaint.ascent() - 2f,
                            p.x + half, baseline + labelPaint.descent() + 2f, boxPaint);
                }
            }
        }
        return points;
    }

    private void drawAxisTitle(Canvas canvas, RectF plot, float viewHeight) {
        if (axisTitleText == null) {
            return;
        }
        Paint paint = axisTitle.paint;
        Paint.Align previous = paint.getTextAlign();
        float y = axisTitlePosition == h.aj.BOTTOM ? viewHeight - paint.descent() - 4f : -paint.ascent() + 4f;
        if (axisTitleAlign == h.o.LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axisTitleText, 4f, y, paint);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(axisTitleText, plot.centerX(), y, paint);
        }
        paint.setTextAlign(previous);
    }

    private void drawKey(Canvas canvas, RectF plot) {
        if (!key.visible) {
            return;
        }
        float x = plot.left + 4f;
        for (d data : series) {
            if (data.getName() == null || data.getName().isEmpty()) {
                continue;
            }
            Paint textPaint = data.getLabelPaint();
            float size = textPaint.getTextSize();
            Paint swatch = new Paint(Paint.ANTI_ALIAS_FLAG);
            swatch.setColor(data.getLinePaint().getColor());
            canvas.drawRect(x, plot.top - size, x + size, plot.top, swatch);
            Paint.Align previous = textPaint.getTextAlign();
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(data.getName(), x + size + 4f, plot.top - 2f, textPaint);
            textPaint.setTextAlign(previous);
            x += size + 12f + textPaint.measureText(data.getName());
        }
    }
}
