/*
 * Holds the state and entry point that all payment channels share. Callers fill the fields through
 * the setters, then pay() runs the subclass's hasChannel() check and, only if it passes, its
 * start(). Subclasses report outcomes through postResult, which converts their raw status with
 * convertResult. The converted status, the order and the channel list are handed to a new
 * PayResultController, which then starts polling.
 */
package com.baidu.bdgame.sdk.pay;

import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.List;

public abstract class PaymentBase {

	protected PayOption<?> channel;
	protected PayParam payParams;
	protected ActionList extraParams;
	protected ProtocolVersion callbackInfo;
	protected PayChannel channelList;
	protected PayOrder amountModel;
	protected PayResultController resultHandler;
	protected PayFlowManager channelInfo;
	protected long selectedAmount;
	private boolean fixedAmount;
	
	protected ViewControllerManager controllerManager;

	public void setControllerManager(ViewControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}

	public void setAmountModel(PayOrder amountModel) {
		this.amountModel = amountModel;
	}

	public void setChannelList(PayChannel channelList) {
		this.channelList = channelList;
	}

	public void setPayParams(PayParam payParams) {
		this.payParams = payParams;
	}

	public void setExtraParams(ActionList extraParams) {
		this.extraParams = extraParams;
	}

	public void setCallbackInfo(ProtocolVersion callbackInfo) {
		this.callbackInfo = callbackInfo;
	}
	
	public void setSelectedAmount(long selectedAmount) {
		this.selectedAmount = selectedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	protected boolean isFixedAmount() {
		return fixedAmount;
	}
	
	/**
	 * With a fixed amount, the balance is the preset selectedAmount, such as 600 cents against a
	 * total of 1000. Otherwise the whole total is charged to the balance.
	 */
	protected void applyAmount() {
		if(isFixedAmount()) {
			amountModel.setBalanceCent(selectedAmount);
		} else {
			amountModel.setBalanceCent(amountModel.getTotalPriceCent());
		}
	}

	/**
	 * Returns the first entry whose name equals the argument, or null on an empty list or no
	 * match. With a non-empty list, a null argument throws NullPointerException.
	 */
	protected PayOption<?> findChannel(String channel) {

		List<PayOption<?>> items = channelList.getItems();
		if (items.size() != 0) {
			for(int i=0; i<items.size(); i++) {
				if(channel.equals(items.get(i).getName())) {
					return items.get(i);
				}
			}
			return null;
		}
		return null;
	}

	public void pay() {
		// On failure only a short toast is shown and start() never runs.
		if(!hasChannel()) {
			Toast.makeText(controllerManager.getActivity(), "支付渠道信息验证失败!!", Toast.LENGTH_SHORT).show();
			return;
		}
		start();
	}

	public void onFinish() {
		
	}
	
	public void setChannelInfo(PayFlowManager channelInfo) {
		this.channelInfo = channelInfo;
	}
	
	protected void postResult(int status, String message, String sdkorder) {
		// channel must already be set, because its status is read here; each call replaces the
		// previous resultHandler.
		resultHandler = new PayResultController(controllerManager, convertResult(status), amountModel,
				channelList, channel.getStatus(), message, sdkorder);
		resultHandler.startPolling();
	}
	
	protected void postFailResult(int status, String message, String sdkorder) {
		// Unlike postResult, this passes no channel list and does not read channel.
		resultHandler = new PayResultController(controllerManager, convertResult(status), amountModel,
				null, 30, message,sdkorder);
		resultHandler.startPolling();
	}

	protected abstract boolean hasChannel();
	protected abstract void start();
	protected abstract PayStatus convertResult(int status);
}
