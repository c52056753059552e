/*
 * Converts Chinese text between simplified and traditional forms one character at a time, using
 * two JSON maps read from assets, and picks the form to show from the device locale. One shared
 * instance is built by getInstance with the first Context it receives, and the locale and maps are
 * fixed at that point.
 */
package com.norrofen.wangxizhishufazidian.history;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.common.io.CharStreams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HanziHelper {

    private String currentLocale;

    private JSONObject s2t;
    private JSONObject t2s;

    private HanziHelper(Context context) {
        // Read once, so a later locale change in the same process is not seen by this instance.
        currentLocale = context.getResources().getConfiguration().locale.toString();
        try {
            s2t = buildJSONObjectFromFile("s2t.txt", context);
            t2s = buildJSONObjectFromFile("t2s.txt", context);
        } catch (Exception e) {
            Log.i("exception", e.toString());
        }
    }

    private static HanziHelper instance;

    public static synchronized HanziHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HanziHelper(context);
        }
        return instance;
    }

    private JSONObject buildJSONObjectFromFile(String file, Context context) throws Exception {
        AssetManager assetManager = context.getAssets();

        try (InputStream inputStream = assetManager.open(file)) {
            // The whole asset is read as UTF-8 and parsed as one JSON object, which the converters
            // below query with single characters.
            String jsonStr = CharStreams.toString(new InputStreamReader(inputStream, "UTF-8"));
            return new JSONObject(jsonStr);
        }
    }

    public boolean isChinese(String cnt) {
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern pat = Pattern.compile(regEx);
        // "" + cnt turns null into the text "null", so null input returns false instead of
        // throwing. find() is true when any one character lies in U+4E00–U+9FA5.
        Matcher matcher = pat.matcher("" + cnt);
        return matcher.find();
    }

    private String jian2fan(String jianString) {
        String fanString = "";
        // (?!^) splits between every char, so "王a" gives ["王", "a"]. Only characters passing
        // isChinese are appended, so the a is dropped, and Chinese characters with no mapping are
        // kept as they are.
        String[] words = jianString.split("(?!^)");

        for (String word : words) {
            try {
                if (isChinese(word)) {
                    if (s2t.has(word)) {
                        fanString += s2t.getString(word);
                    } else {
                        fanString += word;
                    }
                }
            } catch (Exception e) {
                Log.i("zdd", e.toString());
            }

        }
        return fanString;
    }

    public String fan2jian(String fanString) {
        String jianString = "";
        String[] words = fanString.split("(?!^)");

        for (String word : words) {
            try {
                if (isChinese(word)) {
                    if (t2s.has(word)) {
                        jianString += t2s.getString(word);
                    } else {
                        jianString += word;
                    }
                }
            } catch (Exception e) {
                Log.i("zdd", e.toString());
            }
        }
        return jianString;
    }

    public String getStringByLocale(String originalString) {
        // Only the exact string "zh_CN" keeps the text unchanged; any other locale, such as
        // "zh_TW" or "en_US", gets the traditional form.
        if (currentLocale.equals("zh_CN")) {
            return originalString;
        } else {
            return jian2fan(originalString);
        }
    }

}
