// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: the settings of a series tooltip (kept; a plain drawing shows no tooltips).
package com.anychart.core.ui;

import com.anychart.enums.Anchor;
import com.anychart.enums.Position;

/**
 * Each setter here only stores its value for chaining, unlike AnyChart, where the setting is
 * passed on to the drawn chart.
 */
public class Tooltip {
    private boolean useHtml;
    private String titleFormat;
    private Position position;
    private Anchor anchor;
    private Number offsetX;
    private Number offsetY;
    private String format;

    public Tooltip useHtml(Boolean useHtml) {
        this.useHtml = useHtml;
        return this;
    }

    public Tooltip titleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
        return this;
    }

    public Tooltip position(Position position) {
        this.position = position;
        return this;
    }

    public Tooltip anchor(Anchor anchor) {
        this.anchor = anchor;
        return this;
    }

    public Tooltip offsetX(Number offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public Tooltip offsetY(Number offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public Tooltip format(String format) {
        this.format = format;
        return this;
    }
}
