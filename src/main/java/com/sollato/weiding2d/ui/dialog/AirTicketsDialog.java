/*
 * Shows a list of PlaneInfo records in a dialog that is centered and 90% of the screen wide, and
 * the OK button closes it. onCreate inflates the layout first. initView then finds the views,
 * resets the isShowDialog column on every PlaneInfo row through LitePal, and sizes the window.
 * init runs last because it attaches the adapter to the RecyclerView that initView looked up.
 */
package com.sollato.weiding2d.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.AirTicketsAdapter;
import com.sollato.weiding2d.db.PlaneInfo;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class AirTicketsDialog extends Dialog implements View.OnClickListener{
    private Activity mContext;
    private ArrayList<PlaneInfo> models;
    private RecyclerView airTicketsRecyclerView;
    /**
     * Keeps the host Activity, which setSize needs for its WindowManager, and the records to list;
     * views are only created later in onCreate.
     */
    public AirTicketsDialog(Activity context,ArrayList<PlaneInfo> models) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.models = models;
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_air_ticets);
        initView();
        init();
    }
    private void initView() {
        airTicketsRecyclerView = (RecyclerView) findViewById(R.id.air_tickets_recyclerView);
        findViewById(R.id.ok_button).setOnClickListener(this);
        airTicketsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ContentValues values = new ContentValues();
        values.put("isShowDialog","0");
        // With no conditions given, updateAll writes "0" into isShowDialog on every PlaneInfo row,
        // not just the rows in models, and this happens each time the dialog is created.
        DataSupport.updateAll(PlaneInfo.class,values);
        setSize();
    }
    private void init() {
        // A null or empty list leaves the RecyclerView without an adapter, so only the frame and
        // OK button appear.
        if (models!=null && models.size()>0){
            AirTicketsAdapter adapter = new AirTicketsAdapter(mContext,models);
            airTicketsRecyclerView.setAdapter(adapter);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ok_button){
            dismiss();
        }
    }
    //设置Dialog的大小
    private void setSize() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The width is the display width in pixels times 0.9, truncated: a 1080-pixel-wide screen
        // gives 972.
        layoutParams.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(layoutParams);
    }
}
