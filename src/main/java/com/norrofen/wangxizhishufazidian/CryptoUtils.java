package com.norrofen.wangxizhishufazidian;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * The app ships its brush stamp (assets/point.png) as a plain image, so this decodes the stream as
 * it is; the key is not used, and no decryption is done.
 */
public class CryptoUtils {

    public static Bitmap decryptBitmap(String key, InputStream inputStream, int length) {
        return BitmapFactory.decodeStream(inputStream);
    }
}
