/*
 * Builds a bottom-anchored menu dialog in code: items collected by addItems become white rows in a
 * vertical layout, followed by a cancel row, and showMenu assembles and shows them. Rows are built
 * anew on each showMenu call from the current items and title, so the setters must run before it.
 */
package com.sollato.weiding2d.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom menu: one row per item and a cancel row below them. A tap on an item closes the menu and
 * reports the item's position; cancel only closes it.
 */
public class ActionSheet extends Dialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    private List<String> items = new ArrayList<>();
    private String cancelTitle = "取消";
    private MenuItemClickListener itemClickListener;

    public ActionSheet(Context context) {
        super(context);
        // Window features have to be requested before any content is set, so this runs in the
        // constructor, ahead of showMenu.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCancelButtonTitle(String title) {
        this.cancelTitle = title;
    }

    public void addItems(String... titles) {
        // Repeated calls append, and positions reported to the listener count across all calls in
        // order.
        items.addAll(Arrays.asList(titles));
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView item = createRow(items.get(i), Color.parseColor("#3F51B5"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is already closing when the listener runs.
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            // The 1 px gap between rows lets the gray background show as a divider; the first row
            // needs none.
            lp.topMargin = i == 0 ? 0 : 1;
            root.addView(item, lp);
        }
        TextView cancel = createRow(cancelTitle, Color.parseColor("#333333"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        // A wider 8 dp gap sets cancel apart from the items.
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        setContentView(root);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The transparent window background leaves only the rows visible, without the dialog
        // frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show();
        // The width is set on the shown window's attributes so the sheet spans the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private TextView createRow(String text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density: at density 2, dp(48) gives 96.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
