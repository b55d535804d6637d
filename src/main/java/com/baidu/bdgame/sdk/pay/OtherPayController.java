/*
 * Controller for the other pay modes that offer a fixed set of amounts between a minimum and a
 * maximum. setAmounts supplies the amount values, the formatted options shown to the user, and the
 * limits. The first resume exits with a channel error if setAmounts was never called. A
 * BankCardPayView is built for each orientation and given this controller. Typed amounts are
 * converted to cents to be checked against the limits and matched against the choices, and a
 * chosen amount is forwarded to the PayListener.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;

import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

public class OtherPayController extends PayCenterBaseController {

	private int payType;
	
	private String[] payOptions; //支付选择项
	private long minAmount;
	/**
	 * Stays 0 until setAmounts is called, so before that every positive amount counts as above the
	 * maximum.
	 */
	private long maxAmount = 0;
	private List<Long> amountChoices;
	private PayOrder exchangeInfo; // 充值积分关系
	
	private PayListener payListener;

	public OtherPayController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager viewControllerManager) {
		BankCardPayView bankCardPayView = new BankCardPayView(viewControllerManager, this);
		bankCardPayView.setLandscape(true);
		bankCardPayView.setListLayoutId(ResourceUtil.getLayoutId(context, 
				"bdp_paycenter_layout_paymode_name_other_land"));
		bankCardPayView.setContentLayoutId(ResourceUtil.getLayoutId(context, 
				"bdp_paycenter_paycontent_card_other"));
		return bankCardPayView;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(
			ViewControllerManager viewControllerManager) {
		BankCardPayView bankCardPayView = new BankCardPayView(viewControllerManager, this);
		bankCardPayView.setLandscape(false);
		bankCardPayView.setListLayoutId(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_layout_paymode_name_other"));
		bankCardPayView.setContentLayoutId(ResourceUtil.getLayoutId(
				context, "bdp_paycenter_paycontent_card_other"));
		return bankCardPayView;
	}
	
	public int initHandler() {
		// Returns the pay type as set through setPayType, with no checking.
		return payType;
	}
	
	public void setPayType(int payType) {
		this.payType = payType;
	}
	
	public void notifyAmount(long amount) {
		// Nothing happens without a listener; the amount is forwarded unchanged.
		if (payListener != null) {
			payListener.onAmountSelected(amount);
		}
	}
	
	@Override
	protected void onResume(boolean isFirst, Bundle bundle) {
		super.onResume(isFirst, bundle);
		if (isFirst) {
			loadData();
		}
	}
	
	@Override
	protected void loadData() {
		// payOptions is set only by setAmounts, so this check requires setAmounts to be called
		// before the first resume.
		if (payOptions != null) {
			startDataRefresh(null);
		} else {
			TextStyler.showChannelErrorTip(getActivity());
			getViewControllerManager().onBackPressed(); 
		}
	}
	
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	/**
	 * 设置支付的积分参考
	 * @param pay
	 */
	public void setExchangeInfo(PayOrder pay) {
		exchangeInfo = pay;
	}
	
	public String getExchangeText() {
		// Reads exchangeInfo directly, so setExchangeInfo must be called before this text is
		// built.
		return String.format(DisplayUtils.getStringByName(getContext(), 
				"bdp_paycenter_exchange_ratio"), 
				exchangeInfo.getRatio(), exchangeInfo.getProductName());
	}
	
	/**
	 * 获取金额选项
	 * @return
	 */
	public String[] getOptions() {
		return payOptions;
	}
	
	/**
	 * 是否超过最大金额
	 * @param amount
	 * @return
	 */
	public boolean isAboveMax(float amount) {
		// Both limit checks first convert the float to cents with NumberUtils.floatToCents and
		// then compare against the stored cent values.
		return NumberUtils.floatToCents(amount) > maxAmount;
	}
	
	public String getMaxText() {
		return NumberUtils.formatAmount(maxAmount);
	}
	
	/**
	 * 是否低于最小金额
	 * @param amount
	 * @return
	 */
	public boolean isBelowMin(float amount) {
		return NumberUtils.floatToCents(amount) < minAmount;
	}

	public String getMinText() {
		return NumberUtils.formatAmount(minAmount);
	}
	
	public long getAmountAt(int position) {
		// Returns 0 when no choices are set; a position outside the list still throws.
		return amountChoices == null ? 0 : amountChoices.get(position);
	}
	
	/**
	 * 输入对应的位置
	 * @param amount
	 * @return
	 */
	public int findAmountIndex(float amount) {
		if (amountChoices != null) {
			for (int i = 0; i < amountChoices.size(); i++) {
				// Only an exact cent match counts, so an amount between two choices gives -1, the
				// same as when no choices are set.
				if (NumberUtils.floatToCents(amount) == amountChoices.get(i)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	
	public void setAmounts(List<Long> values, long min, long max) {
		this.amountChoices = values;
		// The options and the amount values come from the same list, so their indexes line up. The
		// maximum is stored as returned by NumberUtils.clampAmount.
		payOptions = NumberUtils.formatMoneyList(values);
		minAmount = min;
		maxAmount = NumberUtils.clampAmount(max);
	}
}
