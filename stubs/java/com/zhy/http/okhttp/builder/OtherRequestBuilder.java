// Stand-in for okhttputils (com.zhy:okhttputils, not served by any registry): hands every call on to OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * PUT or DELETE request with an optional ready-made body.
 */
public class OtherRequestBuilder {
    private final String method;
    private String url;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public RequestCall build() {
        RequestBody body = requestBody;
        if (body == null && "PUT".equals(method)) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new RequestCall(new Request.Builder().url(url).method(method, body).build());
    }
}
