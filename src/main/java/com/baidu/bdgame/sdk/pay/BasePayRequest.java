/*
 * Serves as the base for payment requests and builds the JSON body from several parts: the access
 * token captured at construction, the payment option, the order, and optional action,
 * merge-payment and callback data. The optional data is set through the final setters before the
 * request is sent. When an optional part is absent, its key is written as an empty string, so
 * AccessToken, ActionInfo, MergePayment, CallbackURL and ExtInfo are always present. After the
 * parent has logged a result, a status of 0 combined with a nonzero callback code from a subclass
 * posts a play event on the main thread.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.platformsdk.BDPlatformSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePayRequest<T> extends ApiRequest<T> {

	/**
	 * Zero means no play event is posted after a successful result; subclasses set it through
	 * setCallbackCode, as in CashOrderRequest2.create.
	 */
	private int callbackCode = 0;
	
	private String accessToken;
	private PayOption<?> payment;
	private PayOrder orderInfo;
	private ActionList actionInfo;
	private ProtocolVersion mergePayment;
	private PayParam callbackInfo;

	protected BasePayRequest(Context context, PayOption<?> payment, PayOrder orderInfo) {
		super(context, ApiConstants.BASE_URL, SdkCore.getInstance());
        // The token is read only once, here, so buildBody sends the token that was current at
        // construction, even if it changes later.
        this.accessToken = AccountManager.getInstance().getAccessToken();
		this.payment = payment;
		this.orderInfo = orderInfo;
	}

	private BasePayRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("AccessToken", accessToken);
		if (payment != null) {
			body.put("PayType", payment.getUrl());
			body.put("PayID", payment.getLogo());
		}
		if (orderInfo != null) {
			body.put("CooperatorOrderSerial", orderInfo.getCooperatorOrderSerial());
			body.put("MerchandiseName", orderInfo.getProductName());
			// Amounts are sent as decimal strings of the cent values; for example, 1050 cents is
			// sent as "1050".
			body.put("TotalAmount", String.valueOf(orderInfo.getTotalPriceCent()));
            body.put("BankAmount", String.valueOf(orderInfo.getBalanceCent()));
			body.put("CpRate", String.valueOf(orderInfo.getRatio()));
		}
		if (actionInfo != null) {
			body.put("ActionInfo", actionInfo.toString());
		} else {
			body.put("ActionInfo", "");
		}
		// When set, the merge data goes in as a nested object holding "Ver" and "PayID"; otherwise
		// the key holds an empty string.
		if (mergePayment != null) {
			JSONObject merge = new JSONObject();
			merge.put("Ver", mergePayment.getVersion());
			merge.put("PayID", mergePayment.getCode());
			body.put("MergePayment", merge);
		} else {
			body.put("MergePayment", "");
		}
		if (callbackInfo != null) {
            // Only the debug domain sends the callback info's name as CallbackURL. Every other
            // domain sends an empty string, even when a name is set.
            if(ApiConstants.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG){
                String url = callbackInfo.getName();
                if (!TextUtils.isEmpty(url)) {
                    body.put("CallbackURL", url);
                } else {
                    body.put("CallbackURL", "");
                }
            } else {
                body.put("CallbackURL", "");
            }

			if (!TextUtils.isEmpty(callbackInfo.getValue())) {
				body.put("ExtInfo", callbackInfo.getValue());
			} else {
				body.put("ExtInfo", "");
			}
		} else {
			body.put("CallbackURL", "");
			body.put("ExtInfo", "");
		}
		return body;
	}

	protected final void setCallbackCode(int callbackCode) {
		this.callbackCode = callbackCode;
	}
	
	@Override
	protected final void logResult(int status, String message, T details){
		super.logResult(status, message, details);
		// Nonzero statuses only get the parent's logging.
		if (status == 0) {
            getSessionKey();
        }
	}

	private void getSessionKey() {
		// The runnable calls getContext when it runs on the main looper, not at the moment it is
		// posted.
		if (callbackCode != 0) {
			// 回调在主线程中调用
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					GameSdkHelper.onPlayEvent(getContext(), callbackCode);
				}
			});	
		}
	}
	
	public final void setActionInfo(ActionList actionInfo) {
		this.actionInfo = actionInfo;
	}
	
	public final void setMergePayment(ProtocolVersion payment) {
		this.mergePayment = payment;
	}

	public final void setCallbackInfo(PayParam info) {
		callbackInfo = info;
	}
}
