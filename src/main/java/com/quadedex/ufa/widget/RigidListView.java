/*
 * Lays out every adapter item as a fixed, non-recycling row in a vertical linear layout, for lists
 * shown in full rather than scrolled. setAdapter registers an observer and builds the rows, and
 * any later change or invalidation the adapter reports rebuilds every row from scratch through
 * refresh. Each row wraps the item view in its own vertical container that carries a selector
 * background, an optional divider below the item, and the item's position as its id, which onClick
 * passes on to the listener.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class RigidListView extends LinearLayout implements View.OnClickListener{

	private BaseAdapter adapter;
	private int dividerRes = 0;
	private Drawable divider;
	private OnItemClickListener itemClickListener;
	private DataSetObserver dataSetObserver = new RigidDataSetObserver(this);
	
	public RigidListView(Context context) {
		super(context);
		init(context);
	}

	public RigidListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void buildItems(){
		
		removeChildren();
		
		int count = adapter.getCount();
		for (int i=0 ; i < count ; ++i) {
			
			// Passing null as the convert view makes the adapter create a fresh view for every
			// item on every rebuild.
			View listItem = adapter.getView(i, null, this);
			listItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout lv = new LinearLayout(getContext());
			lv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			lv.addView(listItem);
			
			lv.setBackgroundResource(android.R.drawable.list_selector_background);
			lv.setOrientation(VERTICAL);
			// the position is carried as the view id for onClick
			lv.setId(i);
			// The listener is wired only while rows are built, so a listener set after setAdapter
			// takes effect at the next rebuild.
			if(itemClickListener != null){
				lv.setOnClickListener(this);
			}
			
			if(getDivider() != null){
				ImageView v = new ImageView(getContext());
				v.setBackgroundDrawable(divider);
				lv.addView(v);
			}
			addView(lv, i);
		}
		
		
	}
	
	private void init(Context context){
		setOrientation(VERTICAL);
	}
	
	public void setDivider(int id){
		this.dividerRes = id;
	}
	
	/**
	 * Loads the drawable once and caches it, so a later setDivider call has no effect once a
	 * drawable is cached. A missing resource leaves it null: rows then get no divider, and the
	 * load is tried again on the next build.
	 */
	private Drawable getDivider(){
		
		if(divider == null && dividerRes != 0){
			try {
				divider = getContext().getResources().getDrawable(dividerRes);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
		return divider;
	}
	
	public ListAdapter getAdpater(){
		
		return adapter;
	}
	
	public void setAdapter(BaseAdapter adapter){
		// Detaches from the old adapter so that its changes no longer rebuild this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataSetObserver);
		buildItems();
	}
	
	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public void onClick(View v) {
		if(itemClickListener != null){
			itemClickListener.onItemClick(v, adapter, v.getId());
		}
	}
	
	final void refresh(){
		buildItems();
	}
	
	private void removeChildren(){
		
		if(getChildCount() > 0){
			removeAllViews();
		}
	}

	public interface OnItemClickListener {
		
		public void onItemClick(View view, ListAdapter adapter, int position);
	}

	public static class RigidDataSetObserver extends DataSetObserver{

		final RigidListView listView;
		
		public RigidDataSetObserver(RigidListView listView) {
			this.listView = listView;
		}
		
		@Override
		public void onChanged() {
			listView.refresh();
		}
		
		@Override
		public void onInvalidated() {
			listView.refresh();
		}
	}
}
