package com.sollato.weiding2d.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One stored train ticket. SmsReceiver puts the date text in month, the departure time in hour,
 * the car and seat text in seat, and the text after that in station.
 */
public class Train extends DataSupport {
    @Column
    private String month;
    @Column
    private String hour;
    @Column
    private String seat;
    @Column
    private String station;
    @Column
    private int isShowDialog;

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(int isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }
}
