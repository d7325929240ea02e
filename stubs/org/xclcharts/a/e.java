// Stand-in for XCL-Charts' label formatter (library not served): a(value) turns an axis value,
// given as a string, into the label drawn for it.
package org.xclcharts.a;

public interface e {
    String a(String value);
}
