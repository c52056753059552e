package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norrofen.wangxizhishufazidian.ViewFragment;
import com.norrofen.wangxizhishufazidian.favorite.FavoriteFragment;
import com.norrofen.wangxizhishufazidian.history.HistoryFragment;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.norrofen.wangxizhishufazidian.main.MainApplication;
import com.norrofen.wangxizhishufazidian.more.MoreAppFragment;
import com.norrofen.wangxizhishufazidian.search.SearchFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void eachHomeEntryOpensItsScreenAndBackReturnsHome() {
        start();
        assertTrue(activity.getApplication() instanceof MainApplication);
        int[] entries = {R.id.home_search, R.id.home_view, R.id.home_linmo, R.id.home_favorite,
                R.id.home_history, R.id.home_more};
        Class<?>[] screens = {SearchFragment.class, ViewFragment.class, LinmoFragment.class,
                FavoriteFragment.class, HistoryFragment.class, MoreAppFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(entries[i]);
            assertSame(screens[i], top().getClass());
            activity.onBackPressed();
            idle();
            assertEquals(null, top());
        }
    }
}
