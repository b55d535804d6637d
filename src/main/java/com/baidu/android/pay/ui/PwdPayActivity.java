/*
 * Runs the payment step where the user confirms a purchase, either with a six-digit password or,
 * in no-password SMS mode, without one, and pays from the wallet balance or from a bound card.
 * initData decides whether the wallet balance covers the whole price (balancePay) and, if not,
 * loads the card list and picks the first complete card into selectedIndex. initView and
 * setAttribute read those fields to lay out the amount, goods label, card row and no-password
 * checkbox, so initData has to run first; initEvent then attaches listeners to views that initView
 * found. onActionClick routes the payment to the SMS screen, a mobile-password request or a
 * DopayRequest, and PayDataManager is the shared store that all of these read from and write to.
 */
package com.baidu.android.pay.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.model.BondCard;
import com.baidu.android.pay.model.DirectPayPay;
import com.baidu.android.pay.model.DirectPayPostInfo;
import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.request.DopayRequest;
import com.baidu.android.pay.request.MobilePwdRequest;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.DisplayUtil;
import com.baidu.android.pay.util.GlobalUtil;
import com.baidu.android.pay.util.PasswordUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;
import com.baidu.android.pay.util.StatServiceEvent;
import com.baidu.android.pay.view.MessageDialog;
import com.baidu.android.pay.view.SixNumberPwdView;

import java.math.BigDecimal;

/**
 *  密码支付界面
 */
/**
 *  Password payment screen
 */
@SuppressLint("InlinedApi")
public class PwdPayActivity extends BasePayActivity {

    /**
     * Hidden when the partial-balance tip is shown, because that tip already contains the amounts.
     */
    private LinearLayout payAmountLayout;
    private TextView goodsName;
    private TextView payAmount;
    private TextView payAmountTip;
    private TextView balanceTip;
    /**
     * Shown when there is no pay callback or the callback reports a pre-cashier; otherwise hidden.
     */
    private TextView selectOtherPayType;// 选择其他支付方式
    private LinearLayout oneKeyLayout;

    /**
     * Shown in place of pwdView in no-password SMS mode.
     */
    TextView pwdFreeView;
    /**
     * Six-digit password input; its getPwd() value goes into the card and balance payment calls.
     */
    SixNumberPwdView pwdView;
    View forgetPwdView;
    /**
     * Wraps errorTip and is hidden when the view is built.
     */
    View errorTipView;
    private TextView errorTip;
        private Button closeButton;
    Button payButton;

    private LinearLayout tipListLayout;

    BondCard incompleteCard;
    /**
     * Stays null when balancePay is true, because no card is needed then. Otherwise it holds the
     * transfer list for transfers and balance charges, and the normal bound-card list for other
     * payments.
     */
    BondCard[] bondCards;

    private RelativeLayout bankBgLayout;

    private CheckBox nopassCheckBox;
    private TextView nopassCheckLabel;

     /**
      * Index of the first complete card. It equals bondCards.length when no card is complete,
      * which is why every reader checks it against the length first.
      */
     int selectedIndex = 0;
    /**
     * True while the full card list is expanded; back press then collapses the list instead of
     * opening the abandon dialog.
     */
    boolean cardListShown = false;
    /**
     * True only when the balance option is on and the balance covers the full price; it chooses
     * the wallet path over the card path in onActionClick.
     */
    private boolean balancePay = false;

    /**
     * Created in initData, and created again in onActionClick if it is null at that point.
     */
    private DopayRequest payManager;

