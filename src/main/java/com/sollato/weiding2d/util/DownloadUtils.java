/*
 * Downloads a file through the system DownloadManager and hands the finished APK to the package
 * installer. download works out the target folder. If the file is already there, it launches the
 * installer at once; otherwise it shows a progress dialog, registers myReceiver and enqueues the
 * request. The receiver matches on the stored id, dismisses the dialog, then installs on success
 * or shows a toast on failure. All state is static and shared: download sets the manager, the id,
 * the forced flag and the dialogs, and the receiver, localUri and showDialog read them, so
 * download must run first.
 */
package com.sollato.weiding2d.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import java.io.File;

/**
 * 系统自带
 *
 */
@SuppressLint("NewApi")
public class DownloadUtils {

	/**
	 * Assigned in download. The receiver and localUri query through it, so they work only after a
	 * download call.
	 */
	private static DownloadManager downloadManager;
	/**
	 * -1 means nothing has been enqueued. showDialog also treats -1 as "install from folder and
	 * path instead of a download row".
	 */
	private static long downloadId = -1L;// 查询进度的值

	/**
	 * Must be a standard public directory name, because the request passes it to
	 * setDestinationInExternalPublicDir.
	 */
	public static final String DIR_TYPE = Environment.DIRECTORY_DOWNLOADS;// 下载的类型 (须是系统的标准目录)
	public static final String DIR_SUB = "self";// 子选项

	private static AlertDialog.Builder builder;
	/**
	 * Copied from the last download call. When true, the progress dialog cannot be cancelled and a
	 * non-cancellable install prompt is shown.
	 */
	private static Boolean isForced = false;// 是否强制更新
	private static ProgressDialog progressDialog;

	public static void download(Context context, String url, String filePath,
			Boolean isforced) {
		// The static fields are overwritten on every call, so a second download replaces the id
		// the receiver waits for.
		isForced = isforced;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		File folder = null;
		// Example: with an SD card and filePath app.apk, the file checked is the external storage
		// root plus /Download/self/app.apk.
		if (CommonUtils.hasSdcard()) {
			folder = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + DIR_TYPE + "/" + DIR_SUB + "/");
		} else {
			folder = new File(Environment.getRootDirectory() + "/"
					+ DIR_TYPE + "/" + DIR_SUB + "/");
		}
		// The result of mkdirs is not checked. If it fails, checkDownLoaded simply finds no file.
		if (!folder.exists()) {
			folder.mkdirs();
		}

		// An existing file skips the network, because checkDownLoaded has already started the
		// installer. A forced update also shows the prompt with id -1, so the prompt reads the
		// file from folder and path.
		if (checkDownLoaded(folder, filePath, context)) {
			if (isForced)
				showDialog(context, -1, folder, filePath);
			return;
		}
		// This path is relative to DIR_TYPE in external storage, so it matches the folder checked
		// above when an SD card is present.
		String files = DIR_SUB + "/" + filePath;
		request.setDestinationInExternalPublicDir(DIR_TYPE, files);// 下载存储地址
		request.setVisibleInDownloadsUi(true);
		request.setDescription("配衣正在下载");
		// 下载中及完成后都显示通知
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 提示进度框
		showProgressDialog(context);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver is registered before enqueue, so the completion broadcast cannot be missed.
		// It unregisters itself once its id matches.
		context.registerReceiver(myReceiver, intentFilter);

