/*
 * Shows a recharge confirmation dialog listing the card type and face value, the item price, and
 * the baidubean amounts for success or failure, with an optional exchange tip and ensure/cancel
 * buttons. Each setter formats its text from a string resource, stores it, and applies it at once
 * when the views already exist. bindViews replays every stored text when createContentView
 * inflates the layout, so setters work before or after the view is built. Highlighted numbers are
 * found by fixed character offsets into the formatted strings and coloured with one color
 * resource. The Builder forwards to a single dialog created in its constructor.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扩展充值弹出框
 */
public class ExtendPayDialog extends BaseDialog {

	public enum CardType {
		GameCard,
		MobileCard
	}
	
	/**
	 * Stays null until setCardAndAmount resolves a card name; bindViews reads cardName and amount
	 * only when this is set.
	 */
	private String allAmountText = null;
	private String goodPriceText;
	private String baidubeanText;
	private String failBaidubeanText;
	private String exchangeTipText;
	/**
	 * Keeps its previous value when the switch reaches its default branch.
	 */
	private String cardName = null;
	private String amount;
	private String price;
	private String baidubeanAmount;
	private String failBaidubeanAmount;
	private TextView allAmountView;
	private TextView goodPriceView;
	/**
	 * Shared by the save and fail texts, so whichever is applied last is the one shown.
	 */
	private TextView baidubeanView;
	private LinearLayout exchangeLayout;
	private TextView exchangeTipView;
	private Button ensureButton;
	private Button cancelButton;
	private View.OnClickListener ensureListener;
	private View.OnClickListener cancelListener;
	
	public ExtendPayDialog(Context context) {
		super(context);
	}
	
	private void bindViews(View rootView) {
		allAmountView = (TextView)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_tv_dialog_all_amount"));
		goodPriceView = (TextView)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_tv_dialog_good_price"));
		baidubeanView = (TextView)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_tv_dialog_baidubean_save"));
		ensureButton = (Button)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_btn_dialog_ensure"));
		cancelButton = (Button)rootView.findViewById(ResourceUtil.getId(context,
				"bdp_paycenter_btn_dialog_cancel"));
		exchangeLayout = (LinearLayout)rootView.findViewById(
				ResourceUtil.getId(context, "bdp_paycenter_layout_dialog_exchange_tips"));
		exchangeTipView = (TextView)rootView.findViewById(
				ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_exchange_tips"));
		// Hidden by default; only a stored exchange tip makes it visible.
		exchangeLayout.setVisibility(View.GONE);
		if(allAmountText != null){
			// The coloured span starts after a 3-character prefix plus the card name and covers
			// the amount: a 4-character card name with amount "100" colours the range 7 to 10.
			TextStyler.setTextColor(allAmountView, allAmountText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 3 + cardName.length(),
					3 + cardName.length() + amount.length());
			
		}
		if(goodPriceText != null){
			TextStyler.setTextColor(goodPriceView, goodPriceText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 5, 5 + price.length());
		}
		if(baidubeanText != null){
			TextStyler.setTextColor(baidubeanView, baidubeanText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 5, 5 + baidubeanAmount.length());
		}
		// Applied after the save text, so the fail text is shown when both were set before the
		// view existed.
		if(failBaidubeanText != null){
			TextStyler.setTextColor(baidubeanView, failBaidubeanText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 13, 13 + failBaidubeanAmount.length());
		}
		if (exchangeTipText != null) {
			exchangeLayout.setVisibility(View.VISIBLE);
			exchangeTipView.setText(exchangeTipText);
		}
		
		if (ensureListener != null) {
			ensureButton.setOnClickListener(ensureListener);
		}
		if (cancelListener != null) {
			cancelButton.setOnClickListener(cancelListener);
		}
	}
	
	/**
	 * 充值面值和卡的信息
	 * @param cardType 充值卡的类型
	 * @param amt 充值面值
	 */
	public void setCardAndAmount(CardType cardType, String amt){
		amount = amt;
		// A null cardType throws here, as switching on a null enum does in Java.
		switch (cardType) {
		case GameCard:
			cardName = DisplayUtils.getStringByName(context, "bdp_paycenter_game_card");
			break;
		case MobileCard:
			cardName = DisplayUtils.getStringByName(context, "bdp_paycenter_phone_card");
			break;
		default:
			break;
		}
		// Only a resolved card name builds the text; if the format resource's prefix changes
		// length, the coloured range shifts with it.
		if(cardName != null){
			allAmountText = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_tip_pay_dialog_all_amount"),
					cardName, amount);
			if(allAmountView != null){
				TextStyler.setTextColor(allAmountView, allAmountText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 3 + cardName.length(),
						3 + cardName.length() + amount.length());
				
			}
		}
	}
	
