// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), not served here: a pie chart drawn as arcs with labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues = false;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    // Percent of the pie radius.
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private float mRotationAngle = 270f;
    /**
     * Only stored: this stub has no touch handling, so the pie never turns by drag, unlike the
     * library.
     */
    private boolean mRotateEnabled = true;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    // In dp.
    private float mCenterTextSize = 12f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadiusPercent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle % 360f;
    }

    public boolean isRotationEnabled() {
        return mRotateEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        mCenterTextSize = sizeDp;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    @Override
    protected List<LegendItem> getLegendItems() {
        List<LegendItem> items = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            items.add(new LegendItem(set.getEntries().get(i).getLabel(), set.getColor(i)));
        }
        return items;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total <= 0f) return;

        float shift = dp(set.getSelectionShift());
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (radius <= 0f) return;
        float cx = content.centerX();
        float cy = content.centerY();
        float space = dp(set.getSliceSpace());

        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            // The slice gap is taken off the arc at the outer edge.
            float gapAngle = entries.size() > 1 ? (float) Math.toDegrees(space / radius) : 0f;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float offset = isHighlighted(i, 0) ? shift : 0f;
            float ox = cx + (float) Math.cos(mid) * offset;
            float oy = cy + (float) Math.sin(mid) * offset;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(ox - radius, oy - radius, ox + radius, oy + radius),
                    angle + gapAngle / 2f, Math.max(0f, sweep - gapAngle), true, mPaint);
            angle += sweep;
        }

        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadiusPercent / 100f, mPaint);
            mPaint.setAlpha(255);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadiusPercent / 100f, mPaint);
        }
        // Centre text is drawn only together with the hole and on one line here, while the library
        // draws it without a hole too and wraps it.
        if (mDrawHole && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(dp(mCenterTextSize));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mCenterText.toString(), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }

        // Label and value of each slice halfway between hole edge and rim.
        float inner = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        float labelRadius = inner + (radius - inner) / 2f;
        angle = mRotationAngle;
        for (PieEntry e : entries) {
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * labelRadius;
            float y = cy + (float) Math.sin(mid) * labelRadius;
            float value = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
            // Values and entry labels are drawn for every slice here, with no check of the
            // draw-values and draw-entry-labels switches that the library honours.
            String valueText = set.getValueFormatter().getPieLabel(value, e);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(valueText == null ? "" : valueText, x, y, mTextPaint);
            if (e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y + mTextPaint.getFontSpacing(), mTextPaint);
            }
            Drawable icon = e.getIcon();
            if (icon != null && set.isDrawIconsEnabled()) {
                int size = (int) dp(16f);
                int ix = (int) (x + dp(set.getIconsOffset().x));
                int iy = (int) (y + dp(set.getIconsOffset().y));
                icon.setBounds(ix - size / 2, iy - size / 2, ix + size / 2, iy + size / 2);
                icon.draw(canvas);
            }
            angle += sweep;
        }
    }
}
