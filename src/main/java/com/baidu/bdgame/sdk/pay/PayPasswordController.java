/*
 * Runs a pay-center screen where the user enters a transaction password or skips that step. The
 * base class calls these init hooks to look up views in the inflated layouts; setupClickListeners
 * uses views that initPayContentView finds, so it relies on running after it. Next and skip taps
 * go through ActionClickListener to the PasswordInputPage presenter. On rotation, the typed text
 * and checkbox state are saved to the presenter and then restored.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * 交易密码
 */
public class PayPasswordController extends PayCenterContentController {

    private TextView paycenter_tv_skip_verify_pwd_tips;
    private View bdp_divider;
    private TextView paycenter_tv_account_tips;
    private EditText paycenter_et_pwd_input;
    private CheckBox paycenter_cb_show_pwd;
    private Button paycenter_btn_next;
    private Button paycenter_btn_skp;
    private TextView paycenter_tv_po_skip_verify_pwd_tips;

    /**
     * Same object as the presenter given to super, kept under its concrete type so its
     * page-specific methods can be called.
     */
    private PasswordInputPage presenter3;

    /**
     * Field initializers run after super() returns, so activity is already set by the base
     * constructor when this is read, before the layout ids are resolved below.
     */
    private Context context = activity;

    public PayPasswordController(ViewControllerManager viewControllerManager,
                                 PasswordInputPage presenter) {
        super(viewControllerManager, presenter);
        this.presenter3 = presenter;
        setListLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_paymode_paypwd_tips"));
        setContentLayoutId(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_paycontent_set_verify_baidubean_pwd"));
    }

    @Override
    protected void initSupportBankView(ViewGroup container) {
        paycenter_tv_skip_verify_pwd_tips =
                (TextView) container.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_tv_skip_verify_pwd_tips"));

        // 分割线
        bdp_divider = container.findViewById(ResourceUtil.getViewId(context, "bdp_divider"));

        String originTips = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_current_account"), presenter3.initHandler());
        // Colors characters from index 5 to the end of the formatted string, so the text that
        // initHandler returns is highlighted and the first five characters keep the default color.
        TextStyler.setTextColor(paycenter_tv_skip_verify_pwd_tips, originTips, DisplayUtils.getColorByName(context, "bdp_color_account_name"),
                5, originTips.length());
    }

    @Override
    protected void initPayContentView(ViewGroup container) {
        paycenter_tv_account_tips = (TextView) container.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_tv_account_tips"));

        paycenter_et_pwd_input = (EditText) container.findViewById(ResourceUtil.getViewId(context,
                "bdp_paycenter_et_pwd_input"));

        paycenter_cb_show_pwd = (CheckBox) container.findViewById(ResourceUtil.getViewId(context,
                "bdp_paycenter_cb_show_pwd"));

        paycenter_btn_next = (Button) container.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_btn_next"));
        paycenter_btn_skp = (Button) container.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_btn_skp"));

        paycenter_tv_po_skip_verify_pwd_tips = (TextView) container.findViewById(ResourceUtil.getViewId
                (context, "bdp_paycenter_tv_po_skip_verify_pwd_tips"));
        String skipText = DisplayUtils.getStringByName(context, "bdp_paycenter_tips_skip_verify_pwd");
        // Only the first five characters of the skip tip are colored.
        TextStyler.setTextColor(paycenter_tv_po_skip_verify_pwd_tips, skipText, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), 0, 5);

        paycenter_et_pwd_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the input at 16 characters. The setText call fires afterTextChanged again,
                // but at length 16 the check fails, so there is no further recursion.
                // setSelection(16) puts the cursor at the end.
                if (s.toString().length() > 16) {
                    paycenter_et_pwd_input.setText(s.toString().subSequence(0, 16));
                    paycenter_et_pwd_input.setSelection(16);
                }
            }
        });
    }

    @Override
    protected void initCardManageView(ViewGroup container) {
        // The divider is hidden only in portrait. INVISIBLE still keeps its layout space.
        if (!isLandscape()) {
            bdp_divider.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setupClickListeners() {
        setTitle(DisplayUtils.getStringByName(context, "bdp_paycenter_tips_title_set_pwd"));
        String fullTips = String.format(DisplayUtils.getStringByName(context, "bdp_paycenter_tips_set_pwd_account_info")
                , presenter3.getPassword());

        // Highlights the inserted value plus the three characters after it. For example, a value
        // of length 4 found at index 10 gives start 10 and end 17.
        int start = fullTips.indexOf(presenter3.getPassword());
        int end = start + presenter3.getPassword().length() + 3;

        TextStyler.setTextColor(paycenter_tv_account_tips, fullTips, DisplayUtils.getColorByName(context, "bdp_color_ff3300"), start, end);

        paycenter_et_pwd_input.setHint(DisplayUtils.getStringByName(context, "bdp_paycenter_tips_set_pwd"));
        paycenter_et_pwd_input.setHintTextColor(DisplayUtils.getColorByName(context, "bdp_color_text_hint"));

        // Checked shows the password as plain text and unchecked masks it. Changing the input type
        // can move the cursor.
        paycenter_cb_show_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paycenter_et_pwd_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    paycenter_et_pwd_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        ActionClickListener listener = new ActionClickListener();
        paycenter_btn_next.setOnClickListener(listener);
        paycenter_btn_skp.setOnClickListener(listener);
        // The listener is attached first, so this call switches the field to visible mode when it
        // changes the state. The field therefore starts unmasked.
        paycenter_cb_show_pwd.setChecked(true);

    }

    @Override
    protected void onBeforeBodyAdded() {
    }

    class ActionClickListener implements View.OnClickListener {

        /**
         * Non-static inner class, so it reads the outer view fields directly. A single instance
         * serves both buttons and tells them apart by reference.
         */
        private ActionClickListener() {
        }

        @Override
        public void onClick(View v) {
            disableClickTemporarily(v);
            if (v == paycenter_btn_next) {
                // The text is trimmed, so whitespace-only input fails the empty check, and only
                // the trimmed string is submitted.
                String passwordInput = paycenter_et_pwd_input.getText().toString().trim();
                if (validatePassword(passwordInput)) {
                    presenter3.submitVerifyCode(passwordInput);
                }
            } else if (v == paycenter_btn_skp) {
                presenter3.requestVerifyCode();
            }
        }

    }

    /**
     * Returns true only for non-empty input that the presenter's length rule accepts. The empty
     * check runs first, so at most one tip is shown per tap.
     */
    private boolean validatePassword(String passwordInput) {
        if (TextUtils.isEmpty(passwordInput)) {
            TextStyler.showTip(context, "bdp_paycenter_tips_input_pwd_null_error");
        } else if (!presenter3.isPasswordLengthValid(passwordInput)) {
            TextStyler.showTip(context, "bdp_paycenter_tips_input_pwd_len_error");
        } else {
            return true;
        }
        return false;
    }


    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(
                context, "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(
                context, "bdp_paycenter_pay_body");
    }

    @Override
    protected boolean shouldConfirmExit() {
        return true;
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // The views exist only after initPayContentView, so the null check skips restoring when a
        // rotation happens before the content is built.
        if (paycenter_et_pwd_input != null) {
            paycenter_et_pwd_input.setText(presenter3.getToken());
            paycenter_cb_show_pwd.setChecked(presenter3.isKeepLogin());
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (paycenter_et_pwd_input != null) {
            // Saves the raw, untrimmed text and the show-password state so
            // onEnterNewScreenOrientation can put them back into the new layout.
            presenter3.setToken(paycenter_et_pwd_input.getText().toString(), paycenter_cb_show_pwd.isChecked());
        }
    }

}
