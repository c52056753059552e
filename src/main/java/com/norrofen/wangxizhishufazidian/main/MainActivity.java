/*
 * Registers this activity as the click listener of all six home entries, and onClick opens each as
 * a new fragment added over home. onCreate first sets up the shared image loader, then calls
 * InstallationCount. onBackPressed pops the top screen and finishes only when nothing is left to
 * pop.
 */
package com.norrofen.wangxizhishufazidian.main;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.ViewFragment;
import com.norrofen.wangxizhishufazidian.favorite.FavoriteFragment;
import com.norrofen.wangxizhishufazidian.history.HistoryFragment;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.norrofen.wangxizhishufazidian.more.MoreAppFragment;
import com.norrofen.wangxizhishufazidian.search.SearchFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The home screen: one entry per screen. Each screen is added over it in R.id.container, and back
 * returns here.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Every grid and full view shows its glyphs as "drawable://id" through this loader.
        if (!ImageLoader.getInstance().isInited()) {
            // The loader is process-wide, so the check keeps a recreated activity from
            // initialising it a second time.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        new InstallationCount(this).insertInstallRecord();

        int[] entries = {R.id.home_search, R.id.home_view, R.id.home_linmo, R.id.home_favorite,
                R.id.home_history, R.id.home_more};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }
    }

    /** Back leaves the screen on top, and leaves the app only from home. */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false only when the back stack is empty, which is only on
        // the home screen, so only then does the activity itself handle back.
        if (!getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.home_search:
                fragment = new SearchFragment();
                break;
            case R.id.home_view:
                fragment = new ViewFragment();
                break;
            case R.id.home_linmo:
                fragment = new LinmoFragment();
                break;
            case R.id.home_favorite:
                fragment = new FavoriteFragment();
                break;
            case R.id.home_history:
                fragment = new HistoryFragment();
                break;
            // Only the six entries above are registered, so the default case is reached by
            // home_more alone.
            default:
                fragment = new MoreAppFragment();
                break;
        }
        // add, not replace, leaves home and the earlier screens under the new one; AppTestBase.top
        // relies on findFragmentById returning the last one added.
        getFragmentManager().beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack("null")
                .commit();
    }
}
