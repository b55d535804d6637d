/*
 * Hosts a login screen that swaps one of three login views into a single content container under a
 * shared title bar. onCreateView inflates the layout and caches the title, back, close and
 * container widgets. onInitView builds the three views, wires switching between them and shows the
 * main one. The back button returns to the main view and the close button calls
 * finishActivityFromController. The inSubPage flag records whether a secondary view is showing,
 * and onBackPressed reads it to decide whether to consume the back key.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class AccountLoginController2 extends ViewController {

    private ImageView closeButton;
    private TextView backButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private AccountLoginView2 mainLoginView;
    private AccountLoginView login91View;
    private AccountLoginView3 dkLoginView;
    /**
     * True while the 91 or dk view fills contentLayout; set by show91Login and showDkLogin and
     * cleared by showMainLogin.
     */
    private boolean inSubPage;

    public AccountLoginController2(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_login_baidu"), null);

        backButton = (TextView) view.findViewById(ResourceUtil.getId(activity,
                "txt_back"));
        titleView = (TextView) view.findViewById(ResourceUtil.getId(activity,
                "txt_title"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity,
                "img_close"));
        contentLayout = (LinearLayout) view.findViewById(ResourceUtil
                .getId(activity, "lin_view"));

        return view;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        // Relies on contentLayout, backButton and closeButton having been set by onCreateView. All
        // three login views are built here once, and the same instances are reused on every
        // switch.
        mainLoginView = new AccountLoginView2(this, true);
        mainLoginView.setListener(new AccountLoginView2.OtherLoginListener() {

            @Override
            public void onOtherLoginDk() {
                showDkLogin();
            }

            @Override
            public void onOtherLogin91() {
                show91Login();
            }
        });
        login91View = new AccountLoginView(this, false);
        dkLoginView = new AccountLoginView3(this);

        // The initial main view is added directly, without the title text and back button
        // visibility that showMainLogin sets, so those start from the inflated layout.
        contentLayout.removeAllViews();
        contentLayout.addView(mainLoginView.getView());

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMainLogin();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true (key handled) only when a secondary view is showing, after switching back
        // to the main view; on the main view it returns false and leaves the key to the caller.
        boolean ret = false;
        if (inSubPage) {
            ret = true;
            showMainLogin();
        }
        return ret;
    }

    /**
     * Each show method runs the same steps: hide the soft keyboard, set inSubPage, set the title
     * and back button, then replace the container's child. removeAllViews comes first so the
     * container never holds two login views at once.
     */
    private void showMainLogin() {
        getViewControllerManager().hideSoftInput();
        inSubPage = false;
        titleView.setText(ResourceUtil.getString(getContext(), "bdp_account_login_title_baidu"));
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(mainLoginView.getView());
    }

    private void show91Login() {
        getViewControllerManager().hideSoftInput();
        inSubPage = true;
        titleView.setText(ResourceUtil.getString(getContext(),
                "bdp_account_login_title_91"));
        backButton.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(login91View.getView());
    }

    private void showDkLogin() {
        getViewControllerManager().hideSoftInput();
        inSubPage = true;
        titleView.setText(ResourceUtil.getString(getContext(),
                "bdp_account_login_title_dk"));
        backButton.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        contentLayout.addView(dkLoginView.getView());
    }
}
