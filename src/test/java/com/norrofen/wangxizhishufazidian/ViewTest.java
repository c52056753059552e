/*
 * Robolectric tests of browsing. Spinners for the calligrapher and the work set the glyph list in
 * SearchImageAdapter's shared instance; a tapped cell opens a ViewPager of full glyph pages, and
 * each page's menu adds a favourite or shares the glyph. Helpers pick a spinner item by its text
 * and swipe the pager with only a down and an up event.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.search.SearchImageAdapter;

import org.junit.Test;

import java.util.Arrays;

public class ViewTest extends AppTestBase {

    /**
     * Selects the last index whose item equals the text; with no match the selection stays as it
     * was, and idle lets the selection listeners run.
     */
    private void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) spinner.setSelection(i);
        }
        idle();
    }

    @Test
    public void browsingAWorkListsItsGlyphsInPageAndPositionOrder() {
        start();
        click(R.id.home_view);
        // The default work's glyphs come in page and position order, not in id order.
        assertEquals(Arrays.asList("lt_05", "lt_02", "lt_01", "lt_04", "lt_03"), SearchImageAdapter.getInstance().widArray);

        select((Spinner) topView(R.id.shujia), "王獻之");
        Spinner works = (Spinner) topView(R.id.beitie);
        assertEquals(2, works.getAdapter().getCount());
        // Choosing 王獻之 reloads the work spinner with that calligrapher's two works, and the first,
        // 中秋帖, is selected.
        assertEquals("中秋帖", works.getSelectedItem());
        assertEquals(Arrays.asList("zq_01", "zq_02", "zq_03"), SearchImageAdapter.getInstance().widArray);
        select(works, "洛神賦");
        assertEquals(Arrays.asList("ls_01", "ls_02"), SearchImageAdapter.getInstance().widArray);
    }

    private void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // Down and up 50 ms apart with no moves; from 200 to 100 swipes toward the next page, and
        // from 100 to 200 toward the previous one.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
        idle();
    }

    @Test
    public void aGridTapOpensThePagerAtThatGlyphWithItsCaptionAndEdgeToasts() {
        start();
        click(R.id.home_view);
        tapCell((GridView) topView(R.id.view_gridview), 4);
        TextView pageNumber = (TextView) topView(R.id.page_number);
        // The caption counts from 1, so cell 4 shows "5 / 5" while the pager's item index stays 4.
        assertEquals("5 / 5", pageNumber.getText().toString());
        ViewPager pager = (ViewPager) topView(R.id.danzi_viewpager);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("蘭", ((TextView) page(top(), 4).getView().findViewById(R.id.image_desc)).getText().toString());
        // Swiping past the last page only toasts.
        swipe(pager, 200, 100);
        assertEquals("已經是最後一個了", lastToast());

        pager.setCurrentItem(0);
        idle();
        assertEquals("1 / 5", pageNumber.getText().toString());
        swipe(pager, 100, 200);
        assertEquals("已經是第一個了", lastToast());

        // Back twice returns home; a search for 兰 finds one glyph, and on a single page the swipe
        // gives its own toast instead of the one for the first page.
        activity.onBackPressed();
        activity.onBackPressed();
        tapCell(search("兰"), 0);
        swipe((ViewPager) topView(R.id.danzi_viewpager), 100, 200);
        assertEquals("只有這一個字", lastToast());
    }

    @Test
    public void favoriteAddsOnceThenSaysAlreadyAdded() {
        start();
        tapCell(search("永"), 0);
        Fragment fullView = page(top(), 0);
        click(fullView.getView().findViewById(R.id.danzi_menu_favorite));
        assertEquals("已加入收藏", lastToast());
        // A second add of the same glyph is refused with a toast.
        click(fullView.getView().findViewById(R.id.danzi_menu_favorite));
        assertEquals("已經收藏過了", lastToast());
    }

    @Test
    public void shareAsksForStorageThenSharesTheGlyphOrToastsOnDenial() {
        start();
        tapCell(search("永"), 0);
        Fragment fullView = page(top(), 0);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        click(fullView.getView().findViewById(R.id.danzi_menu_share));
        assertArrayEquals(storage, requestedPermissions());
        fullView.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("沒有存儲權限，無法分享", lastToast());

        // A grant under the same request code 101 shares: a chooser that wraps ACTION_SEND with
        // the glyph image as the stream and the glyph as text.
        fullView.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("永", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
