package com.sollato.weiding2d.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One stored bill reminder taken from an SMS. Every field keeps the raw text cut from the message,
 * so amounts and dates are not normalized.
 */
public class BankSmsInfo extends DataSupport {
    @Column
    private String arrears;
    @Column
    private String dueDate;
    @Column
    private String endNum;
    /**
     * Holds the sender number the message matched, such as "95588".
     */
    @Column
    private String num;
    @Column
    private String receiveTime;
    /**
     * SmsReceiver sets this to 1 on every save.
     */
    @Column
    private int isShowDialog;

    public String getArrears() {
        return arrears;
    }

    public void setArrears(String arrears) {
        this.arrears = arrears;
    }

    public String getEndNum() {
        return endNum;
    }

    public void setEndNum(String endNum) {
        this.endNum = endNum;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(int isShowDialog) {
        this.isShowDialog = isShowDialog;
    }
}
