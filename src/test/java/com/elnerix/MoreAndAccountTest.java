/*
 * Drives the More tab, the account screen, About and the web page screen through Robolectric,
 * checking what each shows and which activity it starts. The More test opens the fifth tab twice:
 * first on a MainActivity built directly, where only the four menu rows appear, then on the one
 * from Launcher.launch, where the channel details come before them. It then clicks each menu row
 * by adapter position and inspects the started intent, feeding results back for the subscribe row.
 * The account test runs the sign-in screen for several jobs and accounts in a fixed order, because
 * later results depend on what earlier runs recorded.
 */
package com.elnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.idle;
import static testsupport.Ui.snackbar;
import static testsupport.Ui.texts;
import static testsupport.Ui.waitFor;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elnerix.activities.AboutActivity;
import com.elnerix.activities.CommonWebViewActivity;
import com.elnerix.activities.MainActivity;
import com.elnerix.auth.YoutubeAuth;
import com.ralvolia.sharedPreffrances.CommonSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** A11, A12, A14 and A15: the More tab, the account screen, About and the web page. */
@RunWith(RobolectricTestRunner.class)
public class MoreAndAccountTest {
    /**
     * Clicks the row at the given adapter position and returns the next intent the shadow
     * recorded; the row must already be laid out, since findViewHolderForAdapterPosition returns
     * null for rows that are not.
     */
    private static Intent tapMenu(MainActivity main, int row) {
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        menu.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void moreShowsTheChannelAndRunsItsMenu() throws Exception {
        Launcher.host();
        // before the splash has stored the channel: the menu alone
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) first.findViewById(R.id.tabs)).getTabAt(4).select();
        // Lets the tab switch and list binding finish before the container's texts are collected.
        idle();
        // Only the four menu labels, in adapter order; positions 0 to 3 are the ones the loop and
        // tapMenu click below.
        assertEquals(Arrays.asList("Subscribe", "About", "Share", "Rate the app"), texts(first.findViewById(R.id.container)));

        MainActivity main = Launcher.launch();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        idle();
        // The channel name, three counts and the description come before the same four rows; the
        // counts are compared as displayed strings, so any change to their formatting fails this
        // line.
        assertEquals(Arrays.asList("Elnerix Kitchen", "25", "15.2K", "1.2M", "Simple home cooking, step by step.",
                "Subscribe", "About", "Share", "Rate the app"), texts(main.findViewById(R.id.container)));
        ImageView blurred = main.findViewById(R.id.album_art_blurred);
        // The server is stopped only after both the blurred background and the channel image have
        // drawables, so their loads have completed first.
        waitFor(() -> blurred.getDrawable() != null && ((ImageView) main.findViewById(R.id.imgChannel)).getDrawable() != null);
        Launcher.server.stop();

        // Paired by index with messages: a cancelled result must show the unexpected-error text
        // and an OK result the subscribe-success text.
        int[] results = {Activity.RESULT_CANCELED, Activity.RESULT_OK};
        int[] messages = {R.string.msg_unexpected_error, R.string.msg_success_subscribe};
        // Two rounds on row 0, cancelled first and then OK; the preference check after the loop
        // relies on the successful round coming last.
        for (int i = 0; i < 2; i++) {
            ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
            ShadowActivity.IntentForResult subscribe = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(YoutubeAuth.class.getName(), subscribe.intent.getComponent().getClassName());
            // The job number must be 0; -1 is the fallback returned only when the extra is
            // missing.
            assertEquals(0, subscribe.intent.getIntExtra("authJob", -1));
            shadowOf(main).receiveResult(subscribe.intent, results[i], new Intent());
            assertEquals(main.getString(messages[i]), snackbar(main));
        }
        // The successful round leaves the ISSubscriber flag set in the ChannelPref preferences.
        assertEquals(true, CommonSharedPreference.getPreferenceValue(main, "ChannelPref", "ISSubscriber", false));

        assertEquals(AboutActivity.class.getName(), tapMenu(main, 1).getComponent().getClassName());
        // Row 2 starts a chooser, so the shared text is read from the intent wrapped under
        // EXTRA_INTENT; only its ending, the store link after a blank line, is checked.
        Intent share = tapMenu(main, 2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttp://play.google.com/store/apps/details?id=com.elnerix"));

        // rate: the store app when there is one, else the store's web page
        shadowOf(main.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.elnerix");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // While only the web page resolves, the rate row starts the web URI.
        assertEquals(web, tapMenu(main, 3).getData());
        Uri market = Uri.parse("market://details?id=com.elnerix");
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        // Once the market URI also resolves, the same row starts it instead, so it is preferred
        // whenever it can be handled.
        assertEquals(market, tapMenu(main, 3).getData());
    }

    /** Runs the account screen's job, answering its sign-in screen with the account, or cancelling it. */
    private static int authJob(int job, String account) {
        // Every run carries the same video id, so only the job number and the account differ
        // between the calls in the account test.
        Intent intent = new Intent().putExtra("authJob", job).putExtra("videoId", "vid08");
        YoutubeAuth auth = Robolectric.buildActivity(YoutubeAuth.class, intent).setup().get();
        // Setting the screen up makes it start its sign-in activity for result; that intent is
        // answered next.
        Intent signIn = shadowOf(auth).getNextStartedActivityForResult().intent;
        // A null account is answered as a cancelled sign-in; otherwise the result is OK with the
        // name under KEY_ACCOUNT_NAME.
        shadowOf(auth).receiveResult(signIn, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        // The screen finishes by itself once its job ends, and the result code is read only after
        // that.
        waitFor(auth::isFinishing);
        return shadowOf(auth).getResultCode();
    }

    @Test
    public void accountScreenSubscribesChecksAndLikesForTheSignedInAccount() throws Exception {
        Launcher.host();
        // A cancelled sign-in yields RESULT_CANCELED even for job 1.
        assertEquals(Activity.RESULT_CANCELED, authJob(1, null));
        // Job 3 for an account that has not yet run job 0 is cancelled; after job 0 succeeds on
        // the next line, the same job 3 returns OK.
        assertEquals(Activity.RESULT_CANCELED, authJob(3, "ann@example.com"));
        assertEquals(Activity.RESULT_OK, authJob(0, "ann@example.com"));
        assertEquals(Activity.RESULT_OK, authJob(3, "ann@example.com"));
        // Running job 0 a second time for the same account now comes back cancelled.
        assertEquals(Activity.RESULT_CANCELED, authJob(0, "ann@example.com"));
        // A second account that never ran job 0 gets a cancelled job 3, so what job 0 records is
        // kept per account.
        assertEquals(Activity.RESULT_CANCELED, authJob(3, "bob@example.com"));
        // Job 1 succeeds for the second account with no earlier job.
        assertEquals(Activity.RESULT_OK, authJob(1, "bob@example.com"));
        Launcher.server.stop();
    }

    @Test
    public void aboutShowsItsTextAndUpCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about text is looked for among all texts in the window's view tree, not in one
        // particular view.
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.txt_about)));
        // The Up arrow arrives as the android.R.id.home menu item and must finish the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());

        // The address to open is passed in the linkToOpen extra; the web view must load it
        // unchanged.
        Intent link = new Intent().putExtra("linkToOpen", "http://127.0.0.1:18089/images/banner.png");
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, link).setup().get();
        assertEquals("http://127.0.0.1:18089/images/banner.png", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
