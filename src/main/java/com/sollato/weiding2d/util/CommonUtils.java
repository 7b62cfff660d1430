/*
 * Reports whether external storage is mounted with read and write access, by comparing its current
 * state string.
 */
package com.sollato.weiding2d.util;

import android.os.Environment;

public class CommonUtils {

    /**
     * 是否有SD卡
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
