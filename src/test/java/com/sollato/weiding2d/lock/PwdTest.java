/*
 * Robolectric tests of setting a pattern password in LinePwdActivity and a four-digit password in
 * NumberPwdActivity, and of the ContentView, Drawl and NumberPwdText widgets. Both setup screens
 * take the password twice and save it with its type to shared preferences only when the two
 * entries agree. The static helpers are shared with LockTest: they read preferences and toasts,
 * find the pattern pad, draw over points and press keypad digits.
 */
package com.sollato.weiding2d.lock;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.activity.LinePwdActivity;
import com.sollato.weiding2d.ui.activity.NumberPwdActivity;
import com.sollato.weiding2d.ui.widget.ContentView;
import com.sollato.weiding2d.ui.widget.Drawl;
import com.sollato.weiding2d.ui.widget.NumberPwdText;
import com.sollato.weiding2d.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PwdTest {

    /**
     * Defaults to an empty string, which is what the checks expect when nothing was saved.
     */
    static Object pref(String key) {
        return SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), key, "");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static ContentView pad(Activity a) {
        // The pad is the first child of the viewLineContent container.
        return (ContentView) ((ViewGroup) a.findViewById(R.id.viewLineContent)).getChildAt(0);
    }

    /** A finger goes down on the first point (1-9), moves over the others and is lifted. */
    static void draw(ContentView cv, int... pts) {
        // Sends pts.length + 1 events: a down on the first point, a move to each later point, then
        // an up on the last point again, which the clamped index repeats. For example, draw(cv, 1,
        // 2, 3) gives a down at 1, moves at 2 and 3, and an up at 3. Point n is child n - 1 and is
        // hit at its centre, and each event's time is its step in ms.
        for (int i = 0; i <= pts.length; i++) {
            View p = cv.getChildAt(pts[Math.min(i, pts.length - 1)] - 1);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            cv.getDrawl().dispatchTouchEvent(MotionEvent.obtain(0, i, action,
                    p.getLeft() + p.getWidth() / 2f, p.getTop() + p.getHeight() / 2f, 0));
        }
    }

    /** Presses the keypad's digit buttons. */
    static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // Finds each button by the resource name "btn" plus the character, so the digits map
            // to btn0 through btn9.
            a.findViewById(a.getResources().getIdentifier("btn" + c, "id", a.getPackageName())).performClick();
        }
    }

    @Test
    public void patternIsDrawnTwiceAndSaved() {
        LinePwdActivity a = Robolectric.buildActivity(LinePwdActivity.class).setup().get();
        ContentView cv = pad(a);
        View ok = a.findViewById(R.id.btnOK);
        TextView title = a.findViewById(R.id.tvTitle);
        draw(cv, 1, 2, 3);
        // Three points are too few: a toast shows, no password is held and OK stays disabled.
        assertEquals("至少链接4个点,请重绘", toast());
        assertEquals("", cv.getDrawl().getPassWord());
        assertFalse(ok.isEnabled());
        draw(cv, 1, 2, 3, 6);
        // The first valid drawing asks for confirmation. A second drawing that differs (1-2-3-9)
        // is refused, and one equal to the first (1-2-3-6) asks to save.
        assertEquals("请确认绘制", title.getText().toString());
        ok.performClick();
        draw(cv, 1, 2, 3, 9);
        assertEquals("两次不一致,请重绘", title.getText().toString());
        ok.performClick();
        draw(cv, 1, 2, 3, 6);
        assertEquals("绘制成功,请确认保存", title.getText().toString());
        ok.performClick();
        assertEquals("设置成功", toast());
        // Saving stores the points in order as digits, so 1-2-3-6 becomes "1236", with type
        // GRAPHICS, and closes the screen.
        assertEquals("1236", pref("pwd"));
        assertEquals("GRAPHICS", pref("passwordType"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void numberPasswordIsTypedTwiceAndSaved() {
        NumberPwdActivity a = Robolectric.buildActivity(NumberPwdActivity.class).setup().get();
        TextView title = a.findViewById(R.id.number_pwd_title);
        type(a, "1234");
        assertEquals("请再次输入密码", title.getText().toString());
        type(a, "1235");
        // A mismatch saves nothing and starts again from the first entry.
        assertEquals("两次输入不一致,请重新设置", toast());
        assertEquals("", pref("pwd"));
        // Typing 432 then deleting leaves 43, and 10 completes 4310, so only the digits left after
        // a deletion count toward four. Typing 4310 again saves it.
        type(a, "432");
        a.findViewById(R.id.btnDelete).performClick();
        type(a, "10");
        assertEquals("请再次输入密码", title.getText().toString());
        type(a, "4310");
        assertEquals("4310", pref("pwd"));
        assertEquals("NUMBER", pref("passwordType"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawlMatchesOnlyTheSetPatternAndUsesEachPointOnce() {
        List<String> got = new ArrayList<>();
        // Built with password "1235": a match calls checkedSuccess, and a miss passes the drawn
        // digits to checkedFail.
        ContentView cv = new ContentView(RuntimeEnvironment.getApplication(), "1235", new Drawl.GestureCallBack() {
            public void checkedSuccess() { got.add("ok"); }
            public void checkedFail(String drawn) { got.add(drawn); }
        });
        FrameLayout f = new FrameLayout(RuntimeEnvironment.getApplication());
        cv.setParentView(f);
        // Measured and laid out at 600 by 600 so the nine points have positions for draw to hit.
        f.measure(makeMeasureSpec(600, EXACTLY), makeMeasureSpec(600, EXACTLY));
        f.layout(0, 0, 600, 600);
        draw(cv, 1, 2, 3, 5);
        // 1-2-1-3 is recorded as "123" because a point already used is not added again. 5-3-2-1
        // fails as "5321" against "1235", then matches once the password is changed, even with
        // point 5 crossed again at the end.
        draw(cv, 1, 2, 1, 3);
        draw(cv, 5, 3, 2, 1);
        cv.getDrawl().setPassWord("5321");
        draw(cv, 5, 3, 2, 1, 5);
        assertEquals(Arrays.asList("ok", "123", "5321", "ok"), got);
        // After a match, point 5 (child 4) stays selected until reset clears the selection and the
        // password.
        assertTrue(cv.getChildAt(4).isSelected());
        cv.getDrawl().reset();
        assertEquals("", cv.getDrawl().getPassWord());
        assertFalse(cv.getChildAt(4).isSelected());
    }

    @Test
    public void numberPwdTextTakesFourDigits() {
        NumberPwdText t = new NumberPwdText(RuntimeEnvironment.getApplication(), null);
        List<String> got = new ArrayList<>();
        t.setOnFinishListener(got::add);
        // Deleting with nothing typed changes nothing.
        t.removeLast();
        // The sequence types 1 and 2, deletes the 2, then types 3, 4, 5 and 6. The listener fires
        // once the fourth digit makes 1345, and the fifth and sixth digits are dropped.
        for (String d : "1 2 - 3 4 5 6".split(" ")) {
            if (d.equals("-")) t.removeLast(); else t.addPwd(d);
        }
        assertEquals(Arrays.asList("1345"), got);
        assertEquals("1345", t.getPwd());
        // Deleting the fourth digit clears only its box, and a new fourth digit fires the listener
        // again with 1349.
        t.removeLast();
        assertFalse(((CheckBox) t.findViewById(R.id.cbFour)).isChecked());
        assertTrue(((CheckBox) t.findViewById(R.id.cbThree)).isChecked());
        t.addPwd("9");
        assertEquals(Arrays.asList("1345", "1349"), got);
        // text set with no digits typed is deleted like typed text
        t.clear();
        t.setPwd("12");
        t.removeLast();
        assertEquals("1", t.getPwd());
        assertTrue(((CheckBox) t.findViewById(R.id.cbOne)).isChecked());
        assertFalse(((CheckBox) t.findViewById(R.id.cbTwo)).isChecked());
    }
}
