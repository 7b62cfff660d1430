/*
 * Screen for the lucky-money helper. It lists the saved LuckyMoneyInfo records, shows a count
 * taken from the latest one and says whether the app's HongbaoService accessibility service is on.
 * The button only opens the system accessibility settings. The label is set in init and again in
 * each onResume, so it reflects a change made there once the user comes back. A state-change
 * listener is registered in init and removed in onDestroy.
 */
package com.sollato.weiding2d.ui.activity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.LuckyMoneyAdapter;
import com.sollato.weiding2d.db.LuckyMoneyInfo;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.widget.MyScrollview;
import com.sollato.weiding2d.util.ToastUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 红包助手页面
 */

public class LuckyMoneyActivity extends BaseActivity implements View.OnClickListener,AccessibilityManager.AccessibilityStateChangeListener {

    private TextView startLucky;
    private AccessibilityManager accessibilityManager;
    private TextView moneyNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);
        initView();
        init();
    }

    @Override
    protected void initView() {
        setTitle("红包助手");
        startLucky = (TextView) findViewById(R.id.start_lucky);
        TextView tvHistory = (TextView) findViewById(R.id.tvHistory);
        startLucky.setOnClickListener(this);
        moneyNum = (TextView) findViewById(R.id.lucky_money_num);
        // LitePal loads every stored record; the same list feeds both the counter and the adapter.
        List<LuckyMoneyInfo> luckyMoneyInfos = DataSupport.findAll(LuckyMoneyInfo.class);
        RecyclerView luckyRecy = (RecyclerView) findViewById(R.id.lucky_recy);
        final MyScrollview myScrollview = (MyScrollview) findViewById(R.id.my_scrollview);
        if (luckyMoneyInfos.size() > 0) {
            // The count comes from the last element of the list; with no records it reads "0" and
            // the history label is hidden.
            moneyNum.setText(luckyMoneyInfos.get(luckyMoneyInfos.size()-1).getCount()+"");
        } else  {
            moneyNum.setText("0");
            tvHistory.setVisibility(View.GONE);
        }
        // The scroll view is hidden, then 100 ms later, once laid out with the list, scrolled to
        // the top and shown, so it first appears at its top.
        myScrollview.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                myScrollview.fullScroll(ScrollView.FOCUS_UP);
                myScrollview.setVisibility(View.VISIBLE);
            }
        },100);
        luckyRecy.setAdapter(new LuckyMoneyAdapter(LuckyMoneyActivity.this,luckyMoneyInfos));
        luckyRecy.setLayoutManager(new LinearLayoutManager(LuckyMoneyActivity.this,LinearLayoutManager.VERTICAL,false));
    }

    @Override
    protected void init() {
        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(this);
        // This call writes to startLucky, which initView has already bound, so initView must run
        // first.
        updateServiceStatus();
    }

    public void openAccessibility() {
        try {
            ToastUtil.show("点击「维司库」");
            // Opens the system list rather than the service itself; the toast names the entry to
            // tap there.
            Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accessibleIntent);
        } catch (Exception e) {
            ToastUtil.show("遇到一些问题,请手动打开系统设置>无障碍服务>维司库~");
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.start_lucky == id) {
            openAccessibility();
        }
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
    }


    /**
     * 监测无障碍服务是否已开启
     */
    private boolean isServiceEnabled() {
        // Only services with generic feedback are returned by this query.
        List<AccessibilityServiceInfo> accessibilityServices =
                accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : accessibilityServices) {
            // Accepts either of two component ids, with or without a trailing underscore, under
            // this app's package.
            if (info.getId().equals(getPackageName() + "/.service.HongbaoService_")
                    ||info.getId().equals(getPackageName() + "/.service.HongbaoService"))
                return true;
        }
        return false;
    }

    /**
     * 更新服务状态
     */
    private void updateServiceStatus() {
        boolean serviceEnabled = isServiceEnabled();
        if (serviceEnabled) {
            startLucky.setText("立即关闭");
        } else startLucky.setText("立即开启");
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateServiceStatus();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in init, so the manager no longer holds this activity.
        accessibilityManager.removeAccessibilityStateChangeListener(this);
        super.onDestroy();
    }
}
