package com.norrofen.wangxizhishufazidian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.norrofen.wangxizhishufazidian.CapturePhotoUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utilities {

    /** The register level kept in the settings; 0 shows ads. */
    public static int getRegisterLevel(Context context) {
        return ConfigUtils.getRegisterLevel(context);
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    /** The view as it is drawn now. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Puts the image into the media store, then offers it with the text to a chosen app. */
    public static void shareImage(Activity activity, Bitmap bitmap, String text) {
        Uri uri = CapturePhotoUtils.insertImage(activity.getContentResolver(), bitmap, text, text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, getAppName(activity)));
    }

    /** The image at that address, or null when it can't be had. Call it off the main thread. */
    public static Bitmap getBitmapFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
