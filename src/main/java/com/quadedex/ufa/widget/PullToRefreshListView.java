/*
 * Turns a downward drag at the top of the list into a refresh request. While the finger moves,
 * onTouchEvent sets mRefreshState to PULL_TO_REFRESH or RELEASE_TO_REFRESH by how far it has
 * travelled since the list was at the top, and pads the header by half that distance. On ACTION_UP
 * past the threshold it calls onRefresh; any other end calls resetHeader. During REFRESHING,
 * touches go straight to ListView until the caller's onRefreshComplete returns the list to IDLE.
 * The list registers itself with ListView as the scroll listener and keeps the caller's listener
 * aside, so both receive scroll events.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadedex.ufa.R;

import java.util.Date;

/**
 * ListView with a pull-to-refresh header. Pulling down at the top past a threshold and releasing
 * sets the state to REFRESHING and calls the OnRefreshListener; onRefreshComplete hides the
 * header again. The list is its own scroll listener and forwards to an outside one.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Refresh states; mRefreshState holds exactly one of them at a time.
     */
    protected static final int IDLE = 1;
    protected static final int PULL_TO_REFRESH = 2;
    protected static final int RELEASE_TO_REFRESH = 3;
    protected static final int REFRESHING = 4;

    /**
     * Drag distance in dp past which a release refreshes; init scales it to pixels.
     */
    private static final int PULL_THRESHOLD_DP = 60;

    protected LayoutInflater mInflater;
    protected int mRefreshState = IDLE;
    /**
     * The last scroll state that ListView reported to onScrollStateChanged.
     */
    protected int mCurrentScrollState = SCROLL_STATE_IDLE;

    private OnRefreshListener mOnRefreshListener;
    private OnScrollListener mOnScrollListener;

    private LinearLayout mRefreshHeader;
    private View mRefreshContent;
    private TextView mRefreshText;
    private TextView mRefreshUpdated;
    private ProgressBar mRefreshProgress;

    /**
     * -1 means no pull is being tracked; otherwise it holds the y at which the list was at the
     * top.
     */
    private float mPullStartY = -1;
    private int mPullThreshold;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRefreshHeader = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_header, this, false);
        mRefreshContent = mRefreshHeader.findViewById(R.id.pull_to_refresh_content);
        mRefreshText = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_text);
        mRefreshUpdated = (TextView) mRefreshHeader.findViewById(R.id.pull_to_refresh_updated_at);
        mRefreshProgress = (ProgressBar) mRefreshHeader.findViewById(R.id.pull_to_refresh_progress);
        // At density 2.0, for example, the threshold is 120 px.
        mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        // Added before any adapter is set; older Android versions reject addHeaderView after
        // setAdapter.
        addHeaderView(mRefreshHeader);
        // super is called because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
        // The list starts with the header content hidden and the state IDLE.
        resetHeader();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the listener instead of replacing this list with ListView, so onScroll and
        // onScrollStateChanged can pass events on to it.
        mOnScrollListener = l;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    /**
     * Shows the time of the last refresh under the header text; 0 or less hides it.
     */
    public void setLastUpdated(long lastUpdated) {
        if (lastUpdated > 0) {
            Date date = new Date(lastUpdated);
            mRefreshUpdated.setText(getContext().getString(R.string.pull_to_refresh_updated_at,
                    DateFormat.getDateFormat(getContext()).format(date) + " "
                            + DateFormat.getTimeFormat(getContext()).format(date)));
            mRefreshUpdated.setVisibility(View.VISIBLE);
        } else {
            mRefreshUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the header as refreshing and calls the listener.
     */
    public void onRefresh() {
        // Can also be called directly to show a refresh without a gesture.
        mRefreshState = REFRESHING;
        mRefreshContent.setVisibility(View.VISIBLE);
        mRefreshHeader.setPadding(0, 0, 0, 0);
        mRefreshText.setText(R.string.pull_to_refresh_refreshing_label);
        mRefreshProgress.setVisibility(View.VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Must be called when the refresh has finished; hides the header.
     */
    public void onRefreshComplete() {
        resetHeader();
    }

    private void resetHeader() {
        mRefreshState = IDLE;
        // Padding is zeroed, so the header row stays in the list with only its content gone.
        mRefreshHeader.setPadding(0, 0, 0, 0);
        mRefreshContent.setVisibility(View.GONE);
        mRefreshProgress.setVisibility(View.GONE);
    }

    private boolean isAtTop() {
        // True for an empty list too. A first child partly scrolled off has a negative top and
        // does not count.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshState == REFRESHING) {
            // Touches during a refresh never start a new pull.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press below the top is not tracked until the list reaches the top during the
                // move.
                mPullStartY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPullStartY < 0) {
                    // The list may reach the top during the gesture; the pull is measured from
                    // there.
                    if (isAtTop()) {
                        mPullStartY = event.getY();
                    }
                    break;
                }
                float distance = event.getY() - mPullStartY;
                if (distance > 0) {
                    if (mRefreshState == IDLE) {
                        // The list itself gets a cancel, so the press does not become a click or a
                        // long click.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The threshold is compared with the full drag, e.g. 150 px past the start
                    // with a 120 px threshold gives RELEASE_TO_REFRESH.
                    mRefreshState = distance > mPullThreshold ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                    mRefreshContent.setVisibility(View.VISIBLE);
                    mRefreshText.setText(mRefreshState == RELEASE_TO_REFRESH
                            ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                    // The header grows at half the finger's distance; the 150 px drag pads it by
                    // 75 px.
                    mRefreshHeader.setPadding(0, (int) (distance / 2), 0, 0);
                    // The event is consumed so the list does not scroll while the header is being
                    // pulled.
                    return true;
                } else if (mRefreshState != IDLE) {
                    // Dragging back to or above the start point cancels the pull and hides the
                    // header.
                    resetHeader();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = -1;
                // ACTION_CANCEL past the threshold resets the header instead of refreshing.
                if (mRefreshState == RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP) {
                    onRefresh();
                    return true;
                } else if (mRefreshState == PULL_TO_REFRESH || mRefreshState == RELEASE_TO_REFRESH) {
                    resetHeader();
                    // The event is consumed, so a released pull is not passed on to ListView.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mCurrentScrollState = scrollState;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Implemented by the caller and called from onRefresh; when the work is done the caller should
     * call onRefreshComplete.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
