/*
 * Turns off the pager's own touch handling by refusing to intercept or consume any event.
 */
package syletra.sknewmedia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only through setCurrentItem, so swipes go to the page content.
 */
public class IndexViewpager extends ViewPager {

    public IndexViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never intercepting lets child views keep horizontal drags that a stock ViewPager would
     * claim.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on the down event also means no later event of that gesture is delivered
        // here.
        return false;
    }
}
