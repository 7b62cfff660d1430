/*
 * Shows a fixed list of four tool rows built from two parallel string arrays. Row 0 uses its own
 * layout and opens LuckyMoneyActivity when tapped. Rows 1 to 3 use a settings layout with an
 * on/off switch image. Each switch mirrors a boolean kept through PrefsUtil: onBindViewHolder
 * draws the saved state, and the click listener in MyViewHolder flips it, changing the image and
 * the stored value together. Row meaning is tied to array order and to the position checks in both
 * methods, so reordering the arrays needs matching changes there.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.activity.LuckyMoneyActivity;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.Utils;

public class ToolsAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Overwritten by every onCreateViewHolder call and passed straight to the new holder.
     */
    private View view;

    /**
     * Parallel with subTitles: index i of each array describes row i, and titles.length sets the
     * row count, so both arrays must keep the same length.
     */
    private String[] titles = {"红包助手", "车票助手", "还款助手", "消息开关"};
    private String[] subTitles = {"帮您提醒红包，让您不错失一个红包",
            "给予车票行程提示", "信用卡还款时间一手掌握，让您和违期说再见", "方便您接收手机信息"};

    public ToolsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Example: position 0 returns 0 and gets item_tools_lock, while positions 1, 2 and 3 return 1
     * and get item_tools_setting.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            view = View
                    .inflate(mContext, R.layout.item_tools_lock, null);
        } else {
            view = View
                    .inflate(mContext, R.layout.item_tools_setting, null);
        }
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The first row only sets its two texts and has no stored switch state.
        if (type == 0) {
            ((MyViewHolder) holder).money_title.setText(titles[position]);
            ((MyViewHolder) holder).money_subtitle.setText(subTitles[position]);
        } else {
            // Each settings row reads its own flag on every bind, so a recycled holder shows this
            // row's saved state instead of the image left by the row it showed before.
            if (position == 1) {
                if (PrefsUtil.isTicketHelper(mContext)) {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_on);
                } else {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_off);
                }
            } else if (position == 2) {
                if (PrefsUtil.isPaymentsHelper(mContext)) {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_on);
                } else {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_off);
                }
            } else if (position == 3) {
                if (PrefsUtil.isMessage(mContext)) {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_on);
                } else {
                    ((MyViewHolder) holder).switchImg.setImageResource(R.mipmap.switch_off);
                }
            }
            ((MyViewHolder) holder).title.setText(titles[position]);
            ((MyViewHolder) holder).subTitle.setText(subTitles[position]);
        }
    }

    @Override
    public int getItemCount() {
        // Four rows, one per entry in titles.
        return titles.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * A holder uses only the fields its layout supplies: money_title and money_subtitle for
         * row 0, and title, subTitle and switchImg for rows 1 to 3.
         */
        public TextView title, subTitle, money_title, money_subtitle;
        public ImageView switchImg, money_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tools_title);
            subTitle = (TextView) itemView.findViewById(R.id.tools_subtitle);
            money_title = (TextView) itemView.findViewById(R.id.money_title);
            money_subtitle = (TextView) itemView.findViewById(R.id.money_subtitle);
            switchImg = (ImageView) itemView.findViewById(R.id.switch_img);
            money_img = (ImageView) itemView.findViewById(R.id.money_img);
            // Set once per holder. It reads getAdapterPosition at click time, so it acts on the
            // row the holder shows now. NO_POSITION (-1) matches no branch and does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == 0) {
                        Utils.startActivity(mContext, LuckyMoneyActivity.class, null);
                    } else if (getAdapterPosition() == 1) {
                        // Toggle order: read the saved flag, draw the opposite image, then store
                        // the opposite value. Example: flag false draws switch_on and stores true,
                        // and the next tap reverses both.
                        if (!PrefsUtil.isTicketHelper(mContext)) {
                            switchImg.setImageResource(R.mipmap.switch_on);
                            PrefsUtil.saveTicketHelper(mContext, true);
                        } else {
                            switchImg.setImageResource(R.mipmap.switch_off);
                            PrefsUtil.saveTicketHelper(mContext, false);
                        }
                    } else if (getAdapterPosition() == 2) {
                        if (!PrefsUtil.isPaymentsHelper(mContext)) {
                            switchImg.setImageResource(R.mipmap.switch_on);
                            PrefsUtil.savePaymentsHelper(mContext, true);
                        } else {
                            switchImg.setImageResource(R.mipmap.switch_off);
                            PrefsUtil.savePaymentsHelper(mContext, false);
                        }
                    } else if (getAdapterPosition() == 3) {
                        // Same toggle for the message flag on row 3.
                        if (!PrefsUtil.isMessage(mContext)) {
                            switchImg.setImageResource(R.mipmap.switch_on);
                            PrefsUtil.saveMessage(mContext, true);
                        } else {
                            switchImg.setImageResource(R.mipmap.switch_off);
                            PrefsUtil.saveMessage(mContext, false);
                        }
                    }
                }
            });
        }
    }
}
