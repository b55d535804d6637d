package com.baidu.platformsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bdgame.sdk.pay.SdkCore;
import com.baidu.bdgame.sdk.pay.TickAlarm;

/**
 * Woken by the session tick (TickAlarm, 30 minutes after a session was set): the session has
 * expired, so it is dropped and the next request opens a new one.
 */
public class BDPlatformService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && TickAlarm.TICK_ACTION.equals(intent.getAction())) {
            SdkCore.getInstance().setSession(null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
