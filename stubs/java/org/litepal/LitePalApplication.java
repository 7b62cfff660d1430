// Stand-in for LitePal (org.litepal.android:core, not served by any registry here): an Application that keeps its context for the stand-in database.
package org.litepal;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the application context where DataSupport can reach it.
 */
public class LitePalApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    /** The application context; null until onCreate has run. */
    public static Context getContext() {
        return sContext;
    }
}
