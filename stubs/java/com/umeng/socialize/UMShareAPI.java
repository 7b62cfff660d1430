// Stand-in for the UMeng social SDK (a sign-in service, not served by any registry): a plain stand-in.
// No platform is contacted: getPlatformInfo signs in a stand-in account of the platform at once, so the app's own code runs on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** The action reported for getPlatformInfo. */
    private static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS_NAME = "umeng_standin";
    private static final String KEY_DEVICE = "device_id";

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Calls onStart, then onComplete with the stand-in account: uid (the same for this device and
     * platform every time), accessToken (new each time), screen_name, profile_image_url (empty);
     * unionid for WEIXIN; for SINA also "result", JSON text with name and profile_image_url.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String device = deviceId(activity.getApplicationContext());
        String uid = stableId(device + ":" + platform.name());
        String shortId = uid.substring(0, 6);
        String screenName;
        if (platform == SHARE_MEDIA.WEIXIN) {
            screenName = "微信用户" + shortId;
        } else if (platform == SHARE_MEDIA.QQ) {
            screenName = "QQ用户" + shortId;
        } else {
            screenName = "微博用户" + shortId;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("screen_name", screenName);
        data.put("profile_image_url", "");
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", stableId(device + ":unionid"));
        } else if (platform == SHARE_MEDIA.SINA) {
            JSONObject result = new JSONObject();
            result.put("name", screenName);
            result.put("profile_image_url", "");
            data.put("result", result.toJSONString());
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /** Nothing comes back from a platform screen here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A random id made once per install and kept in SharedPreferences. */
    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE, id).apply();
        }
        return id;
    }

    private static String stableId(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
