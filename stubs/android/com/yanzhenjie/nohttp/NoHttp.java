// Stand-in for the NoHttp library, which no registry serves. Its requests need no shared set-up, so
// initialize has nothing to do; they run through rest.AsyncRequestExecutor.
package com.yanzhenjie.nohttp;

import android.content.Context;

public final class NoHttp {
    private NoHttp() {
    }

    public static void initialize(Context appContext) {
    }
}
