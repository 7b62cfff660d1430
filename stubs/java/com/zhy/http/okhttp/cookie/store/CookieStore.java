// Stand-in for okhttputils (com.zhy:okhttputils, not served by any registry): hands every call on to OkHttp 3.
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where a CookieJarImpl keeps its cookies.
 */
public interface CookieStore {

    /** Stores the cookies a response to url set. */
    void add(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies to send with a request to url. */
    List<Cookie> get(HttpUrl url);
}
