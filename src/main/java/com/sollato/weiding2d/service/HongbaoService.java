/*
 * Watches accessibility notification events. When the joined notification text contains the WeChat
 * red packet marker, it raises a running total kept in preferences. It then stores a record with
 * that total, the text and the current time, and shows a floating reminder.
 */
package com.sollato.weiding2d.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.sollato.weiding2d.db.LuckyMoneyInfo;
import com.sollato.weiding2d.ui.widget.HongBaoFloat;
import com.sollato.weiding2d.util.MyPrefs_;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 红包助手: 微信通知栏出现[微信红包]时计数、记录并弹出提醒
 */
public class HongbaoService extends AccessibilityService {

    private static final String HONGBAO_TEXT = "[微信红包]";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Window, click and all other event types are ignored, so only notifications are counted.
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Parts are joined without a separator, so the marker still matches when it is split
        // across two text parts.
        for (CharSequence text : event.getText()) {
            sb.append(text);
        }
        String text = sb.toString();
        if (text.contains(HONGBAO_TEXT)) {
            MyPrefs_ prefs = new MyPrefs_(this);
            int totalNum = prefs.totalNum().get() + 1;
            prefs.totalNum().put(totalNum);

            LuckyMoneyInfo luckyMoneyInfo = new LuckyMoneyInfo();
            luckyMoneyInfo.setCount(totalNum);
            luckyMoneyInfo.setContent(text);
            luckyMoneyInfo.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            luckyMoneyInfo.save();

            new HongBaoFloat(this, text).show();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
