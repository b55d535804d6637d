/*
 * Runs a one-key account upgrade on top of a ViewControllerManager: it shows a tip built from the
 * login session's alert message, and on confirmation it tries to obtain a BDUSS by SMS
 * registration before sending the upgrade request. startSmsUpgrade either sends the request at
 * once or starts a PollHandler, which sends an SMS tagged with smsNumber and then repeatedly asks
 * PassportManager.fastRegister for the result. A successful poll stores the BDUSS; a timeout, a
 * failed SMS send or any other result sends the request with whatever BDUSS the flow holds. The
 * request result leads to a done tip or back to login on success, and to a failed state and a
 * toast otherwise.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.lang.ref.WeakReference;

/**
 * Process flow for one-key upgrade.
 */
public class OneKeyUpgradeFlow {

    /**
     * Chosen by the tip that started the upgrade; sendUpgradeRequest calls PlatformSdk.pay for
     * TYPE_FIRST and PlatformSdk.submitOrder for any other value.
     */
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;

    /**
     * The view controller manager that shows the views of this flow.
     */
    private ViewControllerManager controllerManager;

    /**
     * The BDUSS that belong to the fast register account.
     */
    private String bduss;

    /**
     * The tag of the upgrade SMS request.
     */
    private String smsNumber;

    /**
     * The login session that carries the alert message.
     */
    private LoginSession loginResult;

    /** The view controller for the upgrading tip. */
    private UpgradeTipController tipController;

    /**
     * bduss starts null, so the first startSmsUpgrade takes the SMS path whenever the device can
     * send SMS.
     */
    public OneKeyUpgradeFlow(ViewControllerManager controllerManager, LoginSession loginSession) {
        this.controllerManager = controllerManager;
        this.loginResult = loginSession;
        this.bduss = null;
    }

    /** Shows the tip whose OK button leads to the login view. */
    public void showFirstTip() {
        // Title and content stay empty when there is no session or no alert message, so the tip is
        // still shown.
        String title = "";
        String content ="";
        if(loginResult!=null&&loginResult.getAlertMessage()!=null){
            title = loginResult.getAlertMessage().getTitle();
            content = loginResult.getAlertMessage().getBody();
        }
        OkTipController tip = new OkTipController(controllerManager, title, content);
        tip.setOkListener(new OkTipController.OkListener() {
            @Override
            public void onOk() {
                // Passing true makes navigateAfterUpgrade put index 0 into the bundle for platform
                // types 1 and 2.
                navigateAfterUpgrade(true);
            }
        });
        controllerManager.showNextWithoutStack(tip, null);
    }

