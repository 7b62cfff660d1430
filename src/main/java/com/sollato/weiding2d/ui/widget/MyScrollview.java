package com.sollato.weiding2d.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

/**
 * The lucky-money page's scroll view; a nested one, so the history list inside it lays out all
 * its rows.
 */
public class MyScrollview extends NestedScrollView {

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
