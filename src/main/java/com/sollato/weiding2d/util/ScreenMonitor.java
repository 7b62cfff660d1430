/*
 * Holds one process-wide flag for whether the screen is on, created lazily by getInstance,
 * starting true until setScreenOn changes it.
 */
package com.sollato.weiding2d.util;

/**
 * 获取锁屏状态单例
 */
public class ScreenMonitor {

    private static ScreenMonitor mInstance;

    private ScreenMonitor() {
    }

    public static ScreenMonitor getInstance() {
        if (mInstance == null) {
            mInstance = new ScreenMonitor();
        }
        return mInstance;
    }
    private boolean screenOn = true;



    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }
}
