/*
 * A dialog pinned to the bottom of the screen, stretched to full width, with a date wheel that
 * reports the chosen date as year-month-day text. initData must run before show: it seeds the
 * wheel from a "y-m-d" string, or uses 1980-01-01, and hooks the wheel so each finished selection
 * updates the stored parts. The commit button passes the stored parts to the listener. Every click
 * handled here closes the dialog, including clicks on my_date_view.
 */
package com.sollato.weiding2d.ui.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.util.wheelview.DataPicker;

public class MyDataPickerView extends Dialog implements View.OnClickListener {

    private DataPicker dataPicker;
    private Button commitBtn;

    private OnCustomPickerListener customPickerListener;
    private String myYear = "";
    private String myMonth = "";
    private String myDay = "";

    public MyDataPickerView(Context context, OnCustomPickerListener customPickerListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar);

        // A fully transparent background shows only the layout's own content at the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        Drawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
        setContentView(R.layout.my_datapicker);
        this.customPickerListener = customPickerListener;
        commitBtn = (Button) findViewById(R.id.dp_commitBtn);
        commitBtn.setOnClickListener(this);
        dataPicker = (DataPicker) findViewById(R.id.dataPicker);
        findViewById(R.id.my_date_view).setOnClickListener(this);
    }

    public void initData(String birthday){
        // Empty text or fewer than three dash-separated parts falls back to the default; parts
        // must parse as integers, e.g. "1990-5-3" seeds 1990, 5 and 3.
        if (birthday != null && birthday.length() > 0){
            String[] datas = birthday.split("-");
            if (datas != null && datas.length > 2){
                myYear = datas[0];
                myMonth = datas[1];
                myDay = datas[2];
            }else {
                myYear = "1980";
                myMonth = "01";
                myDay = "01";
            }
        }else {
            myYear = "1980";
            myMonth = "01";
            myDay = "01";
        }
        dataPicker.setCurrentData(Integer.parseInt(myYear), Integer.parseInt(myMonth), Integer.parseInt(myDay));
        dataPicker.setOnFinishListener(new DataPicker.OnFinishListener() {
            @Override
            public void onFinish(String year, String month, String day) {
                myYear = year;
                myMonth = month;
                myDay = day;
            }
        });
    }

    public interface OnCustomPickerListener {
        void commit(String date);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dp_commitBtn) {
            // Before any wheel change this is the seeded date, e.g. "1980-01-01" for an empty
            // birthday.
            customPickerListener.commit(myYear + "-" + myMonth + "-" + myDay);
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The width is reset after every show, so the dialog spans the display each time it opens.
        fullScreen();
    }

    public void fullScreen() {
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
        // 宽度即为屏幕宽度
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
    }
}
