/*
 * One screen serves three flows, picked by the TYPE extra: registration, password recovery and
 * password change. The user first requests a code; the phone typed at that moment is kept as
 * temPhone and sent to the code endpoint, and a 60-second countdown blocks another request.
 * Submitting re-reads the phone and code, and checkData(true) requires the phone to still match
 * temPhone. request() then sends the MD5 password, as a POST for registration or a PUT otherwise.
 * On success the phone and plain password go to LoginKit; for registration and recovery a
 * "finish_LOGIN" broadcast asks LoginActivity to log in with them, then this screen finishes.
 */
package com.sollato.weiding2d.ui.activity.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.MD5Kit;
import com.sollato.weiding2d.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button regBtn, getCodeBtn;
    private ImageButton qqBtn, sinaBtn, wxBtn,btn_back,regist_show;
    private EditText regist_phone, reg_code, regist_pwd;
    public static final String TYPE = "Activity_Type";
    /**
     * Mode values read from the TYPE extra; the switches in initView and commit and the check in
     * request compare against them.
     */
    public static final int REGISTER = 1111, GET_PWD = 2222, CHANGE_PWD = 3333;
    private View bottomView;
    /**
     * Set by request() and read by the success callback to decide whether to broadcast
     * "finish_LOGIN".
     */
    private boolean autoLogin = false;

    @Override
    protected void initView() {
        regBtn = (Button) findViewById(R.id.regist_toRegist);
        getCodeBtn = (Button) findViewById(R.id.regist_getCode);

        qqBtn = (ImageButton) findViewById(R.id.qq_login);
        sinaBtn = (ImageButton) findViewById(R.id.sina_login);
        wxBtn = (ImageButton) findViewById(R.id.wx_login);
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        regist_show = (ImageButton)findViewById(R.id.regist_clear);

        regist_phone = (EditText) findViewById(R.id.regist_phoneNum);
        reg_code = (EditText) findViewById(R.id.regist_code);

        bottomView = findViewById(R.id.author_ID);
        regist_pwd = (EditText) findViewById(R.id.regist_pwd);
        // A missing extra falls back to REGISTER, so type is set to a value here.
        type = getIntent().getIntExtra(TYPE, REGISTER);
        switch (type) {
            case REGISTER:
                regBtn.setText("立即注册");
                regist_pwd.setHint("请设置初始密码");
                break;
            case GET_PWD:
                regBtn.setText("找回密码");
                regist_pwd.setHint("请设置新密码");
                // Both password modes hide the view with id author_ID; only REGISTER keeps it.
                bottomView.setVisibility(View.GONE);
                break;
            case CHANGE_PWD:
                regBtn.setText("修改密码");
                // Change-password uses the stored phone and blocks editing it. The phone watcher
                // is attached only later in init(), so this setText does not enable the code
                // button; hence the explicit setEnabled(true) below.
                regist_phone.setEnabled(false);
                bottomView.setVisibility(View.GONE);
                regist_phone.setTextColor(getResources().getColor(R.color.text_color_333));
                regist_phone.setText(LoginKit.getPhone(this));
                regist_pwd.setHint("请设置新密码");
                getCodeBtn.setEnabled(true);
                break;
        }
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        hideToolBar();
        initView();
    }

    /**
     * Mode of this screen instance, set in initView.
     */
    private Integer type;
    /**
     * False means the password is masked; each eye tap flips it.
     */
    private boolean isShow;

    @Override
    public void onClick(View view) {
        // Social sign-in here passes true to authorVerify, where LoginActivity passes false.
        if (view.getId() == R.id.wx_login || view.getId() == R.id.qq_login || view.getId() == R.id.sina_login) {
            if (umShareAPI == null) {
                umShareAPI = UMShareAPI.get(this);
            }
            if (view.getId() == R.id.wx_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.WEIXIN, true);
            } else if (view.getId() == R.id.qq_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.QQ, true);
            } else if (view.getId() == R.id.sina_login) {
                ThirdLoginUtils.getInstance().authorVerify(this, SHARE_MEDIA.SINA, true);
            }
        } else if (view.getId() == R.id.regist_clear) {
            if (!isShow) {
                regist_show.setImageResource(R.mipmap.eye_open);
                regist_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                regist_show.setImageResource(R.mipmap.eye_close);
                regist_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShow = isShow ? false : true;
        } else if (view.getId() == R.id.regist_toRegist) {
            // Copies the current field values into the fields that checkData(true) and the success
            // callback read; phone may now differ from temPhone, the number the code was requested
            // for.
            code = reg_code.getText().toString();
            phone = regist_phone.getText().toString();
            commit();

        }else if (view.getId() == R.id.regist_getCode) {
            // temPhone is assigned only here, so it holds the number typed at the latest tap of
            // the get-code button.
            temPhone = regist_phone.getText().toString();
            if (checkData(false)) {
                getCode();
            }

        }else if(view.getId() == R.id.btn_back){
            onBackPressed();
        }
    }

    /**
     * The password is hashed only after checks pass. Registration and recovery request auto-login
     * afterwards; change-password passes false, so LoginActivity is not told to log in.
     */
    private void commit() {
        if (checkData(true)) {
            String pwd = regist_pwd.getText().toString();
            String hexPwd = MD5Kit.getMD5(pwd);
            switch (type) {
                case REGISTER:
                    // temPhone is sent rather than phone; checkData(true) has already required
                    // them to be equal.
                    request(temPhone, code, hexPwd, Constants.User.REG,true);
                    break;
                case GET_PWD:
                    request(temPhone, code, hexPwd, Constants.User.CHANGE,true);
                    break;
                case CHANGE_PWD:
                    request(temPhone, code, hexPwd, Constants.User.CHANGE,false);
                    break;
            }
        }
    }



    /**
     * The phone parameter shadows the phone field. Registration posts the password as "pwd"; the
     * other modes send it as "newpwd" with PUT. All modes share responseInterface, whose success
     * branch reads the autoLogin stored on the first line.
     */
    private void request(final String phone, String code, String pwd, String url,Boolean autoLogin) {
        RegisterActivity.this.autoLogin = autoLogin;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phone);
        params.put("authcode", code);
        if (type.intValue() == REGISTER) {
            params.put("pwd", pwd);
            new BaseRequest(url, params).post(responseInterface);
        } else {
            params.put("newpwd", pwd);
            new BaseRequest(url, params).put(responseInterface);
        }
    }

    private void getCode() {

        // The non-cancelable dialog blocks the screen until the code request returns; both
        // callbacks dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在请求..");
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", temPhone);
        new BaseRequest(Constants.User.AUTHCODE, params).get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                progressDialog.dismiss();
                // isRequest makes the phone watcher keep the button disabled while the countdown
                // runs, even if the phone text changes.
                isRequest = true;
                ToastUtil.show("发送成功");
                getCodeBtn.setEnabled(false);
                reg_code.requestFocus();
                timer.start();
            }

            @Override
            public void onResponseFail(int status, String errorInf) {
                progressDialog.dismiss();

                ToastUtil.show("请求失败");
                isRequest = false;
                // Resets the counter so a retry counts down from 60 again.
                seconds = 60;
                getCodeBtn.setEnabled(true);

            }
        });


    }

    /**
     * Seconds shown on the code button, decremented by the timer and reset to 60 on finish or on a
     * failed request.
     */
    private int seconds = 60;
    /**
     * 60-second countdown with one-second ticks; the first tick turns 60 into 59 and puts it in
     * the button label.
     */
    private CountDownTimer timer = new CountDownTimer(60000L, 1000L) {
        public void onTick(long millisUntilFinished) {
            --seconds;
            getCodeBtn.setText("已发送" + String.valueOf(seconds) + "s");
        }

        // Restores the code button; clearing isRequest lets the phone watcher control it again.
        public void onFinish() {
            seconds = 60;
            isRequest = false;
            getCodeBtn.setEnabled(true);
            getCodeBtn.setText("发送验证码");
        }
    };

    /**
     * Shared success and failure handler for the submit request of all three modes.
     */
    private ResponseInterface responseInterface = new ResponseInterface() {


        @Override
        public void onResponseSuccess(String data) {


            if (type.intValue() == REGISTER) {
                ToastUtil.show("注册成功");
            } else {
                ToastUtil.show("修改成功");

            }

            // The phone and the typed plain password are saved before the broadcast because
            // LoginActivity's auto-login reads exactly these LoginKit values on "finish_LOGIN".
            // setPackage keeps the broadcast inside this app, matching LoginActivity's
            // not-exported receiver.
            LoginKit.setPhone(getBaseContext(), phone);
            LoginKit.setPwd(getBaseContext(), regist_pwd.getText().toString());
            if (autoLogin) {
                sendBroadcast(new Intent().setAction("finish_LOGIN").setPackage(getPackageName()));
            }
            finish();

        }

        @Override
        public void onResponseFail(int status, String errorInf) {
            // On failure the screen stays open with the server's error text so the user can retry.
            ToastUtil.show(errorInf);
        }
    };

    @Override
    protected void init() {
        regist_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The code button needs an 11-character phone and no running countdown; 10
                // characters, or a countdown in progress, keeps it disabled.
                if (regist_phone.getText().toString().length() == 11 && !isRequest) {
                    getCodeBtn.setEnabled(true);

                } else {
                    getCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        reg_code.addTextChangedListener(textWatcher);
        regist_pwd.addTextChangedListener(textWatcher);
    }

    private String code, temPhone, phone;

    private boolean isRequest = false;
    /**
     * Enables submit once a code is present and the password is 6–12 characters; the phone is
     * checked later, in checkData(true).
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (reg_code.getText().toString().length() > 0 && regist_pwd.getText().toString().length() >= 6 && regist_pwd.getText().toString().length() <= 12) {
                regBtn.setEnabled(true);
            } else {
                regBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * With checkCode false, only the phone rules of checkData() run, as before a code request.
     * With true, it also requires the submitted phone to equal temPhone, a non-empty code and a
     * 6–12 character password, and shows one toast for the first rule that fails.
     */
    public Boolean checkData(boolean checkCode) {
        Boolean result;


        if (!checkCode) {
            result = checkData();
            return result;
        }

        if (checkData()) {
            // Example: a code is requested for one number and the field is then edited to another;
            // this gives the mismatch toast, since the code was sent to temPhone.
            if (!phone.equals(temPhone) && !TextUtils.isEmpty(temPhone)) {
                ToastUtil.show("前后手机号输入不一致");
                result = false;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
                result = false;

            } else {
                String pwd = regist_pwd.getText().toString();
                if (pwd.length() == 0) {
                    ToastUtil.show("请输入密码");
                    result = false;

                } else if (pwd.length() < 6 || pwd.length() > 12) {
                    ToastUtil.show("请输入6-12位密码");
                    result = false;
                } else {
                    result = true;
                }
            }
        } else {
            result = false;
        }
        return result;

    }

    /**
     * Checks temPhone, not the field. An empty temPhone means no code was requested: the toast
     * asks for a phone if phone is also empty (or not yet set), otherwise it asks the user to get
     * a code.
     */
    public Boolean checkData() {
        Boolean result;
        if (TextUtils.isEmpty(temPhone)) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入手机号码");
            } else {
                ToastUtil.show("请获取验证码");
            }
            result = false;

        } else if (!ThirdLoginUtils.isPhoneNumberValid(temPhone)) {
            ToastUtil.show("手机号格式错误");
            result = false;
        } else {
            result = true;
        }

        return result;

    }


    UMShareAPI umShareAPI;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch the button of a destroyed screen.
        timer.cancel();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so a social sign-in started from onClick can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
