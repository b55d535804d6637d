/*
 * Handler-based repeating timer that holds its target only weakly. If the target has been
 * collected, start() does nothing and the next tick stops the chain. start() posts the first tick
 * one interval later and calls onStart. Each handled tick calls onTick with the current count,
 * then reposts a copy with the count raised by one. stop() clears the flag, drops pending ticks
 * and calls onStop.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakTimer<T> extends Handler {

    private static final int MSG_TICK = 0;

    private long intervalMillis = 1000;

    private boolean running;

    private int tickCount = 0;

    protected WeakReference<T> target;

    public WeakTimer(T object) {
        target = new WeakReference<T>(object);
    }

    public void start() {
        T object = target.get();
        if (object != null){
            running = true;
            Message message = obtainMessage();
            message.what = MSG_TICK;
            message.arg1 = tickCount;
            sendMessageDelayed(message, intervalMillis);
            onStart(object);
        }
    }

    public void setStartCount(int count){
        tickCount = count;
    }

    @Override
    public void handleMessage(Message message) {
        T object = target.get();
        if (object != null && running) {
            onTick(object, message.arg1);
            // The count travels in arg1 of the copied message. For example, setStartCount(5) gives
            // ticks 5, 6, 7 and so on, the first one arriving one interval after start().
            message.arg1 ++;
            Message msg = obtainMessage();
            msg.copyFrom(message);
            sendMessageDelayed(msg, intervalMillis);
        }
    }

    public void stop() {
        running = false;
        removeMessages(MSG_TICK);
        T object = target.get();
        if (object != null) {
            onStop(object);
        }
    }

    public void setInterval(long millis) {
        this.intervalMillis = millis;
    }

    public boolean isRunning() {
        return running;
    }

    protected abstract void onStart(T object);

    protected abstract void onTick(T object, int count);

    protected abstract void onStop(T object);

}
