/*
 * Sets a digit lock password in two rounds. The first completed entry is kept in memory and the
 * second must match it. Only then are the password and the NUMBER type saved for
 * LockScreenActivity to check. A mismatch discards both rounds and starts over.
 */
package com.sollato.weiding2d.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.widget.NumberPwdText;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.ToastUtil;

/**
 * 数字密码设置界面
 */

public class NumberPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final int[] NUMBER_IDS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    private TextView tvTitle;
    private NumberPwdText numberPwdText;
    /**
     * Null means the first round is pending, and it is reset to null after a mismatch. It is not
     * kept in saved instance state, so recreating the activity restarts from the first round.
     */
    private String password;//用户第一次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_pwd);
        setTitle("数字密码");
        initView();
        init();
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.number_pwd_title);
        numberPwdText = (NumberPwdText) findViewById(R.id.numberPwdText);
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btnDelete).setOnClickListener(this);
        // The digit count is not checked here; onFinish fires when NumberPwdText treats the entry
        // as complete.
        tvTitle.setText("请输入四位数字密码");
    }

    @Override
    protected void init() {
        numberPwdText.setOnFinishListener(new NumberPwdText.OnFinishListener() {
            @Override
            public void onFinish(String pwd) {
                if (password == null) {
                    password = pwd;
                    // Clearing lets the same widget take the confirming entry.
                    numberPwdText.clear();
                    tvTitle.setText("请再次输入密码");
                } else if (password.equals(pwd)) {
                    SharedPreferencesUtil.saveData(NumberPwdActivity.this, "pwd", pwd);
                    // Saving the type as NUMBER makes LockScreenActivity show its keypad instead
                    // of closing on the unlock tap.
                    SharedPreferencesUtil.saveData(NumberPwdActivity.this, "passwordType", "NUMBER");
                    ToastUtil.show("设置成功");
                    finish();
                } else {
                    ToastUtil.show("两次输入不一致,请重新设置");
                    password = null;
                    numberPwdText.clear();
                    tvTitle.setText("请输入四位数字密码");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDelete) {
            numberPwdText.removeLast();
        } else {
            // Any view other than delete is cast to Button, and its label text is the digit added.
            numberPwdText.addPwd(((Button) v).getText());
        }
    }
}
