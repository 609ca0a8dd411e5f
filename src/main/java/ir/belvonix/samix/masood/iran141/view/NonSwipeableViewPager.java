/*
 * A ViewPager that decides page changes itself when a horizontal drag lands on a
 * HorizontalScrollView. ViewPager asks canScroll whether the touched child can scroll by dx.
 * Returning true leaves the drag to the inner scroll view, and returning false lets the pager take
 * it. When the inner view is already at the edge in the drag's direction, or its content fits
 * entirely, the pager moves one page by calling setCurrentItem with animation. It then returns
 * false. Any other view, or a drag that matches none of the edge cases, falls back to the standard
 * ViewPager check.
 */
package ir.belvonix.samix.masood.iran141.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TableLayout;

@SuppressWarnings("unused")
public class NonSwipeableViewPager extends ViewPager
{
    /**
     * Minimum drag distance in pixels, in either direction, before a drag counts as a page or
     * inner-scroll gesture; smaller drags use the default check.
     */
    private final int defaultOffset = 20;

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        if (v instanceof HorizontalScrollView) {
            boolean canScroll = false;
            HorizontalScrollView h = (HorizontalScrollView) v;
            int currentScrollX = h.getScrollX();
            // The last child of the scroll view must be a TableLayout, because the cast requires
            // it; its right edge marks where the content ends.
            TableLayout child = (TableLayout) h.getChildAt(h.getChildCount() - 1);
            // How many pixels the inner view can still scroll right. For example, with child left
            // 0, right 1000, width 400 and scrollX 600, the result is 1000 - (400 + 600 + 0) = 0,
            // which means it is at the right end.
            int maxScrollAmountRight = child.getRight() - (h.getWidth() + h.getScrollX() + child.getLeft());

            // At both edges at once, meaning the content fits, every drag beyond the offset pages
            // the pager directly, bounded by the first and last adapter items.
            if ((currentScrollX == 0) && (maxScrollAmountRight <= 0))
            {
                canScroll = false;
                if (dx > defaultOffset)
                {
                    //scroll left on main pager
                    if (getCurrentItem() > 0)
                    {
                        setCurrentItem(getCurrentItem() - 1, true);
                    }
                }
                else if (dx < -defaultOffset)
                {
                    ///scroll right on main pager
                    if (getCurrentItem() + 1 < getAdapter().getCount())
                    {
                        setCurrentItem(getCurrentItem() + 1, true);
                    }
                }
            }
            else if ((currentScrollX == 0) && (dx > defaultOffset))
            {
                //scroll left on main pager
                canScroll = false;
                if (getCurrentItem() > 0)
                {
                    setCurrentItem(getCurrentItem() - 1, true);
                }
            }
            else if ((currentScrollX == 0) && (dx < -defaultOffset))
            {
                //scroll right on inner
                canScroll = true;
            }
            else if ((maxScrollAmountRight <= 0) && (dx > defaultOffset))
            {
                //scroll left on inner
                canScroll = true;
            }
            else if ((maxScrollAmountRight <= 0) && (dx < -defaultOffset))
            {
                //scroll right on main pager
                canScroll = false;
                if (getCurrentItem() + 1 < getAdapter().getCount())
                {
                    setCurrentItem(getCurrentItem() + 1, true);
                }
            }
            else
            {
                // Inner view is mid-scroll, or the drag is under the offset, so the default
                // ViewPager check decides.
                return super.canScroll(v, checkV, dx, x, y);
            }
            return canScroll;
        }
        else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }


}
