/*
 * Tests the favorites feature from end to end. favoritesOfZhi saves the two glyphs shown for 之
 * from the search full view, returns home and opens the favorites grid. Each test then checks one
 * of four things: the listing, a single delete with its confirm dialog, delete all, or tracing
 * from the swiped full view.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.favorite.FavoriteImageAdapter;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class FavoriteTest extends AppTestBase {

    /** Adds both glyphs of 之 from the full view, a second apart, and opens the favorites screen. */
    private GridView favoritesOfZhi() throws InterruptedException {
        start();
        tapCell(search("之"), 0);
        click(page(top(), 0).getView().findViewById(R.id.danzi_menu_favorite));
        Thread.sleep(1100);
        ((ViewPager) topView(R.id.danzi_viewpager)).setCurrentItem(1);
        idle();
        click(page(top(), 1).getView().findViewById(R.id.danzi_menu_favorite));
        // Two backs pop the full view and then the search screen, returning home before favorites
        // opens.
        activity.onBackPressed();
        activity.onBackPressed();
        click(R.id.home_favorite);
        return (GridView) topView(R.id.favorite_gridview);
    }

    private int visibility(GridView grid, int position, int id) {
        // Builds a fresh cell with no convertView, so it reflects the adapter's current flags
        // without the grid being laid out.
        return grid.getAdapter().getView(position, null, grid).findViewById(id).getVisibility();
    }

    @Test
    public void favoritesAreListedWithTheirWork() throws Exception {
        GridView grid = favoritesOfZhi();
        // The singleton's widArray lists the favorites' glyph ids in grid order.
        assertEquals(Arrays.asList("lt_05", "sj_01"), FavoriteImageAdapter.getInstance().widArray);
        assertEquals("聖教序", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_desc)).getText().toString());
        assertEquals(View.GONE, visibility(grid, 0, R.id.delete_sign));
    }

    @Test
    public void inDeleteModeATapAsksThenDeletesAndDoNotShowAgainDeletesAtOnce() throws Exception {
        GridView grid = favoritesOfZhi();
        click(topView(R.id.delete));
        assertEquals(View.VISIBLE, visibility(grid, 0, R.id.delete_sign));
        assertEquals(View.VISIBLE, topView(R.id.delete_all).getVisibility());

        tapCell(grid, 0);
        // Checking the box before confirming sets the choice that lets later taps skip the dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("sj_01"), FavoriteImageAdapter.getInstance().widArray);

        // Clearing the recorded dialogs lets the null check below prove that the second tap opened
        // none.
        ShadowAlertDialog.reset();
        tapCell(grid, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the dialog skipped, the tap deletes the last favorite at once, leaving an empty
        // grid.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void deleteAllAsksAndEmptiesTheGridHidingBothDeleteControls() throws Exception {
        GridView grid = favoritesOfZhi();
        click(topView(R.id.delete));
        click(topView(R.id.delete_all));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.INVISIBLE, topView(R.id.delete).getVisibility());
        // An empty favorites list hides the delete toggle as well as delete-all.
        assertEquals(View.INVISIBLE, topView(R.id.delete_all).getVisibility());
    }

    @Test
    public void afterASwipeTracingOpensTheGlyphShown() throws Exception {
        tapCell(favoritesOfZhi(), 0);
        ViewPager pager = (ViewPager) topView(R.id.favorite_viewpager);
        pager.setCurrentItem(1);
        idle();
        // The page counter reads current over total, here the second of two favorites.
        assertEquals("2 / 2", ((TextView) topView(R.id.page_number)).getText().toString());
        click(page(top(), 1).getView().findViewById(R.id.danzi_menu_linmo));
        LinmoFragment linmo = (LinmoFragment) top();
        // Tracing from page 1 must pass the drawable id of sj_01, the glyph on that page, and not
        // the one first tapped.
        assertEquals(activity.getResources().getIdentifier("sj_01", "drawable", activity.getPackageName()),
                linmo.getArguments().getInt("imageResourceId"));
    }
}
