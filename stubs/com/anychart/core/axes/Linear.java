// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a chart axis with a title.
package com.anychart.core.axes;

public class Linear {
    private String title;

    public Linear title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
