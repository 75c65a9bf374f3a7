// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: a View that keeps chart data and settings and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected Description mDescription = new Description();
    protected Legend mLegend = new Legend();
    protected String mNoDataText = "No chart data available.";
    protected boolean mHighlightPerTapEnabled = true;
    /**
     * This and the tap-highlight flag are only stored: this stub handles no touch, so taps
     * highlight nothing and flings do not decelerate, unlike the library.
     */
    protected float mDragDecelerationFrictionCoef = 0.9f;
    // In dp.
    protected float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    protected Highlight[] mIndicesToHighlight;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public String getNoDataText() {
        return mNoDataText;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    // Drawn in its final state at once (no animation here).
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getX() == x && h.getDataSetIndex() == dataSetIndex) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        RectF content = new RectF(
                getPaddingLeft() + dp(mExtraLeftOffset),
                getPaddingTop() + dp(mExtraTopOffset),
                getWidth() - getPaddingRight() - dp(mExtraRightOffset),
                getHeight() - getPaddingBottom() - dp(mExtraBottomOffset));
        drawLegend(canvas, content);
        drawDescription(canvas, content);
        drawData(canvas, content);
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    protected abstract List<LegendItem> getLegendItems();

    protected static class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    // Draws the legend on the top or bottom edge and, unless drawn inside, takes its room from content.
    private void drawLegend(Canvas canvas, RectF content) {
        if (!mLegend.isEnabled()) return;
        List<LegendItem> items = new ArrayList<>();
        for (LegendItem item : getLegendItems()) {
            if (item.label != null && !item.label.isEmpty()) items.add(item);
        }
        if (items.isEmpty()) return;
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8f);
        float gap = dp(3f);
        float lineHeight = Math.max(box, mTextPaint.getFontSpacing());
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        List<List<LegendItem>> rows = new ArrayList<>();
        if (horizontal) {
            rows.add(items);
        } else {
            for (LegendItem item : items) {
                List<LegendItem> row = new ArrayList<>();
                row.add(item);
                rows.add(row);
            }
        }
        float rowSpace = dp(mLegend.getYEntrySpace());
        float height = rows.size() * lineHeight + (rows.size() - 1) * rowSpace;
        // Any vertical alignment but TOP puts the legend at the bottom, and no room is taken from
        // the sides; the library can also place a legend beside the chart.
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? content.top + dp(mLegend.getYOffset()) : content.bottom - dp(mLegend.getYOffset()) - height;
        for (List<LegendItem> row : rows) {
            float width = 0f;
            for (LegendItem item : row) {
                width += box + gap + mTextPaint.measureText(item.label) + dp(mLegend.getXEntrySpace());
            }
            float x;
            switch (mLegend.getHorizontalAlignment()) {
                case CENTER:
                    x = content.centerX() - width / 2f;
                    break;
                case RIGHT:
                    x = content.right - dp(mLegend.getXOffset()) - width;
                    break;
                default:
                    x = content.left + dp(mLegend.getXOffset());
            }
            for (LegendItem item : row) {
                mPaint.setColor(item.color);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, y + (lineHeight - box) / 2f, x + box, y + (lineHeight + box) / 2f, mPaint);
                x += box + gap;
                canvas.drawText(item.label, x, y + lineHeight - mTextPaint.descent(), mTextPaint);
                x += mTextPaint.measureText(item.label) + dp(mLegend.getXEntrySpace());
            }
            y += lineHeight + rowSpace;
        }
        if (!mLegend.isDrawInsideEnabled()) {
            if (top) content.top += height + dp(mLegend.getYOffset());
            else content.bottom -= height + dp(mLegend.getYOffset());
        }
    }

    private void drawDescription(Canvas canvas, RectF content) {
        String text = mDescription.getText();
        if (!mDescription.isEnabled() || text == null || text.isEmpty()) return;
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, content.right - dp(mDescription.getXOffset()), content.bottom - dp(mDescription.getYOffset()), mTextPaint);
    }
}
