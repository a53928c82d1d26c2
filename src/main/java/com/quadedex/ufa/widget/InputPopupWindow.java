/*
 * Popup version of the bottom input box. It inflates the same input layout as InputDialog in its
 * constructor, forwards non-empty submitted text to a listener and then dismisses. The caller
 * positions and shows it.
 */
package com.quadedex.ufa.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadedex.ufa.R;

public class InputPopupWindow extends PopupWindow {
	
	private Context context;
	private Button submitButton;
	EditText inputEditText;
	InputPopupWindow.OnSubmitBtnClickListener listener;
	
	public InputPopupWindow(Context context) {
		super(context);
		this.context = context;
		// Views are built in the constructor, so the popup is ready to show as soon as it is
		// created.
		this.initViews();
	}

	/**
	 * Initialize all views.
	 */
	private void initViews(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.fragment_block_list_input_dialog, null); 
		this.inputEditText = (EditText)popupView.findViewById(R.id.done_edittext);
		this.submitButton = (Button)popupView.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text or a missing listener skips the callback, but the popup still
				// dismisses.
				if(InputPopupWindow.this.listener != null && !TextUtils.isEmpty(inputEditText.getEditableText().toString()))
					InputPopupWindow.this.listener.submitListener(inputEditText.getEditableText().toString());
				InputPopupWindow.this.dismiss();
			}	
		});
		this.setContentView(popupView);
		// Focusable lets the text box receive keyboard input. ADJUST_PAN shifts the window so the
		// box stays visible above the soft keyboard.
		this.setFocusable(true);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Set listener for popup window.
	 * @param listener
	 */
	public void setListener(InputPopupWindow.OnSubmitBtnClickListener listener){
		this.listener = listener;
	}

	/**
	 * Interface for the click event.
	 */
	public interface OnSubmitBtnClickListener{
		public void submitListener(String text); 
	}
}
