/*
 * Drives the game-card payment screen: a row of card types, a flow of amount options for the
 * chosen type, and number and password inputs that are checked before
 * GameCardPayController.submitPayment is called. Selection lives in selectedCardIndex and
 * selectedAmountIndex. Each change of card type runs updateTitle, which restyles the type list,
 * rebuilds the amounts, clears and re-hints the inputs and refreshes the tip texts. The views are
 * found in initSupportBankView and initPayContentView and must exist before setupClickListeners,
 * which renders the first state. Inputs and both indices are stored on the controller when the
 * orientation changes and restored once the new layout is built.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.BDPFlowLayout;
import com.baidu.platformsdk.pay.view.unproguard.ScreenSizeObRelativeLayout;

import java.util.List;

/**
 * 游戏卡支付视图。
 */
public class GameCardPayPart extends PayCenterContentController {

    private TextView titleText;
    private TextView contentText;
    private LinearLayout surplusInfoLayout;
    private TextView surplusInfoText;
    private TextView sweetInfoText;
    private BDPFlowLayout flowLayout;
    private EditText cardNumberEdit;
    private EditText cardPasswordEdit;
    private Button payButton;
    private TextView currentItemNameText;

    private GameCardPayController handler4;
    private ViewGroup gameCardListLayout;

    /**
     * Position of the chosen card type; it equals the view id given to that type's item in
     * setupServicePhone, which is how updateTitle finds the highlighted item.
     */
    private int selectedCardIndex = 0;
    /**
     * Position in amounts and the id of the matching amount view; reset to the controller's
     * nearest index whenever the card type changes.
     */
    private int selectedAmountIndex = 0;
    /**
     * listScrollView, currentItemsLayout and currentItemNameText are looked up only in portrait
     * and stay null in landscape.
     */
    private ScrollView listScrollView;
    private LinearLayout currentItemsLayout;
    /**
     * Amount labels for the current card type, replaced on every populateAmounts call.
     */
    private String[] amounts;

