package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * What OtherAmountPayPart asks of its page. The part hands it to its base as the presenter, so it
 * is a page itself; amounts from getAmountAt are in cents, typed amounts in yuan.
 */
public abstract class OtherAmountPayCallback extends PayCenterBaseController {

    public OtherAmountPayCallback(ViewControllerManager manager) {
        super(manager);
    }

    public abstract String getTipContent();

    public abstract int getIndexForAmount(float amount);

    public abstract void showSupportBank(int payId);

    public abstract void pay(float amount);

    public abstract void pay(long amount);

    public abstract long getAmountAt(int index);

    public abstract boolean isAboveUpperLimit(float amount);

    public abstract String getUpperLimitText();

    public abstract boolean isBelowLowerLimit(float amount);

    public abstract String getLowerLimitText();

    public abstract String[] getAmountOptions();

    public abstract String getSavedInputText();

    public abstract int getSavedSelectedIndex();

    public abstract void saveState(int selectedIndex, String inputText);
}
