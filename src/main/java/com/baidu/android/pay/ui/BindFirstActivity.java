/*
 * Runs the first step of binding a bank card: the user enters or confirms a card number, and the
 * screen sends it in a bind request whose codes depend on which flow opened it. initData reads the
 * flow code, an optional password and, for flows 2, 3 and 5, a card already bound, either from the
 * launching intent or from restored state. initView then picks the tip texts and hides every input
 * area except the card number. isFormValid copies the number into mCardNoText, and doPay sends it
 * with BindFirstCardInfoHandler taking the reply. Back handling and statistics hooks cover the
 * rest of the lifecycle.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pay.data.BindFastInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.request.BindCardRequest2;
import com.baidu.android.pay.request.PayInfoRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.DivisionEditText;
import com.baidu.android.pay.view.MessageDialog;

/**
 * @Description 绑卡第一步，填写卡号
 */

public class BindFirstActivity extends BindBaseActivity {

    /**
     * Card already bound to the account, taken from the intent extra has_binded_card or from
     * mBindInfo after a restore; flows 2 and 5 require it, while flow 3 may run without it.
     */
    BondCard                      bindedCard;
    /**
     * Card number sent by doPay; only isFormValid fills it, from the editor's real text or, when
     * the editor is disabled, from bindedCard's full account number.
     */
    protected String              mCardNoText;

    // 1 表示信用卡列表
    int bankType = 1;
    /**
     * Whether this screen starts the bind sequence; read from the extra bind_is_first, kept across
     * recreation by onSaveInstanceState, and used by onBackPressed to ask before exiting.
     */
    private boolean bindFirst = false;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics event recorded on every creation, before the real-pay check below.
        tongji(StatServiceEvent.NEXT_FIRST);
        
        // Only a real payment requests the score tip; other binds stop after the base setup.
        if (!mBindInfo.isRealPay()) {
            return;
        }

