/*
 * Robolectric tests of the tracing screen. Helpers open the screen, read FingerDrawView's private
 * fields by reflection, count the inked pixels of its bitmap and feed it one touch stroke. The
 * tests cover drawing and clearing, the stroke-width spinner, the storage permission for save and
 * share, the ad request counter and choosing the words to trace. Word choice keeps its state in
 * SelectedWordsHelper's shared instance, which the assertions read directly.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.norrofen.wangxizhishufazidian.linmo.FingerDrawView;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.norrofen.wangxizhishufazidian.linmo.LinmoWidthMarker;
import com.norrofen.wangxizhishufazidian.linmo.SelectedWordsHelper;
import com.norrofen.wangxizhishufazidian.main.MyDatabase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Native graphics make drawing onto the Bitmap set real pixels, and inkedPixels depends on that.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinmoTest extends AppTestBase {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private FingerDrawView openTracing() {
        start();
        click(R.id.home_linmo);
        return (FingerDrawView) topView(R.id.fingerdrawview);
    }

    private Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on FingerDrawView itself, so the owner must
        // be a FingerDrawView and the name must match the field exactly.
        Field f = FingerDrawView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private int inkedPixels(FingerDrawView view) throws Exception {
        Bitmap drawing = (Bitmap) field(view, "mBitmap");
        int inked = 0;
        // Samples every second column and row, so the count is about a quarter of the inked
        // pixels; the threshold of 20 applies to this sampled count, and any pixel that is not 0
        // counts as ink.
        for (int x = 0; x < drawing.getWidth(); x += 2) {
            for (int y = 0; y < drawing.getHeight(); y += 2) {
                if (drawing.getPixel(x, y) != 0) inked++;
            }
        }
        return inked;
    }

    private void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), ten moves of 10 right and 5 down each that end at (120,70),
        // then up there, all sharing down time t; idle then runs the work that the events posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 20 + 10 * i, 20 + 5 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 120, 70, 0));
        idle();
    }

    @Test
    public void strokesDrawAndClearEmptiesTheDrawing() throws Exception {
        FingerDrawView view = openTracing();
        assertEquals(0, inkedPixels(view));
        stroke(view);
        assertTrue(inkedPixels(view) > 20);
        click(topView(R.id.linmo_clear));
        assertEquals(0, inkedPixels(view));
    }

    @Test
    public void theChosenWidthIsMarkedAndSetsTheStrokeWidth() throws Exception {
        FingerDrawView view = openTracing();
        // The width read before any choice is the base width. Choice 2 must give 1.5 times it and
        // choice 0 half of it, so a base of 10 gives 15 and 5.
        float median = (Float) field(view, "mBrush_max_size");
        Spinner widths = (Spinner) topView(R.id.strokeWidthSpinner);
        widths.setSelection(2);
        idle();
        // selectFlag is a static array that marks only the chosen index as true.
        assertArrayEquals(new Boolean[]{false, false, true}, LinmoWidthMarker.selectFlag);
        assertEquals(median * 1.5f, (Float) field(view, "mBrush_max_size"), 0.01f);
        widths.setSelection(0);
        idle();
        assertArrayEquals(new Boolean[]{true, false, false}, LinmoWidthMarker.selectFlag);
        assertEquals(median / 2, (Float) field(view, "mBrush_max_size"), 0.01f);
    }

    @Test
    public void saveAndShareAskForStorageAndToastWhenDenied() {
        openTracing();
        Fragment linmo = top();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        click(topView(R.id.linmo_save));
        // Save with no storage permission asks for it; the test then answers the fragment's
        // callback itself with a denial, using request code 102 for save and 101 for share.
        assertArrayEquals(STORAGE, requestedPermissions());
        linmo.onRequestPermissionsResult(102, STORAGE, denied);
        assertEquals("沒有存儲權限，無法保存", lastToast());

        click(topView(R.id.linmo_share));
        assertArrayEquals(STORAGE, requestedPermissions());
        linmo.onRequestPermissionsResult(101, STORAGE, denied);
        assertEquals("沒有存儲權限，無法分享", lastToast());
    }

    @Test
    public void withStorageSaveInsertsTheDrawingAndShareOffersIt() {
        openTracing();
        // With storage granted beforehand, save asks for nothing and inserts straight into the
        // external image store.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        click(topView(R.id.linmo_save));
        assertNull(requestedPermissions());
        assertEquals("已保存到相冊", lastToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        click(topView(R.id.linmo_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share makes a second insert, and the stream it offers is the URI of that second row.
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("content://media/external/images/media/2", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void everyTenthClearAtRegisterLevelZeroAsksForAnAd() {
        openTracing();
        for (int i = 1; i <= 10; i++) {
            // The check before each click shows that clicks one to nine asked for no ad; only the
            // tenth asks, once.
            assertEquals(0, InterstitialAd.requestCount);
            click(topView(R.id.linmo_clear));
        }
        assertEquals(1, InterstitialAd.requestCount);
    }

    @Test
    public void pickedWordsAreTracedOneByOne() {
        openTracing();
        View menu = topView(R.id.linmo_menu);
        // The word menu stays hidden until words have been chosen.
        assertEquals(View.INVISIBLE, menu.getVisibility());
        LinmoFragment linmo = (LinmoFragment) top();
        click(topView(R.id.linmo_select_words));
        GridView grid = (GridView) topView(R.id.view_gridview);
        assertEquals(5, grid.getAdapter().getCount());

        // Two taps on the same cell select and then unselect it, which leaves the list empty.
        tapCell(grid, 0);
        tapCell(grid, 0);
        assertEquals(Arrays.asList(), SelectedWordsHelper.getInstance().hanziArray);
        tapCell(grid, 2);
        // Select all after picking cell 2 gives all five in grid order without repeating 之 和 or 永;
        // a chosen cell's background has the class of the theme_color drawable.
        click(topView(R.id.selectall_button));
        assertEquals(Arrays.asList("之", "和", "永", "亭", "蘭"), SelectedWordsHelper.getInstance().hanziArray);
        assertEquals(activity.getResources().getDrawable(R.drawable.theme_color).getClass(),
                grid.getAdapter().getView(3, null, grid).getBackground().getClass());
        click(topView(R.id.cancel_button));
        assertEquals(Arrays.asList(), SelectedWordsHelper.getInstance().hanziArray);

        // Tracing follows tap order, not grid order: cell 3 (亭) and then cell 1 (和).
        tapCell(grid, 3);
        tapCell(grid, 1);
        click(topView(R.id.ok_button));
        assertEquals(linmo, top());
        assertEquals(View.VISIBLE, menu.getVisibility());
        TextView hanzi = (TextView) topView(R.id.current_hanzi);
        assertEquals("亭", hanzi.getText().toString());
        click(topView(R.id.next_arrow));
        assertEquals("和", hanzi.getText().toString());
        click(topView(R.id.next_arrow));
        // Moving past either end only toasts, and the current word stays at 亭.
        assertEquals("已經是最後一個了", lastToast());
        click(topView(R.id.previous_arrow));
        click(topView(R.id.previous_arrow));
        assertEquals("已經是第一個了", lastToast());
        assertEquals("亭", hanzi.getText().toString());

        // A new pick of only cell 4 replaces the earlier words and starts tracing at 蘭; with one
        // word, next stays on it.
        click(topView(R.id.next_arrow));
        click(topView(R.id.linmo_select_words));
        tapCell((GridView) topView(R.id.view_gridview), 4);
        click(topView(R.id.ok_button));
        assertEquals("蘭", hanzi.getText().toString());
        click(topView(R.id.next_arrow));
        assertEquals("蘭", hanzi.getText().toString());
    }

    @Test
    public void theDefaultWorkStaysChosenAndSelectAllTakesTheWorkShown() {
        openTracing();
        // Moving the 兰亭序 rows 100 places later shows that the select screen still opens at 蘭亭序
        // with its five glyphs whatever the row order.
        MyDatabase.getInstance(activity).getWritableDatabase()
                .execSQL("UPDATE ziku SET rowid = rowid + 100 WHERE beitie = ?", new Object[]{"兰亭序"});
        click(topView(R.id.linmo_select_words));
        Spinner works = (Spinner) topView(R.id.beitie);
        assertEquals("蘭亭序", works.getSelectedItem());
        assertEquals(5, ((GridView) topView(R.id.view_gridview)).getAdapter().getCount());

        // Select all on one work, switching to work 0 and select all again leaves only that work's
        // glyphs, 之 and 聖, so the earlier selection is dropped.
        click(topView(R.id.selectall_button));
        works.setSelection(0);
        idle();
        click(topView(R.id.selectall_button));
        assertEquals(Arrays.asList("之", "聖"), SelectedWordsHelper.getInstance().hanziArray);
    }
}
