/*
 * Keeps a set of user settings and counters as key-value pairs in the app's default
 * SharedPreferences, so every component that passes a Context reads and writes the same store.
 * Each setting pairs a private key string with a static setter and a static getter. The getter
 * returns a fixed default while the key has never been written. The class holds no state of its
 * own, and no call order is needed because getters work before any setter has run.
 */
package com.norrofen.wangxizhishufazidian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigUtils {
    private static final String BEITIE_COLUMN_COUNT = "beitie_column_count";
    /**
     * Every setter in this class follows this pattern: apply() updates the in-memory preferences
     * at once and writes to disk in the background, so a getter called right after sees the new
     * value. No range check is made, so any int is stored as given.
     */
    public static void setBeitieColumnCount(Context context, int columnCount) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BEITIE_COLUMN_COUNT, columnCount);
        editor.apply();
    }
    public static int getBeitieColumnCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to 3 until a value is saved, so a fresh install reads 3.
        return sharedPreferences.getInt(BEITIE_COLUMN_COUNT, 3);
    }

    private static final String DANZI_COLUMN_COUNT = "danzi_column_count";
    public static void setDanziColumnCount(Context context, int columnCount) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(DANZI_COLUMN_COUNT, columnCount);
        editor.apply();
    }
    public static int getDanziColumnCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses its own key, so this count and the beitie count change independently even though
        // both default to 3.
        return sharedPreferences.getInt(DANZI_COLUMN_COUNT, 3);
    }
    private static final String REGISTER_LEVEL = "register_level";
    public static void setRegisterLevel(Context context, int registerLevel) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(REGISTER_LEVEL, registerLevel);
        editor.apply();
    }

    public static int getRegisterLevel(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads 0 until setRegisterLevel has stored a value.
        return sharedPreferences.getInt(REGISTER_LEVEL, 0);
    }
    /**
     * These are the values meant for the stroke_style key. The setter does not check them, so any
     * other int passed in is stored and returned unchanged.
     */
    public static final int STROKE_THIN = 0;
    public static final int STROKE_MEDIAN = 1;
    public static final int STROKE_BOLD = 2;
    private static final String STROKE_STYLE = "stroke_style";
    public static void setStrokeStyle(Context context, int strokeStyle) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(STROKE_STYLE, strokeStyle);
        editor.apply();
    }
    public static int getStrokeStyle(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to STROKE_MEDIAN, which is 1, while nothing has been saved.
        return sharedPreferences.getInt(STROKE_STYLE, STROKE_MEDIAN);
    }
    /**
     * These five values, 0 to 4, are meant for the grid_style key. As with stroke style, nothing
     * restricts the stored int to this range.
     */
    public static final int GRID_NO = 0;
    public static final int GRID_KOU = 1;
    public static final int GRID_TIAN = 2;
    public static final int GRID_MI = 3;
    public static final int GRID_JING = 4;
    private static final String GRID_STYLE = "grid_style";
    public static void setGridStyle(Context context, int gridStyle) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(GRID_STYLE, gridStyle);
        editor.apply();
    }
    public static int getGridStyle(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to GRID_MI, which is 3, on first run.
        return sharedPreferences.getInt(GRID_STYLE, GRID_MI);
    }
    /**
     * These are fixed limits with no preference key. Changing one means rebuilding the app, not
     * writing a setting.
     */
    public static final int FREE_JILIAN_COUNT = 5;
    private static final String LINMO_COUNT = "linmo_count";

    public static final int APP_CLICK_COUNT = 5;

    /**
     * Overwrites the stored total outright, with no adding. To count up, a caller reads with
     * getLinmoCount, adds one and passes the result here.
     */
    public static void setLinmoCount(Context context, int linmoCount) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LINMO_COUNT, linmoCount);
        editor.apply();
    }
    public static int getLinmoCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(LINMO_COUNT, 0);
    }

    public static final int LINMO_COUNT_SHOW_ADS = 10;
    private static final String NOTIFICATION_ID = "notification_id";

    /**
     * Stores whatever id it is given. getNotificationId returns 0 until the first call.
     */
    public static void setNotificationId(Context context, int id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(NOTIFICATION_ID, id);
        editor.apply();
    }

    public static int getNotificationId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(NOTIFICATION_ID, 0);
    }

    private static final String INSTALL_FLAG = "install_flag";

    public static void setInstallFlag(Context context, boolean installFlag) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(INSTALL_FLAG, installFlag);
        editor.apply();
    }

    public static boolean getInstallFlag(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false on a fresh install and keeps returning false until setInstallFlag(context,
        // true) has been called.
        return sharedPreferences.getBoolean(INSTALL_FLAG, false);
    }
}
