/*
 * Builds and drives a pay-center home screen: it shows the account, balance and product price, a
 * balance-pay panel, an optional single recommended card, a list of all cards, and a scrolling
 * notice strip. The view-binding hooks fill the view fields, and setupClickListeners fills text
 * and wires the balance panel, so those hooks must run first or the fill-in steps hit null views.
 * Selections in the balance panel arrive through a callback that turns auto-submit on or off,
 * shows or hides the channel area, and may block a choice until a bean-payment dialog reports back
 * through the model. Part operations from the controller are forwarded to the panel and may
 * re-mark the chosen channel or rebuild the notice strip.
 */
package com.baidu.bdgame.sdk.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.WebActivity;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.MarqueeTextView;
import com.baidu.platformsdk.pay.view.PayChannelItem;
import com.baidu.platformsdk.pay.view.PayChannelListLayout;

import java.util.ArrayList;
import java.util.List;

public class PayHomePage extends PayCenterContentController {
    /**
     * Kept as the concrete page type so its pay-specific getters are reachable; the same object is
     * also handed to the superclass.
     */
    private PayCenterPage model;

    private TextView currentAccountView;
    private TextView balanceView;
    private TextView goodsView;
    private TextView payMoneyView;

    private LinearLayout balancePayLayout;
    /**
     * Created in initPayContentView; onPartOperation and setupPaymentModes use it without a null
     * check, so they rely on that hook having run first.
     */
    private PayContainerView balancePayPanel;

    private LinearLayout recommendContentLayout;
    /**
     * Stays null when the model needs no card input; selectChannel checks for that.
     */
    private PayChannelListLayout recommendChannelList;
    private PayChannelListLayout otherChannelList;
    private TextView paymentModeSelectView;
    private LinearLayout otherModeLayout;

    private View channelPayView;

    private LinearLayout activityAreaLayout;
    private LinearLayout recommendLayout;
    private LinearLayout noticeLayout;
    private MarqueeTextView marqueeView;
    /**
     * The notice adapter reads this field on each call rather than keeping its own copy, so it
     * always shows the list from the latest updateTitle.
     */
    private List<ActivityInfo> notices;
    /**
     * Read only when the channel adapters are built in initPayContentView, so setChannelCount
     * changes nothing for lists that already exist.
     */
    private int channelCount = 2;

    public PayHomePage(ViewControllerManager viewControllerMgr, PayCenterPage model) {
        super(viewControllerMgr, model);
        this.model = model;
    }

    @Override
    protected void initSupportBankView(ViewGroup view) {
        // Binds the four header text views that addBodyLayout and clearContent later fill in.
        currentAccountView = (TextView) view.findViewById(ResourceUtil.getId(activity,
                "bdp_paycenter_tv_current_account"));
        balanceView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_kubi_balance"));
        goodsView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_goods_namenumber"));
        payMoneyView = (TextView) view.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_pay_money"));
    }

