/*
 * Shows the outcome of a payment. initData takes the status code and error text from saved state
 * or from the launching intent, and refuses to continue when mPayContent is null. initView then
 * builds either a success screen (the amount, a goods or channel note, a highlighted reward
 * message and a no-password tip) or a failure screen with retry and cancel buttons, and initEvent
 * wires those buttons. onSaveInstanceState writes status and error under the same keys initData
 * reads, so a recreated activity shows the same result.
 */
package com.baidu.android.pay.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pay.data.PayDataManager;
import com.baidu.android.pay.resource.ResourceUtil;
import com.baidu.android.pay.util.PayStatisticsUtil;

import java.math.BigDecimal;

/**
 * 支付结果页
 */
public class PayResultActivity extends BasePayActivity {

    /**
     * These keys are shared by the launching intent extras and the saved instance state, so both
     * paths in initData read the same names.
     */
    public static final String PAY_STATUS = "pay_result_status";
    public static final String PAY_ERROR_STR = "pay_result_error";

    private TextView resultTip; // 第一行，充值成功, xxx元
    private TextView otherTip; // 商品名称，支付成功提示，支付失败提示
    private TextView baizhuanfenTip; // 首单百赚粉提示语
    private TextView nopassTip; // 开通免密支付提示语
    private Button successButton; // 成功时的完成按钮
    private Button selectPayTypeButton; // 失败时重新支付
    private Button cancelButton; // 失败时取消支付

    /**
     * Only 0 selects the success layout in initView; every other value, including this default,
     * shows the failure layout.
     */
    int status = 6; // 初始为失败

