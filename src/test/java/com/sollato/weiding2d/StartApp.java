/*
 * Runs the app under Robolectric as a launcher would, follows a single redirect to the screen the
 * user would land on, and lets pending replies arrive. It then dumps the visible texts and renders
 * the window to a PNG. The local server is started first so that network calls made during
 * start-up get answers.
 */
package com.sollato.weiding2d;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the app as a phone's launcher
 * would, prints the texts of the first screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Passing -Dfirst=false stores isFirstIn as false before launch, so start-up behaves as it
        // does after the first run instead of going to the tag screen.
        if ("false".equals(System.getProperty("first"))) {
            SharedPreferencesUtil.saveData(app, "isFirstIn", false);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = start(launch);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: if the launcher activity finished and started another screen,
        // that screen is built and shown instead.
        if (activity.isFinishing() && next != null) {
            activity = start(next);
        }
        // The main looper runs for about 1.5 seconds whatever the state, well inside await's
        // ten-second limit, so replies posted in that time reach the views.
        final long settle = System.currentTimeMillis() + 1500;
        TestSupport.await(() -> System.currentTimeMillis() > settle);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // 1080 by 1920 pixels is the configured w360dp-h640dp screen at xxhdpi, whose scale is 3
        // (360 × 3, 640 × 3).
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start-screen.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View view) {
        // INVISIBLE and GONE views both end the walk for their whole subtree, so hidden texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
