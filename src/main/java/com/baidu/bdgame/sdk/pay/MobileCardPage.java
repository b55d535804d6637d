/*
 * Backs a recharge-card payment page whose options and card amounts are filtered against a
 * required minimum. load() takes a channel's options and the order, keeps the usable ones, and
 * builds one amount list per kept option. GameCardPayPage then queries names, labels,
 * affordability and a default amount by option index (parent) and amount index (index). pay()
 * hands the chosen option and amount to the RechargeCardPayListener, after a confirm or alert
 * dialog when select mode is on. setMinAmount must come before load(), because filtering reads
 * minAmount only at load time.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;
import android.view.View;

import com.baidu.bdgame.sdk.pay.ExtendPayDialog.CardType;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

public class MobileCardPage extends PayCenterBaseController {

    /**
     * Receives each finished card payment; while it is null, pay() and the dialog's confirm button
     * have no effect.
     */
    private RechargeCardPayListener callback;

    private PayOrder product;

    /**
     * The order's required amount, read both when filtering in load() and when building
     * select-mode texts and dialogs.
     */
    private long minAmount;

    /**
     * Options kept by filterItems; amountLists is index-aligned with it, so amountLists.get(i)
     * holds the amounts for items.get(i).
     */
    private List<PayOption<?>> items;
    private List<List<Long>> amountLists;
    /**
     * Holds the channel's options exactly as load() received them, before filtering.
     */
    private List<PayOption<?>> filteredItems;

    /**
     * Target amount for getDefaultIndex, which preselects the card amount nearest to it.
     */
    private final int limit = 5000;

    /**
     * When true, pay() asks for confirmation first, the rate and hint texts describe the amount
     * owed, and the default amount is the first one.
     */
    private boolean selectMode = false;

    private OperationResult payCallback;

    public MobileCardPage(ViewControllerManager viewManager) {
        super(viewManager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        GameCardPayPage dialog = new GameCardPayPage(manager, this);
        dialog.setLandscape(true);
        int titleId = ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard_land");
        dialog.setListLayoutId(titleId);
        int logoId = ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi");
        dialog.setContentLayoutId(logoId);
        return dialog;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        GameCardPayPage dialog = new GameCardPayPage(manager, this);
        dialog.setLandscape(false);
        int titleImageId = ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard");
        dialog.setListLayoutId(titleImageId);
        int logoImageId = ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi");
        dialog.setContentLayoutId(logoImageId);
        return dialog;
    }

    /**
     * parent picks the option and index picks the amount within that option's filtered list.
     */
    public void pay(final int parent, final int index, final String pwd, final String phone) {
        if (isSelectMode()) {
            confirmPayment(parent, index, pwd, phone);
        } else {
            sendPayment(parent, index, pwd, phone);
        }
    }

    /**
     * Both listeners close the dialog, and only the confirm listener goes on to send the payment.
     */
    private void confirmPayment(final int parent, final int index, final String pwd, final String phone) {
        long sourcePrice = getAmountAt(parent, index);
        View.OnClickListener confirmListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
                sendPayment(parent, index, pwd, phone);
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };
        // Because filterAmounts keeps only amounts at or above minAmount, the alert branch is
        // reached when getAmountAt falls back to 0 or minAmount was raised after load().
        if (sourcePrice >= minAmount) {
            // For example, a card of 5000 against a minimum of 3000 shows 5000, 3000 and a
            // difference of 2000.
            long big = sourcePrice - minAmount;
            String priceLabel = NumberUtils.formatAmount(sourcePrice);
            String productPriceLabel = NumberUtils.formatAmount(minAmount);
            String diffLabel = NumberUtils.formatAmount(big);
            showConfirmDialog(CardType.MobileCard, priceLabel, productPriceLabel,
                    diffLabel, null, confirmListener, cancelListener);
        } else {
            String priceLabel = NumberUtils.formatAmount(sourcePrice);
            String productPriceLabel = NumberUtils.formatAmount(minAmount);
            String diffLabel = NumberUtils.formatAmount(sourcePrice);
            showAlertDialog(CardType.MobileCard, priceLabel, productPriceLabel,
                    diffLabel, null, confirmListener,
                    cancelListener);
        }

    }

    private void sendPayment(int parent, int index, String pwd, String phone) {
        if (callback != null) {
            // An index beyond the amount list sends 0 as the amount.
            callback.onPay(getItem(parent), getAmountAt(parent, index), pwd, phone);
        }
    }

    @Override
    protected void onResume(boolean firstly, Bundle bundle) {
        super.onResume(firstly, bundle);
        // Loads only on the first resume, so returning to the page does not refresh it again.
        if (firstly) {
            loadData();
        }
    }

    @Override
    protected void loadData() {
        // Without a prior load() the page shows a channel error tip and pops itself off the view
        // stack.
        if (isReady()) {
            startDataRefresh(null);
        } else {
            TextStyler.showChannelErrorTip(getActivity());
            getViewControllerManager().onBackPressed();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getItemCount() {
        return items.size();
    }

    public String getItemName(int parent) {
        return getItem(parent).getDescription();
    }

    public String[] getAmountLabels(int parent) {
        List<Long> amounts = amountLists.get(parent);
        return NumberUtils.formatMoneyList(amounts);
    }

    public boolean isAffordable(int parent, int index) {
        long amount = getAmountAt(parent, index);
        return amount >= minAmount;
    }

    /**
     * Only an index past the end is guarded and yields 0; a parent outside the item range still
     * throws.
     */
    private long getAmountAt(int parent, int index) {
        List<Long> array = amountLists.get(parent);
        if (array != null) {
            if (index < array.size()) {
                return array.get(index);
            }
        }
        return 0;
    }

    public String getItemDescription(int parent) {
        return getItem(parent).getHint();
    }

    public List<Integer> getPrimaryAmounts(int parent) {
        return getItem(parent).getData().getTypeIds();
    }

    public List<Integer> getSecondaryAmounts(int parent) {
        return getItem(parent).getData().getLimitIds();
    }

    @SuppressWarnings("unchecked")
    private PayOption<RechargeCardConfig> getItem(int parent) {
        return (PayOption<RechargeCardConfig>) items.get(parent);
    }

    // Picks the amount closest to the limit; in select mode the first one.
    public int getDefaultIndex(int parent) {
        // With amounts [1000, 3000, 10000], 10000 is the first above 5000 (distance 5000), while
        // 3000 is only 2000 below, so index 1 is returned.
        long[] array = toArray(amountLists.get(parent));
        int defaultIndex;
        for (defaultIndex = 0; defaultIndex < array.length; defaultIndex++) {
            if (isSelectMode()) {
                return defaultIndex;
            }
            if (array[defaultIndex] == limit) {
                return defaultIndex;
            }
            if (array[defaultIndex] > limit) {
                long dis = array[defaultIndex] - limit;
                if (defaultIndex > 0) {
                    // The lower neighbour wins only when strictly closer, so a tie picks the
                    // larger amount.
                    return (limit - array[defaultIndex - 1]) < dis ? (defaultIndex - 1) : defaultIndex;
                }
                return defaultIndex;
            }
        }
        // Every amount is below the limit, so the largest is chosen; an empty list yields -1, and
        // select mode yields -1 here too.
        defaultIndex = array.length - 1;
        return defaultIndex;
    }

    public String getRateText(int parent) {
        String msg = "";
        // Select mode shows the required minimum as the sum to pay; otherwise it shows the order's
        // exchange ratio and product name.
        if (isSelectMode()) {
            msg = String.format(DisplayUtils.getStringByName(getContext(), "bdp_paycenter_pay_money_unit"),
                    NumberUtils.formatAmount(minAmount));
        } else {
            msg = String.format(DisplayUtils.getStringByName(getContext(), "bdp_paycenter_exchange_ratio"),
                    product.getRatio(), product.getProductName());
        }
        return msg;
    }

    public String getHintText(int parent) {
        String msg = "";
        if (isSelectMode()) {
            msg = DisplayUtils.getStringByName(getContext(), "bdp_paycenter_current_consume_pay");
        } else {
            msg = String.format(DisplayUtils.getStringByName(getContext(),
                    "bdp_paycenter_pay_select_card_amount_tips"),
                    getItemName(parent));
        }
        return msg;
    }

    /**
     * Filtering runs at once, so minAmount must already be set.
     */
    public void load(PayChannel channel, PayOrder product) {
        this.product = product;
        filteredItems = channel.getItems();
        filterItems();
    }

    private void filterItems() {
        // When the channel has no options, items stays empty and amountLists keeps its previous
        // value.
        items = new ArrayList<PayOption<?>>();
        if (filteredItems != null) {
            for (int i = 0; i < filteredItems.size(); i++) {
                // Options whose maximum cannot reach the required minimum are dropped entirely.
                if (filteredItems.get(i).getMaxAmount() >= minAmount) {
                    items.add(filteredItems.get(i));
                }
            }
            amountLists = new ArrayList<List<Long>>();
            for (int i = 0; i < items.size(); i++) {
                try {
                    amountLists.add(filterAmounts(i));
                } catch (Exception e) {
                    // An empty list is added on failure so amountLists stays aligned with items.
                    amountLists.add(new ArrayList<Long>());
                    e.printStackTrace();
                }
            }
        }
    }

    private List<Long> filterAmounts(int parent) {
        List<Long> array = new ArrayList<Long>();
        RechargeCardConfig config = getItem(parent).getData();
        List<Long> amounts = config.getAmounts();
        // Keeps the configured order of amounts and drops those below minAmount.
        for (int i = 0; i < amounts.size(); i++) {
            if (amounts.get(i) >= minAmount) {
                array.add(amounts.get(i));
            }
        }
        return array;
    }

    private boolean isReady() {
        // items becomes non-null only through load(), so this also checks that load() ran.
        return items != null && product != null;
    }

    public void setListener(RechargeCardPayListener callback) {
        this.callback = callback;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    private long[] toArray(List<Long> amounts) {
        long[] array;
        if (amounts == null) {
            array = new long[0];
        } else {
            array = new long[amounts.size()];
            for (int i = 0; i < amounts.size(); i++) {
                array[i] = amounts.get(i);
            }
        }
        return array;
    }

    public void setPayCallback(OperationResult payCallback) {
        this.payCallback = payCallback;
    }

    public OperationResult getPayCallback() {
        return payCallback;
    }

}
