/*
 * Binds to an SSO service exported by one of three fixed apps, asks it for info, and hands the
 * outcome to an SsoCallback on the main thread. A factory method fixes the action and package; the
 * caller then sets a callback and calls bind, which starts a fifteen second timeout.
 * SsoServiceConnection registers an SsoResultListener and calls getInfo. The listener's result,
 * the timeout or a bind error each report and then release the connection. The completed and
 * cancelled flags let the callback fire at most once, and not after cancel.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.sumeru.sso.aidl.BaiduSSOInfo;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * SSO服务客户端。
 */
public class SsoServiceClient {

    /**
     * Static and mutable, so one value is shared by every client; it is the argument sent with
     * each getInfo call.
     */
    public static String infoParam = "0";
    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 15000 ms, so failure is reported 15 s after a successful bindService call if no result has
     * released the connection first.
     */
    final long timeoutMillis = 15000;

    private SsoCallback callback;
    private SsoServiceConnection connection;
    private SsoTimeoutTask timeoutTask;
    private String action;
    private String packageName;
    /**
     * Set by cancel. The callback is then suppressed, though a pending result still marks the
     * client completed.
     */
    private boolean cancelled = false;
    /**
     * Set by the first invokeSuccess or invokeFailure, so later reports are dropped, such as a
     * timeout firing while a success is still queued.
     */
    private boolean completed = false;

    private SsoServiceClient(Context context, String action, String packageName) {
        this.context = context;
        this.action = action;
        this.packageName = packageName;
    }

    public static SsoServiceClient forSearchBox(Context context) {
        return new SsoServiceClient(context.getApplicationContext(),
                "com.baidu.searchbox.action.HandleSSOService", "com.baidu.searchbox");
    }

    public static SsoServiceClient forAppSearch(Context context) {
        return new SsoServiceClient(context.getApplicationContext(),
                "com.baidu.appsearch.action.HandleSSOService", "com.baidu.appsearch");
    }

    public static SsoServiceClient forTieba(Context context) {
        return new SsoServiceClient(context.getApplicationContext(),
                "com.baidu.tieba.sso.HandleSSOService", "com.baidu.tieba");
    }

    public void setCallback(SsoCallback callback) {
        this.callback = callback;
    }

    /**
     * Resolves the service for the action and package, binds to the first match and starts the
     * timeout. If no service matches or bindService refuses, it reports failure, releases the
     * connection and returns false.
     */
    public boolean bind() {
        boolean result = true;
        Intent intent = new Intent();
        intent.setAction(this.action);
        intent.setPackage(packageName);
        connection = new SsoServiceConnection();
        // Services are bound by explicit intent only: the action names the service of the app
        // whose package is set above, and no other app's.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (!services.isEmpty()) {
            // When several services match, only the first is used.
            intent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
        }
        if (services.isEmpty() || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Logger.logDebug(SsoServiceClient.class.getSimpleName(), "SSO: "
                    + action + ", Result: service not found.");
            notifyFailure();
            unbindSafely();
            result = false;
        } else {
            timeoutTask = new SsoTimeoutTask();
            mainHandler.postDelayed(timeoutTask, timeoutMillis);
        }
        return result;
    }

    /**
     * Marks the client cancelled and releases on the calling thread at once; a result already
     * posted to the main thread finds cancelled set and skips the callback.
     */
    public void cancel() {
        cancelled = true;
        releaseConnection();
    }

    /**
     * Runs invokeFailure directly on the main thread or posts it there, so completed is only read
     * and written on that thread.
     */
    private void notifyFailure() {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invokeFailure();
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeFailure();
                    }
                });
            }
        }
    }

    private void invokeFailure() {
        if (!completed) {
            completed = true;
            if (callback != null && !cancelled) {
                callback.onFailure();
            }
        }
    }

    /**
     * Uses the same thread handoff as notifyFailure, carrying the parsed result.
     */
    private void notifySuccess(final JSONObject ssoInfo) {
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                invokeSuccess(ssoInfo);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        invokeSuccess(ssoInfo);
                    }
                });
            }
        }
    }

    private void invokeSuccess(JSONObject ssoInfo) {
        if (!completed) {
            completed = true;
            if (callback != null && !cancelled) {
                callback.onSuccess(ssoInfo);
            }
        }
    }

    /**
     * Releases on the main thread, posting the work there when called from elsewhere, such as a
     * binder thread delivering the result.
     */
    private void unbindSafely() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseConnection();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseConnection();
                }
            });
        }
    }

    /**
     * Removes the timeout first so it cannot fire after release, then unregisters the listener
     * before unbinding. The catch also covers unbindService rejecting a connection that never
     * bound, as on bind's failure path. Clearing connection makes later calls do nothing.
     */
    private void releaseConnection() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        if (connection != null) {
            try {
                connection.unregisterListener();
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }

    /**
     * SSO服务回调处理。
     */
    class SsoResultListener extends BaiduSSOInfoListener.Stub {
        private SsoResultListener() {
        }

        /**
         * Counts as success only if the trimmed result parses to a JSON object without an
         * error_code key. Example: " {"x":1} " succeeds; a JSON array, blank text, null or
         * malformed input reports failure.
         */
        @Override
        public void onResult(String result) throws RemoteException {
            Logger.logDebug(SsoServiceClient.class.getSimpleName(), "SSO: "
                    + action + ", Result:" + result);

            if (result != null) {
                result = result.trim();
            }

            if (!TextUtils.isEmpty(result)) {
                try {
                    Object dataObj = new JSONTokener(result).nextValue();
                    if (dataObj instanceof JSONObject) {
                        JSONObject dataJson = (JSONObject) dataObj;
                        if (!dataJson.has("error_code")) {
                            notifySuccess(dataJson);
                            unbindSafely();
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyFailure();
            unbindSafely();
        }
    }

    /**
     * SSO远程服务绑定处理。
     */
    class SsoServiceConnection implements ServiceConnection {

        private BaiduSSOInfo ssoService;
        private BaiduSSOInfoListener.Stub listener;

        private SsoServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Registers the listener before calling getInfo, so the result sent back through it
            // has a receiver. If either remote call throws, failure is reported and the connection
            // is released.
            ssoService = BaiduSSOInfo.Stub.asInterface(service);
            try {
                if (listener == null) {
                    listener = new SsoResultListener();
                }
                ssoService.registerCallback(listener);
                ssoService.getInfo(infoParam);
            } catch (Exception e) {
                e.printStackTrace();

                notifyFailure();
                unbindSafely();
            }
        }

        public void unregisterListener() {
            if (ssoService != null) {
                try {
                    ssoService.unregisterCallback(listener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes unregisterListener skip the remote call on a
            // disconnected service.
            ssoService = null;
        }
    }

    /**
     * SSO服务超时处理。
     */
    class SsoTimeoutTask implements Runnable {
        private SsoTimeoutTask() {
        }

        /**
         * Clears its own reference, since it has already run, then reports failure and unbinds; a
         * result arriving later finds completed set.
         */
        @Override
        public void run() {
            Logger.logDebug(SsoServiceClient.class.getSimpleName(), "SSO: "
                    + action + ", Result: service time out.");
            timeoutTask = null;

            notifyFailure();
            unbindSafely();
        }
    }
}
