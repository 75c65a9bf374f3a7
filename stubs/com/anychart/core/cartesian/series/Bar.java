// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a bar series.
package com.anychart.core.cartesian.series;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.ui.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class Bar {
    private final List<DataEntry> data;
    private final Tooltip tooltip = new Tooltip();

    public Bar(List<DataEntry> data) {
        this.data = new ArrayList<>(data);
    }

    public List<DataEntry> getData() {
        return data;
    }

    public Tooltip tooltip() {
        return tooltip;
    }
}
