/*
 * Fetches the channel's snippet, statistics and branding data from the YouTube API, saves selected
 * fields into the ChannelPref shared preferences, then opens MainActivity and closes itself.
 * onCreate calls generalTask, which starts the request. Navigation happens only in the success
 * callback when the response holds at least one item. A failed call shows a snackbar and leaves
 * the splash screen open, and so does a successful response with no items.
 */
package com.elnerix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralvolia.apicall.ApiCallback;
import com.ralvolia.apicall.CustomApiCall;
import com.ralvolia.sharedPreffrances.CommonSharedPreference;
import com.ralvolia.snackbar.MySanckbar;
import com.google.gson.Gson;
import com.model.ChannelInfo.ChannelInfoReq;
import com.model.ChannelInfo.ChannelInfoRes;
import com.elnerix.R;
import com.elnerix.utils.AppConfig;

public class SplashActivity extends AppCompatActivity {
    private SplashActivity context;
    private static int SPLASH_TIME_OUT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        castingOfControls();
        eventOfControls();
        generalTask();
    }

    private void generalTask() {
        channelInfoServiceCall();
    }

    private void channelInfoServiceCall() {
        ChannelInfoReq channelInfoReq = new ChannelInfoReq();
        channelInfoReq.setId("YOUR_CHANNEL_ID");
        channelInfoReq.setKey("YOUR_YOUTUBE_API_KEY");
        // Requests exactly the three sections that the success callback reads: snippet for name,
        // description and thumbnail, statistics for the counts, brandingSettings for the banner.
        channelInfoReq.setPart("snippet,statistics,brandingSettings");
        // Query parameters are built from the request object by AppConfig.getReqParams, and
        // headers come from AppConfig.getAllHeader.
        new CustomApiCall(context, channelInfoReq, AppConfig.getReqParams(channelInfoReq), AppConfig.getAllHeader(), "LIST_LOAD_MORE_WS_CALL", new ApiCallback() {
            @Override
            public void success(String string) {
                Gson gson = new Gson();
                ChannelInfoRes channelInfoRes = gson.fromJson(string, ChannelInfoRes.class);
                // Only the first item is read; a missing or empty list skips saving and navigation
                // entirely.
                if (channelInfoRes.getItems() != null && channelInfoRes.getItems().size() > 0) {
                    String bannerImage = channelInfoRes.getItems().get(0).getBrandingSettings().getImage().getBannerMobileHdImageUrl();
                    String profileImage = channelInfoRes.getItems().get(0).getSnippet().getThumbnails().getDefault().getUrl();
                    String ChannelName = channelInfoRes.getItems().get(0).getSnippet().getTitle();
                    String ChannelDesc = channelInfoRes.getItems().get(0).getSnippet().getDescription();
                    // Long.valueOf turns each count into a long before AppConfig.format converts
                    // it into the display string that gets stored.
                    long ChannelSub = Long.valueOf(channelInfoRes.getItems().get(0).getStatistics().getSubscriberCount());
                    long TotalVideos = Long.valueOf(channelInfoRes.getItems().get(0).getStatistics().getVideoCount());
                    long TotalViews = Long.valueOf(channelInfoRes.getItems().get(0).getStatistics().getViewCount());

                    // All seven values go into the same ChannelPref preference file, each under a
                    // key taken from a string resource.
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ChannelName), ChannelName);
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ChannelDesc), ChannelDesc);
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ChannelImage), profileImage);
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ChannelSubscriber), AppConfig.format(ChannelSub));
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.TotalVideo), AppConfig.format(TotalVideos));
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.TotalViews), AppConfig.format(TotalViews));
                    CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ChannelBannerImage), bannerImage);

                    // Runs only after every value is saved, so MainActivity starts with the
                    // channel data already in preferences.
                    gotoNext();
                }
            }

            @Override
            public void failure(String msg) {
                // The failure message refers to an inactive YouTube key, whatever the actual
                // cause.
                MySanckbar.showSnackBar(context, context.getString(R.string.msg_youtube_key_not_active), "FAILURE_TOP");
            }
        });
    }

    private void gotoNext() {
        startActivity(new Intent(context, MainActivity.class));
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    private void castingOfControls() {

    }

    private void eventOfControls() {

    }
}
