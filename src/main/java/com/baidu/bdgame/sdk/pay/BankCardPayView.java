/*
 * Shows a set of preset amounts as selectable items in a flow layout and pays the one selected.
 * onBeforeBodyAdded reads the option labels from the model, and initPayContentView turns each
 * label into a clickable item with the first one preselected. The pay button maps the selected
 * index back to an amount through the model. The selected index is stored in the model when
 * leaving an orientation and reapplied when entering the new one.
 */
package com.baidu.bdgame.sdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.BDPFlowLayout;

/**
 * 预设金额选择支付界面
 */
public class BankCardPayView extends PayCenterContentController {
    /**
     * Option labels from the model, filled in onBeforeBodyAdded; they must be present before
     * initPayContentView loops over them.
     */
    private String[] amounts;
    private TextView paymodeNameView;
    private Button payButton;
    private BDPFlowLayout amountFlowLayout;
    private OtherPayController payModel;
    private TextView tipView;

	public BankCardPayView(ViewControllerManager controllerManager,
                           OtherPayController model) {
		super(controllerManager, model);
        payModel = model;
    }

    @Override
    protected void initSupportBankView(ViewGroup cardManageView) {
        paymodeNameView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_paymode_name"));
        paymodeNameView.setText(DisplayUtils.getStringByName(activity, "bdp_paycenter_mo9_card"));
    }

    @Override
    protected void initPayContentView(ViewGroup payMoneyView) {
        payButton  = (Button) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay"));
        amountFlowLayout = (BDPFlowLayout) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        
    	// The free-amount area is hidden and the preset area shown, so only the preset amounts can
    	// be chosen.
    	payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_othermoney")).setVisibility(View.GONE);
    	payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_out_money")).setVisibility(View.VISIBLE);
        ((TextView) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"))).setText(payModel.getExchangeText());
        // Items are added in label order, so an item's position in the flow layout equals its
        // index in amounts; for example, labels {"10","50"} give items 0 and 1.
        for (int i = 0; i < amounts.length; i++) {
            TextView amountView = (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            String text = amounts[i];
            amountView.setText(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_unit"), text));
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	amountFlowLayout.setSelectedView(v);
                }
            });
            amountFlowLayout.addView(amountView);
        }
        // The first option is selected by default.
        amountFlowLayout.setSelectedIndex(0);
    }

    @Override
    protected void initCardManageView(ViewGroup cardManageView) {
        // 横屏时提示显示在支付方式区域内
        if (isLandscape()) {
            tipView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_paymode_tv_out_money_tip"));
            cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_out_money_tip")).setVisibility(View.GONE);
        } else {
            tipView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_out_money_tip"));
        }
    }

    /**
     * 绑定支付按钮，显示金额上限提示
     */
    @Override
    protected void setupClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                // The amount comes from the selected index rather than from the item text, so the
                // model's option order must match the order of amounts.
                payModel.notifyAmount(payModel.getAmountAt(amountFlowLayout.getSelectedIndex()));
            }
        });
        tipView.setText(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_big_tips"), payModel.getMaxText()));
    }

    @Override
    protected void onBeforeBodyAdded() {
        amounts = payModel.getOptions();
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
        // The index applied here comes from payModel.initHandler(), while the index saved on exit
        // goes through setPayType.
        amountFlowLayout.setSelectedIndex(payModel.initHandler());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        payModel.setPayType(amountFlowLayout.getSelectedIndex());
    }
}
