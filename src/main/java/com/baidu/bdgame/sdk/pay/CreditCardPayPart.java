/*
 * Shows the credit-card branch of the pay center: it lists saved cards from
 * CreditCardPayController, lets the user pick one and pay, add another card, view supported banks
 * or open card management. The base PayCenterContentController supplies the activity, inflation
 * and lifecycle hooks. This class fills the body views in initPayContentView, wires listeners in
 * setupClickListeners and forwards each action to handler2. Across an orientation change the
 * selected card position is handed to the controller on exit and read back on entry, because the
 * views are rebuilt for the new layout.
 */
package com.baidu.bdgame.sdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.CreditCardChooseLayout;

/**
 * 信用卡支付视图。
 */
public class CreditCardPayPart extends PayCenterContentController {

    private TextView moneyText;
    private CreditCardChooseLayout creditCardChooseLayout;
    private Button payButton;
    private RelativeLayout otherCardLayout;
    private Button supportBankButton;
    private TextView landscapeOutMoneyTip;
    private Button landscapeCardManageButton;
    private Button cardManageButton;

    /**
     * Index passed to showLoadingDialog from the supported-banks button; it is set from outside
     * via setSelectedIndex and is not the chosen card's position.
     */
    private int selectedIndex;
    /**
     * Same object as the handler given to super, kept with its concrete type so
     * controller-specific calls need no cast.
     */
    private CreditCardPayController handler2;

    public CreditCardPayPart(ViewControllerManager viewCtrlManager,
            CreditCardPayController handler) {
        super(viewCtrlManager, handler);
        this.handler2 = handler;
        setContentLayoutId(ResourceUtil.getLayoutId(activity, "bdp_paycenter_paycontent_credit_choose"));
    }

    public void setSelectedIndex(int renewIndex) {
        this.selectedIndex = renewIndex;
    }

    @Override
    protected void setupClickListeners() {
        supportBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                handler2.showLoadingDialog(selectedIndex);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                // When no card is selected, getSelectedCard returns null and the tap does nothing,
                // so no payment starts without a card.
                CreditCardInfo cardInfo = creditCardChooseLayout.getSelectedCard();
                if (cardInfo != null) {
                    handler2.onCardSelected(cardInfo);
                }
            }
        });

        otherCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                handler2.onAddCardClicked();
            }
        });
    }

    protected String findViews() {
        // Fee from the controller, formatted for display; it fills the placeholder of the
        // big-amount tip in the landscape manage area.
        return NumberUtils.formatAmount(handler2.getFee());
    }

    @Override
    protected void onBeforeBodyAdded() {

    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    protected void updateTitle() {
        // Both manage buttons route here, so this is the single place that opens the bind dialog.
        handler2.showBindDialog();
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected void initSupportBankView(ViewGroup paycenterContentLayout) {
        supportBankButton = (Button) paycenterContentLayout.findViewById(ResourceUtil.getId(activity,
                "btn_support_bank"));
    }

    @Override
    protected void initPayContentView(ViewGroup bodyLayout) {
        moneyText = (TextView) bodyLayout.findViewById(ResourceUtil.getId(activity, "txt_pay_money"));
        creditCardChooseLayout = (CreditCardChooseLayout) bodyLayout.findViewById(ResourceUtil.getId(
                activity, "cccl_choose"));
        payButton = (Button) bodyLayout.findViewById(ResourceUtil.getId(activity, "btn_pay"));
        otherCardLayout = (RelativeLayout) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "txt_other_card"));
        // The string resource is a format pattern; the controller's amount text fills its
        // placeholder.
        moneyText.setText(activity.getString(ResourceUtil.getStringId(activity,
                "bdp_paycenter_credit_pay_money"), handler2.getAmountText()));
        // The card list is pushed into the chooser once per body build; onPartOperation repeats
        // this to refresh it.
        creditCardChooseLayout.setCards(handler2.getCardList());
    }

    @Override
    protected void onPartOperation(int type) {
        super.onPartOperation(type);
        // 重新加载信用卡列表
        if (type == 888) {
            creditCardChooseLayout.setCards(handler2.getCardList());
        }
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int type) {
        super.onPartOperationUnCurrShowViewCtrl(type);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Restores the card chosen before rotation, using the position stored through the
        // controller by onExitOldScreenOrientation.
        creditCardChooseLayout.selectIndex(handler2.initHandler());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // Saves the chooser's position before its views are dropped, so the new layout can
        // reselect the same card.
        handler2.setCurrentPosition(creditCardChooseLayout.getSelectedIndex());
    }

    @Override
    protected void initCardManageView(ViewGroup card_manage_view_layout) {
        // Landscape layouts carry both manage buttons and the tip; only the landscape button stays
        // usable, while the other is made invisible but keeps its space.
        if (isLandscape()) {
            landscapeOutMoneyTip = (TextView) card_manage_view_layout.findViewById(ResourceUtil
                    .getId(activity, "txt_layout_land_out_money_tip"));
            landscapeCardManageButton = (Button) card_manage_view_layout.findViewById(ResourceUtil
                    .getId(activity, "btn_layout_land_card_manage"));
            cardManageButton = (Button) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "btn_content_card_manage"));
            landscapeOutMoneyTip.setText(activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), findViews()));
            landscapeOutMoneyTip.setVisibility(View.GONE);
            cardManageButton.setVisibility(View.INVISIBLE);
            landscapeCardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTitle();
                }
            });

        } else {
            cardManageButton = (Button) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "btn_content_card_manage"));
            cardManageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTitle();
                }
            });
        }
    }
}
