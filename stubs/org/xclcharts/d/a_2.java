// Stand-in for XCL-Charts' chart view base class (library not served), under the caller's short
// names: a(view, chart) binds the chart the view shows, a(canvas) draws it (called from onDraw,
// overridable), a() refreshes the view.
package org.xclcharts.d;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.c_2;

public class a_2 extends View {

    private c_2 chart;

    public a_2(Context context) {
        super(context);
    }

    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public a_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void a() {
        postInvalidate();
    }

    public void a(View view, c_2 chart) {
        this.chart = chart;
        view.postInvalidate();
    }

    public void a(Canvas canvas) {
        if (chart != null) {
            chart.b(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        a(canvas);
    }
}
