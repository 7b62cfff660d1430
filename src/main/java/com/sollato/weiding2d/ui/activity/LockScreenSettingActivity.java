/*
 * Settings screen for the lock-screen password type and two on/off switches. The radio group
 * mirrors the "passwordType" preference: onResume selects the saved type again each time the
 * screen returns. Choosing none writes "NULL" directly, while the graphic and number buttons open
 * setup screens, and LinePwdActivity writes its type only when setup finishes. The lock-screen and
 * carousel rows flip PrefsUtil flags and their switch icons, and the password row shows or hides
 * the radio group.
 */
package com.sollato.weiding2d.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.Utils;

public class LockScreenSettingActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup rgLock;
    private RadioButton rbNull, rbGra, rbNumber;
    private RelativeLayout lockScreenReal;//密码点击的父view
    private RelativeLayout lockReal;
    private RelativeLayout bannerSetting;
    private ImageView lockImg;
    private ImageView password_img;
    private ImageView banner_img;
    private boolean isShowPass = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lockscreen);
        setTitle("锁屏设置");
        initView();
        init();
    }

    @Override
    protected void initView() {
        rgLock = (RadioGroup) findViewById(R.id.rgLock);
        rbNull = (RadioButton) findViewById(R.id.rbNull);
        rbGra = (RadioButton) findViewById(R.id.rbGra);
        rbNull.setOnClickListener(this);
        rbGra.setOnClickListener(this);
        rbNumber = (RadioButton) findViewById(R.id.rbNumber);
        rbNumber.setOnClickListener(this);
        lockScreenReal = (RelativeLayout) findViewById(R.id.lockScreen_rela);
        lockReal = (RelativeLayout) findViewById(R.id.lock_rela);
        bannerSetting = (RelativeLayout) findViewById(R.id.banner_setting);
        lockImg = (ImageView) findViewById(R.id.lock_img);
        password_img = (ImageView) findViewById(R.id.password_img);
        banner_img = (ImageView) findViewById(R.id.banner_img);
        lockScreenReal.setOnClickListener(this);
        lockReal.setOnClickListener(this);
        bannerSetting.setOnClickListener(this);
        // The switch icons start from the stored flags, so the screen matches the preferences when
        // it opens.
        if (PrefsUtil.isLockScreen(this)) lockImg.setImageResource(R.mipmap.switch_on);
        else lockImg.setImageResource(R.mipmap.switch_off);
        if (PrefsUtil.isCarousel(this)) banner_img.setImageResource(R.mipmap.switch_on);
        else banner_img.setImageResource(R.mipmap.switch_off);
    }

    @Override
    protected void init() {
        rgLock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the none choice is saved here; the other types are saved by their setup
                // screens, e.g. LinePwdActivity writes "GRAPHICS" on success.
                switch (checkedId) {
                    case R.id.rbNull:
                        SharedPreferencesUtil.saveData(LockScreenSettingActivity.this,"passwordType", "NULL");
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so leaving a setup screen without saving moves the selection back
        // to the stored type.
        showType();
    }

    private void showType() {
        // A missing key reads as "NULL"; a value other than the three known types leaves the
        // current selection unchanged.
        String type = (String) SharedPreferencesUtil.getData(this,"passwordType", "NULL");
        if (type.equals("NULL")) {
            // Checking rbNull fires the change listener, which writes "NULL" again, so the stored
            // value stays the same.
            rgLock.check(R.id.rbNull);
        } else if (type.equals("GRAPHICS")) {
            rgLock.check(R.id.rbGra);
        } else if (type.equals("NUMBER")) {
            rgLock.check(R.id.rbNumber);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbNull:
                // Nothing to open; the change listener has already stored "NULL".
                break;
            case R.id.rbGra:
                Utils.startActivity(this, LinePwdActivity.class, null);
                break;
            case R.id.rbNumber:
                Utils.startActivity(this, NumberPwdActivity.class, null);
                break;
            case R.id.lockScreen_rela:
                // isShowPass starts false, so the first tap shows the group with the down arrow
                // and the next tap hides it again.
                if (isShowPass) {
                    rgLock.setVisibility(View.GONE);
                    password_img.setImageResource(R.mipmap.right_img);
                    isShowPass = false;
                } else {
                    rgLock.setVisibility(View.VISIBLE);
                    password_img.setImageResource(R.mipmap.down_img);
                    isShowPass = true;
                }
                break;
            case R.id.lock_rela:
                // Each tap reads the stored flag, flips it and updates the icon, so icon and
                // preference stay in step.
                if (PrefsUtil.isLockScreen(this)) {
                    lockImg.setImageResource(R.mipmap.switch_off);
                    PrefsUtil.saveLockScreen(this, false);
                } else {
                    lockImg.setImageResource(R.mipmap.switch_on);
                    PrefsUtil.saveLockScreen(this, true);
                }
                break;
            case R.id.banner_setting:
                // Same toggle pattern, applied to the carousel flag.
                if (PrefsUtil.isCarousel(this)) {
                    banner_img.setImageResource(R.mipmap.switch_off);
                    PrefsUtil.saveCarousel(this, false);
                } else {
                    banner_img.setImageResource(R.mipmap.switch_on);
                    PrefsUtil.saveCarousel(this, true);
                }
                break;
            default:
                break;
        }
    }
}
