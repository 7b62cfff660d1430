/*
 * Draws text through a shimmering gradient that slides sideways. When attached, it builds a
 * mirrored LinearGradient from the text colour and makes it the paint's shader. Each onDraw moves
 * that shader by the time elapsed since the last frame and, while start is true, calls invalidate
 * to ask for the next frame. Screen-off and screen-on broadcasts, setStart and an 800 ms handler
 * loop switch start. Detaching unregisters the receiver and stops the handler loop.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollato.weiding2d.util.ScreenMonitor;

/**
 * 带渐变流光的TextView
 * 
 */
public class MaskedTextView extends TextView {
	private Paint txtPaint;
	private Matrix matrix;
	private Shader shader;
	/**
	 * Shader offset in pixels; it keeps growing while drawing and is never reset.
	 */
	private float dx = 40;
	private long lastTime = System.currentTimeMillis();
	private boolean start = true;
	private ScreenMonitor mScreenMonitor = ScreenMonitor.getInstance();
	private BroadcastReceiver mReceiver;

	public void setStart(boolean start) {
		this.start = start;
		if (start) {
			// Puts message 1 at the front of the queue, so the 800 ms repeat loop starts right
			// away.
			handler.sendMessageAtFrontOfQueue(handler.obtainMessage(1));
			invalidate();
		} else {
			handler.removeMessages(1);
		}
	}

	public MaskedTextView(Context context) {
		super(context);
	}

	public MaskedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		long now = System.currentTimeMillis();
		// Converts elapsed milliseconds to pixels at 1 px per 4.5 ms; a 16 ms frame moves the
		// shader about 3.6 px.
		float distance = (now - lastTime) / 4.5f;
		dx += distance;
		// invalidate inside onDraw schedules the next frame. When start is false, the shader goes
		// back to the origin and no further frame is requested.
		if (start) {
			matrix.setTranslate(dx, 0);
			invalidate();
		} else {
			matrix.setTranslate(0, 0);
		}

		shader.setLocalMatrix(matrix);
		lastTime = now;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sets start and posts itself again every 800 ms until message 1 is removed.
			start = true;
			// 重复发一个消息
			sendMessageDelayed(obtainMessage(1), 800);
			invalidate();
		}

	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The animation starts only if the screen is on at attach time.
		if (mScreenMonitor.isScreenOn()) {
			start = true;

		} else {
			start = false;
		}
		txtPaint = getPaint();

		// Both gradient colours keep the text's RGB: alpha 120 for the dim part and 255 for the
		// bright edge.
		int targetColor = getTextColors().getDefaultColor();
		int r = Color.red(targetColor);
		int g = Color.green(targetColor);
		int b = Color.blue(targetColor);
		int paintColor1 = Color.argb(120, r, g, b);
		int paintColor2 = Color.argb(255, r, g, b);

		// Across 200 px, 0–140 px stays dim and 140–200 px fades to full; MIRROR reflects this
		// pattern beyond that range.
		shader = new LinearGradient(0, 0, 200, 0, new int[] { paintColor1,
				paintColor1, paintColor2 }, new float[] { 0, 0.7f, 1 },
				Shader.TileMode.MIRROR);

		txtPaint.setShader(shader);
		matrix = new Matrix();
		// 注册屏幕亮灭广播接收
		mReceiver = new ScreenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			getContext().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			// 被解绑多次的情况处理
		}
		mReceiver = null;
		matrix = null;
		txtPaint = null;
		shader = null;
		start = false;
		// Ends the handler loop so no further messages follow detach.
		handler.removeMessages(1);
	}

	private class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any action other than screen off is treated as screen on, and invalidate restarts
			// the onDraw loop.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				start = false;
			} else {
				start = true;
				invalidate();
			}
		}
	}
}
