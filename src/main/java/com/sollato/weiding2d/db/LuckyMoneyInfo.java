package com.sollato.weiding2d.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * One WeChat red packet reminder: the running total at that time, the notification text and
 * the time it came.
 */
public class LuckyMoneyInfo extends DataSupport {
    @Column
    private int count;
    @Column
    private String content;
    @Column
    private String time;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
