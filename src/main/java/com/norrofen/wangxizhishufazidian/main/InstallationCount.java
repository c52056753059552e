/*
 * Reports the first install of the app to a remote endpoint. insertInstallRecord reads a stored
 * install flag and, while it is unset, sends an asynchronous POST carrying the app name, version,
 * platform, package name, device model and a fixed flavor. Only a successful response sets the
 * flag, so a failed or unanswered post leaves it unset and a later call sends the report again.
 */
package com.norrofen.wangxizhishufazidian.main;

import android.content.Context;

import com.norrofen.wangxizhishufazidian.R;
import com.norrofen.wangxizhishufazidian.utils.AppUtils;
import com.norrofen.wangxizhishufazidian.utils.ConfigUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.AsyncRequestExecutor;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class InstallationCount {
    private Context context;

    public InstallationCount(Context context) {
        this.context = context;
    }

    public void insertInstallRecord() {
        boolean isInstalled = ConfigUtils.getInstallFlag(context);
        if (!isInstalled)
            updateRemoteDB();
    }

    private void updateRemoteDB() {
        Request<String> request = new StringRequest(context.getString(R.string.insert_install_count_url), RequestMethod.POST);
        request.add("appName", AppUtils.getAppName(context)).
                add("appVersion", AppUtils.getAppVersionName(context)).
                add("platform", AppUtils.getPlatform()).
                add("packageName", context.getPackageName()).
                add("deviceModel", AppUtils.getDeviceModel()).
                add("flavor", "mainland");
        AsyncRequestExecutor.INSTANCE.execute(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // The flag is set only here; until a request succeeds, each insertInstallRecord
                // call posts another report.
                ConfigUtils.setInstallFlag(context, true);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Failure is not recorded and the flag stays unset.
                super.onFailed(what, response);
            }
        });
    }
}
