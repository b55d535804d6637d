/*
 * Shows a one-screen notice whose title, account, tip and remark texts come from a Bundle under
 * the four KEY_ constants. Its close image and its OK button both close the hosting activity.
 * onCreateView inflates the layout and binds the six views, and onInitView wires the two buttons,
 * so it must run after onCreateView. onResume fills the texts only on the resume that follows
 * creation and only with a non-null bundle, so later resumes keep what is already shown; a missing
 * key gives a null string, which the TextView shows as empty.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class AccountSuccessTipController extends ViewController {

    /**
     * Bundle keys a caller uses to pass the four texts; onResume reads each one with getString.
     */
    public static final String KEY_TITLE = "bundle_key_title";
    public static final String KEY_ACCOUNT = "bundle_key_account";
    public static final String KEY_TIP = "bundle_key_tip";
    public static final String KEY_REMARK = "bundle_key_remark";

    private ImageView closeButton;
    private TextView titleView;
    private TextView accountView;
    private TextView tipView;
    private TextView remarkView;
    private Button okButton;

    public AccountSuccessTipController(ViewControllerManager manager) {
        super(manager);
    }

    /**
     * Views are found through ResourceUtil by resource name. A layout without one of these ids
     * leaves that field null, and the later setOnClickListener or setText call on it then fails.
     */
    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_account_success_tip"),
                null
        );
        this.titleView = (TextView)v.findViewById(ResourceUtil.getViewId(getContext(), "txt_title"));
        this.closeButton = (ImageView)v.findViewById(ResourceUtil.getViewId(getContext(), "img_close"));
        this.accountView = (TextView) v.findViewById(ResourceUtil.getViewId(getContext(), "txt_account"));
        this.tipView = (TextView) v.findViewById(ResourceUtil.getViewId(getContext(), "txt_tip"));
        this.remarkView = (TextView) v.findViewById(ResourceUtil.getViewId(getContext(), "txt_remark"));
        this.okButton = (Button) v.findViewById(ResourceUtil.getViewId(getContext(), "btn_ok"));
        return v;
    }

    protected void onInitView(Activity activity, View controllerView) {
        // Both buttons do the same thing: they end the activity instead of stepping back to a
        // previous controller.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishActivityFromController();
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishActivityFromController();
            }
        });
        super.onInitView(activity, controllerView);
    }

    protected void onResume(boolean followCreate, Bundle bundle) {
        if(followCreate && bundle != null) {
            this.titleView.setText(bundle.getString(KEY_TITLE));
            this.accountView.setText(bundle.getString(KEY_ACCOUNT));
            this.tipView.setText(bundle.getString(KEY_TIP));
            this.remarkView.setText(bundle.getString(KEY_REMARK));
        }

        super.onResume(followCreate, bundle);
    }
}