    public void showUpgradeTip() {
        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(12));
        // The first time upgrade.
        String title = "";
        String content ="";
        if(loginResult!=null&&loginResult.getAlertMessage()!=null){
            title = loginResult.getAlertMessage().getTitle();
            content = loginResult.getAlertMessage().getBody();
        }
        // Kept in a field because the SMS task, the poll handler and the request callback all show
        // and hide loading on this same controller, so a tip must be shown before startSmsUpgrade
        // runs.
        tipController = new UpgradeTipController(controllerManager, title, content);
        tipController.setListener(new UpgradeTipController.UpgradeListener() {
            @Override
            public void onUpgrade() {
                startSmsUpgrade(TYPE_FIRST);
            }

            @Override
            public void onGiveUp() {
                navigateAfterUpgrade(false);
            }
        });
        controllerManager.showNextWithoutStack(tipController, null);
    }

    // TODO dumplicate code with showUpgradeTip
    public void showUpgradeTipSecond() {
        // Differs from showUpgradeTip only in passing TYPE_SECOND, which makes the request go
        // through submitOrder instead of pay.
        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(12));
        String title = "";
        String content ="";
        if(loginResult!=null&& loginResult.getAlertMessage()!=null){
            title = loginResult.getAlertMessage().getTitle();
            content = loginResult.getAlertMessage().getBody();
        }
        tipController = new UpgradeTipController(controllerManager, title, content);
        tipController.setListener(new UpgradeTipController.UpgradeListener() {
            @Override
            public void onUpgrade() {
                startSmsUpgrade(TYPE_SECOND);
            }

            @Override
            public void onGiveUp() {
                navigateAfterUpgrade(false);
            }
        });
        controllerManager.showNextWithoutStack(tipController, null);
    }

    /** Shows the upgrade done tip; confirming it returns to login. */
    private void showDoneTip(String title, String message) {
        UpgradeDoneTipController doneTip = new UpgradeDoneTipController(controllerManager, title, message);
        doneTip.setOkListener(new UpgradeDoneTipController.DoneListener() {
            @Override
            public void onDone() {
                returnToLogin();
            }
        });
        controllerManager.showNextWithoutStack(doneTip, null);
    }

    /** Shows the login view controller that fits the platform type. */
    private void navigateAfterUpgrade(boolean toLogin) {
        // The bundle stays empty on the default branch and whenever toLogin is false.
        Bundle bundle = new Bundle();
        ViewController firstController;
        // Type 1 picks PhoneBindController, type 2 AccountLoginController, and any other value
        // AccountLoginController2.
        switch (PlatformSdk.getManifestPlatformType(controllerManager.getActivity())) {
            case 1:
                firstController = new PhoneBindController(controllerManager);
                if (toLogin) {
                    bundle.putInt("bundle_key_index", 0);
                }
                break;
            case 2:
                firstController = new AccountLoginController(controllerManager);
                if (toLogin) {
                    bundle.putInt("bundle_key_index", 0);
                }
                break;
            default:
                firstController = new AccountLoginController2(controllerManager);
                break;
        }
        controllerManager.showNextWithoutStack(firstController, bundle);
    }

    /**
     * Start one key upgrade by sending an invocation message.
     */
    private void startSmsUpgrade(final int upgradeType) {
        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(13));

        // A known BDUSS or a device that can't send SMS both skip SMS registration; in the second
        // case bduss may still be null when the request is sent.
        if (!TextUtils.isEmpty(bduss) || !SimStateChecker.canSendSms(controllerManager.getActivity())) {
            // BDUSS already known or no SMS can be sent, so send the request directly.
            if (!TextUtils.isEmpty(bduss)) {
                Logger.logClassDebug(getClass(), "bduss is not null.");
            } else {
                Logger.logClassDebug(getClass(), "can't send sms.");
            }
            sendUpgradeRequest(upgradeType);
            return;
        }

        // The loading text stays up until the task's onResult or the request callback calls
        // loadStatusHide.
        tipController.loadStatusShow(ResourceUtil.getString(controllerManager.getActivity(), "bdp_dialog_loading_upgrading"));

        // onStart does the work; onResult only toasts the given message and hides the loading
        // state.
        PassportInitTask task = new PassportInitTask(controllerManager.getActivity()) {
            @Override
            protected void onResult(Context context, int resultCode, String message) {
                ToastUtil.showToast(context, message);
                tipController.loadStatusHide();
            }

            @Override
            protected void onStart(Context context) {
                // The tag is made once and reused, so a retried upgrade sends its SMS and polls
                // fastRegister under the same tag.
                if (TextUtils.isEmpty(smsNumber)) {
                    smsNumber = PassportManager.newRequestTag();
                }
                final PollHandler pollHandler = new PollHandler(OneKeyUpgradeFlow.this, upgradeType);

                // Registered before sendSms so that the send-status broadcast for this SMS can be
                // caught; the receiver unregisters itself on the first matching broadcast.
                controllerManager.getActivity().registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (PassportManager.SMS_SEND_ACTION.equals(intent.getAction())) {
                            controllerManager.getActivity().unregisterReceiver(this);
                            Logger.logClassDebug(this.getClass(), "send sms status: "
                                    + getResultCode());

                            // A failed send only sets the cancelled flag, so the next fastRegister
                            // result of -100 or 2 sends the upgrade request instead of polling
                            // again.
                            if (getResultCode() != Activity.RESULT_OK) {
                                pollHandler.markCancelled();
                            }
                        }
                    }
                }, new IntentFilter(PassportManager.SMS_SEND_ACTION));

                // start resets smsSent to false, so it must run before smsSent is set to true; in
                // the other order the -100 branch would send the SMS a second time.
                pollHandler.start();

                PassportManager.sendSms(controllerManager.getActivity(),
                        smsNumber);
                pollHandler.smsSent = true;
            }
        };

        PlatformSdk.runTask(controllerManager.getActivity(), task);
    }

    private void sendUpgradeRequest(final int upgradeType) {
        Callback<Object> callback = new Callback<Object>() {

            @Override
            public void onResult(int resultCode, String resultMsg, Object data) {
                // Success needs both code 0 and a LoginSession payload; code 0 with other data
                // counts as a failure.
                if (resultCode == 0 && data instanceof LoginSession) {
                    LoginSession loginSession = (LoginSession) data;
                    if (loginSession.getLoginType() == 0) {
                        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(14));
                    } else {
                        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(15));
                    }
                    if (loginSession.getAlertMessage() == null) {
                        returnToLogin();
                    } else {
                        showDoneTip(loginSession.getAlertMessage().getTitle(), loginSession.getAlertMessage().getBody());
                    }
                } else {
                    // upgrade failed
                    if (resultCode >= 1000) {
                        RetryScheduler.submit(controllerManager.getActivity(), Tag.create(15));
                    }
                    tipController.showUpgradeFailed();
                    ToastUtil.showToast(controllerManager.getActivity(), resultMsg);
                }
                // Runs on both branches, so the loading state set in startSmsUpgrade is always
                // cleared once the request answers.
                tipController.loadStatusHide();
            }

        };

        // bduss is null here unless a poll returned code 0 or a value was already held.
        if (upgradeType == TYPE_FIRST) {
            PlatformSdk.pay(controllerManager.getActivity(), loginResult, bduss, callback);
        } else {
            PlatformSdk.submitOrder(controllerManager.getActivity(), loginResult, bduss, callback);
        }
    }

    private void returnToLogin() {
        Context context = controllerManager.getActivity();
        // Finishes through the manager with result 0 and the localized "bdp_passport_login" string
        // as the message.
        controllerManager.setFinishActivityCallbackResult(0,
                context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
    }

    /**
     * Polls for the fast-register result on the looper of the thread that creates it, with one
     * message in flight at a time: each handled message runs one fastRegister call, and its result
     * either posts the next delayed message or ends polling by sending the upgrade request.
     */
    static class PollHandler extends Handler {

        /**
         * Delay between a -100 or 2 result and the next poll.
         */
        private static final long POLL_INTERVAL_MS = 1000L;

        private long startTime;
        private boolean cancelled;
        private boolean smsSent;
        private int upgradeType;

        /**
         * Held weakly so pending messages don't keep the flow alive; once it is collected,
         * handleMessage does nothing and polling stops.
         */
        private WeakReference<OneKeyUpgradeFlow> flowRef;

        public PollHandler(OneKeyUpgradeFlow flow, int upgradeType) {
            this.flowRef = new WeakReference<OneKeyUpgradeFlow>(flow);
            this.upgradeType = upgradeType;
        }

        @Override
        public void handleMessage(Message msg) {
            final OneKeyUpgradeFlow flow = flowRef.get();

            if (flow != null) {
                // For example, with start at 0 ms a message handled at 30001 ms sends the upgrade
                // request without polling again; since each poll waits 1000 ms plus the call's own
                // time, there are at most about 30 polls.
                if (SystemClock.elapsedRealtime() - startTime > 30000L) {
                    flow.sendUpgradeRequest(upgradeType);
                } else {
                    PassportInitTask task = new PassportInitTask(
                            flow.controllerManager.getActivity()) {

                        @Override
                        protected void onResult(Context context, int resultCode, String message) {
                            ToastUtil.showToast(context, message);
                            flow.tipController.loadStatusHide();
                        }

                        @Override
                        protected void onStart(Context context) {
                            if (TextUtils.isEmpty(flow.smsNumber)) {
                                flow.smsNumber = PassportManager.newRequestTag();
                            }

                            // Polls with the same tag that went out with the SMS, so the result
                            // matches that registration.
                            PassportManager.getInstance().fastRegister(
                                    new AbstractLoginCallBack(flow.controllerManager.getActivity()) {
                                        @Override
                                        public void onResult(int resultCode, String resultMsg,
                                                             LoginCredential data) {
                                            notifyResult(resultCode, resultMsg, data);
                                        }

                                        public void notifyResult(int resultCode, String resultMsg,
                                                                 LoginCredential data) {
                                            handleUpgradeResult(resultCode, data, flow);
                                        }
                                    }, flow.smsNumber);
                        }

                    };

                    PlatformSdk.runTask(flow.controllerManager.getActivity(), task);
                }
            }
        }

        /**
         * Start to poll the register result.
         */
        public void start() {
            // Uses elapsedRealtime, so the 30000 ms timeout is not affected by changes to the wall
            // clock.
            startTime = SystemClock.elapsedRealtime();
            smsSent = false;
            cancelled = false;

            // The first poll is queued at once; later polls come only from handleUpgradeResult.
            sendEmptyMessage(0);
        }

        /**
         * Pending messages are not removed, so this takes effect on the next result that would
         * otherwise poll again.
         */
        public void markCancelled() {
            cancelled = true;
        }

        /*
         * One key register callback for fast-register
         */
        private void handleUpgradeResult(int resultCode, LoginCredential result,
                OneKeyUpgradeFlow flow) {
            Log.d("BaiduPlatformSDK", "ACT: pass one key upgrade, resultCode:" + resultCode);

            if (flow != null) {
                // Codes -200, 1, 5, 16, 190016 and any unlisted code all end polling and send the
                // request with the BDUSS the flow already holds.
                switch (resultCode) {
                    case -200:
                    case 1:
                    case 5:
                    case 16:
                    case 190016:
                    default:
                        flow.sendUpgradeRequest(upgradeType);
                        break;
                    case -100:
                        // Sends the SMS only if onStart has not sent it and no send has failed,
                        // then falls through to case 2.
                        if (!smsSent && !cancelled) {
                            PassportManager.sendSms(
                                    flow.controllerManager.getActivity(), flow.smsNumber);
                            smsSent = true;
                        }
                        // keeps polling after the SMS is sent
                    case 2:
                        // For example, a -100 result after a successful send posts the next poll
                        // 1000 ms later, while the same result after a failed send ends polling
                        // with the upgrade request.
                        if (!cancelled) {
                            sendEmptyMessageDelayed(0, POLL_INTERVAL_MS);
                        } else {
                            flow.sendUpgradeRequest(upgradeType);
                        }
                        break;
                    case 0:
                        // Storing the secret first means this request, and any later
                        // startSmsUpgrade, carries the BDUSS and skips SMS registration.
                        flow.bduss = result.getSecret();
                        flow.sendUpgradeRequest(upgradeType);
                        break;
                }
            }
        }
    }
}
