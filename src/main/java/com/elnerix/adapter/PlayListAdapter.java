package com.elnerix.adapter;

import android.content.Context;

import com.elnerix.R;
import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

/**
 * Rows of playlists: thumbnail, title and the number of videos, which the Playlists tab keeps in
 * viewCount.
 */
public class PlayListAdapter extends VideoListAdapter {
    public PlayListAdapter(Context context, ArrayList<CustomPlayListItem> list) {
        super(context, list);
    }

    @Override
    protected String subTitle(CustomPlayListItem item) {
        return context.getString(R.string.lbl_video_count, item.getViewCount());
    }
}
