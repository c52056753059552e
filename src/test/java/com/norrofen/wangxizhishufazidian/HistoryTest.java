/*
 * Robolectric tests of the history screen. A helper runs two searches a second apart, leaves the
 * search screen and opens history, and both tests then read rows through the list's adapter. One
 * test checks newest-first order, the traditional form that was stored, today's date and that a
 * tapped row runs the search again; the other checks delete mode.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.search.SearchFragment;
import com.norrofen.wangxizhishufazidian.search.SearchImageAdapter;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class HistoryTest extends AppTestBase {

    /** Searches 兰, then 中 a second later, and opens the history screen. */
    private ListView historyOfTwoSearches() throws InterruptedException {
        start();
        search("兰");
        // The pause gives the second search a later time than the first, and the newest-first
        // order checked below depends on that.
        Thread.sleep(1100);
        search("中");
        activity.onBackPressed();
        click(R.id.home_history);
        return (ListView) topView(R.id.history_listview);
    }

    private String row(ListView list, int position, int id) {
        // Builds a fresh row with no view to reuse, so the text comes from the adapter's current
        // data and not from a row already on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsPastSearchesNewestFirstAndATapSearchesAgain() throws Exception {
        ListView list = historyOfTwoSearches();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("中", row(list, 0, R.id.history_item_hanzi));
        assertEquals("蘭", row(list, 1, R.id.history_item_hanzi));
        // Compares with today's date as yyyy-MM-dd, so a run that crosses midnight could see
        // another day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(list, 1, R.id.history_item_ctime));

        // Tapping row 1 (蘭) reopens the search screen with that text and its result, lt_03.
        tapCell(list, 1);
        assertEquals(SearchFragment.class, top().getClass());
        assertEquals("蘭", ((EditText) topView(R.id.searchBox)).getText().toString());
        assertEquals(Arrays.asList("lt_03"), SearchImageAdapter.getInstance().widArray);
    }

    @Test
    public void inDeleteModeATapDeletesOneAndDeleteAllDeletesAll() throws Exception {
        ListView list = historyOfTwoSearches();
        click(topView(R.id.delete));
        // Delete mode shows a delete sign on each row.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.delete_sign).getVisibility());
        // In delete mode the same tap removes row 0 (中) instead of searching, which leaves 蘭 as
        // the only row.
        tapCell(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("蘭", row(list, 0, R.id.history_item_hanzi));

        click(topView(R.id.delete_all));
        assertEquals(0, list.getAdapter().getCount());
    }
}
