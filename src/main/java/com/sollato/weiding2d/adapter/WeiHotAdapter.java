/*
 * Shows hot-news items in a RecyclerView, choosing one of three row layouts for each item from its
 * type field. getItemViewType turns the item's type into view type 0, 1 or 2, onCreateViewHolder
 * inflates that layout, and onBindViewHolder fills only that layout's views. A single MyViewHolder
 * looks up the views of all three layouts. A tap on any row calls jumpNewsDetail, which starts
 * NewsDetailActivity with the item's id in a Bundle. The constructor keeps the caller's list by
 * reference, so updates to it appear once the adapter is notified.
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
import com.sollato.weiding2d.model.WeiHotModel;
import com.sollato.weiding2d.ui.activity.NewsDetailActivity;
import com.sollato.weiding2d.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WeiHotAdapter extends RecyclerView.Adapter {
    /**
     * Used for Glide image loading and for launching the detail activity.
     */
    private Context mContext;
    /**
     * Indexed by position in getItemCount, getItemViewType and onBindViewHolder, so any position
     * requested must be within its size.
     */
    private List<WeiHotModel.DataBean> models;

    public WeiHotAdapter(Context context, List<WeiHotModel.DataBean> models) {
        this.mContext = context;
        this.models = models;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        // Only 0, 1 or 2 can arrive here, because those are all getItemViewType returns, so one
        // case always sets view.
        switch (viewType) {
            case 0:
                // A null root means this inflate applies no parent layout params to the row.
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
        // Declared final and captured by the click listener, so each listener opens the item bound
        // at the time, not whatever the holder shows later.
        final WeiHotModel.DataBean model = models.get(position);
        // Recomputed from the item, this matches the view type the holder was inflated for, so the
        // casts below reach views that exist in that layout.
        if (getItemViewType(position) == 0) {

            Utils.loadNewsImageByGlide(mContext, models.get(position).getCoverPlan(),
                    ((MyViewHolder) holder).imgBig);
            // The paint is set to fake bold, so the title draws heavier without swapping the
            // typeface.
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
            // Middle-image row: like the big row plus a date line, formatted from the current time
            // at bind.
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
            // The text-only row also bolds its title through the paint, so all three row types
            // show bold titles.
            TextPaint textPaint = ((MyViewHolder) holder).titleText.getPaint();
            textPaint.setFakeBoldText(true);
            ((MyViewHolder) holder).titleText.setText(model.getTitle());
            ((MyViewHolder) holder).introText.setText(model.getIntro());
            ((MyViewHolder) holder).timeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
            ((MyViewHolder) holder).layoutText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every row type opens the detail screen through the same helper with the
                    // captured item.
                    jumpNewsDetail(model);
                }
            });
        }
    }

    /**
     * Example: type 1 returns 0 and inflates item_weihot_imgbig, and type 2 returns 1. Types such
     * as 0, 3 or -1 fall through and return 2, the text layout.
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
        // Zero items means zero rows.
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
         * findViewById yields null for ids missing from the inflated layout, so only one row
         * type's fields are filled, and onBindViewHolder reads only those.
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
     * String.valueOf turns the id into text, so an id of 7 is sent as "7" under weiHotId, next to
     * a fixed type tag under "type".
     */
    private void jumpNewsDetail(WeiHotModel.DataBean model) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "weibaodian");
        bundle.putString("weiHotId", String.valueOf(model.getId()));
        Utils.startActivity(mContext, NewsDetailActivity.class, bundle);
    }
}
