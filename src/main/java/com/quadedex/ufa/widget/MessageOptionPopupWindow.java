/*
 * Small popup menu of message actions (mark as read, mark as unread, block sender) that reports
 * the chosen option to a listener as an int constant and then closes. The constructor builds the
 * whole popup. Callers set the listener, call setOptionMarkAsRead to show one read-state choice,
 * and show the popup.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadedex.ufa.R;
import com.quadedex.ufa.utils.DeviceUtility;

public class MessageOptionPopupWindow extends PopupWindow implements View.OnClickListener{

	/**
	 * Codes passed to the listener's onOptionClick to identify which row was tapped.
	 */
	public static final int OPTION_MARK_AS_READ  = 0;
	public static final int OPTION_MARK_AS_UNREAD= 1;
	public static final int OPTION_BLOCK_SENDER= 2;
	
	Context context;
	LinearLayout markAsReadLayout;
	LinearLayout markAsUnreadLayout;
	LinearLayout blockSenderLayout;
	private MessageOptionPopupWindow.onOptionClickListener listener;

	public MessageOptionPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		View popupView = inflater.inflate(R.layout.popup_facebook_option, null, false);
		this.markAsReadLayout = (LinearLayout)popupView.findViewById(R.id.popup_facebook_option_mark_as_read);
		this.markAsReadLayout.setOnClickListener(this);
		this.markAsUnreadLayout = (LinearLayout)popupView.findViewById(R.id.popup_facebook_option_mark_as_unread);
		this.markAsUnreadLayout.setOnClickListener(this);
		this.blockSenderLayout= (LinearLayout)popupView.findViewById(R.id.popup_facebook_option_block_sender);
		this.blockSenderLayout.setOnClickListener(this);
		// The width is 150 dp converted to pixels, e.g. 300 px at density 2.
		this.setWidth((int)(150 * DeviceUtility.getScreenDensity(context)));
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean res = false;
				// An outside touch dismisses the popup and is consumed. Every other event returns
				// false and goes on to normal handling, so the rows still receive their clicks.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					MessageOptionPopupWindow.this.dismiss();
					res = true;
				}
				
				return res;
			}
		});
		this.setContentView(popupView);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by identity with the stored layouts. The popup dismisses after any
		// click, with or without a listener.
		if(v == this.markAsReadLayout){
			if(this.listener != null)
				this.listener.onOptionClick(v, OPTION_MARK_AS_READ);
		}else if(v == this.markAsUnreadLayout){
			if(this.listener != null)
				this.listener.onOptionClick(v, OPTION_MARK_AS_UNREAD);
		}else if(v == this.blockSenderLayout){
			if(this.listener != null)
				this.listener.onOptionClick(v, OPTION_BLOCK_SENDER);
		}
		MessageOptionPopupWindow.this.dismiss();
	}

	/**
	 * Set on option click listener
	 * @param listener
	 */
	public void setOnOptionClickListener(MessageOptionPopupWindow.onOptionClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * update option
	 * @param isRead
	 */
	public void setOptionMarkAsRead(boolean isRead){
		// Exactly one of the two read-state rows is visible: true shows the mark-as-read row and
		// hides mark-as-unread, and false does the reverse.
		this.markAsReadLayout.setVisibility(isRead?View.VISIBLE:View.GONE);
		this.markAsUnreadLayout.setVisibility(isRead?View.GONE:View.VISIBLE);
	}
	
	/**
	 * onOptionClickListener
	 *
	 */
	public interface onOptionClickListener{
		/**
		 * option is one of the OPTION_ constants, and v is the tapped row.
		 */
		public void onOptionClick(View v, int option);
	}
}
