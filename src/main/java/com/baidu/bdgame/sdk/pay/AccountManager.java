/*
 * Keeps the one in-process login session for the SDK, stores accounts through an AccountStore, and
 * announces session changes with broadcasts limited to the app's own package. init reads the
 * platform type from the manifest, passes it to the store and drops any session already held,
 * without a broadcast. setSession compares the old and new accounts to choose a login,
 * guest-upgrade or convert broadcast. The logout paths clear the session and broadcast a logout.
 * Reads and writes of session happen inside methods synchronized on the singleton; calls that only
 * touch the store are not synchronized.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Account manager used by game sdk. encapsulate all operations about sdk
 * account.
 * 
 */
public class AccountManager {

    /**
     * Storage backend; the account-list, save and remove calls below delegate to it.
     */
    private AccountStore store = new AccountStore();

    /**
     * Current logged-in user, or null when logged out; guarded by the instance lock.
     */
    private UserAccount session;

    /**
     * Holds the SDK default until init replaces it with the value read from the manifest.
     */
    private int environment = PlatformSdk.defaultPlatformType;

    /**
     * Held weakly, so registering a shower does not keep it alive; notifyListener treats a cleared
     * reference the same as no listener.
     */
    private WeakReference<MessageShower> listener;

    // singleton
    private AccountManager() {
    }

    // holder for singleton
    static class Holder {
        /**
         * Built when Holder is first loaded, which is the first getInstance call, so the class
         * loader creates it once and lazily.
         */
        static AccountManager instance = new AccountManager();

        private Holder() {
        }
    }

    /**
     * Get instance of AccountManager.
     *
     * @return {@link AccountManager}
     */
    public static AccountManager getInstance() {
        return Holder.instance;
    }

    /**
     * Call before the other methods so the store knows the platform type. A session already held
     * is dropped silently, with no logout broadcast.
     */
    public void init(Context c) {
        environment = PlatformSdk.readManifestPlatformType(c);
        store.setPlatformType(c, environment);
        clearSessionIfPresent(c);
    }

    public int getEnvironment() {
        return environment;
    }

    /**
     * clear current user
     */
    public synchronized void logout(Context c) {
        clearSession(c);
    }

    /**
     * Broadcasts only when a session existed, so repeated logouts send one logout event. Callers
     * hold the lock.
     */
    private void clearSession(Context context) {
        if (session != null) {
            session = null;
            sendLogoutBroadcast(context);
        }
    }

    /**
     * set current user
     */
    public synchronized void setSession(Context c, UserAccount newSession) {
        // update session
        boolean isUpgrading = false;
        boolean isConverting = false;
        // Both special cases need an existing session with the same uid; a first login or a
        // different uid falls through to the plain login broadcast. Example: old guest session,
        // same uid, new account isSameUser and not a guest gives an upgrade; old login type 2, new
        // type 0 and not upgrading gives a convert.
        if (session != null && session.getUid().equals(newSession.getUid())) {
            UserAccount oldSession = session;

            if (oldSession.isGuest()) {
                // 1) game guest upgrade to baidu member
                isUpgrading = oldSession.isSameUser(newSession)
                        && newSession.isNotGuest();
            }

            if (!isUpgrading
                    && oldSession.getLoginInfo().getType() != 0
                    && newSession.getLoginInfo().getType() == 0) {
                // 2) guest convert to baidu member
                isConverting = true;
            }
        }
        // The field is replaced before any broadcast goes out, so a receiver that calls getSession
        // sees the new account.
        session = newSession;
        // fire event
        if (isUpgrading) {
            sendGuestUpgradeBroadcast(c);
        } else if (isConverting) {
            sendConvertBroadcast(c);
        } else {
            sendLoginBroadcast(c);
        }
    }

    /**
     * handle login
     */
    public void login(Context c, UserAccount account) {
        // The store's boolean result becomes the guest flag. The in-memory session is not changed
        // here; setSession does that.
        boolean guest = saveSession(c, account);

        setGuestFlag(c, guest);

        int type = account.getLoginInfo().getType();
        PayUtils.setLastLoginType(c, type);
    }

