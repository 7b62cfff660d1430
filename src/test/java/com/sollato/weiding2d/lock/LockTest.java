/*
 * Robolectric tests of the birthday date wheels, the lock screen settings, LockService's reaction
 * to the screen turning off, MaskedTextView's shimmer loop and LockScreenActivity's unlock path
 * for each password type. Password state lives in shared preferences under "passwordType" (NULL,
 * GRAPHICS or NUMBER) and "pwd", which the tests write before building an activity. The helpers
 * for drawing, typing, reading preferences and reading toasts come from PwdTest. Started
 * activities are read from the next intent queued on a shadow, and looper time is moved on by hand
 * where the code waits on frames or delays.
 */
package com.sollato.weiding2d.lock;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.service.LockService;
import com.sollato.weiding2d.ui.activity.CodedLockActivity;
import com.sollato.weiding2d.ui.activity.LinePwdActivity;
import com.sollato.weiding2d.ui.activity.LockScreenActivity;
import com.sollato.weiding2d.ui.activity.LockScreenSettingActivity;
import com.sollato.weiding2d.ui.activity.NumberPwdActivity;
import com.sollato.weiding2d.ui.activity.setting.BirthdayActivity;
import com.sollato.weiding2d.ui.widget.ContentView;
import com.sollato.weiding2d.ui.widget.MaskedTextView;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.sollato.weiding2d.lock.PwdTest.draw;
import static com.sollato.weiding2d.lock.PwdTest.pref;
import static com.sollato.weiding2d.lock.PwdTest.toast;
import static com.sollato.weiding2d.lock.PwdTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a wheel above (-1) or below (1) its middle row and lets the frames run its scroll. */
    private static void roll(NumberPicker wheel, int dir) {
        long t = SystemClock.uptimeMillis();
        // y is one sixth of the height for -1 and five sixths for 1, the rows above and below the
        // middle; a tap there steps the wheel back or forward by one value.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() * (3 + 2 * dir) / 6f;
        // A down and an up 10 ms apart at the same point make a tap, not a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Twenty 50 ms steps move the clock on by one second. computeScroll is called each time
        // because nothing draws frames to drive the wheel's scroller.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            wheel.computeScroll();
        }
    }

    /**
     * Takes the next started intent off the activity's shadow queue and returns its class name.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, which tells switch_on
     * from switch_off.
     */
    private static int shown(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void birthdayShowsTheDatePickedOnTheWheels() {
        BirthdayActivity a = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        TextView tv = a.findViewById(R.id.inputTV);
        // The label shows a prompt until a wheel moves. After one roll back on the first wheel and
        // one roll forward on each of the second and third, it reads 1979-02-02.
        assertEquals("请选择出生日期", tv.getText().toString());
        ViewGroup wheels = a.findViewById(R.id.dataPicker);
        roll((NumberPicker) wheels.getChildAt(0), -1);
        roll((NumberPicker) wheels.getChildAt(1), 1);
        roll((NumberPicker) wheels.getChildAt(2), 1);
        assertEquals("1979-02-02", tv.getText().toString());
    }

    @Test
    public void settingsToggleSwitchesAndChooseThePasswordType() {
        // The saved type is set to NUMBER before the screen is built.
        SharedPreferencesUtil.saveData(app, "passwordType", "NUMBER");
        LockScreenSettingActivity a = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        View group = a.findViewById(R.id.rgLock);
        // The password-type group stays hidden until the lock screen row is clicked, and clicking
        // the row again hides it.
        assertEquals(View.GONE, group.getVisibility());
        a.findViewById(R.id.lockScreen_rela).performClick();
        assertEquals(View.VISIBLE, group.getVisibility());
        assertEquals(R.mipmap.switch_on, shown(a.findViewById(R.id.lock_img)));
        // The lock row turns its switch from on to off and saves that through PrefsUtil; the
        // banner row turns its switch on.
        a.findViewById(R.id.lock_rela).performClick();
        assertFalse(PrefsUtil.isLockScreen(app));
        assertEquals(R.mipmap.switch_off, shown(a.findViewById(R.id.lock_img)));
        a.findViewById(R.id.banner_setting).performClick();
        assertTrue(PrefsUtil.isCarousel(app));
        assertEquals(R.mipmap.switch_on, shown(a.findViewById(R.id.banner_img)));
        // Choosing no password is saved at once. The pattern and number choices open their setup
        // screens, which are checked in click order.
        a.findViewById(R.id.rbNull).performClick();
        assertEquals("NULL", pref("passwordType"));
        a.findViewById(R.id.rbGra).performClick();
        assertEquals(LinePwdActivity.class.getName(), started(a));
        a.findViewById(R.id.rbNumber).performClick();
        assertEquals(NumberPwdActivity.class.getName(), started(a));
        a.findViewById(R.id.lockScreen_rela).performClick();
        assertEquals(View.GONE, group.getVisibility());
    }

    @Test
    public void serviceDisablesKeyguardAndLocksAtScreenOffWhileSwitchIsOn() {
        // Creating the service disables the keyguard, which the test reads back from a lock the
        // manager hands out.
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        Robolectric.buildService(LockService.class).create();
        assertFalse(shadowOf(km.newKeyguardLock("t")).isEnabled());
        // A screen-off broadcast while the lock switch is on starts LockScreenActivity from the
        // application context; the looper is idled so the broadcast is delivered before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the switch saved off, the same broadcast starts nothing.
        PrefsUtil.saveLockScreen(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shimmerLoopStopsWhenTheTextLeavesTheWindow() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MaskedTextView text = new MaskedTextView(a);
        a.setContentView(text);
        // After two seconds of shimmer the view is removed by replacing the content. Two seconds
        // later the looper has no task queued, which getNextScheduledTaskTime reports as zero, so
        // the loop has stopped rescheduling itself.
        text.setStart(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.setContentView(new View(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    private LockScreenActivity unlock(String type, String pwd) {
        // The type and password are saved before the activity is built and the unlock view is
        // clicked.
        SharedPreferencesUtil.saveData(app, "passwordType", type);
        SharedPreferencesUtil.saveData(app, "pwd", pwd);
        LockScreenActivity a = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        a.findViewById(R.id.lock_unlock).performClick();
        return a;
    }

    @Test
    public void lockScreenUnlocksByThePasswordType() {
        // With no password the unlock click finishes the screen at once.
        assertTrue(unlock("NULL", "").isFinishing());

        // A pattern password hands off to CodedLockActivity, which is built from that intent so it
        // gets the same extras. A wrong pattern, 1-2-3-6, leaves it open; 1-2-3-5, matching
        // "1235", finishes it.
        LockScreenActivity a = unlock("GRAPHICS", "1235");
        assertTrue(a.isFinishing());
        Intent coded = shadowOf(a).getNextStartedActivity();
        assertEquals(CodedLockActivity.class.getName(), coded.getComponent().getClassName());
        CodedLockActivity c = Robolectric.buildActivity(CodedLockActivity.class, coded).setup().get();
        ContentView cv = PwdTest.pad(c);
        draw(cv, 1, 2, 3, 6);
        c.findViewById(R.id.btnCodeOK).performClick();
        assertFalse(c.isFinishing());
        draw(cv, 1, 2, 3, 5);
        c.findViewById(R.id.btnCodeOK).performClick();
        assertTrue(c.isFinishing());

        // A number password shows the keypad instead of the unlock view. A wrong code gets the
        // wrong-password toast and keeps the screen open; the right one finishes it.
        a = unlock("NUMBER", "2468");
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lock_number_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lock_unlock).getVisibility());
        type(a, "2469");
        assertEquals("密码错误", toast());
        assertFalse(a.isFinishing());
        type(a, "2468");
        assertTrue(a.isFinishing());
    }
}