    @Override
    protected void initPayContentView(ViewGroup view) {
        balancePayLayout = (LinearLayout) findChildView(view, "bdp_paycenter_layout_balance_pay");
        balancePayPanel = new PayContainerView(activity, model.getBankFlow());
        balancePayLayout.addView(balancePayPanel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recommendLayout = (LinearLayout) findChildView(view, "bdp_paycenter_layout_recommend_payment");
        recommendContentLayout = (LinearLayout) findChildView(view,
                "bdp_paycenter_layout_recommend_content");

        paymentModeSelectView = (TextView) findChildView(view, "bdp_paycenter_tv_payment_mode_select");
        otherModeLayout = (LinearLayout) findChildView(view, "bdp_paycenter_layout_other_mode_select");
        channelPayView = findChildView(view, "bdp_paycenter_layout_channel_pay");

        LinearLayout container = (LinearLayout) findChildView(view, "bdp_center_paymode_content");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With card input, one recommended list holding only the selected card is shown above the
        // full list, and the other-mode panel starts collapsed.
        if (model.needsCardInput()) {
            recommendChannelList = new PayChannelListLayout(activity);
            List<PayChannel> recommendCards = new ArrayList<PayChannel>();
            recommendCards.add(model.getSelectedCard());
            recommendChannelList.setAdapter(model.getQuickPay().createAdapter(activity, recommendCards,
                    channelCount,
                    model));
            recommendContentLayout.addView(recommendChannelList, params);
            recommendLayout.setVisibility(View.VISIBLE);
            paymentModeSelectView.setText(DisplayUtils.getStringByName(activity,
                    "bdp_paycenter_recommend_pay_other_mode_select"));
            toggleOtherMode(false);
        } else {
            paymentModeSelectView.setText(DisplayUtils.getStringByName(activity,
                    "bdp_paycenter_pay_mode_select"));
            // Without card input the recommend area is hidden and recommendChannelList is never
            // created.
            recommendLayout.setVisibility(View.GONE);
        }

        // The full card list is built in both branches, so otherChannelList is non-null once this
        // hook has run.
        otherChannelList = new PayChannelListLayout(activity);
        otherChannelList.setAdapter(model.getQuickPay().createAdapter(activity, model.getCards(),
                channelCount,
                model));
        container.addView(otherChannelList, params);
    }

    /**
     * Marks the item whose tag matches the channel, checking the recommended list before the full
     * one, so at most one item is marked per call; a null channel or no match does nothing.
     */
    public void selectChannel(PayChannel channel) {
        if (channel != null) {
            PayChannelItem item = null;
            if (recommendChannelList != null) {
                item = recommendChannelList.findItemByTag(channel);
            }
            if (item == null && otherChannelList != null) {
                item = otherChannelList.findItemByTag(channel);
            }
            if (item != null) {
                item.setMarkResource(model.getQuickPay().getMarkResId(channel));
            }
        }
    }

    @Override
    public void initCardManageView(ViewGroup view) {
        activityAreaLayout = (LinearLayout) view.findViewById(
                ResourceUtil.getId(activity, "bdp_paycenter_layout_content_activity_area"));
        noticeLayout = (LinearLayout) view.findViewById(
                ResourceUtil.getId(activity, "bdp_paycenter_layout_notice_content"));
        // Called after both layouts are bound, because updateTitle writes to both.
        updateTitle();
    }

    @Override
    protected void onPartOperation(int type) {
        super.onPartOperation(type);
        // REFRESH_WHAT rebuilds the notice area and UPDATE_WHAT updates the current channel's mark;
        // every type is also passed to the balance panel.
        if (type == PayChannelController.REFRESH_WHAT) {
            updateTitle();
        } else if (type == PayChannelController.UPDATE_WHAT) {
            selectChannel(model.getQuickPay().getBaiduPayChannel());
        }
        // Runs for every type, including REFRESH_WHAT and UPDATE_WHAT.
        balancePayPanel.handleOperation(type);
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int type) {
        super.onPartOperationUnCurrShowViewCtrl(type);
        // Pages that are not on screen get the same handling, so they stay in step when they are
        // shown again.
        onPartOperation(type);
    }

    private void updateTitle() {
        notices = model.getQuickPay().getChannels();
        // A null or empty list hides the whole notice area and leaves the current marquee as it
        // is.
        if (notices == null || notices.size() == 0) {
            activityAreaLayout.setVisibility(View.GONE);
        } else {
            // The old marquee is reset before it is replaced, so it stops before the new one
            // starts.
            if (marqueeView != null) {
                marqueeView.reset();
                marqueeView = null;
            }

            marqueeView = new MarqueeTextView(activity);
            marqueeView.setOnItemClickListener(new MarqueeTextView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String link) {
                    // Only items with a non-empty link open a web page, which matches isClickable
                    // below.
                    if (!TextUtils.isEmpty(link)) {
                        try {
                            WebActivity.start(activity,
                                    DisplayUtils.getStringByName(activity, "bdp_paycenter_payment_notice"),
                                    link);
                        } catch (Exception e) {
                            // If the web page cannot be started, the exception is caught and a
                            // toast is shown instead of crashing.
                            ToastUtil.showToast(getContext(), DisplayUtils.getStringByName(activity,
                                    "bdp_paycenter_tips_cannot_open_webapp"));
                        }
                    }
                }
            });
            marqueeView.setData(new MarqueeAdapter() {
                @Override
                public int getCount() {
                    return notices.size();
                }

                @Override
                public String getLink(int position) {
                    return notices.get(position).getUrl();
                }

                @Override
                public String getText(int position) {
                    return notices.get(position).getName();
                }

                @Override
                public boolean isClickable(int position) {
                    String url = getLink(position);
                    return !TextUtils.isEmpty(url);
                }
            });

            // Clears the old marquee view so only the new one is shown; -1 and -2 are the
            // MATCH_PARENT and WRAP_CONTENT values.
            noticeLayout.removeAllViews();
            noticeLayout.addView(marqueeView, new LinearLayout.LayoutParams(-1, -2));

            activityAreaLayout.setVisibility(View.VISIBLE);
            // Scrolling starts only after the area is visible.
            marqueeView.scroll();
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Stops the marquee when the page is torn down; nothing is done if no notices were ever
        // shown.
        if (marqueeView != null) {
            marqueeView.reset();
        }
    }

