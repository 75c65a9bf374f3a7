// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a data set holding data rows.
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.ArrayList;
import java.util.List;

public class Set {
    private final List<DataEntry> data = new ArrayList<>();

    public static Set instantiate() {
        return new Set();
    }

    public Set data(List<DataEntry> data) {
        this.data.clear();
        this.data.addAll(data);
        return this;
    }
}
