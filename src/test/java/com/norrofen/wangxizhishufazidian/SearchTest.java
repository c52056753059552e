/*
 * Robolectric tests of the search screen, run through AppTestBase's search helper. They check the
 * glyph ids held in SearchImageAdapter's shared instance, each cell's caption, the history that
 * was saved, the toasts for bad input and the ad request counter.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;
import com.norrofen.wangxizhishufazidian.search.SearchImageAdapter;
import com.norrofen.wangxizhishufazidian.utils.ConfigUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestBase {

    /**
     * Builds each cell anew and reads its grid_desc caption in the form 書家-碑帖.
     */
    private List<String> captions(GridView grid) {
        String[] texts = new String[grid.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_desc)).getText().toString();
        }
        return Arrays.asList(texts);
    }

    @Test
    public void searchListsEachGlyphWithItsWorkAndKeepsTheSearchOnce() {
        start();
        GridView grid = search("兰之");
        assertEquals(Arrays.asList("lt_03", "lt_05", "sj_01"), SearchImageAdapter.getInstance().widArray);
        assertEquals(Arrays.asList("王羲之-蘭亭序", "王羲之-蘭亭序", "王羲之-聖教序"), captions(grid));
        // Repeating the same search still leaves a single history row, stored in the traditional
        // form 蘭之.
        search("兰之");
        List<?> history = MyDatabase.getInstance(activity).selectAllHistory();
        assertEquals(1, history.size());
        assertEquals("蘭之", ((java.util.Map<?, ?>) history.get(0)).get("hanzi"));
    }

    @Test
    public void traditionalInputFindsTheSameGlyphsAsSimplified() {
        start();
        search("還聖");
        assertEquals(Arrays.asList("zq_03", "sj_02"), SearchImageAdapter.getInstance().widArray);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void underSimplifiedChineseNamesShowSimplified() {
        start();
        assertEquals(Arrays.asList("王羲之-兰亭序"), captions(search("蘭")));
    }

    @Test
    public void emptyNonChineseAndUnknownInputEachToastAndLeaveTheGridEmpty() {
        start();
        String[][] cases = {{"", "請輸入要查的字"}, {"abc", "請輸入漢字"}, {"龍", "沒有找到這個字"}};
        for (String[] c : cases) {
            // A valid search first fills the grid, so each bad input must empty it; only that 之
            // search reaches history, once.
            search("之");
            GridView grid = search(c[0]);
            assertEquals(c[1], lastToast());
            assertEquals(0, grid.getAdapter().getCount());
        }
        assertEquals(1, MyDatabase.getInstance(activity).selectAllHistory().size());
    }

    @Test
    public void everyTenthSearchAtRegisterLevelZeroAsksForAnAd() {
        start();
        for (int i = 1; i <= 10; i++) {
            assertEquals(0, InterstitialAd.requestCount);
            search("之");
        }
        assertEquals(1, InterstitialAd.requestCount);

        // From register level 1, ten more searches ask for no ad, and the count stays at 1.
        ConfigUtils.setRegisterLevel(activity, 1);
        activity.onBackPressed();
        for (int i = 1; i <= 10; i++) search("之");
        assertEquals(1, InterstitialAd.requestCount);
    }
}