		// The returned id is what the receiver compares each completion broadcast against.
		downloadId = downloadManager.enqueue(request);
	}

	/** 提示进度框 */
	private static void showProgressDialog(Context context) {
		// Dismisses any earlier dialog, so only one progress dialog is on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(context);
		// Only forced updates block cancelling by the back key and by touching outside the dialog.
		if (isForced) {
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage("正在下载,请稍候");
		progressDialog.show();
	}

	/** 广播监听下载的各个状态 */
	public static BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long savedDownloadId = intent.getExtras().getLong(
					DownloadManager.EXTRA_DOWNLOAD_ID);
			// Broadcasts for any other id are ignored, and the receiver stays registered.
			if (savedDownloadId != downloadId) {
				return;
			}
			// Unregistered as soon as the id matches, so each download call has to register it
			// again.
			context.unregisterReceiver(this);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId, 0L);
			Cursor c = downloadManager.query(query);
			// If the query returns no row, neither branch runs; the cursor is closed either way.
			if (c.moveToFirst()) {
				int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
				// Any status other than STATUS_SUCCESSFUL takes the failure branch and shows a
				// toast.
				if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
					// 下载成功
					// 关闭提示窗
					progressDialog.dismiss();

					// A forced update shows the prompt with the real id, in addition to the
					// installer launched just below.
					if (isForced)
						showDialog(context, downloadId, null, null);

					// The file: URI from COLUMN_LOCAL_URI yields a path, so File can confirm the
					// download exists before the installer is started.
					Uri fileuri = localUri(savedDownloadId);
					// 获取文件信息
					File down = new File(fileuri.getPath());
					if (down.exists()) {
						// 文件存在的话 直接安装
						Intent installIntent = new Intent();
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setAction(Intent.ACTION_VIEW);
						// 开始安装
						installIntent.setDataAndType(Uri.fromFile(down),
								"application/vnd.android.package-archive");
						context.startActivity(installIntent);
					}
				} else {
					progressDialog.dismiss();
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				}
			}
			c.close();
		}
	};

	/** 下载文件的本地地址 (getUriForDownloadedFile 自 Android 7 起只给 content:// 地址, 没有文件路径) */
	private static Uri localUri(long id) {
		// Reads COLUMN_LOCAL_URI from the row for id. Callers pass the id that download enqueued.
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		c.moveToFirst();
		String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		c.close();
		return Uri.parse(uri);
	}

	/**
	 * 文件已存在则直接安装
	 * 
	 * @param folder
	 * @param path
	 * @param context
	 * @return 文件是否存在
	 */
	private static boolean checkDownLoaded(File folder, String path,
			Context context) {
		// 检查文件是否存在
		boolean fileExists = false;
		// The file is folder plus the caller's relative path, for example
		// .../Download/self/app.apk. Finding it launches the installer as a side effect.
		File down = new File(folder.getPath() + "/" + path);
		if (down.exists()) {
			// 存在此app
			// 直接安装
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			// 开始安装
			installIntent.setDataAndType(Uri.fromFile(down),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
			fileExists = true;
		}
		return fileExists;
	}

	/** 最近的下载 直接安装的提示样式 */
	private static void showDialog(final Context context,
			final long downloadId, final File folder, final String path) {
		// Kept in a static field so the dismiss listener can show a fresh dialog from the same
		// builder.
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		// Cancelling is disabled and every dismissal shows the prompt again, so the prompt keeps
		// returning even after its button is pressed.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				builder.show();
			}
		});
		builder.setTitle("提示").setMessage("下载完成")
				.setPositiveButton("去安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// 检查文件是否存在
						if (downloadId != -1) {
							Uri fileuri = localUri(downloadId);
							// 获取文件信息
							File down = new File(fileuri.getPath());
							if (down.exists()) {
								// 存在此app
								Intent installIntent = new Intent();
								installIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								installIntent.setAction(Intent.ACTION_VIEW);
								installIntent
										.setDataAndType(
												Uri.fromFile(down),
												"application/vnd.android.package-archive");
								context.startActivity(installIntent);
							}
						} else {
							// 检查文件是否存在
							File down = new File(folder.getPath() + "/" + path);
							if (down.exists()) {
								// 存在
								// 直接安装
								Intent installIntent = new Intent();
								installIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								installIntent.setAction(Intent.ACTION_VIEW);
								// 开始安装
								installIntent
										.setDataAndType(
												Uri.fromFile(down),
												"application/vnd.android.package-archive");
								context.startActivity(installIntent);
							}
						}
					}
				}).show();
	}

}