    /**
     * Adds nothing to the base class; setup happens in the initData, initView and initEvent
     * overrides.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Returns true only when payment info is present; with no payment info every field keeps its
     * default.
     */
    @Override
    public boolean initData(Bundle savedInstanceState) {
        boolean isOk = false;
        super.initData(savedInstanceState);
        if (mPayinfo != null) {
            // Every payment made on this screen is marked as one-key.
            isOneKeyPay = true;
            // For example, with the balance option on and the balance covering the price,
            // balancePay becomes true and no card list is loaded.
            if (mEnabledBalancePay && PayDataManager.getInstance().isBalanceEnough(mPrice)) { // 可以组合钱包支付,且钱包里余额足够并且全额支付
                balancePay = true;
            }
            if (!balancePay) { // 只有在不用钱包的情况下才使用绑卡支付，才需要初始化card

                // Transfers and balance charges draw on a separate transfer card list.
                if (isZhuanZhang() || isBalanceCharge()) {
                    bondCards = PayDataManager.getInstance().getTransferBondCards();
                } else {
                    bondCards = PayDataManager.getInstance().getBondCards();
                }
                // 在列表中找到第一张信息完整的卡
                for (BondCard card : bondCards) {
                    if (card.isCompled()) {
                        break;
                    }
                    selectedIndex++;
                }
            }

            // The request object is created only after the payment info check has passed.
            payManager = new DopayRequest(this);
            isOk = true;
        }
        return isOk;
    }

