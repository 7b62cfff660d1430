/*
 * Sets up the app process at launch: it keeps the application context in a static field for code
 * that has no Context of its own, installs a shared OkHttp client with 15-second timeouts and a
 * cookie store that persists, registers the social-sharing platform keys, and then asks the server
 * whether the session is online. The reply sets the local login state through LoginKit: a success
 * with a stored user marks the user logged in, while a success with no stored user, or any
 * failure, logs out.
 */
package com.sollato.weiding2d;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.util.LoginKit;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.litepal.LitePalApplication;

public class WskApplication extends LitePalApplication {

    /**
     * Set in onCreate and null until then, so getContext must not be called before the application
     * is created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the online check starts, because both of its callbacks read this field.
        context = getApplicationContext();
        initOkhttp();
        initSdk();
        isOnLine();
    }

    //判断是否在线
    private void isOnLine() {
        BaseRequest request = new BaseRequest(Constants.User.IS_ONLINE, null);
        request.get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String response) {
                // A successful reply is not enough on its own: a user record must also exist
                // locally.
                if (LoginKit.getUser(context) != null) {
                    LoginKit.setLogin(context, true);
                } else {//本地没有保存用户信息，就执行退出操作
                    LoginKit.logoutUser(context);
                }
            }

            @Override
            public void onResponseFail(int status, String errorInf) {
                //不在线清除本地信息
                LoginKit.logoutUser(context);
            }
        });
    }


    public static Context getContext() {
        return context;
    }

    private void initOkhttp() {
        // Cookies are kept on disk, so a session cookie from an earlier run can be sent with the
        // online check.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build();


        // Installed as the shared client before isOnLine runs later in onCreate.
        OkHttpUtils.initClient(okHttpClient);
    }

    private void initSdk() {
        //sina WEb
        PlatformConfig.setSinaWeibo(
                "YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET");
        //微信
        PlatformConfig.setWeixin(
                "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        //qQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
