/*
 * Draws a row of small bars, one per wizard step, and turns a finished tap into a step position
 * for a listener. setPageCount and setCurrentPage set the only state that drawing reads. onDraw
 * and onTouchEvent both use tabWidth, so a tap maps to the bar that was drawn under it.
 */
package com.braladex.draftpro15.setup.wizardpager.wizard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braladex.draftpro15.R;

/**
 * A row of tabs, one per wizard step: done steps, the current one (another colour on the last
 * step) and steps to come. A tap reports the tab's position.
 */
public class StepPagerStrip extends View {
    /**
     * Step count; zero draws nothing.
     */
    private int mPageCount;
    private int mCurrentPage;

    private final float mTabWidth;
    private final float mTabHeight;
    private final float mTabSpacing;

    private final Paint mPrevTabPaint = new Paint();
    private final Paint mSelectedTabPaint = new Paint();
    private final Paint mSelectedLastTabPaint = new Paint();
    private final Paint mNextTabPaint = new Paint();

    private final RectF mTempRectF = new RectF();

    private OnPageSelectedListener mOnPageSelectedListener;

    public StepPagerStrip(Context context) {
        this(context, null, 0);
    }

    public StepPagerStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are dp scaled by screen density: at density 2 a bar is 64 x 12 px with 6 px between
     * bars.
     */
    public StepPagerStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        float density = context.getResources().getDisplayMetrics().density;
        mTabWidth = 32 * density;
        mTabHeight = 6 * density;
        mTabSpacing = 3 * density;

        mPrevTabPaint.setColor(context.getResources().getColor(R.color.light_blue));
        mSelectedTabPaint.setColor(context.getResources().getColor(R.color.blue));
        mSelectedLastTabPaint.setColor(context.getResources().getColor(R.color.dark_blue));
        mNextTabPaint.setColor(context.getResources().getColor(R.color.light_gray));
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        mOnPageSelectedListener = onPageSelectedListener;
    }

    /**
     * The width of one tab: the natural width, shrunk so every tab fits the view.
     */
    private float tabWidth() {
        float usable = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mPageCount <= 0 || usable <= 0) {
            return mTabWidth;
        }
        // At density 2 with 5 steps and 300 px usable: (300 - 4 * 6) / 5 = 55.2, below 64, so bars
        // shrink to 55.2 px. With no steps or no width yet, the natural width is kept.
        return Math.min(mTabWidth, (usable - (mPageCount - 1) * mTabSpacing) / mPageCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPageCount == 0) {
            return;
        }

        float tabWidth = tabWidth();
        mTempRectF.top = getPaddingTop();
        mTempRectF.bottom = getPaddingTop() + mTabHeight;

        for (int i = 0; i < mPageCount; i++) {
            mTempRectF.left = getPaddingLeft() + i * (tabWidth + mTabSpacing);
            mTempRectF.right = mTempRectF.left + tabWidth;
            // Bars before the current step, after it, and the current step each get their own
            // paint; the current bar takes the darker paint only on the last step.
            canvas.drawRect(mTempRectF, i < mCurrentPage
                    ? mPrevTabPaint
                    : (i > mCurrentPage
                    ? mNextTabPaint
                    : (i == mPageCount - 1
                    ? mSelectedLastTabPaint
                    : mSelectedTabPaint)));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is every bar at natural size with gaps between them: 5 steps at density
        // 2 give 5 * (64 + 6) - 6 = 344 px plus padding. resolveSize lets the parent's limit win.
        setMeasuredDimension(
                View.resolveSize(
                        (int) (mPageCount * (mTabWidth + mTabSpacing) - mTabSpacing)
                                + getPaddingLeft() + getPaddingRight(),
                        widthMeasureSpec),
                View.resolveSize(
                        (int) mTabHeight
                                + getPaddingTop() + getPaddingBottom(),
                        heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnPageSelectedListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Claiming down and move keeps the gesture on this view, so the up arrives
                    // here.
                    return true;

                case MotionEvent.ACTION_UP:
                    // The x offset divided by bar-plus-gap width, truncated: with 55.2 px bars and
                    // 6 px gaps, a tap at x = 120 gives 120 / 61.2 = 1.96, so step 1. A tap on a
                    // gap counts for the bar to its left.
                    int position = (int) ((event.getX() - getPaddingLeft()) / (tabWidth() + mTabSpacing));
                    // A position past the last bar is dropped, but the event is still consumed.
                    if (position >= 0 && position < mPageCount) {
                        mOnPageSelectedListener.onPageStripSelected(position);
                    }
                    return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCurrentPage(int currentPage) {
        // Only the colours change, so a redraw is enough.
        mCurrentPage = currentPage;
        invalidate();
    }

    public void setPageCount(int count) {
        mPageCount = count;
        invalidate();
        // The count changes the wanted width, so layout is requested as well as a redraw.
        requestLayout();
    }

    public interface OnPageSelectedListener {
        void onPageStripSelected(int position);
    }
}
