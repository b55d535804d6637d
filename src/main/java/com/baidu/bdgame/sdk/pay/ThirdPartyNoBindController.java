/*
 * Shows a notice with a close image and an OK button. Close returns to the previous controller or,
 * when there is none, finishes the activity. OK replaces this controller with the next one, chosen
 * by the platform type read from the manifest. onCreateView must run before onInitView, which uses
 * both bound views.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class ThirdPartyNoBindController extends ViewController {

    private ImageView closeButton;
    private Button okButton;

    public ThirdPartyNoBindController(ViewControllerManager manager) {
        super(manager);
    }

    protected View onCreateView(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_third_party_no_bind"),
                null
        );

        this.closeButton = ((ImageView)v.findViewById(ResourceUtil.getViewId(activity, "img_close")));
        this.okButton = ((Button)v.findViewById(ResourceUtil.getViewId(activity, "btn_ok")));
        return v;
    }

    protected void onInitView(Activity activity, View controllerView) {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // showPrevious returning false means there is no earlier controller to show, so
                // the activity is finished instead.
                if(!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewController controller = null;
                Bundle _bundle = null;
                // Type 1 leads to PhoneBindController, type 2 to AccountLoginController with
                // bundle_key_index set to 0, and any other value to AccountLoginController2. The
                // bundle is null for every type except 2.
                switch(PlatformSdk.getManifestPlatformType(ThirdPartyNoBindController.this.getContext())) {
                    case 1:
                        controller = new PhoneBindController(ThirdPartyNoBindController.this.getViewControllerManager());
                        break;
                    case 2:
                        controller = new AccountLoginController(ThirdPartyNoBindController.this.getViewControllerManager());
                        _bundle = new Bundle();
                        _bundle.putInt("bundle_key_index", 0);
                        break;
                    default:
                        controller = new AccountLoginController2(ThirdPartyNoBindController.this.getViewControllerManager());
                }
                ThirdPartyNoBindController.this.showNextWithoutStackFromController(controller, _bundle);
            }
        });
    }
}