        // 请求支付产品信息
        PayInfoRequest request = new PayInfoRequest(this);
        request.requestScoreTip(new ScoreTipHandler(this));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Returning false reports unusable input; each early return below covers a required bound
        // card or its account number being absent.
        boolean bRet = true;
        LogUtil.logd("initData savedInstanceState=" + (savedInstanceState == null));
        // A fresh launch gets a new BindFastInfo before super.initData runs; on recreation this
        // class creates none, so the restore branch rejects a null mBindInfo.
        if (savedInstanceState == null) {
            mBindInfo = new BindFastInfo();
        }
        super.initData(savedInstanceState);
        if (savedInstanceState == null) {
            // 需要哪个业务的绑卡
            int nBindBaseType = getIntent().getIntExtra("bind_base_from", 0);
            bindFirst = this.getIntent().getBooleanExtra("bind_is_first", false);
            String pwdText = getIntent().getStringExtra("bind_pwd");
            mBindInfo.setPwd(pwdText);
            mBindInfo.setmBindFrom(nBindBaseType);

            // Flows 2 and 5 cannot go on without a bound card, whose card_type becomes the bank
            // type; flow 3 takes the card when present and otherwise continues with none.
            if (nBindBaseType == 2 || nBindBaseType == 5) {
                bindedCard = (BondCard) getIntent().getExtras().getSerializable("has_binded_card");
                if (bindedCard == null) {
                    bRet = false;
                    return bRet;
                }
                mBindInfo.setBankType(bindedCard.card_type);
                mBindInfo.setmHasBindedCard(bindedCard);
            } else if (nBindBaseType == 3) {
                // 从找回快捷支付密码过来
                bindedCard = (BondCard) getIntent().getExtras().getSerializable("has_binded_card");
                if (bindedCard != null) {
                    mBindInfo.setBankType(bindedCard.card_type);
                    mBindInfo.setmHasBindedCard(bindedCard);
                }
            }
        } else {
            // Restore path: bindFirst comes from the bundle written in onSaveInstanceState, the
            // card from mBindInfo.
            bindFirst = savedInstanceState.getBoolean("bind_is_first", false);
            if (mBindInfo == null) {
                bRet = false;
                return bRet;
            }
            // On restore, flows 2 and 5 also need a non-empty account number, since the display
            // and doPay read it.
            if (mBindInfo.getmBindFrom() == 2
                    || mBindInfo.getmBindFrom() == 5) {
                bindedCard = mBindInfo.getmHasBindedCard();
                if (bindedCard == null || TextUtils.isEmpty(bindedCard.account_no)) {
                    bRet = false;
                    return bRet;
                }

            } else if (mBindInfo.getmBindFrom() == 3) {
                bindedCard = mBindInfo.getmHasBindedCard();
                // Flow 3 accepts no card at all but rejects a card whose account number is empty.
                if (bindedCard != null && TextUtils.isEmpty(bindedCard.account_no)) {
                    bRet = false;
                    return bRet;
                }

            }
        }
        return bRet;
    }

    @Override
    protected void initView(String savedInstanceState) {
        super.initView(savedInstanceState);
        setSubTitle(null);

        // Card-number formatting for the only input this screen leaves visible.
        mCardNo.setViewType(DivisionEditText.VIEW_TYPE_BANKCARD);

        if (mBindInfo == null) {
            this.finish();
        }
        // Each flow chooses its tip text: 0 is a payment, 1 comes from settings card management, 2
        // and 5 confirm a bound card, 3 comes from password recovery, and any other code cancels
        // the client.
        switch (mBindInfo.getmBindFrom()) {
            case 0:
                // Payment flows 0 and 2 cannot run without pay info, so the client is told of the
                // cancel and view setup stops.
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }
                // Tip order: transfer first, then balance top-up, else the account-safety text.
                if (isZhuanZhang()) {
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tip_zhuanzhuang"));
                } else if (isBalanceCharge()) {
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tip_balance_charge"));
                } else {
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_account_safe"));
                }
                // finishPaySuccess only shows the cached card name or hides its area; flows 0, 1,
                // 2 and 5 call it.
                finishPaySuccess();
                break;
            case 1:
                // tobeActiveSetPwd swaps in the set-payment-password title and tip.
                if (tobeActiveSetPwd) {
                    // 设置快捷支付密码
                    setTitleText("ebpay_set_phone_paycode");
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tobe_active_set_pwd_tips"));
                } else {
                    // 设置->快捷支付银行卡管理过来
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_account_safe"));
                }
                finishPaySuccess();
                break;
            case 2:
            case 5:
                if (mBindInfo.getmBindFrom() == 2) {
                    if (mPayinfo == null) {
                        callBackClientCancel();
                        return;
                    }
                    if (isZhuanZhang()) {
                        setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tip_zhuanzhuang"));
                    } else {
                        setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tip_compl"));
                    }
                } else {
                    if (tobeActiveSetPwd) {
                        setTitleText("ebpay_set_phone_paycode");
                        setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tobe_active_set_pwd_tips"));
                    }else
                    setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this,"ebpay_only_complete_top_left_tip"));
                }
                finishPaySuccess();

                if (bindedCard == null) {
                    this.finish();
                }
                
                // Last four digits feed both the read-only summary and the input hint below.
                String lastNumOfAccount = bindedCard.getLast4Num();

                // With a cached card the editor shows a read-only summary of bank name, type label
                // and last digits; card_type 2 gets the debit label, every other type the credit
                // label. Disabling the editor makes isFormValid send bindedCard's account number,
                // not typed text.
                if (PayDataManager.getInstance().hasCachedCard()) {
                    mCardNo.setFormatEnable(false);
                    if (bindedCard.card_type==2) {
                        mCardNo.setText(bindedCard.bank_name + " "
                                + ResourceUtil.getResString(BindFirstActivity.this, "ebpay_pay_mode_debit") + " "
                                + ResourceUtil.getResString(BindFirstActivity.this, "ebpay_last_nums") + lastNumOfAccount);
                    }else{
    					mCardNo.setText(bindedCard.bank_name + " "
    							+ ResourceUtil.getResString(BindFirstActivity.this, "ebpay_pay_mode_credit") + " "
    							+ ResourceUtil.getResString(BindFirstActivity.this, "ebpay_last_nums") + lastNumOfAccount);
                    }

                    mCardNo.setEnabled(false);
                } else {                    
                    // Without a cache the user types the number; the last four digits fill the
                    // ebpay_hint_last4num format, e.g. a card ending 1234 gives that hint with
                    // 1234 inserted.
                    mCardNo.setHint(String.format(
                                    getString(ResourceUtil
    													.getResId(BindFirstActivity.this, "ebpay_hint_last4num")),
                                    lastNumOfAccount));
                }
                // Confirm flows clear the centre-left tip.
                setTipCenterLeft(null);
                break;
            case 3:
                // 从找回快捷支付密码过来
                setTipTopLeft(ResourceUtil.getResString(BindFirstActivity.this, "ebpay_tip_find_pwd"));
                // Password recovery hides the card name and its line; a hint with the last digits
                // appears only when a bound card is known.
                hideCardNameArea();
                hideLineCardArea();
                setTipCenterLeft(null);
                if (bindedCard != null) {
                    lastNumOfAccount = bindedCard.getLast4Num();
                    mCardNo.setHint(String.format(
                                getString(ResourceUtil
                                        .getResId(BindFirstActivity.this, "ebpay_hint_last4num")),
                                lastNumOfAccount));
                }
                break;
            default:
                callBackClientCancel();
                return;
        }
        // Every flow reaching here keeps only the card number: bank, date, CVV, user, contact and
        // protocol areas are all hidden.
        hideLineBankArea();
        hideBankArea();
        hideLineDateArea();
        hideDateArea();
        hideLineCvvArea();
        hideCvvArea();
        hideUserArea();
        hideContactArea();
        hideProtocolArea();

        setTipBottomRight(null);
    }

    @Override
	protected boolean isFormValid() {
        // Nothing is validated and true is always returned; only the source of mCardNoText is
        // chosen. A disabled editor shows the summary text, so the stored account number is used;
        // with no bindedCard, mCardNoText keeps its earlier value.
        if (!mCardNo.isEnabled()) {
            if(bindedCard!=null)
                this.mCardNoText = bindedCard.account_no;
        } else {
            this.mCardNoText = mCardNo.getRealText();
        }
        
        return true;
    }

    @Override
	protected void doPay() {
        // Dialog id 1 shows a progress message while the request runs.
        GlobalUtil.safeShowDialog(this, 1,
                    ResourceUtil.getResString(BindFirstActivity.this, "ebpay_safe_handle"));

        BindCardRequest2 request = new BindCardRequest2(BindFirstActivity.this);
        // The first requestBind argument follows the flow: 0 sends 2, 1 sends 1, 2 sends 3, 3
        // sends 4, 5 sends 6. The fourth is 1 for a transfer, 2 for a balance top-up and 0
        // otherwise.
        switch (mBindInfo.getmBindFrom()) {
            case 0:
                if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }
                if (isZhuanZhang()) {
                    request.requestBind("2",
                            mCardNoText, "", "1",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                // Flow 0 detects a top-up by comparing mPayFrom with pay_from_balance_charge,
                // while flow 2 calls isBalanceCharge.
                if ("pay_from_balance_charge".equals(mPayFrom)) {
                    request.requestBind("2",
                            mCardNoText, "", "2",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                request.requestBind("2", mCardNoText,
                		"", "0",
                        new BindFirstCardInfoHandler(this));
                break;
            case 1:
            	request.requestBind("1", mCardNoText, "", "0", 
            			new BindFirstCardInfoHandler(this));
                break;
            case 2:
            	if (mPayinfo == null) {
                    callBackClientCancel();
                    return;
                }
                // With a cached card, mCardNoText already holds the bound account number, so it
                // goes third and the second argument is empty; without one the typed number goes
                // second and bindedCard's account number third.
                if (PayDataManager.getInstance().hasCachedCard()) {
                	if (isZhuanZhang()) {
                        request.requestBind("3", "",
                                mCardNoText, "1",
                                new BindFirstCardInfoHandler(this));
                        break;
                    }
                	if (isBalanceCharge()) {
                        request.requestBind("3", "",
                                mCardNoText, "2",
                                new BindFirstCardInfoHandler(this));
                        break;
                    }
                    request.requestBind("3", "",
                            mCardNoText, "0",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                if (isZhuanZhang()) {
                    request.requestBind("3", mCardNoText,
                            bindedCard.account_no, "1",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                if (isBalanceCharge()) {
                    request.requestBind("3", mCardNoText,
                            bindedCard.account_no, "2",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                request.requestBind("3", mCardNoText,
                        bindedCard.account_no, "0",
                        new BindFirstCardInfoHandler(this));
                break;
            case 3:
            	// Password recovery sends the bound account number when known, else an empty
            	// string.
            	if (bindedCard != null) {
                	request.requestBind("4", mCardNoText,
                			bindedCard.account_no, "0",
                			new BindFirstCardInfoHandler(this));
                } else {
                    request.requestBind("4", mCardNoText,
                    		"", "0",
                    		new BindFirstCardInfoHandler(this));
                }
            	break;
            case 5:
                // Flow 5 uses the same cached and uncached argument layout as flow 2, but always
                // with 0 as the fourth argument.
                if (PayDataManager.getInstance().hasCachedCard()) {
                    request.requestBind("6", "",
                            mCardNoText, "0",
                            new BindFirstCardInfoHandler(this));
                    break;
                }
                if (bindedCard == null) {
                    this.finish();
                }
                request.requestBind("6",
                        mCardNoText, bindedCard.account_no, "0",
                        new BindFirstCardInfoHandler(this));
                break;
            default:
                // An unknown flow code cancels the client instead of sending a request.
                callBackClientCancel();
                break;
        }
    }

    @Override
	protected void onTipCenterLeftClick() {
        // Opens the supported-card list in WebViewActivity, titled by the resource key
        // ebpay_supported_cards.
        Intent intent = new Intent(BindFirstActivity.this, WebViewActivity.class);
        Bundle bunlde = new Bundle();
        bunlde.putString("webview_title", "ebpay_supported_cards");
        // Flow 0 transfers and top-ups open the debit-only bank list with no bank_type; other
        // payments use the bank list page and other flows the sign list page, both with bank_type
        // credit when bankType is 1 and debit otherwise.
        if (mBindInfo.getmBindFrom() == 0) {
            if (isZhuanZhang()) {
                bunlde.putString("jump_url",
                        "https://www.wallet.example/content/mywallet/h5/bank_list.html?debit_only=1");
            } else if (isBalanceCharge()) {
                bunlde.putString("jump_url",
                        "https://www.wallet.example/content/mywallet/h5/bank_list.html?debit_only=1");
            } else {
	            if (bankType == 1) {
	                bunlde.putString("bank_type", "credit");
	            } else {
	                bunlde.putString("bank_type", "debit");
	            }
	            bunlde.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/bank_list.html");
            }
        } else {
            if (bankType == 1) {
    			bunlde.putString("bank_type", "credit");
    		} else {
    			bunlde.putString("bank_type", "debit");
    		}
            bunlde.putString("jump_url", "https://www.wallet.example/content/mywallet/h5/sign_list.html");
        }
        
        // bankType goes back to 1 after every click, so any other value lasts for one click only.
        bankType = 1;
    	intent.putExtras(bunlde);
        startActivity(intent);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 3 shows mDialogMsg with two buttons and ignores touches outside it; every other
        // id is prepared by the superclass.
        switch (id) {
            case 3:
                MessageDialog tips = (MessageDialog) dialog;
                tips.setMessage(mDialogMsg);
                tips.setCanceledOnTouchOutside(false);
                tips.setLeftButton(ResourceUtil.getResId(BindFirstActivity.this, "ebpay_choose_credit_tip2"),
                        new DismissDialogTipLeftListener(BindFirstActivity.this));
                tips.setRightButton(ResourceUtil.getResId(BindFirstActivity.this, "ebpay_confirm"),
                        new DismissDialogListener(BindFirstActivity.this));
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#" + "resultCode=" + resultCode);
        // A result of 20 for request 0 (the password set by the bind steps after it) ends the
        // bind: BindSecondActivity sends it when it finishes, and this first step closes too.
        if (requestCode == 0 && resultCode == 20) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
	protected void onPause() {
        super.onPause();
        // onPause and onResume report the same page name, BindFirst, so statistics can pair the
        // two calls.
        PayStatisticsUtil.onPause(BindFirstActivity.this, "BindFirst");
    }

    @Override
	protected void onResume() {
        super.onResume();
        PayStatisticsUtil.onResume(BindFirstActivity.this, "BindFirst");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.logd("onSaveInstanceState" + (bindedCard == null));
        // bindFirst is written before super saves the rest, and initData reads it back under the
        // same key.
        outState.putBoolean("bind_is_first", bindFirst);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // 从设置->快捷支付卡管理维护密码，回退到‘维护快捷支付’页面
        if (mBindInfo.getmBindFrom() == 1) {
            PayDataManager.getInstance().clearCachedCard(this);
            this.finish();
        } else if (bindFirst) {
            confimExitClient();
        } else {
            super.onBackPressed();
        }
    }

    private void finishPaySuccess() {
        // Shows the cached card name when one exists; an empty or missing name hides the name area
        // and its line.
        String cached_card_name = PayDataManager.getInstance().getCachedCardName();
        if (TextUtils.isEmpty(cached_card_name)) {
            hideCardNameArea();
            hideLineCardArea();
        } else {
        	setCardName(cached_card_name);
        }
    }
}
