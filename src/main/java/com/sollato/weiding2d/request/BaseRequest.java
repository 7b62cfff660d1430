/*
 * Wraps one HTTP call to an endpoint under Constants.WSK_DOMAIN and turns its outcome into a
 * ResponseInterface callback. A caller builds it with a function path and a parameter map, may
 * attach a view with setProgressBar, then calls one verb method. The view is shown while the call
 * is in flight and hidden when OkHttpUtils reports an error or a response. get, post, put and
 * delete expect a JSON envelope with a numeric status and pass data on status 0, or status and msg
 * otherwise, while getResult hands back the raw body. Transport errors, unparsable bodies and
 * exceptions raised while handling a response all become onResponseFail with REQUEST_FAIL_FLAG.
 */
package com.sollato.weiding2d.request;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class BaseRequest {
    /**
     * Status code reported for local failures such as transport errors or unparsable bodies; a
     * server that itself returns 505 in its status field looks the same to callers.
     */
    public static final int REQUEST_FAIL_FLAG = 505;
    private String mUrl;
    private Map<String, String> mParams;
    /**
     * Optional; while it is null, no visibility changes are made.
     */
    private View mProgressBar;

    public BaseRequest(String function, Map<String, String> params) {
        // Plain concatenation with no separator inserted, so function must supply any slash the
        // domain lacks.
        mUrl = Constants.WSK_DOMAIN + function;
        // The map is kept by reference and read only when a verb method runs, so changes made to
        // it before that call are sent.
        mParams = params;
    }

    public BaseRequest setProgressBar(View progressBar) {
        mProgressBar = progressBar;
        // Returns this for chaining, e.g. new BaseRequest(f, p).setProgressBar(bar).get(cb).
        return this;
    }
    public void get(final ResponseInterface responseInterface) {
        // When offline only a toast is shown: no request is sent, the progress view is untouched
        // and neither callback method runs, so callers must not wait on one.
        if(!Utils.isNetworkAvailable()) {
            ToastUtil.show("请求连接失败，请检查网络设置");
        }else{
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            OkHttpUtils.get()
                    .url(mUrl)
                    .params(mParams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any failure OkHttpUtils routes to onError maps to the generic
                            // failure code.
                            responseNormalError(responseInterface);
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                // getInteger yields null when status is missing, and unboxing that
                                // into int throws into the catch below; a non-JSON body fails in
                                // parseObject the same way. The body is parsed again for each
                                // field read.
                                int status = JSON.parseObject(response).getInteger("status");
                                if(status == 0){
                                    // Example: {"status":0,"data":{"id":7}} calls
                                    // onResponseSuccess with the data member as a JSON string; a
                                    // body without data passes null.
                                    responseInterface.onResponseSuccess(JSON.parseObject(response).getString("data"));
                                }else {
                                    // Example: {"status":2,"msg":"x"} calls onResponseFail(2,
                                    // "x").
                                    responseInterface.onResponseFail(status, JSON.parseObject(response).getString("msg"));
                                }
                            } catch (Exception e) {
                                // An exception thrown inside onResponseSuccess or onResponseFail
                                // is caught here as well, so a caller can get onResponseFail after
                                // its own callback already ran.
                                e.printStackTrace();
                                responseNormalError(responseInterface);
                            }
                        }
                    });
        }
    }
    public void post(final ResponseInterface responseInterface) {
        if(!Utils.isNetworkAvailable()) {
            ToastUtil.show("请求连接失败，请检查网络设置");
        }else{
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            OkHttpUtils.post()
                    .url(mUrl)
                    .params(mParams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            responseNormalError(responseInterface);
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                // Envelope handling is the same as in get.
                                int status = JSON.parseObject(response).getInteger("status");
                                if(status == 0){
                                    responseInterface.onResponseSuccess(JSON.parseObject(response).getString("data"));
                                }else {
                                    responseInterface.onResponseFail(status, JSON.parseObject(response).getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseNormalError(responseInterface);
                            }
                        }
                    });
        }
    }
    public void put(final ResponseInterface responseInterface) {
        if(!Utils.isNetworkAvailable()) {
            ToastUtil.show("请求连接失败，请检查网络设置");
        }else{
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // The PUT form body is built by hand from the map; a null map throws here, after the
            // progress view has already been shown, and nothing catches it.
            FormBody.Builder builder = new FormBody.Builder();
            for(Map.Entry<String, String> entry : mParams.entrySet()){
                builder.add(entry.getKey(), entry.getValue());
            }
            RequestBody body = builder.build();
            OkHttpUtils.put()
                    .url(mUrl)
                    .requestBody(body)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            responseNormalError(responseInterface);
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                int status = JSON.parseObject(response).getInteger("status");
                                if(status == 0){
                                    responseInterface.onResponseSuccess(JSON.parseObject(response).getString("data"));
                                }else {
                                    responseInterface.onResponseFail(status, JSON.parseObject(response).getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseNormalError(responseInterface);
                            }
                        }
                    });
        }
    }
    public void delete(final ResponseInterface responseInterface) {
        if(!Utils.isNetworkAvailable()) {
            ToastUtil.show("请求连接失败，请检查网络设置");
        }else{
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // DELETE sends no parameters; mParams is ignored for this verb.
            OkHttpUtils.delete()
                    .url(mUrl)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            responseNormalError(responseInterface);
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                int status = JSON.parseObject(response).getInteger("status");
                                if(status == 0){
                                    responseInterface.onResponseSuccess(JSON.parseObject(response).getString("data"));
                                }else {
                                    responseInterface.onResponseFail(status, JSON.parseObject(response).getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseNormalError(responseInterface);
                            }
                        }
                    });
        }
    }

    public void getResult(final ResponseInterface responseInterface) {
        if(!Utils.isNetworkAvailable()) {
            ToastUtil.show("请求连接失败，请检查网络设置");
        }else{
            if(mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // Same GET as get, but without the status envelope check.
            OkHttpUtils.get()
                    .url(mUrl)
                    .params(mParams)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            responseNormalError(responseInterface);
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(mProgressBar != null) {
                                mProgressBar.setVisibility(View.GONE);
                            }
                            try {
                                // The whole body goes to onResponseSuccess as-is, whatever its
                                // content or status field; the catch fires only if the callback
                                // itself throws.
                                responseInterface.onResponseSuccess(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseNormalError(responseInterface);
                            }
                        }
                    });
        }
    }

    private void responseNormalError(ResponseInterface responseInterface) {
        // Shared by every verb method, so all local failures report the same code and fixed
        // message.
        responseInterface.onResponseFail(REQUEST_FAIL_FLAG, "数据获取失败");
    }
}
