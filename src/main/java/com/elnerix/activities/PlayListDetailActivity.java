/*
 * Plays a YouTube playlist passed in through the intent extras "id" and "title". It pages through
 * the playlist with a web call and turns each result into a list item. The first item of the first
 * page becomes the current video, and the list keeps only the videos still to come. Tapping a row,
 * or a video ending while auto-play is on, moves that row into the player and removes it from the
 * list. Scrolling to the bottom of the scroll view fetches the next page using the stored page
 * token. The current video can be bookmarked in a local favourites table keyed by its video id,
 * shared as a link, or liked through an authorisation screen.
 */
package com.elnerix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.apicall.ApiCallback;
import com.ralvolia.apicall.CustomApiCall;
import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.snackbar.MySanckbar;
import com.ralvolia.util.CommonConfig;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.model.GetPlaylistVideos.GetPlaylistVideosReq;
import com.model.GetPlaylistVideos.GetPlaylistVideosRes;
import com.elnerix.R;
import com.elnerix.adapter.PlayListDetailAdapter;
import com.elnerix.auth.YoutubeAuth;
import com.elnerix.db.DBConfig;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomPlayListItem;
import com.elnerix.utils.AppConfig;

import java.util.ArrayList;

/**
 * Implements the player init callback, the adapter's row-click callback and the click handler for
 * the toolbar and detail buttons.
 */
