/*
 * Adds load-more paging to the pull-to-refresh list. A footer holding a progress bar is added at
 * construction, and every scroll callback checks whether the last item is in view. A load starts
 * only when the list is actively scrolling, not refreshing, not already loading and not marked
 * exhausted; the spinner is then shown and the registered listener is called. Once its data
 * arrives the caller must call onLoadMoreComplete, or no further load fires, and it calls
 * setNoMore(true) once nothing is left to fetch.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quadedex.ufa.R;

public class PullAndLoadListView extends PullToRefreshListView {

    private OnLoadMoreListener onLoadMoreListener;

    //loading more
    private boolean loading = false;
    private boolean noMore = false;

    private RelativeLayout footerLayout;
    private ProgressBar progressBar;

    public PullAndLoadListView(Context context) {
        super(context);
        initComponent(context);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    public PullAndLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initComponent(context);
    }

    /**
     * Runs right after the superclass constructor, so it relies on mInflater already being set
     * there; the footer is inflated against this list without attaching and then added as a
     * footer.
     */
    public void initComponent(Context context){

        footerLayout = (RelativeLayout) mInflater.inflate(R.layout.listview_loadmore, this, false);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.loadmore_progress);
        addFooterView(footerLayout);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener){

        onLoadMoreListener = loadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if(onLoadMoreListener != null){

            // True when the last visible position reaches the end, e.g. a first visible item of 10
            // plus 5 visible items against a total of 15.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
            if(totalItemCount != visibleItemCount && !noMore){

                // Fires only during a real scroll, never while refreshing, and once per
                // load until onLoadMoreComplete clears the flag.
                if (!loading && loadMore && mRefreshState != REFRESHING
                        && mCurrentScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !noMore) {
                    progressBar.setVisibility(View.VISIBLE);
                    loading = true;
                    onLoadMore();
                }
            }else{

                // Reached when every item fits on screen or no more data remains, so the spinner
                // is hidden because no load can start.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void onLoadMore(){

        Log.d("PullToRefreshListView", "onLoadMore");

        if (onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Passing false does not show the spinner again; it reappears only when the next load is
     * triggered.
     */
    public void setNoMore(boolean noMore){

        this.noMore = noMore;
        if(this.noMore){

            progressBar.setVisibility(View.GONE);
        }
    }

    public void onLoadMoreComplete(){

        loading = false;
    }

    public interface OnLoadMoreListener {

        public void onLoadMore();
    }
}
