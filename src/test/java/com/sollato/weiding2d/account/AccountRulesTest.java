/*
 * Checks the account flows' rejection paths and helpers: how BaseRequest reports server errors,
 * non-JSON bodies and dead connections, and the toast each wrong login or register input produces.
 * It also covers the third-party parameter maps built by LoginKit and the date picker's fallback.
 * It reuses the static helpers of AccountJobsTest, so the same server and the same wait-then-clear
 * toast rule apply.
 */
package com.sollato.weiding2d.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.ui.activity.login.LoginActivity;
import com.sollato.weiding2d.ui.activity.login.RegisterActivity;
import com.sollato.weiding2d.ui.activity.setting.MyDataPickerView;
import com.sollato.weiding2d.util.LoginKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.sollato.weiding2d.TestSupport.await;
import static com.sollato.weiding2d.account.AccountJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void baseRequestReportsStatusNotJsonAndFailedConnection() throws Exception {
        settle();
        // A server reply that carries a status passes that status and its message to
        // onResponseFail.
        assertEquals("1 用户不存在", call(new BaseRequest("customer/0", null), "get")[1]);
        assertEquals("1 用户不存在", call(new BaseRequest("customer/0", map("sex", "1")), "put")[1]);
        assertEquals("1 手机号格式错误", call(new BaseRequest("login", map("tel", "1")), "post")[1]);
        // A body that is not JSON, such as an image file, fails with 505 and a fixed message, the
        // same as a connection that cannot be made below.
        assertEquals("505 数据获取失败", call(new BaseRequest("files/icon.png", null), "get")[1]);
        String domain = Constants.WSK_DOMAIN;
        // Nothing is expected to listen on port 1 of the loopback address; the domain is a shared
        // static, so finally puts it back for later tests.
        Constants.WSK_DOMAIN = "http://127.0.0.1:1/";
        try {
            assertEquals("505 数据获取失败", call(new BaseRequest("isonline", null), "get")[1]);
        } finally {
            Constants.WSK_DOMAIN = domain;
        }
    }

    @Test
    public void loginChecksTellEachWrongInput() throws Exception {
        settle();
        LoginActivity a = start(LoginActivity.class, null);
        EditText phone = a.findViewById(R.id.login_phoneNum);
        EditText pwd = a.findViewById(R.id.login_pwd);
        // Each row is phone, password and expected toast; each earlier row breaks one check, while
        // the last passes them all and reaches the server, which has no such user.
        String[][] cases = {{"", "abcdef", "请输入手机号码"}, {"12800000001", "abcdef", "手机号格式错误"},
                {"13800001001", "", "请输入密码"}, {"13800001001", "abcde", "请输入6-12位密码"},
                {"13800001001", "abcdef", "用户不存在"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            pwd.setText(c[1]);
            // login() is called directly, so the button's enabled state does not block the invalid
            // cases.
            a.login();
            toast(c[2]);
        }
        assertFalse(LoginKit.isLogin(app()));
    }

    @Test
    public void failedAutoLoginLeavesTheTypedPasswordForTheNextTap() throws Exception {
        settle();
        String tel = "13800001201";
        signUp(tel, "secret1");
        LoginKit.setPhone(app(), tel);
        LoginKit.setPwd(app(), "wrong12");
        LoginActivity a = start(LoginActivity.class, null);
        // The broadcast is limited to the app's package; with the stored wrong password, the
        // attempt it sets off ends in the password error toast.
        app().sendBroadcast(new Intent("finish_LOGIN").setPackage(app().getPackageName()));
        toast("密码错误");
        ((EditText) a.findViewById(R.id.login_pwd)).setText("secret1");
        // After the failure the screen stays usable: a corrected password and one tap sign in.
        a.findViewById(R.id.login_toLogin).performClick();
        await(() -> LoginKit.isLogin(app()));
    }

    @Test
    public void activityResultBeforeAnySocialTapIsHandedOn() {
        for (Activity a : new Activity[]{start(LoginActivity.class, null), start(RegisterActivity.class, null)}) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            a.startActivityForResult(pick, 1);
            // A null result that arrives before any third-party sign-in has started must not
            // finish the screen.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void registerChecksTellEachWrongInput() throws Exception {
        settle();
        RegisterActivity r = start(RegisterActivity.class, null);
        EditText phone = r.findViewById(R.id.regist_phoneNum);
        EditText code = r.findViewById(R.id.regist_code);
        EditText pwd = r.findViewById(R.id.regist_pwd);
        // The steps depend on order: the code must be requested before submitting, and changing
        // the phone after a successful send is reported as a mismatch.
        r.findViewById(R.id.regist_getCode).performClick();
        toast("请输入手机号码");
        phone.setText("13800001101");
        r.findViewById(R.id.regist_toRegist).performClick();
        toast("请获取验证码");
        phone.setText("12800001101");
        r.findViewById(R.id.regist_getCode).performClick();
        toast("手机号格式错误");
        phone.setText("13800001101");
        r.findViewById(R.id.regist_getCode).performClick();
        toast("发送成功");
        phone.setText("13800001102");
        r.findViewById(R.id.regist_toRegist).performClick();
        toast("前后手机号输入不一致");
        phone.setText("13800001101");
        // A non-empty code that differs from the one sent is reported as wrong.
        String[][] cases = {{"", "abcdef", "请输入验证码"}, {"1", "", "请输入密码"},
                {"1", "abcde", "请输入6-12位密码"}, {"x", "abcdef", "验证码错误"}};
        for (String[] c : cases) {
            code.setText(c[0]);
            pwd.setText(c[1]);
            r.findViewById(R.id.regist_toRegist).performClick();
            toast(c[2]);
        }
        assertFalse(r.isFinishing());
    }

    @Test
    public void thirdPartyParamsPerPlatform() {
        LoginActivity a = start(LoginActivity.class, null);
        Map<String, String> info = map("screen_name", "Q", "profile_image_url", "h.png", "unionid", "U",
                "result", "{\"name\":\"S\",\"profile_image_url\":\"s.png\"}");
        // For this platform key the nickname and image come from the JSON held in "result", not
        // from screen_name and profile_image_url; an empty map gives an empty nickname.
        Map<String, String> sina = LoginKit.getStatisticalWithThird(a, "u1", "t1", info, "sina");
        assertEquals("S", sina.get("nickName"));
        assertEquals("s.png", sina.get("headImg"));
        assertNull(sina.get("unionid"));
        assertEquals("", LoginKit.getStatisticalWithThird(a, "u1", "t1", map(), "sina").get("nickName"));
        Map<String, String> qq = LoginKit.getStatisticalWithThird(a, "u2", "t2", info, "qq");
        assertEquals("Q", qq.get("nickName"));
        assertEquals("h.png", qq.get("headImg"));
        assertNull(qq.get("unionid"));
        // Only the third key adds unionid; its map also carries uid, token, platform and a device
        // value of "3".
        Map<String, String> wx = LoginKit.getStatisticalWithThird(a, "u3", "t3", info, "weixin");
        assertEquals("Q", wx.get("nickName"));
        assertEquals("U", wx.get("unionid"));
        assertEquals("u3", wx.get("uid"));
        assertEquals("t3", wx.get("accessToken"));
        assertEquals("weixin", wx.get("platform"));
        assertEquals("3", wx.get("device"));
    }

    @Test
    public void datePickerFallsBackTo1980ForEmptyOrShortDates() {
        String[] got = new String[1];
        MyDataPickerView picker = new MyDataPickerView(start(LoginActivity.class, null), d -> got[0] = d);
        // Each row is the initial date and the date reported on commit: an empty date or one with
        // only year and month commits 1980-01-01, while a full date is kept.
        String[][] cases = {{"", "1980-01-01"}, {"1992-03", "1980-01-01"}, {"1992-03-15", "1992-03-15"}};
        for (String[] c : cases) {
            picker.initData(c[0]);
            picker.findViewById(R.id.dp_commitBtn).performClick();
            assertEquals(c[1], got[0]);
        }
    }
}