public class PlayListDetailActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener, OnItemClickListener, View.OnClickListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private static final int REQUEST_CODE_AUTHORIZE = 101;
    private static final String YOUTUBE_DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    private YouTubePlayer youTubePlayer;
    private RecyclerView mRecycler;
    private SwitchCompat switchAuto;
    private ArrayList<CustomPlayListItem> list = new ArrayList<>();
    private PlayListDetailAdapter adapter;
    private TextView txtTitle, txtDesc, txtAppTitle;
    private ImageButton btnArrow, btnShare, btnFavourite;
    private NestedScrollView scrollView;
    private FloatingActionButton btnLike;
    /**
     * Id of the video in the player. It stays empty until the first page arrives, and the share
     * link and like request read it.
     */
    private String videoId = "";
    private PlayListDetailActivity context;
    private boolean isExpand = false;
    private LinearLayoutManager layoutManager;
    /**
     * Empty on the first request, then taken from each non-empty response so that the next call
     * asks for the following page.
     */
    private String nextPageToken = "";
    private int position;
    /**
     * Makes only the first successful response move its head item into the player.
     */
    private boolean isFirstCall = true;
    /**
     * Scratch values written and read only inside the scroll listener.
     */
    int totalItemCount, visibleItemCount, pastVisiblesItems;
    /**
     * Cleared while a page is loading, and after a response with no next page token, which stops
     * further load-more calls.
     */
    boolean isLoadData = true;
    private Toolbar mToolbar;
    private ArrayList<String> lstVideoId;
    YouTubePlayerSupportFragment frag;

    DatabaseHelper databaseHelper;
    /**
     * The item now playing, taken out of the list. The favourite toggle reads it and stays null
     * until the first page is shown.
     */
    private CustomPlayListItem customPlayListItem;

    /**
     * Whether the current video has a row in the favourites table. It picks between insert and
     * delete on the bookmark button.
     */
    private boolean isFav = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_player);
        context = this;
        // Views must be bound before generalTasks uses them, and generalTasks must create the
        // adapter before eventsOfControls registers on it.
        castingOfControls();
        generalTasks();
        eventsOfControls();

    }

    private void castingOfControls() {
        frag = (YouTubePlayerSupportFragment) getSupportFragmentManager()
                .findFragmentById(R.id.youtube_fragment);
        mToolbar = findViewById(R.id.toolbar);
        mRecycler = findViewById(R.id.list);
        txtTitle = findViewById(R.id.txtTitle);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtDesc = findViewById(R.id.txtDesc);
        btnArrow = findViewById(R.id.btnArrow);
        switchAuto = findViewById(R.id.switchAuto);
        btnShare = findViewById(R.id.btnShare);
        scrollView = findViewById(R.id.scrollView);
        btnLike = findViewById(R.id.fabLike);
        btnShare = mToolbar.findViewById(R.id.btnShare);
        btnFavourite = mToolbar.findViewById(R.id.btnFav);
    }

    private void generalTasks() {

        //set Toolbar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // Starts player set-up, which finishes later in one of the two init callbacks.
        frag.initialize(YOUTUBE_DEVELOPER_KEY, this);
        databaseHelper = new DatabaseHelper(context);

        try {
            txtAppTitle.setText(getIntent().getStringExtra("title"));
            setData(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new PlayListDetailAdapter(context, list);

        layoutManager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(layoutManager);

        mRecycler.addItemDecoration(new DividerItemDecoration(mRecycler.getContext(),
                layoutManager.getOrientation()));

        mRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        setLoadMore();
        // Requests the first page, with an empty page token.
        getVideoServiceCall();
    }

    /**
     * Reads list at the given position, so callers must call it before they remove that row. It
     * also refreshes the bookmark icon for that video.
     */
    private void setData(int position) {
        txtTitle.setText(list.get(position).getTitle());
        txtDesc.setText(list.get(position).getDescription());

        checkData(position);
    }

    /**
     * Deletes the favourite rows whose id column equals the current item's video id, then shows
     * the empty bookmark icon.
     */
    private void removeData() {

        String strConditionColumn = DBConfig.Column_Favourite_id + " = ? ";
        ArrayList lstConditionValue = new ArrayList<>();
        lstConditionValue.add(customPlayListItem.getVideoId());

        databaseHelper.delete(DBConfig.TblFavourite, strConditionColumn, lstConditionValue);

        btnFavourite.setImageResource(R.drawable.ic_bookmark_border);
        isFav = false;
    }

    /**
     * Looks the video up in the favourites table by id. A non-null cursor is treated as
     * bookmarked, and an absent one as not.
     */
    private void checkData(int pos) {
        String strConditionColumn = DBConfig.Column_Favourite_id + " = ? ";
        ArrayList lstConditionValue = new ArrayList<>();
        lstConditionValue.add(list.get(pos).getVideoId());

        Cursor cursor = databaseHelper.getWhere(DBConfig.TblFavourite, null, strConditionColumn, lstConditionValue, null);

        if (cursor != null) {
            btnFavourite.setImageResource(R.drawable.ic_bookmark);
            isFav = true;
            cursor.close();
        } else {
            btnFavourite.setImageResource(R.drawable.ic_bookmark_border);
            isFav = false;
        }
    }

    private void eventsOfControls() {
        adapter.setOnItemClickListener(this);
        btnLike.setOnClickListener(this);
        btnArrow.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFavourite.setOnClickListener(this);
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // Keeps the player for later use and plays videoId when the player was not restored. If
        // the first page came in before set-up finished, videoId already holds the first video.
        if (player == null) return;
        youTubePlayer = player;

        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {
                // Auto-play takes the head of the remaining list. The details are shown before
                // remove(0) because setData reads index 0. Only row 0 is reported removed, so the
                // adapter does not redraw everything.
                if (list.size() > 0 && switchAuto.isChecked()) {
                    player.loadVideo(list.get(0).getVideoId());
                    videoId = list.get(0).getVideoId();
                    setData(0);
                    customPlayListItem = list.get(0);
                    list.remove(0);
                    adapter.notifyItemRangeRemoved(0, 1);
                }
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors show a dialog, and its result comes back to onActivityResult with
        // RECOVERY_DIALOG_REQUEST, which starts set-up again.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YOUTUBE_DEVELOPER_KEY, this);
        } else if (requestCode == REQUEST_CODE_AUTHORIZE && resultCode == RESULT_OK) {
            MySanckbar.showSnackBar(context, getString(R.string.msg_success_like), "SUCCESS_TOP");
        } else if (requestCode == REQUEST_CODE_AUTHORIZE && resultCode == RESULT_CANCELED) {
            MySanckbar.showSnackBar(context, getString(R.string.msg_unexpected_error), "FAILURE_TOP");
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        return frag;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rows are ignored until the player exists. The chosen row is read before removal, and the
        // whole list is refreshed because every later row shifts up one place.
        if (youTubePlayer != null) {
            youTubePlayer.loadVideo(list.get(position).getVideoId());
            videoId = list.get(position).getVideoId();
            setData(position);
            customPlayListItem = list.get(position);
            list.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void getVideoServiceCall() {
        GetPlaylistVideosReq request = new GetPlaylistVideosReq();
        request.setKey(YOUTUBE_DEVELOPER_KEY);
        // Asks for snippet and contentDetails, up to 20 items a page, for the playlist id from the
        // intent.
        request.setPart("snippet,contentDetails");
        request.setMaxResults("20");
        request.setPlaylistId(getIntent().getStringExtra("id"));
        request.setPageToken(nextPageToken);

        new CustomApiCall(context, request, AppConfig.getReqParams(request), AppConfig.getAllHeader(), "LIST_LOAD_MORE_WS_CALL", new ApiCallback() {
            @Override
            public void success(String response) {
                GetPlaylistVideosRes res = new Gson().fromJson(response, GetPlaylistVideosRes.class);
                lstVideoId = new ArrayList<>();
                // A response with no items leaves nextPageToken as it was and shows the no-data
                // state.
                if (res.getItems() != null && res.getItems().size() > 0) {
                    nextPageToken = res.getNextPageToken();
                    for (int i = 0; i < res.getItems().size(); i++) {
                        lstVideoId.add(res.getItems().get(i).getContentDetails().getVideoId());
                        CustomPlayListItem item = new CustomPlayListItem();
                        item.setTitle(res.getItems().get(i).getSnippet().getTitle());
                        item.setVideoId(res.getItems().get(i).getContentDetails().getVideoId());
                        item.setDescription(res.getItems().get(i).getSnippet().getDescription());
                        try {
                            // Keeps the first ten characters of the publish timestamp. A null or
                            // shorter value throws, and the date is left unset.
                            item.setDate(res.getItems().get(i).getSnippet().getPublishedAt().substring(0, 10));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Uses the medium thumbnail when present and falls back to the default
                            // one. If both are missing, the catch leaves the thumbnail unset.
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

                    adapter.notifyDataSetChanged();
                    if (isFirstCall) {
                        // If the player is not ready yet, it loads videoId once initialized
                        if (youTubePlayer != null) {
                            youTubePlayer.loadVideo(list.get(0).getVideoId());
                        }
                        videoId = list.get(0).getVideoId();
                        setData(0);
                        customPlayListItem = list.get(0);
                        list.remove(0);
                        adapter.notifyItemRangeRemoved(0, 1);
                        isFirstCall = false;
                    }

                } else {
                    CommonConfig.setNoDataFound(context);
                }
                // The last page returns no next token, so load-more stays off from then on.
                isLoadData = nextPageToken != null;
            }

            @Override
            public void failure(String response) {
                // A later scroll to the bottom asks again.
                isLoadData = true;
                MySanckbar.showSnackBar(context, getString(R.string.msg_unexpected_error), "FAILURE_TOP");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnArrow:
                isExpand = !isExpand;
                if (isExpand) {
                    btnArrow.setImageResource(R.drawable.arrow_up_gray);
                    txtDesc.setVisibility(View.VISIBLE);
                } else {
                    btnArrow.setImageResource(R.drawable.arrow_drop_down_gray);
                    txtDesc.setVisibility(View.GONE);
                }
                break;
            // The bookmark button toggles the table row for the playing item according to isFav.
            case R.id.btnFav:
                // Nothing plays before the first page has arrived.
                if (customPlayListItem == null) {
                    break;
                }
                if (!isFav) {
                    insertData(customPlayListItem);
                } else {
                    removeData();
                }
                break;
            case R.id.btnShare:
                // Shares a plain-text short link built from the current video id.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + videoId);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.lbl_share)));
                break;
            case R.id.fabLike:
                try {
                    // Opens YoutubeAuth with authJob 1 and the current video id. A failure to
                    // start it only shows a toast.
                    Intent i = new Intent(context, YoutubeAuth.class);
                    i.putExtra("authJob", 1);
                    i.putExtra("videoId", videoId);
                    startActivityForResult(i, REQUEST_CODE_AUTHORIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.msg_unexpected_error), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Column names and values are added in matching order, because each value is paired with the
     * column at the same index.
     */
    private void insertData(CustomPlayListItem item) {
        ArrayList<String> lstColumn = new ArrayList<>();
        ArrayList lstValue = new ArrayList<>();

        lstColumn.add(DBConfig.Column_Favourite_id);
        lstColumn.add(DBConfig.Column_Favourite_title);
        lstColumn.add(DBConfig.Column_Favourite_desc);
        lstColumn.add(DBConfig.Column_Favourite_thumb);

        lstValue.add(item.getVideoId());
        lstValue.add(item.getTitle());
        lstValue.add(item.getDescription());
        lstValue.add(item.getThumbnail());
        databaseHelper = new DatabaseHelper(context);
        databaseHelper.insert(DBConfig.TblFavourite, lstColumn, lstValue);
        btnFavourite.setImageResource(R.drawable.ic_bookmark);
        isFav = true;
    }

    void setLoadMore() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires only when scrolling down and the bottom of the last child is in view.
                    // Example: content 3000 px tall in a 1200 px view gives a threshold of 1800,
                    // so scrollY 1800 or more triggers the check.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {

                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                        if (isLoadData) {
                            // The last row must be on screen. Example: 19 rows, 5 visible, first
                            // visible at 14 gives 5 + 14 = 19 >= 19, so the next page is
                            // requested, once until its answer.
                            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                isLoadData = false;
                                getVideoServiceCall();
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is only available once initialization has succeeded
        if (youTubePlayer == null) {
            return;
        }
        // Switches the player to full screen in landscape and back in portrait. Other orientations
        // leave it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youTubePlayer.setFullscreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayer.setFullscreen(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
