package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * The pay centre's pay part: it hands the channel the user picks, with the order, its callback parameter
 * and pay actions, to the page's PayFlowManager, and tells what the Baidu-bean balance leaves to pay.
 */
public class PayController {
    private final PayCenterPage page;
    private final ViewControllerManager manager;

    public PayController(PayCenterPage page, ViewControllerManager manager) {
        this.page = page;
        this.manager = manager;
    }

    /**
     * With the balance in use (auto submit) the channel pays only what the balance leaves; when the balance
     * pays the whole price, the Baidu-bean channel pays it.
     */
    public void submitPay(PayChannel channel) {
        PayOrder order = page.getProduct();
        ActionList actions = page.getCurrentPayMethod() != null ? page.getCurrentPayMethod()
                : page.getPendingPayMethod();
        if (needsPay()) {
            page.getPayFlowCenter().startBaiduBeanPay(page, order, channel, page.getConfig(), actions, manager);
            return;
        }
        long amount = page.isAutoSubmit() ? getShortfall() : order.getTotalPriceCent();
        page.getPayFlowCenter().startPay(order, channel, page.getConfig(), actions, order.isPriced(),
                ProtocolVersion.DEFAULT, amount, manager);
    }

    /** What the price asks beyond the balance, in cents; 0 when the balance covers it. */
    public long getShortfall() {
        return Math.max(0, page.getProduct().getTotalPriceCent() - page.getBalanceValue());
    }

    /** True when the balance is in use and pays the whole price, so no channel is needed. */
    public boolean needsPay() {
        return page.isAutoSubmit() && getShortfall() == 0;
    }

    public boolean isEnabled() {
        return needsPay();
    }

    public boolean isBalancePayEnabled() {
        return page.getBalance() != null && page.getBalance().hasAmount();
    }

    public PayInfo getPayInfo() {
        return new PayInfo(getShortfall() == 0 ? 1 : 2);
    }

    /** How the balance pays: 1 the whole price, 2 a part with a channel paying the rest. */
    public static class PayInfo {
        private final int payMode;

        PayInfo(int payMode) {
            this.payMode = payMode;
        }

        public int getPayMode() {
            return payMode;
        }
    }
}
