package com.baidu.bdgame.sdk.pay;

import android.app.Activity;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * The cashier desk's starter: it takes the game's order, its callback parameter and pay actions, asks the
 * server for the user's Baidu-bean balance, then shows the pay centre (PayCenterPage) with the account, the
 * product and the balance.
 */
public class CashierDeskController {
    private final ViewControllerManager manager;
    private PayOrder payOrder;
    private PayParam payParam;
    private ActionList actionList;

    public CashierDeskController(ViewControllerManager manager) {
        this.manager = manager;
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    public void setPayParam(PayParam payParam) {
        this.payParam = payParam;
    }

    public void setActionList(ActionList actionList) {
        this.actionList = actionList;
    }

    /**
     * The page is shown once the balance is answered; a failed query shows a zero balance. Without a
     * signed-in user no query is sent and the page shows at once.
     */
    public void start() {
        Activity activity = manager.getActivity();
        final PayCenterPage page = new PayCenterPage(manager);
        page.setProduct(payOrder);
        page.setConfig(payParam);
        page.setPendingPayMethod(actionList);
        page.setAccount(GameApi.getSession(activity));
        page.setBalance(PayRecord.createIncome(0));
        boolean sent = GameApi.queryPlainBalance(activity, new Callback<PayRecord>() {
            @Override
            public void onResult(int resultCode, String resultDesc, PayRecord balance) {
                if (resultCode == 0 && balance != null) {
                    page.setBalance(balance);
                }
                manager.showNext(page, null);
            }
        });
        if (!sent) {
            manager.showNext(page, null);
        }
    }
}
