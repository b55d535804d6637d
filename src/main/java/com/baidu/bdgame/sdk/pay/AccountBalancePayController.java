/*
 * Runs payment from an account balance of one of two account types. The caller first sets state
 * through the setters: type, exchange info, balance, listeners and labels. The view then reads it
 * through the getters to build layouts, balance text and exchange hints. On the first resume the
 * controller checks the type and exchange info, and either leaves the page with an error tip or
 * starts a data refresh. A password dialog and a confirm dialog are created lazily and re-laid out
 * when the screen orientation changes. The view factories and several getters dereference
 * exchangeInfo, so setExchangeInfo must come before those calls.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 91豆、库币支付
 * 
 */
public class AccountBalancePayController extends PayCenterBaseController {

	/**
	 * These two codes are the only values of accountType that isAccountTypeValid accepts.
	 */
	public final static int TYPE_91_BEAN = 1;
	public final static int TYPE_KUCOIN = 2;
	/**
	 * The default of 0 matches neither type, so the first resume exits unless setAccountType was
	 * called.
	 */
	private int accountType = 0; // 账户类型
	private PayRecord balance; // 账户余额
	private VerifyPwdDialog beanDialog; // 密码输入框
	private DialogListener dialogListener; // 密码保存器
	private AmountChangeListener amountListener; // 金额统计器
	private PayOrder exchangeInfo; // 对应兑换信息
	private String accountName; // 百度币名称
	private String unitLabel; // 单位
	private BalanceCanPayDialog confirmDialog; // 确认弹窗
	/**
	 * Created once per controller and handed out through getDialogCallback, so the page can notify
	 * the confirm dialog of screen changes.
	 */
	private PayCenterPage.ScreenChangeListener dialogCallback= new ConfirmDialogCallback();

