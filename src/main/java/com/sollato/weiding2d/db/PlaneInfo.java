package com.sollato.weiding2d.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One stored flight. SmsReceiver puts the date text in month, the departure place in station,
 * the flight number in seat and the departure time in time. isShowDialog 1 means the reminder
 * dialog has not been shown yet.
 */
public class PlaneInfo extends DataSupport {
    @Column
    private String month;
    @Column
    private String station;
    @Column
    private String seat;
    @Column
    private String time;
    @Column
    private int isShowDialog;

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(int isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