	/**
	 * 充值道具面值
	 * @param price 道具面值
	 */
	public void setGoodPrice(String price){
		this.price = price;
		// The price highlight starts at index 5, so price "6" colours the range 5 to 6.
		goodPriceText = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_tip_pay_dialog_good_price"), price);
		if(goodPriceView != null){
			TextStyler.setTextColor(goodPriceView, goodPriceText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 5, 5 + this.price.length());
		}
	}
	
	/**
	 * 充卡可获得的百度贝数量
	 * @param baidubean 百度贝的数量
	 */
	public void setBaidubeanSave(String baidubean){
		// The highlight runs from 5 to 5 plus the length of the bean amount.
		baidubeanText = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_tip_pay_dialog_baiduben_save"), baidubean);
		baidubeanAmount = baidubean;
		if(baidubeanView != null){
			TextStyler.setTextColor(baidubeanView, baidubeanText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 5, 5 + baidubeanAmount.length());
		}
	}
	
	/**
	 * 充卡失败可获得的百度贝
	 * @param baidubean 百度贝的数量 
	 */
	public void setFailBaidubean(String baidubean){
		// This format string puts the amount later, so the highlight starts at index 13.
		failBaidubeanText = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_tip_pay_dialog_failpay_baidubean"),
				baidubean);
		failBaidubeanAmount = baidubean;
		if(baidubeanView != null){
			TextStyler.setTextColor(baidubeanView, failBaidubeanText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 13, 13 + failBaidubeanAmount.length());
		}
	}
	
	/**
	 * 设置兑换比率
	 * @param rate 兑换比率
	 */
	public void setExchangeTip(String rate) {
		exchangeTipText = String.format(DisplayUtils.getStringByName(context,
				"bdp_paycenter_tip_pay_dialog_exchange_tips"), rate);
		
		// Before the view exists the tip is only stored and bindViews shows it later;
		// exchangeTipView is bound together with exchangeLayout.
		if (exchangeLayout != null) {
			exchangeLayout.setVisibility(View.VISIBLE);
			exchangeTipView.setText(exchangeTipText);
		}
	}
	
	/**
	 * 设置确定按钮的事件监听器
	 * @param listener 监听器
	 */
	public void setEnsureListener(View.OnClickListener listener){
		ensureListener = listener;
		if(ensureButton != null){
			ensureButton.setOnClickListener(ensureListener);
		}
	}
	
	/**
	 * 设置取消按钮的事件监听器
	 * @param listener 监听器
	 */
	public void setCancelListener(View.OnClickListener listener){
		cancelListener = listener;
		if(cancelButton != null){
			cancelButton.setOnClickListener(cancelListener);
		}
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		View root = inflater.inflate(ResourceUtil.getLayoutId(context,
				"bdp_paycenter_layout_dialog_extend"), null);
		bindViews(root);
		return root;
	}
	
	/**
	 * Every setter writes into the one dialog made in the constructor, and build returns that same
	 * instance each time. It has no forwarders for setFailBaidubean or setExchangeTip, which must
	 * be called on the built dialog.
	 */
	public static class Builder {
		
		private ExtendPayDialog dialog;
		
		public Builder(Context context) {
			dialog = new ExtendPayDialog(context);
		}
		
		/**
		 * 充值面值和卡的信息
		 * @param cardType 充值卡的类型
		 * @param amt 充值面值
		 */
		public Builder setCardAndAmount(CardType cardType, String amt){
			dialog.setCardAndAmount(cardType, amt);
			return this;
		}
		
		/**
		 * 充值道具面值
		 * @param amt 道具面值
		 */
		public Builder setGoodPrice(String amt) {
			dialog.setGoodPrice(amt);
			return this;
		}
		
		/**
		 * 充卡可获得的百度贝数量
		 * @param amt 百度贝的数量
		 */
		public Builder setBaidubeanSave(String amt){
			dialog.setBaidubeanSave(amt);
			return this;
		}
		
		public Builder setEnsureListener(View.OnClickListener listener){
			dialog.setEnsureListener(listener);
			return this;
		}
		
		public Builder setCancelListener(View.OnClickListener listener){
			dialog.setCancelListener(listener);
			return this;
		}
		
		public ExtendPayDialog build(){
			return dialog;
		}
		
	}
}
