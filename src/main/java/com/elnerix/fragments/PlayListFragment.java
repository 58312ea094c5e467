/*
 * Lists a channel's playlists one page at a time and opens the tapped one in
 * PlayListDetailActivity. getPlayListServiceCall sends the current nextPageToken and appends each
 * returned playlist as a CustomPlayListItem to list, which PlayListAdapter draws from. The
 * recycler's more-listener repeats the call near the bottom of the list. A swipe refresh empties
 * list, resets the token and raises refreshCount, so replies to earlier calls are ignored. A tap
 * stores the position and shows a loaded interstitial first, moving on once it closes, or moves on
 * at once if no ad is loaded.
 */
package com.elnerix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvolia.apicall.ApiCallback;
import com.ralvolia.apicall.CustomApiCall;
import com.ralvolia.util.CommonConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.model.GetAllPlaylist.GetAllPlaylistReq;
import com.model.GetAllPlaylist.GetAllPlaylistRes;
import com.elnerix.R;
import com.elnerix.activities.PlayListDetailActivity;
import com.elnerix.adapter.PlayListAdapter;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomPlayListItem;
import com.elnerix.utils.AppConfig;

import java.util.ArrayList;

public class PlayListFragment extends Fragment implements OnItemClickListener {

    private Context context;
    private SuperRecyclerView mRecycler;
    private PlayListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter shares this instance, so changes here reach the screen once the adapter is
     * notified.
     */
    private ArrayList<CustomPlayListItem> list = new ArrayList<>();
    /**
     * Kept in a field because, when an ad is shown, gotoNext runs later from onAdClosed and still
     * needs the tapped row.
     */
    private int position;
    /**
     * Empty asks for the first page. Each non-empty reply replaces it, and a null value then marks
     * the last page.
     */
    private String nextPageToken = "";
    /**
     * Counts the swipe refreshes. A response to a call sent before the latest refresh is dropped.
     */
    private int refreshCount;
    /**
     * Created in addSetup, which runs in generalTasks before eventsOfControls installs the click
     * listener that uses it.
     */
    InterstitialAd mInterstitialAd;

    public static PlayListFragment newInstance() {
        return new PlayListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        setHasOptionsMenu(true);
        // castingOfControls fills the view fields, generalTasks builds the adapter, and
        // eventsOfControls attaches listeners to that adapter, so this order must hold.
        castingOfControls(view);
        generalTasks();
        eventsOfControls();
        return view;
    }

    private void castingOfControls(View view){
        mRecycler = view.findViewById(R.id.list);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
    }

    private void generalTasks(){
        adapter = new PlayListAdapter(context, list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(manager);
        // Draws a divider between rows, in the same orientation as the layout manager.
        mRecycler.addItemDecoration(new DividerItemDecoration(mRecycler.getContext(), manager.getOrientation()));
        mRecycler.setAdapter(adapter);
        // The spinner stays on until the first reply's success or failure callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        setLoadMore();
        getPlayListServiceCall();
        addSetup();
    }

    private void eventsOfControls(){
        adapter.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                list.clear();
                adapter.notifyDataSetChanged();
                // Page one is on its way, so the emptied list asks for no more meanwhile; its
                // arrival clears this.
                mRecycler.setLoadingMore(true);
                // Raised before the new call, so that call captures the new count while a reply
                // still in flight for the old list is ignored.
                refreshCount++;
                nextPageToken = "";
                setLoadMore();
                getPlayListServiceCall();
            }
        });
    }
    private void getPlayListServiceCall() {
        // Snapshot of the refresh counter at send time. A call sent at 2 whose reply arrives after
        // a swipe has raised the counter to 3 returns early and leaves list alone.
        final int refresh = refreshCount;
        GetAllPlaylistReq req = new GetAllPlaylistReq();
        req.setChannelId("YOUR_CHANNEL_ID");
        req.setKey("YOUR_YOUTUBE_API_KEY");
        // Asks for snippet and contentDetails, ten playlists per page. contentDetails supplies the
        // item count read below.
        req.setPart("snippet,contentDetails");
        req.setMaxResults("10");
        req.setPageToken(nextPageToken);
        new CustomApiCall(context, req, AppConfig.getReqParams(req), AppConfig.getAllHeader(),
                "LIST_LOAD_MORE_WS_CALL", new ApiCallback() {
            @Override
            public void success(String response) {
                if (refresh != refreshCount) {
                    return;
                }
                GetAllPlaylistRes res = new Gson().fromJson(response, GetAllPlaylistRes.class);
                if (res.getItems() != null && res.getItems().size() > 0) {
                    // Stored before the loop so the next more-request continues after this page.
                    nextPageToken = res.getNextPageToken();
                    for (int i = 0; i < res.getItems().size(); i++) {
                        CustomPlayListItem item = new CustomPlayListItem();
                        item.setTitle(res.getItems().get(i).getSnippet().getTitle());
                        // The playlist's own id goes into the videoId field, and gotoNext later
                        // passes it as "id".
                        item.setVideoId(res.getItems().get(i).getId());
                        item.setDescription(res.getItems().get(i).getSnippet().getDescription());
                        // The playlist's item count is stored as text in viewCount; for example,
                        // 12 becomes "12".
                        item.setViewCount(res.getItems().get(i).getContentDetails().getItemCount()+"");
                        try {
                            // Prefers the medium thumbnail and falls back to the default one. A
                            // missing thumbnail block throws; the exception is caught, and the
                            // playlist is still added without an image.
                            if (res.getItems().get(i).getSnippet().getThumbnails().getMedium() != null) {
                                item.setThumbnail(res.getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl());
                            } else {
                                item.setThumbnail(res.getItems().get(i).getSnippet().getThumbnails().getDefault().getUrl());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(item);
                    }
                    // No further page exists, so the more-listener is removed until a swipe
                    // refresh installs it again.
                    if (nextPageToken == null) {
                        mRecycler.removeMoreListener();
                        mRecycler.hideMoreProgress();
                    }
                } else {
                    // A reply with no items shows the no-data notice and ends paging.
                    CommonConfig.setNoDataFound(context);
                    mRecycler.removeMoreListener();
                    mRecycler.hideMoreProgress();
                }
                // Runs in both branches, so the adapter is notified even when nothing was added.
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(String reason) {
                if (refresh != refreshCount) {
                    return;
                }
                // A failed call ends paging. Only a swipe refresh, through setLoadMore, turns
                // paging back on.
                mRecycler.removeMoreListener();
                mRecycler.hideMoreProgress();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        this.position = position;
        // When the ad shows, opening the detail screen waits for onAdClosed; otherwise it opens
        // straight away.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            gotoNext();
        }
    }

    private void setLoadMore(){
        // Removing first leaves a single listener when a refresh calls this again. The 2 passed
        // below sets how near the end of the list scrolling must come before onMoreAsked fires.
        mRecycler.removeMoreListener();
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                getPlayListServiceCall();
            }
        }, 2);
    }

    private void addSetup(){
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intersial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad before moving on, so a later tap can find a newly
                // loaded one.
                requestNewInterstitial();
                gotoNext();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void gotoNext(){
        Intent intent = new Intent(context, PlayListDetailActivity.class);
        // Passes only the playlist id and title. position must still index a current row of list.
        intent.putExtra("id", list.get(position).getVideoId());
        intent.putExtra("title", list.get(position).getTitle());
        startActivity(intent);
    }

}
