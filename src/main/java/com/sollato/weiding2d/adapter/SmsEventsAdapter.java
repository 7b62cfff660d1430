/*
 * Lists SMS event texts in a RecyclerView as numbered lines, showing only the first showSize
 * entries of the list.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.SmsEventsModel;

import java.util.ArrayList;

public class SmsEventsAdapter extends RecyclerView.Adapter {
    /**
     * Row count. It must not exceed models.size(), because each bound position indexes the list
     * directly.
     */
    private int showSize;

    private Context mContext;
    private ArrayList<SmsEventsModel> models;

    public SmsEventsAdapter(Context mContext, ArrayList<SmsEventsModel> models, int showSize) {
        this.mContext = mContext;
        this.models = models;
        this.showSize = showSize;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),
                R.layout.item_sms_events, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SmsEventsModel model = models.get(position);
        // Numbering is 1-based: position 0 is shown as "1、" followed by the event text, and
        // position 2 as "3、".
        int num = position + 1;
        ((MyViewHolder) holder).eventTv.setText(num + "、" + model.getEvents());
    }

    @Override
    public int getItemCount() {
        return this.showSize;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView eventTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            eventTv = (TextView) itemView.findViewById(R.id.event_text);
        }
    }
}
