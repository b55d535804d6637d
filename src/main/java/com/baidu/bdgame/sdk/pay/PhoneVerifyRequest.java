/*
 * Sends action 11 to verify a phone number with a code, optionally with a security type and code.
 * The three factories differ only in SecurityType: create sends "0" with no SecurityCode,
 * createWithType sends "1", and createWithCode sends "2" and also keeps a masked number in
 * phoneNumber. On code 0, handleResponse marks the current session's account. If the masked number
 * lines up with the stored account name, it replaces that name and the session token and saves the
 * session.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyRequest extends ApiRequest<Void> {
	
	private static final short requestCode = (short) 11;
	private static final String endpoint = ApiConstants.ACCOUNT_ENDPOINT;
	/**
	 * Null makes buildBody send SecurityType "0" and omit SecurityCode.
	 */
	private String securityType = null;
	/**
	 * Set only by createWithCode; used as the masked number in matchesPhoneNumber and as the
	 * replacement name in handleResponse.
	 */
	private String phoneNumber;
	
	private String accessToken;
	private String phoneNo;
	private String phoneCode;
	private String securityCode;
	
	private PhoneVerifyRequest(Context context, String endpoint, SdkCore sdkCore) {
		super(context, endpoint, sdkCore);
	}
	
	public static PhoneVerifyRequest create(Context context, String accessToken, String phoneNo, String phoneCode) {
	    return build(context, accessToken, phoneNo, phoneCode, null, null);
	}
	
	public static PhoneVerifyRequest createWithType(Context context, String accessToken, String phoneNo, String phoneCode, 
	        String securityCode) {
	    return build(context, accessToken, phoneNo, phoneCode, "1", securityCode);
	}
	
	public static PhoneVerifyRequest createWithCode(Context context, String accessToken, String phoneNo, String phoneCode, 
	        String securityType, String securityCode) {
	    PhoneVerifyRequest request = build(context, accessToken, phoneNo, phoneCode, "2", securityCode);
	    // The securityType argument is stored in phoneNumber, not in the securityType field, which
	    // build has already set to "2".
	    request.phoneNumber = securityType;
        return request;
    }
	
	private static PhoneVerifyRequest build(Context context, String accessToken, String phoneNo, String phoneCode,
	        String securityType, String securityCode) {
        PhoneVerifyRequest request = new PhoneVerifyRequest(context, endpoint, SdkCore.getInstance());
        request.setEncodingType(2);
        request.setActionType(requestCode);
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.phoneCode = phoneCode;
        request.securityType = securityType;
        request.securityCode = securityCode;
        return request;
    }

	@Override
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("AccessToken", accessToken);
		params.put("PhoneNo", phoneNo);
		params.put("PhoneCode", phoneCode);
		if (securityType == null) {
		    params.put("SecurityType", "0");
		} else {
		    params.put("SecurityType", securityType);
		    params.put("SecurityCode", securityCode);
		}
		return params;
	}

    @Override
    protected boolean handleResponse(SdkCore sdkCore, int errorCode,
            Pair2<String, Void> result, JSONObject json) {
        // This method always returns true; result.first becomes "ok" only for code 0.
        super.handleResponse(sdkCore, errorCode, result, json);
        if (errorCode == 0) {
            UserAccount acct = AccountManager.getInstance().getSession();
            if (acct != null) {
                // setPasswordSaved(true) is applied to any current session, whether or not the
                // number matches.
                acct.setPasswordSaved(true);
                // When phoneNumber is null or empty, as with create or createWithType, nothing can
                // match and the account name stays unchanged.
                if (matchesPhoneNumber(acct.getBaiduAccountName())) {
                    acct.setBaiduAccountName(phoneNumber);
                    acct.setSessionToken(phoneNumber);
                    PlatformSdk.saveSession(getContext(), acct);
                }
            }
            result.first = "ok";
        }
        return true;
    }
    
    // Compares the digits before and after the masked (non-digit) part of the phone number
    private boolean matchesPhoneNumber(String ph) {
        // The lengths must be equal because the loop indexes ph by the positions of str.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(ph)
                || phoneNumber.length() != ph.length()) {
            return false;
        }
        // For example, "138****5678" becomes "138aaaa5678", giving start 3 and end 6, so positions
        // 0–2 and 7–10 of ph are compared and "13812345678" matches. With no non-digits, start and
        // end are -1 and every position is compared.
        String str = phoneNumber.replaceAll("[^0-9]", "a");
        int start = str.indexOf("a");
        int end = str.lastIndexOf("a");
        boolean match = true;
        char _char;
        for (int i = 0; i < str.length(); i++) {
            if (i < start || i > end) {
                _char = str.charAt(i);
                if (ph.charAt(i) != _char) {
                    match = false;
                    break;
                }
            }
        }
        
        return match;
    }

}
