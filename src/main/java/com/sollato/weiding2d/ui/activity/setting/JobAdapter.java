/*
 * Shows identity models as text rows in a RecyclerView and reports taps by adapter position. Items
 * only grow through addAll; each holder wires its click listener once when it is created, so
 * binding only sets the text.
 */
package com.sollato.weiding2d.ui.activity.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.IdentityResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One text row per identity. A tap reports the row's position to the listener.
 */
public class JobAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private OnItemClickListener listener;
    private List<IdentityResultModel.IdentityModel> models = new ArrayList<>();

    public JobAdapter(Context context, OnItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Appends the items after those already shown.
     */
    public void addAll(List<IdentityResultModel.IdentityModel> list) {
        // A null list adds nothing, but the list is still refreshed.
        if (list != null) {
            models.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent leaves the row without layout params, so full width and content
        // height are set here; otherwise the row would not stretch across the list.
        View view = View.inflate(parent.getContext(), R.layout.item_job, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).jobTv.setText(models.get(position).getIdentity());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView jobTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            jobTv = (TextView) itemView.findViewById(R.id.item_job_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a data change is pending the position is NO_POSITION; such taps are
                    // dropped instead of reporting an index that may not match the list.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
