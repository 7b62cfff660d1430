/*
 * Checks the app's entry path: the launcher intent declared for the package points at
 * MainActivity, and on a fresh install MainActivity finishes itself at once after starting
 * HobbyTagActivity.
 */
package com.sollato.weiding2d;

import android.app.Application;
import android.content.Intent;

import com.sollato.weiding2d.ui.activity.HobbyTagActivity;
import com.sollato.weiding2d.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsMainActivityWhichOpensTheTagScreenOnFirstRun() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start and resume, so any redirect made during start-up has already
        // happened before the checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(controller.get().isFinishing());
        // The started intent is read from the activity's shadow, which records it instead of
        // opening the next screen.
        assertEquals(HobbyTagActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
