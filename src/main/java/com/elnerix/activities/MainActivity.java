/*
 * Hosts a tab bar and swaps one fragment into the container for each tab. onCreate looks up the
 * views, then sets the toolbar title and adds the tabs, then attaches the tab listener. showTab
 * maps a tab position to a new fragment and replaces whatever the container held. The first tab is
 * shown by hand on a fresh start, because the listener is attached only after the tabs are added,
 * so adding them triggers no selection callback.
 */
package com.elnerix.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.elnerix.R;
import com.elnerix.fragments.ActivityFragment;
import com.elnerix.fragments.FavoritesFragment;
import com.elnerix.fragments.HomeFragment;
import com.elnerix.fragments.MoreFragment;
import com.elnerix.fragments.PlayListFragment;
import com.ralvolia.sharedPreffrances.CommonSharedPreference;

/**
 * The five tabs: Home, Playlists, Favourites, Activity and More. The toolbar shows the channel
 * name that the splash cached.
 */
public class MainActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        castingOfControls();
        // Order matters: castingOfControls must run first, because generalTasks and
        // eventsOfControls use mToolbar and tabLayout, which are null until it has run.
        generalTasks(savedInstanceState);
        eventsOfControls();
    }

    private void castingOfControls() {
        mToolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
    }

    private void generalTasks(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        // The result is cast to String, so the value stored under this key must be a string.
        getSupportActionBar().setTitle((String) CommonSharedPreference.getPreferenceValue(this,
                getString(R.string.ChannelPref), getString(R.string.ChannelName), getString(R.string.app_name)));
        // The order of this array fixes the positions that showTab switches on: 0 Home, 1
        // Playlists, 2 Favourites, 3 Activity, 4 More.
        int[] titles = {R.string.tab_home, R.string.tab_playlists, R.string.tab_favourites, R.string.tab_activity, R.string.tab_more};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // After a recreation, the fragment manager restores the fragment in the container itself,
        // so replacing it here would throw away its state.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void eventsOfControls() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a change of tab reloads; reselecting the current tab keeps its fragment.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showTab(int position) {
        Fragment fragment;
        // Any position outside 1 to 4, including 0, falls through to Home.
        switch (position) {
            case 1:
                fragment = PlayListFragment.newInstance();
                break;
            case 2:
                fragment = FavoritesFragment.newInstance();
                break;
            case 3:
                fragment = ActivityFragment.newInstance();
                break;
            case 4:
                fragment = MoreFragment.newInstance();
                break;
            default:
                fragment = HomeFragment.newInstance();
                break;
        }
        // Each call builds a new fragment and drops the old one, so a tab's state is lost when the
        // user switches away from it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
