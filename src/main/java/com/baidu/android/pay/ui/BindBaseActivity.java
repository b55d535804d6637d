/*
 * Base screen for binding or completing a bank card: it shows card, expiry, CVV, name, ID, phone,
 * SMS-code and agreement inputs and decides when the Next button may be pressed. initView looks up
 * every view and picks the title from the bind source in mBindInfo, and initEvent registers this
 * activity as the text and focus listener of each input, so every edit or focus gain runs
 * checkNext. checkNext reformats the expiry date, shows the clear button of the focused field and
 * enables Next only when each visible field is filled. Subclasses shape the form with the hide and
 * setTip helpers, and hidden sections drop out of that check. getMessageCode builds the SMS
 * request from mBindInfo plus order data, and the sms callbacks toggle the get-code button.
 */
package com.baidu.android.pay.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.GetCardInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.LogUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.DivisionEditText;
import com.baidu.android.pay.view.LoadingDialog;
import com.baidu.android.pay.view.SafeEditText;

public class BindBaseActivity extends AbstractPayActivity implements TextWatcher, View.OnFocusChangeListener {

    protected View mCardsArea;

    protected View mCardNameArea;
    protected TextView mCardName;

    protected View mCardAreaLine;
    protected View mCardArea;
    protected DivisionEditText mCardNo;
    protected View mCardClear;

    protected View mBankAreaLine;
    protected View mBankArea;
    protected TextView mBankTip;
    protected TextView mBankName;

    protected View mDateAreaLine;
    protected View mDateArea;
    protected EditText mDate;
    /**
     * Holds the last expiry text that checkNext wrote back into mDate; comparing it with the field
     * tells a user edit apart from the formatter's own setText.
     */
    private StringBuilder dateBuffer = new StringBuilder();

    protected View mCvvAreaLine;
    protected View mCvvArea;
    protected SafeEditText mCvv2;

    protected View mUserArea;

    protected View mNameArea;
    protected EditText mTrueName;
    protected View mNameClear;

    protected View mIdAreaLine;
    protected View mIdArea;
    protected EditText mIdCard;
    protected View mIdCardClear;

    protected View mContactArea;

    protected View mPhoneArea;
    protected DivisionEditText mMobilePhone;

    protected View mSmsCodeLine;
    protected View mSmsCodeArea;
    protected TextView mGetVcode;
    protected EditText mMessageNcode;
    protected TextView mErrorTip;

    protected View mProtocolArea;
    protected CheckBox mProtocol;
    protected TextView mPortocolText;

    protected TextView mTipTopLeft;
    protected TextView mTipCenterLeft;
    protected Button mNext;

    protected TextView mTipBottomRight;

    protected TextView mSubTitle;

    boolean bindInProgress = false;

    boolean pendingFlag = false;

    String cachedText = "";

    String cachedHint = "";

