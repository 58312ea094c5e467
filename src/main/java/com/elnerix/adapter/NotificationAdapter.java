/*
 * Shows CustomNotificationItem entries with the same row_video layout and ViewHolder as
 * VideoListAdapter: the title, the date as the subtitle, and a thumbnail loaded by Glide. A tap on
 * a row reaches the listener with the row's current adapter position.
 */
package com.elnerix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elnerix.R;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomNotificationItem;

import java.util.ArrayList;

/**
 * Rows of the Activity list: thumbnail, title and date.
 */
public class NotificationAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<CustomNotificationItem> list;
    private OnItemClickListener onItemClickListener;

    public NotificationAdapter(Context context, ArrayList<CustomNotificationItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VideoListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reusing VideoListAdapter.ViewHolder ties this adapter to the view ids of row_video; its
        // btnMore is looked up but left as the layout sets it.
        return new VideoListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoListAdapter.ViewHolder holder, int position) {
        CustomNotificationItem item = list.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtSubTitle.setText(item.getDate());
        // Glide shows the colorBG colour until the thumbnail URL loads, and the new load into the
        // same view replaces any earlier one for a recycled row.
        Glide.with(context).load(item.getThumb()).placeholder(R.color.colorBG).into(holder.imgThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Read when tapped, so the position follows any shift in the list since the
                    // row was bound.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
