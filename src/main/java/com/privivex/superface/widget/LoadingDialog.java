/*
 * Dialog showing a message and a percentage progress bar from a custom layout. The views exist
 * only after onCreate has run. setMessageText therefore stores its text and also applies it at
 * once when the view already exists, while updateProgress does nothing until the views exist.
 */
package com.privivex.superface.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.privivex.superface.R;

public class LoadingDialog extends AlertDialog{

	private String message;
	private TextView messageView;
	private CustomProgressBar progressBar;
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	public LoadingDialog(Context context) {
		super(context);
	}
	
	public LoadingDialog setMessageText(String message) {
		this.message = message;
		if (this.message != null && messageView != null) {
			this.messageView.setText(this.message);
		}
		return this;
	}
	
	public void updateProgress(int progress) {
		if (progress >= 0 && progressBar != null) {
			// A value above the max, or a negative one, only hides the percentage label and leaves
			// the bar as it was; for example, 150 with max 100 just hides the text.
			if (progress > progressBar.getMax()) {
				progressBar.setShowText(false);
			} else {
				progressBar.setShowText(true);
				progressBar.setProgress(progress);
			}
		} else if (progressBar != null) {
			progressBar.setShowText(false);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setContentView(R.layout.custom_progress_dialog);
		this.setCanceledOnTouchOutside(true);
		
		messageView = (TextView)this.findViewById(R.id.tv_content);
		messageView.setText(this.message);
		
		progressBar = (CustomProgressBar)this.findViewById(R.id.progress_bar);
		// With max 100, the percentage CustomProgressBar shows is equal to the raw progress value
		// passed in.
		progressBar.setMax(100);
	}
	

}
