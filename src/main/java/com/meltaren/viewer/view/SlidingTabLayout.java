/*
 * Builds tabs from a ViewPager's adapter inside one LinearLayout child and tracks a single
 * selected index. setCustomTabView must run before setViewPager, because each tab is inflated from
 * the ids it stores. Tab taps move the pager, and page changes call select, which redraws and
 * scrolls. dispatchDraw then paints the dividers and the underline from that same index.
 */
package com.meltaren.viewer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip under the toolbar: one tab per pager page, titled by the page title. It follows
 * the pager, tapping a tab shows its page, and the selected tab is underlined.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final float density;

    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Index into the strip's children. It may point past them, and then getChildAt returns null,
     * which is why every read checks for null.
     */
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        dividerPaint.setStrokeWidth(density);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so a few tabs never leave the strip
        // narrower than the screen.
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setDividerColors(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Rebuilds the tabs from the pager's adapter on every call. The pager keeps a single listener,
     * which each call replaces.
     */
    public void setViewPager(final ViewPager pager) {
        // Clearing first keeps repeated calls from stacking a second set of tabs.
        strip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the strip as parent with attachToRoot false gives the tab the strip's layout
            // params without adding it; addView below adds it.
            View tab = inflater.inflate(tabViewLayoutId, strip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            strip.addView(tab);
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the page already shown, since onPageSelected fires only on later changes.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        invalidate();
        // Posted, so that the new tabs are laid out before the selected one is scrolled into view.
        post(new Runnable() {
            @Override
            public void run() {
                View tab = strip.getChildAt(selected);
                // Centres the tab. With a 400 px wide view and a 100 px tab at left 300, the
                // scroll goes to 300 - 150 = 150, which places the tab at 150 to 250. Negative
                // targets for the first tabs are clamped by the scroll view.
                if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is in the strip's coordinates, so the tabs' own bounds place the marks.
        final int height = getHeight();
        // Starting at 1 draws a line at the left edge of every tab but the first, so n tabs get n
        // - 1 dividers, spanning the middle half of the height.
        for (int i = 1; i < strip.getChildCount(); i++) {
            float x = strip.getChildAt(i).getLeft();
            canvas.drawLine(x, height / 4f, x, height * 3 / 4f, dividerPaint);
        }
        View tab = strip.getChildAt(selected);
        if (tab != null) {
            // The underline is 3 dp thick across the selected tab's full width, six pixels at
            // density 2.
            canvas.drawRect(tab.getLeft(), height - 3 * density, tab.getRight(), height, indicatorPaint);
        }
    }

}