    /**
     * Shown under the failure title when non-empty; otherwise the second line is hidden.
     */
    private String error = ""; // 支付失败提示语

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("ebpay_bd_my_wallet");
    }

    /**
     * Returning false when mPayContent is null tells the base activity not to continue; status and
     * error are filled only on the true path.
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (mPayContent == null) { // 充值信息一定不能为空
            return false;
        } else {
            if (savedInstanceState != null) {
                // Restored state takes priority over the intent so a recreated page keeps the
                // result it first showed.
                status = savedInstanceState.getInt(PAY_STATUS);
                error = savedInstanceState.getString(PAY_ERROR_STR);
            } else {
                // An intent without this extra yields 2, which is treated as failure.
                status = getIntent().getIntExtra(PAY_STATUS, 2);
                error = getIntent().getStringExtra(PAY_ERROR_STR);
            }
        }

        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(String layoutName) {
        // The layoutName argument is ignored; this page always inflates its own result layout.
        super.initView("ebpay_layout_pay_result");

        resultTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_result_tip"));
        otherTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_other_tip"));
        baizhuanfenTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_baizhuanfen_tip"));
        nopassTip = (TextView) findViewById(ResourceUtil.getId(this, "ebpay_nopass_tip"));
        selectPayTypeButton = (Button) findViewById(ResourceUtil.getId(this, "select_paytype_bt"));
        cancelButton = (Button) findViewById(ResourceUtil.getId(this, "pay_cancel"));
        successButton = (Button) findViewById(ResourceUtil.getId(this, "pay_success_bt"));

        if (status == 0) { // 支付成功
            if(!TextUtils.isEmpty(mPrice)){
                // mPrice is scaled by 0.01 and rounded half-even to two places, so "1234" is shown
                // as 12.34 and "5" as 0.05.
                BigDecimal amount = new BigDecimal(mPrice).multiply(BigDecimal.valueOf(0.01));
                if (isBalanceCharge()) {
                    resultTip.setText(String.format(getString(ResourceUtil.getStringId(this,"ebpay_balance_charge_success")),
                            amount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
                } else {
                    resultTip.setText(String.format(getString(ResourceUtil.getStringId(this,"ebpay_pay_success")),
                            amount.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString()));
                }
            }
            SpannableString tmpstr = null;
            // Phone-bill top-ups and transfers get a fixed note instead of the goods name.
            if ("pay_from_huafei".equals(mPayinfo.getPayFrom())) {
                tmpstr = new SpannableString(ResourceUtil.getStr(this, "ebpay_payresult_huifei"));
                // The last four characters are coloured blue and indices 2 to 4 red, so the
                // resource string must be at least five characters long.
                tmpstr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_blue")), tmpstr.length() - 4, tmpstr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmpstr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_red")), 2, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if(isZhuanZhang()){
                tmpstr = new SpannableString(ResourceUtil.getStr(this, "ebpay_payresult_transfer"));
                tmpstr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_blue")), tmpstr.length() - 4, tmpstr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tmpstr.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(this, "ebpay_text_red")), 2, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tmpstr = new SpannableString(mGoodsName);
            }
                
            otherTip.setText(tmpstr);
            // The goods-name line is hidden again for balance charges even though its text was set
            // above.
            if (isBalanceCharge()) { // 充值无商品名称
                otherTip.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mPayContent.mBaizhuanfen)) {
                // A message containing "$" is not shown at all.
                if (!mPayContent.mBaizhuanfen.contains("$")) {
                    tmpstr = new SpannableString(mPayContent.mBaizhuanfen);
                    int len = tmpstr.length();
                    int start = -1;
                    int end = 0;
                    // 高亮提示语中的第一段数字
                    for (int i = 0; i < len; i++) {
                        // A start of -1 means "no digit found yet". For "返现12元" start is 2 and
                        // end is 4, so "12" is highlighted.
                        if (start == -1 && tmpstr.charAt(i) >= '0' && tmpstr.charAt(i) <= '9') {
                            start = i;
                        } else if (start >= 0 && (tmpstr.charAt(i) < '0' || tmpstr.charAt(i) > '9')) {
                            end = i;
                            break;
                        }
                    }
                    // 数字一直到末尾
                    if (start < 0) {
                        start = 0;
                    } else if (end == 0) {
                        end = len;
                    }
                    tmpstr.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0x78, 0x00)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    baizhuanfenTip.setText(tmpstr);
                }
            }
            
            // The tip appears only when the no-password result is "1" and a maximum amount is
            // present; otherwise it keeps its layout visibility.
            if (!TextUtils.isEmpty(mPayContent.set_nopass_ret) && "1".equals(mPayContent.set_nopass_ret)) {
                BigDecimal nopassAmount = priceToBigDecimal(PayDataManager.getInstance().getPayData().nopass_amt_max);
                if (!TextUtils.isEmpty(PayDataManager.getInstance().getPayData().nopass_amt_max)) {
                    nopassTip.setText(String.format(ResourceUtil.getStr(this, "ebpay_setnopass_tip"), nopassAmount));
                    nopassTip.setVisibility(View.VISIBLE);
                }
            }

            // Success shows only the finish button; the failure branch reverses these three
            // visibilities.
            successButton.setVisibility(View.VISIBLE);
            selectPayTypeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            // The failure branch swaps the result icon, picks a title by the same payment source
            // checks as the success branch, and shows the error text if one exists.
            ImageView resultIcon = (ImageView) findViewById(ResourceUtil.getId(this, "ebpay_result_icon"));
            resultIcon.setImageResource(ResourceUtil.getDrawableId(this, "ebpay_result_fail"));
            String str = "";
            if (("pay_from_huafei").equals(mPayinfo.getPayFrom())) {
                str = ResourceUtil.getStr(this, "ebpay_pay_error_huafei");
            } else if(isZhuanZhang()){
                str = ResourceUtil.getStr(this, "ebpay_pay_error_zhuanzhuang");
            } else {
                str = ResourceUtil.getStr(this, "ebpay_pay_error");
            }
            
            resultTip.setText(str);
            if (!TextUtils.isEmpty(error)) {
                otherTip.setText(error);
            } else {
                otherTip.setVisibility(View.GONE);
            }

            successButton.setVisibility(View.GONE);
            selectPayTypeButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        
        // Together with the empty onBackPressed, this leaves the buttons as the only way off the
        // page.
        hideBackView(); // 隐藏返回按钮
    }

    @Override
    protected void initEvent() {
        // Listeners are attached only after initView has looked up all four views; the otherTip
        // listener is set in both outcomes.
        successButton.setOnClickListener(new SuccessButtonListener(this));
        selectPayTypeButton.setOnClickListener(new SelectPayTypeListener(this));
        cancelButton.setOnClickListener(new CancelPayListener(this));
        otherTip.setOnClickListener(new OtherTipListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // status and error are written before the superclass call, under the keys initData reads
        // back.
        outState.putInt(PAY_STATUS, status);
        outState.putString(PAY_ERROR_STR, error);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onBackPressed() {
        // 支付结果页不允许返回
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The page is reported as "PayResult" on resume and on pause, so each visit is timed as a
        // pair of calls.
        PayStatisticsUtil.onResume(this, "PayResult");
    }

    @Override
    protected void onPause(){
        super.onPause();
        PayStatisticsUtil.onPause(this, "PayResult");
    }
}
