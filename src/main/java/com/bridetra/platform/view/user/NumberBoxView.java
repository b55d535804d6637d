/*
 * Shows the user's number-box items in a paged grid inside the host account screen, fetched from a
 * remote endpoint twenty at a time. The constructor pushes the host's number-box layout onto its
 * view stack, switches the shared layouts to a loading state and requests page 0.
 * BoxResponseHandler then creates the adapter over the items list on the first page, appends later
 * pages to that same list and advances page. Scrolling to the last row asks for the next page,
 * gated by hasMore and the loading flag. On failure a network or data error layout appears, and
 * its retry controls reload the current page. The empty-state button hands the user to a helper
 * app through the remote service, or offers an install dialog.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.adapter.NumberBoxAdapter;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.model.NumberBoxItem;
import com.bridetra.platform.model.NumberBoxListResponse;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.ToastUtils;
import com.bridetra.platform.util.SdkUtils;

import com.bridetra.userservice.aidl.IDKUserService;

import java.util.ArrayList;

public class NumberBoxView {

    private Context context;

    private LinearLayout netErrorLayout;

    private LinearLayout dataErrorLayout;

    private LinearLayout noHistoryLayout;

    private LinearLayout progressLayout;

    private GridView numberList;

    private Button intentButton;

    private LinearLayout pointLayout;

    private LinearLayout myToolsLayout;

    private LinearLayout numberBoxLayout;

    private NumberBoxAdapter itemAdapter;

    private LayoutInflater inflater;

    /**
     * Action id passed with every page request; BoxResponseHandler does not read it.
     */
    private final static int REQUEST_NUMBER = 66;

    /**
     * Index of the next page to request; it advances only after a non-empty success, so a retry
     * after an error asks for the same page again.
     */
    private int page = 0;

    /**
     * Shared with the adapter and appended in place, so notifyDataSetChanged on later pages shows
     * the new rows without rebuilding the adapter.
     */
    private ArrayList<NumberBoxItem> items = new ArrayList<NumberBoxItem>();

    /**
     * Cleared once a page comes back with fewer than 20 items, which stops scroll-triggered
     * loading for good.
     */
    private boolean hasMore = true;

    /**
     * True means a scroll may start a request; the scroll listener sets it false before sending,
     * and either handler callback sets it back to true.
     */
    private boolean loading = true;

    private AccountManagerView host;

    private IDKUserService remoteService;
    
    private String accountToken;
    private String accountSession;

    /**
     * accountToken is read only inside the empty-state button's click handler, which runs after
     * construction, so assigning it after initViews still reaches that handler.
     */
    public NumberBoxView(AccountManagerView host, Context context, IDKUserService remoteService, String accountSession, String accountToken) {
        this.host = host;
        this.context = context;
        this.remoteService = remoteService;
        initViews();
        this.accountSession = accountSession;
        this.accountToken = accountToken;

    }

    /**
     * Every view is looked up by resource name in the Activity, so context must be an Activity
     * whose current layout holds these ids, or the casts fail.
     */
    private void initViews() {
        host.viewStack.push(host.numberBoxLayout);
        host.accountInfoLayout.setVisibility(View.GONE);
        host.titleText.setText(host.getString(("dk_tv_string_numberbox")));

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressLayout = (LinearLayout) ((Activity) context)
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_progress_account"));
        netErrorLayout = (LinearLayout) ((Activity) context)
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_net_error"));
        noHistoryLayout = (LinearLayout) ((Activity) context)
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_box_no_history"));
        dataErrorLayout = (LinearLayout) ((Activity) context)
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_data_error"));
        numberList = (GridView) ((Activity) context).findViewById(ResourceUtils.getViewId(context,
                "dk_list_mynumberbox"));
        numberList.setAlwaysDrawnWithCacheEnabled(true);
        int screenOrientation = context.getResources().getConfiguration().orientation;
        numberBoxLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
                context, "dk_ll_numberbox"));
        pointLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
                context, "dk_ll_point"));
        myToolsLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
                context, "dk_ll_mytools"));

        intentButton = (Button) noHistoryLayout.findViewById(ResourceUtils.getViewId(context,
                "bd_btn_intent01"));

        // Until the first response arrives, only the progress layout is visible inside the host's
        // number-box layout.
        dataErrorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);
        numberBoxLayout.setVisibility(View.GONE);
        myToolsLayout.setVisibility(View.GONE);
        pointLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        host.numberBoxLayout.setVisibility(View.VISIBLE);

        intentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BDPlatformUser currentUser = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
                if (currentUser != null) {
                    BDPlatformUser.UserType logInType = currentUser.getUserType();

                    // Only a Baidu or guest account reaches the helper-app path; any other account
                    // type is logged out.
                    if (logInType == BDPlatformUser.UserType.Baidu || currentUser.isGuest()) {
                        if (logInType == BDPlatformUser.UserType.Baidu) {
                            // A Baidu account without a BDUSS value marks the host as changing
                            // user and leaves through SdkUtils.exitOnSafeNotice, so nothing is
                            // sent to the helper.
                            if (currentUser.getBaiduBDUSS() == null || currentUser.getBaiduBDUSS().equals("")) {
                                if (host != null) {
                                    host.changingUser = true;
                                }
                                SdkUtils.exitOnSafeNotice(context);
                                return;
                            }
                        }
                        // 检查助手应用是否已安装且为所需版本
                        boolean updated = ApkDownloader.isPackageUpToDate(context, "com.bridetra.game.helper", AccountManagerView.helperVersion);

                        // The integral parameters come from the account token and this app's name
                        // and package, and go to the remote service with action code 8; the
                        // returned code is only logged.
                        if (updated) {
                            String integral_param = RequestBuilder.getInstance().buildIntegralParams(accountToken,
                                    SdkUtils.getAppName(context),
                                    SdkUtils.getPackageName(context));
                            try {
                                // When the constructor received no service, it is fetched from the
                                // host on first click and kept for later clicks.
                                if (remoteService == null) {
                                    remoteService = host.getService();
                                }
                                if (remoteService != null && remoteService != null) {
                                    int code = remoteService.invokeWithCode(8, integral_param);
                                    Logger.getLogger(getClass().getName()).d("code:" + code);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // While a helper download thread is still running, a toast is shown
                            // instead of a second install dialog.
                            if (ApkDownloader.getHelperDownloadThread().isAlive()) {
                                ToastUtils.showShortToast(context, host.getString("dk_toast_down_text"));
                            } else {
                                DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
                                DialogManager.getInstance().showInstallDialog(host.getString("dk_dialog_install_content_msg"),
                                        AccountManagerView.notifyTitle,
                                        AccountManagerView.helperVersion);
                            }
                        }

                    } else {
                        SdkUtils.logout();
                    }


                }
            }
        });

        // The first request goes out before the scroll listener is attached, so page 0 is always
        // loaded by this call.
        loadPage(page);

        numberList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last visible row is the last item. For example, first 12 +
                // visible 8 == total 20, with 20 items held and hasMore set, requests page 1. The
                // items.size() >= 20 check keeps a short or empty first page from starting more
                // requests.
                if (first + visible == total && hasMore && items.size() >= 20 && loading) {
                    loading = false;
                    loadPage(page);
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * The parameter shadows the page field; every caller passes the field. The request is built
     * with host.getToken(), not the stored account token.
     */
    private void loadPage(int page) {
        String url = "http://sdk.platform.example/unionsdk/getBoxItem";
        String content = RequestBuilder.getInstance().buildBoxItemParams(page + "", host.getToken());
        HttpRequester.getInstance().sendRequest(url, REQUEST_NUMBER, content, new BoxResponseHandler());
    }

    /**
     * A new handler is created for each request; it reads and updates the outer view's shared
     * paging state directly.
     */
    class BoxResponseHandler implements NetworkListener {
        private BoxResponseHandler() {
        }

        @Override
        public void onError(int actionId, int httpStatusCode,
                      int errorCode, String extraData) {
            // Resetting the flag lets a later scroll try again after any error.
            loading = true;
            // Error code 1001 is split by current connectivity into the network or data error
            // view, 1004 opens the session-expired dialog, and any other code shows the data error
            // view.
            switch (errorCode) {
                case 1001:
                    if (!NetworkUtils.isNetworkAvailable()) {
                        showNetError();
                    } else {
                        showDataError();
                    }
                    break;
                case 1004:
                    DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getActivity());
                    DialogManager.getInstance().showSessionExpiredDialog();
                    break;
                default:
                    showDataError();
                    break;
            }
        }

        @Override
        public void onSuccess(int actionId, BaseResponse baseResponse,
                      int httpStatusCode) {
            loading = true;
            progressLayout.setVisibility(View.GONE);
            numberBoxLayout.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.GONE);
            myToolsLayout.setVisibility(View.GONE);
            // The cast assumes this handler is used only for number-box requests.
            NumberBoxListResponse response = (NumberBoxListResponse) baseResponse;
            // An empty page shows the empty-state layout only on the first page; an empty later
            // page just stops further loading and leaves the grid as it is.
            if (response.getItems().size() == 0) {
                hasMore = false;
                if (page == 0) {
                    numberList.setVisibility(View.GONE);
                    noHistoryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A full page of 20 keeps hasMore set, so the next scroll asks for page n+1. If
                // that page comes back empty, hasMore is cleared there instead.
                if (response.getItems().size() < 20) {
                    hasMore = false;
                }
                numberList.setVisibility(View.VISIBLE);
                noHistoryLayout.setVisibility(View.GONE);
                // The adapter is created only on page 0, and page passes 0 only after that
                // success, so itemAdapter is set before any later page calls notifyDataSetChanged.
                if (page == 0) {
                    items.addAll(response.getItems());
                    itemAdapter = new NumberBoxAdapter(context, items);
                    numberList.setAdapter(itemAdapter);
                } else {
                    items.addAll(response.getItems());
                    itemAdapter.notifyDataSetChanged();
                }
                page++;
            }
        }

        @Override
        public void onTransfer(long complete, long total, int progress) {

        }

        @Override
        public void onStateChanged(RequestProgress status, int id) {
        }
    }

    /**
     * The retry listener is set again on every call, replacing the previous one; retry reloads the
     * same page because page was not advanced.
     */
    private void showNetError() {
        Button btn = (Button) netErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_btn_history_retry"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                loadPage(page);
            }
        });
        progressLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The image and the text both act as retry targets with the same behaviour.
     */
    private void showDataError() {
        ImageView iv = (ImageView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_iv_data_fail_load"));
        TextView tv = (TextView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_tv_data_fail_load"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadPage(page);
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadPage(page);
            }
        });
        progressLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.VISIBLE);
    }
}
