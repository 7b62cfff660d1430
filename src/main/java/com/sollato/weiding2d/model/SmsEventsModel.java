package com.sollato.weiding2d.model;

/**
 * One event text of the daily briefing, built from a stored bill, train or flight record.
 */
public class SmsEventsModel {
    private String events;

    public SmsEventsModel() {
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }
}
