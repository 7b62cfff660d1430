/*
 * Static helpers for starting activities, checking connectivity, loading images through Glide,
 * turning a timestamp into a Chinese "time ago" label, and reading the app's version. The update
 * check is a chain. checkVersion reads the installed version name and queries the server, and its
 * callback hands the JSON reply to parseVersionModel. That method shows a forced or optional
 * update dialog, and the dialog's button passes the download path and a file name from getNewName
 * to DownloadUtils.
 */
package com.sollato.weiding2d.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.WskApplication;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.CheckResultModel;
import com.sollato.weiding2d.ui.widget.MyAlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class Utils {

    /**
     * Goto the Activity with optional Extras
     *
     * @param context
     * @param cls
     * @param bundle
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a Context that is not an Activity, such as the application or
        // a service, requires FLAG_ACTIVITY_NEW_TASK, so the flag lets any context be passed in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * @return 是否联网
     */
    public static boolean isNetworkAvailable() {
        // Uses the application context from WskApplication, so callers pass none. It returns true
        // as soon as any network reports CONNECTED, and false when the service or its network list
        // is null.
        Context context = WskApplication.getContext();
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Load image by Glide
     */
    public static void loadImageByGlide(Context mContext, String url, ImageView imageView) {
        // Each Glide helper does nothing when the view is null. This one caches only the
        // downloaded original (SOURCE) and shows the launcher icon while loading and on error.
        if (imageView != null) {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//修改硬盘缓存策略
                    .dontAnimate()//无渐变
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)//设置默认的图片
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Load start page by Glide
     */
    public static void loadStartPagerByGlide(Context mContext, String url, ImageView imageView) {
        if (imageView != null) {
            // Same settings as loadImageByGlide, but with the start-page image as placeholder and
            // error image.
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//修改硬盘缓存策略
                    .dontAnimate()//无渐变
                    .centerCrop()
                    .placeholder(R.mipmap.startpager_img)
                    .error(R.mipmap.startpager_img)
                    .into(imageView);
        }
    }

    /**
     * Load wallpaper by Glide
     */
    public static void loadWallPaperByGlide(Context mContext, String url, ImageView imageView) {
        if (imageView != null) {
            // The view's current drawable is the placeholder, so the previous wallpaper stays
            // visible until the new one arrives. ALL caches both the original and the resized
            // result.
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//修改硬盘缓存策略
                    .dontAnimate()//无渐变
                    .centerCrop()
                    .dontAnimate()
                    .crossFade()
                    .placeholder(imageView.getDrawable())//设置默认的图片
                    .error(R.mipmap.lockscreen_bg)
                    .into(imageView);
        }
    }

    /**
     * Load homepaper by Glide
     */
    public static void loadHomePaperByGlide(Context mContext, String url, ImageView imageView) {
        if (imageView != null){
            // Uses the ALL cache strategy like the wallpaper loader, but with a fixed loading
            // image for placeholder and error.
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.mipmap.loading)
                    .error(R.mipmap.loading)
                    .into(imageView);
        }
    }

    /**
     * Load news image by Glide
     */
    public static void loadNewsImageByGlide(Context mContext, String url, ImageView imageView) {
        // Identical settings to loadImageByGlide.
        if (imageView != null) {
            Glide.with(mContext)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//修改硬盘缓存策略
                    .dontAnimate()//无渐变
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)//设置默认的图片
                    .error(R.mipmap.ic_launcher)
                    .into(imageView);
        }
    }

    /**
     * Return Intervalometer time
     *
     * @param timeStr
     * @return
     */
    public static String getIntervalometer(String timeStr) {
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat simpleDateFormat;
        long time;
        // The input must match yyyy-MM-dd HH:mm:ss. On a ParseException the stack trace is printed
        // and seconds stays 0, so the difference below becomes the whole current epoch time and
        // the label is a very large day count.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        long seconds = 0;
        try {
            date = simpleDateFormat.parse(timeStr);
            seconds = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //计算时间差
        time = System.currentTimeMillis() - seconds * 1000;
        // time is elapsed milliseconds, with the parsed moment cut to whole seconds. mill uses
        // integer division, so its ceil changes nothing. minute, hour and day round up, though in
        // each the first division by 60 or 24 is long division.
        long mill = (long) Math.ceil(time/1000);//秒前
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前


        // Units are tried from days down, and the first whose rounded-up count exceeds 1 wins. For
        // example, 90,000 ms gives day 1, hour 1 and minute ceil(1.5)=2, so 2分钟前. 30 hours gives
        // day ceil(1.25)=2, so 2天前.
        if(day - 1 > 0){
            sb.append(day + "天");
        }else if(hour - 1 > 0){
            // Rounding up lets hour reach 24 while day is still 1. At 23.5 hours, hour is 24,
            // which is shown as 1天.
            if(hour>=24){
                sb.append("1天");
            }else{
                sb.append(hour + "小时");
            }
        }else if(minute - 1 > 0){
            // Likewise, 59.5 minutes rounds minute to 60 while hour is 1, shown as 1小时.
            if(minute == 60){
                sb.append("1小时");
            }else{
                sb.append(minute + "分钟");
            }
        }else if(mill - 1 > 0){
            // Exactly 60,000 ms gives minute 1 and mill 60, so the label is 1分钟.
            if(mill == 60){
                sb.append("1分钟");
            }else{
                sb.append(mill + "秒");
            }
        }else{
            // Under 2 seconds, or a negative difference for a future timestamp, leaves every count
            // at 1 or below. That gives 刚刚, the only label without the 前 suffix.
            sb.append("刚刚");
        }
        if(!sb.toString().equals("刚刚")){
            sb.append("前");
        }
        return sb.toString();
    }

    /**
     * Return the app's version code, or 0 if it cannot be read
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Check version
     *
     * @param context
     * @param isShow  show progress dialog or not
     */
    public static void checkVersion(final Context context, Boolean isShow, final boolean isToast) {
        PackageManager packageManager = context.getPackageManager();
        // Remains empty if the package lookup fails, which skips the server request below.
        String version = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final ProgressDialog progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        // isShow is unboxed here, so it must not be null. When it is false no dialog is shown, and
        // the callbacks' isShowing checks skip the dismiss.
        if (isShow) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setMessage("正在检测");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        if (version != null && !version.isEmpty()) {
            // Dots are stripped before sending, so versionName 1.2.3 is sent as versionNum 123
            // together with the device type.
            version = version.replaceAll("\\.", "");
            OkHttpUtils
                    .get()
                    .url(Constants.WSK_DOMAIN + Constants.APP_VERSION)
                    .addParams("versionNum", version)
                    .addParams("deviceType", Constants._DEVICE)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A failed request closes the dialog and shows a failure toast
                            // regardless of isToast.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.show("请求失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // isToast only controls the "no update" and server-message toasts.
                            // Update dialogs appear whenever the reply carries data.
                            parseVersionModel(response, context, isToast);
                        }
                    });
        }
    }

    /**
     * 解析版本信息
     *
     * @param response
     * @param context
     * @param isToast
     */
    private static void parseVersionModel(String response, final Context context, boolean isToast) {

        // A null parse result does nothing. Status 0 with data shows an update dialog, and status
        // 0 without data means no newer version. Any other status shows the server's msg; both of
        // these toasts need isToast.
        final CheckResultModel model = JSON.parseObject(response, CheckResultModel.class);
        if (model != null) {
            if (model.getStatus() == 0) {
                if (model.getData() != null) {
                    final CheckResultModel.CheckModel checkModel = model.getData();
                    //强制更新
                    if (checkModel.getForced()) {
                        // A forced update gets a single-button dialog that neither the back key
                        // nor a touch outside can close, so the only way forward is the download.
                        MyUniqueAlertDialog uniqueAlertDialog = new MyUniqueAlertDialog(context, "提示", checkModel.getDesc(), "去更新", new MyUniqueAlertDialog.OnCustomDialogListener() {
                            @Override
                            public void okClick() {

                                DownloadUtils.download(context, checkModel.getPath(), getNewName(checkModel), checkModel.getForced());
                            }
                        });
                        uniqueAlertDialog.setCanceledOnTouchOutside(false);
                        uniqueAlertDialog.setCancelable(false);
                        uniqueAlertDialog.show();
                    } else {
                        //手动更新
                        MyAlertDialog alertDialog = new MyAlertDialog(context, "提示", checkModel.getDesc(), "暂不更新", "去更新", new MyAlertDialog.OnCustomDialogListener() {
                            @Override
                            public void okClick() {

                                // Both dialogs pass the same path, file name from getNewName and
                                // forced flag to DownloadUtils.
                                DownloadUtils.download(context, checkModel.getPath(), getNewName(checkModel), checkModel.getForced());
                            }
                        });
                        // This optional dialog also offers 暂不更新 besides 去更新.
                        alertDialog.show();
                    }

                } else {
                    if (isToast) {
                        ToastUtil.show("没有可更新的版本");
                    }
                }
            } else {

                if (isToast) {
                    ToastUtil.show(model.getMsg());
                }
            }
        }
    }

    /**
     * Names the download after the last path segment, so a path ending in /dl/wsk.apk gives
     * wsk.apk. A null or empty path, or one of only slashes (which splits to an empty array),
     * falls back to wsk_ plus the version plus .apk. A null model gives wsk_new.apk.
     */
    private static String getNewName(CheckResultModel.CheckModel checkModel) {
        if (checkModel != null) {
            if (checkModel.getPath() != null && !checkModel.getPath().isEmpty()) {
                String[] names = checkModel.getPath().split("/");
                if (names != null && names.length > 0) {
                    return names[names.length - 1];
                }
            }
            return "wsk_" + checkModel.getVersion() + ".apk";
        } else {
            return "wsk_new.apk";
        }
    }
}
