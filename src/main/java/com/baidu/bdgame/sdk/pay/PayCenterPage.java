/*
 * Coordinates a payment center screen. It holds the order, pay parameters, user session, balance
 * and channel lists, which other code fills through setters, and builds a PayHomePage for each
 * orientation from layouts chosen by whether the order is fixed-price. The first resume creates
 * the PayController and PayChannelController and starts loading channels, while later resumes
 * cancel any running PayFlowManager flow; loadData creates that manager on demand. Bean payments
 * use a reusable password dialog whose input is verified through GameApi, with the outcome
 * reported to a PayResultListener. onDestory dismisses the dialog, destroys the flow manager and
 * drops its references.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayCenterPage extends PayCenterBaseController {
    public interface ScreenChangeListener {
        void onChanged();
    }

    public static interface PayResultListener {
        void onPayResult(boolean success);
    }

    private PayOrder product;

    private PayParam config;

    private ActionList pendingPayMethod;

    private UserSession account;

    private PayRecord balance;

    private PayChannel selectedCard;

    private PayChannel lastCard;

    /**
     * Both lists are filled from outside through setters; onDestory empties and nulls them, so
     * their getters return null afterwards.
     */
    private List<PayChannel> cards, otherCards;

    /**
     * Created on demand in loadData, cancelled on later resumes and destroyed in onDestory.
     */
    private PayFlowManager payFlowCenter;

    private PayController bankFlow;

    private PayChannelController recommendFlow;

    private List<ScreenChangeListener> screenListeners;

    /**
     * Built on the first showBeanDialog call and reused after that.
     */
    private VerifyPwdDialog moneyTenDialog;

    /**
     * Stays empty until a lookup returns result code 0, and every showBeanDialog call retries the
     * lookup while it is empty.
     */
    private String findPwdUrl;

    private PayResultListener resultListener;

    /**
     * Defaults to 1, which isMultiPayType counts as multi; 4 marks a bean payment and is also
     * counted as multi.
     */
    private int payType = 1;

    private boolean autoSubmit = false;

    /**
     * Set only after password verification succeeds; the dialog's dismiss listener reads it to
     * decide whether closing means failure.
     */
    private boolean beanPaid = false;

    private ActionList currentPayMethod;

    /**
     * Maps channel titles to drawable resource names; getPayImage returns null for any title not
     * listed here.
     */
    private static Map<String, String> PAY_IMAGES = new HashMap<String, String>();

    static {
        PAY_IMAGES.put("AliPay", "bdp_paycenter_img_zhifubao");
        PAY_IMAGES.put("RechargeCardPay", "bdp_paycenter_img_chongzhika");
        PAY_IMAGES.put("QuickPay", "bdp_paycenter_img_credit");
        PAY_IMAGES.put("BankCardPay", "bdp_paycenter_img_yinhangka");
        PAY_IMAGES.put("Mo9Pay", "bdp_paycenter_img_mo9");
        PAY_IMAGES.put("TencentPay", "bdp_paycenter_img_caifutong");
        PAY_IMAGES.put("GameCardPay", "bdp_paycenter_img_youxika");
        PAY_IMAGES.put("KubiPay", "bdp_paycenter_img_kubi");
        PAY_IMAGES.put("Bean91Pay", "bdp_paycenter_img_91bi");
        PAY_IMAGES.put("BaiduPay", "bdp_paycenter_img_baifubao");
        PAY_IMAGES.put("FreeBaiduBean", "bdp_paycenter_img_freebaidubean");
    }

    /**
     * Kept so that the PayController created on the first resume can be handed the manager.
     */
    private ViewControllerManager viewManager;

    public PayCenterPage(ViewControllerManager viewManager) {
        super(viewManager);
        this.viewManager = viewManager;
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        PayHomePage dialog = new PayHomePage(manager, this);
        dialog.setLandscape(true);
        // The fixed layout is used only when an order is already set and priced; with no order the
        // nofix layout is chosen. Landscape shows three channels per row against two in portrait.
        int titleId = ResourceUtil.getLayoutId(getContext(),
                isFixedProduct() ?
                        "bdp_paycenter_layout_accountinfo_fix_landscape" :
                        "bdp_paycenter_layout_accountinfo_nofix_landscape"
        );
        dialog.setListLayoutId(titleId);
        int rootId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paymode_layout_first");
        dialog.setContentLayoutId(rootId);
        dialog.setChannelCount(3);
        return dialog;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        PayHomePage dialog = new PayHomePage(manager, this);
        dialog.setLandscape(false);
        int titleId = ResourceUtil.getLayoutId(getContext(),
                isFixedProduct() ?
                        "bdp_paycenter_layout_accountinfo_fix" :
                        "bdp_paycenter_layout_accountinfo_nofix"
        );
        dialog.setListLayoutId(titleId);
        int rootId = ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paymode_layout_first");
        dialog.setContentLayoutId(rootId);
        dialog.setChannelCount(2);
        return dialog;
    }

    @Override
    protected void onResume(boolean firstly, Bundle bundle) {
        super.onResume(firstly, bundle);
        // Controllers are built only on the first resume, so bankFlow and recommendFlow stay null
        // until then, and methods that use them need that resume first.
        if (firstly) {
            RetryScheduler.submit(getContext(), Tag.create(19));
            bankFlow = new PayController(this, viewManager);
            recommendFlow = new PayChannelController(this);
            recommendFlow.loadPayChannels();
        } else {
            // On a later resume, any flow that is still running is cancelled.
            if (payFlowCenter != null) {
                payFlowCenter.cancelFlow();
            }
        }
    }

    public void dispatchPartOperation(int type) {
        onPartOperation(type);
    }

    public void initHandler() {
        loadData();
    }

    @Override
    protected void loadData() {
        startDataRefresh(null);
        // loadData may run many times, but the manager is created once and registers this page as
        // its callback.
        if (payFlowCenter == null) {
            payFlowCenter = new PayFlowManager();
            payFlowCenter.setCallback(this);
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Under Android Dialog rules, if the dialog is showing and the bean payment has not
        // succeeded, dismissing it here triggers the dismiss listener, which reports a failed
        // result.
        dismissBeanDialog();
        if (payFlowCenter != null) {
            Logger.logClassDebug(getClass(), "onDestory mPayFlowCenter " + payFlowCenter);
            payFlowCenter.destroy();
            payFlowCenter = null;
        }
        // clear() empties the list object itself, so any other holder of the same list sees it
        // emptied as well.
        if (cards != null) {
            cards.clear();
            cards = null;
        }
        if (otherCards != null) {
            otherCards.clear();
            otherCards = null;
        }
        product = null;
        config = null;
        pendingPayMethod = null;
        account = null;
        balance = null;
        selectedCard = null;
        lastCard = null;
    }

    public void selectCard(PayChannel card) {
        // Free Baidu bean channels are not submitted to the pay controller; every other channel is
        // passed straight to submitPay.
        if (!PayChannelHelper.isFreeBaiduBean(getContext(), card)) {
            bankFlow.submitPay(card);
        }
    }

    @Override
    public void retryLoad() {
        // Unlike the password page, a retry here reloads the channel list.
        recommendFlow.loadPayChannels();
    }

    public boolean checkCardPayable(PayChannel card) {
        return recommendFlow.isChannelAvailable(card);
    }

    public long getMaxPayAmount() {
        return bankFlow.getShortfall();
    }

    public String getPayImage(PayChannel card) {
        String title = card.getTitle();
        return PAY_IMAGES.get(title);
    }

    public boolean isFixedProduct() {

        // With no order set, the product counts as not fixed-price.
        return product == null ? false : product.isPriced();
    }

    public String getCardLabel(PayChannel card) {
        return card.getName();
    }

    public boolean needsCardInput() {
        // True only when a card is selected and the pay controller reports that no payment is
        // needed.
        return hasSelectedCard() && !bankFlow.needsPay();
    }

    public void setLastCard(PayChannel lastCard) {
        this.lastCard = lastCard;
    }

    public boolean isBalanceSufficient() {
        return balance.hasAmount();
    }

    public boolean hasSelectedCard() {
        return selectedCard != null;
    }

    public PayChannel getSelectedCard() {
        return selectedCard;
    }

    public List<PayChannel> getCards() {
        return cards;
    }

    public PayChannelController getQuickPay() {
        return recommendFlow;
    }

    public PayController getBankFlow() {
        return bankFlow;
    }

    public PayFlowManager getPayFlowCenter() {
        return payFlowCenter;
    }

    public ActionList getCurrentPayMethod() {
        return currentPayMethod;
    }

    public String getAccountName() {
        return account.getUserName();
    }

    public String getBalanceText() {
        // The raw balance goes through computeRatio before formatting, the same conversion that
        // getBalanceValue uses.
        long balance = NumberUtils.computeRatio(this.balance);
        return NumberUtils.formatMoney(balance);
    }

    public String getProductName() {
        return product.getProductName();
    }

    public String getProductPriceText() {
        return NumberUtils.formatAmount(getProductPrice());
    }

    public String getPriceDifferenceText() {
        return NumberUtils.formatAmount(getPriceDifference());
    }

    private long getPriceDifference() {
        // Math.abs drops the sign, so a gap of -300 or 300 both give 300.
        return Math.abs(NumberUtils.computeGap(getBalance(), getProductPrice()));
    }

    private long getProductPrice() {
        return product.getTotalPriceCent();
    }

    public PayOrder getProduct() {
        return product;
    }

    public String getExchangeRatioText() {
        String title = DisplayUtils.getStringByName(getContext(), "bdp_paycenter_baidubean_exchange_ratio_unit");
        // The format string takes the exchange ratio first and the product name second.
        String result = String.format(title, product.getRatio(), product.getProductName());
        return result;
    }

    public long getBalanceValue() {
        return NumberUtils.computeRatio(balance);
    }

    public PayRecord getBalance() {
        return balance;
    }

    public List<PayChannel> getOtherCards() {
        return otherCards;
    }

    public void setOtherCards(List<PayChannel> otherCards) {
        this.otherCards = otherCards;
    }

    public boolean isAutoSubmit() {
        return autoSubmit;
    }

    public boolean isBeanPaid() {
        return beanPaid;
    }

    public boolean isBeanPayType() {
        return payType == 4;
    }

    public boolean isMultiPayType() {
        return payType == 1 || payType == 3 || payType == 4;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setAutoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
    }

    public PayParam getConfig() {
        return config;
    }

    public void setBalance(PayRecord balance) {
        this.balance = balance;
    }

    public void setProduct(PayOrder product) {
        this.product = product;
    }

    public void setConfig(PayParam config) {
        this.config = config;
    }

    public ActionList getPendingPayMethod() {
        return pendingPayMethod;
    }

    public void setPendingPayMethod(ActionList payMethod) {
        this.pendingPayMethod = payMethod;
    }

    public void setAccount(UserSession account) {
        this.account = account;
    }

    public PayChannel getLastCard() {
        return lastCard;
    }

    public void setSelectedCard(PayChannel selectedCard) {
        this.selectedCard = selectedCard;
    }

    public void setCurrentPayMethod(ActionList currentPayMethod) {
        this.currentPayMethod = currentPayMethod;
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        if (screenListeners != null) {
            // Listeners are called in the order they were registered, and then a showing bean
            // dialog re-applies its window layout for the new orientation.
            for (ScreenChangeListener listener : screenListeners) {
                listener.onChanged();
            }
        }
        if (moneyTenDialog != null && moneyTenDialog.isShowing()) {
            moneyTenDialog.applyWindowLayout();
        }
    }

    public void addScreenListener(ScreenChangeListener listener) {
        // The list is created on the first call, null listeners are ignored, and the same listener
        // can be added twice; remove drops only its first occurrence.
        if (screenListeners == null) {
            screenListeners = new ArrayList<PayCenterPage.ScreenChangeListener>();
        }
        if (listener != null) {
            screenListeners.add(listener);
        }
    }

    public void removeScreenListener(ScreenChangeListener listener) {
        if (screenListeners != null && listener != null) {
            screenListeners.remove(listener);
        }
    }

    public void setCards(List<PayChannel> cards) {
        this.cards = cards;
    }

    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void dismissBeanDialog() {
        if (moneyTenDialog != null) {
            moneyTenDialog.dismiss();
        }
    }

    /**
     * The dialog is built once and reused. Closing it reports a failed result unless the bean
     * payment has already succeeded.
     */
    public void showBeanDialog() {
        if (moneyTenDialog == null) {
            moneyTenDialog = new VerifyPwdDialog(getActivity());
            moneyTenDialog.setHintLabel(DisplayUtils.getStringByName(getActivity(), "bdp_paycenter_baidu_bean"));
            moneyTenDialog.setVerifyListener(new DialogListener() {

                @Override
                public void onConfirm(String text) {
                    // Confirming starts server-side verification of the entered password.
                    verifyBeanPassword(text);

                }

                @Override
                public void onForgotPassword() {
                    // The help page opens with whatever findPwdUrl holds, which stays empty until
                    // the lookup succeeds.
                    WebActivity.start(getActivity(), DisplayUtils.getStringByName(PayCenterPage.this.getContext(), "bdp_account_login_find_pass"), findPwdUrl);
                }

            });
            moneyTenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The beanPaid check keeps the dismiss after a successful verification from
                    // also reporting a failure.
                    if (resultListener != null && !beanPaid) {
                        resultListener.onPayResult(false);
                    }
                }
            });
        }
        moneyTenDialog.show();
        // The button text is set after every show, not only when the dialog is first built.
        moneyTenDialog.setPayButtonText(getActivity().getString(ResourceUtil.getStringId(getActivity(), "bdp_ok")));
        if (TextUtils.isEmpty(findPwdUrl)) {
            fetchFindPwdUrl();
        }
    }

    private void fetchFindPwdUrl() {
        GameApi.queryByCode(getContext(), 0, new Callback<String>() {

            @Override
            public void onResult(int resultCode, String desc, String findPwdUrl) {
                Logger.logClassDebug(getClass(), "getFindPwdUrl BaiduBean resultCode:" + resultCode + ", url :" + findPwdUrl);
                // Only result code 0 stores the URL and reveals the forgot-password entry; any
                // other code leaves it empty, so the next showBeanDialog tries again.
                if (resultCode == 0) {
                    PayCenterPage.this.findPwdUrl = findPwdUrl;
                    // The dialog exists here because this lookup is only started from
                    // showBeanDialog after the dialog has been built.
                    PayCenterPage.this.moneyTenDialog.showForgetPwd();
                }
            }
        });
    }

    private void verifyBeanPassword(String text) {
        showLoading();
        // The loader is shown before the request; a false return from verifyPayPassword is handled
        // below by hiding it and showing a network error tip.
        boolean success = GameApi.verifyPayPassword(getActivity(), text, new Callback<Void>() {

            @Override
            public void onResult(int resultCode, String desc, Void data) {
                hideLoading();
                if (resultCode == 0) {
                    // beanPaid is set before the dismiss, so the dismiss listener sees the success
                    // and the result listener hears true only once.
                    beanPaid = true;
                    dismissBeanDialog();
                    if (resultListener != null) {
                        resultListener.onPayResult(true);
                    }
                } else {
                    if (resultListener != null) {
                        resultListener.onPayResult(false);
                    }
                    // After a failure the dialog is shown again for a retry.
                    showBeanDialog();
                    // CardInputValidator.isValidCode on the result code chooses between a
                    // password-error tip, which leaves the dialog's content as it is, and
                    // resetting that content with a general request-failure tip.
                    boolean pswdError = CardInputValidator.isValidCode(resultCode);
                    if (pswdError) {
                        TextStyler.showTip(getContext(), "bdp_paycenter_tips_pwd_error");
                    } else {
                        moneyTenDialog.initContent();
                        TextStyler.showRequestFailTip(getContext());
                    }
                }
            }

        });
        if (!success) {
            hideLoading();
            TextStyler.showNetworkErrorTip(getContext());
        }
    }

}
