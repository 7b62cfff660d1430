/*
 * Static helpers that pass package work to the system through intents: installing an APK file,
 * launching or removing an installed package, reading the package name from an APK file, and
 * checking whether a package is installed. They keep no state, and each needs a Context from the
 * caller.
 */
package com.sollato.weiding2d.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class ApkUtils {

	// 自动安装
	public static void installApp(Context context, File appFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(appFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 打开程序
	public static void openApk(Context context, String packageName) {
		try {
			// Any exception from the lookup or the launch is caught, and the user sees a toast
			// instead of a crash.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			ToastUtil.show("没有安装");
		}
	}

	// 卸载APP
	public static void unInstallApp(Context context, String packageName) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 获取apk文件的包名
	public static String getApkFilePackage(Context context, File file) {
		String packagename = "";
		// Only paths ending in .apk are parsed. Anything else returns the empty string, and so
		// does a parse failure below.
		if (!file.getAbsolutePath().endsWith(".apk"))
			return packagename;
		PackageManager pm = context.getPackageManager();
		try {// 通过包获取到包的管理，获取到安装包信息
			PackageInfo info = pm.getPackageArchiveInfo(file.getPath(),
					PackageManager.GET_ACTIVITIES);
			// getPackageArchiveInfo can return null for an archive it cannot read. The exception
			// that follows is swallowed, and the empty name is kept.
			packagename = info.applicationInfo.packageName;
		} catch (Exception e) {
		}
		return packagename;
	}

	/**
	 * 检查手机上是否安装了指定的软件
	 * 
	 * @param context
	 * @param packageName
	 *            ：应用包名
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		// Does a linear scan over every installed package. Flag 0 asks for basic package info
		// only.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (!isEmpty(pinfo)) {
			for (PackageInfo info : pinfo) {
				if (info.packageName.equals(packageName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Treats a null list the same as an empty one.
	 */
	public static final boolean isEmpty(List sourceList) {
		return sourceList == null || sourceList.size() <= 0;
	}

}
