/*
 * A credit-card payment screen that shows the amount, reads card number, phone, valid date and
 * CVV, checks them and hands them to a CreditCardPayCenterController. It fills the hooks of
 * PayCenterContentController: the base build calls initPayContentView, initSupportBankView and
 * initCardManageView while inflating the body, then setupClickListeners, so every view field stays
 * null until that build has run. On a rotation, the typed text is saved into the presenter when
 * leaving the old orientation and written back into the fields when entering the new one, if the
 * content has been built.
 */
package com.baidu.bdgame.sdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;

public class CreditCardPayController2 extends PayCenterContentController {
    /**
     * The same presenter passed to super, kept with its credit-card type so that validateInput,
     * submitCard and the saved-card getters can be called without a cast.
     */
    private CreditCardPayCenterController presenter2;
    private Button bankSupportButton;
    private TextView payAmountView;
    private EditText cardNumberInput;
    private EditText phoneInput;
    private EditText validDateInput;
    private EditText cvvInput;
    private Button payButton;
    /**
     * Passed to showSupportDialog when the bank-support button is tapped; it stays 0 until
     * setSelectedIndex is called.
     */
    private int selectedIndex;
    /**
     * Only one of the landscape pair (tip and manage button) or the portrait manage button is
     * looked up, according to isLandscape at build time; the others stay null.
     */
    private TextView landOutMoneyTip;
    private Button landCardManageButton;
    private Button cardManageButton;

    public CreditCardPayController2(ViewControllerManager parent, CreditCardPayCenterController presenter) {
        super(parent, presenter);
        this.presenter2 = presenter;
    }

    @Override
    protected void initSupportBankView(ViewGroup droppablelist) {
        // Looked up in the list layout inflated by the base class; setupClickListeners attaches a
        // listener to it, so it must be found here first.
        bankSupportButton = (Button) droppablelist.findViewById(ResourceUtil.getViewId(activity,
                "btn_support_bank"));
    }

    @Override
    protected void initPayContentView(ViewGroup payCenterContentView) {
        payAmountView = (TextView) payCenterContentView.findViewById(ResourceUtil.getViewId(
                activity, "txt_pay_money"));
        cardNumberInput = (EditText) payCenterContentView.findViewById(ResourceUtil.getViewId(
                activity, "edt_credit_number"));
        phoneInput = (EditText) payCenterContentView.findViewById(ResourceUtil.getViewId(activity,
                "edt_credit_phone"));
        validDateInput = (EditText) payCenterContentView.findViewById(ResourceUtil.getViewId(
                activity, "edt_credit_valid"));
        cvvInput = (EditText) payCenterContentView.findViewById(ResourceUtil.getViewId(activity,
                "edt_credit_code"));
        payButton = (Button) payCenterContentView.findViewById(ResourceUtil.getViewId(activity,
                "btn_pay"));

        // The resource string is a format whose argument is the presenter's own formatted amount,
        // not the local getFormattedAmount below.
        payAmountView.setText(activity.getString(ResourceUtil.getStringId(activity,
                "bdp_paycenter_credit_pay_money"), presenter2.getFormattedAmount()));
    }

    public void setSelectedIndex(int selectedIndex2) {
        this.selectedIndex = selectedIndex2;
    }

    protected void openCardManage() {
        presenter2.showManageDialog();
    }

    /**
     * Formats the presenter's clamped amount through NumberUtils; only the landscape out-of-money
     * tip uses it.
     */
    protected String getFormattedAmount() {
        return NumberUtils.formatAmount(presenter2.getClampedAmount());
    }

    /**
     * Nothing needs to happen before the body layout is inflated for this screen.
     */
    @Override
    protected void onBeforeBodyAdded() {

    }

    /**
     * Only one check fails per call: an empty phone shows its toast and skips the presenter check,
     * so with an empty phone and a bad CVV only the empty-field toast appears.
     */
    private boolean validateCardInput(String cardNumber, String phone, String validDate, String cvv) {
        boolean inputCorrect = true;
        if (phone.length() == 0) {
            inputCorrect = false;
            Toast.makeText(activity, ResourceUtil.getStringId(activity,
                    "bdp_paycenter_tip_credit_card_notnull_error"), Toast.LENGTH_SHORT).show();
        } else if (!presenter2.validateInput(cardNumber, validDate, cvv)) {
            inputCorrect = false;
            Toast.makeText(activity, ResourceUtil.getStringId(activity,
                    "bdp_paycenter_tip_credit_card_codeordate_error"), Toast.LENGTH_SHORT).show();
        }
        return inputCorrect;
    }

    @Override
    protected void setupClickListeners() {
        bankSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps for one second so the support dialog is not opened twice.
                disableClickTemporarily(v);
                presenter2.showSupportDialog(selectedIndex);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disableClickTemporarily(view);

                // Values are trimmed, so a phone of only spaces counts as empty in
                // validateCardInput.
                String cardNumber = cardNumberInput.getText().toString().trim();
                String phone = phoneInput.getText().toString().trim();
                String validDate = validDateInput.getText().toString().trim();
                String cvv = cvvInput.getText().toString().trim();
                if (validateCardInput(cardNumber, phone, validDate, cvv)) {
                    // submitCard takes the phone last, unlike validateCardInput, which takes it
                    // second.
                    presenter2.submitCard(cardNumber, validDate, cvv, phone);
                }
            }
        });
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Before the content is built the fields are null, so the saved values are only restored
        // once the body exists.
        if (isContentBuilt()) {
            cardNumberInput.setText(presenter2.getCardNo());
            phoneInput.setText(presenter2.getMobilePhone());
            validDateInput.setText(presenter2.getValidThru());
            cvvInput.setText(presenter2.getCvv2());
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // The four inputs are assigned together in initPayContentView, so checking one covers all;
        // untrimmed text is saved so it comes back exactly as typed.
        if (cardNumberInput != null) {
            String cardNumber = cardNumberInput.getText().toString();
            String phone = phoneInput.getText().toString();
            String validDate = validDateInput.getText().toString();
            String cvv = cvvInput.getText().toString();
            presenter2.setCardInfo(cardNumber, validDate, cvv, phone);
        }
    }

    @Override
    protected void initCardManageView(ViewGroup contentView) {
        if (isLandscape()) {
            landOutMoneyTip = (TextView) contentView.findViewById(ResourceUtil.getViewId(activity,
                    "txt_layout_land_out_money_tip"));
            landCardManageButton = (Button) contentView.findViewById(ResourceUtil.getViewId(
                    activity, "btn_layout_land_card_manage"));

            landOutMoneyTip.setText(activity.getString(ResourceUtil.getStringId(activity,
                    "bdp_paycenter_pay_big_tips"), getFormattedAmount()));
            // The tip text is filled in but the view is kept hidden.
            landOutMoneyTip.setVisibility(View.GONE);

            landCardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCardManage();
                }
            });
        } else {
            cardManageButton = (Button) contentView.findViewById(ResourceUtil.getViewId(activity,
                    "btn_content_card_manage"));
            cardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCardManage();
                }
            });
        }
    }
}
