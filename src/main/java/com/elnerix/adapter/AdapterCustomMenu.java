/*
 * Binds a list of CustomMenuItem entries to rows inflated from row_menu, each showing the item's
 * title and icon resource. A tap on a row is passed to the listener set through
 * SetOnItemClickListener, with the row's current adapter position.
 */
package com.elnerix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnerix.R;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomMenuItem;

import java.util.ArrayList;

/**
 * The More tab's menu: an icon and a title a row.
 */
public class AdapterCustomMenu extends RecyclerView.Adapter<AdapterCustomMenu.ViewHolder> {
    private final Context context;
    private final ArrayList<CustomMenuItem> list;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AdapterCustomMenu(Context context, ArrayList<CustomMenuItem> list) {
        this.context = context;
        this.list = list;
    }

    public void SetOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView, not the inflater, adds the row to the
        // parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.txtTitle.setText(list.get(position).getTitle());
        holder.imgIcon.setImageResource(list.get(position).getIcon());
        // Each rebind of a recycled holder sets a new listener, which replaces the old one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time instead of capturing position, so a
                    // row that has shifted since binding reports where it is now; the value is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list itself, so the owner's changes show only after
        // it notifies the adapter.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtTitle;

        ViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imgIcon);
            txtTitle = view.findViewById(R.id.txtTitle);
        }
    }
}
