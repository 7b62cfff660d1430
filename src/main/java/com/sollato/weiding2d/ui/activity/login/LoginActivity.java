/*
 * Phone-and-password sign-in screen. A shared text watcher enables the login button only for
 * plausible input. login() checks the input again, hashes the password with MD5 and posts it with
 * the phone through LoginKit's parameter map. On success it stores the login flag, the password
 * and the parsed UserModel, then leaves. A broadcast receiver, registered in onCreate and removed
 * in onDestroy, lets RegisterActivity trigger a login with stored credentials ("finish_LOGIN"), or
 * closes this screen ("register_LOGIN"). Social sign-in buttons go through ThirdLoginUtils, and
 * onActivityResult hands results to UMShareAPI so those flows can complete.
 */
package com.sollato.weiding2d.ui.activity.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.UserModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.MD5Kit;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button registBtn, toForgetBtn, loginBtn;
    private ImageButton qqBtn, sinaBtn, wxBtn, showBtn,btn_back;
    private EditText login_phoneNum, login_pwd;
    private Integer author = -1;
    public final String IS_SHOW = "IS_SHOW";
    /**
     * When true, login() reads the phone and password from LoginKit storage instead of the two
     * fields; only the receiver sets it, around a single call.
     */
    private Boolean isAutoLogin = false;
    /**
     * False means the next tap of the eye button reveals the password; each tap flips it.
     */
    private Boolean isShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        hideToolBar();
        initView();
        // One receiver instance serves both actions and onReceive tells them apart by action, so
        // the single unregisterReceiver in onDestroy removes both registrations.
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter("finish_LOGIN");
        IntentFilter intentFilter2 = new IntentFilter("register_LOGIN");
        // The flagged overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to this
        // app's own broadcasts, which is how RegisterActivity sends them with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(loginReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, intentFilter);
            registerReceiver(loginReceiver, intentFilter2);
        }

    }

    @Override
    protected void initView() {
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        registBtn = (Button) findViewById(R.id.login_toRegister);
        toForgetBtn = (Button) findViewById(R.id.login_toForget);
        loginBtn = (Button) findViewById(R.id.login_toLogin);

        qqBtn = (ImageButton) findViewById(R.id.qq_login);
        sinaBtn = (ImageButton) findViewById(R.id.sina_login);
        wxBtn = (ImageButton) findViewById(R.id.wx_login);
        showBtn = (ImageButton) findViewById(R.id.login_show);

        login_phoneNum = (EditText) findViewById(R.id.login_phoneNum);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
        // The keyboard's Done action logs in only when the watcher has enabled the button, so this
        // path obeys the same length gate as a tap; returning false leaves the editor's default
        // handling in place.
        login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (loginBtn.isEnabled()) {
                        login();
                    }
                }
                return false;
            }
        });
        init();
    }

    /**
     * Shared by both fields, so an edit to either re-evaluates the button from both current texts.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Example: an 11-character phone with a 5-character password leaves the button
            // disabled, a sixth password character enables it, and a thirteenth disables it again.
            // Only lengths are checked here; login() does the format checks.
            if (login_phoneNum.getText().toString().length() == 11 && login_pwd.getText().toString().length() >= 6 && login_pwd.getText().toString().length() <= 12) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    @Override
    protected void init() {
        login_phoneNum.addTextChangedListener(textWatcher);
        login_pwd.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the fields from stored credentials each time the screen comes back, e.g. after
        // RegisterActivity saves a new phone and password; setText fires the watcher, so valid
        // stored values enable the button.
        String phone = LoginKit.getPhone(getBaseContext());
        if (phone == null || phone.isEmpty()) {

        } else {
            login_phoneNum.setText(phone);
            String pwd = LoginKit.getPwd(getBaseContext());
            login_pwd.setText(pwd == null ? "" : pwd);
        }

    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before handling any click.
        ThirdLoginUtils.hideKeyBorde(this);
        if (view.getId() == R.id.login_show) {

            if (!isShow) {
                showBtn.setImageResource(R.mipmap.eye_open);
                login_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showBtn.setImageResource(R.mipmap.eye_close);
                login_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            isShow = isShow ? false : true;
        } else if (view.getId() == R.id.login_toForget) {
            Bundle bundle = new Bundle();
            // The forgot-password and register buttons both open RegisterActivity, differing only
            // in the TYPE extra that picks its mode.
            bundle.putInt(RegisterActivity.TYPE, RegisterActivity.GET_PWD);
            Utils.startActivity(this, RegisterActivity.class, bundle);
        } else if (view.getId() == R.id.login_toRegister) {
            Bundle bundle = new Bundle();
            bundle.putInt(RegisterActivity.TYPE, RegisterActivity.REGISTER);
            Utils.startActivity(getBaseContext(), RegisterActivity.class, bundle);
        } else if (view.getId() == R.id.login_toLogin) {
            login();
        } else if (view.getId() == R.id.wx_login || view.getId() == R.id.qq_login || view.getId() == R.id.sina_login) {
            // UMShareAPI is created lazily on the first social sign-in tap; RegisterActivity's
            // matching authorVerify calls pass true where these pass false.
            if (mShareAPI == null) {
                mShareAPI = UMShareAPI.get(this);
            }
            if (view.getId() == R.id.wx_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.WEIXIN, false);
            } else if (view.getId() == R.id.qq_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.QQ, false);
            } else if (view.getId() == R.id.sina_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.SINA, false);
            }

        }else if(view.getId() == R.id.btn_back){
            onBackPressed();
        }
    }

    /**
     * The checks run in order, so only the first failure shows a toast: empty phone, phone format
     * via ThirdLoginUtils.isPhoneNumberValid, empty password, then length outside 6–12. They
     * repeat the watcher's gate because the auto-login path calls this without any user edit.
     */
    public void login() {
        String phone;
        // Auto-login reads both values from LoginKit, which RegisterActivity writes just before it
        // broadcasts "finish_LOGIN".
        if (isAutoLogin) {
            phone = LoginKit.getPhone(getBaseContext());
        } else {
            phone = login_phoneNum.getText().toString();
        }
        String pwd;
        if (isAutoLogin) {
            pwd = LoginKit.getPwd(getBaseContext());
        } else {
            pwd = login_pwd.getText().toString();
        }
        if (phone.isEmpty()) {
            ToastUtil.show("请输入手机号码");
        } else if (!ThirdLoginUtils.isPhoneNumberValid(phone)) {
            ToastUtil.show("手机号格式错误");
        } else if (pwd.length() == 0) {
            ToastUtil.show("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            ToastUtil.show("请输入6-12位密码");
        } else {

            ThirdLoginUtils.hideKeyBorde(this);
            // Only the MD5 hash goes into the request parameters; the plain text stays in password
            // so it can be stored on success.
            String hexPwd = MD5Kit.getMD5(pwd);
            Map<String, String> params = LoginKit.getStatisticalWithPhone(this, phone, hexPwd);


            final ProgressDialog progressBar = new ProgressDialog(this);
            progressBar.setMessage("正在登录");
            // Non-cancelable, so the screen stays blocked until the request succeeds or fails;
            // both callbacks dismiss it.
            progressBar.setCancelable(false);
            progressBar.show();
            final String password = pwd;
            new BaseRequest(Constants.User.LOGIN, params).post(new ResponseInterface() {
                @Override
                public void onResponseSuccess(String data) {
                    progressBar.dismiss();

                    ToastUtil.show("登录成功");
                    // Stores the login flag, the plain password and the UserModel parsed from the
                    // response with fastjson, then leaves through onBackPressed.
                    LoginKit.setLogin(getBaseContext(),true);
                    UserModel userModel = JSON.parseObject(data, UserModel.class);
                    LoginKit.setPwd(LoginActivity.this, password);
                    LoginKit.setUser(LoginActivity.this, userModel);
                    onBackPressed();
                }

                @Override
                public void onResponseFail(int status, String errorInf) {
                    progressBar.dismiss();
                    ToastUtil.show(errorInf);
                }
            });
        }
    }

    class LoginReceiver extends BroadcastReceiver {
        public LoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // "finish_LOGIN" comes from RegisterActivity after a successful registration or
            // password recovery; the button is enabled first, as the watcher would do for valid
            // input.
            if (intent.getAction().equals("finish_LOGIN")) {
                loginBtn.setEnabled(true);
                isAutoLogin = true;
                login();
                // Only this call uses the stored account; a later tap uses what is typed.
                isAutoLogin = false;
            } else if (intent.getAction().equals("register_LOGIN")) {
                // "register_LOGIN" only closes this screen.
                finish();
            }
        }
    }

    LoginReceiver loginReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver for both actions so the destroyed activity keeps no registration.
        unregisterReceiver(loginReceiver);
    }

    UMShareAPI mShareAPI = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so a social sign-in started from onClick
        // can deliver its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
