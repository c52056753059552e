/*
 * Wraps a prepackaged SQLite database that SQLiteAssetHelper opens from the app's assets, through
 * one shared instance holding open read and write handles. Lookups query the ziku table of
 * characters with their shujia and beitie columns, while the history and favorite tables record
 * user actions with timestamps. Character text passed in is converted to simplified form with
 * fan2jian before querying, and text read back is converted for display with getStringByLocale.
 * Stored data therefore stays simplified while callers may pass either form. Each query method
 * copies rows into lists or maps keyed by column name and closes its cursor before returning.
 */
package com.norrofen.wangxizhishufazidian.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrofen.wangxizhishufazidian.history.HanziHelper;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyDatabase extends SQLiteAssetHelper {
    /**
     * Created on the first getInstance call and reused afterwards, so a Context passed to later
     * calls is ignored.
     */
    private static MyDatabase instance;
    private static final String DATABASE_NAME = "wangxizhi";
    private static final String HISTORY_TABLE = "history";
    private static final String FAVORITE_TABLE = "favorite";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase readableDB;
    private SQLiteDatabase writeableDB;
    /**
     * Holds the Context from the first getInstance call and is used for every HanziHelper lookup
     * in the instance methods.
     */
    private static Context context;

    /**
     * Synchronized so that concurrent first calls cannot build two helpers over the same database
     * file.
     */
    public static synchronized MyDatabase getInstance(Context ctx) {
        if (instance == null) {
            context = ctx;
            instance = new MyDatabase(ctx);
        }
        return instance;
    }

    private MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Both handles are opened at construction, so the asset database is prepared on whichever
        // thread makes the first getInstance call.
        readableDB = getReadableDatabase();
        writeableDB = getWritableDatabase();
    }

    public ArrayList<Map<String, String>> selectWords(String searchText) {
        //  convert traditional chinese to simplified chinese
        String tSearchText = HanziHelper.getInstance(context).fan2jian(searchText);
        String selectDictQuery;
        int colIndex;
        ArrayList<Map<String, String>> wordDict = new ArrayList<>();
        //  split into single characters without a leading empty element
        String[] searchWords = tSearchText.split("(?!^)");
        // Each character gets its own query, and results keep input order with all rows for one
        // character before the next. For a three-character search, three queries run. An empty
        // search yields one empty string, which is queried as an empty hanzi.
        for (String eachWord : searchWords) {
            selectDictQuery = "SELECT * FROM ziku WHERE hanzi =?";

            Cursor cursor = readableDB.rawQuery(selectDictQuery, new String[]{eachWord});

            if (cursor.moveToFirst()) {
                do {
                    Map<String, String> wordInfo = new HashMap<>();
                    colIndex = cursor.getColumnIndex("wid");
                    String wid = cursor.getString(colIndex);
                    wordInfo.put("wid", wid);

                    // The query has already run, so this reassignment only changes the hanzi put
                    // into this and later rows of the same character.
                    eachWord = HanziHelper.getInstance(context).getStringByLocale(eachWord);
                    wordInfo.put("hanzi", eachWord);

                    colIndex = cursor.getColumnIndex("shujia");
                    String shujia = cursor.getString(colIndex);
                    shujia = HanziHelper.getInstance(context).getStringByLocale(shujia);
                    wordInfo.put("shujia", shujia);

                    colIndex = cursor.getColumnIndex("beitie");
                    String beitie = cursor.getString(colIndex);
                    beitie = HanziHelper.getInstance(context).getStringByLocale(beitie);
                    wordInfo.put("beitie", beitie);

                    wordDict.add(wordInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return wordDict;
    }

    public ArrayList<Map<String, String>> selectWordsByShujiaandBeitie(String shujia, String beitie) {
        String tShujia = HanziHelper.getInstance(context).fan2jian(shujia);
        String tBeitie = HanziHelper.getInstance(context).fan2jian(beitie);

        int colIndex;
        ArrayList<Map<String, String>> wordDict = new ArrayList<>();

        // yehao and zihao are cast to integers so ordering is numeric; compared as text, 10 would
        // sort before 9.
        String selectDictQuery = "SELECT * FROM ziku WHERE shujia=? and beitie=? order by CAST(yehao as integer), CAST(zihao as integer)";
        String[] whereArgs = new String[]{tShujia, tBeitie};

        Cursor cursor = readableDB.rawQuery(selectDictQuery, whereArgs);

        if (cursor.moveToFirst()) {
            do {
                Map<String, String> wordInfo = new HashMap<>();
                colIndex = cursor.getColumnIndex("wid");
                String wid = cursor.getString(colIndex);
                wordInfo.put("wid", wid);

                colIndex = cursor.getColumnIndex("hanzi");
                String hz = cursor.getString(colIndex);
                hz = HanziHelper.getInstance(context).getStringByLocale(hz);
                wordInfo.put("hanzi", hz);

                wordDict.add(wordInfo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordDict;
    }

    public void insertHistory(String hanzi) {
        hanzi = HanziHelper.getInstance(context).fan2jian(hanzi);
        // This pattern is one that SQLite's date and datetime functions parse, which
        // selectAllHistory relies on to sort and to cut values to their day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put("hanzi", hanzi);
        values.put("ctime", ctime);
        // insert reports failure by returning -1 rather than throwing, and the failure is only
        // logged, so the caller gets no signal.
        long result = writeableDB.insert(HISTORY_TABLE, null, values);
        if (result == -1) {
            Log.i("zdd:", "insert to history error!");
        }
    }

    /**
     * Refreshes the timestamp of every history row holding this character and changes nothing when
     * none exists, so hasHistory tells whether this or insertHistory applies.
     */
    public void updateHistory(String hanzi) {
        hanzi = HanziHelper.getInstance(context).fan2jian(hanzi);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put("ctime", ctime);
        String where = "hanzi=?";
        String[] whereArgs = new String[]{hanzi};
        writeableDB.update(HISTORY_TABLE, values, where, whereArgs);

    }

    /**
     * True when at least one history row holds the simplified form of the character.
     */
    public boolean hasHistory(String hanzi) {
        hanzi = HanziHelper.getInstance(context).fan2jian(hanzi);
        Cursor cursor = readableDB.rawQuery("SELECT * FROM " + HISTORY_TABLE + " WHERE hanzi=?", new String[]{hanzi});
        boolean result = false;
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();

        return result;
    }

    public ArrayList<Map<String, Object>> selectAllHistory() {
        // Rows are ordered newest first by the full timestamp, while date() returns only the day
        // part, so a stored yyyy-MM-dd HH:mm:ss value comes back as yyyy-MM-dd.
        String selectHistoryQuery = "SELECT hanzi, date(ctime) as ctime from history ORDER BY datetime(ctime) DESC";

        Cursor cursor = readableDB.rawQuery(selectHistoryQuery, null);
        int colIndex;
        ArrayList<Map<String, Object>> historyDict = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                Map<String, Object> historyInfo = new HashMap<>();
                colIndex = cursor.getColumnIndex("hanzi");
                String hanzi = cursor.getString(colIndex);
                hanzi = HanziHelper.getInstance(context).getStringByLocale(hanzi);
                historyInfo.put("hanzi", hanzi);

                colIndex = cursor.getColumnIndex("ctime");
                String cdate = cursor.getString(colIndex);
                historyInfo.put("ctime", cdate);

                historyDict.add(historyInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return historyDict;
    }

    public void deleteHistoryByHanzi(String hanzi) {
        // Converted to simplified form because insertHistory stores that form, so a traditional
        // input still matches its rows.
        hanzi = HanziHelper.getInstance(context).fan2jian(hanzi);
        String where = "hanzi=?";
        String[] whereArgs = new String[]{hanzi};
        writeableDB.delete(HISTORY_TABLE, where, whereArgs);
    }

    public void deleteAllHistory() {
        writeableDB.delete(HISTORY_TABLE, null, null);
    }

    /**
     * The argument is stored unconverted in the wid column, so it must be a ziku wid; hasFavorite,
     * the join in selectAllFavorites and deleteFavoritesByWid all read it the same way.
     */
    public void insertFavorite(String hanzi) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put("wid", hanzi);
        values.put("ctime", ctime);
        long result = writeableDB.insert(FAVORITE_TABLE, null, values);
        if (result == -1) {
            Log.i("zdd:", "insert to favorite error!");
        }
    }

    public boolean hasFavorite(String hanzi) {
        Cursor cursor = readableDB.rawQuery("SELECT * FROM " + FAVORITE_TABLE + " WHERE wid=?", new String[]{hanzi});
        boolean result = false;
        if (cursor.moveToFirst()) {
            result = true;
        }
        cursor.close();

        return result;
    }

    public ArrayList<Map<String, String>> selectAllFavorites() {

        // The inner join drops favorites whose wid has no ziku row. Grouping by the favorite
        // timestamp merges favorites saved within the same second into one row, and with no ORDER
        // BY the result order is left to SQLite.
        String selectFavoriteQuery = "SELECT * FROM ziku z INNER JOIN " + FAVORITE_TABLE + " f ON f.wid=z.wid GROUP BY f.ctime";

        Cursor cursor = readableDB.rawQuery(selectFavoriteQuery, null);
        int colIndex;
        ArrayList<Map<String, String>> wordDict = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Map<String, String> wordInfo = new HashMap<>();
                // Both tables have a wid column, equal under the join condition, so whichever
                // index is returned gives the same value.
                colIndex = cursor.getColumnIndex("wid");
                String wid = cursor.getString(colIndex);
                wordInfo.put("wid", wid);

                colIndex = cursor.getColumnIndex("hanzi");
                String hanzi = cursor.getString(colIndex);
                hanzi = HanziHelper.getInstance(context).getStringByLocale(hanzi);
                wordInfo.put("hanzi", hanzi);

                colIndex = cursor.getColumnIndex("shujia");
                String shujia = cursor.getString(colIndex);
                shujia = HanziHelper.getInstance(context).getStringByLocale(shujia);
                wordInfo.put("shujia", shujia);

                colIndex = cursor.getColumnIndex("beitie");
                String beitie = cursor.getString(colIndex);
                beitie = HanziHelper.getInstance(context).getStringByLocale(beitie);
                wordInfo.put("beitie", beitie);

                wordDict.add(wordInfo);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordDict;
    }

    public void deleteFavoritesByWid(String wid) {
        String where = "wid=?";
        String[] whereArgs = new String[]{wid};
        // Removes every favorite row with this wid; an unknown wid deletes nothing.
        writeableDB.delete(FAVORITE_TABLE, where, whereArgs);
    }

    public void deleteAllFavorites() {
        writeableDB.delete(FAVORITE_TABLE, null, null);
    }

    public ArrayList<String> selectAllShujia() {
        // DISTINCT returns each calligrapher value once, and with no ORDER BY the list order is
        // left to SQLite.
        String selectShujiaQuery = "SELECT DISTINCT shujia FROM ziku";

        Cursor cursor = readableDB.rawQuery(selectShujiaQuery, null);
        int colIndex;
        ArrayList<String> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                colIndex = cursor.getColumnIndex("shujia");
                String shujia = cursor.getString(colIndex);
                shujia = HanziHelper.getInstance(context).getStringByLocale(shujia);
                result.add(shujia);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    public ArrayList<String> getBeitieByShujia(String shujia) {
        // Converted to simplified form because ziku stores simplified text, so a display-form name
        // taken from selectAllShujia still matches.
        String tShujia = HanziHelper.getInstance(context).fan2jian(shujia);
        String selectBeitieQuery = "SELECT DISTINCT beitie FROM ziku WHERE shujia=?";
        String[] whereArgs = new String[]{tShujia};
        Cursor cursor = readableDB.rawQuery(selectBeitieQuery, whereArgs);
        int colIndex;
        ArrayList<String> result = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                colIndex = cursor.getColumnIndex("beitie");
                String beitie = cursor.getString(colIndex);
                beitie = HanziHelper.getInstance(context).getStringByLocale(beitie);
                result.add(beitie);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }
}
