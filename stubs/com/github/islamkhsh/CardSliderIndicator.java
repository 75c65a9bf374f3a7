// Stand-in for CardSlider (com.github.islamkhsh:cardslider), not served here: a row of dots, one per card, the current one highlighted.
package com.github.islamkhsh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * Rebuilds one fixed 8 dp oval per card, dark for the current card, whenever the pager reports a
 * change; unlike the library, this stub ignores the indicator's layout attributes, such as custom
 * indicator drawables.
 */
public class CardSliderIndicator extends LinearLayout {
    private CardSliderViewPager viewPager;
    private final Runnable refresh = this::showDots;

    public CardSliderIndicator(Context context) {
        this(context, null);
    }

    public CardSliderIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSliderIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    // Follows the nearest CardSliderViewPager among its ancestors' descendants (no layout attribute links them here).
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (ViewParent p = getParent(); p instanceof ViewGroup && viewPager == null; p = p.getParent()) {
            viewPager = findPager((ViewGroup) p);
        }
        if (viewPager != null) viewPager.addPageListener(refresh);
        showDots();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewPager != null) viewPager.removePageListener(refresh);
        viewPager = null;
        super.onDetachedFromWindow();
    }

    private static CardSliderViewPager findPager(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CardSliderViewPager) return (CardSliderViewPager) child;
            if (child instanceof ViewGroup && !(child instanceof CardSliderIndicator)) {
                CardSliderViewPager found = findPager((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void showDots() {
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getItemCount();
        int current = viewPager.getCurrentItem();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            dot.setBackground(shape);
            dot.setSelected(i == current);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
    }
}
