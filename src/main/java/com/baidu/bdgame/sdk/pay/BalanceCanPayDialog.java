/*
 * Shows a closable tip dialog with a title and a message. The texts can arrive before or after the
 * views exist. setTexts stores them and also writes them into the views if those are already
 * bound. initContent applies the stored texts when BaseDialog's onCreate inflates the layout. Both
 * close controls route to onClick, which dismisses the dialog.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BalanceCanPayDialog extends BaseDialog {

    private Button paycenter_btn_dialog_close;
    private ImageView paycenter_dialog_iv_close;
    private TextView bdp_paycenter_layout_balance_tips;
    private TextView paycenter_tv_dialog_tip_title;

    /**
     * Kept so that texts given before the dialog is first created can be applied once the views
     * are bound.
     */
    private String tipsText;
    private String titleText;

    public BalanceCanPayDialog(Context context) {
        super(context);
    }

    private void bindViews(View contentView) {
        paycenter_dialog_iv_close = (ImageView) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_dialog_iv_close"));
        paycenter_btn_dialog_close = (Button) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_btn_dialog_close"));
        bdp_paycenter_layout_balance_tips = (TextView) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_layout_balance_tips"));
        paycenter_tv_dialog_tip_title = (TextView) contentView.findViewById(
                ResourceUtil.getViewId(context, "bdp_paycenter_tv_dialog_tip_title"));
        initContent();
    }

    private void initContent() {
        paycenter_btn_dialog_close.setOnClickListener(this);
        paycenter_dialog_iv_close.setOnClickListener(this);
        // A null text leaves the layout's own default text in place.
        if (tipsText != null) {
            bdp_paycenter_layout_balance_tips.setText(tipsText);
        }
        if (titleText != null) {
            paycenter_tv_dialog_tip_title.setText(titleText);
        }
    }

    public void setTexts(String title, String tips) {
        this.tipsText = tips;
        this.titleText = title;
        // The views stay null until the first show creates the dialog, so a call made before then
        // only stores the texts.
        if (paycenter_tv_dialog_tip_title != null) {
            paycenter_tv_dialog_tip_title.setText(titleText);
        }
        if (bdp_paycenter_layout_balance_tips != null) {
            bdp_paycenter_layout_balance_tips.setText(tipsText);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_balance_can_pay"), null);
        bindViews(contentView);
        return contentView;
    }
}
