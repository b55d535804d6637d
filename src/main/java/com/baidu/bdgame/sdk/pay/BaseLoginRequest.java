/*
 * Shared success path for account-endpoint logins. handleResponse first passes the response to
 * ApiRequest, then either delegates a non-zero code to handleResult or validates the fields of a
 * code-0 reply and builds a UserAccount from them. Subclasses supply checkAccount to create the
 * account's login token, and may override onSuccess to put a result object into result.second.
 * Validation errors are written as messages into result.first and make handleResponse return
 * false. On success the account goes to SdkCore's startPayment (unless disabled with
 * setSaveSession) and startOrder before onSuccess runs.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

class BaseLoginRequest extends ApiRequest<Object> {
    
    /**
     * When false, the startPayment call on success is skipped; persistSession still runs.
     */
    private boolean saveSession = true;
    
    protected BaseLoginRequest(Context context, String endpoint, SdkCore sdkCore) {
        super(context, endpoint, sdkCore);
    }

    @Override
    protected final boolean handleResponse(SdkCore sdkCore, int errorCode,
        Pair2<String, Object> result, JSONObject json) {
        boolean success = true;
        super.handleResponse(sdkCore, errorCode, result, json);
        // For non-zero codes, handleResponse returns whatever handleResult returns; the default
        // returns true.
        if (errorCode != 0) {
            success = handleResult(sdkCore, errorCode, result, json);
        } else {
            // Required fields are checked in a fixed order: Uid, HasPhoneNum, AccessToken,
            // Baidu_AccessToken, IsGuest, BaiduOauthID. The first empty one sets absentError and
            // stops the checks. UserName and DisplayName are read but may be empty.
            String uid = JsonUtils.optString(json, "Uid");
            if (TextUtils.isEmpty(uid)) {
                result.first = absentError("Uid");
                success = false;
            } else {
                String baiduAccount = JsonUtils.optString(json, "UserName");
                String username = JsonUtils.optString(json, "DisplayName");
                String hasPhoneNum = JsonUtils.optString(json, "HasPhoneNum");
                if (TextUtils.isEmpty(hasPhoneNum)) {
                    result.first = absentError("HasPhoneNum");
                    success = false;
                } else {
                    String baiduUid = JsonUtils.optString(json, "AccessToken");
                    if (TextUtils.isEmpty(baiduUid)) {
                        result.first = absentError("AccessToken");
                        success = false;
                    } else {
                        String baiduAccessToken = JsonUtils.optString(json, "Baidu_AccessToken");
                        if (TextUtils.isEmpty(baiduAccessToken)) {
                            result.first = absentError("Baidu_AccessToken");
                            success = false;
                        } else {
                            UserAccount acct = new UserAccount();
                            String isGuest = JsonUtils.optString(json, "IsGuest");
                            if (TextUtils.isEmpty(isGuest)) {
                                result.first = absentError("IsGuest");
                                success = false;
                            } else {
                                try {
                                    // Any non-zero integer means guest; for example, "1" gives
                                    // true and "0" gives false. A non-number such as "yes" returns
                                    // false at once with formatError.
                                    acct.setGuest(Integer.parseInt(isGuest) != 0);
                                } catch (NumberFormatException ignored) {
                                    result.first = formatError("IsGuest");
                                    return false;
                                }
                                String baiduOauthId = JsonUtils.optString(json, "BaiduOauthID");
                                if (TextUtils.isEmpty(baiduOauthId)) {
                                    result.first = absentError("BaiduOauthID");
                                    success = false;
                                } else {
                                    // Parse response
                                    Pair2<Boolean, String> checkResult = checkAccount(acct, json);
                                    if (!checkResult.first) {
                                        result.first = checkResult.second;
                                        success = false;
                                    } else {
                                        // HasEmail_91 is required only for type-2 tokens; its
                                        // parsed value sets the auto-login flag, with the same
                                        // non-zero rule as IsGuest.
                                        if (acct.getLoginInfo().getType() == 2) {
                                            String hasEmail91 = JsonUtils.optString(json, "HasEmail_91");
                                            if (TextUtils.isEmpty(hasEmail91)) {
                                                result.first = absentError("HasEmail_91");
                                                return false;
                                            }
                                            try {
                                                acct.setAutoLoginEnabled(Integer.parseInt(hasEmail91) != 0);
                                            } catch (NumberFormatException ignored) {
                                                result.first = formatError("HasEmail_91");
                                                return false;
                                            }
                                        }
                                        acct.setUid(uid);
                                        acct.setBaiduAccountName(baiduAccount);
                                        acct.setUserName(username);
                                        try {
                                            // HasPhoneNum was only checked for emptiness earlier
                                            // and is parsed here. A value like "x" therefore fails
                                            // after checkAccount has run, but before any SdkCore
                                            // call.
                                            acct.setPasswordSaved(Integer.parseInt(hasPhoneNum) != 0);
                                        } catch (NumberFormatException ignored) {
                                            result.first = formatError("HasPhoneNum");
                                            return false;
                                        }
                                        acct.setBaiduUid(baiduUid);
                                        acct.setBaiduOAuthAccessToken(baiduAccessToken);
                                        acct.setBaiduOAuthUid(baiduOauthId);
                                        // The SdkCore calls come only after every field has
                                        // parsed, so a reply that fails validation never reaches
                                        // them.
                                        if (saveSession) {
                                            sdkCore.startPayment(getContext(), acct);
                                        }
                                        persistSession(sdkCore, acct);
                                        // onSuccess runs last, after the account is fully
                                        // populated, so overrides can read any of its fields.
                                        onSuccess(sdkCore, errorCode, result, acct, json);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return success;
    }

    public void setSaveSession(boolean saveSession) {
        this.saveSession = saveSession;
    }

    /**
     * The default returns null, and handleResponse reads checkResult.first, so any subclass that
     * reaches the success path needs an override that returns a pair.
     */
    protected Pair2<Boolean, String> checkAccount(UserAccount model, JSONObject json) {
        return null;
    }
    
    /**
     * Called only for non-zero codes; its return value becomes the return value of handleResponse.
     */
    protected boolean handleResult(SdkCore sdkCore, int errorCode,
            Pair2<String, Object> result, JSONObject json) {
        return true;
    }
    
    /**
     * Default success result is "ok" with no object; overrides call this first and then set
     * result.second.
     */
    protected void onSuccess(SdkCore sdkCore, int errorCode,
            Pair2<String, Object> result, Object accountObject, JSONObject json) {
        result.first = "ok";
        result.second = null;
    }
    
    /**
     * Runs on every successful login, whatever the saveSession setting.
     */
    private void persistSession(SdkCore sdkCore, UserAccount acct) {
        sdkCore.startOrder(getContext(), acct);
    }

}