    /**
     * Chooses the help shown by dialog 2 in onPrepareDialog: 0 picks the CVV title and image, and
     * any other value picks the date ones; onTipClick sets it just before showing that dialog.
     */
    private int tipType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mValid) {
            checkNext();
        }
    }

    @Override
    protected boolean initData(Bundle dataBundle) {
        // The receiver is registered before super.initData runs; onDestroy unregisters it when
        // mBackReceiver is non-null.
        IntentFilter filter = new IntentFilter("com.baidu.android.pay.BACK");
        registerReceiver(mBackReceiver, filter);
        super.initData(dataBundle);
        // Reports success only when both mBindInfo and mUser are non-null once the superclass has
        // processed the bundle.
        return mBindInfo != null && mUser != null;
    }

    @Override
    protected void initView(String title) {
        // The title argument is ignored and an empty string is passed up; the real title is set
        // below from the bind source.
        super.initView("");
        mPayBtn.setVisibility(View.GONE);
        addContentView(ResourceUtil.getLayout(this, "ebpay_layout_bind"));

        mSubTitle = (TextView) findViewById(ResourceUtil.getId(this, "sub_title"));

        mTipTopLeft = (TextView) findViewById(ResourceUtil.getId(this, "tip_top_left"));

        mCardsArea = findViewById(ResourceUtil.getId(this, "cards_area"));

        mCardNameArea = findViewById(ResourceUtil.getId(this, "card_name_area"));
        mCardName = (TextView) findViewById(ResourceUtil.getId(this, "card_name"));

        mCardAreaLine = findViewById(ResourceUtil.getId(this, "card_area_line"));
        mCardArea = findViewById(ResourceUtil.getId(this, "card_area"));
        mCardNo = (DivisionEditText) findViewById(ResourceUtil.getId(this, "ebpay_card_no_id"));
        mCardClear = findViewById(ResourceUtil.getId(this, "card_clear"));

        mBankAreaLine = findViewById(ResourceUtil.getId(this, "ebpay_bank_area_line"));
        mBankArea = findViewById(ResourceUtil.getId(this, "ebpay_bank_area"));
        mBankTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_bank_tip"));
        mBankName = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_bank_name"));

        mDateAreaLine = findViewById(ResourceUtil.getId(this, "data_area_line"));
        mDateArea = findViewById(ResourceUtil.getId(this, "valid_date_area"));
        mDate = (EditText) findViewById(ResourceUtil.getId(this, "valid_data"));

        mCvvAreaLine = findViewById(ResourceUtil.getId(this, "cvv2_area_line"));
        mCvvArea = findViewById(ResourceUtil.getId(this, "cvv2_area"));
        mCvv2 = (SafeEditText) findViewById(ResourceUtil.getId(this, "ebpay_cvv2_id"));

        mUserArea = findViewById(ResourceUtil.getId(this, "user_area"));

        mNameArea = findViewById(ResourceUtil.getId(this, "true_name_area"));
        mTrueName = (EditText) findViewById(ResourceUtil.getId(this, "ebpay_true_name_id"));
        mNameClear = findViewById(ResourceUtil.getId(this, "name_clear"));

        mIdAreaLine = findViewById(ResourceUtil.getId(this, "id_card_line"));
        mIdArea = findViewById(ResourceUtil.getId(this, "id_card_area"));
        mIdCard = (EditText) findViewById(ResourceUtil.getId(this, "id_card"));
        mIdCardClear = findViewById(ResourceUtil.getId(this, "id_card_clear"));

        mContactArea = findViewById(ResourceUtil.getId(this, "contact_area"));

        mPhoneArea = findViewById(ResourceUtil.getId(this, "mobile_phone_area"));
        mMobilePhone = (DivisionEditText) findViewById(ResourceUtil.getId(this, "ebpay_mobile_phone_id"));
        // The phone field is switched to its phone view type here, and checkNext later reads it
        // through getRealText instead of getText.
        mMobilePhone.setViewType(DivisionEditText.VIEW_TYPE_PHONE);

        mSmsCodeLine = findViewById(ResourceUtil.getId(this, "sms_code_line"));
        mSmsCodeArea = findViewById(ResourceUtil.getId(this, "message_vcode_area"));
        mGetVcode = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_get_vcode_id"));
        mMessageNcode = (EditText) findViewById(ResourceUtil.getId(this, "ebpay_message_vcode_id"));
        mErrorTip = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));

        mProtocolArea = findViewById(ResourceUtil.getId(this, "protocol_area"));
        mProtocol = (CheckBox) findViewById(ResourceUtil.getId(this, "ebpay_protocol"));
        mPortocolText = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_protocol_text"));

        mTipCenterLeft = (TextView) findViewById(ResourceUtil.getId(this, "tip_center_left"));
        mNext = (Button) findViewById(ResourceUtil.getId(this, "next_btn"));
        mTipBottomRight = (TextView) findViewById(ResourceUtil.getId(this, "tip_bottom_right"));

        if (mBindInfo != null) {
            // The same bind-source codes drive tongji: 0 and 1 get the add-card title, 2 and 5 the
            // complete-info title, and 3 the find-password title.
            switch (mBindInfo.getmBindFrom()) {
            case 0:
            case 1:
                setTitleText("ebpay_add_bankcard");
                break;
            case 2:
            case 5:
                setTitleText("ebpay_title_complete_info");
                break;
            case 3:
                setTitleText("ebpay_title_find_pwd");
                break;
            default:
                // An unknown bind source cancels back to the client and returns, so the agreement
                // text below is never built; when mBindInfo is null the title is left alone but
                // the agreement text is still set.
                callBackClientCancel();
                return;
            }
        }

        // 创建一个 SpannableString对象
        SpannableString sp = new SpannableString(ResourceUtil.getString(this, "ebpay_protocol"));
        // 设置字体前景色
        sp.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_fp_text_gray")), 0, 7,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Makes the last eight characters a ProtocolSpan, which LinkMovementMethod below lets
        // receive taps; the string resource must be at least eight characters long, or setSpan
        // throws.
        sp.setSpan(new ProtocolSpan(this), sp.length() - 8, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mPortocolText.setEnabled(true);
        mPortocolText.setMovementMethod(LinkMovementMethod.getInstance());
        mPortocolText.setText(sp);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCardClear.setOnClickListener(new ClearCardNoListener(this));
        mNameClear.setOnClickListener(new ClearTrueNameListener(this));
        mIdCardClear.setOnClickListener(new ClearIdCardListener(this));

        // One listener object covers all seven inputs, so typing in any of them, or moving focus
        // into one, reruns the whole form check.
        mCardNo.addTextChangedListener(this);
        mCardNo.setOnFocusChangeListener(this);
        mDate.addTextChangedListener(this);
        mDate.setOnFocusChangeListener(this);
        mCvv2.addTextChangedListener(this);
        mCvv2.setOnFocusChangeListener(this);
        mTrueName.addTextChangedListener(this);
        mTrueName.setOnFocusChangeListener(this);
        mIdCard.addTextChangedListener(this);
        mIdCard.setOnFocusChangeListener(this);
        mMobilePhone.addTextChangedListener(this);
        mMobilePhone.setOnFocusChangeListener(this);
        mMessageNcode.addTextChangedListener(this);
        mMessageNcode.setOnFocusChangeListener(this);

        mGetVcode.setOnClickListener(new MessageCodeClickListener(this));
        mProtocol.setOnCheckedChangeListener(new CheckNextChangeListener(this));

        mTipCenterLeft.setOnClickListener(new TipCenterLeftListener(this));
        mTipBottomRight.setOnClickListener(new TipBottomRightListener(this));
        mNext.setOnClickListener(new BindPayClickListener(this));
    }

    protected void checkNext() {
        // Next is disabled and all three clear buttons hidden first; the code below turns them
        // back on only when the current state justifies it.
        mNext.setEnabled(false);
        mCardClear.setVisibility(View.GONE);
        mNameClear.setVisibility(View.GONE);
        mIdCardClear.setVisibility(View.GONE);
        View view = getWindow().getCurrentFocus();

        String cardNo = mCardNo.getText().toString();
        String date = mDate.getText().toString();
        // Reformats the expiry as the user types: digits "1225" become "12/25". The setText call
        // fires afterTextChanged, which calls checkNext again; that time the buffer equals the
        // field, so the recursion stops. On backspace from "12/5" to "12/", the slash is stripped
        // and the field becomes "12".
        if (!dateBuffer.toString().equals(date)) {
            dateBuffer.delete(0, dateBuffer.length());
            dateBuffer.append(date.replace("/", ""));
            if (dateBuffer.length() > 2) {
                dateBuffer.insert(2, "/");
            }
            mDate.setText(dateBuffer);
            mDate.setSelection(dateBuffer.length());
        }

        String cvv2 = mCvv2.getText().toString();
        String trueName = mTrueName.getText().toString();
        String idCard = mIdCard.getText().toString();
        String mobilePhone = mMobilePhone.getRealText().toString();
        String smsCode = mMessageNcode.getText().toString();
        boolean checkFlag = true;
        // Only the focused field can show a clear button, and only when it is enabled and
        // non-empty; date and CVV fields never get one.
        if (view != null) {
            int viewId = view.getId();
            if (viewId == mCardNo.getId() && mCardNo.isEnabled()) {
                if (!TextUtils.isEmpty(cardNo)) {
                    mCardClear.setVisibility(View.VISIBLE);
                }
            } else if (viewId == mDate.getId() && mDate.isEnabled() || viewId == mCvv2.getId() && mCvv2.isEnabled()) {
                // date and CVV fields have no clear button
            } else if (viewId == mTrueName.getId() && mTrueName.isEnabled()) {
                if (!TextUtils.isEmpty(trueName)) {
                    mNameClear.setVisibility(View.VISIBLE);
                }
            } else if (viewId == mIdCard.getId() && mIdCard.isEnabled()) {
                if (!TextUtils.isEmpty(idCard)) {
                    mIdCardClear.setVisibility(View.VISIBLE);
                }
            } else if (viewId == mMobilePhone.getId() && mMobilePhone.isEnabled()) {

            }
        }

        // Each field is checked only if its group, its area and the field itself are all visible,
        // so a section hidden with the hide helpers never blocks Next.
        if (mCardsArea.getVisibility() == View.VISIBLE) {
            if (mCardArea.getVisibility() == View.VISIBLE && mCardNo.getVisibility() == View.VISIBLE) {
                // Spaces are removed before the length test, so "1234 5678 90" counts as ten
                // digits and passes, while nine digits fail.
                cardNo = cardNo.replace(" ", "").trim();
                checkFlag = checkFlag && !TextUtils.isEmpty(cardNo) && cardNo.length() >= 10;
            }
            if (mDateArea.getVisibility() == View.VISIBLE && mDate.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(date);
            }
            if (mCvvArea.getVisibility() == View.VISIBLE && mCvv2.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(cvv2);
            }
        }
        if (mUserArea.getVisibility() == View.VISIBLE) {
            if (mNameArea.getVisibility() == View.VISIBLE && mTrueName.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(trueName);
            }
            if (mIdArea.getVisibility() == View.VISIBLE && mIdCard.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(idCard);
            }
        }
        if (mContactArea.getVisibility() == View.VISIBLE) {
            if (mPhoneArea.getVisibility() == View.VISIBLE && mMobilePhone.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(mobilePhone);
            }
            if (mSmsCodeArea.getVisibility() == View.VISIBLE && mMessageNcode.getVisibility() == View.VISIBLE) {
                checkFlag = checkFlag && !TextUtils.isEmpty(smsCode);
            }
        }
        if (mProtocolArea.getVisibility() == View.VISIBLE && mProtocol.getVisibility() == View.VISIBLE) {
            checkFlag = checkFlag && mProtocol.isChecked();
        }
        // On failure the error tip is left as it was; on success it is cleared and Next is
        // enabled.
        if (checkFlag) {
            setErrorTip("");
            mNext.setEnabled(true);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Dialog 2 is the help popup opened from onTipClick, and the cast requires it to be a
        // LoadingDialog; every other id goes to the superclass.
        switch (id) {
        case 2:
            LoadingDialog dt = (LoadingDialog) dialog;
            dt.setMessage(mDialogMsg);
            // The message comes from mDialogMsg and the title and image from tipType, both set by
            // onTipClick before the dialog is shown.
            if (tipType == 0) {
                dt.setTitleMessage(ResourceUtil.getString(this, "ebpay_cvv2_tip_title"));
                dt.setHelpImage(ResourceUtil.getDrawable(this, "ebpay_help_cvv"));
            } else {
                dt.setTitleMessage(ResourceUtil.getString(this, "ebpay_date_tip_title"));
                dt.setHelpImage(ResourceUtil.getDrawable(this, "ebpay_help_date"));
            }
            break;
        default:
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires for every edit in any registered field, including the text checkNext itself writes
        // back into mDate.
        checkNext();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing; the field that gains focus triggers checkNext, which hides
        // the clear button of the field just left.
        if (hasFocus) {
            checkNext();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    protected void setSubTitle(String msg) {
        // Like the other setTip helpers below, an empty or null message hides the view, and
        // anything else shows it with that text.
        if (TextUtils.isEmpty(msg)) {
            mSubTitle.setVisibility(View.GONE);
        } else {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(msg);
        }
    }

    protected void setTipTopLeft(String msg) {
        if (TextUtils.isEmpty(msg)) {
            mTipTopLeft.setVisibility(View.GONE);
        } else {
            mTipTopLeft.setVisibility(View.VISIBLE);
            mTipTopLeft.setText(msg);
        }
    }

    protected void setTipCenterLeft(String msg) {
        if (TextUtils.isEmpty(msg)) {
            mTipCenterLeft.setVisibility(View.GONE);
        } else {
            mTipCenterLeft.setVisibility(View.VISIBLE);
            mTipCenterLeft.setText(msg);
        }
    }

    protected void setTipBottomRight(String msg) {
        if (TextUtils.isEmpty(msg)) {
            mTipBottomRight.setVisibility(View.GONE);
        } else {
            mTipBottomRight.setVisibility(View.VISIBLE);
            mTipBottomRight.setText(msg);
        }
    }

    protected void setNextBotton(String msg) {
        mNext.setText(msg);
    }

    /**
     * The hide helpers are for subclasses to trim the form; hiding a section or field also removes
     * it from the checkNext test.
     */
    protected void hideCardNameArea() {
        mCardNameArea.setVisibility(View.GONE);
    }

    protected void setCardName(String msg) {
        if (TextUtils.isEmpty(msg)) {
            mCardName.setVisibility(View.GONE);
        } else {
            mCardName.setVisibility(View.VISIBLE);
            mCardName.setText(msg);
        }
    }

    protected void hideCardsArea() {
        mCardsArea.setVisibility(View.GONE);
    }

    protected void hideCardArea() {
        mCardArea.setVisibility(View.GONE);
    }

    protected void hideBankArea() {
        mBankArea.setVisibility(View.GONE);
    }

    protected void hideDateArea() {
        mDateArea.setVisibility(View.GONE);
    }

    protected void hideCvvArea() {
        mCvvArea.setVisibility(View.GONE);
    }

    protected void hideUserArea() {
        mUserArea.setVisibility(View.GONE);
    }

    protected void hideContactArea() {
        mContactArea.setVisibility(View.GONE);
    }

    protected void hideProtocolArea() {
        mProtocolArea.setVisibility(View.GONE);
    }

    protected void hideLineCardArea() {
        mCardAreaLine.setVisibility(View.GONE);
    }

    protected void hideLineBankArea() {
        mBankAreaLine.setVisibility(View.GONE);
    }

    protected void hideLineDateArea() {
        mDateAreaLine.setVisibility(View.GONE);
    }

    protected void hideLineCvvArea() {
        mCvvAreaLine.setVisibility(View.GONE);
    }

    protected void hideLineIdArea() {
        mIdAreaLine.setVisibility(View.GONE);
    }

    protected void hideLineSmsCodeIdArea() {
        mSmsCodeLine.setVisibility(View.GONE);
    }

    protected void hideNameArea() {
        mNameArea.setVisibility(View.GONE);
    }

    protected void hideIdArea() {
        mIdArea.setVisibility(View.GONE);
    }

    protected void hidePhoneAreaArea() {
        mPhoneArea.setVisibility(View.GONE);
    }

    protected void hideSmsCodeArea() {
        mSmsCodeArea.setVisibility(View.GONE);
    }

    /**
     * Unlike the setTip helpers, the test is inverted here, though the effect is the same: text
     * shows the tip, and an empty message hides it.
     */
    protected void setErrorTip(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            mErrorTip.setVisibility(View.VISIBLE);
            mErrorTip.setText(msg);
        } else {
            mErrorTip.setVisibility(View.GONE);
        }
    }

    protected void getMessageCode() {
        // Nothing is sent unless canSend allows it.
        if (canSend()) {
            String mobilePhone = mBindInfo.getmPhone();
            // A blank value falls back to the bound card's own detail.
            if (TextUtils.isEmpty(mobilePhone) && mBindInfo.getmHasBindedCard() != null) {
                mobilePhone = mBindInfo.getmHasBindedCard().mobile;
            }
            String bankNum = mBindInfo.getmBankCard();
            if (TextUtils.isEmpty(bankNum) && mBindInfo.getmHasBindedCard() != null) {
                bankNum = mBindInfo.getmHasBindedCard().account_no;
            }
            String name = mBindInfo.getmName();
            if (TextUtils.isEmpty(name) && mBindInfo.getmHasBindedCard() != null) {
                name = mBindInfo.getmHasBindedCard().true_name;
            }
            String cardId = mBindInfo.getmIdCard();
            if (TextUtils.isEmpty(cardId) && mBindInfo.getmHasBindedCard() != null) {
                cardId = mBindInfo.getmHasBindedCard().certificate_code;
            }

            // The bank type is sent as its decimal string, and channelId stays empty when no bank
            // info is attached.
            int bankType = mBindInfo.getBankType();
            String channelId = "";
            GetCardInfo getCardInfo = mBindInfo.getmBankInfo();
            if (getCardInfo != null) {
                channelId = getCardInfo.channel_info.channel_no;
            }
            String bindFlag = mBindInfo.getBindFlag();
            String depositAmount = mBindInfo.getWithoutPay();
            String orderNo = "";
            String spNo = "";
            String price = "";
            String depositAmount2 = "";
            // Order number, merchant number and price are filled only for bind sources 0 and 2,
            // which tongji labels pay and completion; other sources send empty strings.
            if (mBindInfo.getmBindFrom() == 0
                    || mBindInfo.getmBindFrom() == 2) {
                orderNo = mOrderNo;
                spNo = mSpNo;
                price = mPrice;
                // The balance deposit amount is sent only when balance pay is enabled and the
                // cached direct-pay data has a full easypay_with_balance.post_info chain;
                // otherwise it stays empty.
                if (mEnabledBalancePay) {
                    DirectPayPay pay = PayDataManager.getInstance().getDirectPayPay();
                    if (pay != null && pay.easypay_with_balance != null
                            && pay.easypay_with_balance.post_info != null) {
                        depositAmount2 = pay.easypay_with_balance.post_info.deposit_amount;
                    }
                }
            }
            // Passes fourteen values to the superclass request, with depositAmount from
            // getWithoutPay and depositAmount2 from the balance data kept apart.
            super.getMessageCode(bankNum, bankType + "", mBindInfo.getmCvv(), mBindInfo.getmValidDate(), name,
                    mobilePhone, cardId, channelId, depositAmount, bindFlag, orderNo, spNo, price, depositAmount2);
        }
    }

    @Override
    public void sendSmsStart() {
        LogUtil.logd("sendSmsStart");
        // The get-code button stays disabled until sendSmsEnd, focus moves to the code field, and
        // the SMS event is logged with its timer started.
        mGetVcode.setEnabled(false);
        mMessageNcode.requestFocus();
        PayStatisticsUtil.onEvent(this, StatServiceEvent.GET_SMS_CODE, "");
        PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_SMS);
    }

    @Override
    public void changeSmsText(String msg) {
        // Lets the caller replace the button label while sending is in progress.
        mGetVcode.setText(msg);
    }

    @Override
    public void sendSmsEnd(boolean success, boolean bindFlowEnd) {
        LogUtil.logd("sendSmsEnd");
        // Restores the default label and re-enables the button whatever the success and
        // bindFlowEnd flags say.
        mGetVcode.setText(ResourceUtil.getString(this, "ebpay_get_sms_code"));
        mGetVcode.setEnabled(true);
    }

    @Override
    protected void verifySmsError(String msg) {
        // Clearing the code reruns checkNext through the text watcher, which can disable Next. The
        // error tip is set afterwards so that a passing check, which clears the tip, cannot wipe
        // this message.
        mMessageNcode.setText("");
        mMessageNcode.requestFocus();
        setErrorTip(msg);
    }

    protected void onTipCenterLeftClick() {

    }

    protected void onTipBottomRightClick() {
        // Shows dialog 23 with an empty argument.
        GlobalUtil.safeShowDialog(this, 23, "");
    }

    /**
     * Matches the tapped view against three tip images by resource id; any other view does
     * nothing.
     */
    public void onTipClick(View arg0) {
        int id = arg0.getId();
        if (id == ResourceUtil.getId(this, "date_tip_img")) {
            // tipType and mDialogMsg must be set before the dialog is shown, because
            // onPrepareDialog reads them.
            tipType = 1;
            mDialogMsg = ResourceUtil.getString(this, "ebpay_date_tip");
            GlobalUtil.safeShowDialog(this, 2, "");
        } else if (id == ResourceUtil.getId(this, "cvv_tip_img")) {
            tipType = 0;
            mDialogMsg = ResourceUtil.getString(this, "ebpay_cvv2_tip");
            GlobalUtil.safeShowDialog(this, 2, "");
        } else if (id == ResourceUtil.getId(this, "phone_tip_img")) {
            // The phone tip uses dialog 13 and leaves tipType unchanged, since only dialog 2 reads
            // it.
            mDialogMsg = ResourceUtil.getString(this, "ebpay_mobile_tip");
            GlobalUtil.safeShowDialog(this, 13, "");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initData before the superclass teardown.
        if (mBackReceiver != null) {
            unregisterReceiver(mBackReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs both codes, then leaves all handling to the superclass.
        LogUtil.logd("onActivityResult requestCode=" + requestCode + "#resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void tongji(String eventid) {
        if (mBindInfo != null) {
            // Sends the event with a label for the bind source; an unknown source records nothing
            // and cancels back to the client, as initView does.
            switch (mBindInfo.getmBindFrom()) {
            case 0:
                PayStatisticsUtil.onEvent(this, eventid, "pay");
                break;
            case 1:
                PayStatisticsUtil.onEvent(this, eventid, "bind");
                break;
            case 2:
                PayStatisticsUtil.onEvent(this, eventid, "completion");
                break;
            case 3:
                PayStatisticsUtil.onEvent(this, eventid, "foggetPwd");
                break;
            case 5:
                PayStatisticsUtil.onEvent(this, eventid, "only_completion");
                break;
            default: {
                callBackClientCancel();
            }
            }
        }
    }
}
