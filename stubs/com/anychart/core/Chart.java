// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: the base of all charts.
package com.anychart.core;

import android.graphics.Canvas;

public abstract class Chart {
    protected String title;
    protected boolean animation;

    public abstract void draw(Canvas canvas, int width, int height, float density);
}
