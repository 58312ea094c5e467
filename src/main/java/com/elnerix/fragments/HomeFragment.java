/*
 * Lists a channel's videos one page at a time and opens the tapped video in a player.
 * getVideoServiceCall sends a request carrying the current nextPageToken. Its callback turns each
 * returned item into a CustomPlayListItem and appends it to list, the same list VideoListAdapter
 * draws from. The recycler's more-listener repeats the call near the bottom of the list. A swipe
 * refresh empties list, resets the token and raises refreshCount, so replies to older calls are
 * ignored. A tap stores the position and shows the interstitial if one is loaded, opening
 * PlayerActivity after the ad closes, or at once otherwise.
 */
package com.elnerix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.model.ListAllVideos.ListAllVideosReq;
import com.model.ListAllVideos.ListAllVideosRes;
import com.elnerix.R;
import com.elnerix.activities.PlayerActivity;
import com.elnerix.adapter.VideoListAdapter;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomPlayListItem;
import com.elnerix.utils.AppConfig;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements OnItemClickListener {

    private Context context;
    private SuperRecyclerView mRecycler;
    private VideoListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter shares this instance, so clearing or adding here changes what the recycler shows
     * once the adapter is notified.
     */
    private ArrayList<CustomPlayListItem> list = new ArrayList<>();
    /**
     * Kept in a field because, when an ad is shown, gotoNext runs later from onAdClosed and still
     * needs the tapped row.
     */
    private int position;
    /**
     * Empty asks for the first page. Each non-empty reply replaces it with the reply's token, and
     * a null token then marks the last page.
     */
    private String nextPageToken = "";
    /**
     * Counts the swipe refreshes. A response to a call sent before the latest refresh is dropped.
     */
    private int refreshCount;
    /**
     * Created in addSetup. onItemClick uses it without a null check, so addSetup must run before
     * any click can arrive. generalTasks does this by running ahead of eventsOfControls.
     */
    InterstitialAd mInterstitialAd;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);
        // Order matters: castingOfControls fills the view fields that generalTasks uses, and
        // eventsOfControls needs the adapter that generalTasks creates.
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
        adapter = new VideoListAdapter(context, list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(adapter);
        setLoadMore();
        // The spinner stays on until the first reply's success or failure callback turns it off.
        swipeRefreshLayout.setRefreshing(true);
        getVideoServiceCall();
        addSetup();
    }

    private void getVideoServiceCall() {
        // Snapshot of the refresh counter at send time. If a call is sent at 0 and a swipe then
        // raises the counter to 1, the late reply compares 0 with 1 and returns without touching
        // list.
        final int refresh = refreshCount;
        ListAllVideosReq req = new ListAllVideosReq();
        req.setChannelId("YOUR_CHANNEL_ID");
        req.setKey("YOUR_YOUTUBE_API_KEY");
        req.setPart("snippet,id");
        // Ten videos per page, newest first, and only items of type video.
        req.setMaxResults("10");
        req.setOrder("date");
        req.setType("video");
        req.setPageToken(nextPageToken);
        new CustomApiCall(context, req, AppConfig.getReqParams(req), AppConfig.getAllHeader(),
                "LIST_LOAD_MORE_WS_CALL", new ApiCallback() {
            @Override
            public void success(String response) {
                if (refresh != refreshCount) {
                    return;
                }
                ListAllVideosRes res = new Gson().fromJson(response, ListAllVideosRes.class);
                if (res.getItems() != null && res.getItems().size() > 0) {
                    // Stored before the loop so the next more-request continues after this page.
                    // The empty-reply branch leaves the previous token in place.
                    nextPageToken = res.getNextPageToken();
                    for (int i = 0; i < res.getItems().size(); i++) {
                        CustomPlayListItem item = new CustomPlayListItem();
                        item.setTitle(res.getItems().get(i).getSnippet().getTitle());
                        item.setVideoId(res.getItems().get(i).getId().getVideoId());
                        item.setDescription(res.getItems().get(i).getSnippet().getDescription());
                        try {
                            // Keeps the first ten characters of the publish time. A null or
                            // shorter value throws; the exception is caught, and the item is still
                            // added without a date.
                            item.setDate(res.getItems().get(i).getSnippet().getPublishedAt().substring(0,10));
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            // Prefers the medium thumbnail and falls back to the default one. A
                            // missing thumbnail block throws; the exception is caught, and the
                            // item is still added without an image.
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
                    // No further page exists, so the more-listener is removed and scrolling stops
                    // calling the service until a swipe refresh installs it again.
                    if (nextPageToken == null) {
                        mRecycler.removeMoreListener();
                        mRecycler.hideMoreProgress();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A reply with no items also ends paging, after showing the no-data notice.
                    CommonConfig.setNoDataFound(context);
                    mRecycler.removeMoreListener();
                    mRecycler.hideMoreProgress();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void failure(String reason) {
                if (refresh != refreshCount) {
                    return;
                }
                // A failed call ends paging the same way. Only a swipe refresh, through
                // setLoadMore, turns paging back on.
                mRecycler.removeMoreListener();
                mRecycler.hideMoreProgress();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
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
                // Raised before the new call, so that call captures the new count while any reply
                // still in flight for the old list is ignored.
                refreshCount++;
                nextPageToken = "";
                setLoadMore();
                getVideoServiceCall();
            }
        });
    }

    private void setLoadMore(){
        // Removing first leaves a single listener when a refresh calls this again. The 2 passed
        // below sets how near the end of the list scrolling must come before onMoreAsked fires.
        mRecycler.removeMoreListener();
        mRecycler.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                getVideoServiceCall();
            }
        }, 2);
    }

    @Override
    public void onItemClick(View view, int position) {
        this.position = position;
        // When the ad shows, opening the player waits for onAdClosed; otherwise the player opens
        // straight away.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            gotoNext();
        }
    }

    private void addSetup(){
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(R.string.intersial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next ad before leaving, so a later tap can find a newly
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
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        // The whole item is sent as a Gson JSON string under "data". position must still index a
        // current row of list.
        intent.putExtra("data", new Gson().toJson(list.get(position)));
        startActivity(intent);
    }
}
