/*
 * Base for pay-center controllers that owns a main-looper Handler and two lazily built dialogs,
 * and records load failures for the content view to display. Dialog shows and dismisses are posted
 * through the Handler, so callers on any thread reach the UI thread. showRetryMessage and
 * showBackMessage store a message, the operation code and a pending flag, then call
 * onPartOperation. A content controller that was not ready can replay the same operation later by
 * reading consumeRefreshFlag and getPendingOperation in its onReady. Subclasses supply loadData
 * and call startDataRefresh once data is available, which makes isDataLoaded return true.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.platformsdk.controller.OrientationDispatcherViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public abstract class PayCenterBaseController extends OrientationDispatcherViewController {
    /**
     * 显示错误信息并提供重试
     */
    public static final int OPERATION_RETRY = 0;
    /**
     * 显示错误信息并提供返回（关闭页面）
     */
    public static final int OPERATION_BACK = 1;
    protected Context context;
    private ExtendPayDialog loadingDialog;
    private GiveUpPayDialog exitDialog;
    private Handler handler;
    /**
     * Set only by startDataRefresh and never reset here.
     */
    private boolean dataLoaded = false;
    /**
     * Read-and-clear flag set by showRetryMessage and showBackMessage; see consumeRefreshFlag.
     */
    private boolean refreshPending = false;
    /**
     * Last operation code passed to onPartOperation; starts as OPERATION_RETRY.
     */
    private int pendingOperation = OPERATION_RETRY;
    private String resultMessage;
    private Activity activity;

    public PayCenterBaseController(ViewControllerManager parent) {
        super(parent);
        // Both context and activity refer to the parent's activity.
        this.activity = parent.getActivity();
        this.context = activity;
        initHandler();
    }

    private void initHandler() {
        // Bound to the main looper, so posted runnables run on the UI thread even when they are
        // posted from a background callback.
        handler = new Handler(getContext().getMainLooper());
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    protected abstract void loadData();

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public void showLoading() {
        loadStatusShow(DisplayUtils
                .getStringByName(activity, "bdp_dialog_loading_paycenter_tips"));
    }

    public void showLoadingStatus(String str) {
        loadStatusShow(str);
    }

    /**
     * Unlike showLoading, hiding is posted to the handler rather than run on the calling thread.
     */
    public void hideLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                loadStatusHide();
            }
        });
    }

    public void hideLoadingDelayed(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadStatusHide();
            }
        }, delay);
    }

    protected void showConfirmDialog(ExtendPayDialog.CardType cardType, String cardName,
            String goodPrice, String baidubeanSave, String exchangeTip,
            View.OnClickListener ensureListener, View.OnClickListener cancelListener) {
        // One ExtendPayDialog instance is shared by this method and showAlertDialog, and is
        // created on first use.
        if (loadingDialog == null) {
            loadingDialog = new ExtendPayDialog.Builder(getActivity()).build();
        }

        // A null or empty argument skips its setter, so the reused dialog keeps whatever value an
        // earlier call set for that field.
        if (!TextUtils.isEmpty(cardName)) {
            loadingDialog.setCardAndAmount(cardType, cardName);
        }
        if (!TextUtils.isEmpty(goodPrice)) {
            loadingDialog.setGoodPrice(goodPrice);
        }
        if (!TextUtils.isEmpty(baidubeanSave)) {
            loadingDialog.setBaidubeanSave(baidubeanSave);
        }
        if (!TextUtils.isEmpty(exchangeTip)) {
            loadingDialog.setExchangeTip(exchangeTip);
        }

        // Listeners are always replaced, even with null.
        loadingDialog.setEnsureListener(ensureListener);
        loadingDialog.setCancelListener(cancelListener);

        // Only show() is posted; the setters above run on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    protected void showAlertDialog(ExtendPayDialog.CardType cardType, String cardName,
            String goodPrice, String failBaidubean, String exchangeTip,
            View.OnClickListener ensureListener, View.OnClickListener cancelListener) {
        if (loadingDialog == null) {
            loadingDialog = new ExtendPayDialog.Builder(getActivity()).build();
        }
        if (!TextUtils.isEmpty(cardName)) {
            loadingDialog.setCardAndAmount(cardType, cardName);
        }
        if (!TextUtils.isEmpty(goodPrice)) {
            loadingDialog.setGoodPrice(goodPrice);
        }
        if (!TextUtils.isEmpty(failBaidubean)) {
            loadingDialog.setFailBaidubean(failBaidubean);
        }
        if (!TextUtils.isEmpty(exchangeTip)) {
            loadingDialog.setExchangeTip(exchangeTip);
        }

        loadingDialog.setEnsureListener(ensureListener);
        loadingDialog.setCancelListener(cancelListener);

        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    /**
     * Posted, so it runs after any show() already queued by the dialog methods above.
     */
    protected void dismissDialog() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public final boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * dataLoaded becomes true only after startRefresh returns, so isDataLoaded stays false if
     * startRefresh throws.
     */
    protected synchronized <T> void startDataRefresh(T data) {
        startRefresh(data);
        dataLoaded = true;
    }

    protected void showExitDialog() {
        // Built once; the ensure button finishes the activity through the controller, and cancel
        // just closes the dialog.
        if (exitDialog == null) {
            exitDialog = new GiveUpPayDialog.Builder(activity)
                    .setEnsureListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivityFromController();
                            exitDialog.dismiss();
                        }
                    })
                    .setCancelListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    }).build();
        }
        exitDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only dialogs that are currently showing are re-laid out for the new orientation.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.applyWindowLayout();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.applyWindowLayout();
        }
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * The flag is cleared as it is read, so several message calls before one read still yield a
     * single true.
     */
    public boolean consumeRefreshFlag() {
        boolean pending = refreshPending;
        refreshPending = false;
        return pending;
    }

    public int getPendingOperation() {
        return pendingOperation;
    }

    public void retryLoad() {
    }

    /**
     * State is recorded before onPartOperation runs, so a content controller reading
     * getResultMessage and getPendingOperation gets this message; the flag stays set for a later
     * onReady replay.
     */
    public void showRetryMessage(String message) {
        refreshPending = true;
        pendingOperation = OPERATION_RETRY;
        resultMessage = message;
        onPartOperation(OPERATION_RETRY);
    }

    public void showBackMessage(String message) {
        refreshPending = true;
        pendingOperation = OPERATION_BACK;
        resultMessage = message;
        onPartOperation(OPERATION_BACK);
    }
}
