/*
 * Builds the "more" screen: a four-row menu plus channel details that generalTask reads from the
 * ChannelPref shared preferences. The channel image is drawn twice: as is, and blurred as a
 * backdrop through a Picasso target kept in a field. A menu tap is handled by row index. Row 0
 * opens YoutubeAuth for a result under request code 101, which onActivityResult turns into a
 * snackbar and, on success, a saved subscriber flag. The other rows open the about screen, a share
 * chooser or the store page. generalTask also loads the Facebook link fields from resources for
 * getFacebookPageURL.
 */
package com.elnerix.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvolia.sharedPreffrances.CommonSharedPreference;
import com.ralvolia.snackbar.MySanckbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.elnerix.R;
import com.elnerix.activities.AboutActivity;
import com.elnerix.activities.CommonWebViewActivity;
import com.elnerix.adapter.AdapterCustomMenu;
import com.elnerix.auth.YoutubeAuth;
import com.elnerix.intefaces.OnItemClickListener;
import com.elnerix.model.CustomMenuItem;
import com.elnerix.utils.BlurImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MoreFragment extends Fragment implements OnItemClickListener{

    /**
     * Filled from string resources in generalTask. getFacebookPageURL reads them, so it depends on
     * generalTask having run.
     */
    String FACEBOOK_URL,FACEBOOK_PAGE_ID;
    private Context context;
    private AdapterCustomMenu adapterCustomMenu;
    /**
     * The fragment keeps this list when its view is recreated, which is why generalTask clears it
     * before refilling.
     */
    private ArrayList<CustomMenuItem> list=new ArrayList<>();
    private RecyclerView recyclerView;
    ImageView mBlurredArt,imageViewChannel;
    private CircleImageView imgChannel;
    // Picasso holds a target only weakly, so the backdrop's target is kept here until it is called.
    private Target blurTarget;
    private TextView txtChannelName,txtTotalVideo,txtTotalSubscriber,txtTotalViews,txtDesc;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // castingOfControls must run before generalTask, which writes into the views that
        // castingOfControls finds.
        castingOfControls(view);
        eventOfControls();
        generalTask();
        return view;
    }

    private void castingOfControls(View view){
        recyclerView= view.findViewById(R.id.recyclerView);
        mBlurredArt = view.findViewById(R.id.album_art_blurred);
        imageViewChannel = view.findViewById(R.id.imgChannel);
        txtChannelName = view.findViewById(R.id.txtChannelName);
        txtTotalVideo = view.findViewById(R.id.txtTotalVideo);
        txtTotalSubscriber = view.findViewById(R.id.txtTotalSubscriber);
        txtTotalViews = view.findViewById(R.id.txtTotalViews);
        txtDesc = view.findViewById(R.id.txtChannelInfo);
    }

    private void generalTask(){
        FACEBOOK_URL = getString(R.string.fb_url);
        FACEBOOK_PAGE_ID = getString(R.string.fb_page_id);
        adapterCustomMenu=new AdapterCustomMenu(context,list);
        LinearLayoutManager manager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapterCustomMenu);
        adapterCustomMenu.SetOnItemClickListener(this);
        // Without this clear, a second onCreateView on the same fragment would add four more rows
        // to the four already there and show eight.
        list.clear();
        // The order of these rows fixes the indices that onItemClick switches on: 0 subscribe, 1
        // about, 2 share, 3 rate.
        list.add(new CustomMenuItem(getString(R.string.lbl_subscriber), R.drawable.ic_subscriber));
        list.add(new CustomMenuItem(getString(R.string.lbl_about),R.drawable.info_gray));
        list.add(new CustomMenuItem(getString(R.string.lbl_share),R.drawable.ic_share));
        list.add(new CustomMenuItem(getString(R.string.lbl_rate),R.drawable.rate));
        adapterCustomMenu.notifyDataSetChanged();

        // Each value is read from ChannelPref with "" as the default, so a key that was never
        // saved shows as blank text. The cast assumes the stored values are strings.
        String ChannelName = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.ChannelName),"");
        String ChannelDesc = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.ChannelDesc),"");
        String ChannelImage = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.ChannelImage),"");
        String ChannelSubscriber = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.ChannelSubscriber),"");
        String TotalVideo = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.TotalVideo),"");
        String TotalViews = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.TotalViews),"");
        String ChannelBannerImage = (String) CommonSharedPreference.getPreferenceValue(context,getString(R.string.ChannelPref), getString(R.string.ChannelBannerImage),"");
        // Picasso refuses an empty path; a null one shows the placeholder.
        if (ChannelImage.isEmpty()) {
            ChannelImage = null;
        }

        txtChannelName.setText(ChannelName);
        txtDesc.setText(ChannelDesc);
        txtTotalVideo.setText(TotalVideo);
        txtTotalViews.setText(TotalViews);
        txtTotalSubscriber.setText(ChannelSubscriber);

        // The same source is loaded twice: once into the visible channel image, and once into
        // blurTarget to build the backdrop.
        Picasso.get().load(ChannelImage).placeholder(R.color.colorBG).error(R.color.colorBG).into(imageViewChannel);
        Picasso.get().load(ChannelImage).placeholder(R.color.colorBG).error(R.color.colorBG).into(blurTarget = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Blurs the loaded bitmap with BlurImage.fastblur before showing it as the
                // backdrop.
                mBlurredArt.setImageBitmap(BlurImage.fastblur(bitmap, 1F, 100));
            }

            // A failed load and the placeholder stage are both ignored, so the backdrop keeps
            // whatever it already showed.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    private void eventOfControls(){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code that row 0 passes to startActivityForResult. Any other request code, and
        // any result other than OK or CANCELED, is ignored.
        if(requestCode==101 && resultCode==Activity.RESULT_OK) {
            MySanckbar.showSnackBar(context, getString(R.string.msg_success_subscribe), "SUCCESS_TOP");
            // Saves true under the ISSubscriber key of ChannelPref.
            CommonSharedPreference.savePreferenceValue(context, getString(R.string.ChannelPref), getString(R.string.ISSubscriber), true);
        } else if(requestCode==101 && resultCode==Activity.RESULT_CANCELED){
            MySanckbar.showSnackBar(context, getString(R.string.msg_unexpected_error), "FAILURE_TOP");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position){
            case 0:
                try {
                    // The launch is wrapped so any exception from starting the auth screen becomes
                    // a toast instead of ending the app.
                    Intent intent = new Intent(context, YoutubeAuth.class);
                    intent.putExtra("authJob", 0);
                    startActivityForResult(intent, 101);
                } catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(context,getString(R.string.msg_unexpected_error),Toast.LENGTH_LONG).show();
                }
                break;

            case 1:
                startActivity(new Intent(context, AboutActivity.class));
                break;

            case 2:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                // With share text T, the message becomes a newline, T, two newlines, then the
                // store web link ending in this app's package name.
                String shareMessage= getString(R.string.txt_share) + "\n";
                shareMessage = "\n" + shareMessage + "\n";
                shareMessage = shareMessage + "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareMessage);
                startActivity(Intent.createChooser(sharingIntent,getString(R.string.lbl_share)));
                break;

            case 3:
                try
                {
                    final String appName = context.getPackageName();
                    // Tries the store app's market URI first. If no activity handles it, the catch
                    // opens the same page over https in whatever app handles web links.
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appName)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    final String appName = context.getPackageName();
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appName)));
                }
                break;

            default:
                break;
        }
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // An installed app at or above this version code gets the facewebmodal link wrapping
            // FACEBOOK_URL. An older install gets the page-id link.
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
            { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            }
            else
            {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // getPackageInfo throws NameNotFoundException when the package is not installed, so
            // the plain web URL is returned instead.
            return FACEBOOK_URL; //normal web url
        }
    }

    private void callNext(String link){
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        // The web view screen reads the link to open from the "linkToOpen" extra.
        intent.putExtra("linkToOpen", link);
        startActivity(intent);
    }
}
