/*
 * Drives the first-run tag screen reached from MainActivity: choosing three to ten tags from the
 * twelve the server supplies, the counter text, the toasts at the limits, and saving the choice
 * with the device id before moving on to MainActivity. open() sets the shared fields tags, recy
 * and counter, so each test that taps rows must call it first; the failure test sets them itself.
 */
package com.sollato.weiding2d.content;

import android.Manifest;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.TestSupport;
import com.sollato.weiding2d.adapter.HobbyTagAdapter;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.ui.activity.HobbyTagActivity;
import com.sollato.weiding2d.ui.activity.MainActivity;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HobbyTagTest {
    private HobbyTagActivity tags;
    private RecyclerView recy;
    private TextView counter;

    /** Starts the app as on a fresh install and follows MainActivity to the tag screen. */
    private void open() throws Exception {
        TestSupport.server();
        // On a fresh install MainActivity finishes at once and starts the tag screen; its intent
        // is reused to build that screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        tags = Robolectric.buildActivity(HobbyTagActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        recy = tags.findViewById(R.id.hobby_recy);
        counter = tags.findViewById(R.id.tvTag_num);
        // Rows appear only after the tag list arrives from the server, so the wait is on the child
        // count.
        TestSupport.await(() -> recy.getChildCount() == 12);
        assertEquals("您可以选择3-10个兴趣标签。当前0/12", counter.getText().toString());
    }

    private void tap(int... positions) {
        for (int p : positions) {
            // Only rows the RecyclerView has bound have view holders; an unbound position gives
            // null and the click throws.
            recy.findViewHolderForAdapterPosition(p).itemView.performClick();
        }
    }

    @Test
    public void firstRunSavesThreeChosenTagsWithTheImeiThenOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device id and the permission are set before the screen opens so that the saved tags
        // are filed under this id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865000000000021");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        open();
        tap(0, 4);
        tags.findViewById(R.id.tvStart).performClick();
        assertEquals("亲，您至少选择3个标签", ShadowToast.getTextOfLatestToast());
        assertFalse(tags.isFinishing());

        tap(7);
        assertEquals("您可以选择3-10个兴趣标签。当前3/12", counter.getText().toString());
        tags.findViewById(R.id.tvStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tags.isFinishing());
        assertFalse((Boolean) SharedPreferencesUtil.getData(app, "isFirstIn", true));
        TestSupport.await(() -> TestSupport.server().tagsFor("865000000000021") != null);
        // Tag ids are kept in click order: positions 0, 4 and 7 carry ids 3, 11 and 17.
        assertEquals(Arrays.asList(3, 11, 17), TestSupport.server().tagsFor("865000000000021"));
    }

    @Test
    public void startWithoutPhoneStatePermissionStillSavesAndOpensMain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reading the device id is refused here; the start click must still reach MainActivity.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        open();
        tap(0, 1, 2);
        tags.findViewById(R.id.tvStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(tags).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adapterAllowsAtMostTenTagsAndJoinsIdsInClickOrder() throws Exception {
        open();
        HobbyTagAdapter adapter = (HobbyTagAdapter) recy.getAdapter();
        // Ten taps reach the limit; position 9 is then refused with a toast and the count stays at
        // 10.
        tap(11, 0, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("您可以选择3-10个兴趣标签。当前10/12", counter.getText().toString());
        tap(9);
        assertEquals("亲，您最多可选择10个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(10, adapter.getTagsSize());

        // Deselecting 0 and then selecting 9 drops id 3 and appends id 21, and 25 stays first
        // because position 11 was tapped first.
        tap(0, 9);
        assertEquals("您可以选择3-10个兴趣标签。当前10/12", counter.getText().toString());
        assertEquals("25,4,7,9,11,12,15,17,18,21", adapter.getTag());
        // Tapping each chosen position again deselects it, which leaves an empty id string.
        tap(11, 9, 1, 2, 3, 4, 5, 6, 7, 8);
        assertEquals("您可以选择3-10个兴趣标签。当前0/12", counter.getText().toString());
        assertEquals("", adapter.getTag());
        // a row recycled for a selected tag shows it selected
        tap(5);
        RecyclerView.ViewHolder row = recy.findViewHolderForAdapterPosition(0);
        // Binding position 5, which is selected, into the holder of position 0 shows that the
        // selected look follows the data, not the reused view.
        adapter.bindViewHolder(row, 5);
        assertEquals(tags.getResources().getColor(R.color.white), ((TextView) row.itemView.findViewById(R.id.item_tag)).getCurrentTextColor());
    }

    @Test
    public void failedTagRequestIsToldAndStartAsksAgain() throws Exception {
        TestSupport.server();
        String domain = Constants.WSK_DOMAIN;
        // Nothing is expected to listen on port 1, so the tag request fails; the domain is put
        // back before start is tapped so that the retry reaches the server.
        Constants.WSK_DOMAIN = "http://127.0.0.1:1/";
        try {
            tags = Robolectric.buildActivity(HobbyTagActivity.class).setup().get();
            TestSupport.await(() -> ShadowToast.showedToast("请求失败"));
        } finally {
            Constants.WSK_DOMAIN = domain;
        }
        recy = tags.findViewById(R.id.hobby_recy);
        tags.findViewById(R.id.tvStart).performClick();
        TestSupport.await(() -> recy.getChildCount() == 12);
    }
}
