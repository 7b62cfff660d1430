/*
 * Shows a full-screen lock page and lets the user leave it according to the saved password type.
 * Tapping the unlock text reads that type. A graphics lock hands over to CodedLockActivity, a
 * number lock reveals the keypad, and any other value simply closes the page. On the keypad,
 * NumberPwdText collects digits and calls back once the entry is complete. The entry is then
 * compared with the saved "pwd" value.
 */
package com.sollato.weiding2d.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.widget.MaskedTextView;
import com.sollato.weiding2d.ui.widget.NumberPwdText;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;

/**
 * 锁屏界面, 按设置的密码类型解锁
 */

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Digit buttons 0 to 9; the typed digit is each button's label text, so onClick needs no
     * lookup table.
     */
    private static final int[] NUMBER_IDS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    private MaskedTextView tvUnlock;
    private LinearLayout numberLayout;
    private NumberPwdText numberPwdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 显示在系统锁屏之上,全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        initView();
        init();
    }

    @Override
    protected void initView() {
        hideToolBar();
        tvUnlock = (MaskedTextView) findViewById(R.id.lock_unlock);
        numberLayout = (LinearLayout) findViewById(R.id.lock_number_layout);
        numberPwdText = (NumberPwdText) findViewById(R.id.lock_number_pwd);
        tvUnlock.setOnClickListener(this);
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.btnDelete).setOnClickListener(this);
    }

    @Override
    protected void init() {
        numberPwdText.setOnFinishListener(new NumberPwdText.OnFinishListener() {
            @Override
            public void onFinish(String pwd) {
                String savedPwd = (String) SharedPreferencesUtil.getData(LockScreenActivity.this, "pwd", "");
                if (savedPwd.equals(pwd)) {
                    finish();
                } else {
                    ToastUtil.show("密码错误");
                    // On a mismatch the entry is cleared, so the next attempt starts empty.
                    numberPwdText.clear();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_unlock:
                unlock();
                break;
            case R.id.btnDelete:
                numberPwdText.removeLast();
                break;
            default:
                // Any other clicked view is treated as a digit Button; registering a non-Button
                // view here would throw ClassCastException.
                numberPwdText.addPwd(((Button) v).getText());
                break;
        }
    }

    /**按密码类型解锁*/
    private void unlock() {
        // "NULL" is only the default for a missing value. It and any type other than GRAPHICS or
        // NUMBER reach the final finish, so with no password type saved one tap unlocks.
        String type = (String) SharedPreferencesUtil.getData(this, "passwordType", "NULL");
        if (type.equals("GRAPHICS")) {
            Utils.startActivity(this, CodedLockActivity.class, null);
            finish();
        } else if (type.equals("NUMBER")) {
            // Only swaps the prompt for the keypad; the password check happens in the finish
            // listener set in init.
            tvUnlock.setVisibility(View.GONE);
            numberLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 锁屏界面屏蔽返回键
    }
}
