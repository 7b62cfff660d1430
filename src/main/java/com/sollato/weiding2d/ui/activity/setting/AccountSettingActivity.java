/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, sex and job. On start
 * it paints the user cached by LoginKit, then fetches a fresh copy from the server and repaints.
 * Each edit is picked through a dialog, date picker, action sheet or JobActivity. It then reaches
 * updateData, which sends just that one field with request.put to the same user URL the fetch
 * used. A successful reply replaces the user field and the LoginKit copy. Avatar changes add a
 * step: the image file is uploaded first, and only the returned path is saved to the profile.
 */
package com.sollato.weiding2d.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.UserModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.activity.login.RegisterActivity;
import com.sollato.weiding2d.ui.dialog.MyDialog_nick;
import com.sollato.weiding2d.ui.widget.CircleImageView;
import com.sollato.weiding2d.util.ActionSheet;
import com.sollato.weiding2d.util.HeadUploadKit;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by each server reply and reloaded from LoginKit at every click, so handlers work
     * from the copy last saved by a reply.
     */
    private UserModel user;
    private CircleImageView myHead;
    private TextView tv_nick, tv_birthday, tv_sex, tv_job;
    /**
     * Built on the first birthday click and reused afterwards; initData reseeds it before each
     * show.
     */
    private MyDataPickerView pickerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        setTitle("个人信息管理");
        initView();
    }

    @Override
    protected void initView() {

        myHead = (CircleImageView) findViewById(R.id.myHead);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_job = (TextView) findViewById(R.id.tv_job);
        init();
    }

    @Override
    protected void init() {

        // getUserInfo runs before the null check but returns at once when nothing is cached, so a
        // signed-out user sends no request and the screen clears the login flag and closes.
        user = LoginKit.getUser(getBaseContext());
        getUserInfo();
        if (user != null) {
            fillData();
        } else {
            LoginKit.setLogin(getBaseContext(), false);
            ToastUtil.show("未登录");
            onBackPressed();
        }
    }

    private void fillData() {

        // Each row falls back to the prompt text when its value is null or empty, so a partly
        // filled profile still shows every row.
        if (user.getHeadImg() != null && !user.getHeadImg().isEmpty()) {
            Glide.with(this).load(user.getHeadImg()).into(myHead);
        } else {
            myHead.setImageResource(R.mipmap.ic_launcher);
        }

        String nickName = user.getNickName();
        if (nickName != null && !nickName.isEmpty()) {
            tv_nick.setText(nickName);
        } else {
            tv_nick.setText("请设置");
        }

        String birthday = user.getBirthday();
        if (birthday != null && !birthday.isEmpty()) {
            tv_birthday.setText(birthday);
        } else {
            tv_birthday.setText("请设置");
        }

        String sex = user.getSex();
        if (sex != null && !sex.isEmpty()) {
            // Sex can arrive as the server code "1" or as the display word; both show as 男, and
            // any other non-empty value, e.g. "0", shows as 女.
            tv_sex.setText(sex.equals("1") || sex.equals("男") ? "男" : "女");
        } else {
            tv_sex.setText("请设置");
        }

        String job = user.getIdentity();
        if (job != null && !job.isEmpty()) {
            tv_job.setText(job);
        } else {
            tv_job.setText("请设置");
        }
    }

    private void getUserInfo() {

        if (user == null) {
            return;
        }
        // The user id is appended to the GET_USER_INFO path; updateData writes to this same URL.
        BaseRequest request = new BaseRequest(Constants.User.GET_USER_INFO + user.getId(), null);
        request.get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String response) {

                // A reply that parses to null leaves the views unchanged, and setUser is still
                // called with that result.
                user = JSON.parseObject(response, UserModel.class);
                if (null != user) {
                    fillData();
                }
                LoginKit.setUser(AccountSettingActivity.this, user);
            }

            @Override
            public void onResponseFail(int status, String errorInf) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Reloading here makes every handler compare against the copy last saved by a server
        // reply.
        user = LoginKit.getUser(getBaseContext());
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.v_head:
                headClick();
                break;
            case R.id.v_nick:
                nickNameClick();
                break;
            case R.id.v_birthday:
                pickerViewClick();
                break;
            case R.id.v_sex:
                sexClick();
                break;
            case R.id.v_job:
                Intent intent = new Intent(this, JobActivity.class);
                // Request code 1111 is matched in onActivityResult to read the chosen job from the
                // result.
                startActivityForResult(intent, 1111);
                break;
            case R.id.v_safe:
                Bundle bundle = new Bundle();
                // Opens the register screen in its change-password mode.
                bundle.putInt(RegisterActivity.TYPE, RegisterActivity.CHANGE_PWD);
                Utils.startActivity(this, RegisterActivity.class, bundle);
                break;
            case R.id.my_date_view:
                if (null != pickerView) {
                    pickerView.dismiss();
                }
                break;
            case R.id.dp_cancelBtn:
                pickerView.dismiss();
                break;
        }
    }

    private void headClick() {

        // The picked image comes back through onActivityResult under a request code other than
        // 1111.
        HeadUploadKit.openUploadDialog(this);
    }

    private void nickNameClick() {

        MyDialog_nick myDialog_nick = new MyDialog_nick(this, "编辑昵称", user.getNickName(),
                new MyDialog_nick.OnCustomDialogListener() {
                    @Override
                    public void back(String name) {
                        // Only a changed name is sent; entering the same name makes no request.
                        if (!name.equals(user.getNickName())) {
                            updateName(name);
                        }
                    }
                });
        myDialog_nick.show();
    }

    private void pickerViewClick() {

        setTheme(R.style.ActionSheetStyleIOS7);
        if (null == pickerView) {
            pickerView = new MyDataPickerView(this, new MyDataPickerView.OnCustomPickerListener() {
                @Override
                public void commit(String date) {
                    // The label changes right away, before the server answers; on success
                    // updateData rewrites it from the reply.
                    tv_birthday.setText(date);
                    updateBirthday(date);
                }
            });
        }
        // A null birthday is passed as empty text, which initData turns into its default date.
        pickerView.initData(user.getBirthday() == null ? "" : user.getBirthday());
        pickerView.show();
    }

    private void sexClick() {

        // The theme is set before the action sheet is built from this context.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet dialog = new ActionSheet(this);
        dialog.setCancelButtonTitle("取消");
        dialog.addItems("男", "女");
        dialog.setItemClickListener(new ActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                String newSex;
                // Position 0 is the first item added, 男; any other position maps to 女.
                if (0 == itemPosition) {
                    newSex = "男";
                } else {
                    newSex = "女";
                }
                tv_sex.setText(newSex);
                if (!newSex.equals(user.getSex())) {
                    // the server stores sex as "1" for male, "0" for female
                    updateSex((itemPosition == 0 ? 1 : 0) + "");
                }
            }
        });
        dialog.setCancelableOnTouchMenuOutside(true);
        dialog.showMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled, so a cancelled job pick or image pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1111) {
                Bundle extras = data.getExtras();
                // The key "myJob" matches the extra that JobActivity puts into its result intent.
                String job = (String) extras.get("myJob");
                updateIdentity(job);
            } else {
                HeadUploadKit.onActivityResult(requestCode, resultCode, data, this, new HeadUploadKit.UploadCallBack() {
                    @Override
                    public void onSuccess(final Bitmap bitmap, File file) {
                        // The file goes up as multipart field "up", named file.png, to a separate
                        // upload endpoint rather than the user URL.
                        OkHttpUtils.post().url(Constants.WSK_DOMAIN + Constants.UPLOAD_FILE)
                                .addFile("up", "file.png", file).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("onError", e.toString());
                                ToastUtil.show("上传失败");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("onResponse", response);
                                // String.valueOf lets a numeric or string 200 both match; on
                                // success, "path" holds the stored image location that becomes
                                // headImg.
                                Map<String, String> map = JSON.parseObject(response, Map.class);
                                if (String.valueOf(map.get("statusCode")).equals("200")) {
                                    // The local bitmap is passed along so the new avatar can be
                                    // shown without loading it again from path.
                                    updateHead(map.get("path"), bitmap);
                                } else {
                                    ToastUtil.show("上传失败");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    private void updateHead(String head, final Bitmap bitmap) {

        Map<String, String> map = new HashMap<>();
        map.put("headImg", head);
        updateData(map, "headImg", bitmap);
    }

    private void updateName(String name) {

        Map<String, String> map = new HashMap<>();
        map.put("nickName", name);
        updateData(map, "nickName", null);
    }

    private void updateSex(String sex) {

        Map<String, String> map = new HashMap<>();
        map.put("sex", sex);
        updateData(map, "sex", null);
    }

    private void updateBirthday(String birthday) {

        Map<String, String> map = new HashMap<>();
        map.put("birthday", birthday);
        updateData(map, "birthday", null);
    }

    private void updateIdentity(String identity) {

        Map<String, String> map = new HashMap<>();
        map.put("identity", identity);
        updateData(map, "identity", null);
    }

    /**
     * Sends only the changed field. type picks which view to refresh from the server's reply, and
     * bitmap is used only for "headImg".
     */
    private void updateData(Map<String, String> map, final String type, final Bitmap bitmap) {

        // Same URL as the fetch, sent with put and a body holding only the changed key.
        BaseRequest request = new BaseRequest(Constants.User.GET_USER_INFO + user.getId(), map);
        request.put(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String response) {

                // The reply is taken as the whole updated user and replaces both this field and
                // the LoginKit copy.
                user = JSON.parseObject(response, UserModel.class);
                LoginKit.setUser(getBaseContext(), user);
                // The avatar shows the local bitmap rather than the returned address.
                if (type.equals("headImg")) {
                    myHead.setImageBitmap(bitmap);
                } else if (type.equals("nickName")) {
                    tv_nick.setText(user.getNickName());
                } else if (type.equals("birthday")) {
                    tv_birthday.setText(user.getBirthday());
                } else if (type.equals("sex")) {
                    // Only "1" shows as 男 here; any other code, e.g. "0", shows as 女.
                    String s = user.getSex().equals("1") ? "男" : "女";
                    tv_sex.setText(s);
                } else if (type.equals("identity")) {
                    tv_job.setText(user.getIdentity());
                }
            }

            @Override
            public void onResponseFail(int status, String errorInf) {
                // Only a toast appears; labels already set before the request keep the new text.
                ToastUtil.show("操作失败");
            }
        });
    }

    private void parseObject(String response, String type, Bitmap bitmap) {

    }
}
