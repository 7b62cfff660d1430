/*
 * Lists job identities fetched from the server and returns the tapped one to the caller. The list
 * and adapter are set up in initView before init sends the request, so the adapter exists when
 * data arrives. A reply is used only when it parses and its status is 0. A tap sets RESULT_OK with
 * the identity text under "myJob" and closes; AccountSettingActivity reads that for request code
 * 1111.
 */
package com.sollato.weiding2d.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.model.IdentityResultModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.ToastUtil;

import java.util.ArrayList;

public class JobActivity extends BaseActivity {

    RecyclerView jobLV;
    JobAdapter adapter;
    /**
     * Holds the same items given to the adapter, so a clicked position indexes this list directly.
     */
    ArrayList<IdentityResultModel.IdentityModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job);
        initView();
        init();
    }

    @Override
    protected void initView() {
        jobLV = (RecyclerView) findViewById(R.id.jobLV);
        jobLV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new JobAdapter(this, new JobAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                IdentityResultModel.IdentityModel myJob = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("myJob", myJob.getIdentity());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        jobLV.setAdapter(adapter);
    }

    @Override
    protected void init() {
        BaseRequest request = new BaseRequest(Constants.User.IDENTITY, null);
        request.getResult(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String response) {

                IdentityResultModel resultModel = JSON.parseObject(response, IdentityResultModel.class);
                // Status 0 means success here; a null parse or any other status shows the failure
                // toast.
                if (null != resultModel && 0 == resultModel.getStatus()) {

                    list.addAll(resultModel.getData());
                    // The list starts empty and is filled once per screen, since init runs only
                    // from onCreate.
                    adapter.addAll(list);

                } else {
                    ToastUtil.show("请求失败");
                }
            }

            @Override
            public void onResponseFail(int status, String errorInf) {

                ToastUtil.show("请求失败");
            }
        });
    }
}
