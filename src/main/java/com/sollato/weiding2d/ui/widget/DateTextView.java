/*
 * Shows the current month, day of month and Chinese weekday name, and refreshes that text when the
 * system reports a date change. Attaching builds the shared StringBuilder and the receiver, writes
 * the text once and registers for ACTION_DATE_CHANGED. Each broadcast rebuilds the text through
 * getDate. Detaching unregisters the receiver and nulls mDateFormat, so a broadcast that still
 * arrives changes nothing.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 自定义控件，获得当前月日时间与周
 */
public class DateTextView extends TextView {

	private BroadcastReceiver mReceiver;

	private SimpleDateFormat mDateFormat;

	public DateTextView(Context context) {
		super(context);
	}

	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// getDate (called below) clears and refills this builder, so it has to exist before that
		// call.
		builder= new StringBuilder();
		// 仅作为已绑定的标记，接收广播时判断
		mDateFormat = new SimpleDateFormat("11月01日  星期二");

		// 注册日期改变监听
		mReceiver = new DateReceiver();
		// Writes the text at once; otherwise the view stays blank until the next date change.
		getDate();
		getContext().registerReceiver(mReceiver,
				new IntentFilter(Intent.ACTION_DATE_CHANGED));
	}

	/**
	 *  得到当前日期
	 */
	StringBuilder builder;
	private void getDate() {
		Calendar calendar = Calendar.getInstance();
		// Uses a fixed GMT+8 zone, not the device zone; getDay() and getWeek() do the same.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// Calendar.MONTH is zero-based, so March is read as 2 and shown as 3.
		int month= calendar.get(Calendar.MONTH)+1;// 获得时间 月份

		// The builder is reused, so earlier text is cleared first. On Tuesday 5 March this
		// produces "3月5日 星期二".
		builder.setLength(0);
		builder.append(month);
		builder.append("月");
		builder.append(getDay());
		builder.append("日 ");
		builder.append(getWeek());
		setText(builder.toString());
	}

	/**
	 *  得到当前一月中有几号
	 */
	private int getDay() {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int day = c.get(Calendar.DAY_OF_MONTH);// 获取日
		return day;
	}

	private String getWeek() {
		String week = null;
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the seven cases cover each value.
		switch (weekDay) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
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

	private class DateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null format means the view has been detached, so the broadcast is ignored.
			if (mDateFormat != null) {
				getDate();
				invalidate();
			}
		}
	}

}
