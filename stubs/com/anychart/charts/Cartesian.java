// Stand-in for AnyChart-Android (com.github.AnyChart:AnyChart-Android), not served here: a cartesian chart of bar series, drawn plainly.
package com.anychart.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.anychart.chart.common.dataentry.DataEntry;
import com.anychart.core.Chart;
import com.anychart.core.cartesian.series.Bar;
import com.anychart.scales.Base;
import com.anychart.scales.Linear;

import java.util.ArrayList;
import java.util.List;

public class Cartesian extends Chart {
    private final List<Bar> series = new ArrayList<>();
    private final Linear yScale = new Linear();
    private Base xScale;
    private final List<com.anychart.core.axes.Linear> xAxes = new ArrayList<>();
    private final List<com.anychart.core.axes.Linear> yAxes = new ArrayList<>();

    public Bar bar(List<DataEntry> data) {
        Bar bar = new Bar(data);
        series.add(bar);
        return bar;
    }

    public Cartesian animation(Boolean enabled) {
        // The flag is kept, but draw never reads it, so bars never animate, unlike AnyChart, which
        // animates them when this is enabled.
        animation = enabled;
        return this;
    }

    public Cartesian title(String title) {
        this.title = title;
        return this;
    }

    public Linear yScale() {
        return yScale;
    }

    public Cartesian xScale(Base scale) {
        // The scale is kept, but draw never reads it, so it changes nothing in this plain drawing.
        xScale = scale;
        return this;
    }

    public com.anychart.core.axes.Linear xAxis(Number index) {
        return axis(xAxes, index.intValue());
    }

    public com.anychart.core.axes.Linear yAxis(Number index) {
        return axis(yAxes, index.intValue());
    }

    private static com.anychart.core.axes.Linear axis(List<com.anychart.core.axes.Linear> axes, int index) {
        while (axes.size() <= index) axes.add(new com.anychart.core.axes.Linear());
        return axes.get(index);
    }

    // Title on top, x labels down the left, one horizontal bar per data row, value range along the bottom.
    @Override
    public void draw(Canvas canvas, int width, int height, float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(11f * density);
        float line = text.getFontSpacing();
        RectF plot = new RectF(4f * density, 4f * density, width - 4f * density, height - 4f * density);

        if (title != null) {
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, width / 2f, plot.top - text.ascent(), text);
            plot.top += line;
        }
        String xTitle = xAxes.isEmpty() ? null : xAxes.get(0).getTitle();
        String yTitle = yAxes.isEmpty() ? null : yAxes.get(0).getTitle();
        if (xTitle != null) {
            text.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(xTitle, plot.left, plot.top - text.ascent(), text);
            plot.top += line;
        }
        if (yTitle != null) {
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(yTitle, plot.centerX(), plot.bottom - text.descent(), text);
            plot.bottom -= line;
        }
        // The rows of every series go into one list and each gets its own bar, so two series
        // repeat their categories as extra rows, unlike AnyChart, which groups the series' bars
        // per category.
        List<DataEntry> rows = new ArrayList<>();
        for (Bar bar : series) rows.addAll(bar.getData());
        if (rows.isEmpty()) return;

        float min = yScale.getMinimum() != null ? yScale.getMinimum().floatValue() : 0f;
        float max = min;
        for (DataEntry row : rows) max = Math.max(max, value(row));
        if (yScale.getMaximum() != null) max = yScale.getMaximum().floatValue();
        if (max <= min) max = min + 1f;

        // Range labels along the bottom.
        text.setTextAlign(Paint.Align.LEFT);
        // Only the minimum and the maximum get labels, with no ticks or grid lines, where AnyChart
        // draws a labelled tick scale.
        canvas.drawText(format(min), plot.left, plot.bottom - text.descent(), text);
        text.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(format(max), plot.right, plot.bottom - text.descent(), text);
        plot.bottom -= line;

        float labelWidth = 0f;
        for (DataEntry row : rows) labelWidth = Math.max(labelWidth, text.measureText(label(row)));
        labelWidth = Math.min(labelWidth + 4f * density, plot.width() / 2f);
        float rowHeight = plot.height() / rows.size();
        paint.setColor(Color.rgb(100, 181, 246));
        text.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < rows.size(); i++) {
            DataEntry row = rows.get(i);
            float top = plot.top + i * rowHeight;
            float v = Math.max(min, Math.min(max, value(row)));
            float right = plot.left + labelWidth + (v - min) / (max - min) * (plot.width() - labelWidth);
            canvas.drawRect(plot.left + labelWidth, top + rowHeight * 0.1f, right, top + rowHeight * 0.9f, paint);
            if (rowHeight >= line) {
                canvas.drawText(label(row), plot.left + labelWidth - 4f * density,
                        top + rowHeight / 2f - (text.ascent() + text.descent()) / 2f, text);
            }
        }
    }

    private static float value(DataEntry row) {
        Object v = row.getValue("value");
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    private static String label(DataEntry row) {
        Object x = row.getValue("x");
        return x == null ? "" : x.toString();
    }

    private static String format(float v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
