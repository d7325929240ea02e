// Stand-in for XCL-Charts' enum holder (library not served), with the constants the caller names:
// i = line style, q = dot style, m = tooltip style, o = horizontal alignment, aj = axis title
// position.
package org.xclcharts.c;

public class h {

    public enum i {
        BEELINE
    }

    public enum q {
        RECT
    }

    public enum m {
        CAPRECT
    }

    public enum o {
        LEFT
    }

    public enum aj {
        BOTTOM
    }
}