    public boolean saveSession(Context c, UserAccount account) {
        // The saved login is stamped with ServerClock's time rather than the device clock.
        long lastTime = ServerClock.currentTime();
        return store.saveLogin(c, account, lastTime);
    }

    private static void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent();
        // Shares its action with the login broadcast; receivers tell the two apart by result_code,
        // -1003 here and 0 for login.
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", -1003);
        intent.putExtra("result_desc", context
                .getString(ResourceUtil.getStringId(context, "bdp_passport_logut")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendLoginBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra("result_desc", context
                .getString(ResourceUtil.getStringId(context, "bdp_passport_login")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendGuestUpgradeBroadcast(Context context) {
        Intent intent = new Intent();
        // Carries no extras; the action alone marks the upgrade.
        intent.setAction("com.baidu.platformsdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendConvertBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.platformsdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * is user logged in
     */
    public synchronized boolean isLoggedIn() {
        return session != null;
    }

    /**
     * get user
     */
    public synchronized UserAccount getSession() {
        return session;
    }

    /**
     * clear user info
     */
    public synchronized void clearAll(Context c) {
        // Unlike logout, this clears both this session and the SdkCore session without sending any
        // broadcast.
        TickAlarm.startTick(c);
        SdkCore.getInstance().setSession((SessionData) null);
        if(session != null) {
            session = null;
        }
    }

    public synchronized String getAccessToken() {
        // Null when logged out; otherwise the same value that logoutAndClear sends to the server
        // as the access token.
        return session == null ? null : session.getBaiduUid();
    }

    /**
     * Save user account.
     */
    public void saveAccountDelayed(Context c, Token2 loginInfo, long delay) {
        // Passes the token and delay to the store; how and when it writes is up to AccountStore.
        store.updateAccount(c, loginInfo, delay);
    }

    public synchronized boolean logoutAndClear(Context c) {
        // Runs even with no session, so the guest flag is cleared in every case.
        setGuestFlag(c, false);
        if (session != null) {
            // The server logout starts before the local clear, while the token can still be read
            // from the session.
            logoutRemote(c, session.getBaiduUid());
            clearSession(c);
            return true;
        }
        return false;
    }

    /**
     * Stored through PayUtils.setAutoLogin, so that preference holds this flag.
     */
    public static void setGuestFlag(Context c, boolean isGuest) {
        PayUtils.setAutoLogin(c, isGuest);
    }

    /**
     * Silent form of clearSession with no broadcast; returns true only when a session was removed.
     */
    public synchronized boolean clearSessionIfPresent(Context c) {
        if (session == null) {
            return false;
        }
        session = null;
        return true;
    }

    private static void logoutRemote(Context c, String accessToken) {
        LogoutRequest req = LogoutRequest.create(c, accessToken);
        CallbackRequestTask task = new CallbackRequestTask<Void>(c, req, null);
        LoginTask loginTask = new LoginTask(c, task);
        // Started and not awaited; the caller goes on to clear the session locally whatever the
        // server replies.
        loginTask.start();
    }

    public Passport getCurrentAccount(Context c) {
        return store.getPreferred(c);
    }

    /**
     * The limit is passed straight to the store.
     */
    public List<Passport> getAccounts(Context c, int limit) {
        return store.loadAccounts(c, limit);
    }

    public void saveAccount(Context c, Token2 account) {
        store.removeByAccountType(c, account);
    }

    public void setAccountExtra(Context c, int accountId, String extra) {
        store.removeByAccount(c, accountId, extra);
    }

    public boolean removeAccount(Context c, int accountId) {
        return store.hasAccounts(c, accountId);
    }

    /**
     * Null unregisters the listener; otherwise any previous one is replaced.
     */
    public synchronized void setListener(MessageShower m) {
        if (m == null) {
            listener = null;
            return;
        }
        listener = new WeakReference<MessageShower>(m);
    }

    public synchronized void notifyListener(Context context, String message) {
        // Does nothing unless a user is logged in and a still-reachable listener is registered.
        if (session == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        MessageShower m = listener.get();
        if (m == null) {
            return;
        }
        m.showMessage(context, message);
    }

}
