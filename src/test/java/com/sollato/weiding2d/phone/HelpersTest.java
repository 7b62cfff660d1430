/*
 * Robolectric tests of how LocationHelper delivers a location fix, of the ApkUtils helpers for
 * install, uninstall, launch and package lookup, and of the shared activity behaviour seen through
 * LuckyMoneyActivity. That behaviour covers the error and empty screens, snack messages, the two
 * alert dialogs and the home button. The location comes from a GPS last-known fix placed on the
 * shadow LocationManager. Results are read from a listener list, an EventBus subscriber, the
 * application's started-activity queue and the latest toast.
 */
package com.sollato.weiding2d.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.event.LocationDoneEvent;
import com.sollato.weiding2d.ui.activity.LuckyMoneyActivity;
import com.sollato.weiding2d.ui.activity.MainActivity;
import com.sollato.weiding2d.ui.widget.MyAlertDialog;
import com.sollato.weiding2d.ui.widget.SwitchFailDialog;
import com.sollato.weiding2d.util.ApkUtils;
import com.sollato.weiding2d.util.LocationHelper;
import com.sollato.weiding2d.util.MyUniqueAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EventBus calls the public onEvent method chosen by its parameter type, so a
     * LocationDoneEvent posted on the default bus is kept in got; the class is public and static
     * so the bus can reach it.
     */
    public static class Subscriber {
        public final List<LocationDoneEvent> got = new ArrayList<>();

        public void onEvent(LocationDoneEvent e) {
            got.add(e);
        }
    }

    @Test
    public void locationGoesToTheListenerOrElseToEventBus() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A fix at 31.23, 121.47 on an enabled GPS provider, whose coordinates the checks expect
        // back.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        List<AMapLocation> heard = new ArrayList<>();
        Subscriber sub = new Subscriber();
        // Registered before either helper runs, so it would also catch an event from the helper
        // that has a listener.
        EventBus.getDefault().register(sub);
        LocationHelper withListener = new LocationHelper(app);
        withListener.setOnLocationListening(heard::add);
        // With a listener set, the fix goes to the listener once and no event is posted.
        withListener.startLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(31.23, heard.get(0).getLatitude(), 1e-9);
        assertTrue(sub.got.isEmpty());

        // A helper without a listener posts a LocationDoneEvent instead. The looper is idled
        // before unregistering so delivery is done, and the first helper's listener gets nothing
        // more.
        new LocationHelper(app).execution();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(sub);
        assertEquals(1, sub.got.size());
        assertEquals(121.47, sub.got.get(0).getAMapLocation().getLongitude(), 1e-9);
        assertEquals(1, heard.size());
    }

    @Test
    public void apkToolsStartTheSystemScreensAndFindPackages() {
        // The install intent views the file Uri with the package-archive MIME type; the file
        // itself is never created here.
        ApkUtils.installApp(app, new File("/sdcard/weisiku.apk"));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/weisiku.apk")), i.getData());
        assertEquals("application/vnd.android.package-archive", i.getType());

        // Uninstall uses ACTION_DELETE with a package: Uri.
        ApkUtils.unInstallApp(app, "com.other.app");
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, i.getAction());
        assertEquals("package:com.other.app", i.getDataString());

        // Opening this app's own package starts MainActivity, while a package that is not
        // installed gets a toast.
        ApkUtils.openApk(app, app.getPackageName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ApkUtils.openApk(app, "com.other.app");
        assertEquals("没有安装", ShadowToast.getTextOfLatestToast());

        // isAppInstalled becomes true only after the package is added to the shadow package
        // manager.
        assertFalse(ApkUtils.isAppInstalled(app, "com.other.app"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(ApkUtils.isAppInstalled(app, "com.other.app"));
        // A path that gives no package yields an empty string rather than null.
        assertEquals("", ApkUtils.getApkFilePackage(app, new File("/sdcard/weisiku.txt")));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void baseActivityErrorScreenSnackBackAndDialogs() {
        LuckyMoneyActivity a = Robolectric.buildActivity(LuckyMoneyActivity.class).setup().get();
        // Code 0 shows the error view and code 1 the empty view, each hiding the other;
        // hideFullScreenError hides their shared parent.
        a.showFullScreenError(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());
        a.showFullScreenError(1);
        assertEquals(View.GONE, a.findViewById(R.id.error).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
        a.hideFullScreenError();
        assertEquals(View.GONE, ((View) a.findViewById(R.id.empty).getParent()).getVisibility());

        // The snack text is in the view tree only after the looper runs the posted show.
        a.showSnack("网络不给力");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力", text(a.findViewById(R.id.snackbar_text)));

        SwitchFailDialog fail = new SwitchFailDialog(a);
        fail.show();
        assertEquals("服务器开小差啦，请换个姿势重新试试", text(fail.findViewById(R.id.dialog_title)));

        // A one-element array lets the lambdas count OK presses.
        int[] ok = {0};
        // Null is passed third, and the cancel button still reads its default label. Cancel closes
        // the dialog without the callback; OK closes it and runs the callback once.
        MyAlertDialog alert = new MyAlertDialog(a, "提示", "确定退出？", null, "退出", () -> ok[0]++);
        alert.show();
        assertEquals("提示", text(alert.findViewById(R.id.myalert_title)));
        assertEquals("确定退出？", text(alert.findViewById(R.id.myalert_content)));
        assertEquals("取消", text(alert.findViewById(R.id.mydialog_cancel)));
        alert.findViewById(R.id.mydialog_cancel).performClick();
        assertFalse(alert.isShowing());
        assertEquals(0, ok[0]);
        alert.show();
        alert.findViewById(R.id.mydialog_ok).performClick();
        assertFalse(alert.isShowing());
        assertEquals(1, ok[0]);

        // With null passed, the single-button dialog gets its default OK label. OK closes it and
        // runs the callback, which brings the count to 2.
        MyUniqueAlertDialog unique = new MyUniqueAlertDialog(a, "提示", "已更新", null, () -> ok[0]++);
        unique.show();
        assertEquals("确定", text(unique.findViewById(R.id.mydialog_ok)));
        unique.findViewById(R.id.mydialog_ok).performClick();
        assertFalse(unique.isShowing());
        assertEquals(2, ok[0]);

        // The home menu item finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
