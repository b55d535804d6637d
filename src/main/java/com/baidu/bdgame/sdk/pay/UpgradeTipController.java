/*
 * Shows the upgrade prompt with upgrade and give-up buttons, each passed to an UpgradeListener,
 * and can switch itself to a failure state. onCreateView inflates the layout and finds the views.
 * onInitView sets the text from the constructor and wires both clicks. showUpgradeFailed later
 * replaces the text from string resources and shows the give-up container. It reads the view
 * fields, so it must run only after onCreateView.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class UpgradeTipController extends ViewController {
    public interface UpgradeListener {
        void onGiveUp();
        void onUpgrade();
    }

    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;
    private TextView upgradeView;
    /**
     * Wraps the give-up button. showUpgradeFailed makes it visible; until then its visibility
     * comes from the layout.
     */
    private LinearLayout giveUpContainer;
    private TextView giveUpView;
    private UpgradeListener listener;

    public UpgradeTipController(ViewControllerManager manager, String title, String content) {
        super(manager);
        this.title = title;
        if (!TextUtils.isEmpty(content)) {
            // Literal backslash-n pairs become line breaks, e.g. "a\\nb" shows two lines. Null or
            // empty content leaves the body unset.
            this.content = content.replace("\\n", "\n");
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alert = inflater.inflate(ResourceUtil.getLayout(activity, "bdp_view_controller_account_tip_to_upgrade"), null);

        titleView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_title"));
        contentView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_content"));
        upgradeView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_upgrade"));
        giveUpContainer = (LinearLayout) alert.findViewById(ResourceUtil.getId(activity, "lin_giveup"));
        giveUpView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_giveup"));
        return alert;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        titleView.setText(title);
        contentView.setText(content);
        // Both clicks read the listener at tap time, so a tap before setListener is ignored.
        giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiveUp();
                }
            }
        });
        upgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpgrade();
                }
            }
        });
        super.onInitView(activity, controllerView);
    }

    public void showUpgradeFailed() {
        // The text comes from resources through getContext and replaces the given message. The
        // listener stays the same, so upgrade can be tapped again after a failure.
        titleView.setText(ResourceUtil.getString(getContext(), "bdp_account_upgrade_onkey_fail_title"));
        contentView.setText(ResourceUtil.getString(getContext(), "bdp_account_upgrade_onkey_fail_content"));
        giveUpContainer.setVisibility(View.VISIBLE);
    }

    public void setListener(UpgradeListener listener) {
        this.listener = listener;
    }
}
