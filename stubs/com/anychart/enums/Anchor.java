// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: anchors of chart elements.
package com.anychart.enums;

public enum Anchor {
    CENTER_BOTTOM
}
