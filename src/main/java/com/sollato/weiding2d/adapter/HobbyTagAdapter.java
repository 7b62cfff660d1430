/*
 * Lets the user pick interest tags from a supplied list and keeps a count of the picks in a
 * separate label. Each item's isSelect flag sets its look when the row is bound. A click on a row
 * toggles that flag, adds or removes the item's id in tags, restyles the row at once and rewrites
 * the counter. The caller reads the result through getTagsSize and through getTag, which joins the
 * chosen ids with commas.
 */
package com.sollato.weiding2d.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.ScreenTagModel;
import com.sollato.weiding2d.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HobbyTagAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ScreenTagModel.DataBean> data;
    /**
     * The counter label belongs to the screen and is rewritten here on every toggle.
     */
    private TextView tagNum;
    /**
     * Holds the ids of the selected items as strings, in click order; the adding branch stops at
     * 10, so it never holds more than 10.
     */
    private List<String> tags = new ArrayList<>();

    public HobbyTagAdapter(Context context, TextView tagNum, List<ScreenTagModel.DataBean> data) {
        this.mContext = context;
        this.tagNum = tagNum;
        this.data = data;
        // Starts at 0 because tags is empty; with 25 items the text reads "当前0/25".
        this.tagNum.setText("您可以选择3-10个兴趣标签。当前0/" + data.size());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_hobby_tag, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).itemTag.setText(data.get(position).getName());
        // A recycled row shows this item's own selected look, not the previous item's.
        boolean select = data.get(position).isSelect;
        ((MyViewHolder) holder).itemTag.setBackgroundResource(select ? R.drawable.color_btn_bg_black : R.drawable.color_btn_bg_white);
        ((MyViewHolder) holder).itemTag.setTextColor(mContext.getResources().getColor(select ? R.color.white : R.color.textcolor));
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemTag;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemTag = (TextView) itemView.findViewById(R.id.item_tag);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 10 ids already held, an eleventh click leaves the item unselected and
                    // only shows a toast.
                    if (!data.get(getAdapterPosition()).isSelect) {
                        if (tags.size() < 10) {//添加标签
                            // The id is stored in string form, so id 42 becomes "42", and remove
                            // below can find it by string equality.
                            tags.add(data.get(getAdapterPosition()).getId() + "");
                            itemTag.setBackgroundResource(R.drawable.color_btn_bg_black);
                            itemTag.setTextColor(mContext.getResources().getColor(R.color.white));
                            data.get(getAdapterPosition()).isSelect = true;
                            tagNum.setText("您可以选择3-10个兴趣标签。当前" + tags.size() + "/" + data.size());
                        } else {
                            ToastUtil.show("亲，您最多可选择10个标签");
                        }
                    } else {
                        data.get(getAdapterPosition()).isSelect = false;
                        // remove(Object) drops the first equal string, so the list shrinks and the
                        // counter falls by one.
                        tags.remove(data.get(getAdapterPosition()).getId() + "");
                        itemTag.setBackgroundResource(R.drawable.color_btn_bg_white);
                        itemTag.setTextColor(mContext.getResources().getColor(R.color.textcolor));
                        tagNum.setText("您可以选择3-10个兴趣标签。当前" + tags.size() + "/" + data.size());
                    }

                }
            });
        }
    }

    public int getTagsSize() {
        return tags.size();
    }

    public String getTag() {
        // Each id is appended with a trailing comma and the last character is cut afterwards:
        // ["3","7"] gives "3,7,", which is trimmed to "3,7".
        StringBuilder sb = new StringBuilder();
        for (String str : tags) {
            sb.append(str + ",");
        }
        String strId = "";
        // With no tags the builder is empty, so "" is returned and no cut is made.
        if (sb.length() > 0) {
            strId = sb.toString().substring(0, sb.length() - 1);
        }
        return strId;
    }
}
