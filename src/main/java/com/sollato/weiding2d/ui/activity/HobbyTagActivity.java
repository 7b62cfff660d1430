/*
 * Onboarding screen that fetches the interest tags, shows them three per row and submits the
 * chosen ones. getTagData loads the list over HTTP and parseData builds hobbyTagAdapter from it.
 * The start button reads that adapter, so while it is still null a tap retries the fetch. Once at
 * least three tags are chosen, it posts them with the device IMEI, opens MainActivity and stores
 * false under "isFirstIn".
 */
package com.sollato.weiding2d.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.HobbyTagAdapter;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.ScreenTagModel;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 喜好标签页面
 */

public class HobbyTagActivity extends Activity {

    private TextView tagNum;
    private HobbyTagAdapter hobbyTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby);
        init();
    }

    protected void init() {
        // tagNum is handed to the adapter in parseData along with the tag list.
        tagNum = (TextView) findViewById(R.id.tvTag_num);
        TextView tvStart = (TextView) findViewById(R.id.tvStart);
        getTagData();
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null until a response with status 0 has been parsed, so after
                // a failed or rejected load this tap refetches.
                if (hobbyTagAdapter != null) {
                    // Fewer than three selected, e.g. two, only shows a toast and the page stays
                    // open.
                    if (hobbyTagAdapter.getTagsSize() < 3) {
                        ToastUtil.show("亲，您至少选择3个标签");
                    } else {
                        // The post runs in the background: navigation goes on at once, and its
                        // response callbacks do nothing.
                        saveTagIds();
                        Utils.startActivity(HobbyTagActivity.this, MainActivity.class, null);
                        // Stores false under "isFirstIn", so later reads of that flag see
                        // onboarding as done.
                        SharedPreferencesUtil.saveData(HobbyTagActivity.this,"isFirstIn",false);
                        finish();
                    }
                } else {
                    getTagData();
                }
            }
        });
        
    }

    /*
    * 保存选中的标签ID列表
    * */
    private void saveTagIds() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted getDeviceId throws, so the tags then go without an IMEI.
        String imei = "";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            imei = telephonyManager.getDeviceId();
        String tags = "";
        if (hobbyTagAdapter != null)
            tags = hobbyTagAdapter.getTag();
        // Both values go as form parameters to WSK_DOMAIN + SAVE_TAG.
        OkHttpUtils
                .post()
                .url(Constants.WSK_DOMAIN + Constants.SAVE_TAG)
                .addParams("imei",imei)
                .addParams("tagStatIds",tags)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });
    }

    /*
    * 获取标签列表
    * */
    private void getTagData() {
        OkHttpUtils
                .get()
                .url(Constants.WSK_DOMAIN + Constants.SCREEN_TAG)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast; the adapter stays null, so the
                        // start button will fetch again.
                        ToastUtil.show("请求失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseData(response);
                    }
                });
    }


    private void parseData(String response) {
        // fastjson maps the body onto ScreenTagModel; only status 0 counts as success, and any
        // other status leaves the page without a list.
        ScreenTagModel screenTagModel = JSON.parseObject(response, ScreenTagModel.class);
        if (screenTagModel.getStatus() == 0) {
            List<ScreenTagModel.DataBean> tags = screenTagModel.getData();
            RecyclerView hobbyRecy = (RecyclerView) findViewById(R.id.hobby_recy);
            // Each successful parse builds a new adapter that replaces any earlier one.
            hobbyTagAdapter = new HobbyTagAdapter(this,tagNum,tags);
            hobbyRecy.setAdapter(hobbyTagAdapter);
            hobbyRecy.setLayoutManager(new GridLayoutManager(HobbyTagActivity.this, 3, GridLayoutManager.VERTICAL,false));
        }
    }


}
