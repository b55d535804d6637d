/*
 * Holds process-wide payment state in a lazily created singleton: the application context, a
 * session id, the session-invalid handler and an action dispatcher. init must run first, because
 * the dispatcher builds its callbacks from the stored context. startDispatcher tells two callbacks
 * the state became true. When one of them reports back through attach, a throttled main-thread
 * task closes the others, hides the suspend window and float view, and passes the triggering
 * callback to the session handler, which reports a message to the registered IResponse.
 * stopDispatcher disables and drops both.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.gamesdk.IResponse;

import java.util.ArrayList;
import java.util.List;

public class ConfigManager {

    private Context context;
    private String sessionId;
    private SessionInvalidHandler sessionHandler;
    private ActionDispatcher dispatcher;

    private ConfigManager() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Holder idiom: the nested class is initialized on the first getInstance call, so the instance
     * is built lazily and exactly once.
     */
    static class InstanceHolder {
        static ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public static void init(Application application) {
        ConfigManager configManager = getInstance();
        configManager.setContext(application.getApplicationContext());

        BridetraHelper.initApplication(application);
    }

    public void startDispatcher() {
        // Needs the context from init, since both callbacks are constructed from getContext().
        dispatcher = new ConfigManager.ActionDispatcher(this);
        dispatcher.dispatchStateChanged(true);
    }

    public void setSessionListener(IResponse<Void> resonse) {
        this.sessionHandler = new SessionInvalidHandler(resonse);
    }

    PageBinder getSessionHandler() {
        return sessionHandler;
    }

    public void stopDispatcher() {
        // The handler is disabled before it is dropped, so a reference obtained earlier stops
        // reporting.
        if (sessionHandler != null) {
            sessionHandler.disable();
        }
        sessionHandler = null;
        // Callbacks are told false; a Dispatch already posted will then find no session handler
        // and report nothing.
        if (dispatcher != null) {
            dispatcher.dispatchStateChanged(false);
        }
        dispatcher = null;
    }


    static class SessionInvalidHandler implements PageBinder {

        private boolean enabled = true;
        private IResponse<Void> response;

        SessionInvalidHandler(IResponse<Void> response) {
            this.response = response;
        }

        public void disable() {
            this.enabled = false;
        }

        @Override
        public void attach(Context context, ActionCallback oldAction) {
            // Does nothing once disabled or when no response was given.
            if (!enabled || response == null) {
                return;
            }
            String title = oldAction.getTitle();
            // The message is a resource string, a colon and the callback's title, with an empty
            // title when it is null, passed on with code 0 and no data.
            String message = ResourceUtil.getString(context, "bd_game_session_invalid")
                    + ":" + (title == null ? "" : title);
            response.onResponse(0, message, null);
        }
    }

    static class ActionDispatcher implements PageBinder {

        /**
         * Initial capacity 2 matches the two callbacks added in the constructor.
         */
        private List<ActionCallback> callbacks = new ArrayList<ActionCallback>(2);
        private Handler mainHandler;
        private ConfigManager manager;
        private long lastDispatchTime;

        private static final long THROTTLE_MS = 3000L;

        ActionDispatcher(ConfigManager manager) {
            mainHandler = new Handler(Looper.getMainLooper());
            this.manager = manager;
            callbacks.add(new SdkFacade.SdkListener(manager.getContext(), this));
            callbacks.add(new BridetraHelper.SessionFailedHandler(manager.getContext(), this));
            // Starting one window in the past lets the first dispatch through. Built at 10000 ms,
            // the last time is 7000, so a dispatch at 10000 has a gap of 3000, which is not below
            // 3000.
            lastDispatchTime = SystemClock.elapsedRealtime() - THROTTLE_MS;
        }

        void dispatchStateChanged(boolean newState) {
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onStateChanged(newState);
            }
        }

        @Override
        public void attach(Context context, ActionCallback oldAction) {
            Dispatch dispatch = new Dispatch(oldAction);
            // Posting to the main looper runs the throttle check and all the UI closing on the
            // main thread, whichever thread calls attach.
            mainHandler.post(dispatch);
        }

        class Dispatch implements Runnable {

            private ActionCallback callback;

            Dispatch(ActionCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                long now = SystemClock.elapsedRealtime();
                long dalta = now - lastDispatchTime;
                // dispatches within THROTTLE_MS of the previous one are ignored
                if (dalta < THROTTLE_MS) {
                    return;
                } else {
                    lastDispatchTime = now;
                }

                for (int i = 0; i < callbacks.size(); i++) {
                    ActionCallback cb = callbacks.get(i);
                    // Callbacks are compared by identity, so only the one that triggered the
                    // dispatch stays open.
                    if (cb != callback) {
                        cb.onClose();
                    }
                }
                BridetraHelper.closeSuspendWindow(manager.getContext());
                SdkFacade.setFloatViewVisible(manager.getContext(), false);

                // The handler is fetched at run time, so once stopDispatcher has cleared it
                // nothing is reported.
                PageBinder handler = manager.getSessionHandler();
                if (handler != null) {
                    handler.attach(manager.getContext(), callback);
                }
            }
        }
    }
}
