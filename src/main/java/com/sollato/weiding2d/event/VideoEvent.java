package com.sollato.weiding2d.event;

/**
 * Carries one message string, passed as is and never checked.
 */
public class VideoEvent {
    private String mMsg;

    public VideoEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