    public GameCardPayPart(ViewControllerManager viewCtrlManager,
            GameCardPayController handler) {
        super(viewCtrlManager, handler);
        this.handler4 = handler;
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_landscape");
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        // Nine or more card types pick the regular portrait body; for example 9 types choose the
        // plain layout and 8 choose the small-card variant.
        return handler4.getCardCount() >= 9 ? ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body_game_card") : ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body_game_card_smallcard");
    }

    @Override
    protected void initSupportBankView(ViewGroup paycenterContentLayout) {
        gameCardListLayout = (ViewGroup) paycenterContentLayout.findViewById(ResourceUtil.getId(
                activity, "bdp_paycenter_layout_game_card_list"));
        // Type items are added as soon as the list container is found, so updateTitle can later
        // walk its children.
        setupServicePhone(gameCardListLayout);
    }

    @Override
    protected void initPayContentView(ViewGroup bodyLayout) {
        flowLayout = (BDPFlowLayout) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_layout_line_feed_panel"));
        titleText = (TextView) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_tip_select_title"));
        contentText = (TextView) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_tip_select_content"));
        surplusInfoLayout = (LinearLayout) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_layout_tip_pay_surplus_info"));
        surplusInfoText = (TextView) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_tip_pay_surplus_info"));
        sweetInfoText = (TextView) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_tip_sweet_info"));
        cardNumberEdit = (EditText) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_et_card_number"));
        cardPasswordEdit = (EditText) bodyLayout.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_et_card_password"));
        payButton = (Button) bodyLayout
                .findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_game_card_pay"));
    }

    @Override
    protected void setupClickListeners() {
        // Surplus info visibility depends only on the controller's initHandler result, so it is
        // set once here rather than on each selection.
        clearContent();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickTemporarily(v);
                String cardNumber = cardNumberEdit.getText().toString().trim();
                String cardPassword = cardPasswordEdit.getText().toString().trim();
                // The && short-circuits: when the number fails, the password is not checked, so
                // each tap shows at most one error toast; submission needs both to pass.
                if (isCardNumberValid(cardNumber) && isCardPasswordValid(cardPassword)) {
                    handler4.submitPayment(selectedCardIndex, selectedAmountIndex, cardNumber,
                            cardPassword);
                }
            }
        });
        // First full render; it relies on the views from initSupportBankView and
        // initPayContentView already being set.
        updateTitle();
    }

    private void addBodyLayout() {
        titleText.setText(handler4.getTipText(selectedCardIndex));
        contentText.setText(handler4.getExchangeText(selectedCardIndex));
    }

    private void clearContent() {
        if (!handler4.initHandler()) {
            surplusInfoLayout.setVisibility(View.GONE);
        } else {
            surplusInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isCardNumberValid(String gameCardNumber) {
        boolean valid = false;
        // Allowed values for the card number come per card type from getBaseUnits; the password
        // uses getExtraUnits the same way.
        List<Integer> units = handler4.getBaseUnits(selectedCardIndex);
        if (TextUtils.isEmpty(gameCardNumber)) {
            Toast.makeText(
                    activity,
                    ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                    Toast.LENGTH_SHORT).show();
        } else {
            int length = gameCardNumber.length();
            // The trimmed length and the type's list go to CardInputValidator.containsCode; a
            // false result shows the same error toast as an empty entry.
            if (!CardInputValidator.containsCode(length, units)) {
                Toast.makeText(
                        activity,
                        ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                        Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean isCardPasswordValid(String gameCardPassword) {
        boolean valid = false;
        List<Integer> units = handler4.getExtraUnits(selectedCardIndex);
        if (TextUtils.isEmpty(gameCardPassword)) {
            Toast.makeText(activity,
                    ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"),
                    Toast.LENGTH_SHORT).show();
        } else {
            int length = gameCardPassword.length();
            if (!CardInputValidator.containsCode(length, units)) {
                Toast.makeText(activity,
                        ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_pwd_error"),
                        Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @Override
    protected void onBeforeBodyAdded() {
        // Picks the starting amount for the initial card type before the body is added, so
        // populateAmounts can preselect it.
        this.selectedAmountIndex = handler4.findNearestIndex(selectedCardIndex);
    }

    protected void setupServicePhone(ViewGroup buttonLayout) {
        for (int i = 0; i < handler4.getCardCount(); i++) {
            TextView cardNameView = (TextView) inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_card"), null);
            // 用视图 id 记录卡类型下标
            cardNameView.setId(i);
            cardNameView.setText(handler4.getCardName(i));
            cardNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the index back from the id avoids capturing the loop variable; the
                    // amount choice restarts at the controller's nearest index for the new type.
                    selectedCardIndex = v.getId();
                    selectedAmountIndex = handler4.findNearestIndex(selectedCardIndex);
                    updateTitle();
                }
            });
            buttonLayout.addView(cardNameView);
        }
    }

    protected String findViews() {
        return handler4.getCardName(selectedCardIndex);
    }

    protected void updateTitle() {
        TextView gameCardItem;
        for (int i = 0; i < gameCardListLayout.getChildCount(); i++) {
            gameCardItem = (TextView) gameCardListLayout.getChildAt(i);
            // Paddings are read before the background changes and applied again afterwards,
            // because setting a background drawable on an Android view can replace its padding.
            int paddingBottom = gameCardItem.getPaddingBottom();
            int paddingTop = gameCardItem.getPaddingTop();
            int paddingRight = gameCardItem.getPaddingRight();
            int paddingLeft = gameCardItem.getPaddingLeft();
            // Only the item whose id matches selectedCardIndex gets white text and the selector
            // drawable; all others revert to black on transparent.
            if (gameCardItem.getId() == selectedCardIndex) {
                gameCardItem.setTextColor(Color.WHITE);
                gameCardItem.setBackgroundResource(ResourceUtil.getDrawableId(activity,
                        "bdp_paycenter_selector_info"));
                gameCardItem.setGravity(Gravity.CENTER);
                gameCardItem.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            } else {
                gameCardItem.setTextColor(Color.BLACK);
                gameCardItem.setBackgroundColor(Color.TRANSPARENT);
                gameCardItem.setGravity(Gravity.CENTER);
                gameCardItem.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        // Order matters: populateAmounts preselects selectedAmountIndex, and updateHints clears
        // both inputs, so callers that restore typed text must do so after this method.
        populateAmounts();
        updateSweetInfo(selectedCardIndex);
        updateHints();
        addBodyLayout();
        updateInputFilters();
    }

    private void updateInputFilters() {
        // Input adjustment runs only when the display type reported is 1.
        if (DeviceInfo.getDisplayType(activity) == 1) {
            EditTextUtils.adjustInput(cardNumberEdit, activity);
            EditTextUtils.adjustInput(cardPasswordEdit, activity);
        }
    }

    private void populateAmounts() {
        this.amounts = handler4.getAmountOptions(selectedCardIndex);
        // Old amount views are removed first, so the flow holds one view per entry of amounts,
        // each with its index as id.
        flowLayout.removeAllViews();
        for (int i = 0; i < amounts.length; i++) {
            TextView amountTextView = (TextView) inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            amountTextView.setId(i);
            amountTextView.setText(String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_unit"),
                    amounts[i]));
            amountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(v);
                }
            });

            flowLayout.addView(amountTextView);
            // The remembered amount is selected as its view is added; if selectedAmountIndex is
            // past the end of the new list, no amount gets selected.
            if (i == selectedAmountIndex) {
                selectAmount(amountTextView);
            }
        }
    }

    private void updateSweetInfo(int cardIndex) {
        String title = DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_info_title");
        String content = handler4.getCardDesc(cardIndex);
        String str = title + content;

        // Only the title part, from 0 to its length, gets the highlight color; the card
        // description follows in the default color.
        TextStyler.setTextColor(sweetInfoText, str,
                DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), 0, title.length());
    }

    private void updateHints() {
        updateCardNumberHint();
        updatePasswordHint();
    }

    private void updateCardNumberHint() {
        // Clearing the input on each type change keeps a number typed for another type from being
        // submitted.
        cardNumberEdit.setText("");
        List<Integer> units = handler4.getBaseUnits(selectedCardIndex);
        StringBuffer buffer = new StringBuffer(DisplayUtils.getStringByName(activity,
                "bdp_paycenter_pay_card_number_limit"));
        // A length is shown in the hint only when the type allows exactly one value; for example,
        // a list [16] appends the formatted text with 16 in brackets, while null or multi-entry
        // lists leave the bare hint.
        if (hasSingleOption(units)) {
            int length = units.get(0).intValue();
            String text = String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_number"),
                    length);
            buffer.append("(" + text + ")");
        }
        cardNumberEdit.setHint(buffer);
        cardNumberEdit.setHintTextColor(DisplayUtils.getColorByName(activity,
                "bdp_color_text_hint"));
    }

    private void updatePasswordHint() {
        cardPasswordEdit.setText("");
        List<Integer> units = handler4.getExtraUnits(selectedCardIndex);
        StringBuffer buffer = new StringBuffer(DisplayUtils.getStringByName(activity,
                "bdp_paycenter_pay_card_pwd_limit"));
        if (hasSingleOption(units)) {
            int length = units.get(0).intValue();
            String text = String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_tip_card_pass"),
                    length);
            buffer.append("(" + text + ")");
        }
        cardPasswordEdit.setHint(buffer);
        cardPasswordEdit.setHintTextColor(DisplayUtils.getColorByName(activity,
                "bdp_color_text_hint"));
    }

    private boolean hasSingleOption(List<Integer> units) {
        return units != null && units.size() == 1;
    }

    private void selectAmount(View v) {
        selectedAmountIndex = v.getId();
        // Called both from taps and from populateAmounts, so the surplus text always matches the
        // highlighted amount.
        flowLayout.setSelectedView(v);

        String surplusText;
        // The message depends on whether isAmountEnough holds for this card type and amount id.
        if (handler4.isAmountEnough(selectedCardIndex, v.getId())) {
            surplusText = DisplayUtils.getStringByName(activity,
                    "bdp_paycenter_tip_pay_info_inaccount");
        } else {
            surplusText = DisplayUtils.getStringByName(activity,
                    "bdp_paycenter_tip_unpay_info_inaccount");
        }
        // Highlight bounds are 1 and length minus 1, for example 1 and 9 for a 10-character
        // message.
        TextStyler.setTextColor(surplusInfoText, surplusText,
                DisplayUtils.getColorByName(activity, "bdp_color_666666"), 1,
                surplusText.length() - 1);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Restores only when the content exists and a state was saved by
        // onExitOldScreenOrientation.
        if (isContentBuilt() && handler4.getCardListener() != null) {
            OperationResult result = handler4.getCardListener();
            selectedCardIndex = result.type;
            selectedAmountIndex = result.state;
            // updateTitle clears both inputs, so the saved texts are written back after it, not
            // before.
            updateTitle();
            cardNumberEdit.setText(result.message);
            cardPasswordEdit.setText(result.code);
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // The OperationResult fields are reused as a holder: message keeps the number, code the
        // password, type the card index and state the amount index.
        OperationResult result = new OperationResult();
        result.message = cardNumberEdit.getText().toString();
        result.code = cardPasswordEdit.getText().toString();
        result.type = selectedCardIndex;
        result.state = selectedAmountIndex;
        handler4.setCardListener(result);
    }

    private void updateCurrentItem(boolean isKeyboardShowing) {
        currentItemNameText.setText(findViews());
        // While the keyboard shows, the type list is hidden and a compact row naming the current
        // type takes its place; the reverse happens when it hides.
        listScrollView.setVisibility(isKeyboardShowing ? View.GONE : View.VISIBLE);
        currentItemsLayout.setVisibility(!isKeyboardShowing ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initCardManageView(ViewGroup card_manage_view_layout) {
        if (!isLandscape()) {
            listScrollView = (ScrollView) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "bdp_paycenter_layout_list_parent_sc"));
            currentItemsLayout = (LinearLayout) card_manage_view_layout.findViewById(ResourceUtil
                    .getId(activity, "bdp_paycenter_layout_curr_items"));
            currentItemNameText = (TextView) card_manage_view_layout.findViewById(ResourceUtil.getId(
                    activity, "bdp_paycenter_tv_curr_item_name"));
            // The keyboard listener is installed only in portrait, matching the views that
            // updateCurrentItem touches.
            setInputModeListener(new ScreenSizeObRelativeLayout.KeyboardListener() {
                @Override
                public void onKeyboardStateChanged(boolean isShowing) {
                    updateCurrentItem(isShowing);
                }
            });
        }
    }
}
