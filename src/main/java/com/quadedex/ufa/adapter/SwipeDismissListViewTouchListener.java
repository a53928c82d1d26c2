/*
 * Follows each touch on a ListView. A down on a row the callbacks accept records that row and
 * starts a VelocityTracker. Mostly horizontal moves become a swipe that slides and fades the row,
 * and the up decides from distance or fling speed whether to call onDismiss. resetDownView ends
 * every tracked gesture and clears the per-gesture fields; the scroll listener flips mPaused,
 * which onTouch reads on down and move.
 */
package com.quadedex.ufa.adapter;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that follows a horizontal swipe on a row. A swipe past half the
 * row width, or a fast enough fling, is reported through DismissCallbacks.onDismiss; the row slides
 * back into place, so the callbacks decide what the swipe does. Paused while the list scrolls.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * Starts below 2 so the first touch reads the list's real width.
     */
    private int mViewWidth = 1;

    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private boolean mPaused;

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The system minimum fling speed is raised 16 times, so only a hard fling dismisses a row
        // that was not dragged past half the width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    /**
     * Set as the list's scroll listener so that no swipe is looked for while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The list may still have zero width before layout, so while the value is below 2 it is
        // read again on each touch.
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (mPaused) {
                    return false;
                }
                // Local coordinates find the row, while the raw screen coordinates kept below give
                // deltas that stay correct as the row itself is translated.
                int position = mListView.pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY());
                if (position != ListView.INVALID_POSITION && mCallbacks.canDismiss(position)) {
                    mDownPosition = position;
                    // getChildAt counts only visible children, so the adapter position is shifted;
                    // for example, position 12 with 10 as the first visible position is child 2.
                    mDownView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // The list still gets the down event, so taps and scrolls work as before.
                return false;
            }

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mDownView == null || mPaused) {
                    break;
                }
                mVelocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - mDownX;
                float deltaY = motionEvent.getRawY() - mDownY;
                // A swipe starts once the horizontal move passes the slop and the vertical move is
                // under half of it: a deltaX of 40 with a deltaY of 15 starts one, since 15 < 20.
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // Cancel the list's own handling of this touch (press state, item click).
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Alpha falls linearly with distance and is clamped to 0..1: with a width of
                    // 1080, a drag of 270 gives 1 - 0.25 = 0.75.
                    mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - Math.abs(deltaX) / mViewWidth)));
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mVelocityTracker == null) {
                    break;
                }
                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
                // A fling counts only when it is mostly horizontal and points the same way as the
                // drag, so flicking back toward the start does not dismiss.
                boolean dismiss = false;
                // mViewWidth / 2 is integer division, so a width of 1080 needs a drag of more than
                // 540 pixels.
                if (mSwiping && Math.abs(deltaX) > mViewWidth / 2) {
                    dismiss = true;
                } else if (mSwiping && mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                        && absVelocityY < absVelocityX && (velocityX < 0) == (deltaX < 0)) {
                    dismiss = true;
                }
                boolean swiped = mSwiping;
                // The position is saved first because resetDownView sets mDownPosition to
                // INVALID_POSITION.
                int position = mDownPosition;
                resetDownView();
                if (dismiss) {
                    // onDismiss runs after the reset, so the row is already animating back into
                    // place when the callbacks act.
                    mCallbacks.onDismiss(mListView, new int[]{position});
                }
                if (swiped) {
                    // A swipe consumes the up event; a plain tap falls through for the list to
                    // handle.
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (mVelocityTracker == null) {
                    break;
                }
                resetDownView();
                break;
            }
        }
        return false;
    }

    private void resetDownView() {
        // Only a swiped row was translated or faded, so only then is it animated back to 0 and
        // full alpha; setListener(null) drops any listener still on the view's animator.
        if (mDownView != null && mSwiping) {
            mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
