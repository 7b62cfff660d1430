/*
 * Builds a daily summary dialog with three sections: today's events from the system calendar
 * provider, one news item, and a list of SMS-derived events passed in by the caller. onCreate
 * inflates the layout, stops outside touches from closing the dialog, looks up every view in
 * initView, and then fills each section in init. Both lists start collapsed to at most two rows.
 * The 展开/收起 toggles rebuild the adapter with the full or shortened row count, using isShowSchedule
 * and isShowSmsEvents to remember the state. Tapping the news block opens a detail screen with
 * that item's content.
 */
package com.sollato.weiding2d.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollato.weiding2d.R;
import com.sollato.weiding2d.adapter.ScheduleAdapter;
import com.sollato.weiding2d.adapter.SmsEventsAdapter;
import com.sollato.weiding2d.model.NewsModel;
import com.sollato.weiding2d.model.ScheduleModel;
import com.sollato.weiding2d.model.SmsEventsModel;
import com.sollato.weiding2d.ui.activity.NewsDetailActivity;
import com.sollato.weiding2d.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DailyDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private TextView scheduleTitleText, smsEventsTitle;
    private LinearLayout calendarLayout;
    private LinearLayout smsEventsLayout;
    private Button okButton;
    private TextView showAllScheduleTv;
    private TextView showAllSmsEventsTv;
    //事件
    private RecyclerView smsEventsRecyclerView;
    //日程
    RecyclerView scheduleRecyclerView;
    /**
     * Replaced by a new adapter on each getCalendar run that finds events today; it is never
     * assigned while permission is missing or no event falls on today.
     */
    private ScheduleAdapter scheduleAdapter;
    /**
     * True while the schedule list is expanded; the toggle flips it and passes the new value to
     * getCalendar.
     */
    boolean isShowSchedule = false;
    /**
     * Today's calendar events, emptied and refilled by each getCalendar call and handed to the
     * current ScheduleAdapter.
     */
    ArrayList<ScheduleModel> models = new ArrayList<>();
    private SmsEventsAdapter smsEventsAdapter;
    /**
     * Supplied once by the constructor and never reloaded; getSmsEvents only changes how many of
     * its rows are shown.
     */
    private ArrayList<SmsEventsModel> smsEventsModels;
    boolean isShowSmsEvents = false;
    private ImageView titleImg;
    private TextView newsTitle;
    private TextView newsContent;
    private TextView newsTime;
    private RelativeLayout newsLayout;
    private ImageView newsImage;
    private NewsModel newsModel;

    public DailyDialog(Activity context, NewsModel newsModel, ArrayList<SmsEventsModel> smsEventsModels) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.newsModel = newsModel;
        this.smsEventsModels = smsEventsModels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily);
        // Outside touches no longer close the dialog, so it ends through the OK button or as a
        // cancel.
        setCanceledOnTouchOutside(false);
        initView();
        init();
    }

    private void initView() {
        titleImg = (ImageView) findViewById(R.id.title_img);
        newsImage = (ImageView) findViewById(R.id.news_img);
        newsTitle = (TextView) findViewById(R.id.news_title);
        newsContent = (TextView) findViewById(R.id.news_content);
        newsTime = (TextView) findViewById(R.id.news_time);
        scheduleRecyclerView = (RecyclerView) findViewById(R.id.schedule_recyclerView);
        scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        scheduleTitleText = (TextView) findViewById(R.id.schedule_title_text);
        // The schedule heading shows today's day of the month as two digits, for example "05".
        scheduleTitleText.setText(getDayStr());
        showAllScheduleTv = (TextView) findViewById(R.id.show_all_schedule_textview);
        showAllScheduleTv.setOnClickListener(this);
        calendarLayout = (LinearLayout) findViewById(R.id.calendar_layout);
        okButton = (Button)findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        smsEventsRecyclerView = (RecyclerView) findViewById(R.id.sms_events_recyclerView);
        smsEventsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        smsEventsTitle = (TextView) findViewById(R.id.sms_events_title);
        smsEventsLayout = (LinearLayout) findViewById(R.id.sms_events_layout);
        showAllSmsEventsTv = (TextView) findViewById(R.id.show_all_sms_events_textview);
        showAllSmsEventsTv.setOnClickListener(this);
        newsLayout = (RelativeLayout) findViewById(R.id.news_layout);
        newsLayout.setOnClickListener(this);
        setSize();
    }

    private void init() {
        // Each section is filled independently, and both lists start in collapsed mode.
        getCalendar(false);
        showNews();
        getSmsEvents(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_all_schedule_textview) {//展示所有的日程
            if (models.size() > 0) {
                models.clear();
            }
            // The label names the action the next tap performs: 展开 expands to all rows, 收起
            // collapses back to two.
            if (isShowSchedule) {
                showAllScheduleTv.setText("展开");
                isShowSchedule = false;
                getCalendar(false);
            } else {
                showAllScheduleTv.setText("收起");
                isShowSchedule = true;
                getCalendar(true);
            }
            scheduleAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.show_all_sms_events_textview) {
            if (isShowSmsEvents) {
                showAllSmsEventsTv.setText("展开");
                isShowSmsEvents = false;
                getSmsEvents(false);
            } else {
                showAllSmsEventsTv.setText("收起");
                isShowSmsEvents = true;
                getSmsEvents(true);
            }
            smsEventsAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.ok_button) {
            dismiss();
        } else if (v.getId() == R.id.news_layout && newsModel != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type","jinbao");
            bundle.putString("content",newsModel.getContent());
            Utils.startActivity(mContext, NewsDetailActivity.class, bundle);
        }
    }

    //设置Dialog的大小
    private void setSize() {
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        layoutParams.width = (int) (screenWidth * 0.9);
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Cursor columns follow this order: 0 title, 1 dtend, 2 dtstart. Reordering it shifts every
     * getString index in getCalendar.
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            "title",
            "dtend", //事件结束时间
            "dtstart"
    };

    private static final int PROJECTION_DTEND_INDEX = 1;
    private static final int PROJECTION_DTSTART_INDEX = 2;
    private static final int PROJECTION_TITLE_INDEX = 0;

    //获取日历
    private void getCalendar(boolean isShow) {
        if (models.size() > 0) {
            models.clear();
        }
        int nums = 0;
        ContentResolver cr = mContext.getContentResolver();
        // Queries every event in the calendar provider with no selection, sort or account filter;
        // the check for today happens row by row below.
        Uri uri = Uri.parse("content://com.android.calendar/events");
        String[] calendarAccount = new String[]{"sampleuser@gmail.com", "com.google"};
        // Without READ_CALENDAR granted, the whole calendar section is hidden and no query runs.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            calendarLayout.setVisibility(View.GONE);
        } else {
            Cursor cur = cr.query(uri, EVENT_PROJECTION, null, null, null);
            while (cur.moveToNext()) {
                nums++;
                // 获取标题
                String title = cur.getString(PROJECTION_TITLE_INDEX);
                // 获取起始时间
                String dtstart = cur.getString(PROJECTION_DTSTART_INDEX);
                String dtend = cur.getString(PROJECTION_DTEND_INDEX);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                // dtstart is read as epoch milliseconds and formatted as hour and minute in the
                // default time zone, for example "14:30"; that text becomes the model's end time.
                Long time = Long.parseLong(dtstart);
                String endTime = simpleDateFormat.format(time);


                // An event is kept only if its start falls on today's date; events from other days
                // are skipped.
                if (isSameDate(Long.valueOf(dtstart))) {
                    ScheduleModel model = new ScheduleModel();
                    model.setEndTime(endTime);
                    model.setContent(title);
                    models.add(model);
                }

            }
            cur.close();
            if (models.size() > 0) {
                int size;
                // Visible rows given to the adapter: all of them when expanded, otherwise at most
                // 2. Five events show 2 collapsed and 5 expanded, and one event shows 1 either
                // way.
                if (isShow) {
                    size = models.size();
                } else {
                    if (models.size() >= 2) {
                        size = 2;
                    } else {
                        size = 1;
                    }
                }
                scheduleAdapter = new ScheduleAdapter(mContext, models, size);
                scheduleRecyclerView.setAdapter(scheduleAdapter);
            } else {
                // If no event falls on today, the whole calendar section is hidden.
                calendarLayout.setVisibility(View.GONE);
            }
            // With two events or fewer the collapsed view already shows every row, so the toggle
            // text is hidden.
            if (models.size() <= 2) {
                showAllScheduleTv.setVisibility(View.GONE);
            }
        }
    }

    private String getDayStr() {
        SimpleDateFormat format = new SimpleDateFormat("dd");
        Date date = new Date(System.currentTimeMillis());
        String dayStr = format.format(date);
        return dayStr;
    }

    //判断是否是同一天
    private boolean isSameDate(long endTimes) {
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        final String sp_time = sf.format(Long.valueOf(endTimes));
        final String current_time = sf.format(Long.valueOf(currentTime));
        return sp_time.equals(current_time);
    }

    /**
     * Fills the news block only when a model was supplied; otherwise the views keep whatever the
     * layout gives them.
     */
    public void showNews() {
        if (newsModel != null) {
            Glide.with(getContext())
                    .load(newsModel.getIcon())
                    .into(titleImg);
            // A null or empty cover URL hides the cover image instead of loading it with Glide.
            if (newsModel.getCoverPlan()==null || newsModel.getCoverPlan().equals("")){
                newsImage.setVisibility(View.GONE);
            }else {
                Glide.with(getContext())
                        .load(newsModel.getCoverPlan())
                        .into(newsImage);
            }
            // The title is drawn bold by its Paint, whatever typeface the layout sets.
            newsTitle.getPaint().setFakeBoldText(true);
            newsTitle.setText(newsModel.getTitle());
            newsContent.setText(newsModel.getIntro());
            newsTime.setText(Utils.getIntervalometer(newsModel.getReleaseTime()));
        }
    }

    /**
     * Unlike getCalendar, this reloads no data. It only rebuilds the adapter with a new visible
     * count, and a null list leaves the section as the layout has it.
     */
    private void getSmsEvents(boolean isShow) {
        if (smsEventsModels != null) {
            if (smsEventsModels.size() > 0) {
                // The heading always shows the total count, for example "今日共有[5]个事件", even when
                // only two rows are visible.
                smsEventsTitle.setText("今日共有[" + smsEventsModels.size() + "]个事件");
                int size;
                if (isShow) {
                    size = smsEventsModels.size();
                } else {
                    if (smsEventsModels.size() >= 2) {
                        size = 2;
                    } else {
                        size = 1;
                    }
                }
                smsEventsAdapter = new SmsEventsAdapter(mContext, smsEventsModels, size);
                smsEventsRecyclerView.setAdapter(smsEventsAdapter);
            } else {
                smsEventsLayout.setVisibility(View.GONE);
            }
            // If there are two events or fewer, all of them already fit in collapsed mode, so the
            // toggle is hidden.
            if (smsEventsModels.size() <= 2) {
                showAllSmsEventsTv.setVisibility(View.GONE);
            }
        }
    }
}
