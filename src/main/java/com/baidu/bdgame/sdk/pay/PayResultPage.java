/*
 * Shows how a payment ended, in one of three states read from model.getOrder(): success, fail or
 * submitted. The constructor sets the list and content layout ids; initSupportBankView fills the
 * account line and hides the close and back buttons. initPayContentView finds every view and then
 * switches on the status, and each handled status makes one of the success, fail and submit
 * layouts visible and sets the headline text and icon. The page is left only through
 * finishActivityFromController, from the return button or the back key.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;

public class PayResultPage extends PayCenterContentController {
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private LinearLayout submitLayout;

    private TextView buyItemView;
    private TextView successDesView;
    private LinearLayout serialLayout;
    private TextView serialView;
    private TextView accountView;
    private TextView cancelTipView;
    private TextView failReasonView;
    private TextView typeView;
    private Button returnButton;

    private PaymentChannelPage model;
    private LinearLayout failReasonLayout;

    public PayResultPage(ViewControllerManager viewControllerMgr, PaymentChannelPage model) {
        super(viewControllerMgr, model);
        this.model = model;
        // Both layout ids are set in the constructor, before the base class builds the page from
        // them.
        setListLayoutId(ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_result_notify_account"));
        setContentLayoutId(ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_result_notify_tip"));
    }

    @Override
    protected void onBeforeBodyAdded() {

    }

    @Override
    protected void initSupportBankView(ViewGroup view) {
        // The highlight covers the first place the user name appears in the formatted string; for
        // a name "abc" in "Account: abc" that is positions 9 to 12. SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // the colour from spreading to text added at either edge.
        accountView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_account"));
        // 显示账号
        if (!TextUtils.isEmpty(model.getUserName())) {
            // 设置高亮
            String strString = activity.getString(ResourceUtil.getStringId(activity,
                    "bdp_paycenter_pay_result_notify_account"), model.getUserName());
            int start = strString.indexOf(model.getUserName());
            Spannable text = new SpannableString(strString);
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                    ResourceUtil.getColorId(activity, "bdp_blue"))), start, start
                    + model.getUserName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountView.setText(text);
        } else {
            // INVISIBLE rather than GONE keeps the account line's space, so the layout does not
            // shift.
            accountView.setVisibility(View.INVISIBLE);
        }
        // With close and back hidden, the return button and the back key are the only ways out.
        closeButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initPayContentView(ViewGroup view) {
        typeView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_type"));
        successLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_success"));
        buyItemView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_buy_item"));
        successDesView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_success_des"));

        failLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_fail"));
        serialLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_serial"));
        serialView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_serial"));

        cancelTipView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_cancel_tip"));

        submitLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_submit"));

        failReasonLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_fail_reason"));
        failReasonView = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_fail_reason"));
        returnButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_return"));

        PayStatus status = model.getOrder();
        PayOrder algorithmParams = model.getProduct();
        // Any status other than these three leaves every result layout as the layout file defines
        // it.
        switch (status) {
            case success:
                showSuccess(algorithmParams);
                break;
            case fail:
                findViews();
                break;
            case submit:
                updateTitle();
                break;
        }
    }

    /**
     * A null order skips everything, including the headline. The verify code, when present, is
     * shown under the product name; otherwise that line is hidden.
     */
    private void showSuccess(PayOrder algorithmParams) {
        if (algorithmParams != null) {
            typeView.setText(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_result_notify_success"));
            typeView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil
                    .getDrawableId(activity, "bdp_icon_pay_result_success"), 0, 0, 0);
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);

            buyItemView.setText(algorithmParams.getProductName());
            if (TextUtils.isEmpty(model.getVerifyCode())) {
                successDesView.setVisibility(View.GONE);
            } else {
                successDesView.setText(model.getVerifyCode());
            }
        }
    }

    /**
     * Fail view: the reason comes from getVerifyCode and the serial from getExtraInfo, and each
     * row is hidden when its text is empty.
     */
    private void findViews() {
        typeView.setText(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_result_notify_fail"));
        typeView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableId(activity, "bdp_icon_pay_result_fail"), 0, 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(model.getVerifyCode())) {
            failReasonLayout.setVisibility(View.GONE);
        } else {
            failReasonView.setText(model.getVerifyCode());
        }

        if (TextUtils.isEmpty(model.getExtraInfo())) {
            serialLayout.setVisibility(View.GONE);
        } else {
            serialView.setText(model.getExtraInfo());
        }
    }

    /**
     * The submitted state uses the success icon with the "submit" headline.
     */
    private void updateTitle() {
        typeView.setText(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_result_notify_submit"));
        typeView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil
                .getDrawableId(activity, "bdp_icon_pay_result_success"), 0, 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fail variant with the icon above the headline and the cancel tip shown; otherwise it fills
     * the same rows as findViews.
     */
    private void addBodyLayout() {
        typeView.setText(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_result_notify_fail"));
        typeView.setCompoundDrawablesWithIntrinsicBounds(0, ResourceUtil
                .getDrawableId(activity, "bdp_icon_pay_result_fail"), 0, 0);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(model.getVerifyCode())) {
            failReasonLayout.setVisibility(View.GONE);
        } else {
            failReasonView.setText(model.getVerifyCode());
        }

        if (TextUtils.isEmpty(model.getExtraInfo())) {
            serialLayout.setVisibility(View.GONE);
        } else {
            serialView.setText(model.getExtraInfo());
        }
        cancelTipView.setVisibility(View.VISIBLE);
    }

    /**
     * The return button closes the whole activity rather than stepping back to the previous
     * controller.
     */
    @Override
    protected void setupClickListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    public void initCardManageView(ViewGroup view) {

    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    /**
     * Back always closes the activity and reports the key as handled.
     */
    @Override
    public boolean onBackPressed() {
        finishActivityFromController();
        return true;
    }
}
