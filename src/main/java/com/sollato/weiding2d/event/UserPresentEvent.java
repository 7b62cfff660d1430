package com.sollato.weiding2d.event;

/**
 * Carries one message string, passed as is and never checked.
 */
public class UserPresentEvent {
    private String mMsg;

    public UserPresentEvent(String msg){
        this.mMsg=msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
