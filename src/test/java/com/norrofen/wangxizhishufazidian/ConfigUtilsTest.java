/*
 * Checks that each of eight ConfigUtils settings has its default before it is set, and keeps a
 * written value when a second activity is started.
 */
package com.norrofen.wangxizhishufazidian;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.norrofen.wangxizhishufazidian.utils.ConfigUtils;

import org.junit.Test;

public class ConfigUtilsTest extends AppTestBase {

    /**
     * Reads the settings in a fixed order that matches the expected arrays, with the install flag
     * turned into 1 or 0.
     */
    private static int[] read(Context c) {
        return new int[]{ConfigUtils.getBeitieColumnCount(c), ConfigUtils.getDanziColumnCount(c),
                ConfigUtils.getRegisterLevel(c), ConfigUtils.getStrokeStyle(c), ConfigUtils.getGridStyle(c),
                ConfigUtils.getLinmoCount(c), ConfigUtils.getNotificationId(c), ConfigUtils.getInstallFlag(c) ? 1 : 0};
    }

    @Test
    public void eachSettingIsKeptAcrossStartsWithItsDefaultWhenNeverSet() {
        Context c = start();
        assertArrayEquals(new int[]{3, 3, 0, ConfigUtils.STROKE_MEDIAN, ConfigUtils.GRID_MI, 0, 0, 0}, read(c));
        ConfigUtils.setBeitieColumnCount(c, 4);
        ConfigUtils.setDanziColumnCount(c, 5);
        ConfigUtils.setRegisterLevel(c, 2);
        ConfigUtils.setStrokeStyle(c, ConfigUtils.STROKE_BOLD);
        ConfigUtils.setGridStyle(c, ConfigUtils.GRID_TIAN);
        ConfigUtils.setLinmoCount(c, 7);
        ConfigUtils.setNotificationId(c, 9);
        ConfigUtils.setInstallFlag(c, true);
        // The second start() builds a new MainActivity and resets nothing, so the values must
        // outlive the first activity to match.
        assertArrayEquals(new int[]{4, 5, 2, ConfigUtils.STROKE_BOLD, ConfigUtils.GRID_TIAN, 7, 9, 1}, read(start()));
    }
}
