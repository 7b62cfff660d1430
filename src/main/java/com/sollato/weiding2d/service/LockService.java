/*
 * Runs a custom lock screen: on creation it disables the system keyguard for this package and
 * registers for screen-off and screen-on broadcasts, and on destruction it unregisters and
 * re-enables the keyguard. Each broadcast first checks the lock-screen preference through
 * PrefsUtil. When that preference is on, screen-off records the screen as off in the shared
 * ScreenMonitor and launches LockScreenActivity, and screen-on records it as on. Clients that bind
 * get a LocalBinder.
 */
package com.sollato.weiding2d.service;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.sollato.weiding2d.ui.activity.LockScreenActivity;
import com.sollato.weiding2d.util.PrefsUtil;
import com.sollato.weiding2d.util.ScreenMonitor;

public class LockService extends Service {
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in this package can reach the running instance through the
         * binder.
         */
        LockService getService() {
            return LockService.this;
        }
    }
    private final IBinder mBinder = new LocalBinder();

    private BroadcastReceiver receiver;
    private KeyguardManager mKeyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private ScreenMonitor mScreenMonitor;

    public LockService() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read on every broadcast, so toggling the setting takes effect without restarting
                // the service; while it is off, even the screen state is left unrecorded.
                boolean isLockScreen = PrefsUtil.isLockScreen(LockService.this);
                if(isLockScreen){
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        mScreenMonitor.setScreenOn(false);
                        startLockScreen();
                    }else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        mScreenMonitor.setScreenOn(true);
                    }
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenMonitor = ScreenMonitor.getInstance();
        // Replace the system keyguard with the app's own lock screen
        mKeyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock(getPackageName());
        mKeyguardLock.disableKeyguard();
        // Registered only after mScreenMonitor is assigned, since the receiver dereferences it.
        registerScreenEventReceiver();
    }

    private void registerScreenEventReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Screen on and off broadcasts reach only receivers registered at runtime, not ones
        // declared in the manifest.
        registerReceiver(receiver, intentFilter);
    }

    private void startLockScreen() {
        Intent intent = new Intent(LockService.this, LockScreenActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP brings an
        // existing LockScreenActivity forward and finishes activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        mKeyguardLock.reenableKeyguard();
    }
}
