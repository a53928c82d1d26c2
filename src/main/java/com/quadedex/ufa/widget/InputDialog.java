/*
 * Bottom-anchored, full-width dialog with a single text box that passes non-empty submitted text
 * to a listener and then closes. Its views are built in initViews when the dialog is first
 * created.
 */
package com.quadedex.ufa.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.quadedex.ufa.R;

public class InputDialog extends Dialog {

	private Context context;
	private Button submitButton;
	EditText inputEditText;
	InputDialog.OnSubmitBtnClickListener listener;
	
	public InputDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initViews();
	}

	/**
	 * Initialize all views.
	 */
	private void initViews(){
		// The title feature must be requested before setContentView, since window features cannot
		// be changed after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.fragment_block_list_input_dialog);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Bottom gravity, no dimming, full width and content height make the window sit along the
		// bottom edge over the undimmed screen.
		lp.gravity = Gravity.BOTTOM;
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(lp);
		this.inputEditText = (EditText)this.findViewById(R.id.done_edittext);
		this.submitButton = (Button)this.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener only hears non-empty text. The dialog dismisses even when the box
				// is empty or no listener is set.
				if(InputDialog.this.listener != null && !TextUtils.isEmpty(inputEditText.getEditableText().toString())){
					InputDialog.this.listener.submitListener(inputEditText.getEditableText().toString());
				}
				InputDialog.this.dismiss();
			}	
		});
	}

	/**
	 * Set listener for dialog.
	 * @param listener
	 */
	public void setListener(InputDialog.OnSubmitBtnClickListener listener){
		this.listener = listener;
	}

	/**
	 * Interface for the click event.
	 */
	public interface OnSubmitBtnClickListener{
		public void submitListener(String text); 
	}
}
