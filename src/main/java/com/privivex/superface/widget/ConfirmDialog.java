/*
 * Alert dialog built from a custom layout, with an optional title and content text, a confirm
 * button and an optional cancel button. The setters only store text in fields and return the
 * dialog so calls can be chained. onCreate runs when the dialog is first shown: it sets the
 * layout, looks up the views and applies the stored text, so the setters must be called before
 * showing to take effect. Both buttons dismiss the dialog and then notify the package-visible
 * listener through CancelClickListener and ConfirmClickListener.
 */
package com.privivex.superface.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privivex.superface.R;

public class ConfirmDialog extends AlertDialog {
	
	private Button cancelButton, confirmButton;
	private View divider;
	private TextView titleView, contentView;
	private String cancelText, confirmText;
	private String title, content;
	/**
	 * The cancel button and its divider stay hidden unless setCancelText has been called, even
	 * with null text.
	 */
	private boolean showCancel = false; 
	ConfirmDialogListener listener;
	
	public ConfirmDialog(Context context) {
		super(context);
	}
	
	private void bindCancelButton() {
		if (showCancel) {
			cancelButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
		} else {
			cancelButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	
	private void bindConfirmButton() {
		// Null or all-whitespace confirm text leaves whatever label the layout already gives the
		// button.
		if (confirmText != null && confirmText.trim().length() > 0) {
			confirmButton.setText(confirmText);
		}
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}
	
	/**
	 * Calling this is what makes the cancel button and divider visible; the text is applied later
	 * in onCreate.
	 */
	public ConfirmDialog setCancelText(String cancelText) {
        this.showCancel = true;
		this.cancelText = cancelText;
		return this;
	}
	
	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}
	
	public ConfirmDialog setConfirmText(String confirmText) {
		this.confirmText = confirmText;
		return this;
	}
	
	public ConfirmDialog setDialogTitle(String title) {
		this.title = title;
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setContentView(R.layout.custom_alert_dialog);
		this.setCanceledOnTouchOutside(true);
		
		cancelButton = (Button)this.findViewById(R.id.btn_cancel);
		confirmButton = (Button)this.findViewById(R.id.btn_confirm);
		divider = this.findViewById(R.id.btn_divider);
		bindCancelButton();
		bindConfirmButton();
		
		titleView = (TextView)this.findViewById(R.id.tv_title);
		// The title view is hidden when the title is null or only whitespace, such as "  ", rather
		// than being shown empty.
		if (title != null && title.trim().length() > 0) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		contentView = (TextView)this.findViewById(R.id.tv_content);
		if (content != null && content.trim().length() > 0) {
			contentView.setText(content);
		} else {
			contentView.setVisibility(View.GONE);
		}
	}
}
