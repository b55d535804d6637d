/*
 * Drives the verification-code step of binding a card during a quick payment. startVerify and
 * submitVerify open the dialog through VerifyCodeHelper and pass it two listeners. One asks the
 * server to resend the code with bindCard. The other sends the entered code with verifyBindCard
 * and reports a final outcome to the QuickPayment flow through notifyResult. The order,
 * parameters, channel and callback info come only from the setters, so they must be set before
 * either request is made.
 */
package com.baidu.bdgame.sdk.pay;

/**
 * 绑卡验证的流程控制器
 * 
 */
public class PayVerifyController {

	// 支付渠道
	private PayOption<CreditCardConfig> payChannel;
	// 支付Activity处理单号、参数及额外参数
	private ProtocolVersion payCallbackInfo;
	private PayParam payInfo;
	private ActionList payExtra;
	private PayOrder payOrder;
	// 其他控制器
	private PayCenterBaseController activity;
	// 支付结果结果回调
	private SubmitListener listener;
	// 支付流程
	private QuickPayment payFlow;
	// UI层
	private VerifyCodeHelper verifyHelper;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Activity层控制器
	 * @param payFlow
	 *            支付管理
	 */
	public PayVerifyController(PayCenterBaseController activity, QuickPayment payFlow) {
		this.activity = activity;
		this.payFlow = payFlow;
		verifyHelper = new VerifyCodeHelper(this.activity.getActivity());
	}

	public void setListener(SubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * 启动绑卡验证
	 */
	public void startVerify(final BindCardResult verifyResult) {
		// Both listener fields are instance initializers, which Java runs before the constructor
		// body, so they are already set when this is called.
		verifyHelper.showVerifyDialog(verifyResult, listener, onVerifyCallback,
				onCodeCallback);
		// The code is marked as sent as soon as the dialog opens.
		verifyHelper.onCodeSent(verifyResult);
	}

	/**
	 * 提交指定类型的绑卡验证
	 * 
	 * @param bindResult
	 *            绑卡验证信息
	 * @param channel
	 *            支付渠道
	 * @param type
	 *            验证类型
	 */
	public void submitVerify(BindCardResult bindResult, String channel,
			int type) {
		verifyHelper.showVerifyDialogWithCode(bindResult, channel, type,
                listener, onVerifyCallback, onCodeCallback);
	}

	/**
	 * 重新获取验证码的回调
	 */
	private final BindCardListener onVerifyCallback = new BindCardListener() {
		@Override
		public void onBindCard(BindCardResult result) {
			onVerifyResult(result);
		}
	};
	/**
	 * 提交验证码的回调
	 */
	private final BindSuccessListener onCodeCallback = new BindSuccessListener() {

		@Override
		public void onBindSuccess(BindCardResult result, String code) {
			submitVerifyCode(result, code);
		}
	};

	/**
	 * 重新获取验证码
	 * 
	 * @param verifyResult
	 *            绑卡验证信息
	 */
	private void onVerifyResult(final BindCardResult verifyResult) {
		// If the resend request is not sent, showCodeError is called and a network error tip
		// appears; once sent, the callback marks the code as sent or as failed.
		if(!GameApi.bindCard(activity.getContext(),
				verifyResult, payChannel, payOrder, new Callback<Void>() {
					@Override
					public void onResult(int resultCode, String resultDesc, Void data) {
						if (resultCode == 0) {
							verifyHelper.onCodeSent(verifyResult);
						} else {
							verifyHelper.onCodeSendFailed(verifyResult);
						}
					}
				})){
			verifyHelper.showCodeError(verifyResult);
			TextStyler.showNetworkErrorTip(activity.getContext());
		}
	}

	/**
	 * 提交验证码
	 * 
	 * @param verifyResult
	 *            绑卡信息
	 * @param verifyCode
	 *            验证码
	 */
	private void submitVerifyCode(final BindCardResult verifyResult,
                                  String verifyCode) {
		// The loading shown here is hidden both in the callback and in the not-sent branch.
		activity.showLoading();
		if(!GameApi.verifyBindCard(activity.getContext(), payChannel, payCallbackInfo,
				verifyResult, verifyCode, payInfo, payExtra, payOrder,
				new Callback<Void>() {
					@Override
					public void onResult(int resultCode, String resultDesc, Void data) {
						activity.hideLoading();
						// 360101 is checked before isValidCode, so it always reopens the dialog
						// with the verify-fail tip for a retry. Code 0 and other accepted codes go
						// to payFlow.notifyResult. Anything else only shows a request failure tip
						// and notifies nothing.
						if (resultCode == 0) {
							// 动态密码支付成功
							payFlow.notifyResult(resultCode, resultDesc);
						} else if (resultCode == 360101) {
							// 验证失败
							verifyHelper.show();
							TextStyler.showTip(activity.getContext(), "bdp_paycenter_tips_verify_code_fail");
						} else if (CardInputValidator.isValidCode(resultCode)) {
							// 验证出错
							payFlow.notifyResult(resultCode, resultDesc);
						} else {
							TextStyler.showRequestFailTip(activity.getContext());
						}
					}
				})) {
			activity.hideLoading();
			TextStyler.showNetworkErrorTip(activity.getContext());
		}
	}

	public void setPayOrder(PayOrder payOrder) {
		this.payOrder = payOrder;
	}

	public void setPayInfo(PayParam payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayExtra(ActionList payExtra) {
		this.payExtra = payExtra;
	}

	public void setPayChannel(PayOption<CreditCardConfig> payChannel) {
		this.payChannel = payChannel;
	}

	public void setPayCallbackInfo(ProtocolVersion payCallbackInfo) {
		this.payCallbackInfo = payCallbackInfo;
	}
}
