/*
 * Shows schedule entries in a RecyclerView, one item_daily_calendar row per entry with its end
 * time and content. The row count comes from showSize, not from the list, so the caller decides
 * how many of the first entries appear.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.ScheduleModel;

import java.util.ArrayList;

public class ScheduleAdapter extends RecyclerView.Adapter {
    /**
     * Rows shown. It must be between 0 and models.size(), because onBindViewHolder calls
     * models.get(position) for every position below it. Example: showSize 3 with five entries
     * shows entries 0 to 2.
     */
    private int showSize;

    private Context mContext;
    private ArrayList<ScheduleModel> models;

    public ScheduleAdapter(Context mContext, ArrayList<ScheduleModel> models, int showSize) {
        this.mContext = mContext;
        this.models = models;
        this.showSize = showSize;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),
                R.layout.item_daily_calendar, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The time column is filled from the entry's end time.
        ScheduleModel model = models.get(position);
        ((MyViewHolder) holder).timeTv.setText(model.getEndTime());
        ((MyViewHolder) holder).contentTv.setText(model.getContent());
    }

    @Override
    public int getItemCount() {
        return this.showSize;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv, contentTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.time_textview);
            contentTv = (TextView) itemView.findViewById(R.id.content_textview);
        }
    }
}
