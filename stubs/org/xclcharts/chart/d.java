// Stand-in for XCL-Charts' area chart data series (library not served), under the caller's short
// names: d(name, values, lineColor, areaColor); g = values, o = dot paint, b(boolean) = show dots,
// s = line plot (a(style) = dot style, a().f() = dot paint), a(boolean) = show value labels,
// a(TileMode) = area gradient mode, b(int) = value label colour, c(int) = area gradient end
// colour, e = value label text size, k().d().b(color) = value label box colour.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import org.xclcharts.c.h;

import java.util.List;

/**
 * Stores a series' values and style settings in fields that its getters return, with the
 * constructor giving the line, dot and label paints the line colour, and every setter only
 * recording its value, so no setting changes any drawing in this stub.
 */
public class d {

    public static class Dot {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Paint f() {
            return paint;
        }
    }

    public static class Plot {
        private final Dot dot = new Dot();
        private h.q style;

        public void a(h.q style) {
            this.style = style;
        }

        public Dot a() {
            return dot;
        }

        public h.q getStyle() {
            return style;
        }
    }

    public static class Box {
        private int color = Color.TRANSPARENT;

        public void b(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    public static class Label {
        private final Box box = new Box();

        public Box d() {
            return box;
        }
    }

    private final String name;
    private final List<Double> values;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int areaColor;
    private Integer areaEndColor;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private boolean dotsVisible = true;
    private boolean labelsVisible;
    private final Plot plot = new Plot();
    private final Label label = new Label();

    public d(String name, List<Double> values, int lineColor, int areaColor) {
        this.name = name;
        this.values = values;
        this.areaColor = areaColor;
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        plot.a().f().setColor(lineColor);
        labelPaint.setColor(lineColor);
        labelPaint.setTextSize(18f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public List<Double> g() {
        return values;
    }

    public Paint o() {
        return plot.a().f();
    }

    public void b(boolean showDots) {
        dotsVisible = showDots;
    }

    public Plot s() {
        return plot;
    }

    public void a(boolean showLabels) {
        labelsVisible = showLabels;
    }

    public void a(Shader.TileMode mode) {
        tileMode = mode;
    }

    public void b(int labelColor) {
        labelPaint.setColor(labelColor);
    }

    public void c(int endColor) {
        areaEndColor = endColor;
    }

    public void e(float textSize) {
        labelPaint.setTextSize(textSize);
    }

    public Label k() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Paint getLinePaint() {
        return linePaint;
    }

    public Paint getLabelPaint() {
        return labelPaint;
    }

    public int getAreaColor() {
        return areaColor;
    }

    public Integer getAreaEndColor() {
        return areaEndColor;
    }

    public Shader.TileMode getTileMode() {
        return tileMode;
    }

    public boolean isDotsVisible() {
        return dotsVisible;
    }

    public boolean isLabelsVisible() {
        return labelsVisible;
    }
}
