/*
 * Shows the time as HH:mm and updates it on every ACTION_TIME_TICK broadcast, which the system
 * sends once a minute, while the view is attached. mDateFormat is created on attach and nulled on
 * detach, so a tick that arrives after detaching is ignored.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义控件，获得当前时间，与TIME_TICK一起使用每分钟更新
 */
public class TimeTextView extends TextView {

	private BroadcastReceiver mReceiver;

	private SimpleDateFormat mDateFormat;

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 获得当前时间 HH:mm
		mDateFormat = new SimpleDateFormat("HH:mm");
		// Writes the time at once; the first tick may be almost a minute away.
		setText(mDateFormat.format(new Date()));

		// 注册时间改变监听
		mReceiver = new TimeReceiver();
		getContext().registerReceiver(mReceiver,
				new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Any exception here, such as unregistering a second time, is swallowed.
			getContext().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// 被解绑多次的情况处理
		}

		mDateFormat = null;
		mReceiver = null;
	}

	private class TimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null format means the view is detached, so the tick is skipped.
			if (mDateFormat != null) {
				setText(mDateFormat.format(new Date()));
				invalidate();
			}
		}
	}

}
