/*
 * Shows a floating banner with a message near the top of the screen through WindowManager; tapping
 * it opens LuckyMoneyActivity and removes it. viewToast holds the banner that is currently added,
 * or null. show removes any earlier banner before adding a new one, and dismiss removes it only
 * when one is present, so repeated dismiss calls do nothing.
 */
package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.activity.LuckyMoneyActivity;
import com.sollato.weiding2d.util.Utils;

public class HongBaoFloat
{
    private WindowManager.LayoutParams params;
    private WindowManager wm;
    private View viewToast;
    private Context mContext;
    private String message;

    public HongBaoFloat(Context context, String msg)
    {
        mContext = context;
        message = msg;
        // Fetched once; show and dismiss both add and remove views through it.
        wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss()
    {
        if (viewToast != null)
        {
            wm.removeView(viewToast);
            viewToast = null;
        }
    }

    /**
     * Each call inflates a new view, after removing the one an earlier call showed.
     */
    public void show()
    {
        dismiss();
        viewToast = View.inflate(mContext,R.layout.float_lucky_money, null);
        Display d = wm.getDefaultDisplay();
        viewToast.setFocusableInTouchMode(true);
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;

        // Replaces the WRAP_CONTENT sizes set above. On a 1080×1920 screen the banner is 864 px
        // wide and 384 px high.
        params.height = (int) (d.getHeight() * 0.2);// 窗口高度为屏幕高度的 20%
        params.width = (int) (d.getWidth() * 0.8);// 窗口宽度为屏幕宽度的 80%
        // Anchored at the top edge and moved 10 px down.
        params.gravity = Gravity.TOP;
        params.y = 10;
        wm.addView(viewToast, params);


        viewToast.findViewById(R.id.lucky_money_rela).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Opens the activity, then removes the banner so it does not stay over the
                        // new screen.
                        Utils.startActivity(mContext,
                                LuckyMoneyActivity.class,
                                null);
                        dismiss();
                    }
                });

        // The message is filled in after addView, into the view just added.
        TextView tvMessage =(TextView)viewToast.findViewById(R.id.lucky_message);
        tvMessage.setText(message);

    }
}
