// Stand-in for XCL-Charts' drawing helper (library not served), under the caller's short names:
// a(context, dp) gives the dp value in pixels.
package org.xclcharts.a;

import android.content.Context;

public class b_2 {

    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
