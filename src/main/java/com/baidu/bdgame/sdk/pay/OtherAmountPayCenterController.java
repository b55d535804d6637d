/*
 * Backs a pay screen where the user either picks one of a preset list of amounts or types a
 * different one, building a separate OtherAmountPayPart for landscape and for portrait. Setters
 * supply the channel, the order, the listener and the amount list with its limits. The part calls
 * back through the overridden OtherAmountPayCallback methods, each of which delegates to a public
 * helper here. Float amounts are converted with NumberUtils.floatToCents before they are compared
 * with the stored long values or passed on. Chosen amounts go to the PayListener, and the
 * selection and input text are stored via saveState.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

public class OtherAmountPayCenterController extends OtherAmountPayCallback {
    /**
     * Built lazily on the first showSupportDialog call and reused afterwards.
     */
    private CreditSupportDialog supportDialog;

    private String[] amountLabels;
    private List<Long> amountValues;
    private long minAmount;
    private long maxAmount;

    private PayOrder payOrder;
    private PayListener payListener;

    private int channelId;
    private String channelName;

    private int savedSelectedIndex;
    private String savedInputText;

    public OtherAmountPayCenterController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        OtherAmountPayPart controller = new OtherAmountPayPart(manager, this);
        // Both orientations use the same content layout but different list layouts and different
        // starting indexes: 1 here, 0 in portrait.
        controller.setSelectedIndex(1);
        controller.setLandscape(true);
        controller.setListLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_paymode_credit_land"));
        controller.setContentLayoutId( ResourceUtil.getLayoutId(context,
                "bdp_paycenter_paycontent_card_other"));

        return controller;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        OtherAmountPayPart controller = new OtherAmountPayPart(manager, this);
        controller.setSelectedIndex(0);
        controller.setLandscape(false);
        controller.setListLayoutId( ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_paymode_credit"));
        controller.setContentLayoutId( ResourceUtil.getLayoutId(context,
                "bdp_paycenter_paycontent_card_other"));

        return controller;
    }

    public void setChannel(int channelId, String channelName) {
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Without a listener the amount is dropped silently.
     */
    public void notifyAmountChanged(long amount) {
        if (payListener != null) {
            payListener.onAmountSelected(amount);
        }
    }

    public void onAmountInput(float amount) {
        notifyAmountChanged(NumberUtils.floatToCents(amount));
    }

    @Override
    protected void onResume(boolean isFromCreate, Bundle extData) {
        super.onResume(isFromCreate, extData);
        // Data loads only on the first resume after creation, so later resumes keep the current
        // amount list.
        if (isFromCreate) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        startDataRefresh(null);
    }

    public void setPayOrder(PayOrder payOrder) {
        this.payOrder = payOrder;
    }

    /**
     * setPayOrder must be called first, because a null payOrder throws NullPointerException here.
     */
    public String getExchangeRatioText() {
        return String.format(DisplayUtils.getStringByName(getContext(), "bdp_paycenter_exchange_ratio"),
                payOrder.getRatio(), payOrder.getProductName());
    }

    public String[] getAmountLabels() {
        return amountLabels;
    }


    /**
     * Both limit checks convert first, so the comparison is made on the same long scale as
     * minAmount and maxAmount.
     */
    public boolean isOverMax(float amount) {
        return NumberUtils.floatToCents(amount) > maxAmount;
    }

    public String getMaxAmountText() {
        return NumberUtils.formatAmount(maxAmount);
    }

    public boolean isUnderMin(float amount) {
        return NumberUtils.floatToCents(amount) < minAmount;
    }

    public String getMinAmountText() {
        return NumberUtils.formatAmount(minAmount);
    }


    /**
     * Returns 0 before setAmountRange has run; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    public long getAmountValue(int index) {
        return amountValues == null ? 0 : amountValues.get(index);
    }

    /**
     * Needs an exact match after conversion and returns the first matching position, or -1 when
     * there is no match or no list. For example, with values [1000, 5000] and an amount that
     * converts to 5000, the result is 1.
     */
    public int findAmountIndex(float amount) {
        if (amountValues != null) {
            for (int i = 0; i < amountValues.size(); ++i) {
                if (NumberUtils.floatToCents(amount) == amountValues.get(i)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * The labels are rebuilt from the same list, so label i always describes value i. maxAmount is
     * stored only after NumberUtils.clampAmount, while minAmount is kept as given.
     */
    public void setAmountRange(List<Long> amounts, long minAmount, long maxAmount) {
        this.amountValues = amounts;
        this.amountLabels = NumberUtils.formatMoneyList(amounts);
        this.minAmount = minAmount;
        this.maxAmount = NumberUtils.clampAmount(maxAmount);
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * Because an existing dialog is reused, the payId from the first call stays in effect for
     * later calls.
     */
    public void showSupportDialog(int payId) {
        if (supportDialog == null) {
            supportDialog = new CreditSupportDialog(getActivity(), payId);
        }
        supportDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // The layout is reapplied only while the dialog is visible; a hidden dialog is left alone.
        if (supportDialog != null && supportDialog.isShowing()) {
            supportDialog.applyWindowLayout();
        }
    }

    @Override
    public String getTipContent() {
        return getExchangeRatioText();
    }

    @Override
    public int getIndexForAmount(float amount) {
        return findAmountIndex(amount);
    }

    @Override
    public void showSupportBank(int payId) {
        showSupportDialog(payId);
    }

    /**
     * The float overload converts before notifying, while the long overload passes its value to
     * the listener as is.
     */
    @Override
    public void pay(float amount) {
        onAmountInput(amount);
    }

    @Override
    public void pay(long amount) {
        notifyAmountChanged(amount);
    }

    @Override
    public long getAmountAt(int index) {
        return getAmountValue(index);
    }

    @Override
    public boolean isAboveUpperLimit(float amount) {
        return isOverMax(amount);
    }

    @Override
    public String getUpperLimitText() {
        return getMaxAmountText();
    }

    @Override
    public boolean isBelowLowerLimit(float amount) {
        return isUnderMin(amount);
    }

    @Override
    public String getLowerLimitText() {
        return getMinAmountText();
    }

    @Override
    public String[] getAmountOptions() {
        return getAmountLabels();
    }

    @Override
    public String getSavedInputText() {
        return savedInputText;
    }

    @Override
    public int getSavedSelectedIndex() {
        // Returns 0 until saveState has been called, and getSavedInputText returns null until
        // then.
        return savedSelectedIndex;
    }

    @Override
    public void saveState(int selectedIndex, String inputText) {
        this.savedSelectedIndex = selectedIndex;
        this.savedInputText = inputText;
    }
}