    /**
     * Shows exactly one of the mode prompt and the other-mode panel.
     */
    private void toggleOtherMode(boolean open) {
        if (open) {
            paymentModeSelectView.setVisibility(View.GONE);
            otherModeLayout.setVisibility(View.VISIBLE);
        } else {
            paymentModeSelectView.setVisibility(View.VISIBLE);
            otherModeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onBeforeBodyAdded() {
    }

    @Override
    protected void onResume(boolean gotoNewViewController, Bundle data) {
        super.onResume(gotoNewViewController, data);
    }

    private View findChildView(View parent, String id) {
        return parent.findViewById(ResourceUtil.getId(activity, id));
    }

    @Override
    protected void setupClickListeners() {
        // Fills in text first, then wires the payment modes; all three steps depend on views bound
        // by the init hooks.
        addBodyLayout();
        clearContent();
        setupPaymentModes();
    }

    @Override
    protected boolean shouldConfirmExit() {
        return true;
    }

    private void addBodyLayout() {
        String info = String.format(DisplayUtils.getStringByName(activity, "bdp_paycenter_current_account"),
                model.getAccountName());
        // Colors from index 5 to the end; for an 18-character string the range is 5 to 18, so the
        // formatted text must be at least 5 characters long.
        TextStyler.setTextColor(currentAccountView, info,
                DisplayUtils.getColorByName(activity, "bdp_color_account_name"), 5, info.length());
        info = model.getBalanceText();
        info = String.format(
                DisplayUtils.getStringByName(activity, "bdp_paycenter_baidubean_balance"), info);
        // Same coloring with a start of 3, so for a 10-character balance line, characters 3 to 10
        // are colored.
        TextStyler.setTextColor(balanceView, info,
                DisplayUtils.getColorByName(activity, "bdp_color_account_balance"), 3, info.length());
    }

    private void clearContent() {
        // Goods name and price are filled only for fixed products; otherwise the views keep their
        // layout defaults.
        if (model.isFixedProduct()) {
            String info = String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_goods_name"),
                    model.getProductName());
            goodsView.setText(info);
            info = String.format(
                    DisplayUtils.getStringByName(activity, "bdp_paycenter_pay_money_number"),
                    model.getProductPriceText());
            TextStyler.setTextColor(payMoneyView, info,
                    DisplayUtils.getColorByName(activity, "bdp_color_ff3300"), 5, info.length());
        }
    }

    /**
     * Returns true only when it has just opened the bean dialog, and callers use that to refuse
     * the selection; if beans are already paid or bean pay is not the type, it returns false and
     * the selection goes ahead.
     */
    private boolean checkQuickPayment() {
        if (model.isBeanPaid() || !model.isBeanPayType()) {
            return false;
        }
        model.setResultListener(new PayCenterPage.PayResultListener() {
            @Override
            public void onPayResult(boolean success) {
                if (success) {
                    model.setPayType(1);
                    // On success, pay mode 1 selects the panel's first mode and 2 its second; any
                    // other mode changes no selection.
                    if (model.getBankFlow().getPayInfo().getPayMode() == 1) {
                        balancePayPanel.selectFirstMode();
                    } else if (model.getBankFlow().getPayInfo().getPayMode() == 2) {
                        balancePayPanel.selectSecondMode();
                    }
                } else if (model.isBeanPayType()) {
                    balancePayPanel.clearSelection();
                }
            }
        });
        model.showBeanDialog();
        return true;
    }

    private void setupPaymentModes() {
        // With balance pay disabled the whole panel is hidden and no selection listener is set.
        if (!model.getBankFlow().isBalancePayEnabled()) {
            balancePayLayout.setVisibility(View.GONE);
        } else {
            balancePayLayout.setVisibility(View.VISIBLE);
            if (model.isFixedProduct()) {
                balancePayPanel.setSelectionListener(new PayCenterView.PayCallback() {
                    @Override
                    public void onStateChanged(int type) {
                        switch (type) {
                            // Type 0 turns auto-submit off and shows the channel list under the
                            // default mode prompt.
                            case 0:
                                model.setAutoSubmit(false);
                                toggleOtherMode(false);
                                channelPayView.setVisibility(View.VISIBLE);
                                paymentModeSelectView.setText(DisplayUtils.getStringByName(activity,
                                        "bdp_paycenter_pay_mode_select"));
                                break;
                            case 1:
                                model.setAutoSubmit(true);
                                toggleOtherMode(true);
                                channelPayView.setVisibility(View.GONE);
                                // Type 1 submits at once with the last card, so no channel list is
                                // shown.
                                model.getBankFlow().submitPay(model.getLastCard());
                                break;
                            case 2:
                                model.setAutoSubmit(true);
                                channelPayView.setVisibility(View.VISIBLE);
                                break;
                            // Type 3 is like type 1 but submits nothing here.
                            case 3:
                                model.setAutoSubmit(true);
                                toggleOtherMode(true);
                                channelPayView.setVisibility(View.GONE);
                                break;
                            case 4:
                                model.setAutoSubmit(true);
                                channelPayView.setVisibility(View.VISIBLE);
                                break;
                        }
                        // Runs after every state change, including types not in the switch, so the
                        // card list reflects the new auto-submit setting.
                        otherChannelList.refresh();
                    }

                    @Override
                    public boolean canSelectType(int type) {
                        // Types 1 and 2 are refused while the bean dialog is open; for example,
                        // picking type 1 before beans are paid shows the dialog, returns false,
                        // and the result listener chooses the mode later.
                        if (type == 1 || type == 2) {
                            return !checkQuickPayment();
                        }
                        return true;
                    }

                    @Override
                    public boolean isMergeAllowed() {
                        return model.isBeanPayType();
                    }
                });
            } else {
                // For non-fixed products no listener is set; the panel only receives balance info,
                // and only when the balance is sufficient.
                if (model.isBalanceSufficient()) {
                    paymentModeSelectView.setText(DisplayUtils.getStringByName(activity,
                            "bdp_paycenter_recommend_pay_other_mode_select"));
                    balancePayPanel.setBalanceInfo(model.getBalanceValue(), model.getExchangeRatioText());
                }
            }
        }
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // The null checks cover an orientation change that happens before initPayContentView has
        // created the panel.
        if (balancePayPanel != null) {
            balancePayPanel.restoreState();
        }
    }

    @Override
    protected void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (balancePayPanel != null) {
            // Saved on the way out so that onEnterNewScreenOrientation can restore it into the new
            // layout.
            balancePayPanel.saveState();
        }
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    protected boolean findViews() {
        // The result is simply whether the product is fixed.
        if (model.isFixedProduct()) {
            return true;
        }
        return false;
    }

    @Override
    protected int getPortraitBodyLayoutId() {
        // Portrait and landscape use separate body layouts, and both must contain every view id
        // used above.
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected int getLandscapeBodyLayoutId() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_home_land");
    }

    @Override
    public boolean onBackPressed() {
        // Always true here, so back is always handled by handleBack.
        if (shouldConfirmExit()) {
            handleBack();
            return true;
        }
        return false;
    }
}
