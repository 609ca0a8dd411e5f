/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager builds one tab per
 * adapter page and registers the inner PageListener. That listener writes the current position and
 * scroll offset into two fields. onDraw reads those fields to slide the indicator between
 * neighbouring tabs, and scrollToTab reads them to keep the current tab centred. Each page event
 * is handled here first and then passed on to the optional delegate listener.
 */
package co.ixrinex.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab selects its page; the current
 * tab has full-strength text and a line under it (the theme's accent colour) that follows the
 * pager while it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Alpha for every tab but the current one: 0x99 is 153 of 255, about 60% opacity.
     */
    private static final int UNSELECTED_ALPHA = 0x99;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private final int mTabPadding;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * Page the indicator starts from; together with mCurrentOffset it is written by the listener
     * and read by onDraw and onLayout.
     */
    private int mCurrentPosition;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition to the next page.
     */
    private float mCurrentOffset;
    /**
     * Latest pager scroll state; onPageSelected checks it so the indicator does not jump ahead
     * during a drag or settle.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to the strip's width when the tabs are narrower, so the
        // weighted tabs share all of it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Ensures onDraw runs, since the indicator is painted there.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // 3 dp indicator and 16 dp side padding: at density 2 these become 6 and 32 pixels.
        mIndicatorHeight = Math.round(3 * density);
        mTabPadding = Math.round(16 * density);
        // Reads the theme's accent colour; 0xFFFF9800 is used only when the theme leaves it unset.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mIndicatorPaint.setColor(a.getColor(0, 0xFFFF9800));
        a.recycle();
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Each call adds another listener to the pager; none is removed here.
        pager.addOnPageChangeListener(new PageListener());
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0f;
        // The row is rebuilt from scratch, so a changed adapter or page count replaces the old
        // tabs.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives an empty row.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabColors();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position selects its page; the resulting pager events move the
                // indicator and recolour the tabs.
                mPager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container width.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabColors() {
        int selected = mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Only the alpha of the tab's current default colour is replaced, so the theme's RGB
            // stays. For example, 0xFF333333 becomes 0x99333333 when unselected. Repeated calls
            // are stable because the old alpha is masked off first.
            int color = tab.getTextColors().getDefaultColor();
            int alpha = i == selected ? 0xFF : UNSELECTED_ALPHA;
            tab.setTextColor((color & 0x00FFFFFF) | (alpha << 24));
            // Selected state lets colour or drawable state lists on the tab react as well.
            tab.setSelected(i == selected);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // The tab's left edge, moved by the scroll fraction of its own width: a 200 px tab at left
        // 400 with offset 0.5 gives 500.
        int x = tab.getLeft() + Math.round(offset * tab.getWidth());
        // Subtracting half the free width centres the tab: in a 1000 px strip, 500 - (1000 - 200)
        // / 2 gives scrollTo(100). HorizontalScrollView clamps the value, so the first and last
        // tabs stop at the edges.
        scrollTo(x - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Tab positions are known only after layout, so the strip re-centres here.
        scrollToTab(mCurrentPosition, mCurrentOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a swipe both edges move toward the next tab. With left 0, next left 200 and
        // offset 0.25, left becomes 50. On the last page there is no next tab, so the edges stay
        // put.
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (next != null && mCurrentOffset > 0f) {
            left += (next.getLeft() - left) * mCurrentOffset;
            right += (next.getRight() - right) * mCurrentOffset;
        }
        int height = getHeight();
        // The indicator sits flush with the bottom edge and is mIndicatorHeight pixels tall.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position is the page left of the scroll, and the offset is how far the next one has
            // come in.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already drives the
            // indicator, and snapping here would jump it to the target early.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = position;
                mCurrentOffset = 0f;
                invalidate();
            }
            // Text colours follow the selected page at once, whatever the scroll state.
            updateTabColors();
            if (mDelegateListener != null) {
                mDelegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On idle, position and offset are reset to the pager's final page, so the
                // indicator and scroll settle exactly on one tab.
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentOffset = 0f;
                scrollToTab(mCurrentPosition, 0f);
                invalidate();
            }
            if (mDelegateListener != null) {
                mDelegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
