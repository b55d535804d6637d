/*
 * Backs the payment result page (PayResultPage), holding the order status and the order passed at
 * construction. On the first resume it reads the user name from the current session when there is
 * one, then posts loadData so the load runs after the resume call returns rather than inside it.
 * The verification code and extra info are only stored for the view to read and write.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class PaymentChannelPage extends PayCenterBaseController {

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private PayStatus order;

    private PayOrder product;

    private String userName;

    private String verifyCode;

    private String extraInfo;

    public PaymentChannelPage(ViewControllerManager viewManager, PayStatus order, PayOrder product) {
        super(viewManager);
        this.order = order;
        this.product = product;
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        PayResultPage dialog = new PayResultPage(manager, this);
        dialog.setLandscape(true);
        return dialog;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        PayResultPage dialog = new PayResultPage(manager, this);
        dialog.setLandscape(false);
        return dialog;
    }

    @Override
    protected void onResume(boolean firstly, Bundle bundle) {
        super.onResume(firstly, bundle);
        if (firstly) {
            // Without a session the user name stays null.
            UserSession session = GameApi.getSession(getContext());
            if (session != null) {
                this.userName = session.getUserName();
            }
            // Posted rather than called directly, so loadData is queued behind the current resume.
            post(new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            });
        }

    }

    @Override
    protected void loadData() {
        startDataRefresh(null);
    }

    public PayStatus getOrder() {
        return order;
    }

    public PayOrder getProduct() {
        return product;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

}
