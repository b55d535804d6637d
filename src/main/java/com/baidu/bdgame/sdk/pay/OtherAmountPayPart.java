/*
 * Lets the user pay either a preset amount chosen in a flow layout or a custom amount typed in an
 * edit box, with OtherAmountPayCallback supplying options, limits and the pay action. A
 * TextWatcher keeps the two in step: typing moves the preset selection through getIndexForAmount,
 * and tapping a preset while text is present copies that preset into the box. The pay button sends
 * the preset when the box is empty, and otherwise the parsed amount after limit checks. On
 * rotation the typed text and selected preset are saved on the callback and restored into the new
 * views.
 */
package com.baidu.bdgame.sdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.BDPFlowLayout;

/**
 * 其他金额支付视图。
 */
public class OtherAmountPayPart extends PayCenterContentController {

    private EditText amountEditText;
    private BDPFlowLayout flowLayout;
    private TextView portraitOutMoneyTip;
    private LinearLayout outMoneyLayout;
    private TextView landscapeOutMoneyTip;
    private Button supportBankButton;
    private Button payButton;

    private String[] amounts;
    /**
     * Set from outside and only passed to showSupportBank.
     */
    private int selectedIndex;

    /**
     * Same object as the handler given to super, kept typed for the callback-specific calls.
     */
    private OtherAmountPayCallback handler3;

    public OtherAmountPayPart(ViewControllerManager viewCtrlManager,
            OtherAmountPayCallback handler) {
        super(viewCtrlManager, handler);
        this.handler3 = handler;
    }

    @Override
    protected void initSupportBankView(ViewGroup paycenterContentLayout) {
        supportBankButton = (Button) paycenterContentLayout.findViewById(ResourceUtil.getId(activity,
                "btn_support_bank"));
    }

    @Override
    protected void initPayContentView(ViewGroup bodyLayout) {
        amountEditText = (EditText) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_et_othermoney"));
        flowLayout = (BDPFlowLayout) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_layout_line_feed_panel"));
        payButton = (Button) bodyLayout
                .findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay"));
        ((TextView) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_tip_select_content"))).setText(handler3.getTipContent());
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input falls back to the first preset. Stripping a leading zero calls
                // setText, which fires this watcher again, so "007" becomes "07" and then "7"
                // before the parse branch runs.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    flowLayout.setSelectedIndex(0);
                } else if (s.toString().startsWith("0")) {
                    // 去掉开头的 0
                    amountEditText.setText(s.toString().subSequence(1, s.toString().length()));
                } else {
                    try {
                        float money = Float.parseFloat(s.toString());
                        // A parsed amount reselects the preset the callback maps it to. Text that
                        // does not parse is wiped and a numbers-only tip is shown; the wipe
                        // re-runs the watcher, which then selects the first preset.
                        flowLayout.setSelectedIndex(handler3.getIndexForAmount(money));
                    } catch (Exception e) {
                        amountEditText.setText("");
                        TextStyler.showNumberOnlyTip(activity);
                    }
                }
            }
        });

        // amounts must already be filled by onBeforeBodyAdded; a null array would throw here.
        for (int i = 0; i < amounts.length; i++) {
            TextView amountTextView = (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity,
                    "bdp_paycenter_item_game_amount"), null);
            amountTextView.setText(String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_unit"),
                    amounts[i]));
            amountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flowLayout.setSelectedView(v);
                    // Only a non-empty box is overwritten with the tapped preset; that setText
                    // runs the watcher, which selects via getIndexForAmount. With an empty box
                    // just the highlight moves, and pay then uses getAmountAt on it.
                    if (!TextUtils.isEmpty(amountEditText.getText().toString())) {
                        amountEditText.setText(amounts[flowLayout.getSelectedIndex()]);
                    }
                }
            });
            flowLayout.addView(amountTextView);
        }
        // Starts with the first preset highlighted, matching what an empty box means to the pay
        // button.
        flowLayout.setSelectedIndex(0);
    }

    @Override
    protected void setupClickListeners() {
        supportBankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                handler3.showSupportBank(selectedIndex);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                String money = amountEditText.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    handler3.pay(handler3.getAmountAt(flowLayout.getSelectedIndex()));
                } else {
                    try {
                        // Text that fails to parse is cleared with the same tip as in the watcher;
                        // a parsed amount is paid only after isValidAmount passes.
                        float amount = Float.parseFloat(money);
                        if (isValidAmount(amount)) {
                            handler3.pay(amount);
                        }
                    } catch (Exception e) {
                        amountEditText.setText("");
                        TextStyler.showNumberOnlyTip(activity);
                    }
                }
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private boolean isValidAmount(float amount) {
        boolean valid = false;
        // Checks run in order and the first failure shows its message: the
        // NumberUtils.exceedsLimit check, then the callback's upper limit, then its lower limit;
        // only an amount passing all three returns true.
        if (NumberUtils.exceedsLimit(amount)) {
            TextStyler.showTip(activity, "bdp_paycenter_pay_upper_limit_tips2");
        } else if (handler3.isAboveUpperLimit(amount)) {
            String amountText = handler3.getUpperLimitText();
            Toast.makeText(
                    activity,
                    String.format(
                            DisplayUtils.getStringByName(activity,
                                    "bdp_paycenter_pay_upper_limit_tips1"), amountText),
                    Toast.LENGTH_SHORT).show();
        } else if (handler3.isBelowLowerLimit(amount)) {
            String amountText = handler3.getLowerLimitText();
            Toast.makeText(
                    activity,
                    String.format(
                            DisplayUtils.getStringByName(activity,
                                    "bdp_paycenter_pay_lower_limit_tips1"), amountText),
                    Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onBeforeBodyAdded() {
        // Loaded before the body is built, so initPayContentView can create one view per option.
        this.amounts = handler3.getAmountOptions();
    }

    protected String findViews() {
        // Upper-limit text, used as the argument of the big-amount tip in both orientations.
        return handler3.getUpperLimitText();
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Setting the text fires the watcher, which may change the selection, so the saved preset
        // index is applied afterwards.
        amountEditText.setText(handler3.getSavedInputText());
        flowLayout.setSelectedIndex(handler3.getSavedSelectedIndex());
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // Saves before the old views go away; onEnterNewScreenOrientation reads both values back
        // from the callback.
        handler3.saveState(flowLayout.getSelectedIndex(), amountEditText.getText().toString());
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected void initCardManageView(ViewGroup card_manage_view_layout) {
        // In landscape the tip, the out-money block and the manage button are hidden; in portrait
        // only the tip is found, and it is hidden too, though its text is still filled in.
        if (isLandscape()) {
            landscapeOutMoneyTip = (TextView) card_manage_view_layout.findViewById(ResourceUtil
                    .getId(activity, "txt_layout_land_out_money_tip"));
            outMoneyLayout = (LinearLayout) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "bdp_paycenter_layout_out_money"));
            landscapeOutMoneyTip.setText(activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), findViews()));
            landscapeOutMoneyTip.setVisibility(View.GONE);
            outMoneyLayout.setVisibility(View.GONE);
            card_manage_view_layout.findViewById(
                    ResourceUtil.getId(activity, "btn_layout_land_card_manage")).setVisibility(
                    View.GONE);
        } else {
            portraitOutMoneyTip = (TextView) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "bdp_paycenter_tv_out_money_tip"));
            portraitOutMoneyTip.setText(activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), findViews()));
            portraitOutMoneyTip.setVisibility(View.GONE);
        }
    }

}
