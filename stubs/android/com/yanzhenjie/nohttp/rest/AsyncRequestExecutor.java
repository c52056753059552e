// Stand-in for NoHttp's AsyncRequestExecutor, which no registry serves: sends the request over
// HTTP off the main thread, the form fields as the body of a POST or as the query of a GET, and
// delivers the answer on the main thread: onSucceed for a 2xx status, onFailed otherwise.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum AsyncRequestExecutor {
    INSTANCE;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void execute(final int what, final Request<T> request, final SimpleResponseListener<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = send(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = response.responseCode();
                        if (response.getException() == null && code >= 200 && code < 300) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }

    private static <T> Response<T> send(Request<T> request) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : request.params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            boolean post = request.method == RequestMethod.POST;
            String url = request.url;
            if (!post && form.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(request.method.name());
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] body = in == null ? new byte[0] : ByteStreams.toByteArray(in);
            return new Response<>(code, request.parseResponse(body), null);
        } catch (Exception e) {
            return new Response<>(0, null, e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
