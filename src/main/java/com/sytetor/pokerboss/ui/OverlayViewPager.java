package com.sytetor.pokerboss.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

/**
 * Simple view pager that shows one of its layouts at a time and keeps the
 * matching radio buttons in sync, paging on fling gestures.
 */
public class OverlayViewPager extends FrameLayout {

    /**
     * A fling with negative horizontal velocity goes to the previous page. Any other fling,
     * including zero velocity, goes to the next. The gesture is always consumed.
     */
    public class ViewPagerDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Claims a gesture that no page took, so that the rest of it reaches onTouchEvent.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            if (velocityX < 0) {
                PageLeft();
            } else {
                PageRight();
            }
            return true;
        }
    }

    private View[] mLayouts;
    private RadioButton[] mButtons;
    private int mIndex;
    /**
     * Flings are detected only from touch events that reach onTouchEvent.
     */
    private GestureDetector mGestureDetector = new GestureDetector(
            new ViewPagerDetector());

    public OverlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * layouts and buttons are parallel arrays and must be the same length. This must run before
     * any paging, since the other methods read both arrays.
     */
    public void Initialize(int index, View[] layouts, RadioButton[] buttons) {
        mIndex = index;
        mLayouts = layouts;
        mButtons = buttons;
        Refresh();
    }

    /**
     * Clamped at the first page, so repeated flings past the end just redraw it.
     */
    public void PageLeft() {
        if (mIndex <= 0) {
            mIndex = 0;
        } else {
            --mIndex;
        }
        Refresh();
    }

    public void PageRight() {
        if (mIndex >= mLayouts.length - 1) {
            mIndex = mLayouts.length - 1;
        } else {
            ++mIndex;
        }
        Refresh();
    }

    /**
     * No clamping: an index outside the arrays leaves every layout hidden and every button
     * unchecked.
     */
    public void setCurrentItem(int index) {
        mIndex = index;
        Refresh();
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    /**
     * Exactly one layout is visible and one button checked, both at mIndex.
     */
    private void Refresh() {
        // The page's button is checked before the others are unchecked: a RadioGroup takes any
        // change of one of its buttons, unchecking included, as that button being checked.
        for (int i = 0; i < mLayouts.length; ++i) {
            if (i == mIndex) {
                mLayouts[i].setVisibility(VISIBLE);
                mButtons[i].setChecked(true);
            }
        }
        for (int i = 0; i < mLayouts.length; ++i) {
            if (i != mIndex) {
                mLayouts[i].setVisibility(GONE);
                mButtons[i].setChecked(false);
            }
        }
    }
}
