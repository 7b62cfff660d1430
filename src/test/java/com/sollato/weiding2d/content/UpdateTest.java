/*
 * Robolectric tests of the update check in Utils.checkVersion against the TestSupport server,
 * which offers version 3.0.3, and of the relative-time text from Utils.getIntervalometer. check()
 * makes an Activity report a chosen versionName and then runs the check. An older version gets an
 * offer dialog; its OK button enqueues one DownloadManager request and shows a ProgressDialog. A
 * completion broadcast then either opens the package installer or shows a failure toast, and the
 * server's forced flag turns the offer into a dialog that can't be cancelled.
 */
package com.sollato.weiding2d.content;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.TestSupport;
import com.sollato.weiding2d.ui.widget.MyAlertDialog;
import com.sollato.weiding2d.util.MyUniqueAlertDialog;
import com.sollato.weiding2d.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import static com.sollato.weiding2d.content.MainScreenTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Overwrites the versionName in the shadow package manager's record before the check, so the
     * server's version is compared with this value; for example "3.0.2" is older than the offered
     * 3.0.3.
     */
    private Activity check(String versionName) throws Exception {
        TestSupport.server();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionName = versionName;
        Utils.checkVersion(a, true, true);
        return a;
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Activity a = check("3.0.2");
        MyAlertDialog offer = (MyAlertDialog) await(MyAlertDialog.class);
        assertTrue(((TextView) offer.findViewById(R.id.myalert_content)).getText().toString().startsWith("1. 锁屏界面更流畅"));
        // OK starts the download and shows the progress dialog.
        offer.findViewById(R.id.mydialog_ok).performClick();

        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        DownloadManager.Request request = shadowDm.getRequest(0);
        assertTrue(shadowOf(request).getUri().toString().endsWith("/files/wsk_3.0.3.apk"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // A one-byte file is written at the request's destination so that a file exists at the
        // path the installer intent points to.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries id 0 as the id of the one request. The status set just before it
        // decides between the installer and the failure toast.
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        TestSupport.await(() -> !progress.isShowing());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets the file Uri of the downloaded apk with the package-archive MIME
        // type.
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void forcedUpdateCannotBeRefusedAndNoNewerVersionIsTold() throws Exception {
        // The forced flag stays on the server that TestSupport.server() returns again in check().
        // It is cleared in finally so that a failed assertion can't leave the later checks forced.
        TestSupport.server().setForced(true);
        try {
            Activity a = check("3.0.2");
            MyUniqueAlertDialog forced = (MyUniqueAlertDialog) await(MyUniqueAlertDialog.class);
            assertFalse(shadowOf(forced).isCancelable());
            // a failed download closes the progress box that can't be cancelled
            forced.findViewById(R.id.mydialog_ok).performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
            // A failed status on the single request ends in the failure toast.
            shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
            a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
            TestSupport.await(() -> !progress.isShowing());
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            TestSupport.server().setForced(false);
        }
        // With the flag cleared, an equal version gets the no-update toast and a version that
        // isn't numeric gets the version-error toast. Both toasts appear later, so the test waits
        // for them.
        check("3.0.3");
        TestSupport.await(() -> "没有可更新的版本".equals(ShadowToast.getTextOfLatestToast()));
        check("3.0.x");
        TestSupport.await(() -> "版本号错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void intervalometerRoundsUpToTheNextUnit() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Starts the checks at most 400 ms into a second. The format drops milliseconds, so the
        // gap the method sees grows by now's fraction of a second plus the run time, and "30秒前"
        // for 30000 ms only holds while that sum stays under one second.
        while (System.currentTimeMillis() % 1000 > 400) {
            Thread.sleep(5);
        }
        long now = System.currentTimeMillis();
        // Gaps of a minute or more round up to the next whole unit: 90000 ms (1.5 minutes) reads
        // as 2 minutes, 3599000 ms as 1 hour, 5400000 ms (1.5 hours) as 2 hours, 86399000 ms as 1
        // day and 129600000 ms (1.5 days) as 2 days. Below a minute the seconds are given, and 0
        // gets the just-now text.
        long[] ago = {0, 30000, 90000, 3599000, 5400000, 86399000, 129600000};
        String[] told = {"刚刚", "30秒前", "2分钟前", "1小时前", "2小时前", "1天前", "2天前"};
        for (int i = 0; i < ago.length; i++) {
            assertEquals(told[i], Utils.getIntervalometer(f.format(now - ago[i])));
        }
    }
}
