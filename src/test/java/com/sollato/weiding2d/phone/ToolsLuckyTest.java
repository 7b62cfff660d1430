/*
 * Robolectric tests for the tools list on MainActivity and the red-packet flow. The first tools
 * row opens LuckyMoneyActivity, and the other three toggle helper preferences together with their
 * switch images. HongbaoService turns red-packet notifications into a running total, stored
 * LuckyMoneyInfo rows and a floating view that leads to LuckyMoneyActivity. The second test
 * follows that data in order, from accessibility event to stored rows, window views and the
 * history list.
 */
package com.sollato.weiding2d.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.TestSupport;
import com.sollato.weiding2d.db.LuckyMoneyInfo;
import com.sollato.weiding2d.service.HongbaoService;
import com.sollato.weiding2d.ui.activity.LuckyMoneyActivity;
import com.sollato.weiding2d.ui.activity.MainActivity;
import com.sollato.weiding2d.util.MyPrefs_;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsLuckyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the resource id the switch image's drawable was loaded from, so the on/off state comes
     * from the picture itself.
     */
    private static int image(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.switch_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void toolsListOpensLuckyMoneyAndFlipsTheThreeSwitches() throws Exception {
        TestSupport.server();
        SharedPreferencesUtil.saveData(app, "isFirstIn", false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView tools = main.findViewById(R.id.main_tools_recy);
        // There are four rows: lucky money first, then three switches.
        assertEquals(4, tools.getChildCount());
        tools.getChildAt(0).performClick();
        assertEquals(LuckyMoneyActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Flags for rows 1 to 3 in list order, so index i-1 maps a row to its preference getter.
        List<Callable<Boolean>> flags = java.util.Arrays.asList(() -> PrefsUtil.isTicketHelper(app),
                () -> PrefsUtil.isPaymentsHelper(app), () -> PrefsUtil.isMessage(app));
        for (int i = 1; i <= 3; i++) {
            View row = tools.getChildAt(i);
            // Each switch starts on; two taps must flip both the stored flag and the image off and
            // back on.
            assertEquals(R.mipmap.switch_on, image(row));
            row.performClick();
            assertFalse(flags.get(i - 1).call());
            assertEquals(R.mipmap.switch_off, image(row));
            row.performClick();
            assertTrue(flags.get(i - 1).call());
            assertEquals(R.mipmap.switch_on, image(row));
        }
    }

    @Test
    public void weChatRedPacketNotificationIsCountedAndItsFloatOpensLuckyMoney() {
        HongbaoService service = Robolectric.setupService(HongbaoService.class);
        AccessibilityEvent other = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        // A notification without the 微信红包 marker must be ignored, which the totals of 2 below
        // confirm.
        other.getText().add("张三: 你好");
        service.onAccessibilityEvent(other);
        for (String name : new String[]{"张三", "李四"}) {
            AccessibilityEvent e = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            e.getText().add(name + ": [微信红包]恭喜发财，大吉大利");
            service.onAccessibilityEvent(e);
        }
        assertEquals(2, new MyPrefs_(app).totalNum().get().intValue());
        List<LuckyMoneyInfo> infos = DataSupport.findAll(LuckyMoneyInfo.class);
        assertEquals(2, infos.size());
        // The second row stores count 2, matching the total after the second packet, together with
        // the full notification text.
        assertEquals(2, infos.get(1).getCount());
        assertEquals("李四: [微信红包]恭喜发财，大吉大利", infos.get(1).getContent());

        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        // One floating view is added per red packet.
        assertEquals(2, views.size());
        View last = views.get(1);
        assertEquals(infos.get(1).getContent(), ((TextView) last.findViewById(R.id.lucky_message)).getText().toString());
        // Tapping the latest float opens LuckyMoneyActivity and removes that float, leaving one.
        last.findViewById(R.id.lucky_money_rela).performClick();
        assertEquals(LuckyMoneyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

        LuckyMoneyActivity lucky = Robolectric.buildActivity(LuckyMoneyActivity.class).setup().get();
        // Advances the main looper by 100 ms so delayed work in the activity has run before the
        // number and list are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("2", ((TextView) lucky.findViewById(R.id.lucky_money_num)).getText().toString());
        RecyclerView history = lucky.findViewById(R.id.lucky_recy);
        // The history lists both rows in stored order, the first one on top.
        assertEquals(2, history.getChildCount());
        assertEquals(infos.get(0).getContent(),
                ((TextView) history.getChildAt(0).findViewById(R.id.lucky_content)).getText().toString());
        lucky.findViewById(R.id.start_lucky).performClick();
        // The start button opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(lucky).getNextStartedActivity().getAction());
    }
}
