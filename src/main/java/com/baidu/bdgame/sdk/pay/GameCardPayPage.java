/*
 * Builds the prepaid-card payment screen: a row of card types, a flow of face-value chips, and
 * card number and password fields. Tapping a card type stores its index in selectedCardId and
 * calls findViews, which restyles the type row, rebuilds the amount chips, refreshes the tip and
 * hint texts and empties both inputs. The pay button checks the trimmed number and password
 * against the model's allowed lengths for the current card, and only when both pass does it hand
 * the card index, amount index, number and password to model.pay. On rotation the selection and
 * typed text are parked on the model as an OperationResult and replayed once the new layout is
 * built.
 */
package com.baidu.bdgame.sdk.pay;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.BDPFlowLayout;

import java.util.List;

public class GameCardPayPage extends PayCenterContentController {
    /**
     * Same object as the one given to the base class, kept with its concrete type so the
     * card-specific queries can be called.
     */
    private MobileCardPage model;

    private ViewGroup cardListLayout;
    private LinearLayout surplusInfoLayout;
    private TextView surplusInfoView;
    private EditText cardNumberInput;
    private EditText cardPasswordInput;
    private Button payButton;

    private BDPFlowLayout amountLayout;
    /**
     * Labels for the current card, refilled by populateAmounts; each label's position is also the
     * id of its chip view.
     */
    private String[] amounts;
    /**
     * Position of the chosen chip in amounts, read back from the chip's view id in selectAmount
     * and passed to model.pay.
     */
    private int selectedAmountIndex;

    private TextView sweetInfoView;

    /**
     * Index of the chosen card type; it equals the view id set in setupServicePhone, which is how
     * findViews tells the selected entry from the others.
     */
    private int selectedCardId;
    private TextView titleView2;

    private TextView contentView;

    public GameCardPayPage(ViewControllerManager viewControllerMgr, MobileCardPage model) {
        super(viewControllerMgr, model);
        // A new page starts on card type 0 and amount 0 until the model's default is applied.
        selectedCardId = 0;
        selectedAmountIndex = 0;
        this.model = model;
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_landscape");
    }

    /**
     * Loads the model's default amount position for the current card, so the chip highlighted by
     * populateAmounts matches that default.
     */
    @Override
    protected void onBeforeBodyAdded() {
        selectedAmountIndex = model.getDefaultIndex(selectedCardId);
    }

    @Override
    protected void initCardManageView(ViewGroup view) {
    }

    /**
     * The card-type row is filled once here; later card changes only restyle it through findViews.
     */
    @Override
    protected void initSupportBankView(ViewGroup view) {
        cardListLayout = (ViewGroup) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_game_card_list"));
        setupServicePhone(cardListLayout);
    }

    @Override
    protected void initPayContentView(ViewGroup view) {
        // 面值列表
        amountLayout = (BDPFlowLayout) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        titleView2 = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_title"));
        contentView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"));
        // 信息提示
        surplusInfoLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_layout_tip_pay_surplus_info"));
        surplusInfoView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_pay_surplus_info"));
        sweetInfoView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_sweet_info"));
        // 卡号、密码
        cardNumberInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_number"));
        cardPasswordInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_password"));
        payButton = (Button) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_game_card_pay"));
    }

