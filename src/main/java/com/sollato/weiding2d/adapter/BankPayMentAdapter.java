/*
 * Shows repayment records held as BankSmsInfo as RecyclerView rows, each with a due date and the
 * amount owed for the period. onCreateViewHolder inflates item_bank_payment, the holder caches its
 * two text views, and onBindViewHolder writes the record at that position into them.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.db.BankSmsInfo;

import java.util.ArrayList;

public class BankPayMentAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<BankSmsInfo> models;

    public BankPayMentAdapter(Context mContext, ArrayList<BankSmsInfo> models) {
        this.mContext = mContext;
        this.models = models;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_bank_payment, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both values are concatenated as they are, so a null due date or null arrears shows as
        // the text "null".
        BankSmsInfo model = models.get(position);
        ((MyViewHolder) holder).timeTv.setText("还款日期：" + model.getDueDate());
        ((MyViewHolder) holder).moneyTv.setText("本期应还金额：" + model.getArrears() + "元");

    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes to it need a notify call before they show.
        return models.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTv;
        public TextView moneyTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            timeTv = (TextView) itemView.findViewById(R.id.time);
            moneyTv = (TextView) itemView.findViewById(R.id.money);

        }
    }
}
