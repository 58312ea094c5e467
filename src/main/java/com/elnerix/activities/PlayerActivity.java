/*
 * Plays one YouTube video passed in as a JSON "data" extra, shows its title and description, and
 * lets the user like it, share a short link, or toggle it in a local favourites table. onCreate
 * binds the views, then generalTasks sets up the toolbar and database helper, starts player
 * initialization, parses the extra and reads the favourite state; click listeners are attached
 * last. The player reports back through onInitializationSuccess or onInitializationFailure, and
 * the recovery dialog and the like flow both return through onActivityResult. The isFav flag and
 * the bookmark icon are kept in step by checkData, insertData and removeData.
 */
package com.elnerix.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.database.DatabaseHelper;
import com.ralvolia.snackbar.MySanckbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.elnerix.R;
import com.elnerix.auth.YoutubeAuth;
import com.elnerix.db.DBConfig;
import com.elnerix.model.CustomPlayListItem;

import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements
        YouTubePlayer.OnInitializedListener, View.OnClickListener {
    /**
     * Request code for the recovery dialog, matched in onActivityResult to retry initialization;
     * kept distinct from 101, which the like flow uses.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    YouTubePlayerSupportFragment frag;
    private YouTubePlayer youTubePlayer;
    /**
     * Starts empty, so if parsing fails, loadVideo, the share link and the like request all use an
     * empty id.
     */
    private String videoId = "";
    private PlayerActivity context;
    private TextView txtTitle, txtAppTitle, txtDesc;
    private Toolbar mToolbar;
    private FloatingActionButton btnLike;
    private ImageButton btnShare, btnFavourite;
    private CustomPlayListItem customPlayListItem;
    DatabaseHelper databaseHelper;
    /**
     * Tracks whether the current video is in the favourites table; onClick reads it to choose
     * between insert and remove, and only checkData, insertData and removeData change it.
     */
    private boolean isFav = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        castingOfControls();
        generalTasks();
        eventsOfControls();
    }

    private void castingOfControls() {
        // The fragment is declared in the layout, so this lookup only works after setContentView
        // has run in onCreate.
        frag = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
        mToolbar = findViewById(R.id.toolbar);
        txtTitle = findViewById(R.id.txtTitle);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        txtDesc = findViewById(R.id.txtDesc);
        btnLike = findViewById(R.id.fabLike);
        btnShare = mToolbar.findViewById(R.id.btnShare);
        btnFavourite = mToolbar.findViewById(R.id.btnFav);
    }

    private void generalTasks() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new DatabaseHelper(context);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // The result of initialization comes back through one of the two listener methods this
        // activity implements, both of which use the fields set up here.
        frag.initialize("YOUR_YOUTUBE_API_KEY", this);
        try {
            Gson gson = new Gson();
            // A missing or malformed "data" extra is only logged: videoId stays empty, the title
            // and description views keep their layout text, and an empty item stands in.
            customPlayListItem = gson.fromJson(getIntent().getStringExtra("data"), CustomPlayListItem.class);
            videoId = customPlayListItem.getVideoId();
            txtTitle.setText(customPlayListItem.getTitle());
            txtAppTitle.setText(customPlayListItem.getTitle());
            txtDesc.setText(customPlayListItem.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
            customPlayListItem = new CustomPlayListItem();
            customPlayListItem.setVideoId(videoId);
        }

        // Relies on customPlayListItem being non-null, which both branches of the try block
        // guarantee.
        checkData();
    }

    private void eventsOfControls() {
        btnLike.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnFavourite.setOnClickListener(this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        if (player == null) {
            return;
        }
        this.youTubePlayer = player;

        // A restored player resumes its saved state, so loading again would start the video over.
        if (!wasRestored) {
            youTubePlayer.loadVideo(videoId);
        }

        // Every handler is empty, so player state changes have no effect on this screen.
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
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
            }
        });
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Recoverable errors show the library's dialog, whose outcome returns under
        // RECOVERY_DIALOG_REQUEST; others become a toast with the result's name inserted into
        // error_player.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reached after the user acts on the recovery dialog from onInitializationFailure.
        // Initialization is then retried on the player fragment from getYouTubePlayerProvider.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            MySanckbar.showSnackBar(context, getString(R.string.msg_success_like), "SUCCESS_TOP");
        } else if (requestCode == 101 && resultCode == RESULT_CANCELED) {
            MySanckbar.showSnackBar(context, getString(R.string.msg_unexpected_error), "FAILURE_TOP");
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The support fragment is itself the player provider, so retrying initialization goes
        // through the same fragment.
        return frag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabLike:
                try {
                    // YoutubeAuth receives the job number 1 and the video id; its outcome comes
                    // back to onActivityResult under request code 101.
                    Intent intent = new Intent(context, YoutubeAuth.class);
                    intent.putExtra("authJob", 1);
                    intent.putExtra("videoId", videoId);
                    startActivityForResult(intent, 101);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.msg_unexpected_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btnShare:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the short link; with an empty videoId it is only the base
                // address.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/" + videoId);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.lbl_share)));
                break;
            case R.id.btnFav:
                // The same button adds or removes depending on isFav, so the flag must match the
                // table for the toggle to work.
                if (!isFav) {
                    insertData();
                } else {
                    removeData();
                }
                break;
        }
    }

    private void removeData() {
        // The single "?" is bound to the first entry of the argument list, the video id.
        String setCondition = DBConfig.Column_Favourite_id + " = ? ";
        ArrayList<String> list = new ArrayList<>();
        list.add(customPlayListItem.getVideoId());
        databaseHelper.delete(DBConfig.TblFavourite, setCondition, list);
        // The icon and flag are reset without checking how many rows the delete removed.
        btnFavourite.setImageResource(R.drawable.ic_bookmark_border);
        isFav = false;
    }

    private void checkData() {
        String setCondition = DBConfig.Column_Favourite_id + " = ? ";
        ArrayList<String> list = new ArrayList<>();
        list.add(customPlayListItem.getVideoId());
        Cursor cursor = databaseHelper.getWhere(DBConfig.TblFavourite, null, setCondition, list, null);
        // The video counts as a favourite whenever the helper returns a cursor rather than null;
        // the cursor is closed once the state is set.
        if (cursor != null) {
            btnFavourite.setImageResource(R.drawable.ic_bookmark);
            isFav = true;
            cursor.close();
        }
    }

    private void insertData() {
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();

        // Columns and values are paired by position, so the two add sequences must stay in the
        // same order.
        columns.add(DBConfig.Column_Favourite_id);
        columns.add(DBConfig.Column_Favourite_title);
        columns.add(DBConfig.Column_Favourite_desc);
        columns.add(DBConfig.Column_Favourite_thumb);

        values.add(customPlayListItem.getVideoId());
        values.add(customPlayListItem.getTitle());
        values.add(customPlayListItem.getDescription());
        values.add(customPlayListItem.getThumbnail());

        databaseHelper.insert(DBConfig.TblFavourite, columns, values);
        btnFavourite.setImageResource(R.drawable.ic_bookmark);
        isFav = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is only available once initialization has succeeded
        if (youTubePlayer == null) {
            return;
        }
        // Only landscape and portrait change the player; any other orientation value leaves
        // fullscreen as it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youTubePlayer.setFullscreen(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayer.setFullscreen(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed on to the superclass
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
