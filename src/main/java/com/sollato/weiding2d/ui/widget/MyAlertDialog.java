/*
 * Confirmation dialog with a title, a content text and cancel and OK buttons, built from the
 * myalert_dialog layout. The field values are copied into the views once, in initView during
 * onCreate. Both buttons send clicks to onClick, which calls the listener only for OK and then
 * dismisses in either case. Setters called after the dialog's first creation do not change the
 * shown text.
 */
package com.sollato.weiding2d.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollato.weiding2d.R;

/**
 * 自定义弹出窗口
 */
public class MyAlertDialog extends Dialog implements View.OnClickListener {
	public interface OnCustomDialogListener {
		void okClick();
	}
	private OnCustomDialogListener customDialogListener;

	Button okB;
	TextView contentTV;
	TextView textView;
	/**
	 * Defaults used when the full constructor gets null for a button label.
	 */
	String cancelName = "取消";
	String okName = "确定";
	String title;
	String content;

	public MyAlertDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(View.inflate(getContext(), R.layout.myalert_dialog, null));
	}

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(View.inflate(getContext(), R.layout.myalert_dialog, null));
	} 

	protected MyAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener); 
		setContentView(View.inflate(getContext(), R.layout.myalert_dialog, null));
	}

	@Override
	public void onClick(View view) {

		// The listener is optional, and the dialog is dismissed for either button.
		if (view.getId() == R.id.mydialog_ok && customDialogListener != null) {
			customDialogListener.okClick();
		}
		dismiss();
	}

	/**
	 * name becomes the content text; null button labels keep the defaults above.
	 */
	public MyAlertDialog(Context context, String title, String name,
			String cancelName, String okName,
			OnCustomDialogListener customDialogListener) {
		super(context, R.style.dialog);
		this.title = title;
		this.content = name;
		if (cancelName != null)
			this.cancelName = cancelName;
		if (okName != null)
			this.okName = okName;
		this.customDialogListener = customDialogListener;
		setContentView(View.inflate(getContext(), R.layout.myalert_dialog, null));
	}

	/**
	 * Only stores the text; the view is filled from it in initView.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Overloads Dialog's setTitle for String, only storing the text for the myalert_title view.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Runs from onCreate, after each constructor has set the content view.
		contentTV = (TextView) findViewById(R.id.myalert_content);
		textView = (TextView) findViewById(R.id.myalert_title);
		textView.setText(title);
		contentTV.setText(content);
		Button cancelB = (Button) findViewById(R.id.mydialog_cancel);
		cancelB.setOnClickListener(this);
		okB = (Button) findViewById(R.id.mydialog_ok);
		okB.setOnClickListener(this);
		cancelB.setText(cancelName);
		okB.setText(okName);
	}
}
