/*
 * Base adapter for lists of CustomPlayListItem. It inflates row_video, binds the title, subtitle
 * and thumbnail, and sends row taps to one shared listener. Subclasses change a row through two
 * hooks: overriding subTitle changes the second line, and extending onBindViewHolder after the
 * base binding adds behaviour. The fields are protected so that subclasses can reach the context,
 * the list and the listener.
 */
package com.elnerix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnerix.R;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

/**
 * Rows of videos: thumbnail, title and date. A tap on a row is reported with its position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    protected final Context context;
    protected final ArrayList<CustomPlayListItem> list;
    /**
     * Null until setOnItemClickListener is called, and taps are then dropped; subclasses send
     * their extra buttons to the same listener.
     */
    protected OnItemClickListener onItemClickListener;

    public VideoListAdapter(Context context, ArrayList<CustomPlayListItem> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CustomPlayListItem item = list.get(position);
        holder.txtTitle.setText(item.getTitle());
        // subTitle is the hook for this line; the base class gives the date, and an override can
        // show other text, such as a count.
        holder.txtSubTitle.setText(subTitle(item));
        // The thumbnail is a URL string; the placeholder colour fills the image while it loads,
        // and the recycled row's old picture is replaced.
        Glide.with(context).load(item.getThumbnail()).placeholder(R.color.colorBG).into(holder.imgThumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Defaults to the item's date string.
     */
    protected String subTitle(CustomPlayListItem item) {
        return item.getDate();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Public so that other adapters can bind row_video rows through the same holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtTitle, txtSubTitle;
        /**
         * Looked up for every row; it stays as the layout sets it unless a subclass changes it.
         */
        final ImageButton btnMore;

        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.imgThumb);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubTitle = view.findViewById(R.id.txtSubTitle);
            btnMore = view.findViewById(R.id.btnMore);
        }
    }
}
