/*
 * Robolectric tests that drive MainActivity, its news lists, its dialogs and NewsDetailActivity
 * against the server set up by TestSupport. open() marks the user as returning, builds
 * MainActivity into the main field and returns the hot news list once its three rows are laid out.
 * The tests then click views and check either ShadowDialog's latest dialog or the next activity
 * intent queued on main's shadow. The static await helper is also imported by UpdateTest.
 */
package com.sollato.weiding2d.content;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.TestSupport;
import com.sollato.weiding2d.db.BankSmsInfo;
import com.sollato.weiding2d.db.PlaneInfo;
import com.sollato.weiding2d.db.Train;
import com.sollato.weiding2d.service.LockService;
import com.sollato.weiding2d.ui.activity.LockScreenSettingActivity;
import com.sollato.weiding2d.ui.activity.MainActivity;
import com.sollato.weiding2d.ui.activity.NewsDetailActivity;
import com.sollato.weiding2d.ui.activity.login.LoginActivity;
import com.sollato.weiding2d.ui.dialog.DailyDialog;
import com.sollato.weiding2d.ui.dialog.GuideSettingDialog;
import com.sollato.weiding2d.ui.dialog.PointNewsDialog;
import com.sollato.weiding2d.ui.widget.MyAlertDialog;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Application whose shared preferences are written before MainActivity starts, and whose
     * shadow records the services started from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each call to open(); assertRowsOpenArticles reads started intents from this activity,
     * so open() must run before it, even when the rows sit in a dialog.
     */
    private MainActivity main;

    /** Starts MainActivity for a returning user and waits for the hot news. */
    private RecyclerView open() throws Exception {
        TestSupport.server();
        // Saved before the activity is built so its start-up sees a returning user.
        SharedPreferencesUtil.saveData(app, "isFirstIn", false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView news = main.findViewById(R.id.main_news_recy);
        // Returns only after three rows are laid out, which the row checks rely on; the server's
        // hot news carries ids 101 to 103.
        TestSupport.await(() -> news.getChildCount() == 3);
        return news;
    }

    /**
     * Polls until the newest dialog shown is of the given type, then returns it; if a later dialog
     * replaces the expected one, the condition stays false.
     */
    static Dialog await(Class<? extends Dialog> type) throws Exception {
        TestSupport.await(() -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Takes, and so removes, the next intent queued on the activity's shadow, so successive calls
     * check successive starts in click order; if nothing was started the call returns null and
     * getComponent() fails.
     */
    static void assertOpens(android.app.Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsToolsAndNewsAndOpensEachEntry() throws Exception {
        open();
        // Starting MainActivity also starts LockService, which is recorded on the application's
        // shadow.
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Right after the first open, the newest dialog is the setting guide.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideSettingDialog);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.main_tools_recy)).getAdapter().getItemCount());

        // The daily and point entries open dialogs, and the lock setting and account entries start
        // activities. The update entry shows MyAlertDialog, the same dialog UpdateTest gets for an
        // optional update.
        main.findViewById(R.id.main_daily).performClick();
        await(DailyDialog.class).dismiss();
        main.findViewById(R.id.main_point).performClick();
        await(PointNewsDialog.class).dismiss();
        main.findViewById(R.id.main_lock_setting).performClick();
        assertOpens(main, LockScreenSettingActivity.class);
        main.findViewById(R.id.main_account).performClick();
        assertOpens(main, LoginActivity.class);
        main.findViewById(R.id.main_update).performClick();
        await(MyAlertDialog.class);

        // reset() clears the latest-dialog record, so the null check sees only dialogs from the
        // second open: the guide is not shown again.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void hotNewsRowsUseTheirTypesLayoutAndOpenTheArticle() throws Exception {
        // Hot news rows carry ids starting at 101.
        assertRowsOpenArticles(open(), 101);
    }

    /** Rows of types 1, 2 and 3 show the big, middle and text layouts and open their article. */
    private void assertRowsOpenArticles(RecyclerView list, int firstId) throws Exception {
        // Indexed by position: position 0 must use the big layout, 1 the middle layout and 2 the
        // text layout.
        int[] layouts = {R.id.layout_big, R.id.layout_mid, R.id.layout_text};
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(i);
            // An always-true await gives the looper a turn so the scrolled-to row is bound before
            // its holder is looked up; without it findViewHolderForAdapterPosition can return
            // null.
            TestSupport.await(() -> true);
            // The click goes to the type's own layout inside the row; a row bound with another
            // layout yields null here and the click throws.
            View row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(layouts[i]);
            row.performClick();
            // Read from main for the rows in the point news dialog as well; the test relies on
            // those starts being recorded there.
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("weibaodian", detail.getStringExtra("type"));
            // Ids run on from firstId: with 101, positions 0, 1 and 2 give "101", "102" and "103".
            assertEquals(String.valueOf(firstId + i), detail.getStringExtra("weiHotId"));
        }
    }

    @Test
    public void pointNewsDialogListsArticlesThatOpenTheirDetail() throws Exception {
        open();
        main.findViewById(R.id.main_point).performClick();
        RecyclerView list = await(PointNewsDialog.class).findViewById(R.id.point_news_recyclerView);
        // The dialog fills its list after it opens, so the rows are awaited; its articles carry
        // ids 201 to 203.
        TestSupport.await(() -> list.getChildCount() > 0);
        assertRowsOpenArticles(list, 201);
    }

    @Test
    public void dailyBriefingShowsTodaysEventsTheImportantNewsAndSmsEvents() throws Exception {
        // Granted first so the briefing may query the calendar provider registered below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        // Answers every query with the caller's projection and ignores the uri, selection and
        // order, so the briefing itself must drop events that are not today. MatrixCursor.addRow
        // needs one value per column, so the query must ask for exactly three columns: a title,
        // then two times.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor events = new MatrixCursor(p);
                // Eight events at now and one 172800000 ms (48 hours) earlier; only the eight
                // count as today, as the expanded list shows.
                for (int i = 0; i < 8; i++) events.addRow(new Object[]{"日程" + i, now, now});
                events.addRow(new Object[]{"前天的会", now - 172800000L, now - 172800000L});
                return events;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // One bank SMS record, one train and one plane make up the three SMS events that the title
        // counts.
        new BankSmsInfo().save();
        new Train().save();
        new PlaneInfo().save();
        open();
        main.findViewById(R.id.main_daily).performClick();
        Dialog daily = await(DailyDialog.class);

        RecyclerView schedule = daily.findViewById(R.id.schedule_recyclerView);
        // Collapsed, each list shows two rows; the show-all views expand the schedule to eight
        // rows and the SMS events to three.
        assertEquals(2, shown(schedule));
        daily.findViewById(R.id.show_all_schedule_textview).performClick();
        assertEquals("a busy day's rows all show", 8, shown(schedule));
        assertEquals("今日共有[3]个事件", ((TextView) daily.findViewById(R.id.sms_events_title)).getText().toString());
        RecyclerView sms = daily.findViewById(R.id.sms_events_recyclerView);
        assertEquals(2, shown(sms));
        daily.findViewById(R.id.show_all_sms_events_textview).performClick();
        assertEquals(3, shown(sms));

        // The important news comes from the server. Clicking it opens the detail as type "jinbao",
        // with the article's text passed as content rather than an id.
        assertEquals("今日要闻：城市地铁新线路开通", ((TextView) daily.findViewById(R.id.news_title)).getText().toString());
        daily.findViewById(R.id.news_layout).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("jinbao", detail.getStringExtra("type"));
        assertTrue(detail.getStringExtra("content").startsWith("三条地铁新线今天上午正式开通运营。"));
    }

    /** The rows laid out on screen, which a list cut short by its scroll view would lack. */
    private static int shown(RecyclerView list) {
        // Idles the main looper first so a relayout queued by a show-all click is done before the
        // rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newsDetailShowsTheBriefingOrLoadsTheArticleById() throws Exception {
        TestSupport.server();
        Intent jinbao = new Intent(app, NewsDetailActivity.class).putExtra("type", "jinbao").putExtra("content", "<b>简报</b>正文");
        NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, jinbao).setup().get();
        assertEquals("今日简报", text(a, R.id.news_detail_title));
        // The "jinbao" type shows a fixed title and takes its text from the content extra with
        // markup dropped: "<b>简报</b>正文" shows as "简报正文".
        assertEquals("简报正文", text(a, R.id.news_detail_content));

        Intent article = new Intent(app, NewsDetailActivity.class).putExtra("type", "weibaodian").putExtra("weiHotId", "102");
        NewsDetailActivity b = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get();
        // The "weibaodian" type loads the article by the weiHotId extra, so the test waits until
        // the title of the server's item 102 shows.
        TestSupport.await(() -> text(b, R.id.news_detail_title).equals("信用卡还款日前别忘了这件事"));
        assertTrue(text(b, R.id.news_detail_content).startsWith("每月收到账单短信后"));
    }
}
