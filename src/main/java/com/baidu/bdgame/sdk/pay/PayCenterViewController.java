/*
 * A base view for pay-center screens: it creates the main frame with a title bar chosen by the
 * landscape flag, finds the loading view, content container, title and back/close buttons, and
 * builds the body once data arrives. onInitView asks the presenter to loadData when its data is
 * already loaded and calls onReady otherwise; onLoadData then calls buildContentOnce, which clears
 * the container, runs onBeforeBodyAdded, inflates the portrait or landscape body, calls
 * initContentViews and setupClickListeners, hides the loading view and marks the content built.
 * rebuildContent clears that mark to force another build, and entering a new orientation reloads
 * data when it is loaded but the body is not built. Back and close go to the presenter's exit
 * dialog or the manager's back handling.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.PayCenterLoadingView;
import com.baidu.platformsdk.pay.view.unproguard.ScreenSizeObRelativeLayout;

/**
 * 基类的View层，处理通用内容，比如页面框架等。
 */
public abstract class PayCenterViewController extends OrientationViewController {

    /**
     * Taken from the parent manager in the constructor; the onCreateView parameter of the same
     * name is a separate value.
     */
    protected Activity activity;
    private PayCenterBaseController controller;
    protected LayoutInflater inflater;
    protected View rootView;
    private ScreenSizeObRelativeLayout screenLayout;
    protected ImageView closeButton;
    protected ImageView backButton;
    private FrameLayout titleContainer;
    private TextView titleView;
    private LinearLayout contentContainer;
    protected PayCenterLoadingView loadingView;
    /**
     * Must be set before onCreateView and buildContent, since both the title layout and the body
     * layout are chosen from it.
     */
    private boolean landscape;
    private String title;
    /**
     * Guards buildContentOnce so the body is built only once until rebuildContent clears it.
     */
    private boolean contentBuilt = false;
    protected Handler handler;

    public PayCenterViewController(ViewControllerManager parent, PayCenterBaseController presenter) {
        super(parent, presenter);
        this.activity = parent.getActivity();
        this.handler = new Handler(activity.getMainLooper());
        this.controller = presenter;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // The inflater is created here and reused by the body build and subclass inflation, so it
        // is null before onCreateView.
        inflater = LayoutInflater.from(this.activity);
        rootView = inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_main_frame"),
                null);
        screenLayout = (ScreenSizeObRelativeLayout) rootView.findViewById(ResourceUtil.getViewId(
                this.activity, "bdp_paycenter_layout_main_frame"));
        titleContainer = (FrameLayout) rootView.findViewById(ResourceUtil.getViewId(this.activity,
                "bdp_paycenter_title_frame"));

