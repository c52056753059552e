// Stand-in for the NoHttp library, which no registry serves: initialize keeps the application
// context; requests run through rest.AsyncRequestExecutor.
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class NoHttp {
    private static Context context;

    private NoHttp() {
    }

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
