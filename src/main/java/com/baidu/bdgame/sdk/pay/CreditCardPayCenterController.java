/*
 * Page controller for credit card payment. It builds a CreditCardPayController2 for each screen
 * orientation and serves as the shared model for it: amount, card list, config, entered card
 * fields and the listeners a caller installs. Views call submitCard and the dialog methods, while
 * the installed CardInputListener and CardProvider do the actual work. Data loads only on the
 * first resume after creation, and the manage and support dialogs are built lazily and reused.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

public class CreditCardPayCenterController extends PayCenterBaseController {

    private CreditSupportDialog supportDialog;
    private CreditManageDialog manageDialog;

    private long amount;
    private long clampedAmount;

    private List<CreditCardInfo> cards;
    private CardInputListener cardInputListener;

    private CardProvider cardProvider;
    private CreditCardConfig config;

    private String cardNo;
    private String validThru;
    private String cvv2;
    private String mobilePhone;

    public CreditCardPayCenterController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
        // Landscape selects index 1 and the land layouts; portrait below uses index 0 and the
        // plain layouts.
        CreditCardPayController2 controller = new CreditCardPayController2(manager, this);
        controller.setSelectedIndex(1);
        controller.setLandscape(true);
        controller.setListLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_paymode_credit_land"));
        controller.setContentLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_paycontent_card_credit_bind_land"));

        return controller;
    }

    @Override
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
        CreditCardPayController2 controller = new CreditCardPayController2(manager, this);
        controller.setSelectedIndex(0);
        controller.setLandscape(false);
        controller.setListLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_paymode_credit"));
        controller.setContentLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_paycontent_card_credit_bind"));

        return controller;
    }

    @Override
    protected void onResume(boolean isFromCreate, Bundle extData) {
        super.onResume(isFromCreate, extData);

        // Only the first resume after creation loads; later resumes keep the data already held.
        if (isFromCreate) {
            loadData();
        }

    }

    @Override
    protected void loadData() {
        startDataRefresh(null);
    }

    public void showRemoveFailure() {
        TextStyler.showTip(getContext(), "bdp_paycenter_tips_credit_removebind_fail");
        // reuse the existing dialog, or build a new one if it was cleared
        if (manageDialog != null) {
            manageDialog.show();
        } else {
            showManageDialog();
        }
    }

    public void clearManageDialog() {
        manageDialog = null;
    }



    public void setCards(List<CreditCardInfo> cards) {
        this.cards = cards;
    }

    public List<CreditCardInfo> getCards() {
        return cards;
    }

    public String getFormattedAmount() {
        // Formats the raw amount, not the clamped one.
        return NumberUtils.formatAmount(amount);
    }


    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setClampedAmount(long value) {
        // The value is stored after NumberUtils.clampAmount, so getClampedAmount returns that
        // result rather than the raw input.
        this.clampedAmount = NumberUtils.clampAmount(value);
    }

    public long getClampedAmount() {
        return clampedAmount;
    }

    public void submitCard(String cardNo, String validThru, String cvv2, String mobilePhone) {
        // Input is dropped when no listener is installed.
        if (this.cardInputListener != null) {
            cardInputListener.onCardInput(cardNo, validThru, cvv2, mobilePhone);
        }
    }


    public void setCardInputListener(CardInputListener inputListener) {
        this.cardInputListener = inputListener;
    }

    public void setCardProvider(CardProvider provider) {
        this.cardProvider = provider;
    }

    public CardProvider getCardProvider() {
        return cardProvider;
    }


    public void setConfig(CreditCardConfig config) {
        this.config = config;
    }

    public boolean validateInput(String cardNo, String validThru, String cvv2) {

        // All three lengths must pass the config check; the phone number is not checked. setConfig
        // must have been called and the strings must be non-null, or this throws
        // NullPointerException.
        return CardInputValidator.containsCode(cardNo.length(), config.getCardNoLength())
                && CardInputValidator.containsCode(validThru.length(), config.getValidThruLength())
                && CardInputValidator.containsCode(cvv2.length(), config.getCvv2Length());
    }

    public void setCardInfo(String cardNo, String validThru, String cvv2, String mobilePhone) {
        this.cardNo = cardNo;
        this.validThru = validThru;
        this.cvv2 = cvv2;
        this.mobilePhone = mobilePhone;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getValidThru() {
        return validThru;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void showManageDialog() {
        // Cards and provider are read only when the dialog is built, so later setCards or
        // setCardProvider calls reach it only after clearManageDialog forces a rebuild.
        if (manageDialog == null) {
            manageDialog = new CreditManageDialog(getActivity());
            manageDialog.setCards(getCards());
            manageDialog.setRemoveListener(getCardProvider());
        }
        manageDialog.show();
    }

    public void showSupportDialog(int payId) {
        // payId is used only when the dialog is first built; later calls show the same dialog even
        // with a different id.
        if (supportDialog == null) {
            supportDialog = new CreditSupportDialog(getActivity(), payId);
        }
        supportDialog.show();
    }

    @Override
    protected void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only dialogs that are showing re-apply their window layout after rotation.
        if (supportDialog != null && supportDialog.isShowing()) {
            supportDialog.applyWindowLayout();
        }
        if (manageDialog != null && manageDialog.isShowing()) {
            manageDialog.applyWindowLayout();
        }
    }
}