    @Override
    protected void setupClickListeners() {
        // Shows or hides the surplus-info line depending on model.isSelectMode().
        clearContent();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                updateTitle();
            }
        });
        // Runs the full refresh once, so the type row, chips, tips and hints are filled before the
        // user's first tap.
        findViews();
    }

    /**
     * Submit path. Validation short-circuits: a bad card number shows its toast and skips the
     * password check, so at most one toast appears per tap.
     */
    private void updateTitle() {
        String cardNumStr = cardNumberInput.getText().toString().trim();
        String passwordStr = cardPasswordInput.getText().toString().trim();

        if (!validateCardNumber(cardNumStr) || !validateCardPassword(passwordStr)) {
            return;
        }

        // Only the two indices and the two trimmed strings go to the model; nothing else on the
        // page is sent.
        model.pay(selectedCardId, selectedAmountIndex, cardNumStr, passwordStr);
    }

    /**
     * Sets the hint and rate lines for the current card type; findViews calls it after every card
     * change.
     */
    private void addBodyLayout() {
        titleView2.setText(model.getHintText(selectedCardId));
        contentView.setText(model.getRateText(selectedCardId));
    }

    private void clearContent() {
        if (!model.isSelectMode()) {
            surplusInfoLayout.setVisibility(View.GONE);
        } else {
            surplusInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only for a non-empty number that CardInputValidator.containsCode accepts, given
     * its length and the model's primary list for the card. Empty input and a rejected length show
     * the same card-number toast.
     */
    private boolean validateCardNumber(String cardNumber) {
        List<Integer> numbers = model.getPrimaryAmounts(selectedCardId);
        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_number_error"), Toast.LENGTH_SHORT)
                    .show();
        } else if (!CardInputValidator.containsCode(cardNumber.length(), numbers)) {
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_number_error"), Toast.LENGTH_SHORT)
                    .show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same rule as validateCardNumber, applied to the password length against the model's
     * secondary list, with the password error toast.
     */
    private boolean validateCardPassword(String password) {
        List<Integer> passwordLengths = model.getSecondaryAmounts(selectedCardId);
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"), Toast.LENGTH_SHORT).show();
        } else if (!CardInputValidator.containsCode(password.length(), passwordLengths)) {
            Toast.makeText(activity, ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"), Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Adds one TextView per model item and gives it its index as view id. The click handler reads
     * that id back, resets the amount to the card's default and calls findViews, which also clears
     * any number or password already typed.
     */
    protected void setupServicePhone(ViewGroup parentLayout) {
        for (int i = 0; i < model.getItemCount(); i++) {
            // Inflated with no parent, so addView below supplies the layout params.
            TextView textView = (TextView) inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_card"), null);
            textView.setId(i);
            textView.setText(model.getItemName(i));
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedCardId = v.getId();
                    selectedAmountIndex = model.getDefaultIndex(selectedCardId);
                    findViews();
                }
            });
            parentLayout.addView(textView);
        }

    }

    /**
     * Every child of cardListLayout is cast to TextView, so the row must hold only the views added
     * by setupServicePhone.
     */
    protected void findViews() {
        for (int i = 0; i < cardListLayout.getChildCount(); i++) {
            TextView telphone = (TextView) cardListLayout.getChildAt(i);
            // Padding is read before the background changes because a background drawable can
            // replace a view's padding with its own; setting it back keeps selected and unselected
            // entries the same size.
            int bottomPadding = telphone.getPaddingBottom();
            int topPadding = telphone.getPaddingTop();
            int rightPadding = telphone.getPaddingRight();
            int leftPadding = telphone.getPaddingLeft();
            if (telphone.getId() == selectedCardId) {
                telphone.setTextColor(Color.WHITE);
                telphone.setBackgroundResource(ResourceUtil.getDrawableId(activity, "bdp_paycenter_selector_info"));
                telphone.setGravity(Gravity.CENTER);
                telphone.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            } else {
                telphone.setTextColor(Color.BLACK);
                telphone.setBackgroundColor(Color.TRANSPARENT);
                telphone.setGravity(Gravity.CENTER);
                telphone.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            }
        }
        // populateAmounts must run before resetInputHints and addBodyLayout only because all of
        // them read the new selectedCardId; applyInputRestrictions runs last, on the freshly
        // cleared inputs.
        populateAmounts();
        showCardInfoTip(selectedCardId);
        resetInputHints();
        addBodyLayout();

        applyInputRestrictions();
    }

    /**
     * Input adjustment is applied only when DeviceInfo.getVersionType returns 1; any other value
     * leaves both fields as they are.
     */
    private void applyInputRestrictions() {
        int verson = DeviceInfo.getVersionType(activity);
        if (verson == 1) {
            EditTextUtils.adjustInput(cardNumberInput, activity);
            EditTextUtils.adjustInput(cardPasswordInput, activity);
        }
    }

    /**
     * Rebuilds every chip from scratch, using each chip's position as its view id. If
     * selectedAmountIndex is not less than amounts.length, no chip is highlighted and the index
     * keeps its old value.
     */
    private void populateAmounts() {
        amounts = model.getAmountLabels(selectedCardId);
        amountLayout.removeAllViews();
        for (int i = 0; i < amounts.length; i++) {
            TextView item = (TextView) inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            item.setId(i);
            item.setText(String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_unit"), amounts[i]));
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectAmount(v);
                }
            });
            amountLayout.addView(item);
            // The chip is selected only after addView, because setSelectedView works on a view
            // that is already in amountLayout.
            if (i == selectedAmountIndex) {
                selectAmount(item);
            }
        }
    }

    /**
     * Joins the tip title and the card description, then colours the title part, from 0 to the
     * title's length, with the bdp_color_ff3300 resource.
     */
    private void showCardInfoTip(int cardId) {
        String tipTitle = DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_info_title");
        String tipText = tipTitle + model.getItemDescription(cardId);
        TextStyler.setTextColor(sweetInfoView, tipText,
                DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), 0, tipTitle.length());
    }

    private void resetInputHints() {
        setCardNumberHint();
        setCardPasswordHint();
    }

    /**
     * Empties the number field and rebuilds its hint. A length is appended in brackets only when
     * the model lists exactly one length: a list of [16] adds the formatted "16" tip, while a null
     * list or one with two entries leaves the plain hint.
     */
    private void setCardNumberHint() {
        cardNumberInput.setText("");
        List<Integer> numbers = model.getPrimaryAmounts(selectedCardId);
        StringBuffer cardNumBuffer = new StringBuffer(DisplayUtils.getStringByName(activity,
                "bdp_paycenter_pay_card_number_limit"));
        if (hasSingleLimit(numbers)) {
            cardNumBuffer.append("(" + String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_number"), numbers.get(0))
                    + ")");
        }
        cardNumberInput.setHint(cardNumBuffer);
        cardNumberInput.setHintTextColor(DisplayUtils.getColorByName(activity, "bdp_color_text_hint"));
    }

    /**
     * Same as setCardNumberHint, for the password field and the model's secondary list.
     */
    private void setCardPasswordHint() {
        cardPasswordInput.setText("");
        List<Integer> passwordLengths = model.getSecondaryAmounts(selectedCardId);
        StringBuffer cardPassBuffer = new StringBuffer(DisplayUtils.getStringByName(activity,
                "bdp_paycenter_pay_card_pwd_limit"));
        if (hasSingleLimit(passwordLengths)) {
            cardPassBuffer.append("(" + String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_pass"), passwordLengths.get(0))
                    + ")");
        }
        cardPasswordInput.setHint(cardPassBuffer);
        cardPasswordInput.setHintTextColor(DisplayUtils.getColorByName(activity, "bdp_color_text_hint"));
    }

    /**
     * Null-safe: a null list counts as having no single limit.
     */
    private boolean hasSingleLimit(List<Integer> numbers) {
        return numbers != null && numbers.size() == 1;
    }

    /**
     * Called both by taps and by populateAmounts for the preselected chip. The surplus text is
     * picked by model.isAffordable for the chosen card and amount, and is styled between positions
     * 1 and text.length() - 1.
     */
    private void selectAmount(View view) {
        selectedAmountIndex = view.getId();
        amountLayout.setSelectedView(view);
        String text = null;
        if (model.isAffordable(selectedCardId, view.getId())) {
            text = DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_pay_info_inaccount");
        } else {
            text = DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_unpay_info_inaccount");
        }
        TextStyler.setTextColor(surplusInfoView, text, DisplayUtils.getColorByName(activity, "bdp_color_666666"), 1,
                text.length() - 1);
    }

    /**
     * Does nothing until the content is built and a saved result exists. findViews must run before
     * the inputs are filled, because it empties both fields through resetInputHints.
     */
    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        if (isContentBuilt()) {
            if (model.getPayCallback() != null) {
                OperationResult result = model.getPayCallback();
                selectedCardId = result.type;
                selectedAmountIndex = result.state;
                findViews();
                cardNumberInput.setText(result.message);
                cardPasswordInput.setText(result.code);
            }
        }
    }

    /**
     * Packs the typed number into message, the password into code, the card index into type and
     * the amount index into state, which onEnterNewScreenOrientation reads back.
     */
    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        OperationResult result = new OperationResult();
        result.message = cardNumberInput.getText().toString();
        result.code = cardPasswordInput.getText().toString();
        result.type = selectedCardId;
        result.state = selectedAmountIndex;
        model.setPayCallback(result);
    }
}
