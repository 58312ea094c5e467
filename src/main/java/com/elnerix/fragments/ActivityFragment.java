/*
 * Shows the rows of the Activity table in a list, sorted by the date column in descending order;
 * tapping a row opens NotificationDetailActivity for that row's id. The rows are read once each
 * time the view is created and are kept in list, which is handed to the adapter and indexed by
 * onItemClick.
 */
package com.elnerix.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.database.DatabaseHelper;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elnerix.R;
import com.elnerix.activities.NotificationDetailActivity;
import com.elnerix.adapter.NotificationAdapter;
import com.elnerix.db.DBConfig;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomNotificationItem;

import java.util.ArrayList;

public class ActivityFragment extends Fragment implements OnItemClickListener {

    /**
     * Set in onAttach and used for the adapter, the database helper and the detail intent, so the
     * fragment must be attached before onCreateView runs.
     */
    private Context context;
    private SuperRecyclerView mRecycler;
    private NotificationAdapter adapter;
    private ArrayList<CustomNotificationItem> list = new ArrayList<>();

    public static ActivityFragment newInstance() {
        return new ActivityFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        setHasOptionsMenu(true);

        // Order matters: generalTasks creates the adapter that eventsOfControls then gives the
        // click listener to.
        castingOfControls(view);
        generalTasks();
        eventsOfControls();

        return view;
    }

    private void castingOfControls(View v) {
        mRecycler = v.findViewById(R.id.list);
    }

    /**
     * The list is cleared first, so a recreated view does not show each row twice.
     */
    private void generalTasks(){
        list.clear();

        adapter = new NotificationAdapter(context, list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(manager);
        mRecycler.addItemDecoration(new DividerItemDecoration(mRecycler.getContext(),
                        manager.getOrientation()));
        mRecycler.setAdapter(adapter);


        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // The date column is TEXT, so DESC compares strings character by character; for example,
        // "9" sorts ahead of "10".
        String orderBy = DBConfig.Column_activity_date + " DESC";
        Cursor cursor = dbHelper.getWhere(DBConfig.TblActivity, null, null, null, orderBy);
        if(cursor != null){
            // The do-while reads the current row before it moves, so the cursor must already be on
            // its first row when getWhere returns it.
            do{
                CustomNotificationItem item = new CustomNotificationItem();
                item.setId(cursor.getString(cursor.getColumnIndex(DBConfig.Column_activity_id)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(DBConfig.Column_activity_title)));
                item.setDate(cursor.getString(cursor.getColumnIndex(DBConfig.Column_activity_date)));
                item.setThumb(cursor.getString(cursor.getColumnIndex(DBConfig.Column_activity_thumb)));
                list.add(item);

            }while (cursor.moveToNext());
            // The adapter is told to redraw only after rows have been read.
            adapter.notifyDataSetChanged();
            cursor.close();
        }

    }

    private void eventsOfControls(){
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        // position indexes list directly, so it must match the adapter's row order; the row's id
        // travels in the "videoId" extra.
        intent.putExtra("videoId", list.get(position).getId());
        intent.putExtra("force_fullscreen", true);
        startActivity(intent);
    }
}
