/*
 * Stand-in for the Lorvoro voice client's service (named by LorvoroSDK.getServiceClassName()), which ships in the
 * SDK's dex payload and is not in this project: NOT the voice client. LorvoroService forwards create, start and
 * destroy to it; it keeps whether it runs and how many starts it was given.
 */
package com.weldazo.lorvoro.application;

import android.content.Intent;
import android.util.Log;

public class ProxyService {

    private static ProxyService instance;

    private boolean running;
    private int starts;

    public static ProxyService getInstance() {
        if (instance == null) {
            instance = new ProxyService();
        }
        return instance;
    }

    public void onCreate() {
        running = true;
        Log.d("LorvoroVoice", "service created");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        starts++;
        Log.d("LorvoroVoice", "service start " + starts);
        return 1;
    }

    public void onDestroy() {
        running = false;
        Log.d("LorvoroVoice", "service destroyed");
    }

    public static boolean isRunning() {
        return instance != null && instance.running;
    }

    public static int starts() {
        return instance == null ? 0 : instance.starts;
    }
}
