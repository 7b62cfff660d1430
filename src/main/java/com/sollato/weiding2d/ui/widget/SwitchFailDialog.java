/*
 * Dialog with the shared dialog style and the switch_fail_dialog layout, whose title view is set
 * at construction to a fixed server-failure message.
 */
package com.sollato.weiding2d.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sollato.weiding2d.R;

public class SwitchFailDialog extends Dialog {
	
	
	public SwitchFailDialog(Context context) {
		super(context,R.style.dialog);
		setContentView(View.inflate(getContext(), R.layout.switch_fail_dialog, null));
		TextView tv=(TextView)findViewById(R.id.dialog_title);
		tv.setText("服务器开小差啦，请换个姿势重新试试");
	}
}
