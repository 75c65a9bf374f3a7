// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: the base of scales.
package com.anychart.scales;

public abstract class Base {
}
