/*
 * Initializes NoHttp when the application process starts, before any network request is sent.
 */
package com.norrofen.wangxizhishufazidian.main;

import android.app.Application;

import com.yanzhenjie.nohttp.NoHttp;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        NoHttp.initialize(this);
    }
}
