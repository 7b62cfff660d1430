/*
 * Runs a third-party login: the share SDK fetches the user's profile from the chosen platform, the
 * profile goes to the server's login endpoint, and a successful reply is stored as the current
 * user before the calling screen finishes. The SDK callback and the server callback are chained
 * inside authorVerify, so nothing is kept between calls and the singleton holds no fields. The two
 * static helpers need no instance.
 */
package com.sollato.weiding2d.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.UserModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.ToastUtil;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 第三方登录 (WeChat, QQ, Weibo) shared by the login and register screens, plus two small input
 * helpers.
 */
public class ThirdLoginUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits: "13812345678" matches, "12812345678"
     * fails on its second digit, and a 10-digit string fails on length.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    private static ThirdLoginUtils instance;

    private ThirdLoginUtils() {
    }

    public static ThirdLoginUtils getInstance() {
        if (instance == null) {
            instance = new ThirdLoginUtils();
        }
        return instance;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyBorde(Activity activity) {
        // The window token comes from the focused view; with nothing focused there is no token to
        // hide the keyboard from, so the call is skipped.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 11 digits, a mainland mobile number starting with 13 to 19.
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * Asks the platform for the user's info, then logs in on the server with it. On success the
     * user is stored like a phone login and the screen closes; from the register screen the login
     * screen behind it is closed too ("register_LOGIN").
     */
    public void authorVerify(final Activity activity, SHARE_MEDIA media, final boolean fromRegister) {
        // onComplete leads to the server call, errors and cancels only show a toast, and onStart
        // does nothing.
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String name;
                // The platform is mapped to the name the server expects; any platform other than
                // the first two is sent as "sina".
                if (platform == SHARE_MEDIA.WEIXIN) {
                    name = "weixin";
                } else if (platform == SHARE_MEDIA.QQ) {
                    name = "qq";
                } else {
                    name = "sina";
                }
                // The uid and access token are read from the returned map and passed along with
                // the whole map and the platform name to build the request parameters.
                Map<String, String> params = LoginKit.getStatisticalWithThird(activity,
                        data.get("uid"), data.get("accessToken"), data, name);
                new BaseRequest(Constants.User.LOGIN, params).post(new ResponseInterface() {
                    @Override
                    public void onResponseSuccess(String desc) {
                        ToastUtil.show("登录成功");
                        LoginKit.setLogin(activity, true);
                        // The logged-in flag and the parsed user are both stored before the screen
                        // closes.
                        UserModel userModel = JSON.parseObject(desc, UserModel.class);
                        LoginKit.setUser(activity, userModel);
                        // The broadcast is limited to this app's own package, so only its
                        // receivers get it.
                        if (fromRegister) {
                            activity.sendBroadcast(new Intent().setAction("register_LOGIN")
                                    .setPackage(activity.getPackageName()));
                        }
                        activity.finish();
                    }

                    @Override
                    public void onResponseFail(int status, String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastUtil.show("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtil.show("授权取消");
            }
        });
    }
}
