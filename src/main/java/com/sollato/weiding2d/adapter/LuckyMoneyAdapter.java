/*
 * Binds a list of stored red packet records to a RecyclerView, one inflated row per record showing
 * its time and notification text. The adapter keeps the caller's list reference, so the caller
 * owns the list and must notify the adapter after changing it. A null list shows no rows.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.db.LuckyMoneyInfo;

import java.util.List;

/**
 * Red packet history: one row per stored reminder, its time and its notification text.
 */
public class LuckyMoneyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<LuckyMoneyInfo> models;

    public LuckyMoneyAdapter(Context mContext, List<LuckyMoneyInfo> models) {
        this.mContext = mContext;
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops any layout params from the row layout, so the next
        // line sets full width and content height explicitly.
        View view = View.inflate(parent.getContext(), R.layout.item_lucky_money, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast below is always valid because onCreateViewHolder creates only MyViewHolder.
        LuckyMoneyInfo model = models.get(position);
        ((MyViewHolder) holder).timeTv.setText(model.getTime());
        ((MyViewHolder) holder).contentTv.setText(model.getContent());
    }

    @Override
    public int getItemCount() {
        return models != null ? models.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv, contentTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.lucky_time);
            contentTv = (TextView) itemView.findViewById(R.id.lucky_content);
        }
    }
}
