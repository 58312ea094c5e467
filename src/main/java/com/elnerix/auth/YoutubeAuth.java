/*
 * Signs the user into Google with the YouTube scope, runs one YouTube Data API request chosen by
 * the integer "authJob" intent extra, and returns RESULT_OK or RESULT_CANCELED to the activity
 * that started it. onCreate builds the sign-in client and at once launches the interactive sign-in
 * screen. When that screen returns, makeYoutubeAuth gets the account through silent sign-in, and
 * handleSignInResult stores it in mAccount. getSubscriptions then runs GetSubscriptionTask off the
 * main thread, and its onPostExecute passes the task's boolean to finishJob. mAccount is also
 * written to and read back from the saved instance state bundle.
 */
package com.elnerix.auth;

import android.accounts.Account;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.ralvolia.util.CommonConfig;

import java.util.Collections;
import java.util.HashMap;

public class YoutubeAuth extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "RestApiActivity";

    private GoogleApiClient mGoogleApiClient;
    /**
     * The account from sign-in: set by handleSignInResult, cleared when sign-in fails, and passed
     * to the background task, which needs it to build the OAuth2 credential.
     */
    private Account mAccount;

    /**
     * Selects the request GetSubscriptionTask makes. 0 subscribes to a fixed channel, 1 and 2 rate
     * the video in the "videoId" extra as like or dislike, and 3 checks whether the user is
     * subscribed to that channel. Any other value makes no request and reports success, and a
     * missing extra counts as 0.
     */
    private int authJob;






    /**
     * Request codes let onActivityResult tell the sign-in screen's result apart from a recovery
     * screen's result.
     */
    private static final int RC_SIGN_IN = 9001;


    /**
     * Static, so every GetSubscriptionTask reuses one transport and one JSON factory.
     */
    private static final HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private static final String YOUTUBE_SCOPE = "https://www.googleapis.com/auth/youtube";
    private static final int RC_RECOVERABLE = 9002;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Restores the account after the activity is recreated; the key must match the one written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            mAccount = savedInstanceState.getParcelable("YOUR_API_KEY");
        }
        authJob = getIntent().getIntExtra("authJob", 0);


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(YOUTUBE_SCOPE))
                .requestEmail()
                .build();


        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Sign-in starts from every onCreate, including a recreation in which mAccount was just
        // restored.
        signIn();


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("YOUR_API_KEY", mAccount);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The account is taken from the silent sign-in in makeYoutubeAuth rather than from
            // this intent, and resultCode is not checked on this path.
            Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            makeYoutubeAuth();
        }

        // When a recovery screen returns OK, the background job runs again with the stored
        // account; any other result only shows a toast and leaves the activity open.
        if (requestCode == RC_RECOVERABLE) {
            if (resultCode == RESULT_OK)
                getSubscriptions();
            else
                Toast.makeText(this,"failed",Toast.LENGTH_SHORT).show();

        }
    }


    private void makeYoutubeAuth(){
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }




    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {

                    }
                });
    }



    /**
     * On success this stores the Account and starts the background job. On failure it clears
     * mAccount and finishes with RESULT_CANCELED, so no request is made.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            mAccount = result.getSignInAccount().getAccount();
            getSubscriptions();
        } else {
            Log.v(TAG, "fail : " + result.getStatus());
            mAccount = null;
            finishJob(false);
        }
    }

    private void getSubscriptions() {
        // Returns without starting the task when no account is stored; finishJob is not called on
        // this path.
        if (mAccount == null) {
            Log.w(TAG, "getContacts: null account");
            return;
        }
        new GetSubscriptionTask().execute(mAccount);
    }

    /**
     * resultIntent carries no extras, so the caller learns the outcome from the result code alone.
     */
    private void finishJob(boolean isSuccess){
        Intent resultIntent = new Intent();
        if(isSuccess)
            setResult(RESULT_OK, resultIntent);
        else
            setResult(RESULT_CANCELED, resultIntent);

        finish();
    }

    /**
     * Reached through enableAutoManage when the client cannot connect; the activity then finishes
     * with RESULT_CANCELED.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.w(TAG, "onConnectionFailed:" + connectionResult);
        finishJob(false);
    }

    /**
     * Runs the request chosen by authJob on a background thread. doInBackground returns the
     * outcome, and onPostExecute, back on the main thread, hands it to finishJob.
     */
    private class GetSubscriptionTask extends AsyncTask<Account, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Account... params) {
            try {
                // The credential gets OAuth2 tokens for the YouTube scope on behalf of the
                // selected account; only params[0] is used.
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                        YoutubeAuth.this, Collections.singleton(YOUTUBE_SCOPE));
                credential.setSelectedAccount(params[0]);
                // Requests go to the root URL in CommonConfig.WsPrefix with an empty service path,
                // so each method path is resolved directly under that root.
                YouTube youtubeService = new YouTube.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential)
                        .setRootUrl(CommonConfig.WsPrefix).setServicePath("")
                        .setApplicationName("Google Sign In Quickstart")
                        .build();

                // Subscribes the account to a fixed channel. The response is not inspected, so
                // reaching the end of the block counts as success.
                if(authJob == 0){

                    ResourceId resourceId = new ResourceId();
                    resourceId.setChannelId("UCoSyegEq6j1_gl7-IZ7N3RQ");
                    resourceId.setKind("youtube#channel");

                    SubscriptionSnippet snippet = new SubscriptionSnippet();
                    snippet.setResourceId(resourceId);

                    Subscription subscription = new Subscription();
                    subscription.setSnippet(snippet);

                    Subscription response = youtubeService.subscriptions()
                            .insert("snippet,contentDetails", subscription)
                            .execute()
                    ;

                }
                else if(authJob == 1 || authJob == 2){
                    // The map only pairs the ID from the "videoId" extra with the rating; job 1
                    // sends "like" and job 2 sends "dislike".
                    HashMap<String, String> parameters = new HashMap<String, String>();
                    parameters.put("id", getIntent().getStringExtra("videoId"));
                    if(authJob == 1)
                        parameters.put("rating", "like");
                    else
                        parameters.put("rating", "dislike");

                    youtubeService.videos().rate(parameters.get("id"), parameters.get("rating")).
                            execute();
                }
                else if(authJob == 3){

                    boolean isSubscribed = false;

                    // Lists only the user's own subscriptions that point at the fixed channel, so
                    // a non-empty item list means the user is subscribed.
                    SubscriptionListResponse channelSubscriptionsResponse = youtubeService.subscriptions().list("snippet")
                            .setMine(true)
                            .setForChannelId("UCoSyegEq6j1_gl7-IZ7N3RQ")
                            .execute();



                    // A null or empty item list counts as not subscribed, which returns false and
                    // leads to RESULT_CANCELED.
                    if(channelSubscriptionsResponse.getItems() != null){
                        if(channelSubscriptionsResponse.getItems().size() > 0){
                            isSubscribed = true;
                        }
                    }

                    return isSubscribed;
                }


                // Reached by jobs 0, 1 and 2 and by any unknown job value.
                return true;


            } catch (Exception e) {
                // Any exception from the credential or the request, auth errors included, ends the
                // job as a failure.
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSubscribes) {
            // true reaches finishJob as RESULT_OK and false as RESULT_CANCELED; for job 3 this is
            // the answer of the subscription check.
            finishJob(isSubscribes);
        }
    }
}