        // The title layout is chosen once at creation and not swapped on later changes to the
        // landscape flag.
        int layout = landscape ? ResourceUtil.getLayoutId(this.activity, "bdp_paycenter_title_land")
                : ResourceUtil.getLayoutId(this.activity, "bdp_paycenter_title");
        titleContainer.addView(inflater.inflate(layout, null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return rootView;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        // Views are found first so that loadingView and contentContainer are set before any build
        // or onReady uses them.
        findViews();
        // When data is already loaded the presenter is asked to load again so onLoadData builds
        // this new view; otherwise the subclass is told the view is ready.
        if (controller.isDataLoaded()) {
            controller.loadData();
        } else {
            onReady();
        }
    }

    /**
     * Empty hook; subclasses override it to act once views are found and no data is loaded yet.
     */
    protected void onReady() {
    }

    private void buildContent() {
        // The container is emptied first so a rebuild replaces the old body instead of stacking a
        // second one.
        clearContent();
        onBeforeBodyAdded();
        addBodyLayout();
        initContentViews(contentContainer);
        setupClickListeners();
    }

    protected abstract void initContentViews(ViewGroup contentView);

    protected abstract void setupClickListeners();

    protected abstract void onBeforeBodyAdded();

    private void findViews() {
        loadingView = (PayCenterLoadingView) rootView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_loading_bar"));
        contentContainer = (LinearLayout) rootView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_layout_content"));
        titleView = (TextView) rootView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_tv_title"));
        updateTitle();

        backButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_btn_back"));
        closeButton = (ImageView) rootView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_iv_close"));
        PayCenterViewController.ControlClickListener controlClickListener = new PayCenterViewController.ControlClickListener();
        backButton.setOnClickListener(controlClickListener);
        closeButton.setOnClickListener(controlClickListener);
        // The progress stays up until buildContentOnce hides the loading view.
        loadingView.showProgress();
    }

    private void updateTitle() {
        // A null or empty title becomes an empty string; in the debug domain a title of "Pay"
        // shows as "Pay(DEBUG)".
        String myTitle = "";
        if (!TextUtils.isEmpty(title)) {
            myTitle = title;
        }
        if (ApiConstants.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            myTitle += "(DEBUG)";
        }
        // setTitle can run from a constructor before findViews, when titleView is still null;
        // findViews calls this again to apply the text.
        if (titleView != null) {
            titleView.setText(myTitle);
        }
    }

    private void addBodyLayout() {
        ViewGroup body = (ViewGroup) inflater.inflate(
                landscape ? getLandscapeBodyLayoutId() : getPortraitBodyLayoutId(), null);
        contentContainer.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract int getLandscapeBodyLayoutId();

    protected abstract int getPortraitBodyLayoutId();

    private void clearContent() {
        contentContainer.removeAllViews();
    }

    protected boolean isContentBuilt() {
        return contentBuilt;
    }

    /**
     * Synchronized, and the flag is set only after the body is built and the loading view hidden.
     */
    protected synchronized void buildContentOnce() {
        if (!contentBuilt) {
            buildContent();
            loadingView.hide();
            contentBuilt = true;
        }
    }

    protected void reloadOnOrientation() {
        // Reloads only when data exists but no body has been built, so a built body is not loaded
        // twice.
        if (controller.isDataLoaded() && !contentBuilt) {
            controller.loadData();
        }
    }

    @Override
    protected <T> void onLoadData(T data) {
        super.onLoadData(data);
        buildContentOnce();
    }

    protected void rebuildContent() {
        // Clearing the flag first makes buildContentOnce run the full build again.
        contentBuilt = false;
        buildContentOnce();
    }

    protected void disableClickTemporarily(final View v) {
        // The view ignores clicks for 1000 ms, then becomes clickable again on the main thread.
        v.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, 1 * 1000);
    }

    @Override
    protected void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        reloadOnOrientation();
    }

    public void handleBack() {
        // The soft keyboard is hidden before either leaving or showing the exit dialog.
        getViewControllerManager().hideSoftInput();
        if (shouldConfirmExit()) {
            controller.showExitDialog();
        } else {
            getViewControllerManager().onBackPressed();
        }
    }

    /**
     * Returns false here, so back leaves directly unless a subclass asks for confirmation.
     */
    protected boolean shouldConfirmExit() {
        return false;
    }

    protected void setInputModeListener(final ScreenSizeObRelativeLayout.KeyboardListener listener) {
        if (listener != null) {
            // The wrapper re-posts each keyboard change to the main-thread handler before calling
            // the given listener.
            screenLayout.setKeyboardListener(new ScreenSizeObRelativeLayout.KeyboardListener() {

                @Override
                public void onKeyboardStateChanged(final boolean opened) {
                    Logger.logDebug(getClass().getSimpleName(), "onInputModeOpen " + opened);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onKeyboardStateChanged(opened);
                            }
                        }
                    });
                }
            });
        }
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    protected boolean isLandscape() {
        return landscape;
    }

    protected void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * Close always opens the exit dialog, while back goes through handleBack and its
     * shouldConfirmExit check.
     */
    class ControlClickListener implements View.OnClickListener {
        private ControlClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                controller.showExitDialog();
            } else if (v == backButton) {
                handleBack();
            }
        }
    }
}
