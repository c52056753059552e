package com.norrofen.wangxizhishufazidian;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.OutputStream;

/**
 * Saves images into the device's media store, where the album and other apps find them.
 */
public class CapturePhotoUtils {

    /**
     * Inserts the bitmap as a JPEG with its title and description. Returns its uri, or null when
     * the media store refuses it.
     */
    public static Uri insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        Uri uri = null;
        try {
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = cr.openOutputStream(uri)) {
                    source.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        } catch (Exception e) {
            Log.i("zdd", "insert image error: " + e);
            if (uri != null) {
                cr.delete(uri, null, null);
                uri = null;
            }
        }
        return uri;
    }
}
