/*
 * Tests of the home screen, the install report and the more-apps list. Each test starts a local
 * MakerServer from the stubs/server folder and stops it afterwards, and the report and the list
 * reach it over HTTP off the main thread. Tests use await for results that come later, and a sleep
 * plus idle where they must show that nothing arrives.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrofen.wangxizhishufazidian.favorite.FavoriteFragment;
import com.norrofen.wangxizhishufazidian.history.HistoryFragment;
import com.norrofen.wangxizhishufazidian.linmo.LinmoFragment;
import com.norrofen.wangxizhishufazidian.main.MainApplication;
import com.norrofen.wangxizhishufazidian.more.MoreAppAdapter;
import com.norrofen.wangxizhishufazidian.more.MoreAppFragment;
import com.norrofen.wangxizhishufazidian.more.MoreAppItem;
import com.norrofen.wangxizhishufazidian.search.SearchFragment;
import com.norrofen.wangxizhishufazidian.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import makerserver.MakerServer;

/** The start, with the maker's-server stand-in running. */
public class MainActivityTest extends AppTestBase {
    private MakerServer server;

    @Before
    public void startServer() throws Exception {
        // Starts a new server for each test; a test that replaces it must store the new one here
        // so that stopServer stops it.
        server = MakerServer.start(Paths.get("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
            // Each entry must open exactly its own fragment class, and the back arrow must return
            // home, where top() is null.
            assertSame(screens[i], top().getClass());
            click(topView(R.id.back_arrow));
            assertNull(top());
        }
    }

    @Test
    public void aFirstStartCountsTheInstallAndALaterStartSendsNothing() throws Exception {
        start();
        // The install flag is set only after the server has answered, so the test polls for it.
        await(() -> ConfigUtils.getInstallFlag(activity));
        assertTrue(ConfigUtils.getInstallFlag(activity));
        assertEquals(1, server.installs().size());
        Map<String, String> install = server.installs().get(0);
        assertEquals("王羲之書法字典", install.get("appName"));
        assertEquals("12.0", install.get("appVersion"));
        assertEquals("Android", install.get("platform"));
        assertEquals("com.norrofen.wangxizhishufazidian", install.get("packageName"));
        assertEquals(Build.MODEL, install.get("deviceModel"));
        assertEquals("mainland", install.get("flavor"));

        // A second start with the flag already set must send nothing; the pause and idle give a
        // stray request time to arrive, and the count stays at 1.
        start();
        Thread.sleep(300);
        idle();
        assertEquals(1, server.installs().size());
    }

    @Test
    public void withTheServerNotAnsweringTheInstallIsNotMarkedCounted() throws Exception {
        // With no server, the report fails and the flag stays false; a later start with a server
        // running sends it again and then sets the flag.
        server.stop();
        start();
        Thread.sleep(300);
        idle();
        assertFalse(ConfigUtils.getInstallFlag(activity));
        server = MakerServer.start(Paths.get("stubs/server"));
        start();
        await(() -> ConfigUtils.getInstallFlag(activity));
        assertEquals(1, server.installs().size());
    }

    @Test
    public void moreAppsListsTheServersAppsWithVersionAndSize() throws Exception {
        start();
        click(R.id.home_more);
        ListView list = (ListView) topView(R.id.more_listview);
        // The list fills only when the server's answer arrives, here with two apps.
        await(() -> list.getAdapter().getCount() == 2);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("書法練字帖", ((TextView) row.findViewById(R.id.more_app_name)).getText().toString());
        assertEquals("v 3.1", ((TextView) row.findViewById(R.id.more_app_version)).getText().toString());
        assertEquals("楷書行書的練字帖", ((TextView) row.findViewById(R.id.more_simple_desc)).getText().toString());
        // Version and size are formatted for display: "v " before the version and a size in
        // megabytes such as 5.0M.
        assertEquals("5.0M", ((TextView) row.findViewById(R.id.more_app_size)).getText().toString());
        ImageView icon = (ImageView) row.findViewById(R.id.more_image_view);
        await(() -> icon.getDrawable() != null && ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        // A recycled row keeps the icon of the app that it shows now, even when an earlier fetch
        // for another app ends later.
        ImageView shown;
        // Port 0 binds a free port, and this socket never answers, so a fetch from it stalls
        // instead of finishing.
        try (ServerSocket silent = new ServerSocket(0)) {
            MoreAppAdapter adapter = new MoreAppAdapter(activity, Arrays.asList(
                    new MoreAppItem("", "", "", 0, "http://localhost:" + silent.getLocalPort() + "/icon.png"),
                    (MoreAppItem) list.getAdapter().getItem(1)));
            // Row 0 starts the stalled fetch, and that same row is then passed back as the view to
            // reuse for row 1, so one ImageView now belongs to the second app.
            shown = (ImageView) adapter.getView(1, adapter.getView(0, null, list), list).findViewById(R.id.more_image_view);
            await(() -> shown.getDrawable() != null && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);
        }
        // The pause and idle give the stalled fetch a chance to finish late; the icon must still
        // hold the second app's bitmap.
        Thread.sleep(300);
        idle();
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
