/*
 * Handles replies to the card-info lookup made from BindFirstActivity. A -57344 reply stores the
 * bank info, card type and typed card number in the activity's bind info, then picks the next bind
 * screen. A credit card goes to BindSecondCredit2Activity when the user has a mobile password, the
 * bind source is 2 or 5, and the bound card holds both CVV and expiry; otherwise it goes to
 * BindSecondCreditAcitvity for a result. A debit card goes to BindSecondActivity for a result. A
 * -57345 reply with arg2 100010 shows dialog 3, and every other message goes to ActivityHandler.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;

import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.model.GetCardInfoResponse;
import com.baidu.android.pay.util.GlobalUtil;

/**
 * BindFirst绑定首次支付
 *
 */
@SuppressLint("HandlerLeak")
class BindFirstCardInfoHandler extends ActivityHandler {

    final BindFirstActivity mActivity;

    BindFirstCardInfoHandler(BindFirstActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Defaults to an empty string, so mDialogMsg is never null when obj is not a String.
        String errMsg = "";
        if (msg.obj instanceof String) {
            errMsg = (String) msg.obj;
        }
        // Runs before the switch, so every message closes dialog 1, whatever its what value.
        GlobalUtil.safeDismissDialog(mActivity, 1);
        switch (msg.what) {
        case -57344:
            GetCardInfoResponse cardInfoResponse = (GetCardInfoResponse) msg.getData().getSerializable(
                    "extra_pay_result");
            // If the response or its content is null, nothing is stored and no screen starts.
            if (null != cardInfoResponse && null != cardInfoResponse.content) {
                mActivity.mBindInfo.setmBankInfo(cardInfoResponse.content);
                if (cardInfoResponse.content.card_info != null) {
                    mActivity.bankType = cardInfoResponse.content.card_info.card_type;// 卡类型，1:信用卡
                }
                mActivity.mBindInfo.setmBankCard(mActivity.mCardNoText);
                if (cardInfoResponse.content.card_info != null) {
                    GetCardInfo.CardInfo cardInfo = cardInfoResponse.content.card_info;
                    // Reuses the extras this activity was launched with, so they reach the next
                    // screen; an empty bundle is used when there are none.
                    Bundle args = mActivity.getIntent().getExtras();
                    if (args == null)
                        args = new Bundle();
                    args.putBoolean("is_set_password", mActivity.tobeActiveSetPwd);
                    args.putSerializable("deliver_bind_info", mActivity.mBindInfo);
                    // save bank type
                    mActivity.mBindInfo.setBankType(cardInfoResponse.content.card_info.card_type);
                    if (cardInfo.card_type == 1) {
                        // 信用卡
                        // 此处需要登录
                        if (mActivity.mUser == null) {
                            // A credit card with no logged-in user closes the activity instead of
                            // moving on.
                            mActivity.finish();
                            return;
                        }
                        // For example, a user with a mobile password, bind source 5, and a bound
                        // card with both verify_code and valid_date gets those two copied into the
                        // bind info and is flagged is_bind_from_first. Missing either value takes
                        // the else branch.
                        if (mActivity.mUser != null && mActivity.mUser.hasMobilePwd()
                                && (mActivity.mBindInfo.getmBindFrom() == 2
                                        || mActivity.mBindInfo.getmBindFrom() == 5)
                                && mActivity.bindedCard.hasCvv() && mActivity.bindedCard.hasDate()) {
                            mActivity.mBindInfo.setmCvv(mActivity.bindedCard.verify_code);
                            mActivity.mBindInfo.setmValidDate(mActivity.bindedCard.valid_date);
                            args.putBoolean("is_bind_from_first", true);
                            mActivity.startActivityWithExtras(args, BindSecondCredit2Activity.class);
                        } else {
                            mActivity.startActivityForResultWithExtras(args, BindSecondCreditAcitvity.class, 0);
                        }

                    } else {
                        // 借记
                        mActivity.startActivityForResultWithExtras(args, BindSecondActivity.class, 0);
                    }
                }

            }

            break;
        case -57345:
            if (msg.arg2 == 100010) {
                // The error text is stored on the activity before dialog 3 is shown, and the base
                // handler is skipped for this case.
                mActivity.mDialogMsg = errMsg;
                GlobalUtil.safeShowDialog(mActivity, 3, "");
                break;
            }
            super.handleMessage(msg);
            break;
        default:
            super.handleMessage(msg);
            break;
        }

    }

}
