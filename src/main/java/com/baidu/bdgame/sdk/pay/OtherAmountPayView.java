/*
 * Drives a pay page where the player either taps one of several preset amounts in a flow layout or
 * types a custom amount. onBeforeBodyAdded loads the preset labels, and initPayContentView builds
 * one clickable view per label. It also adds a text watcher that keeps the highlighted preset in
 * step with the typed text. The pay button sends either the highlighted preset or a validated
 * typed amount to the OtherAmountPage model. The selected index and the typed text are stored in
 * the model when the old screen orientation is left and restored when the new one is entered.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.BDPFlowLayout;

public class OtherAmountPayView extends PayCenterContentController {
    private EditText amountInput;
    /**
     * Preset amount labels. Position i matches the i-th child added to amountFlowLayout, so one
     * selected index addresses both.
     */
    private String[] amounts;
    private TextView paymodeNameView;
    private Button payButton;
    private BDPFlowLayout amountFlowLayout;
    /**
     * This is the same object passed to super, kept with its concrete type for the amount and
     * selection calls.
     */
    private OtherAmountPage payModel;

    public OtherAmountPayView(ViewControllerManager controllerManager,
                              OtherAmountPage model) {
	super(controllerManager, model);
        payModel = model;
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
    protected void initSupportBankView(ViewGroup cardManageView) {
    	paymodeNameView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_paymode_name"));
    	paymodeNameView.setText(payModel.getNote());
    }

    @Override
    protected void initPayContentView(ViewGroup payMoneyView) {
    	amountInput = (EditText) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_othermoney"));
        amountFlowLayout = (BDPFlowLayout) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        payButton = (Button) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay"));
        ((TextView) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"))).setText(payModel.getExchangeRatioText());
	amountInput.addTextChangedListener(new TextWatcher() {
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

            /**
             * 如果手动输入金额与备选金额一致，同时高亮备选金额
             */
	    @Override
	    public void afterTextChanged(Editable s) {
	        String userInput = s.toString().trim();
	        // Empty input falls back to the first preset. A leading zero is stripped one character
	        // per pass because setText re-enters this method. For example, "0050" becomes "050",
	        // then "50", which is then parsed and highlights whichever preset indexOfAmount
	        // returns for 50.0.
	        if (TextUtils.isEmpty(userInput)) {
	            amountFlowLayout.setSelectedIndex(0);
	        } else if (s.toString().startsWith("0")) {
	            amountInput.setText(s.toString().subSequence(1, s.toString().length()));
	        } else {
	            try {
	        	// This parses the untrimmed text, so surrounding spaces or any non-number land in
	        	// the catch.
	        	float inputAmount = Float.parseFloat(s.toString());
	        	amountFlowLayout.setSelectedIndex(payModel.indexOfAmount(inputAmount));
	            } catch (Exception e) {
	        	// Clearing the field re-enters this watcher with empty text, which resets the
	        	// highlight to index 0.
	        	amountInput.setText("");
	        	TextStyler.showInvalidAmountTip(activity);
	            }
	        }
	    } 
	});

        // amounts is only assigned in onBeforeBodyAdded, so that method must run before this loop,
        // or the loop fails on a null array.
        for (int i = 0; i < amounts.length; i++) {
        	TextView amountView = (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            String text = amounts[i];
            amountView.setText(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_unit"), text));
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	amountFlowLayout.setSelectedView(v);
                	// The highlight is set first so that updateAmountFromSelection reads the
                	// tapped index.
                	updateAmountFromSelection();
                }
            });
            amountFlowLayout.addView(amountView);
        }
        amountFlowLayout.setSelectedIndex(0);
    }

    @Override
    protected void initCardManageView(ViewGroup cardManageView) {
        // 横屏时提示显示在支付方式区域内
        if (isLandscape()) {
            // Only one of the two tip fields is assigned per orientation, and setBigTips reads the
            // matching one.
            payModeTipView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_paymode_tv_out_money_tip"));
            cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_out_money_tip")).setVisibility(View.GONE);
        } else {
            outMoneyTipView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_out_money_tip"));
            outMoneyTipView.setVisibility(View.GONE);
        }
    }

    private TextView payModeTipView;
    private TextView outMoneyTipView;

    /**
     * 绑定支付按钮，设置金额上限提示
     */
    @Override
    protected void setupClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
            	String userInput = amountInput.getText().toString().trim();
                if (TextUtils.isEmpty(userInput)) {
                	// With no typed text, the highlighted preset is paid without checkAmountLimit.
                	// The cast to long drops any fraction, so 9.9 becomes 9.
                	float selectedAmount = payModel.getAmount(amountFlowLayout.getSelectedIndex());
                	payModel.notifyAmount((long) selectedAmount);
                } else {
                    try {
                        float selectedAmount = Float.parseFloat(userInput);
                        // checkAmountLimit has already shown its tip, so the click ends here and
                        // the typed text is kept.
                        if (!checkAmountLimit(selectedAmount)) {
                            return;
                        }
                        payModel.selectAmount(selectedAmount);
                    } catch (Exception e) {
                        // Any exception from parsing, the limit check or selectAmount clears the
                        // field and shows the invalid-amount tip.
                        amountInput.setText("");
                        TextStyler.showInvalidAmountTip(activity);
                        return;
                    }
                }
            }
        });
        // The big tip shows the formatted maximum amount. It relies on initCardManageView having
        // set the tip view for the current orientation.
        setBigTips(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_big_tips"), payModel.getMaxAmountText()));
    }

    /**
     * 输入框非空时，用所选备选金额替换输入内容
     */
    private void updateAmountFromSelection() {
        // Only a non-empty field is overwritten, and the new text fires the watcher, which
        // re-highlights through indexOfAmount. When the field is empty, the pay button already
        // uses the highlighted preset.
        if (!TextUtils.isEmpty(amountInput.getText().toString())) {
            amountInput.setText("" + amounts[amountFlowLayout.getSelectedIndex()]);
        }
    }
    
    /**
     * 输入金额是否在限额范围内，越界时给出提示
     * 
     * @param amount
     *            输入金额
     * @return true:正常 false:越界
     */
    private boolean checkAmountLimit(float amount) {
        // The checks stop at the first failure, in this order: the global number limit, then the
        // model's maximum, then its minimum. Each shows its own tip.
        if (NumberUtils.exceedsLimit(amount)) {
            TextStyler.showTip(activity, "bdp_paycenter_pay_upper_limit_tips2");
            return false;
        }
        if (payModel.isOverMax(amount)) {
            String maxShowAmount = payModel.getMaxAmountText();
            TextStyler.showToast(activity, String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_upper_limit_tips1"), maxShowAmount));
            return false;
        }
        if (payModel.isUnderMin(amount)) {
            String minShowAmount = payModel.getMinAmountText();
            TextStyler.showToast(activity, String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_lower_limit_tips1"), minShowAmount));
            return false;
        }
        return true;
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        int focusIndex = amountFlowLayout.getSelectedIndex();
        // The raw text is saved along with the index so that both can be put back after the layout
        // is rebuilt.
        payModel.setSelection(focusIndex, amountInput.getText().toString());
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
    	// The text is restored before the index because setText fires the watcher, which may move
    	// the highlight. Setting the saved index afterwards makes it win.
    	amountInput.setText(payModel.getSelectedLabel());
        amountFlowLayout.setSelectedIndex(payModel.getSelectedIndex());
    }

    @Override
    protected void onBeforeBodyAdded() {
        amounts = payModel.getAmountLabels();
    }
    
    /**
     * 设置大字提示
     * 
     * @param tip
     *            提示内容
     */
    protected void setBigTips(String tip) {
        // In landscape, the text goes to the pay-mode tip, which is then set to GONE. In portrait,
        // it goes to the outer tip without changing its visibility.
        if (isLandscape()) {
            payModeTipView.setText(tip);
            payModeTipView.setVisibility(View.GONE);
        } else {
            outMoneyTipView.setText(tip);
        }
    }
}
