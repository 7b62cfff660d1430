package com.sollato.weiding2d.event;

/**
 * Carries one message string, passed as is and never checked.
 */
public class LuckyMoneyEvent {
    private String mMsg;

    public LuckyMoneyEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
