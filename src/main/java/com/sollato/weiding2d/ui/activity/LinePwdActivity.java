/*
 * Sets a pattern password in two rounds. OK takes the first drawing, if long enough, as the
 * candidate and hands it to the pattern view. The second drawing then arrives as checkedSuccess or
 * checkedFail, and isReinput and isRepaint record which round and which outcome the OK button is
 * answering. Only a confirmed second drawing saves the pattern under "pwd" with passwordType
 * "GRAPHICS".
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
import com.sollato.weiding2d.util.ToastUtil;

/**
 * 图形密码设置界面
 */

public class LinePwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private Button btnCancel, btnOK;
    private FrameLayout viewLineContent;
    private ContentView lineContentView;//自定义图形密码的view
    private boolean isReinput, isRepaint;
    private String password;//用户第一次输入的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_pwd);
        setTitle("图形密码");
        initView();
        init();
    }

    @Override
    protected void initView() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        viewLineContent = (FrameLayout) findViewById(R.id.viewLineContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // OK stays disabled until a drawing has been accepted.
        btnOK.setEnabled(false);
        tvTitle.setText("请绘制密码");
    }

    @Override
    protected void init() {
        lineContentView = new ContentView(getBaseContext(), "", new Drawl.GestureCallBack() {
            @Override
            public void checkedSuccess() {
                // The confirmation round succeeded: OK now means save, and the pad stays locked
                // until it is pressed.
                isRepaint = false;
                tvTitle.setText("绘制成功,请确认保存");
                btnOK.setText("确认");
                btnOK.setEnabled(true);
                lineContentView.setEnabled(false);
            }

            @Override
            public void checkedFail(String password) {
                // First-round drawings arrive here; the parameter shadows the field, so the
                // pattern is read from the Drawl instead.
                if (!isReinput) {
                    String pw = lineContentView.getDrawl().getPassWord();
                    // A pattern string shorter than 4, e.g. 3 characters, is rejected and the pad
                    // cleared, and OK stays disabled.
                    if (pw.length() < 4) {
                        ToastUtil.show("至少链接4个点,请重绘");
                        lineContentView.getDrawl().reset();
                    } else {
                        btnOK.setEnabled(true);
                        lineContentView.setEnabled(false);
                        tvTitle.setText("请确认绘制");
                    }
                } else {
                    btnOK.setEnabled(true);
                    lineContentView.setEnabled(false);
                    tvTitle.setText("两次不一致,请重绘");
                    isRepaint = true;
                    btnOK.setText("重绘");
                }
            }
        });
        lineContentView.setEdit(true);
        lineContentView.setParentView(viewLineContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                setPassWord();
                break;
            case R.id.btnCancel:
                finish();
                break;
            default:
                break;
        }
    }


    private void setPassWord() {
        if (!isReinput) {
            isReinput = true;
            // Keeps the first pattern and gives it to the Drawl, then clears and reopens the pad
            // for the confirmation drawing.
            password = lineContentView.getDrawl().getPassWord();
            lineContentView.getDrawl().setPassWord(password);
            lineContentView.getDrawl().reset();
            btnOK.setEnabled(false);
            lineContentView.setEnabled(true);
        } else {
            if (isRepaint) {
                // Retries confirmation against the same first pattern; the next checkedSuccess
                // clears isRepaint.
                lineContentView.getDrawl().setPassWord(password);
                lineContentView.getDrawl().reset();
                btnOK.setEnabled(false);
                lineContentView.setEnabled(true);
                btnOK.setText("确认");
            } else {
                //保存密码
                ToastUtil.show("设置成功");
                // Stored under the keys that CodedLockActivity and LockScreenSettingActivity read
                // back.
                SharedPreferencesUtil.saveData(this,"pwd",password);
                SharedPreferencesUtil.saveData(this,"passwordType", "GRAPHICS");
                finish();
            }
        }
    }

}
