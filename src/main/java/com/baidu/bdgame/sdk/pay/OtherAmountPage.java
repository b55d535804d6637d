/*
 * Backs the free-amount payment page shown by OtherAmountPayView. setAmounts supplies the preset
 * amounts, their display labels and the minimum and maximum bounds. The view checks user-typed
 * float amounts against these bounds, converting each through NumberUtils.floatToCents before
 * comparing it with the stored longs. selectAmount and notifyAmount pass the chosen amount on to
 * the PayListener, and the page backs out on first resume if setAmounts was never called.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

public class OtherAmountPage extends PayCenterBaseController {

    private PayListener listener;

    private PayOrder product;

    private long minAmount;
    /**
     * Stored only after passing through NumberUtils.clampAmount, so it may differ from the value
     * given to setAmounts.
     */
    private long maxAmount;

    private List<Long> amounts;
    private String[] amountLabels;

    private int selectedIndex;
    /**
     * The selected index and label are only stored here, for the view to read back.
     */
    private String selectedLabel;

    private String note;

    public OtherAmountPage(ViewControllerManager viewManager) {
        super(viewManager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        OtherAmountPayView dialog = new OtherAmountPayView(manager, this);
        dialog.setLandscape(true);
        int layoutId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_layout_paymode_name_other_land");
        dialog.setListLayoutId(layoutId);
        int imageId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paycontent_card_other");
        dialog.setContentLayoutId(imageId);
        return dialog;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        OtherAmountPayView dialog = new OtherAmountPayView(manager, this);
        dialog.setLandscape(false);
        int layoutId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_layout_paymode_name_other");
        dialog.setListLayoutId(layoutId);
        int imageId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paycontent_card_other");
        dialog.setContentLayoutId(imageId);
        return dialog;
    }

    public void setSelection(int index, String label) {
        this.selectedIndex = index;
        this.selectedLabel = label;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedLabel() {
        return selectedLabel;
    }

    public void notifyAmount(long amount) {
        // With no listener set, the amount is dropped silently.
        if (listener != null) {
            listener.onAmountSelected(amount);
        }
    }

    public void selectAmount(float amount) {
        long cent = NumberUtils.floatToCents(amount);
        notifyAmount(cent);
    }

    @Override
    protected void onResume(boolean firstly, Bundle bundle) {
        super.onResume(firstly, bundle);
        if (firstly) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        // The amount list is the readiness check; without it an error tip is shown and the page is
        // popped.
        if (amounts != null) {
            startDataRefresh(null);
        } else {
            TextStyler.showChannelErrorTip(getActivity());
            getViewControllerManager().onBackPressed();
        }
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }

    public void setProduct(PayOrder product) {
        this.product = product;
    }

    public String getExchangeRatioText() {
        String title = DisplayUtils.getStringByName(getContext(), "bdp_paycenter_exchange_ratio");
        String result = String.format(title, product.getRatio(), product.getProductName());
        return result;
    }

    public String[] getAmountLabels() {
        return amountLabels;
    }

    public boolean isOverMax(float amount) {
        long cent = NumberUtils.floatToCents(amount);
        // The bounds are inclusive: an amount equal to the maximum passes, as one equal to the
        // minimum does in isUnderMin.
        return cent > maxAmount;
    }

    public String getMaxAmountText() {
        return NumberUtils.formatAmount(maxAmount);
    }

    public boolean isUnderMin(float amount) {
        long cent = NumberUtils.floatToCents(amount);
        return cent < minAmount;
    }

    public String getMinAmountText() {
        return NumberUtils.formatAmount(minAmount);
    }

    public long getAmount(int index) {
        // Returns 0 only when no list was set; an out-of-range index still throws.
        return amounts == null ? 0 : amounts.get(index);
    }

    public int indexOfAmount(float amount) {
        if (amounts != null) {
            for (int i = 0; i < amounts.size(); i++) {
                // Needs an exact match after conversion, and returns -1 both for no match and for
                // a missing list.
                if (NumberUtils.floatToCents(amount) == amounts.get(i)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public void setAmounts(List<Long> amounts, long minMoney, long maxMoney) {
        this.amounts = amounts;
        // Labels are built from the list as it is at this call.
        this.amountLabels = NumberUtils.formatMoneyList(amounts);
        this.minAmount = minMoney;
        this.maxAmount = NumberUtils.clampAmount(maxMoney);
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }
}
