// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: positions of chart elements.
package com.anychart.enums;

public enum Position {
    CENTER_BOTTOM
}
