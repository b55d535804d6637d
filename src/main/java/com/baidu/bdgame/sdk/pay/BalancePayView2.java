/*
 * Builds the balance payment screen, which runs in one of two modes chosen by
 * payModel.initHandler(). When it returns true, a fixed amount is shown along with the balance
 * left after paying; when it returns false, the user types an amount. The init methods look up
 * only the views their mode needs, and setupClickListeners then fills those views and wires the
 * pay button, so every later use of a view re-checks the same mode first. Pressing pay validates
 * the input in handlePay and hands the amount to the model, and rotation saves the typed text into
 * the model and restores it on the new layout.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 账户余额支付界面
 */
public class BalancePayView2 extends PayCenterContentController {
	private EditText amountInput;
	private TextView tipSelectContentView;
	private TextView currentAccountView;
	private TextView kubiBalanceView;
	private TextView needPayNumberView;
	private TextView payAfterBalanceView;
	private Button payButton;
	private AccountBalancePayController payModel;

    public BalancePayView2(ViewControllerManager controllerManager,
                           AccountBalancePayController model) {
        super(controllerManager, model);
        payModel = model;
    }

    @Override
    protected void initSupportBankView(ViewGroup cardManageView) {
        // These two views are looked up in both modes, and showCurrentAccount fills them later.
        currentAccountView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_current_account"));
        kubiBalanceView = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_kubi_balance"));
        boolean directUseBalanceRemainder = payModel.initHandler();
        // In the fixed mode the goods name and amount are filled here; in the typed-amount mode
        // these views keep what the layout defines.
        if (directUseBalanceRemainder) {
        	TextView goodsNum = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_goods_namenumber"));
        	TextView money = (TextView) cardManageView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_pay_money"));
        	goodsNum.setText(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_goods_name"), payModel.getUnitName()));
        	String colorpromptString2 = String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_number"), payModel.getBalanceText());
        	// Characters from index 5 to the end get the highlight color, so the first five
        	// characters keep the default color; for a 12-character string, indices 5 to 11 are
        	// colored.
        	TextStyler.setTextColor(money, colorpromptString2, DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), 5, colorpromptString2.length());
        }
    }

    @Override
    protected void initPayContentView(ViewGroup payMoneyView) {
        payButton = (Button) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay"));

        // Only the views for the active mode are looked up and the others stay null, so any code
        // that uses them must test initHandler() the same way.
        if (payModel.initHandler()) {
            needPayNumberView = (TextView) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_need_pay_number"));
            payAfterBalanceView = (TextView) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_pay_after_balance"));
        } else {
            tipSelectContentView = (TextView) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"));
            amountInput = (EditText) payMoneyView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_money"));
        }
    }

    @Override
    protected void initCardManageView(ViewGroup cardManageView) {

    }

    /**
     * 绑定支付按钮，显示账户与支付信息
     */
    @Override
    protected void setupClickListeners() {
        // payButton is found in initPayContentView, so that method must already have run. The
        // listener is set before updatePayInfo because that call may remove it and disable the
        // button when the balance is short.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                handlePay();
            }
        });

        showCurrentAccount();
        updatePayInfo();

        // While this listener is registered, the scroll view is invalidated after each global
        // layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			    ScrollView scrollView = (ScrollView) rootView.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_sv_content"));
			    scrollView.invalidate();
			}
		});
    }

	/**
     * 检查输入合法性，决定是否进行下一步
     */
    private void handlePay() {
    	// In the fixed mode no amount is read and 0 is passed to the model.
    	boolean directUseBalanceRemainder = payModel.initHandler();
    	if (directUseBalanceRemainder) {
    		payModel.onAmountChanged(0);
    	} else {
            String userInput = amountInput.getText().toString().trim();
            if (TextUtils.isEmpty(userInput)) {
                TextStyler.showInputNullTip(activity);
                return;
            }
            // Any exception in this block, including one from the model calls, clears the input
            // and shows the invalid-amount tip. For example, "abc" fails in parseFloat and empties
            // the field, while "12.5" parses to 12.5f and goes on to the limit check.
            try {
                float selectedAmount = Float.parseFloat(userInput);
                
                // An amount that is too large stops here with a tip, before the model is told
                // about it.
                if (payModel.isAmountExceeded(selectedAmount)) {
                    TextStyler.showTip(activity, "bdp_paycenter_tip_balance_unenough");
                    return;
                }
                payModel.onAmountChanged(selectedAmount);
            } catch (Exception e) {
                amountInput.setText("");
                TextStyler.showInvalidAmountTip(activity);
                return;
            }
    	}
    }

    /**
     * 显示用户当前账号名称，余额
     */
    private void showCurrentAccount() {
    	String formatted = String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_current_account"), payModel.getAccountName());
        TextStyler.setTextColor(currentAccountView, formatted, DisplayUtils.getColorByName(getContext(), "bdp_color_account_name"), 5, formatted.length());
        payModel.showBalance(kubiBalanceView);
    }

    /**
     * 非固定金额时初始化金额输入框，固定金额时显示需支付金额及支付后余额
     */
    private void updatePayInfo() {
        if (!payModel.initHandler()) {
            tipSelectContentView.setText(payModel.getExchangeHint());
            amountInput.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String amount = s.toString().trim();
                    // Removes one leading zero per pass, and setText fires this watcher again. So
                    // "005" becomes "05" and then "5", and "0.5" becomes ".5", which
                    // Float.parseFloat still reads as 0.5.
                    if (!TextUtils.isEmpty(amount) && amount.startsWith("0")) {
                        amountInput.setText(amount.subSequence(1, amount.length()));
                    }
                }
            });
        } else {
            // In the fixed mode this shows the amount to pay and then either the remaining balance
            // or a shortage message.
            needPayNumberView.setText(String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_need_pay_number"), payModel.getBalanceText(), payModel.getAccountTypeName()));
            if(payModel.isBalanceEnough()){
                String payAfterBalanceText = String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_pay_after_balance"), payModel.getAccountTypeName(), payModel.getBalanceValue());
                // The highlight begins after the account type name plus six characters; with a
                // two-character name it starts at index 8 and runs to the end.
                TextStyler.setTextColor(payAfterBalanceView, payAfterBalanceText, DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), payModel.getAccountTypeName().length() + 6, payAfterBalanceText.length());
            } else {
                String unenoughMessage = DisplayUtils.getStringByName(activity, "bdp_paycenter_unenough_pay");
                TextStyler.setTextColor(payAfterBalanceView, unenoughMessage, DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), 0, unenoughMessage.length());
                // When the balance is short, the listener from setupClickListeners is removed and
                // the button is disabled, so no payment can start from this screen.
                payButton.setOnClickListener(null);
                payButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onBeforeBodyAdded() {
        
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        // The portrait layout differs by mode, while landscape uses one layout for both modes.
        return ResourceUtil.getLayoutId(activity, isBeanMode() ? "bdp_paycenter_pay_body_bean_fix" : "bdp_paycenter_pay_body_bean_nofix");
    }

    protected boolean isBeanMode() {
        return payModel.initHandler();
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Puts the text saved by onExitOldScreenOrientation into the new layout's input; the fixed
        // mode has no input view, hence the check.
        if (!payModel.initHandler()) {
            amountInput.setText(payModel.getUnitLabel());
	    }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // Saves the typed text into the model while the old input view still exists.
        if (!payModel.initHandler()) {
        	payModel.setUnitLabel(amountInput.getText().toString());
        }
    }
}
