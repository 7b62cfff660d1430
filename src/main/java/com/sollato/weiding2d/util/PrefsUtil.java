/*
 * Reads and writes six boolean on/off switches through SharedPreferencesUtil: lock-screen display,
 * automatic wallpaper switching, the payments helper, ticket notices, hot news and messages. Each
 * switch has a save method and an is method that share one fixed key string. Changing a key in one
 * method without its partner would split the switch across two entries.
 */
package com.sollato.weiding2d.util;

import android.content.Context;

public class PrefsUtil {

    /**
     * 设置锁屏显示屏开关
     * @param mContext
     * @param isLockScreen
     */
    public static void saveLockScreen(Context mContext, boolean isLockScreen){
        // The key "isLockScreen" must stay identical to the one read in isLockScreen below.
        SharedPreferencesUtil.saveData(mContext, "isLockScreen", isLockScreen);
    }

    /**
     * 获得锁屏显示开关状态
     * @param mContext
     * @return
     */
    public static boolean isLockScreen(Context mContext){
        // getData returns an Object that is cast and unboxed to boolean, with true passed as the
        // fallback value.
        boolean isLockScreen = (boolean) SharedPreferencesUtil.getData(mContext, "isLockScreen", true);
        return isLockScreen;
    }

    /**
     * 设置自动换壁纸开关
     * @param mContext
     * @param isCarousel
     */
    public static void saveCarousel(Context mContext, boolean isCarousel){
        // The key is "AutoSwitch", not one formed from the method name, so isCarousel must read
        // this same string.
        SharedPreferencesUtil.saveData(mContext, "AutoSwitch", isCarousel);
    }

    /**
     * 获得自动轮播开关状态
     * @param mContext
     * @return
     */
    public static boolean isCarousel(Context mContext){
        // Unlike every other switch here, the fallback passed is false.
        boolean isCarousel = (boolean) SharedPreferencesUtil.getData(mContext, "AutoSwitch", false);
        return isCarousel;
    }

    /**
     * 设置支出小助手开关
     * @param mContext
     * @param isPaymentsHelper
     */
    public static void savePaymentsHelper(Context mContext, boolean isPaymentsHelper){
        SharedPreferencesUtil.saveData(mContext, "isPaymentsHelper", isPaymentsHelper);
    }

    /**
     * 获得支出小助手开关状态
     * @param mContext
     * @return
     */
    public static boolean isPaymentsHelper(Context mContext){
        boolean isPaymentsHelper = (boolean) SharedPreferencesUtil.getData(mContext, "isPaymentsHelper", true);
        return isPaymentsHelper;
    }

    /**
     * 票务通知开关
     * @param mContext
     * @return
     */
    public static boolean isTicketHelper(Context mContext) {
        // This getter and saveTicketHelper below share the key "isTicketHelper".
        boolean isTicketHelper = (boolean) SharedPreferencesUtil.getData(mContext, "isTicketHelper", true);
        return isTicketHelper;
    }

    public static void saveTicketHelper(Context mContext, boolean isTicketHelper) {
        SharedPreferencesUtil.saveData(mContext, "isTicketHelper", isTicketHelper);
    }

    /**
     * 设置热门新闻开关
     * @param mContext
     * @param isHotNews
     */
    public static void saveHotNews(Context mContext, boolean isHotNews) {
        SharedPreferencesUtil.saveData(mContext, "isHotNews", isHotNews);
    }

    /**
     * 获取热门新闻状态
     * @param mContext
     * @return
     */
    public static boolean isHotNews(Context mContext) {
        boolean isHotNews = (boolean) SharedPreferencesUtil.getData(mContext, "isHotNews", true);
        return isHotNews;
    }
    /*
     * 设置消息开关状态
     * @param mContext    
     * @param isMessage   
     */
    public static void saveMessage(Context mContext, boolean isMessage){
        SharedPreferencesUtil.saveData(mContext, "isMessage", isMessage);
    }

    /*
     * 获取消息状态
     * @param mContext
     * @return
     */
    public static boolean isMessage(Context mContext){
        // Like most switches here, the fallback passed is true.
        boolean isMessage = (boolean) SharedPreferencesUtil.getData(mContext, "isMessage", true);
        return isMessage;
    }
}
