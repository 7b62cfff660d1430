/*
 * Callback pair through which BaseRequest reports each request's outcome.
 */
package com.sollato.weiding2d.request;

public interface ResponseInterface {
    void onResponseSuccess(String data);
    void onResponseFail(int status, String msg);
}