    /**
     * The layoutName argument is ignored; the one-key layout is always inflated.
     */
    @SuppressLint("NewApi")
    @Override
    public void initView(String layoutName) {
        super.initView("ebpay_one_key_pay");

        setTitleText("ebpay_input_mobile_pwd");

        payAmountLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "pay_amount_layout"));
        goodsName = (TextView) findViewById(ResourceUtil.getId(this, "goods_name"));
        balanceTip = (TextView) findViewById(ResourceUtil.getId(this, "pay_balance_amount_tip"));
        bankBgLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "bank_bg_layout"));

        // Full wallet payment shows only the goods name, not the balance tip.
        if (balancePay) { //余额大于价格使用钱包支付 全额支付
            balanceTip.setVisibility(View.GONE);
            goodsName.setVisibility(View.VISIBLE);
        } else {
            // Part-balance case: the tip sentence lists goods, price, balance and the remaining
            // amount, and replaces the goods name and amount row.
            if (mEnabledBalancePay) { //只有勾选了使用余额支付才显示提示
                balanceTip.setVisibility(View.VISIBLE);

                // Mobile top-ups always use a fixed label instead of the goods name.
                String goodsNameH = "";
                if (isHuaFeiCharge()) {
                    goodsNameH = "话费充值";
                } else {
                    // Names longer than 6 characters are cut to their first 5 plus "...". A
                    // 10-character name shows 5 characters and "...", while a 6-character name is
                    // kept whole.
                    goodsNameH = (PayDataManager.getInstance().getGoodsInfo().goods_name != null && PayDataManager.getInstance().getGoodsInfo().goods_name.length() > 6) ?
                            PayDataManager.getInstance().getGoodsInfo().goods_name.substring(0, 5) +"..." : PayDataManager.getInstance().getGoodsInfo().goods_name;
                }

                // Format arguments in order: goods label, full price, wallet balance, then the
                // group price, which is the part still to be paid.
                String showText = String.format(ResourceUtil.getString(this, "ebpay_wallet_banlance_tip"),
                        goodsNameH, priceToBigDecimal(mPrice).toString(),
                        priceToBigDecimal(PayDataManager.getInstance().getBalanceAmount()).toString(),
                        priceToBigDecimal(getGroupPrice()));
                SpannableStringBuilder largeSpn = new SpannableStringBuilder(showText);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(18, true);
                // Enlarges the text after the marker "还需支付" (4 characters) up to the end to 18
                // dip, so the remaining amount stands out.
                int startIdx = showText.lastIndexOf("还需支付") + 4;
                largeSpn.setSpan(sizeSpan, startIdx, showText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                balanceTip.setText(largeSpn);

                goodsName.setVisibility(View.GONE);
                payAmountLayout.setVisibility(View.GONE);

            } else { //用户没选择提示 全额支付
                balanceTip.setVisibility(View.GONE);
                goodsName.setVisibility(View.VISIBLE);
            }
        }

        payAmount = (TextView) findViewById(ResourceUtil.getId(this, "pay_amount"));
        tipListLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "tip_list_layout"));
        payAmountTip = (TextView) findViewById(ResourceUtil.getId(this, "pay_amount_tip"));
        pwdView = (SixNumberPwdView) findViewById(ResourceUtil.getId(this, "pwdInputBox"));
        forgetPwdView = findViewById(ResourceUtil.getId(this, "forget_pwd"));
        errorTip = (TextView) findViewById(ResourceUtil.getId(this, "error_tip"));
        payButton = (Button) findViewById(ResourceUtil.getId(this, "btn_pay"));
        // Starts disabled; setAttribute enables it straight away in no-password SMS mode.
        payButton.setEnabled(false);
        closeButton = (Button) findViewById(ResourceUtil.getId(this, "btn_close"));
        errorTipView = findViewById(ResourceUtil.getId(this, "error_area"));
        errorTipView.setVisibility(View.GONE);
        oneKeyLayout = (LinearLayout) findViewById(ResourceUtil.getId(this, "layout_ebpay_ll"));
        // 横屏时加宽左右边距
        if(oneKeyLayout != null && mOrition == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the left and right padding is multiplied by four; 10 px becomes 40 px,
            // while top and bottom stay unchanged.
            oneKeyLayout.setPadding(4 * oneKeyLayout.getPaddingLeft(), oneKeyLayout.getPaddingTop(), 4 * oneKeyLayout.getPaddingRight(), oneKeyLayout.getPaddingBottom());
        }
        pwdFreeView = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_nopass_lable"));
        selectOtherPayType = (TextView) findViewById(ResourceUtil.getId(this, "select_other_paytype"));
        selectOtherPayType.setOnClickListener(new OtherPayTypeClickListener(this));

        // Any exception thrown while asking the callback about pre-cashier mode cancels the
        // payment through callBackClientCancel.
        PayCallBack payBack = BaiduPay.getInstance().getPayBack();
        try {
            if (payBack != null && !payBack.isPreCashier()) {
                selectOtherPayType.setVisibility(View.GONE);
            } else {
                selectOtherPayType.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            callBackClientCancel();
        }

        nopassCheckBox = (CheckBox) findViewById(ResourceUtil.getId(this, "nopass_ckbox"));
        nopassCheckLabel = (TextView) findViewById(ResourceUtil.getId(this, "nopass_ckbox_lable"));

        // Must come after all the findViewById calls above, because setAttribute writes into those
        // views.
        setAttribute();
        refreshCardInfo();
    }


    /**
     * Relies on the views that initView found; calling it earlier would hit null fields.
     */
    @Override
    public void initEvent() {
        super.initEvent();
        // The listener is attached first and then turned off for full wallet payment, where no
        // card can be chosen.
        bankBgLayout.setOnClickListener(new BindCardBackClickListener(this));

        if (balancePay) {//只有金额大于价格使用钱包支付的情况下才不可以切换
            bankBgLayout.setClickable(false);
        }
        forgetPwdView.setOnClickListener(new ForgetPwdClickListener(this));
        payButton.setOnClickListener(new ActivityActionClickListener(this));
        closeButton.setOnClickListener(new CancelClickListener(this));
        pwdView.addSixNumberPwdChangedListenter(new PwdChangedListener(this));
        nopassCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

    }

    /**
     * Fills the three dialogs this screen defines, 15, 17 and 18, before they appear; any other id
     * goes to the base class.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            // 15 asks the user to complete card information and sends them to card binding.
            case 15:
                MessageDialog askingDialog = (MessageDialog) dialog;
                askingDialog.setMessage(ResourceUtil.getString(this, "ebpay_tip_complete"));
                askingDialog.setCanceledOnTouchOutside(false);
                askingDialog.setNegativeBtn(ResourceUtil.getStringId(this, "ebpay_cancel"), new DismissDialogClickListener(this));
                askingDialog.setPositiveBtn(ResourceUtil.getStringId(this, "ebpay_fill_info"), new BindCardClickListener(this));
                break;
            case 17:
                // 17 uses mDialogMsg as its text and offers to call customer service.
                MessageDialog callKefu2Dialog = (MessageDialog) dialog;
                callKefu2Dialog.setMessage(mDialogMsg);
                callKefu2Dialog.setCanceledOnTouchOutside(false);
                callKefu2Dialog.setNegativeBtn(ResourceUtil.getStringId(this, "ebpay_cancel"), new KefuCancelListener(this));
                callKefu2Dialog.setPositiveBtn(ResourceUtil.getString(this, "ebpay_call_kefu"), new CallKefuListener2(this));
                break;
            case 18:
                // 18 is the abandon dialog that onBackPressed opens; a balance charge gets its own
                // message and button text.
                MessageDialog abandonDialog = (MessageDialog) dialog;
                abandonDialog.setCanceledOnTouchOutside(false);
                if (mPayinfo != null && "pay_from_balance_charge".equals(mPayinfo.getPayFrom())) {
                    abandonDialog.setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_balance_charge"));
                } else {
                    abandonDialog.setMessage(ResourceUtil.getString(this, "ebpay_confirm_abandon_pay"));
                }
                abandonDialog.setNegativeBtn(ResourceUtil.getStringId(this, "ebpay_cancel"), new AbandonCancelListener(this));
                int res = ResourceUtil.getStringId(this, "ebpay_abandon_pay");
                if (mPayinfo != null && "pay_from_balance_charge".equals(mPayinfo.getPayFrom())) {
                    res = ResourceUtil.getStringId(this, "ebpay_abandon_balance_charge");
                }
                abandonDialog.setPositiveBtn(res, new AbandonConfirmListener(this));
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }
    }

    /** 提交支付 */
    final void onActionClick() {
        // Repeated taps within the fast-click window are ignored.
        if (isFastDoubleClick()) {
            return;
        }
        // The no-password choice counts only when the checkbox is both checked and visible; the
        // stored flag is read later in the flow.
        if(nopassCheckBox.isChecked()&& nopassCheckBox.getVisibility() == View.VISIBLE) {
            PayDataManager.getInstance().setNopassChecked(true);
        } else {
            PayDataManager.getInstance().setNopassChecked(false);
        }
        if (!balancePay) { //使用绑卡支付

            // With no complete card, selectedIndex equals bondCards.length, so this guard closes
            // the screen instead of indexing past the array.
            if (bondCards == null || selectedIndex >= bondCards.length || bondCards[selectedIndex] == null) {
                finish();
                return;
            }
            if (bondCards[selectedIndex].pay_need_sms_code()) {//需要验证码

                // No-password SMS mode skips the password and opens PwdPaySmsActivity with the
                // chosen card; request code 100 comes back in onActivityResult.
                if (PayDataManager.getInstance().isNopassSmsPay()) {//免密验短
                    Bundle extras = getIntent().getExtras();
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putSerializable("extra_bond_card", bondCards[selectedIndex]);
                    extras.putSerializable("extra_pay_pass", "111");
                    startActivityForResultWithExtras(extras, PwdPaySmsActivity.class, 100);
                } else { //使用非免密验短的验证码
                    // The entered password is processed with a fresh seed, and the encrypted seed
                    // is sent as the key together with pw. Progress dialog 1 stays open while the
                    // request runs.
                    String seed = PasswordUtil.getSeed();
                    String pass = PasswordUtil.handlePwd(pwdView.getPwd(), seed);
                    String key = SafePay.getInstance().encrypt(seed);
                    String pw = SafePay.getInstance().getpw();
                    GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_safe_handle"));
                    new MobilePwdRequest(this).requestMobilePwd(pass, pw, key, new PwdPayHandler(this));
                }
            } else { //不需要验证码的支付

                // Logs the pay click, ends the whole-flow timer and starts the pay-step timer, all
                // tagged with mSpNo.
                if (mSpNo != null) {
                    PayStatisticsUtil.onEvent(this, StatServiceEvent.ONE_KEY_CLICK_PAY, mSpNo);
                }
                if (mSpNo != null) {
                    PayStatisticsUtil.onEventEnd(this, StatServiceEvent.TIME_ALL_PAY, mSpNo);
                    PayStatisticsUtil.onEventStart(this, StatServiceEvent.TIME_PAY, mSpNo);
                }
                if(payManager == null) {
                    payManager = new DopayRequest(this);
                }

                // Nothing is sent unless the easypay option exists and cardPostInfo returns post
                // info; in that case no dialog opens either.
                DirectPayPay easyPayOption = PayDataManager.getInstance().getDirectPayPay();
                if(easyPayOption != null && easyPayOption.easypay != null){
                    DirectPayPostInfo payPostInfo = cardPostInfo(easyPayOption);

                    if(payPostInfo != null){
                        GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
                        // The price comes from mPayinfo, and every card field comes from the
                        // selected card; the two empty strings fill unused arguments.
                        payManager.payWithBondCard(mPayinfo.mPrice, bondCards[selectedIndex].account_no,
                                bondCards[selectedIndex].card_type + "",
                                bondCards[selectedIndex].mobile,
                                bondCards[selectedIndex].true_name, pwdView.getPwd(), "", "",
                                bondCards[selectedIndex].account_bank_code, payPostInfo,
                                new PwdPayResultHandler(this));
                    }
                }
            }
        } else { //使用钱包支付

            if(payManager == null){ 
                payManager = new DopayRequest(this);
            }

            DirectPayPay balancePayOption = PayDataManager.getInstance().getDirectPayPay();
            // Checks the balance again, and also that the balance option carries post info, before
            // calling payWithBalance.
            if (mEnabledBalancePay && PayDataManager.getInstance().isBalanceEnough(mPrice)
                    && balancePayOption != null && balancePayOption.balance != null){
                DirectPayPostInfo payPostInfo = balancePayOption.balance.post_info;
                if(payPostInfo != null){
                    GlobalUtil.safeShowDialog(this, 1, ResourceUtil.getString(this, "ebpay_paying"));
                    payManager.payWithBalance(pwdView.getPwd(), payPostInfo, new PwdPayResultHandler(this));
                }
            }
        }
    }

    /**
     * Empty text hides the tip, and any other text shows it; nothing happens if the view was not
     * found.
     */
    void showErrorTip(String msg){
        if (errorTip != null) {
            errorTip.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            errorTip.setText(msg);
        }
    }

    /**
     * An empty message is replaced by the default wrong-password text before the toast.
     */
    protected void passError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(ResourceUtil.getStringId(this, "ebpya_password_wrong"));
        }
        showToast(msg);
    }

    /**
     * An empty message is replaced by the default verification-error text before the toast.
     */
    protected void verifySmsError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getString(ResourceUtil.getStringId(this, "ebpay_error_cer_"));
        }
        showToast(msg);
    }

    /**
     * 配置属性
     */
        /** <Configuration properties> */
    public void setAttribute() {
        // The tip is hidden by default and shown again only for full wallet payment.
        payAmountTip.setVisibility(View.GONE);
        // Shows 0 when there is no price or it cannot be converted.
        String payAmountText = "0";
        if (!TextUtils.isEmpty(mPrice)) {
            BigDecimal big = priceToBigDecimal(mPrice);
            if (big != null) {
                payAmountText = big.toString();
            }
        }
        // A covering balance shows the tip and hides the card row. A short balance shows the group
        // price, meaning the remaining amount, and falls back to 0 if that is empty.
        if(mEnabledBalancePay){
            if (PayDataManager.getInstance().isBalanceEnough(mPrice) ) {
                payAmountTip.setVisibility(View.VISIBLE);
                tipListLayout.setVisibility(View.GONE);
            } else {
                payAmountText = getGroupPrice();
                BigDecimal big = priceToBigDecimal(payAmountText);
                if (big != null) {
                    payAmountText = big.toString();
                }
                if (TextUtils.isEmpty(payAmountText)) {
                    payAmountText = "0";
                }
            }
        }
        // The amount is always followed by the yuan unit character.
        payAmount.setText(payAmountText + "元");

        // Label priority: transfer, then mobile top-up, then balance charge (which prefers the
        // goods info name), then mGoodsName.
        if (isZhuanZhang()) {//转账
            goodsName.setText("转账");
        } else if (isHuaFeiCharge()){ //话费充值
            goodsName.setText("话费充值");
        } else if ("pay_from_balance_charge".equals(mPayinfo
                .getPayFrom())) {
            if (PayDataManager.getInstance().getGoodsInfo() != null
                    && PayDataManager.getInstance().getGoodsInfo().goods_name != null) {
                goodsName.setText(PayDataManager.getInstance().getGoodsInfo().goods_name);
            } else {
                goodsName.setText(mGoodsName);
            }
        } else {//正常的商品购买支付
            goodsName.setText(mGoodsName);
        }
        // Collapses to the selected card row only when card payment is used and cards exist.
        if(!balancePay && bondCards != null && bondCards.length > 0){
            hideCardList();
        }
        // No password is needed in this mode, so the pay button is enabled at once and the
        // password box is swapped for the notice.
        if (PayDataManager.getInstance().isNopassSmsPay()){ //免密验短支付
            setTitleText("ebpay_nopass_title");
            payButton.setEnabled(true);
            pwdFreeView.setVisibility(View.VISIBLE);
            pwdView.setVisibility(View.GONE);
        } else { //非免密验短支付
            setTitleText("ebpay_input_mobile_pwd");
            pwdFreeView.setVisibility(View.GONE);
            pwdView.setVisibility(View.VISIBLE);
        }
        // When the option shows, its label gives the maximum no-password amount, the part from
        // character 6 to the end is greyed, and the box starts checked.
        if(!PayDataManager.getInstance().isNopassOptionHidden()){

            BigDecimal priceMax =priceToBigDecimal(PayDataManager.getInstance().getNopassInfo().nopass_amt_max);
            String ckLabel = String.format(ResourceUtil.getString(this, "ebpay_checkbox_lable"),priceMax);

            if(!TextUtils.isEmpty(ckLabel)) {
                SpannableString ckLableSp = new SpannableString(ckLabel);

                ForegroundColorSpan fcsS = new  ForegroundColorSpan(Color.rgb(188, 188, 188));
                if( ckLableSp.length()>=4) {
                    ckLableSp.setSpan(fcsS, 6, ckLableSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nopassCheckLabel.setText(ckLableSp);
                    nopassCheckBox.setChecked(true);
                    nopassCheckBox.setVisibility(View.VISIBLE);
                    nopassCheckLabel.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A hidden option is also unchecked, so onActionClick stores false.
            nopassCheckBox.setVisibility(View.GONE);
            nopassCheckLabel.setVisibility(View.GONE);
            nopassCheckBox.setChecked(false);
        }
    }

    /**
     * Keeps the last four characters after a fixed mask: "6222021234567890" becomes "****7890" and
     * "123" becomes "****123". An empty or null input gives "".
     */
    private String maskAccountNo(String accountNo) {
        String maskNumber = "";
        if (TextUtils.isEmpty(accountNo)) {
            return maskNumber;
        }
        int length = accountNo.length();
        maskNumber = "****";
        String tmp = accountNo;
        if (length > 3) {
            length -= 4;
            tmp = accountNo.substring(length);
        }
        maskNumber += tmp;
        return maskNumber;
    }

    /**
     * card_type 1 adds the credit label; any other type adds the debit label.
     */
    private String cardLabel(BondCard bondCard) {
        String bankLable = bondCard.bank_name;
        if (bondCard.card_type == 1) {
            bankLable += " " + getString(ResourceUtil.getStringId(this, "ebpay_pay_mode_credit"));
        } else {
            bankLable += " " + getString(ResourceUtil.getStringId(this, "ebpay_pay_mode_debit"));
        }
        return bankLable;
    }
    /**
     * 显示所有绑过的卡
     *
     * @param index
     *            当前默认选中卡
     */
    /**
     * Display all strapped card
     *
     * @param index
     * Card is selected by default
     */
    public void setBindingCards(int index) {
        // Draws the expanded list: the given card on top with an up arrow, then every other card
        // with a divider under each, then a "use new card" row.
        if (tipListLayout != null) {
            cardListShown = true;

            tipListLayout.removeAllViews();
            tipListLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_banklist_bg"));
            tipListLayout.setPadding(2, 2, 2, 2);

            addUpCardItem(index);

            // The loop runs one step past the last card; that extra step draws the "use new card"
            // row and returns.
            for (int i = 0; i <= bondCards.length; i++) {
                if (i != index) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(this, 40));

                    if (i == bondCards.length) {
                        TextView tv = new TextView(this);
                        tv.setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
                        tv.setTextSize(15);
                        tv.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_down_selector"));

                        tv.setText(ResourceUtil.getString(this, "ebpay_use_new_bankcard"));
                        tv.setGravity(Gravity.CENTER);
                        tv.setLayoutParams(layoutParams);
                        tv.setOnClickListener(new PwdCheckClickListener(this));

                        tipListLayout.addView(tv);
                        return;
                    }

                    LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this)
                            .inflate(ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);

                    tipLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_middle_selector"));
                    tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);

                    TextView tipContent = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
                    BondCard bondCard = bondCards[i];
                    ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(cardLabel(bondCard));
                    ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type")))
                            .setTextColor(ResourceUtil.getColor(this, "ebpay_black"));
                    tipContent.setText(maskAccountNo(bondCard.account_no));
                    tipContent.setTextColor(ResourceUtil.getColor(this, "ebpay_black"));
                    // The tag holds the card index so that the item listener knows which card was
                    // tapped.
                    tipLayout.setTag(i);
                    tipLayout.setOnClickListener(new BindCardItemClickListener(this));
                    tipLayout.setLayoutParams(layoutParams);

                    tipListLayout.addView(tipLayout);
                    View line = new View(this);
                    line.setBackgroundColor(ResourceUtil.getColor(this, "ebpay_gray_divider_line_color"));
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
                    tipListLayout.addView(line);
                }
            }
        }
    }

    /**
     * Collapsed view: only the selected card is shown, with a down arrow, and tapping it expands
     * the list. It reads bondCards[selectedIndex], so the index must be inside the array.
     */
    final void hideCardList() {
        // Skipped when no complete card was found, since bondCards[selectedIndex] would then be
        // outside the array.
        if (tipListLayout != null && selectedIndex < bondCards.length) {
            cardListShown = false;

            tipListLayout.removeAllViews();
            tipListLayout.setBackgroundColor(Color.TRANSPARENT);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 40));
            LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);

            tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);
            TextView tv = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
            BondCard bondCard = bondCards[selectedIndex];
            ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(cardLabel(bondCard));
            ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type")))
                    .setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
            tv.setText(maskAccountNo(bondCard.account_no));
            tv.setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
            Drawable arrowRes = ResourceUtil.getDrawable(this, "bd_wallet_arrow_down");
            // setCompoundDrawables uses the drawable's bounds, so they are set to its natural size
            // first.
            arrowRes.setBounds(0, 0, arrowRes.getMinimumWidth(), arrowRes.getMinimumHeight());
            tv.setCompoundDrawables(null, null, arrowRes, null);
            tv.setGravity(Gravity.LEFT);
            tipLayout.setLayoutParams(layoutParams);
            tipLayout.setBackgroundDrawable(null);
            // Tapping the collapsed row opens the full list.
            tipLayout.setOnClickListener(new BindCardNextClickListener(this));
            tipListLayout.addView(tipLayout);
        }
    }

    /**
     * Builds the top row of the expanded list with an up arrow and a divider under it; the row's
     * tag is the index, and tapping it goes to BindCardSwitchClickListener.
     */
    private void addUpCardItem(int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 40));
        LinearLayout tipLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "ebpay_one_key_tip_layout"), null);
        tipLayout.setBackgroundDrawable(ResourceUtil.getDrawable(this, "ebpay_pwdpay_up_selector"));
        tipLayout.setPadding(DisplayUtil.dip2px(this, 18), 0, DisplayUtil.dip2px(this, 18), 0);
        TextView tv = (TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_content"));
        BondCard bondCard = bondCards[index];
        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type"))).setText(cardLabel(bondCard));
        ((TextView) tipLayout.findViewById(ResourceUtil.getId(this, "tip_type")))
                .setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
        tv.setText(maskAccountNo(bondCard.account_no));
        tv.setTextColor(ResourceUtil.getColor(this, "ebpay_text_blue2"));
        Drawable arrowRes = ResourceUtil.getDrawable(this, "bd_wallet_arrow_up");
        arrowRes.setBounds(0, 0, arrowRes.getMinimumWidth(), arrowRes.getMinimumHeight());
        tv.setCompoundDrawables(null, null, arrowRes, null);
        tv.setGravity(Gravity.LEFT);
        tipLayout.setTag(index);
        tipLayout.setOnClickListener(new BindCardSwitchClickListener(this));
        tipLayout.setLayoutParams(layoutParams);
        tipListLayout.addView(tipLayout);
        View line = new View(this);
        line.setBackgroundColor(ResourceUtil.getColor(this, "ebpay_gray_divider_line_color"));
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2));
        tipListLayout.addView(line);
    }

    /**
     * Only resets the pay button text; the card row itself is drawn by hideCardList and
     * setBindingCards.
     */
    final void refreshCardInfo() {
        payButton.setText(ResourceUtil.getString(this, "ebpay_submit_pay"));
    }

    /**
     * Back first collapses an open card list; only when the list is already collapsed does it open
     * abandon dialog 18.
     */
    @Override
    public void onBackPressed() {
        if (cardListShown) {
            hideCardList();
        } else {
            GlobalUtil.safeShowDialog(this, 18, "");
        }
    }

    /**
     * 绑卡
     * @param bond_type
     *            绑卡类型
     * @param pwd
     *            钱包密码，可为空
     */

         final void pay(int bond_type, String pwd) {
        // Uses the same rule as onActionClick: the no-password choice counts only when the box
        // is checked and visible.
        if(nopassCheckBox.isChecked()&& nopassCheckBox.getVisibility() == View.VISIBLE) {
            PayDataManager.getInstance().setNopassChecked(true);

        } else {
            PayDataManager.getInstance().setNopassChecked(false);
        }
        // Reuses the launching intent's extras, so the payment extras pass on to binding. bind_pwd
        // is added only when a password was given, and the bind type always is.
        Bundle bundleForBinding = getIntent().getExtras();
        if (bundleForBinding == null) {
            bundleForBinding = new Bundle();
        }
        if (!TextUtils.isEmpty(pwd)) {
            bundleForBinding.putString("bind_pwd", pwd);
        }
        bundleForBinding.putInt("bind_base_from", bond_type);
        startBindCard(bundleForBinding);
    }

    /**
     * Opens BindFirstActivity with the given extras; no result is expected back.
     */
    void startBindCard(Bundle bundle) {
        startActivityWithExtras(bundle, BindFirstActivity.class);
    }

    /**
     * Collapses the card list on each return to the screen, for example after coming back from
     * card binding.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!balancePay) { // balancePay时不会显示绑卡列表
            hideCardList();
        }
        PayStatisticsUtil.onResume(this, "PwdPayAct");
    }

    /**
     * Closes the statistics page session that onResume opened under the same name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PayStatisticsUtil.onPause(this, "PwdPayAct");
    }

    /**
     * Request 100 is the SMS screen. On success the no-password status is set to 0 and the screen
     * switches to password input, with the button disabled again; the base class still receives
     * every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            PayDataManager.getInstance().setNopassStatus(0);
            setTitleText("ebpay_input_mobile_pwd");
            payButton.setEnabled(false);
            pwdView.setVisibility(View.VISIBLE);
            pwdFreeView.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
