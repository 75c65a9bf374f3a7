// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: the chart factory.
package com.anychart;

import com.anychart.charts.Cartesian;

public class AnyChart {
    // A cartesian chart whose categories run down the side and whose bars grow to the right.
    public static Cartesian vertical() {
        return new Cartesian();
    }
}
