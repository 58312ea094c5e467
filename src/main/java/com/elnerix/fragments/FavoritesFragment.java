/*
 * Lists the Favourite table's rows and lets the user play, share or remove each one. onCreateView
 * only finds the list view. onResume reloads the rows from the database, builds a new adapter,
 * attaches the click listener and loads a new interstitial ad, so changes made elsewhere show on
 * return. A tap on a row's ImageButton opens a popup menu to remove or share. Any other tap stores
 * the row in position and then either shows the loaded ad, whose closing opens the player, or
 * opens PlayerActivity at once.
 */
package com.elnerix.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.snackbar.MySanckbar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.elnerix.R;
import com.elnerix.activities.PlayerActivity;
import com.elnerix.adapter.FavoriteAdapter;
import com.elnerix.db.DBConfig;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment implements OnItemClickListener {

    /**
     * Recreated by addSetup on every resume; onItemClick calls isLoaded on it, so a row tap relies
     * on a resume having run first.
     */
    InterstitialAd mInterstitialAd;
    private DatabaseHelper dbHelper;
    private Context context;
    private SuperRecyclerView mRecycler;
    private FavoriteAdapter adapter;
    private ArrayList<CustomPlayListItem> list = new ArrayList<>();
    /**
     * The row picked by the last plain tap. It is kept here because gotoNext may run later from
     * the ad's close callback, which has no position of its own.
     */
    private int position;

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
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
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);
        setHasOptionsMenu(true);

        castingOfControls(v);


        return v;
    }

    private void castingOfControls(View v) {
        mRecycler = v.findViewById(R.id.list);
    }

    private void generalTasks() {
        dbHelper = new DatabaseHelper(context);


        // A new adapter is built each time, so eventsOfControls has to run afterwards to give it
        // the click listener.
        adapter = new FavoriteAdapter(context, list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(manager);
        // One divider only, though this runs on every resume.
        if (mRecycler.getRecyclerView().getItemDecorationCount() == 0) {
            mRecycler.addItemDecoration(new DividerItemDecoration(mRecycler.getContext(),
                    manager.getOrientation()));
        }
        mRecycler.setAdapter(adapter);

        // A null selection and a null order read every favourite, in whatever order the query
        // returns them.
        Cursor cursor = dbHelper.getWhere(DBConfig.TblFavourite, null, null, null, null);
        // Cleared even when no row came back, so a favourite removed elsewhere leaves the list.
        list.clear();
        if (cursor != null) {
            // The do-while reads before it moves, so the cursor has to arrive already on its first
            // row.
            do {
                CustomPlayListItem item = new CustomPlayListItem();
                item.setVideoId(cursor.getString(cursor.getColumnIndex(DBConfig.Column_Favourite_id)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(DBConfig.Column_Favourite_title)));
                item.setDescription(cursor.getString(cursor.getColumnIndex(DBConfig.Column_Favourite_desc)));
                item.setThumbnail(cursor.getString(cursor.getColumnIndex(DBConfig.Column_Favourite_thumb)));
                list.add(item);
            } while (cursor.moveToNext());
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        mRecycler.setVisibility(View.VISIBLE);

        addSetup();

    }

    private void eventsOfControls() {
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, final int position) {
        // An ImageButton view opens the menu; any other view is treated as a tap on the row
        // itself.
        if (view instanceof ImageButton) {
            PopupMenu popup = new PopupMenu(context, view, Gravity.RIGHT);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_more_favourite, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_favorite:
                            // This is the final parameter captured when the popup opened, not the
                            // position field.
                            removeData(position);
                            break;

                        case R.id.action_share:
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The shared text is a short video link built from the item's video
                            // ID.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + list.get(position).getVideoId());
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.lbl_share)));

                            break;
                    }
                    // Returning true marks every menu item as handled, including items the switch
                    // does not list.
                    return true;
                }
            });
            popup.show();


        } else {
            this.position = position;
            // If no ad is loaded, the player opens at once; otherwise gotoNext waits for
            // onAdClosed.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                gotoNext();
            }

        }


    }

    private void removeData(int position) {
        // The ID goes in as a bound ? parameter. Every row with that ID is deleted, while the
        // in-memory list drops only the entry at position.
        String where = DBConfig.Column_Favourite_id + " = ? ";
        ArrayList<String> param = new ArrayList<>();
        param.add(list.get(position).getVideoId());
        dbHelper.delete(DBConfig.TblFavourite, where, param);

        list.remove(position);
        adapter.notifyDataSetChanged();
        MySanckbar.showSnackBar(context, getString(R.string.msg_remove_fav), "SUCCESS_TOP");
    }

    private void addSetup() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intersial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested before the player opens, so a later tap can show an ad
                // again.
                requestNewInterstitial();
                gotoNext();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Requests from the device whose ID is in test_device_id are served test ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    private void gotoNext() {

        Intent intent = new Intent(context, PlayerActivity.class);
        Gson gson = new Gson();
        // The chosen item travels as a JSON string in the "data" extra, so PlayerActivity must
        // read it back with the same fields.
        intent.putExtra("data", gson.toJson(list.get(position)));
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on each return. The order matters because eventsOfControls
        // needs the adapter that generalTasks has just made.
        generalTasks();
        eventsOfControls();
    }
}
