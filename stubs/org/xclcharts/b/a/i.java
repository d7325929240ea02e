// Stand-in for XCL-Charts' point position record (library not served): the point found under a
// touch, under the caller's short names: g = series index, h = point index, a = position on the
// view, c = point radius.
package org.xclcharts.b.a;

import android.graphics.PointF;

public class i {

    private final int seriesIndex;
    private final int pointIndex;
    private final PointF position;
    private final float radius;

    public i(int seriesIndex, int pointIndex, PointF position, float radius) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        this.position = position;
        this.radius = radius;
    }

    public int g() {
        return seriesIndex;
    }

    public int h() {
        return pointIndex;
    }

    public PointF a() {
        return position;
    }

    public float c() {
        return radius;
    }
}
