package com.sollato.weiding2d.model;

/**
 * One calendar event of today: its end time ("HH:mm") and title.
 */
public class ScheduleModel {
    private String endTime;
    private String content;

    public ScheduleModel() {
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
