package com.elnerix.adapter;

import android.content.Context;
import android.view.View;

import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

/**
 * Rows of favourite videos with an overflow button. The button and the rest of the row both report
 * through onItemClick, with the view that was tapped.
 */
public class FavoriteAdapter extends VideoListAdapter {
    public FavoriteAdapter(Context context, ArrayList<CustomPlayListItem> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.btnMore.setVisibility(View.VISIBLE);
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }
}
