/*
 * Shows a list of news items in a RecyclerView, picking one of three row layouts for each item
 * from its type field. getItemViewType maps the item's type to view type 0, 1 or 2,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the views of
 * that layout. One MyViewHolder class looks up the views of all three layouts. Tapping a row calls
 * jumpNewsDetail, which opens NewsDetailActivity with the item's id in a Bundle. The constructor
 * keeps the caller's list by reference, so changes to it appear once the adapter is notified.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.PointNewsModel;
import com.sollato.weiding2d.ui.activity.NewsDetailActivity;
import com.sollato.weiding2d.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointNewsAdapter extends RecyclerView.Adapter {
    /**
     * Used to load cover images with Glide and to start the detail activity.
     */
    private Context mContext;
    /**
     * getItemCount, getItemViewType and onBindViewHolder all index into this list, so every
     * position RecyclerView asks for must be within its size.
     */
    private List<PointNewsModel.DataBean> models;

    public PointNewsAdapter(Context context, List<PointNewsModel.DataBean> models) {
        this.mContext = context;
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns 0, 1 or 2, so one of these cases always assigns view.
        switch (viewType) {
            case 0:
                // Inflating with a null root means no parent layout params are applied to the row
                // by this call.
                view = View.inflate(parent.getContext(),
                        R.layout.item_weihot_imgbig, null);
                break;
            case 1:
                view = View.inflate(parent.getContext(),
                        R.layout.item_weihot_imgmid, null);
                break;
            case 2:
                view = View.inflate(parent.getContext(),
                        R.layout.item_weihot_text, null);
                break;
        }

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched once and captured by the click listener below, so the listener opens the item
        // that was bound to this holder, even after the holder is scrolled away.
        PointNewsModel.DataBean model = models.get(position);
        // The view type is recomputed from the item, and it matches the type this holder was
        // created with, so the fields used below belong to the inflated layout.
        if (getItemViewType(position) == 0) {
            Utils.loadNewsImageByGlide(mContext, models.get(position).getCoverPlan(),
                    ((MyViewHolder) holder).imgBig);
            // Fake bold makes the paint draw the title heavier without changing the typeface.
            TextPaint textPaint = ((MyViewHolder) holder).titileBig.getPaint();
            textPaint.setFakeBoldText(true);
            ((MyViewHolder) holder).titileBig.setText(model.getTitle());
            ((MyViewHolder) holder).introBig.setText(model.getIntro());
            ((MyViewHolder) holder).layoutBig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpNewsDetail(model);
                }
            });
        } else if (getItemViewType(position) == 1) {
            // Middle-image row: like the big row, but it also shows a date line, formatted from
            // the current time when the row is bound.
            Utils.loadNewsImageByGlide(mContext, models.get(position).getCoverPlan(),
                    ((MyViewHolder) holder).imgMid);
            TextPaint textPaint = ((MyViewHolder) holder).titleMid.getPaint();
            textPaint.setFakeBoldText(true);
            ((MyViewHolder) holder).titleMid.setText(model.getTitle());
            ((MyViewHolder) holder).introMid.setText(model.getIntro());
            ((MyViewHolder) holder).timeMid.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            ((MyViewHolder) holder).layoutMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpNewsDetail(model);
                }
            });
        } else if (getItemViewType(position) == 2) {
            ((MyViewHolder) holder).titleText.setText(model.getTitle());
            ((MyViewHolder) holder).introText.setText(model.getIntro());
            ((MyViewHolder) holder).timeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            ((MyViewHolder) holder).layoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three row types route to jumpNewsDetail with the same captured item.
                    jumpNewsDetail(model);
                }
            });
        }
    }

    /**
     * Example: an item with type 2 returns 1 and gets item_weihot_imgmid, while items with type 0,
     * 3 or -1 all return 2 and get the text layout.
     */
    @Override
    public int getItemViewType(int position) {
        // news type 1 = big image, 2 = middle image, anything else = text only
        int type = models.get(position).getType();
        if (type == 1) {
            return 0;
        } else if (type == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return this.models.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutBig;
        public ImageView imgBig;
        public TextView titileBig, introBig;
        public LinearLayout layoutMid;
        public TextView titleMid;
        public ImageView imgMid;
        public TextView introMid, timeMid;
        public LinearLayout layoutText;
        public TextView titleText;
        public TextView introText;
        public TextView timeText;

        /**
         * findViewById returns null for any id the inflated layout lacks, so only one row type's
         * fields are usable, and onBindViewHolder touches only those.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            layoutBig = (LinearLayout) itemView.findViewById(R.id.layout_big);
            imgBig = (ImageView) itemView.findViewById(R.id.img_big);
            titileBig = (TextView) itemView.findViewById(R.id.titile_big);
            introBig = (TextView) itemView.findViewById(R.id.intro_big);
            layoutMid = (LinearLayout) itemView.findViewById(R.id.layout_mid);
            titleMid = (TextView) itemView.findViewById(R.id.title_mid);
            imgMid = (ImageView) itemView.findViewById(R.id.img_mid);
            introMid = (TextView) itemView.findViewById(R.id.intro_mid);
            timeMid = (TextView) itemView.findViewById(R.id.time_mid);
            layoutText = (LinearLayout) itemView.findViewById(R.id.layout_text);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            introText = (TextView) itemView.findViewById(R.id.intro_text);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
        }
    }

    /**
     * The id goes through String.valueOf, so an id of 42 is sent as the string "42" under the key
     * weiHotId, next to a fixed type tag.
     */
    private void jumpNewsDetail(PointNewsModel.DataBean model) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "weibaodian");
        bundle.putString("weiHotId", String.valueOf(model.getId()));
        Utils.startActivity(mContext, NewsDetailActivity.class, bundle);
    }
}
