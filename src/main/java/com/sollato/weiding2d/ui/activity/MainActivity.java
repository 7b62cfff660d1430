/*
 * Runs the home page. On a fresh install it sends the user to tag selection instead. Otherwise it
 * starts the lock service, shows a one-time guide dialog and loads hot news into a list. On each
 * resume it scans stored train, flight and bank records and opens a reminder dialog for those
 * still flagged, when the matching helper setting is on. Buttons fetch the daily briefing or point
 * news, open lock or account settings, or run a version check. Server replies arrive through
 * ResponseInterface callbacks, which parse JSON with fastjson and build dialogs or adapters.
 */
package com.sollato.weiding2d.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.ToolsAdapter;
import com.sollato.weiding2d.adapter.WeiHotAdapter;
import com.sollato.weiding2d.constants.Constants;
import com.sollato.weiding2d.db.BankSmsInfo;
import com.sollato.weiding2d.db.PlaneInfo;
import com.sollato.weiding2d.db.Train;
import com.sollato.weiding2d.model.NewsModel;
import com.sollato.weiding2d.model.PointNewsModel;
import com.sollato.weiding2d.model.SmsEventsModel;
import com.sollato.weiding2d.model.WeiHotModel;
import com.sollato.weiding2d.request.BaseRequest;
import com.sollato.weiding2d.request.ResponseInterface;
import com.sollato.weiding2d.service.LockService;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.ui.activity.setting.AccountSettingActivity;
import com.sollato.weiding2d.ui.dialog.AirTicketsDialog;
import com.sollato.weiding2d.ui.dialog.BankPayMentDialog;
import com.sollato.weiding2d.ui.dialog.DailyDialog;
import com.sollato.weiding2d.ui.dialog.GuideSettingDialog;
import com.sollato.weiding2d.ui.dialog.PointNewsDialog;
import com.sollato.weiding2d.ui.dialog.TrainTicketsDialog;
import com.sollato.weiding2d.util.LoginKit;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.SharedPreferencesUtil;
import com.sollato.weiding2d.util.ToastUtil;
import com.sollato.weiding2d.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 首页
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView toolsRecy;
    private RecyclerView newsRecy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 第一次进入先选喜好标签
        if ((Boolean) SharedPreferencesUtil.getData(this, "isFirstIn", true)) {
            // Returning right after finish skips the layout and all setup for this page.
            Utils.startActivity(this, HobbyTagActivity.class, null);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setTitle("维司库");
        initView();
        init();
    }

    @Override
    protected void initView() {
        findViewById(R.id.main_daily).setOnClickListener(this);
        findViewById(R.id.main_point).setOnClickListener(this);
        findViewById(R.id.main_lock_setting).setOnClickListener(this);
        findViewById(R.id.main_account).setOnClickListener(this);
        findViewById(R.id.main_update).setOnClickListener(this);
        toolsRecy = (RecyclerView) findViewById(R.id.main_tools_recy);
        toolsRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling passes scroll gestures to the parent, which suits a list
        // placed inside another scrolling view.
        toolsRecy.setNestedScrollingEnabled(false);
        toolsRecy.setAdapter(new ToolsAdapter(this));
        newsRecy = (RecyclerView) findViewById(R.id.main_news_recy);
        newsRecy.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // No adapter is set here; getHotNews sets one when the reply arrives, so the list stays
        // empty until then.
        newsRecy.setNestedScrollingEnabled(false);
    }

    @Override
    protected void init() {
        // Runs on every creation of the page; Android delivers another start call to a running
        // service rather than creating a second instance.
        startService(new Intent(this, LockService.class));
        if (LoginKit.isFirstOpen(this)) {
            new GuideSettingDialog(this).show();
            // The flag is cleared right after showing, so the guide appears only once.
            LoginKit.setFirstOpen(this, false);
        }
        getHotNews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page that is finishing, as on the first-launch branch, must not open reminder dialogs.
        if (isFinishing()) return;
        //车票提醒
        if (PrefsUtil.isTicketHelper(this)) {
            ArrayList<Train> trains = new ArrayList<Train>();
            for (Train train : DataSupport.findAll(Train.class)) {
                // Only records flagged 1 are collected. This method does not clear the flag, so
                // the records show again on each resume until something sets it to another value.
                if (train.getIsShowDialog() == 1) trains.add(train);
            }
            // Train and flight dialogs are built independently, so both can open on the same
            // resume when both kinds are pending.
            if (trains.size() > 0) new TrainTicketsDialog(this, trains).show();
            ArrayList<PlaneInfo> planeInfos = new ArrayList<PlaneInfo>();
            for (PlaneInfo planeInfo : DataSupport.findAll(PlaneInfo.class)) {
                if (planeInfo.getIsShowDialog() == 1) planeInfos.add(planeInfo);
            }
            if (planeInfos.size() > 0) new AirTicketsDialog(this, planeInfos).show();
        }
        //还款提醒
        if (PrefsUtil.isPaymentsHelper(this)) {
            ArrayList<BankSmsInfo> bankSmsInfos = new ArrayList<BankSmsInfo>();
            for (BankSmsInfo bankSmsInfo : DataSupport.findAll(BankSmsInfo.class)) {
                if (bankSmsInfo.getIsShowDialog() == 1) bankSmsInfos.add(bankSmsInfo);
            }
            if (bankSmsInfos.size() > 0) new BankPayMentDialog(this, bankSmsInfos).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_daily:
                getDaily();
                break;
            case R.id.main_point:
                getPointNews();
                break;
            case R.id.main_lock_setting:
                Utils.startActivity(this, LockScreenSettingActivity.class, null);
                break;
            case R.id.main_account:
                if (LoginKit.goLogin(this)) {
                    Utils.startActivity(this, AccountSettingActivity.class, null);
                }
                break;
            case R.id.main_update:
                Utils.checkVersion(this, true, true);
                break;
            default:
                break;
        }
    }

    /*
    * 获取热点新闻
    * */
    private void getHotNews() {
        new BaseRequest(Constants.APP_NEWS, null).get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                // The reply text is parsed as a JSON array of items; a null result leaves the list
                // without an adapter.
                List<WeiHotModel.DataBean> models = JSON.parseArray(data, WeiHotModel.DataBean.class);
                if (models != null) {
                    newsRecy.setAdapter(new WeiHotAdapter(MainActivity.this, models));
                }
            }

            @Override
            public void onResponseFail(int status, String msg) {
            }
        });
    }

    /*
    * 今日简报: 重要文章和短信里的事件
    * */
    private void getDaily() {
        new BaseRequest(Constants.IMPORTANT, null).get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                NewsModel newsModel = JSON.parseObject(data, NewsModel.class);
                // Stored events are gathered when the reply arrives, not when the button was
                // tapped, so a record saved in between is included.
                new DailyDialog(MainActivity.this, newsModel, getSmsEvents()).show();
            }

            @Override
            public void onResponseFail(int status, String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Builds one text line per stored record: bank bills first, then trains, then flights. All
     * records are listed, whatever their dialog flag or helper setting. For example, a bill with
     * due date "05-20" and arrears "300" yields "信用卡还款：05-20 应还300元".
     */
    private ArrayList<SmsEventsModel> getSmsEvents() {
        ArrayList<SmsEventsModel> events = new ArrayList<SmsEventsModel>();
        for (BankSmsInfo bankSmsInfo : DataSupport.findAll(BankSmsInfo.class)) {
            SmsEventsModel model = new SmsEventsModel();
            model.setEvents("信用卡还款：" + bankSmsInfo.getDueDate() + " 应还" + bankSmsInfo.getArrears() + "元");
            events.add(model);
        }
        for (Train train : DataSupport.findAll(Train.class)) {
            SmsEventsModel model = new SmsEventsModel();
            // Month and hour are joined with no space, while a space comes before the station.
            model.setEvents("火车票：" + train.getMonth() + train.getHour() + " " + train.getStation());
            events.add(model);
        }
        for (PlaneInfo planeInfo : DataSupport.findAll(PlaneInfo.class)) {
            SmsEventsModel model = new SmsEventsModel();
            model.setEvents("机票：" + planeInfo.getMonth() + " " + planeInfo.getStation());
            events.add(model);
        }
        return events;
    }

    /*
    * 微报点
    * */
    private void getPointNews() {
        new BaseRequest(Constants.ARTICLE, null).get(new ResponseInterface() {
            @Override
            public void onResponseSuccess(String data) {
                // Same parsing as the hot news list, but here a null list opens no dialog and
                // shows no message.
                List<PointNewsModel.DataBean> models = JSON.parseArray(data, PointNewsModel.DataBean.class);
                if (models != null) {
                    new PointNewsDialog(MainActivity.this, models).show();
                }
            }

            @Override
            public void onResponseFail(int status, String msg) {
                ToastUtil.show(msg);
            }
        });
    }
}
