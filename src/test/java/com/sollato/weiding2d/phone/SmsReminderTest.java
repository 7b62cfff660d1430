/*
 * Robolectric tests that drive the app's SMS handling end to end. Fake SMS-DELIVER PDUs are sent
 * as SMS_RECEIVED broadcasts, then the LitePal tables for bank bills, train tickets and flights
 * are read back as pipe-joined summary strings and compared with exact expected values. Later
 * tests launch MainActivity and the reminder dialogs to check three things: stored rows flagged
 * isShowDialog open one dialog each under their preference switches, the dialogs clear that flag,
 * and the daily event dialog collapses its list. The main looper is idled after each broadcast or
 * show so receivers and posted work have run before asserting.
 */
package com.sollato.weiding2d.phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.TestSupport;
import com.sollato.weiding2d.db.BankSmsInfo;
import com.sollato.weiding2d.db.PlaneInfo;
import com.sollato.weiding2d.db.Train;
import com.sollato.weiding2d.model.SmsEventsModel;
import com.sollato.weiding2d.ui.activity.MainActivity;
import com.sollato.weiding2d.ui.dialog.AirTicketsDialog;
import com.sollato.weiding2d.ui.dialog.BankPayMentDialog;
import com.sollato.weiding2d.ui.dialog.DailyDialog;
import com.sollato.weiding2d.ui.dialog.TrainTicketsDialog;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An SMS-DELIVER PDU: UCS2 text from the given sender, sent 2018-06-23 09:05:00 +08:00. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Sender digits are packed two per byte, so an odd-length number gets an F filler; "95588"
        // becomes "95588F".
        String d = from.length() % 2 == 1 ? from + "F" : from;
        // A zero-length service-centre address, so the deliver header follows directly.
        o.write(0);
        o.write(4);
        // Address length counts digits, not bytes, so it uses the unpadded length.
        o.write(from.length());
        o.write(0x81);
        // Semi-octets are stored low nibble first, so each pair is written with its digits
        // swapped: "95" becomes byte 0x59 and the padded tail "8F" becomes 0xF8.
        for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        o.write(0);
        // Data coding 8 marks the user data as UCS2, matching the UTF-16BE bytes written below.
        o.write(8);
        // A fixed seven-octet timestamp, so every fake SMS carries the same send time.
        for (int b : new int[]{0x81, 0x60, 0x32, 0x90, 0x50, 0x00, 0x23}) o.write(b);
        byte[] t = text.getBytes(StandardCharsets.UTF_16BE);
        // The user data length is the UCS2 byte count in one octet, so a text must stay within 127
        // characters to fit.
        o.write(t.length);
        o.write(t, 0, t.length);
        return o.toByteArray();
    }

    /** Broadcasts one SMS_RECEIVED with a PDU per (sender, text) pair. */
    private void sms(String... fromText) {
        // Arguments are read as sender/text pairs; an odd trailing argument is dropped by the
        // integer division.
        Object[] pdus = new Object[fromText.length / 2];
        for (int i = 0; i < pdus.length; i++) pdus[i] = pdu(fromText[2 * i], fromText[2 * i + 1]);
        // All PDUs go in one intent, so the receiver sees them as one delivery; this is what lets
        // split texts be joined.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus));
        // Runs the receiver and anything it posts before the caller asserts on the database.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the bank table's row count, then the number, card tail, amount, due date and dialog
     * flag of the first row only, or "none" when empty, so one string compare checks every field.
     */
    private String bank() {
        List<BankSmsInfo> l = DataSupport.findAll(BankSmsInfo.class);
        if (l.isEmpty()) return "none";
        BankSmsInfo b = l.get(0);
        return l.size() + "|" + b.getNum() + "|" + b.getEndNum() + "|" + b.getArrears() + "|" + b.getDueDate() + "|" + b.getIsShowDialog();
    }

    /**
     * Gives the same summary for train rows: date, departure time, seat, station and dialog flag.
     */
    private String train() {
        List<Train> l = DataSupport.findAll(Train.class);
        return l.isEmpty() ? "none" : l.size() + "|" + l.get(0).getMonth() + "|" + l.get(0).getHour() + "|"
                + l.get(0).getSeat() + "|" + l.get(0).getStation() + "|" + l.get(0).getIsShowDialog();
    }

    /**
     * Gives the same summary for flight rows: date, station, seat, time and flag; with some texts
     * the flight number lands in seat and time stays empty.
     */
    private String plane() {
        List<PlaneInfo> l = DataSupport.findAll(PlaneInfo.class);
        return l.isEmpty() ? "none" : l.size() + "|" + l.get(0).getMonth() + "|" + l.get(0).getStation() + "|"
                + l.get(0).getSeat() + "|" + l.get(0).getTime() + "|" + l.get(0).getIsShowDialog();
    }

    static final String ICBC = "信用卡尾号1234，您5月应还款额900.00元，到期还款日为6月7日。【工商银行】";
    static final String TRAIN = "【12306】您已购2019年1月3日G6701次06车08F号北京西14:00开，祝您旅途愉快。";
    static final String EAST = "您预订的东方航空从上海虹桥,MU5101航班起飞时间：06月23日09:05。";

    @Test
    public void smsBroadcastStoresBillTrainAndFlight() {
        // One broadcast carries all three kinds, so each parser must pick only its own message out
        // of the mixed batch.
        sms("95588", ICBC, "12306", TRAIN, "1069800058584391", EAST);
        // The card tail is empty for this text, and flag 1 marks the row as waiting for its
        // reminder dialog.
        assertEquals("1|95588||900.00|6月7日|1", bank());
        // The receive time is formatted with the default time zone, so the expected value is built
        // the same way rather than written as a fixed string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1529715900000L)),
                DataSupport.findAll(BankSmsInfo.class).get(0).getReceiveTime());
        assertEquals("1|2019年1月3日|14:00|G6701次06车08F号|北京西|1", train());
        assertEquals("1|06月23日09:05|上海虹桥|MU5101||1", plane());
    }

    @Test
    public void eachBankParserCutsItsFormatAndIgnoresOthers() {
        // Each row holds sender, bill text and expected summary; the expected values pin each
        // parser's exact cut, including extra text some keep, such as "6093的建行" and "2,418.70元".
        String[][] cases = {
                {"95566", "您中国银行信用卡（尾号1234）10月份账单已生成，结欠500.00元，到期还款日11月04日。", "1|95566|尾号1234|500.00|11月04日|1"},
                {"95558", "【建行】温馨提示：您尾号5678中的账单，请6月17日前还款，还款金额人民币1200.00", "1|95558|5678|1200.00|6月17日|1"},
                {"95566", "您中国银行信用卡（尾号4821）10月份账单已生成，结欠3,560.25元，还款日为2018/11/4.可关注微信公众号或App获取账单详情。", "1|95566|尾号4821|3,560.25|2018/11/4|1"},
                {"95558", "【建行】您尾号6093的建行信用卡账单人民币2,418.70元，到期还款日为6月17日 (若到期还款日为非工作日，则到期还款日延至下一个工作日)。", "1|95558|6093的建行|2,418.70元|6月17日|1"},
                {"95508", "【广发银行】您尾号4321广发卡本期账单金额：3000.00元，还款到期日07月10日。", "1|95508|4321|3000.00|07月10日|1"},
                {"106902895577", "贷记卡的账面余额为购汇人民币800.00元，到期还款日2018/07/05。【华夏银行】", "1|106902895577||800.00|2018/07/05|1"},
                {"95528", "浦发信用卡本期账单人民币1500.00，到期还款日07月08日。", "1|95528||1500.00|07月08日|1"},
        };
        // Summary left by the previous case; the first case expects an empty table.
        String before = "none";
        for (String[] c : cases) {
            // A verification code from the same bank number must leave the table exactly as the
            // previous case left it.
            sms(c[0], "您的验证码是2046，请勿泄露");
            // The sender is the assertion message, so a failure names the bank.
            assertEquals(c[0], before, bank());
            sms(c[0], c[1]);
            // Every expected summary starts with 1, so each new bill must leave one row rather
            // than add another.
            before = bank();
            assertEquals(c[2], before);
        }
    }

    @Test
    public void partsOfOneLongTextAreParsedTogether() {
        // The bill is split across two PDUs of one broadcast; the amount and the due date reach
        // the one row only if the parts are joined.
        sms("95588", "信用卡尾号1234，您5月应还款额900.00元，", "95588", "到期还款日为6月7日。【工商银行】");
        assertEquals("1|95588||900.00|6月7日|1", bank());
    }

    @Test
    public void trainAndQunarParsersCutTheirFormatsAndIgnoreOthers() {
        // A text from 12306 without a ticket shape must store nothing.
        sms("12306", "【12306】您的验证码是2046");
        assertEquals("none", train());
        sms("12306", "【12306】您已购2019年1月3日06车036号第6车08F号，北京西开棉花店，07:46开，祝您旅途愉快。如非本人操作请联系铁路客服。");
        assertEquals("1|2019年1月3日|07:46|06车036号第6车08F号|北京西开棉花店|1", train());

        String qunar = "1069800058584391";
        // None of these three texts from the flight sender fits the flight format, so the flight
        // table must stay empty.
        sms(qunar, "东方航空提醒您：请提前两小时到达机场");
        sms(qunar, "重要提示：点击链接查看行程");
        sms(qunar, "您好，欢迎使用去哪儿");
        assertEquals("none", plane());
        // In this layout seat holds the airline short name and time holds the departure time.
        sms(qunar, "06月23日9:05的东航，CZ6712，青岛流亭-北京首都，已出票。");
        assertEquals("1|06月23日|青岛流亭-北京首都|东航|9:05|1", plane());
        // Flight-sender texts must not reach the bank table.
        assertEquals("none", bank());
    }

    /**
     * Counts the dialogs of one class among those Robolectric has recorded as shown in this test.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
        return n;
    }

    @Test
    public void newRecordsOpenTheirReminderDialogsOnceUnderTheirSwitches() throws Exception {
        TestSupport.server();
        // Saved before MainActivity starts, so it reads the flag as false on launch.
        SharedPreferencesUtil.saveData(app, "isFirstIn", false);
        // The records are stored before the activity exists, each with its dialog flag set.
        sms("95588", ICBC, "12306", TRAIN, "1069800058584391", EAST);
        // Both helper switches are off at launch, so no reminder dialog may open despite the
        // waiting rows.
        PrefsUtil.saveTicketHelper(app, false);
        PrefsUtil.savePaymentsHelper(app, false);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Class<?>[] types = {TrainTicketsDialog.class, AirTicketsDialog.class, BankPayMentDialog.class};
        for (Class<?> t : types) assertEquals(0, count(t));

        PrefsUtil.saveTicketHelper(app, true);
        PrefsUtil.savePaymentsHelper(app, true);
        // With the switches on, resuming opens the dialogs; a second pause/resume must not open
        // them again, so each count must be exactly 1.
        c.pause().resume();
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> t : types) assertEquals(t.getSimpleName(), 1, count(t));
        // The train dialog's seat line prefixes the stored seat text.
        TextView seat = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TrainTicketsDialog)
                .findFirst().get().findViewById(R.id.seat);
        assertEquals("车厢/座位：G6701次06车08F号", seat.getText().toString());
    }

    @Test
    public void reminderDialogsClearIsShowDialogOnAllRowsAndOkDismisses() throws Exception {
        // A plain host activity lets the dialogs open without MainActivity's own logic.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Train t = new Train();
        PlaneInfo p = new PlaneInfo();
        BankSmsInfo b = new BankSmsInfo();
        t.setIsShowDialog(1);
        p.setIsShowDialog(1);
        b.setIsShowDialog(1);
        // Each record is saved twice and the table is expected to hold two rows per type, while
        // each dialog gets a list of one; the final loop shows the flag is cleared on every row,
        // not just the listed one.
        for (DataSupport r : new DataSupport[]{t, t, p, p, b, b}) r.save();
        Dialog[] dialogs = {new TrainTicketsDialog(a, new ArrayList<>(Arrays.asList(t))),
                new AirTicketsDialog(a, new ArrayList<>(Arrays.asList(p))),
                new BankPayMentDialog(a, new ArrayList<>(Arrays.asList(b)))};
        int[] lists = {R.id.train_tickets_recyclerView, R.id.air_tickets_recyclerView, R.id.bank_payment_recyclerView};
        for (int i = 0; i < 3; i++) {
            dialogs[i].show();
            // The list shows only the record the dialog was given.
            assertEquals(1, ((RecyclerView) dialogs[i].findViewById(lists[i])).getAdapter().getItemCount());
            dialogs[i].findViewById(R.id.ok_button).performClick();
            assertFalse(dialogs[i].isShowing());
        }
        for (Class<?> type : new Class<?>[]{Train.class, PlaneInfo.class, BankSmsInfo.class}) {
            List<?> rows = DataSupport.findAll(type);
            assertEquals(2, rows.size());
            // The getter is found by reflection so one loop covers all three row types; its int
            // result is boxed and compared with 0.
            for (Object r : rows) assertEquals(0, r.getClass().getMethod("getIsShowDialog").invoke(r));
        }
    }

    /**
     * Builds n events named 事件0, 事件1 … and shows a DailyDialog for them on a fresh activity, with
     * null as the second argument; idling binds the list before it is read.
     */
    private DailyDialog daily(int n) {
        ArrayList<SmsEventsModel> events = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            events.add(new SmsEventsModel());
            events.get(i).setEvents("事件" + i);
        }
        DailyDialog d = new DailyDialog(Robolectric.buildActivity(Activity.class).setup().get(), null, events);
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private int rows(Dialog d) {
        return ((RecyclerView) d.findViewById(R.id.sms_events_recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void dailyDialogShowsTwoSmsEventsThenAll() {
        DailyDialog d = daily(3);
        TextView toggle = d.findViewById(R.id.show_all_sms_events_textview);
        // The title carries the total event count, even while the list is collapsed.
        assertEquals("今日共有[3]个事件", ((TextView) d.findViewById(R.id.sms_events_title)).getText().toString());
        // The list starts collapsed, showing only the first two of three events.
        assertEquals(2, rows(d));
        // The toggle expands the list to all events and its label becomes 收起; a second tap
        // collapses it back to two rows under 展开.
        toggle.performClick();
        assertEquals(3, rows(d));
        assertEquals("收起", toggle.getText().toString());
        toggle.performClick();
        assertEquals(2, rows(d));
        assertEquals("展开", toggle.getText().toString());

        // Tapping the news area starts no activity in this setup.
        d.findViewById(R.id.news_layout).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());

        d = daily(2);
        // With exactly two events nothing is hidden, so the toggle is gone.
        assertEquals(2, rows(d));
        assertEquals(View.GONE, d.findViewById(R.id.show_all_sms_events_textview).getVisibility());
        // With no events the whole events section is gone.
        assertEquals(View.GONE, daily(0).findViewById(R.id.sms_events_layout).getVisibility());
    }
}
