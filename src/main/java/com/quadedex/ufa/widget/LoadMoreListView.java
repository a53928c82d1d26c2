/*
 * List view that asks a listener for more data when the user scrolls to the end, showing a spinner
 * footer meanwhile. It registers itself as its own scroll listener and relays events to any
 * listener the caller sets. It tracks the scroll state so that only active scrolling triggers a
 * load. The caller must call onLoadMoreComplete after each load to allow the next one, and
 * setNoMore(true) to stop loading.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quadedex.ufa.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	
	private OnScrollListener scrollListener;
	private LoadMoreListView.OnLoadMoreListener loadMoreListener;
	
	private int scrollState;
	
	private boolean loadingMore = false;
	private boolean noMore = false;
	
	private RelativeLayout footerView;
	private ProgressBar loadingIndicator;
	
	private LayoutInflater inflater;
	
	public LoadMoreListView(Context context) {
		super(context);
		this.init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}
	
	private void init(Context context) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.footerView = (RelativeLayout)this.inflater.inflate(R.layout.loading_footer, this, false);
        this.loadingIndicator = (ProgressBar)footerView.findViewById(R.id.loading_indicator);
        this.addFooterView(footerView);
        // super is called because the overridden setOnScrollListener only stores the caller's
        // listener, which keeps this view as the real scroll listener.
        super.setOnScrollListener(this);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is stored and relayed from onScroll and onScrollStateChanged
        // instead of replacing this view's own listener.
        this.scrollListener = l;
    }
	
	public void setOnLoadMoreListener(LoadMoreListView.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		if(loadMoreListener != null){
			// When every item fits on screen, or no more data exists, the spinner is hidden and no
			// load starts.
			if(visibleItemCount == totalItemCount || noMore)
				this.loadingIndicator.setVisibility(View.GONE);
			else{boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
				if (!loadingMore && loadMore && this.scrollState != SCROLL_STATE_IDLE && !noMore){
					this.loadingIndicator.setVisibility(View.VISIBLE);
					this.loadingMore = true;
					this.onLoadMore();
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
        if (scrollListener != null) 
        	scrollListener.onScrollStateChanged(view, scrollState);           
	}
	
	/**
	 * load more
	 */
	public void onLoadMore(){
		Log.d("LoadMoreListView", "onLoadMore");
        if (this.loadMoreListener != null)
        	this.loadMoreListener.onLoadMore();
    }
	
	/**
	 * complete loading more
	 */
	public void onLoadMoreComplete() {
        // Only re-arms loading. The spinner stays as it is until a later scroll hides it or starts
        // another load.
        this.loadingMore = false;
    }
	
	public void setNoMore(boolean noMore) {
		// Passing true hides the spinner at once and blocks further loads until false is passed
		// again.
		this.noMore = noMore;
		if(this.noMore)
			this.loadingIndicator.setVisibility(View.GONE);
	}
	
	// ------------- interface ----------------------------------------------------------------------------------
	
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}
}
