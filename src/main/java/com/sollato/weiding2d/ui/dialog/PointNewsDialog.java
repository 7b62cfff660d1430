/*
 * Lists PointNewsModel.DataBean items in a dialog that is centered and 90% of the screen wide.
 * onCreate inflates the layout, and initView then finds the list and a close control, makes the
 * control visible, wires it to dismiss, and sizes the window. init runs afterwards and attaches
 * the adapter only when there are items. Unlike the ticket and bank dialogs, it writes nothing to
 * the database.
 */
package com.sollato.weiding2d.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.PointNewsAdapter;
import com.sollato.weiding2d.model.PointNewsModel;

import java.util.List;

public class PointNewsDialog extends Dialog implements View.OnClickListener{
    private Activity mContext;
    private List<PointNewsModel.DataBean> models;
    private RecyclerView pointNewsRecyclerView;
    private TextView closeButton;

    /**
     * Keeps the Activity, needed for its WindowManager in setSize, and the items to list; views
     * are looked up only once onCreate runs.
     */
    public PointNewsDialog(Activity context,List<PointNewsModel.DataBean> models) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.models = models;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_point_news);
        initView();
        init();
    }
    private void initView() {
        pointNewsRecyclerView = (RecyclerView) findViewById(R.id.point_news_recyclerView);
        pointNewsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        closeButton = (TextView) findViewById(R.id.close_button);
        // Forces the close control visible whatever visibility the layout gives it.
        closeButton.setVisibility(View.VISIBLE);

        // The close control dismisses through its own anonymous listener rather than through the
        // dialog's onClick.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        setSize();
    }

    private void init() {
        // With a null or empty list no adapter is set, so the dialog opens with an empty list
        // area.
        if (models!=null && models.size()>0){
            PointNewsAdapter adapter = new PointNewsAdapter(mContext,models);
            pointNewsRecyclerView.setAdapter(adapter);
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
        // The width is 90% of the display width in pixels, truncated to an int: a 1440-pixel
        // screen gives 1296.
        layoutParams.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(layoutParams);
    }
}
