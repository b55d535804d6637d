/*
 * Picks and runs one payment flow at a time. A static table maps channel titles to factories;
 * startPay looks up the selected channel's title, creates the flow, injects the order, channel,
 * parameters and this manager, starts it with pay() and stores it as the current flow, finishing
 * any previous one. startBaiduBeanPay and startOrderTask build their flows directly rather than
 * through the table. cancelFlow and destroy finish the current flow, and destroy also drops the
 * page reference.
 */
package com.baidu.bdgame.sdk.pay;

import com.baidu.platformsdk.controller.ViewControllerManager;

import java.util.HashMap;

/**
 * 
 * 工程管理支付流程的类，每一个渠道针对一个PayFlow来进行控制。
 * <p>
 * 根据用户选择的不同的支付渠道，创建相应的PayFlow用于进行具体的支付流程的控制。<br>
 * 同时会引入一个回调函数引用，主要用于进行screen的切换的时候使用。 <br>
 * 起到一个流程的管理作用，具体功能可扩展。
 */
public class PayFlowManager {

	/**
	 * 维护渠道 key 与 factory的映射关系，内部静态类	
	 */
	private static HashMap<String, ChannelFactory> payChannels = new HashMap<String, ChannelFactory>();
	static {
		// Keys are compared with PayChannel.getTitle() in startPay; a title missing here leads to
		// the tip in its else branch. Each factory builds a new flow per call.
		payChannels.put("AliPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new AliKuaiPayment();
			}
		});
		payChannels.put("Mo9Pay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new Mo9CreditPayFlow();
			}
		});
		payChannels.put("TencentPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new TencentWapPayFlow();
			}
		});
		payChannels.put("RechargeCardPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new RechargeCardPayFlow();
			}
		});
		payChannels.put("BaiduPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new BaiduPayment();
			}
		});
		payChannels.put("QuickPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new QuickPayment();
			}
		});
		payChannels.put("Bean91Pay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new Bean91Payment();
			}
		});
		payChannels.put("KubiPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new KubiPayFlow();
			}
		});
		payChannels.put("BankCardPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new BankCardPayment();
			}
		});
		payChannels.put("GameCardPay", new ChannelFactory() {
			@Override
			PaymentBase createFlow() {
				return new GameCardPayFlow();
			}
		});
	}

	/**
	 * 支付流程所引用的回调页面
	 */
	private PayCenterPage callback;

	/**
	 * 设置控制器，便于清楚使用
	 */
	public void setCallback(PayCenterPage callback) {
		this.callback = callback;
	}

	public PayCenterPage getCallback() {
		return callback;
	}

	/**
	 * 检查各项参数的合法性
	 */
	private boolean checkPayParams(PayOrder payOrder, PayChannel channel,
			ViewControllerManager controllerManager) {
		boolean isValidParams = true;
		// A null order, channel or manager fails the check; the tip needs the manager's activity,
		// so with a null manager the check fails without any tip.
		if (payOrder == null || channel == null || controllerManager == null) {
			if (controllerManager != null) {
				TextStyler.showChannelErrorTip(controllerManager.getActivity());
			}
			isValidParams = false;
		}
		return isValidParams;
	}

	/**
	 * 开始走一个支付流程
	 * 
	 * @param payOrder
	 *            支付订单信息实体类
	 * @param channel
	 *            支付渠道在前一界面已经由用户选好
	 * @param payParams
	 *            支付渠道参数实体类
	 * @param payExtra
	 *            支付渠道额外参数实体类
	 * @param isFixedAmount
	 *            订单是否有固定的支付金额，如话费充值界面，可由用户选择具体的充值金额，从而导致isFixedAmount为false。
	 * @param callbackInfo
	 *            向服务器查询支付订单时需要向服务器提供的callback内容实体类
	 * @param selectedAmount
	 *            用户当前在话费充值金额一栏选择的固定金额
	 * @param controllerManager
	 *            控制器管理,值栈，支持Screen切换
	 */
	public void startPay(PayOrder payOrder, PayChannel channel,
			PayParam payParams, ActionList payExtra, boolean isFixedAmount,
			ProtocolVersion callbackInfo, long selectedAmount,
			ViewControllerManager controllerManager) {
		if (checkPayParams(payOrder, channel, controllerManager)) {
			// Lookup is by the channel's title, so two channels sharing a title get the same flow
			// type.
			String key = channel.getTitle();
			ChannelFactory factory = payChannels.get(key);
			if (factory != null) {
				PaymentBase payFlow = factory.createFlow();
				payFlow.setControllerManager(controllerManager);
				payFlow.setAmountModel(payOrder);
				payFlow.setChannelList(channel);
				payFlow.setPayParams(payParams);
				payFlow.setExtraParams(payExtra);
				payFlow.setChannelInfo(this);
				payFlow.setFixedAmount(isFixedAmount);
				payFlow.setCallbackInfo(callbackInfo);
				payFlow.setSelectedAmount(selectedAmount);
				payFlow.pay();
				// setFlow runs after pay(), so the previous flow is finished only after the new
				// one has been started.
				setFlow(payFlow);
				PayChannelHelper.payChannel(controllerManager.getActivity(),channel);
			} else {
				TextStyler
						.showTip(controllerManager.getActivity(),
								"bdp_paycenter_tips_un_opay_channel_version");
			}
		}
	}

	/**
	 * 启动百度豆支付流程
	 * 
	 * @param callback
	 *            进行支付流程的Controller实体。
	 * @param payOrder
	 *            支付订单信息实体
	 * @param channel
	 *            支付渠道实体
	 * @param payParams
	 *            支付渠道参数实体类
	 * @param payExtra
	 *            支付渠道额外参数
	 * @param controllerManager
	 *            控制器管理,值栈，支持Screen切换
	 */
	public void startBaiduBeanPay(PayCenterPage callback, PayOrder payOrder,
			PayChannel channel, PayParam payParams, ActionList payExtra,
			ViewControllerManager controllerManager) {
		if (checkPayParams(payOrder, channel, controllerManager)) {
			// This flow gets the page through its constructor and is not given fixed-amount,
			// callback-info or selected-amount values.
			BaiduBeanPayment payFlow = new BaiduBeanPayment(callback);
			payFlow.setControllerManager(controllerManager);
			payFlow.setAmountModel(payOrder);
			payFlow.setChannelList(channel);
			payFlow.setPayParams(payParams);
			payFlow.setExtraParams(payExtra);
			payFlow.setChannelInfo(this);
			payFlow.pay();
			setFlow(payFlow);
		}
	}

	/**
	 * 启动一个订单任务流程
	 * 
	 * @param callback
	 *            进行支付流程的Controller实体。
	 * @param payOrder
	 *            支付订单信息实体
	 * @param payParams
	 *            支付渠道参数实体类
	 * @param extraParams
	 *            额外的支付参数
	 * @param controllerManager
	 *            控制器管理,值栈，支持Screen切换
	 */
	public void startOrderTask(PayCenterPage callback, PayOrder payOrder,
			PayParam payParams, ActionList extraParams,
			ViewControllerManager controllerManager) {
		// No parameter check runs here and the task is given no channel, unlike the two methods
		// above.
		OrderTask task = new OrderTask(callback);
		task.setControllerManager(controllerManager);
		task.setAmountModel(payOrder);
		task.setChannelList((PayChannel) null);
		task.setPayParams(payParams);
		task.setExtraParams(extraParams);
		task.setChannelInfo(this);
		task.pay();
		setFlow(task);
	}

	public void destroy() {
		// The current flow is finished before the page reference is dropped.
		cancelFlow();
		if (callback != null) {
			callback = null;
		}
	}

	/**
	 * 用户取消流程调用此方法，取消已开启的流程
	 */
	public void cancelFlow() {
		// onFinish runs once and the reference is cleared, so a second call does nothing.
		if (currentFlow != null) {
			Logger.logClassDebug(getClass(), "destory mPayFlow " + currentFlow);
			currentFlow.onFinish();
			currentFlow = null;
		}
	}

	/**
	 * 新开一个流程，取消已经存在的支付流程，
	 */
	private void setFlow(PaymentBase newPayFlow) {
		// The previous flow is finished before the new one is stored, keeping at most one flow
		// alive.
		cancelFlow();
		currentFlow = newPayFlow;
	}

	/**
	 * 支付流程只有一个
	 */
	private PaymentBase currentFlow;

	/**
	 * 内部使用的内部类，主要针对不同的channel创建不同的流程
	 */
	static class ChannelFactory {
		/**
		 * Returns null unless overridden; each table entry overrides it with a concrete flow.
		 */
		PaymentBase createFlow() {
			return null;
		}
	}

}
