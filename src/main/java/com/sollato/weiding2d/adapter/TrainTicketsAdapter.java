/*
 * Lists Train records in a RecyclerView, one item_train_tickets row each showing a labelled
 * departure date, carriage and seat, and station. Every record in the list gets a row.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.db.Train;

import java.util.ArrayList;

public class TrainTicketsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Kept by reference; records added to it appear only once the adapter is notified.
     */
    private ArrayList<Train> models;

    public TrainTicketsAdapter(Context mContext, ArrayList<Train> models) {
        this.mContext = mContext;
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),
                R.layout.item_train_tickets, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The date text is the fixed label followed directly by month and then hour, with no
        // separator between the two values.
        Train model = models.get(position);
        ((MyViewHolder) holder).timeTv.setText("出发日期：" + model.getMonth() + model.getHour());
        ((MyViewHolder) holder).seatTv.setText("车厢/座位：" + model.getSeat());
        ((MyViewHolder) holder).stationTv.setText("站点：" + model.getStation());
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return this.models.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv, seatTv, stationTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            seatTv = (TextView) itemView.findViewById(R.id.seat);
            stationTv = (TextView) itemView.findViewById(R.id.station);
        }
    }
}
