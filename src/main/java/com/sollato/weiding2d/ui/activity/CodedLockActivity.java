/*
 * Unlock screen that checks a drawn pattern against the one stored under "pwd". The pattern view
 * reports drawings through checkedFail, which only records them. The OK button compares that
 * recording with the stored value and closes the screen on a match, while Cancel closes it and
 * opens LockScreenActivity.
 */
package com.sollato.weiding2d.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.widget.ContentView;
import com.sollato.weiding2d.ui.widget.Drawl;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.Utils;

public class CodedLockActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvTitle;
    private Button btnCancel, btnOK;
    private FrameLayout viewLineContent;
    private ContentView lineContentView;//自定义图形密码的view
    private boolean isReinput;
    private boolean isRepaint;
    private String passwordString;//用户输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coded_lock);
        initView();
        init();
    }

    @Override
    protected void initView() {
        // With the base toolbar hidden, only the two buttons and this title label steer the
        // screen.
        hideToolBar();
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnCodeOK);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        viewLineContent = (FrameLayout) findViewById(R.id.viewLineContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("输入密码");
    }

    @Override
    protected void init() {
        // Drawings reported through checkedFail are kept in passwordString until OK is pressed,
        // when setPassWord compares them.
        lineContentView = new ContentView(getBaseContext(), "", new Drawl.GestureCallBack() {
            @Override
            public void checkedSuccess() {
                // 密码确认成功
            }

            @Override
            public void checkedFail(String password) {
                CodedLockActivity.this.passwordString = password;
            }
        });
        lineContentView.setEdit(true);
        lineContentView.setParentView(viewLineContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCodeOK:
                setPassWord();
                break;
            case R.id.btnCancel:
                finish();
                // finish only marks this activity to close; the start call after it still runs, so
                // the lock screen takes its place.
                Utils.startActivity(CodedLockActivity.this,LockScreenActivity.class,null);
                break;
            default:
                break;
        }
    }


    private void setPassWord() {
            String pwd = (String) SharedPreferencesUtil.getData(this,"pwd","");
            // Before any drawing passwordString is null and equals(null) is false, so pressing OK
            // leaves the screen open; a mismatch does the same.
            if (pwd.equals(passwordString)) {
                finish();
            }
    }

}
