/*
 * Builds the pay-center page body by inflating a pay-content layout and a list layout into fixed
 * containers, filling in a customer-service phone line, and showing load errors reported by its
 * presenter. The two layout ids come from setContentLayoutId and setListLayoutId and are read when
 * initContentViews runs, so they must be set before the views are built. Subclasses fill the
 * inflated groups through the three abstract init methods. Errors reach this class either directly
 * through onPartOperation or through onReady, which consumes the presenter's pending flag and
 * replays the stored operation.
 */
package com.baidu.bdgame.sdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.view.unproguard.PayCenterLoadingView;

public abstract class PayCenterContentController extends PayCenterViewController {
    /**
     * Static, so a number fetched once is reused by every later instance in the process without
     * another query.
     */
    private static String servicePhone;
    private PayCenterBaseController presenter;
    private int contentLayoutId;
    private int listLayoutId;

    public PayCenterContentController(ViewControllerManager parent, PayCenterBaseController presenter) {
        super(parent, presenter);
        this.presenter = presenter;
        setTitle(DisplayUtils.getStringByName(activity, "bdp_paycenter_title"));
    }

    @Override
    protected void initContentViews(ViewGroup contentView) {
        inflateContent((LinearLayout) contentView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_layout_paycontent")), contentView);
        inflateList((LinearLayout) contentView.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_layout_list")), contentView);
        setupServicePhone(contentView);

        initCardManageView(contentView);
    }

    private void inflateContent(LinearLayout layout, ViewGroup contentView) {
        ViewGroup paycontent = (ViewGroup) inflater.inflate(contentLayoutId, null);
        // A null inflation result leaves the container empty and skips initPayContentView.
        if (paycontent != null) {
            initPayContentView(paycontent);
            layout.addView(paycontent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void inflateList(LinearLayout layout, ViewGroup contentView) {
        ViewGroup droppablelist = (ViewGroup) inflater.inflate(listLayoutId, null);
        if (droppablelist != null) {
            initSupportBankView(droppablelist);
            layout.addView(droppablelist, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void setupServicePhone(ViewGroup contentView) {
        // The phone TextView is looked up inside the logo container, not directly in contentView.
        final TextView phoneView = (TextView) contentView.findViewById(ResourceUtil
                .getViewId(activity, "bdp_paycenter_layout_baidu_logo"))
                .findViewById(ResourceUtil.getViewId(activity, "tv_customer_number"));

        if (servicePhone != null) {
            bindServicePhone(phoneView);
        } else {
            // Hidden until the query succeeds; on a non-zero result code it stays invisible and
            // the cache remains null, so the next instance queries again.
            phoneView.setVisibility(View.INVISIBLE);
            GameApi.query(activity, new Callback<String>() {
                @Override
                public void onResult(int resultCode, String resultMessage, String phoneNo) {
                    Logger.logClassDebug(getClass(), "getBaiduServicePhone resultCode:" + resultCode
                            + ", phoneNo :" + phoneNo);
                    if (resultCode == 0) {
                        servicePhone = phoneNo;
                        bindServicePhone(phoneView);
                        phoneView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void bindServicePhone(TextView phoneView) {
        String customerServiceTitle = DisplayUtils.getStringByName(activity,
                "bdp_paycenter_customer_service_title");
        int customerServiceColor = DisplayUtils.getColorByName(activity,
                "bdp_color_custom_hotline");
        // The hotline colour covers only the number: for a 10-character title and an 11-digit
        // number the span runs from 10 to 21.
        String contentText = customerServiceTitle + servicePhone;
        TextStyler.setTextColor(phoneView, contentText, customerServiceColor,
                customerServiceTitle.length(), customerServiceTitle.length() + servicePhone.length());
        phoneView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When dialPhone returns false, a tip is shown instead.
                if (!PhoneUtils.dialPhone(activity, servicePhone)) {
                    TextStyler.showTip(activity,
                            "bdp_paycenter_tips_invalid_callapp");
                }
            }
        });
    }

    public void setContentLayoutId(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    public void setListLayoutId(int listLayoutId) {
        this.listLayoutId = listLayoutId;
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Replays an error the presenter recorded before this view was ready; consumeRefreshFlag
        // clears the flag, so the replay happens once.
        if (presenter.consumeRefreshFlag()) {
            onPartOperation(presenter.getPendingOperation());
        }
    }

    @Override
    protected void onPartOperationUnCurrShowViewCtrl(int iWhat) {
        super.onPartOperationUnCurrShowViewCtrl(iWhat);
        // Also routed through onPartOperation, so an operation dispatched while this controller is
        // not the one shown still updates its error view.
        onPartOperation(iWhat);
    }

    @Override
    protected void onPartOperation(int iWhat) {
        super.onPartOperation(iWhat);
        // Codes other than the two defined operations change nothing here beyond the superclass
        // handling.
        if (iWhat == PayCenterBaseController.OPERATION_RETRY) {
            showLoadErrorWithRetry();
        } else if (iWhat == PayCenterBaseController.OPERATION_BACK) {
            showLoadErrorWithBack();
        }
    }

    private void showLoadErrorWithRetry() {
        loadingView.showError(presenter.getResultMessage());
        // Retry defers to the presenter's retryLoad.
        loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                presenter.retryLoad();
            }
        });
    }

    private void showLoadErrorWithBack() {
        loadingView.showError(presenter.getResultMessage());
        // The retry button is relabelled as back and closes the activity instead of retrying.
        loadingView.setRetryText(DisplayUtils.getStringByName(activity, "bdp_paycenter_tips_back"));
        loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                presenter.finishActivityFromController();
            }
        });
    }

    protected abstract void initSupportBankView(ViewGroup droppablelist);

    protected abstract void initPayContentView(ViewGroup payCenterContentView);

    protected abstract void initCardManageView(ViewGroup contentView);
}
