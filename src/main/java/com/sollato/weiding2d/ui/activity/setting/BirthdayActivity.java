/*
 * Shows a date wheel and a label that mirrors each finished wheel selection as year-month-day
 * text. The STAR extra changes what back() does: when it is set and no date was filled or chosen,
 * result code 12345 is set before the screen closes. Every click passed to this listener runs
 * back() and then leaves.
 */
package com.sollato.weiding2d.ui.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollato.weiding2d.R;
import com.sollato.weiding2d.ui.BaseActivity;
import com.sollato.weiding2d.util.wheelview.DataPicker;

public class BirthdayActivity extends BaseActivity implements View.OnClickListener{

    TextView tv;
    DataPicker dataPicker;
    /**
     * isFill marks that the screen opened with a date, and isChange marks that the wheel reported
     * a finished selection; back() treats either one as a date being present.
     */
    Boolean starChange = false;
    Boolean isFill = false;
    boolean isChange = false;

    private String myYear = "";
    private String myMonth = "";
    private String myDay = "";
    public static final String STAR = "star";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        tv = (TextView) findViewById(R.id.inputTV);
        dataPicker = (DataPicker) findViewById(R.id.dataPicker);
        initView();
    }

    @Override
    protected void initView() {
        starChange = getIntent().getBooleanExtra(STAR, false);
        String birthday = null;
        if (starChange && TextUtils.isEmpty(birthday)) {

        }

        // A present birthday must have three dash-separated numeric parts, e.g. "1990-05-03" gives
        // 1990, 5 and 3 to the wheel.
        if (!(TextUtils.isEmpty(birthday))) {

            tv.setText(birthday);
            String[] datas = birthday.split("-");
            myYear = datas[0];
            myMonth = datas[1];
            myDay = datas[2];
            isFill = true;
            dataPicker.setCurrentData(Integer.parseInt(myYear), Integer.parseInt(myMonth), Integer.parseInt(myDay));
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setText("请选择出生日期");
        }

        dataPicker.setOnFinishListener(new DataPicker.OnFinishListener() {
            @Override
            public void onFinish(String year, String month, String day) {
                // Records a user choice so back() counts the date as set.
                isChange = true;
                myYear = year;
                myMonth = month;
                myDay = day;
                tv.setText(year+"-"+month+"-"+day);
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        back();
        onBackPressed();
    }

    private void back() {
        // With STAR set and no date, 12345 is the caller's signal that nothing was picked; without
        // STAR no result code is set.
        if (starChange){
            if (isFill || isChange){
                String chooseDate = myYear+"-"+myMonth+"-"+myDay;
            }else {
                setResult(12345);
            }
        }else {
            if (isFill || isChange){
                String chooseDate = myYear+"-"+myMonth+"-"+myDay;
            }
        }
    }
}
