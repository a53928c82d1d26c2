/*
 * Embedded overlay holding a text box and a submit button. Submitting non-empty text calls the
 * listener and hides the view, and a touch outside the inner container hides it and clears the
 * text. Callers show or hide it with show and receive text through the listener.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quadedex.ufa.R;

public class InputView extends FrameLayout {

	private Context context;
	private Button submitButton;
	EditText inputEditText;
	InputView.OnSubmitBtnClickListener listener;
	private RelativeLayout inputContainer;
	
	public InputView(Context context) {
		super(context);
		this.init(context);
	}

	public InputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * Initialize all views.
	 */
	private void init(Context context){
		this.context = context;
		// Inflating with attachToRoot true makes the layout's views children of this view, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.fragment_block_list_input_frame, this, true);
		this.inputContainer = (RelativeLayout)this.findViewById(R.id.done_layout);
		this.submitButton = (Button)this.findViewById(R.id.btn_submit);
		this.inputEditText = (EditText)this.findViewById(R.id.done_edittext);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the dialog variants, nothing happens when the box is empty or no listener
				// is set, and the view stays open. After a submit the text is not cleared.
				if(InputView.this.listener != null && !TextUtils.isEmpty(inputEditText.getEditableText().toString())){
					InputView.this.listener.submitListener(inputEditText.getEditableText().toString());
					InputView.this.setVisibility(View.GONE);
				}
			}	
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {	
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int touchX = (int)event.getX();
		        int touchY = (int)event.getY();
		        // Only a down touch outside the container is consumed. Touches inside and other
		        // actions go to default handling.
		        if(!isInsideView(inputContainer, touchX, touchY)) {
		        	InputView.this.setVisibility(View.GONE);
		        	inputEditText.setText("");
		        	return true;
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Check the position is inside layout.
	 * @param view
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInsideView(View view, int x, int y) {
		// A null view counts as outside, so every down touch would hide the overlay.
		if(view == null){
			return false;
		}

		// Bounds come from left, top, right and bottom, which are in the parent's coordinates, and
		// the test is half-open. With left 0, top 400, right 1080 and bottom 600, a touch at y 400
		// is inside, while y 600 or y 300 is outside.
		int location[] = {view.getLeft(), view.getTop()};

		int viewX = location[0];
		int viewY = location[1];

		//point is inside view bounds
		if((viewX < view.getRight()) && (viewY < view.getBottom())&&
		   (x >= viewX) && (x < view.getRight()) && 
		   (y >= viewY) && (y < view.getBottom())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * show layout
	 * @param visible
	 */
	public void show(boolean visible){
		this.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	/**
	 * Set listener for submit button.
	 * @param listener
	 */
	public void setListener(InputView.OnSubmitBtnClickListener listener){
		this.listener = listener;
	}

	/**
	 * Interface for the click event.
	 */
	public interface OnSubmitBtnClickListener{
		public void submitListener(String text); 
	}
}
