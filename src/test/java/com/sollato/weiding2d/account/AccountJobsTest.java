/*
 * Exercises the account screens end to end against the local server: registering, logging in by
 * password, by third-party buttons and after a password reset, keeping the login across app
 * start-up, and editing each profile field. The static helpers here are also used by
 * AccountRulesTest; they send requests, wait on the main looper, and read toasts and started
 * intents. Each test calls settle() first so that the app's own start-up request has finished
 * before the test changes the login state.
 */
package com.sollato.weiding2d.account;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.model.UserModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.activity.login.LoginActivity;
import com.sollato.weiding2d.ui.activity.login.RegisterActivity;
import com.sollato.weiding2d.ui.activity.setting.AccountSettingActivity;
import com.sollato.weiding2d.ui.activity.setting.JobActivity;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.MD5Kit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.sollato.weiding2d.TestSupport.await;
import static com.sollato.weiding2d.TestSupport.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server and waits until the app's own start-up isonline call has cleared the login. */
    static void settle() throws Exception {
        server();
        await(() -> LoginKit.isReLogin(app()));
    }

    /** Runs a request; returns {data, "status msg"}, one of them null. */
    static String[] call(BaseRequest r, String verb) throws Exception {
        // Index 0 gets the success body and index 1 the failure as status and message;
        // String.valueOf turns a null body into "null" so the wait still ends.
        String[] out = new String[2];
        ResponseInterface cb = new ResponseInterface() {
            public void onResponseSuccess(String d) { out[0] = String.valueOf(d); }
            public void onResponseFail(int s, String m) { out[1] = s + " " + m; }
        };
        // Any verb other than "get" or "put" is sent as a POST.
        if (verb.equals("get")) r.get(cb); else if (verb.equals("put")) r.put(cb); else r.post(cb);
        await(() -> out[0] != null || out[1] != null);
        return out;
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count runs past the end of the array and
        // throws.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Registers tel on the server as the app does (MD5 of pwd) and logs in; returns the user. */
    static UserModel signUp(String tel, String pwd) throws Exception {
        // The code request comes first so the server has a code stored for this number when
        // codeFor reads it.
        call(new BaseRequest("authcode", map("tel", tel)), "get");
        String p = MD5Kit.getMD5(pwd);
        assertNotNull(call(new BaseRequest("reg", map("tel", tel, "pwd", p, "authcode", server().codeFor(tel))), "post")[0]);
        // Logging in here also leaves a server session behind, which later requests in the same
        // test share.
        return JSON.parseObject(call(new BaseRequest("login", map("tel", tel, "pwd", p)), "post")[0], UserModel.class);
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs the activity through create, start and resume, so its views and listeners
        // are ready when this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next() {
        // Takes the next recorded started intent off the queue, so each call returns a newer one.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void toast(String text) throws Exception {
        await(() -> ShadowToast.showedToast(text));
        // Clearing the toasts afterwards keeps a later wait for the same text from matching this
        // one.
        ShadowToast.reset();
    }

    /** Asks for the code on the register screen, then submits it with pwd. */
    static void codeAndSubmit(RegisterActivity r, String tel, String pwd) throws Exception {
        ((EditText) r.findViewById(R.id.regist_phoneNum)).setText(tel);
        r.findViewById(R.id.regist_getCode).performClick();
        // Waiting for the send toast makes sure the server has issued the code before codeFor
        // reads it.
        toast("发送成功");
        ((EditText) r.findViewById(R.id.regist_code)).setText(server().codeFor(tel));
        ((EditText) r.findViewById(R.id.regist_pwd)).setText(pwd);
        r.findViewById(R.id.regist_toRegist).performClick();
    }

    static void clickRow(Dialog d, int row) {
        // Assumes the dialog's layout is a single ViewGroup whose direct children are the
        // selectable rows.
        ViewGroup content = d.getWindow().getDecorView().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(row).performClick();
    }

    @Test
    public void appStartKeepsLoginOnlyWithServerSessionAndStoredUser() throws Exception {
        settle();
        Application app = app();
        UserModel stored = JSON.parseObject("{\"id\":\"1\",\"tel\":\"13800000101\"}", UserModel.class);
        // no session on the server: the stored login is cleared
        LoginKit.setUser(app, stored);
        LoginKit.setLogin(app, true);
        // setReLogin(false) before each onCreate makes the following wait see this start-up's
        // check rather than a flag left by the previous one.
        LoginKit.setReLogin(app, false);
        // Calling onCreate again repeats the application's start-up check in the same process, as
        // a restart would.
        app.onCreate();
        await(() -> LoginKit.isReLogin(app));
        assertFalse(LoginKit.isLogin(app));
        assertNull(LoginKit.getUser(app));
        // a session (cookie kept across the restart) and a stored user: signed in
        UserModel user = signUp("13800000101", "abc123");
        LoginKit.setUser(app, user);
        LoginKit.setReLogin(app, false);
        app.onCreate();
        await(() -> LoginKit.isLogin(app));
        assertEquals("13800000101", LoginKit.getUser(app).getTel());
        // a session but no stored user: cleared
        LoginKit.logoutUser(app);
        LoginKit.setLogin(app, true);
        LoginKit.setReLogin(app, false);
        app.onCreate();
        await(() -> LoginKit.isReLogin(app));
        assertFalse(LoginKit.isLogin(app));
    }

    @Test
    public void loginScreenSignsInOnServer() throws Exception {
        settle();
        String tel = "13800000401";
        signUp(tel, "secret1");
        LoginActivity a = start(LoginActivity.class, null);
        EditText phone = a.findViewById(R.id.login_phoneNum);
        EditText pwd = a.findViewById(R.id.login_pwd);
        Button login = a.findViewById(R.id.login_toLogin);
        // Dropping the first digit leaves ten digits, which keeps the button disabled; "secre"
        // below has five characters and disables it too, while the six-character password enables
        // it.
        phone.setText(tel.substring(1));
        pwd.setText("secret1");
        assertFalse(login.isEnabled());
        phone.setText(tel);
        assertTrue(login.isEnabled());
        pwd.setText("secre");
        assertFalse(login.isEnabled());
        pwd.setText("secret1");
        assertTrue(login.isEnabled());
        // Each click toggles the password between shown and hidden.
        a.findViewById(R.id.login_show).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.login_show).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.performClick();
        await(() -> LoginKit.isLogin(app()));
        assertEquals(tel, LoginKit.getUser(app()).getTel());
        assertTrue(a.isFinishing());
        // isonline answers with this number, which shows that the session from the screen's login
        // is the one later requests use.
        assertEquals(tel, JSON.parseObject(call(new BaseRequest("isonline", null), "get")[0]).getString("tel"));
        // the stored phone and password are filled in next time
        LoginActivity b = start(LoginActivity.class, null);
        assertEquals(tel, ((EditText) b.findViewById(R.id.login_phoneNum)).getText().toString());
        assertEquals("secret1", ((EditText) b.findViewById(R.id.login_pwd)).getText().toString());
    }

    @Test
    public void registerLogsInAutomaticallyAndForgotPasswordLogsInWithTheNewOne() throws Exception {
        settle();
        String tel = "13800000501";
        // Built through a controller rather than start() so it can be destroyed at the end; a
        // successful registration must also finish this login screen.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().findViewById(R.id.login_toRegister).performClick();
        RegisterActivity r = start(RegisterActivity.class, next());
        codeAndSubmit(r, tel, "first1");
        TextView getCode = r.findViewById(R.id.regist_getCode);
        // The countdown label shows 59s right after sending and 58s one second later; the original
        // text returns, with the button enabled, once 60 seconds have passed in all.
        assertEquals("已发送59s", getCode.getText().toString());
        assertNull("shown as set, not capitalised", getCode.getTransformationMethod());
        assertFalse(getCode.isEnabled());
        await(() -> LoginKit.isLogin(app()));
        assertEquals(tel, LoginKit.getUser(app()).getTel());
        assertTrue(r.isFinishing());
        assertTrue(first.get().isFinishing());
        // idleFor advances the looper's clock, so the countdown steps without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已发送58s", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("发送验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        first.destroy();

        // Logging out before the reset flow makes the later isLogin wait depend on the login done
        // after the password change.
        LoginKit.logoutUser(app());
        LoginActivity second = start(LoginActivity.class, null);
        second.findViewById(R.id.login_toForget).performClick();
        Intent forgot = next();
        assertEquals(RegisterActivity.GET_PWD, forgot.getIntExtra(RegisterActivity.TYPE, 0));
        codeAndSubmit(start(RegisterActivity.class, forgot), tel, "second2");
        toast("修改成功");
        await(() -> LoginKit.isLogin(app()));
        // The stored password is the plain text that was typed, not its MD5.
        assertEquals("second2", LoginKit.getPwd(app()));
        assertTrue(second.isFinishing());
    }

    @Test
    public void thirdPartyButtonsSignInOnBothScreens() throws Exception {
        settle();
        int[] ids = {R.id.wx_login, R.id.qq_login, R.id.sina_login};
        String[] names = {"微信用户", "QQ用户", "微博用户"};
        // Each round logs out first so the wait can only end through that button's sign-in.
        for (int i = 0; i < 3; i++) {
            LoginKit.logoutUser(app());
            LoginActivity a = start(LoginActivity.class, null);
            a.findViewById(ids[i]).performClick();
            await(() -> LoginKit.isLogin(app()));
            // Nicknames from these buttons start with a fixed prefix for each button, so only the
            // prefix is compared.
            assertTrue(LoginKit.getUser(app()).getNickName().startsWith(names[i]));
            assertTrue(a.isFinishing());
        }
        LoginKit.logoutUser(app());
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.login_toRegister).performClick();
        RegisterActivity r = start(RegisterActivity.class, next());
        // Signing in from the register screen must also finish the login screen that opened it.
        r.findViewById(R.id.sina_login).performClick();
        await(() -> LoginKit.isLogin(app()) && a.isFinishing());
        assertTrue(r.isFinishing());
    }

    @Test
    public void accountScreenChangesEveryFieldOnServer() throws Exception {
        settle();
        String tel = "13800000701";
        UserModel user = signUp(tel, "before1");
        // The user from signUp is stored directly so the account screen opens already signed in.
        LoginKit.setUser(app(), user);
        LoginKit.setLogin(app(), true);
        AccountSettingActivity a = start(AccountSettingActivity.class, null);
        // The default nickname ends with the last four digits of the phone number, 0701 for
        // 13800000701.
        assertEquals("用户0701", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString());

        a.findViewById(R.id.v_nick).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.nick_edit)).setText("小王");
        nick.findViewById(R.id.nick_ok).performClick();
        await(() -> "小王".equals(LoginKit.getUser(app()).getNickName()));

        a.findViewById(R.id.v_birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_commitBtn).performClick();
        // Committing the birthday dialog without touching it stores 1980-01-01, the same default
        // that the date picker test in AccountRulesTest expects for empty dates.
        await(() -> "1980-01-01".equals(LoginKit.getUser(app()).getBirthday()));

        a.findViewById(R.id.v_sex).performClick();
        // Row 0 of the sex dialog stores "1" and shows 男.
        clickRow(ShadowDialog.getLatestDialog(), 0);
        await(() -> "1".equals(LoginKit.getUser(app()).getSex()));
        assertEquals("男", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());

        a.findViewById(R.id.v_job).performClick();
        Intent jobIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        JobActivity job = start(JobActivity.class, jobIntent);
        RecyclerView list = job.findViewById(R.id.jobLV);
        // The six jobs arrive from the server asynchronously; measure and layout are then needed
        // because a RecyclerView that has not been laid out has no view holders to click.
        await(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(job).getResultCode());
        // The two activities were built separately, so the job screen's result is handed to the
        // account screen by hand.
        shadowOf(a).receiveResult(jobIntent, Activity.RESULT_OK, shadowOf(job).getResultIntent());
        await(() -> "上班族".equals(LoginKit.getUser(app()).getIdentity()));
        assertEquals("上班族", ((TextView) a.findViewById(R.id.tv_job)).getText().toString());

        a.findViewById(R.id.v_head).performClick();
        clickRow(ShadowDialog.getLatestDialog(), 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8 by 8 PNG is served at the picked content URI so the activity can read an image and
        // upload it; the wait ends once the stored user has a head image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> !LoginKit.getUser(app()).getHeadImg().isEmpty());

        // Reading the record back from the server checks that each change was sent there, not only
        // stored locally.
        JSONObject onServer = JSON.parseObject(call(new BaseRequest("customer/" + user.getId(), null), "get")[0]);
        assertEquals("小王", onServer.getString("nickName"));
        assertEquals("1980-01-01", onServer.getString("birthday"));
        assertEquals("1", onServer.getString("sex"));
        assertEquals("上班族", onServer.getString("identity"));
        assertTrue(onServer.getString("headImg").contains("/files/up"));

        a.findViewById(R.id.v_safe).performClick();
        Intent safe = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.CHANGE_PWD, safe.getIntExtra(RegisterActivity.TYPE, 0));
        RegisterActivity r = start(RegisterActivity.class, safe);
        assertEquals(tel, ((EditText) r.findViewById(R.id.regist_phoneNum)).getText().toString());
        codeAndSubmit(r, tel, "after22");
        toast("修改成功");
        // A login with the MD5 of the new password succeeds, which shows the change reached the
        // server.
        assertNotNull(call(new BaseRequest("login", map("tel", tel, "pwd", MD5Kit.getMD5("after22"))), "post")[0]);
    }
}
