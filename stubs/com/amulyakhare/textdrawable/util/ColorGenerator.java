// Stand-in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable), not served here: picks a colour per key, the same one for the same key.
package com.amulyakhare.textdrawable.util;

import android.graphics.Color;

import java.util.Arrays;
import java.util.List;

public class ColorGenerator {
    // Material design 500 shades.
    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            Color.parseColor("#F44336"), Color.parseColor("#E91E63"), Color.parseColor("#9C27B0"),
            Color.parseColor("#673AB7"), Color.parseColor("#3F51B5"), Color.parseColor("#2196F3"),
            Color.parseColor("#03A9F4"), Color.parseColor("#00BCD4"), Color.parseColor("#009688"),
            Color.parseColor("#4CAF50"), Color.parseColor("#8BC34A"), Color.parseColor("#CDDC39"),
            Color.parseColor("#FFC107"), Color.parseColor("#FF9800"), Color.parseColor("#FF5722"),
            Color.parseColor("#795548"), Color.parseColor("#607D8B")));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // Negative hashes pick other colours than the library, which uses Math.abs: hash -1 gives
        // index 16, not 1.
        return colors.get(Math.floorMod(key.hashCode(), colors.size()));
    }
}
