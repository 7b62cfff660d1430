/*
 * Binds a list of PlaneInfo records to RecyclerView rows, one item_air_tickets row per record. The
 * holder looks up its three text views once, and onBindViewHolder fills them with labelled text
 * built from the record at that position. The list is held by reference, so the caller must notify
 * the adapter after it changes the list.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.db.PlaneInfo;

import java.util.ArrayList;

/**
 * 机票
 */

public class AirTicketsAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<PlaneInfo> models;

    public AirTicketsAdapter(Context mContext, ArrayList<PlaneInfo> models) {
        this.mContext = mContext;
        this.models = models;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row's root layout params are not resolved against the
        // parent.
        View view = View.inflate(parent.getContext(), R.layout.item_air_tickets, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The flight label takes its value from getSeat, the time label from getMonth and the
        // route label from getStation.
        PlaneInfo model = models.get(position);
        ((MyViewHolder) holder).flightNumTv.setText("航班：" + model.getSeat());
        ((MyViewHolder) holder).timeTv.setText("起飞时间：" + model.getMonth());
        ((MyViewHolder) holder).airLineTv.setText("航线：" + model.getStation());
    }

    @Override
    public int getItemCount() {
        // Fails if models is null, because the constructor stores whatever list it is given.
        return models.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView flightNumTv;
        public TextView timeTv;
        private TextView airLineTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            flightNumTv = (TextView) itemView.findViewById(R.id.flight_num);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            airLineTv= (TextView) itemView.findViewById(R.id.air_line);
        }
    }
}
