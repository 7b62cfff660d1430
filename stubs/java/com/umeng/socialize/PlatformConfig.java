// Stand-in for the UMeng social SDK (a sign-in service, not served by any registry): a plain stand-in that only keeps the keys.
package com.umeng.socialize;

/**
 * Keeps the app keys of the sign-in platforms.
 */
public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinAppSecret;
    public static String sinaAppKey;
    public static String sinaAppSecret;
    public static String qqAppId;
    public static String qqAppKey;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        sinaAppKey = appKey;
        sinaAppSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
        qqAppKey = appKey;
    }
}
