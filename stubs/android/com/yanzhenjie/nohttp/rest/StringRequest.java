// Stand-in for NoHttp's StringRequest, which no registry serves: the answer's body as UTF-8 text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}
