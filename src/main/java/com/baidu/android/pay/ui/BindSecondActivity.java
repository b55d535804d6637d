/*
 * Second binding step: collects the holder's name, ID number and mobile phone, then submits the
 * binding through BindSubmitRequest. initData fails for codes 2 and 5 when there is no bound card.
 * initView hides the card, date, CVV and SMS rows, and with a cached card it also hides the name
 * or ID rows whose values are already known. It records which ones in bindInProgress and
 * pendingFlag and keeps the values in cachedText and cachedHint. isFormValid checks only visible
 * fields plus the phone, and doPay uses the kept values in place of hidden fields.
 */
package com.baidu.android.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.request.BindSubmitRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.CheckUtils;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;

/**
 * @Description 绑卡第二步
 */

public class BindSecondActivity extends BindBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Statistics event for reaching the second step.
        tongji(StatServiceEvent.NEXT_SECOND);
	}

	@Override
	protected boolean initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		if (mBindInfo.getmBindFrom() == 2
	            || mBindInfo.getmBindFrom() == 5) {
			if (mBindInfo.getmHasBindedCard() == null) {
				return false;
			}
		}
		
		return true;
	}
	
	@Override
	protected void initView(String savedInstanceState) {
		super.initView(savedInstanceState);
		// 设置标题
		setTitleText("ebpay_add_bankcard");
		
		String bankName = "";
		// The bank name comes first from mBankInfo's card_info and falls back to the bound card;
		// the bank row text is set only when card info exists.
		GetCardInfo cardInfo = mBindInfo.getmBankInfo();
		if (cardInfo != null) {
			bankName = cardInfo.card_info.bank_name;
		} else {
			BondCard bondCard = mBindInfo.getmHasBindedCard();
			if (bondCard != null) {
		        bankName = bondCard.bank_name;
			}
		}
		
		setSubTitle(ResourceUtil.getResString(this,"ebpay_choose_debit_type"));
		setTipTopLeft(ResourceUtil.getResString(this,
                "ebpay_safe_encrypt"));
		hideCardNameArea();
		hideCardArea();
		hideLineCardArea();
		
		if (cardInfo != null) {
	        String tmpName = bankName + " " + ResourceUtil.getResString(this,
	        		"ebpay_pay_mode_debit");
	        mBankName.setText(tmpName);
		}
		
		hideDateArea();
		hideLineDateArea();
		hideCvvArea();
		hideLineCvvArea();
		
		switch (mBindInfo.getmBindFrom()) {
	        case 0:
	        case 1:
	        case 2:
	        case 5:
	        	// Only with a cached card. Codes 2 and 5 take the name and ID from the bound card
	        	// (hasName/hasId, true_name/certificate_code); other codes use PayDataManager's
	        	// cached values, and a flag is true when its value is non-empty.
	        	if (PayDataManager.getInstance().hasCachedCard()) {
	        		if (mBindInfo.getmBindFrom() == 2
		                     || mBindInfo.getmBindFrom() == 5) {
		                 BondCard card_he = mBindInfo.getmHasBindedCard();
		                 bindInProgress = card_he.hasName();
		                 pendingFlag = card_he.hasId();
		                 cachedText = card_he.true_name;
		                 cachedHint = card_he.certificate_code;
	        		} else {
	        			cachedText = PayDataManager.getInstance().getCachedName();
	        			bindInProgress = !TextUtils.isEmpty(cachedText);
	        			cachedHint = PayDataManager.getInstance().getCachedIdCard();
	        			pendingFlag = !TextUtils.isEmpty(cachedHint);
	        		}
	        		if (bindInProgress) {
	        			hideNameArea();
	        			hideLineIdArea();
	        		}
	        		
	        		if (pendingFlag) {
	        			hideIdArea();
	        			hideLineIdArea();
	        		}
	        		
	        		// 如果姓名、身份证号都有,则将这行也影藏掉
	        		if (bindInProgress && pendingFlag) {
	        			// When both the name and the ID are known, the whole user row is hidden,
	        			// and isFormValid then skips both checks.
	        			hideUserArea();
	        		}
	        	}
	        	
	        	// For codes 0, 1, 2 and 5 with tobeActiveSetPwd set, the title becomes
	        	// set-password; otherwise it stays "ebpay_add_bankcard".
	        	if (tobeActiveSetPwd) {
	        		// 设置快捷支付密码
	                setTitleText("ebpay_set_phone_paycode");
	            }
	        	break;
	        // Code 3 gets the find-password title; codes 4 and above have no case and keep the
	        // add-card title.
	        case 3:
	        	// 找回快捷支付密码
	        	setTitleText("ebpay_title_find_pwd");
	        	break;
		}
		
		hideSmsCodeArea();
		hideLineSmsCodeIdArea();
		setTipCenterLeft(null);
		setTipBottomRight(null);
		
	}

	@Override
	protected boolean isFormValid() {
		boolean bRet = true;
        // Name and ID are checked only when the user row and their own row are visible. For
        // example, with only a cached name, the name row is hidden and just the ID is checked.
        // Valid values are stored untrimmed, although the checks use trimmed text.
        if (mUserArea.getVisibility() == View.VISIBLE) {
        	if (mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE) {
            	// 验证真实姓名
                String name = mTrueName.getText().toString().trim();
                if (!CheckUtils.isUserNameAvailable(name)) {
                    mTrueName.requestFocus();
                    showToast(ResourceUtil.getResString(BindSecondActivity.this,
                            "ebpay_error_name"));
                    bRet = false;
                    return bRet;
                }
                mBindInfo.setmName(mTrueName.getText().toString());
            }
        	
        	if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE) {
                // 验证身份证号
                String idCard = mIdCard.getText().toString().trim();
                if (!CheckUtils.isIDcardAvailable(idCard)) {
                    mIdCard.requestFocus();
                    showToast(ResourceUtil.getResString(BindSecondActivity.this,
                            "ebpay_error_id"));
                    bRet = false;
                    return bRet;
                }
                mBindInfo.setmIdCard(mIdCard.getText().toString());
            }
       }
        
       // The phone number is always checked, whatever the flow; getRealText supplies the value
       // that is checked and stored.
       String phone = mMobilePhone.getRealText().toString();
       if (!CheckUtils.isMobileAvailable(phone)) {
           showToast(ResourceUtil.getResId(this,
                           "ebpay_error_phone"));
           mMobilePhone.requestFocus();
           bRet = false;
           return bRet;
       }
       mBindInfo.setmPhone(mMobilePhone.getRealText().toString());
       
	   return bRet;
	}

	@Override
	protected void doPay() {
		GlobalUtil.safeShowDialog(this,
                1,
                ResourceUtil.getResString(BindSecondActivity.this,
                        "ebpay_safe_handle"));
		BindSubmitRequest request = new BindSubmitRequest(BindSecondActivity.this);
		
		if (mBindInfo == null) {
            finish();
        }
		String recordNo = "";
		String recordTime = "";
		String withoutPay = mBindInfo.getWithoutPay();
        String channel = mBindInfo.getChannel();
		String mLocalName = "";
		String mLocalId = "";
		// Hidden fields are replaced by the values initView kept; otherwise the typed text is
		// used. The results overwrite what isFormValid stored.
		if (bindInProgress) {
        	mLocalName = cachedText;
        } else {
        	mLocalName = mTrueName.getText().toString();
        }

        if (pendingFlag) {
        	mLocalId = cachedHint;
        } else {
        	mLocalId = mIdCard.getText().toString();
        }
        
        mBindInfo.setmName(mLocalName);
        mBindInfo.setmIdCard(mLocalId);
        mBindInfo.setmPhone(mMobilePhone.getRealText().toString());
        
        String bindFlag = mBindInfo.getBindFlag();
        String orderno = "", spno = "", amount = "", amount_with_blance = "";
        // Order number, merchant number and price are sent only for codes 0 and 2; other codes
        // send empty strings.
        if (mBindInfo.getmBindFrom() == 0
	                || mBindInfo.getmBindFrom() == 2) {
        	// 如果是确认支付页面过来，需要带上订单号等信息
        	orderno = mOrderNo;
            spno = mSpNo;
            amount = mPrice;
            // The balance part is filled only when balance pay is enabled and the direct pay info
            // has easypay_with_balance.post_info; otherwise it stays empty.
            if(mEnabledBalancePay){
            	DirectPayPay payinfo=PayDataManager.getInstance().getDirectPayInfo();
            	if (payinfo != null && payinfo.easypay_with_balance != null
            			&& payinfo.easypay_with_balance.post_info != null) {
                    amount_with_blance = payinfo.easypay_with_balance.post_info.deposit_amount;
                }
            }
        }
        // Record number and time are always empty here, and the second argument is always "2";
        // BindSecondCheckHandler receives the reply.
        request.submit(mBindInfo.getmBankCard(), "2", recordNo,
                recordTime, mLocalName, mBindInfo.getmPhone(), mLocalId, channel, withoutPay, bindFlag,
                orderno, spno, amount, amount_with_blance,
                new BindSecondCheckHandler(BindSecondActivity.this));
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Reported under the page name "BindSecond", matching onPause.
        PayStatisticsUtil.onResume(BindSecondActivity.this, "BindSecond");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(BindSecondActivity.this, "BindSecond");
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#"
                + "resultCode=" + resultCode);
        // Request 0 with result 20 is passed on through setResult and this step closes, so the
        // result reaches the caller of this screen.
        if (requestCode == 0
                && resultCode == 20) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
