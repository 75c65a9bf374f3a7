// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: a value axis (left or right).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