	public AccountBalancePayController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager viewControllerManager) {
		BalancePayView2 balancePayView = new BalancePayView2(viewControllerManager, this);
		balancePayView.setLandscape(true);
		// initHandler chooses between the "fix" and "nofix" layout variants and reads
		// exchangeInfo, which must already be set.
		balancePayView.setListLayoutId(ResourceUtil.getLayoutId(context, initHandler() ? 
				"bdp_paycenter_layout_accountinfo_fix_landscape" : "bdp_paycenter_layout_accountinfo_nofix_landscape"));
		balancePayView.setContentLayoutId(ResourceUtil.getLayoutId(context, 
				initHandler() ? "bdp_paycenter_paycontent_kucoin_fix": "bdp_paycenter_paycontent_kucoin_nofix"));
		return balancePayView;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(
			ViewControllerManager viewControllerManager) {
		BalancePayView2 balancePayView = new BalancePayView2(viewControllerManager, this);
		balancePayView.setLandscape(false);
		balancePayView.setListLayoutId(ResourceUtil.getLayoutId(context, 
				initHandler() ? "bdp_paycenter_layout_accountinfo_fix" : "bdp_paycenter_layout_accountinfo_nofix"));
		balancePayView.setContentLayoutId(ResourceUtil.getLayoutId(context, 
				initHandler() ? "bdp_paycenter_paycontent_kucoin_fix" : "bdp_paycenter_paycontent_kucoin_nofix"));
		return balancePayView;
	}
	
	@Override
	protected void onResume(boolean isFirst, Bundle bundle) {
		super.onResume(isFirst, bundle);
		// 判断业务类型是否合法
		if (isFirst){
			checkAccountOrExit();
		}
	}
	
	@Override
	protected void loadData() {
		startDataRefresh(null);
	}
	
	/**
	 * 输入框监听
	 * @param value
	 */
	public void onAmountChanged(float value) {
		// The listener is optional; when it is absent, typed amounts are ignored.
		if (amountListener != null) {
			// Converts the typed value to cents, for example 12.5 becomes 1250. It rounds the
			// result to the nearest cent.
			amountListener.onAmountChanged(NumberUtils.toCents(value));
		}
	}
	
	public boolean initHandler() {
		// Throws NullPointerException if setExchangeInfo was never called; both view factories
		// rely on this to pick their layouts.
		return exchangeInfo.isPriced();
	}

	public String getUnitName() {
		return exchangeInfo.getProductName();
	}

	public String getBalanceText() {
		return NumberUtils.formatAmount(exchangeInfo.getTotalPriceCent());
	}
	
	/**
	 * 检查账户类型，不合法则退出
	 */
	private void checkAccountOrExit() {
		// An invalid type or missing exchange info shows the error tip and navigates back;
		// otherwise loadData calls startDataRefresh(null).
		if (!isAccountTypeValid()) {
			TextStyler.showChannelErrorTip(getActivity());
			getViewControllerManager().onBackPressed(); 
		} else {
			loadData();
		}
	}

	public void setBalance(PayRecord bean) {
		balance = bean;
	}

	public boolean isBalanceEnough() {
		// Needs setBalance to have been called; balance is compared against the order's total
		// price in cents.
		return NumberUtils.isRatioReached(balance, exchangeInfo.getTotalPriceCent());
	}
	
	/**
	 * 可兑换的库币
	 * @return
	 */
	public String getBalanceValue() {
		return NumberUtils.formatMoney(
				NumberUtils.computeGap(balance, exchangeInfo.getTotalPriceCent()));
	}
	
	public void showBalance(TextView view) {
		String text = null;
		int startIndex = 0;
		// The coloured span runs from startIndex to the end of the text: 6 for type 1 and 5 for
		// type 2. For any other type text stays null and the view is left untouched.
		switch (accountType) {
			case TYPE_91_BEAN:
				text = String.format(DisplayUtils.getStringByName(getContext(), 
						"bdp_paycenter_91bean_balance"), getBalanceDisplay());
				startIndex = 3 * 2;
				break;
			case TYPE_KUCOIN:
				text = String.format(DisplayUtils.getStringByName(getContext(), 
						"bdp_paycenter_kucoin_balance"), getBalanceDisplay());
				startIndex = 5;
				break;
		}
		if (text != null) {
			TextStyler.setTextColor(view, text, DisplayUtils.getColorByName(
					getContext(), "bdp_color_account_balance"),
					startIndex, text.length());
		}
	}

	public boolean isAmountExceeded(float value) {
		// Compares the typed amount in cents with the same computeRatio(balance) value that
		// getBalanceDisplay formats.
		return NumberUtils.floatToCents(value) > NumberUtils.computeRatio(balance);
	}
	
	/**
	 * 获取未兑换的百度币
	 * @return
	 */
	public String getBalanceDisplay() {
		return NumberUtils.formatAmount(NumberUtils.computeRatio(balance));
	}
	
	/**
	 * 账户名称
	 * @return
	 */
	public String getAccountTypeName() {
		switch (accountType) {
			case TYPE_91_BEAN:
				return DisplayUtils.getStringByName(getContext(), 
						"bdp_paycenter_91_bean");
			case TYPE_KUCOIN:
				return DisplayUtils.getStringByName(getContext(), 
						"bdp_paycenter_ku_coin");
			// An unknown type yields an empty name, which getExchangeHint still formats into the
			// hint.
			default: return "";
		}
	}
	
	/**
	 * 积分提示
	 * @return
	 */
	public String getExchangeHint() {
		return String.format(DisplayUtils.getStringByName(getContext(), 
				"bdp_paycenter_exchange_ratio_unit"), 
				getAccountTypeName(), exchangeInfo.getRatio(),
				exchangeInfo.getProductName());
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public void setExchangeInfo(PayOrder exchange) {
		exchangeInfo = exchange;
	}
	
	public void setAccountType(int type) {
		accountType = type;
	}

	private boolean isAccountTypeValid() {
		// Both conditions are required, because the getters dereference exchangeInfo.
		return (accountType == TYPE_91_BEAN || accountType == TYPE_KUCOIN) 
				&& exchangeInfo != null;
	}
	
	public void setAccountName(String name) {
		accountName = name;
	}
	
	public void setUnitLabel(String label) {
		this.unitLabel = label;
	}
	
	public String getUnitLabel() {
		return unitLabel;
	}
	
	/**
	 * 设置金额监听器
	 * @param listener
	 */
	public void setAmountListener(AmountChangeListener listener) {
		amountListener = listener;
	}
	
	/**
	 * 设置密码弹窗监听
	 * @param listener
	 */
	public void setDialogListener(DialogListener listener) {
		dialogListener = listener;
	}
	
	/**
	 * 显示91豆密码输入
	 */
	public void showBeanDialog() {
		// The dialog is built once, and the listener and button text are bound only at creation. A
		// setDialogListener call made after the first show does not reach the existing dialog.
		if (beanDialog == null) {
			beanDialog = new VerifyPwdDialog(getActivity());
			beanDialog.setVerifyListener(dialogListener);
			beanDialog.setPayButtonText(DisplayUtils.getStringByName(
					getContext(), "bdp_paycenter_91_bean"));
		}
		beanDialog.show();
	}
	
	/**
	 * 密码输入中
	 */
	public void setBeanDialogLoading() {
		// The three dialog-state methods do nothing until showBeanDialog has created the dialog.
		if (beanDialog != null) {
			beanDialog.initContent();
		}
	}
	
	/**
	 * 密码输入错误
	 */
	public void setBeanDialogError() {
		if (beanDialog != null) {
			beanDialog.showForgetPwd();
		}
	}
	
	/**
	 * 密码输入完成，成功消失
	 */
	public void dismissBeanDialog() {
		if (beanDialog != null) {
			beanDialog.dismiss();
		}
	}
	
	@Override
	protected void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		// Only a visible dialog needs its window layout reapplied after rotation.
		if (null != beanDialog && beanDialog.isShowing()) {
			beanDialog.applyWindowLayout();
		}
	}
	
	/**
	 * 金额不足并提示
	 * @param title
	 * @param message
	 */
	public void showConfirmDialog(String title, String message) {
		// The single dialog instance is reused, and its title and message are replaced on every
		// call.
		if (confirmDialog == null) {
			confirmDialog = new BalanceCanPayDialog(getActivity());
		}
		confirmDialog.setTexts(title, message);
		confirmDialog.show();
	}
	
	/**
	 * 关闭不足以支付弹窗
	 */
	public void dismissConfirmDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
	}
	
	public PayCenterPage.ScreenChangeListener getDialogCallback() {
		return dialogCallback;
	}
	
	/**
	 * Non-static inner class, so it can reach the enclosing controller's confirmDialog.
	 */
	class ConfirmDialogCallback implements PayCenterPage.ScreenChangeListener {

		private ConfirmDialogCallback() {
		}

		@Override
		public void onChanged() {
			if (confirmDialog != null && confirmDialog.isShowing()) {
				confirmDialog.applyWindowLayout();
			}
		}
	}
}
