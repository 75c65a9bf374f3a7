// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: a bar chart with horizontal (optionally stacked) bars drawn as rectangles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarChart extends Chart<BarData> {
    // Share of one x step a bar fills.
    private static final float BAR_WIDTH = 0.85f;

    private final XAxis mXAxis = new XAxis();
    // On a horizontal chart the left axis runs along the top, the right one along the bottom.
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private int mMaxVisibleCount = 100;
    /**
     * Pinch zoom, Y scaling, drag highlighting and full-bar highlighting are only stored; with no
     * touch handling in this stub they change nothing, unlike the library.
     */
    private boolean mPinchZoomEnabled = false;
    private boolean mScaleYEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mHighlightFullBarEnabled = false;
    private boolean mDrawGridBackground = false;
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mFitBars = false;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (BarDataSet set : mData.getDataSets()) {
            items.add(new LegendItem(set.getLabel(), set.getColor(0)));
        }
        return items;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Half a step of room on each side so the outer bars are whole.
        float half = mFitBars ? BAR_WIDTH / 2f : 0.5f;
        xMin -= half;
        xMax += half;
        // The value range is always 0 to the largest y. No axis minimum or maximum is read, and no
        // room is added above the longest bar, as the library's YAxis does by default.
        if (yMax <= 0f) yMax = 1f;

        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float labelHeight = mTextPaint.getFontSpacing();
        float xLabelWidth = 0f;
        List<Float> xPositions = new ArrayList<>();
        if (mXAxis.isEnabled()) {
            float step = mXAxis.getGranularity() > 0f ? mXAxis.getGranularity() : 1f;
            for (float v = (float) Math.ceil(xMin / step) * step; v <= xMax; v += step) {
                xPositions.add(v);
                xLabelWidth = Math.max(xLabelWidth, mTextPaint.measureText(
                        String.valueOf(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis))));
            }
            xLabelWidth += dp(mXAxis.getXOffset());
        }
        // Every position other than BOTTOM puts the labels on the right only; the library also has
        // both-sided and inside placements.
        boolean labelsLeft = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF plot = new RectF(content);
        if (labelsLeft) plot.left += xLabelWidth;
        else plot.right -= xLabelWidth;
        if (mAxisLeft.isEnabled()) plot.top += labelHeight + dp(mAxisLeft.getYOffset());
        if (mAxisRight.isEnabled()) plot.bottom -= labelHeight + dp(mAxisRight.getYOffset());
        if (plot.width() <= 0f || plot.height() <= 0f) return;

        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, mPaint);
        }

        float rowHeight = plot.height() / (xMax - xMin);
        int entryCount = mData.getEntryCount();
        boolean drawValues = entryCount < mMaxVisibleCount;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                // x grows upwards.
                float centerY = plot.bottom - (e.getX() - xMin) * rowHeight;
                float top = centerY - rowHeight * BAR_WIDTH / 2f;
                float bottom = centerY + rowHeight * BAR_WIDTH / 2f;
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(plot.left, top, plot.right, bottom, mPaint);
                }
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float textY = centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                float[] vals = e.getYVals();
                if (vals != null) {
                    float start = 0f;
                    for (int j = 0; j < vals.length; j++) {
                        float left = plot.left + start / yMax * plot.width();
                        float right = plot.left + (start + vals[j]) / yMax * plot.width();
                        mPaint.setColor(set.getColor(j));
                        canvas.drawRect(left, top, right, bottom, mPaint);
                        if (drawValues) {
                            String label = set.getValueFormatter().getBarStackedLabel(vals[j], e);
                            if (label != null && !label.isEmpty()) {
                                canvas.drawText(label, (left + right) / 2f, textY, mTextPaint);
                            }
                        }
                        start += vals[j];
                    }
                } else {
                    float right = plot.left + e.getY() / yMax * plot.width();
                    mPaint.setColor(set.getColor(0));
                    canvas.drawRect(plot.left, top, right, bottom, mPaint);
                    if (drawValues) {
                        String label = set.getValueFormatter().getBarLabel(e);
                        if (label != null) {
                            mTextPaint.setTextAlign(mDrawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
                            float tx = mDrawValueAboveBar ? right + dp(2f) : right - dp(2f);
                            canvas.drawText(label, tx, textY, mTextPaint);
                        }
                    }
                }
            }
        }

        // Only labels are drawn for the axes; this stub draws no axis lines or grid lines, which
        // the library draws by default.
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(labelsLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            float x = labelsLeft ? plot.left - dp(mXAxis.getXOffset()) : plot.right + dp(mXAxis.getXOffset());
            for (float v : xPositions) {
                float y = plot.bottom - (v - xMin) * rowHeight;
                String label = mXAxis.getValueFormatter().getAxisLabel(v, mXAxis);
                canvas.drawText(label == null ? "" : label, x, y - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
            }
        }
        drawValueAxis(canvas, mAxisLeft, plot, yMax, plot.top - dp(mAxisLeft.getYOffset()));
        drawValueAxis(canvas, mAxisRight, plot, yMax, plot.bottom + dp(mAxisRight.getYOffset()) + labelHeight);
    }

    // Evenly spaced value labels from 0 to yMax along the given edge.
    private void drawValueAxis(Canvas canvas, YAxis axis, RectF plot, float yMax, float baseline) {
        if (!axis.isEnabled()) return;
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // Labels sit at exact fractions of yMax here, not at the rounded interval values the
            // library picks.
            float v = yMax * i / (count - 1);
            String label = axis.getValueFormatter().getAxisLabel(v, axis);
            canvas.drawText(label == null ? "" : label, plot.left + v / yMax * plot.width(), baseline, mTextPaint);
        }
    }
}
