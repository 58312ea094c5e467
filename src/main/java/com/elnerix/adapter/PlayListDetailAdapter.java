package com.elnerix.adapter;

import android.content.Context;

import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

/**
 * The videos of a playlist that are not playing, in the rows of VideoListAdapter.
 */
public class PlayListDetailAdapter extends VideoListAdapter {
    public PlayListDetailAdapter(Context context, ArrayList<CustomPlayListItem> list) {
        super(context, list);
    }
}
