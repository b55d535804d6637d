package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * The pay centre's Baidu-bean balance panel: one choice, "pay with the balance". Checked, it reports
 * state 1 (the balance pays all) or 2 (the balance pays a part, a channel the rest) as the pay part
 * tells; unchecked, state 0. The listener may refuse a state.
 */
public class PayContainerView extends LinearLayout {
    private final PayController payController;
    private final CheckBox balanceBox;
    private PayCenterView.PayCallback listener;
    private boolean savedChecked;
    private boolean quiet;

    public PayContainerView(Activity activity, PayController payController) {
        super(activity);
        this.payController = payController;
        setOrientation(VERTICAL);
        balanceBox = new CheckBox(activity);
        balanceBox.setText(DisplayUtils.getStringByName(activity, "bdp_paycenter_baidu_bean"));
        balanceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                if (!quiet) {
                    onUserChoice(checked);
                }
            }
        });
        addView(balanceBox);
    }

    private void onUserChoice(boolean checked) {
        int type = checked ? payController.getPayInfo().getPayMode() : 0;
        if (listener != null && !listener.canSelectType(type)) {
            setChecked(!checked);
            return;
        }
        notifyState(type);
    }

    private void setChecked(boolean checked) {
        quiet = true;
        balanceBox.setChecked(checked);
        quiet = false;
    }

    private void notifyState(int type) {
        if (listener != null) {
            listener.onStateChanged(type);
        }
    }

    public void setSelectionListener(PayCenterView.PayCallback listener) {
        this.listener = listener;
    }

    public void setBalanceInfo(long balanceCent, String ratioText) {
        balanceBox.setText(String.format(DisplayUtils.getStringByName(getContext(),
                "bdp_paycenter_baidubean_balance"), NumberUtils.formatMoney(balanceCent)) + " " + ratioText);
    }

    public void selectFirstMode() {
        setChecked(true);
        notifyState(1);
    }

    public void selectSecondMode() {
        setChecked(true);
        notifyState(2);
    }

    public void clearSelection() {
        setChecked(false);
        notifyState(0);
    }

    /** The page's part operations (notices, channel marks) leave the balance choice as it is. */
    public void handleOperation(int type) {
    }

    public void saveState() {
        savedChecked = balanceBox.isChecked();
    }

    public void restoreState() {
        setChecked(savedChecked);
    }
}
