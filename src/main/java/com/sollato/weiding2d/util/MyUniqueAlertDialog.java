/*
 * Single-button alert dialog that uses the dialog style and the my_unique_dialog layout and
 * reports the button press through OnCustomDialogListener. Constructors only store the title,
 * message, button text and listener and set the content view. The text is copied into the views in
 * onCreate, so setTitle and setContent take effect only if called before the dialog is first
 * shown. Pressing the button dismisses the dialog unless isDismiss is true, then calls okClick.
 */
package com.sollato.weiding2d.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollato.weiding2d.R;

/**
 * 公用提示窗。  事件回调简化
 *         
 */
public class MyUniqueAlertDialog extends Dialog implements View.OnClickListener {

	private OnCustomDialogListener customDialogListener;
	String title;
	String content;
	/**
	 * Default button text, kept when okStr is null.
	 */
	String okName = "确定";
	TextView textView, contentTV;
	Button okB;
	/**
	 * When true, the dialog stays open after the button press, and dismissing it is left to the
	 * caller.
	 */
	private Boolean isDismiss = false;

	public MyUniqueAlertDialog(Context ctx) {
		super(ctx, R.style.dialog);
		setContentView(View.inflate(getContext(),R.layout.my_unique_dialog,null));

	}

	public MyUniqueAlertDialog(Context ctx, int theme) {
		super(ctx, theme);
		setContentView(View.inflate(getContext(),R.layout.my_unique_dialog,null));

	}

	protected MyUniqueAlertDialog(Context ctx, boolean flag, DialogInterface.OnCancelListener ocl) {
		super(ctx, flag, ocl);
		setContentView(View.inflate(getContext(),R.layout.my_unique_dialog,null));

	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before okClick runs. The listener is called without a check, so
		// it must have been supplied through a constructor.
		if (v.getId() == R.id.mydialog_ok) {
			if (!isDismiss)
			this.dismiss();
			customDialogListener.okClick();
		}

	}

	/** 相关弹窗属性设置（默认点击之后自动消失） */
	public MyUniqueAlertDialog(Context ctx, String title, String msgStr, String okStr, OnCustomDialogListener customDialogListener) {
		super(ctx, R.style.dialog);
		this.title = title;
		this.content = msgStr;
		if (okStr != null) {
			this.okName = okStr;
		}
		this.customDialogListener = customDialogListener;
		setContentView(View.inflate(getContext(),R.layout.my_unique_dialog,null));

	}
	/**
	 * 属性设置(是否自动消失)
	 * @param ctx
	 * @param title
	 * @param msgStr
	 * @param okStr
	 * @param isDismiss    true  -->  点击弹窗不会自动消失手动调用dismiss（之后）
	 * @param customDialogListener
	 */
	public MyUniqueAlertDialog(Context ctx, String title, String msgStr, String okStr,Boolean isDismiss, OnCustomDialogListener customDialogListener) {
		super(ctx, R.style.dialog);
		this.title = title;
		this.content = msgStr;
		this.isDismiss = isDismiss;
		if (okStr != null) {
			this.okName = okStr;
		}
		this.customDialogListener = customDialogListener;
		setContentView(View.inflate(getContext(),R.layout.my_unique_dialog,null));

	}

	public interface OnCustomDialogListener {
		public void okClick();
	}

	/** 填充内容 */
	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Runs from onCreate after the content view is set, so the ids resolve within the inflated
	 * layout.
	 */
	private void initView() {
		contentTV = (TextView) findViewById(R.id.myalert_content);
		textView = (TextView) findViewById(R.id.myalert_title);
		textView.setText(title);
		contentTV.setText(content);
		okB = (Button) findViewById(R.id.mydialog_ok);
		okB.setOnClickListener(this);
		okB.setText(okName);
	}

}
