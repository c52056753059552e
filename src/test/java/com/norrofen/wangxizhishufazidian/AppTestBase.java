package com.norrofen.wangxizhishufazidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.wangxizhishufazidian.favorite.FavoriteImageAdapter;
import com.norrofen.wangxizhishufazidian.history.HanziHelper;
import com.norrofen.wangxizhishufazidian.linmo.SelectWordsImageAdapter;
import com.norrofen.wangxizhishufazidian.linmo.SelectedWordsHelper;
import com.norrofen.wangxizhishufazidian.main.MainActivity;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.search.SearchImageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the app at MainActivity with the app's singletons reset, as on a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{MyDatabase.class, HanziHelper.class, SearchImageAdapter.class,
                FavoriteImageAdapter.class, SelectWordsImageAdapter.class, SelectedWordsHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        InterstitialAd.requestCount = 0;
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected void click(int id) {
        click(activity.findViewById(id));
    }

    protected void click(View view) {
        view.performClick();
        idle();
    }

    /** The screen on top, the last fragment added to R.id.container. */
    protected Fragment top() {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected View topView(int id) {
        return top().getView().findViewById(id);
    }

    protected void tapCell(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The page fragment that a pager (DanziViewPager, FavoriteViewPager) shows at that position. */
    protected Fragment page(Fragment pager, int position) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("resourceId") == position) return f;
        }
        throw new AssertionError("no page " + position);
    }

    /** The permissions that the last request asked the platform for, or null without a request. */
    protected String[] requestedPermissions() {
        android.content.Intent request = shadowOf(activity).getNextStartedActivity();
        return request == null ? null : request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the search screen from home and searches the text with the search button. */
    protected GridView search(String text) {
        if (!(top() instanceof com.norrofen.wangxizhishufazidian.search.SearchFragment)) click(R.id.home_search);
        ((EditText) topView(R.id.searchBox)).setText(text);
        click(topView(R.id.search_button));
        return (GridView) topView(R.id.grid_view);
    }
}
