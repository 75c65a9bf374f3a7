// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: ready-made colour lists for data sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    // Light pastel colours.
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 250, 150), Color.rgb(250, 240, 150), Color.rgb(250, 210, 150),
            Color.rgb(150, 230, 250), Color.rgb(250, 150, 165)
    };
    // Brighter, saturated colours.
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 85, 140), Color.rgb(250, 150, 20), Color.rgb(250, 240, 125),
            Color.rgb(110, 165, 135), Color.rgb(60, 190, 205)
    };

    // The Holo theme's light blue.
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
