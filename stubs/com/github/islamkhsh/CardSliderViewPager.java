// Stand-in for CardSlider (com.github.islamkhsh:cardslider), not served here: a horizontal pager of cards (a ViewPager2 inside a FrameLayout).
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class CardSliderViewPager extends FrameLayout {
    private final ViewPager2 viewPager;
    private final List<Runnable> pageListeners = new ArrayList<>();
    private CardSliderAdapter<?> adapter;
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyPageListeners();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyPageListeners();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyPageListeners();
        }
    };

    public CardSliderViewPager(Context context) {
        this(context, null);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only FrameLayout receives attrs, so the library's layout attributes for scaling side cards,
     * page margins and automatic sliding have no effect in this stub.
     */
    public CardSliderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                notifyPageListeners();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CardSliderAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(CardSliderAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        viewPager.setAdapter(adapter);
        notifyPageListeners();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    // Called when the page count or the current page changes (used by CardSliderIndicator).
    void addPageListener(Runnable listener) {
        pageListeners.add(listener);
    }

    void removePageListener(Runnable listener) {
        pageListeners.remove(listener);
    }

    private void notifyPageListeners() {
        for (Runnable l : new ArrayList<>(pageListeners)) l.run();
    }
}
