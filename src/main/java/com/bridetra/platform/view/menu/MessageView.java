/*
 * Shows a message center inside the SDK's host activity: it inflates a landscape or portrait
 * layout, binds a remote IDKUserService, and fetches messages 20 at a time over HTTP into the
 * shared messages list that backs the list adapter. Scrolling to the footer row asks the handler
 * for the next page, which continues from the lastId cursor. Tapping a row fills a detail pane,
 * marks an unread message read on the server, and sets one action button from the message type. A
 * click on that button may open a link, an embedded WebView, a download, a reward request or a
 * call through the bound service. selectedPosition must be set by the row click before the action
 * listener or the reward and web code index messages with it. Back unwinds the web page first,
 * then the detail pane, and then finishes the host activity.
 */
package com.bridetra.platform.view.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.userservice.aidl.IDKUserService;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.constant.ViewType;
import com.baidu.bdgame.sdk.pay.LoadingDialog;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.service.BackgroundService;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.ui.manager.FloatWindowManager;
import com.bridetra.platform.ui.manager.SessionChecker;
import com.bridetra.platform.ui.message.MessageItem;
import com.bridetra.platform.ui.message.MessageListResponse;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.ImageLoader;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.PreferenceUtils;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.util.ToastUtils;
import com.bridetra.platform.view.BaseView;
import com.bridetra.platform.view.BaseView2;
import com.bridetra.platform.view.common.SuspensionWindow;

import java.util.ArrayList;

/**
 * 消息中心
 */
public class MessageView extends BaseView2 {
    private LoadingDialog helperView;
    private LinearLayout headLayout;
    private TextView titleView;

    private ImageView closeButton;
    private ImageView backButton;
    private LinearLayout progressLayout;
    private LinearLayout detailContentLayout;

    /**
     * 消息列表
     */
    private ListView messageList;

    private FrameLayout networkErrorLayout;

    private View accountShadow;
    /**
     * 上一个消息ID
     */
    private String lastId = "0";
    /**
     * Accumulates every page received. List positions, adapter rows and selectedPosition all index
     * into it, and the shown code only appends to it or changes its items.
     */
    private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    /**
     * 第一次加载数据
     */
    private boolean firstLoad = true;
    /**
     * Stays true until the first non-empty page attaches the adapter. Later pages call
     * notifyDataSetChanged on the adapter instead.
     */
    private boolean adapterPending = true;
    /**
     * 内容布局
     */
    private RelativeLayout contentContainer;
    private RelativeLayout emptyLayout;
    private LinearLayout detailLayout;
    private String upgradeTips;
    private LinearLayout attachmentLayout;
    private TextView contentView;
    private TextView sourceView;
    private TextView contentTitleView;
    private TextView dateView;
    private Button primaryButton;
    private Button secondaryButton;
    /**
     * Copy of the opened message's type, saved by updateActionButton. actionClickListener switches
     * on it, so types with no case there, such as 1, 9 or 10, do nothing on click.
     */
    private int buttonState;
    /**
     * Index into messages of the row shown in the detail pane. openUrl, handleAction,
     * requestReward, openWebPage and RewardCallback all read it.
     */
    private int selectedPosition;
    private String messageId;
    private RelativeLayout footerView;
    /**
     * Gates the spinner and visibility changes made inside the WebView callbacks. It is set true
     * just before openWebPage and cleared when the WebView is torn down.
     */
    private boolean webMode;
    /**
     * True while a WebView covers the detail pane. onBackPressed tests it to decide what back
     * does.
     */
    private boolean webShowing;
    private WebView webView;
    /**
     * True while the detail pane replaces the list. A page that arrives in this state leaves the
     * list hidden.
     */
    private boolean inDetail;
    /**
     * Computed by the scroll listener as firstVisibleItem + visibleItemCount - 1, and the footer
     * row counts as an item. With 20 messages the footer sits at index 20, so this equals
     * totalCount only when the footer is the last visible row.
     */
    private int lastVisibleIndex;
    private int totalCount;
    /**
     * Recounted from readState "1" on every non-empty page, and decremented when an unread message
     * is opened. onClose passes it to the floating window.
     */
    private int unreadCount;
    /**
     * Comes from the server. The adapter draws hint icons for unread rows only while this is true.
     */
    private boolean showReadHint;
    private String itemTitle;
    private String helperVersion;
    /**
     * Set and cleared by MessageServiceConnection. It stays null until the asynchronous bind
     * completes, and handleAction skips the remote call while it is null.
     */
    private IDKUserService remoteService;
    private MessageServiceConnection serviceConnection;
    private int payType;
    /**
     * Blocks a second reward request for the same opened message. The row click and every error
     * branch of RewardCallback reset it. After a success the button that triggers a request is
     * hidden.
     */
    private boolean requesting;
    /**
     * Set when the scroll listener asks for the next page and cleared by both outcomes of
     * MessageListCallback. This keeps repeated idle scroll events from sending overlapping page
     * requests.
     */
    private boolean pageLoading;
    private String payResult = "";
    /**
     * Set by handleAction when a UserType.Baidu user has a null or empty BDUSS value. While it is
     * set, onClose does not bring the floating window back.
     */
    private boolean waitingLoginFlag = false;
    public MessageView(Context context) {
        super(context);
    }

    /**
     * Reports this view's ViewType constant to the base class.
     */
    @Override
    protected void initViewType() {
        viewType = ViewType.VT_DeskToolsMessageView;
    }

    /**
     * The layout is chosen from the SDK's orientation flag. rootView must exist before findViews
     * runs, and findViews itself starts the first page load. The service bind comes last.
     */
    @Override
    public void inflateView(Object initData) {
        helperView = new LoadingDialog(context);
        if (DkSdkManager.getInstance().isLandscape()) {
            rootView = (ViewGroup) View.inflate(context,
                    ResourceUtils.getLayoutId(context, "dk_message_landscape"),
                    null);
        } else {
            rootView = (ViewGroup) View
                    .inflate(context, ResourceUtils.getLayoutId(context,
                            "dk_message_portrait"), null);
        }
        findViews();
        ensureServiceBound();

    }
    /**
     * Builds an explicit intent from the package and action set here. BIND_AUTO_CREATE creates the
     * service if it is not running. remoteService is filled in later, inside onServiceConnected,
     * so it cannot be used right after this call returns. Each call stores a new connection object
     * in serviceConnection.
     */
    private void ensureServiceBound(){
        Intent serviceIntent = new Intent();
        serviceIntent.setPackage("com.bridetra.game.helper");
        serviceIntent
                .setAction("com.bridetra.game.helper.ex.uservice.IDKUserService");
        serviceConnection = new MessageServiceConnection();
        context.bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);

    }
    /**
     * Hides the floating window while this view is hidden, in addition to the base class handling.
     */
    @Override
    public void onHide() {
        super.onHide();
        FloatWindowManager.getInstance().setVisible(false);
        SuspensionWindow.getInstance(context).hideWindow();
    }

    /**
     * Keeps the soft keyboard hidden on the host activity's window whenever this view appears.
     */
    @Override
    public void onShow() {
        super.onShow();
        DkSdkManager
                .getInstance()
                .getSessionManager()
                .getActivity()
                .getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Looks up every view by resource name through ResourceUtils. The title, close and back views
     * are searched inside the head layout, and the detail fields inside the content layout. It
     * ends by sending the first page request, so all listeners are wired before any data can
     * arrive.
     */
    private void findViews() {
        headLayout = (LinearLayout) findView(ResourceUtils.getViewId(context,
                "dk_head"));
        titleView = (TextView) headLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_tv_title"));
        titleView.setText(getString("dk_message_title"));
        closeButton = (ImageView) headLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_payment_iv_close"));
        backButton = (ImageView) headLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_iv_payment_back"));

        primaryButton = (Button) findView(ResourceUtils.getViewId(context,
                "dk_message_content_bt_canclick"));
        secondaryButton = (Button) findView(ResourceUtils.getViewId(context,
                "dk_message_content_bt_noclick"));
        contentContainer = (RelativeLayout) findView(ResourceUtils.getViewId(
                context, "dk_message_layout"));

        messageList = (ListView) findView(ResourceUtils.getViewId(context,
                "dk_message_list"));
        footerView = (RelativeLayout) LayoutInflater.from(context).inflate(
                ResourceUtils.getLayoutId(context,
                        "dk_message_refresh_footer"), null);
        // The footer is added before any setAdapter call, because on older Android releases a
        // ListView only accepts footers added before its adapter is set. The footer's position
        // equals messages.size(), and the row click ignores that position.
        messageList.addFooterView(footerView);
        emptyLayout = (RelativeLayout) findView(ResourceUtils.getViewId(context,
                "dk_message_not_exist"));

        detailLayout = (LinearLayout) findView(ResourceUtils.getViewId(context,
                "dk_message_detail"));

        messageList.setOnItemClickListener(itemClickListener);
        closeButton.setOnClickListener(closeClickListener);
        backButton.setOnClickListener(backClickListener);

        progressLayout = (LinearLayout) findView(ResourceUtils.getViewId(
                context, "dk_layout_progress_account"));

        // The shadow is hidden during the first load and shown again once a non-empty page is
        // displayed.
        accountShadow = findView(ResourceUtils.getViewId(context,"dk_account_user_shodow"));

        networkErrorLayout = (FrameLayout) findView(ResourceUtils.getViewId(
                context, "dk_layout_net_work_error"));
        detailContentLayout = (LinearLayout) findView(ResourceUtils.getViewId(
                context, "dk_message_content_layout"));
        contentView = (TextView) detailContentLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_message_content"));
        sourceView = (TextView) detailContentLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_messge_source"));
        contentTitleView = (TextView) detailContentLayout
                .findViewById(ResourceUtils.getViewId(context,
                        "dk_message_content_title"));
        dateView = (TextView) detailContentLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_messge_date"));
        attachmentLayout = (LinearLayout) detailContentLayout
                .findViewById(ResourceUtils.getViewId(context, "dk_message_iv"));
        // Sends the first page request with lastId still at "0".
        loadMessages();
    }

    /**
     * The floating window returns, showing the current unread count, only when the app is in the
     * foreground and no login wait is pending. The connection is unbound and nulled so that a
     * second close cannot unbind it again.
     */
    @Override
    public void onClose() {
        super.onClose();
        if (BackgroundService.getInstance().isForeground(context)&&!waitingLoginFlag) {
            FloatWindowManager.getInstance().setVisible(true);
            SuspensionWindow.getInstance(context).setMessageCount(unreadCount);
            SuspensionWindow.getInstance(context).showWindow();
        }
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }

    }

    @Override
    public void onEvent(ViewEvent event, Object param) {
    }

    /**
     * Only the first call swaps the account shadow for the spinner. Every call requests 20
     * messages after lastId under request id 12, and the result comes back to MessageListCallback.
     */
    private void loadMessages() {
        if (this.firstLoad) {
            accountShadow.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        // The page size "20" here matches the totalCount >= 20 test in the scroll listener.
        String params = RequestBuilder.getInstance().buildGainMessageParams(lastId, "20",
                "", "");
        HttpRequester.getInstance().sendRequest(
                "http://sdk.example/unionsdk/gainMessage",
                12, params,
                new MessageListCallback());
    }

    class MessageListCallback implements NetworkListener {

        @Override
        public void onStateChanged(RequestProgress arg0, int method) {
        }

        @Override
        public void onTransfer(long progress, long max, int pressent) {

        }

        /**
         * Has three outcomes. If the combined list is still empty, the empty layout is shown. If
         * only this page is empty, a no-more toast appears and the footer is removed. Otherwise
         * the unread count is recounted, the scroll listener is installed, and the adapter is
         * attached or refreshed.
         */
        @Override
        public void onSuccess(int method, BaseResponse response, int id) {
            MessageListResponse resp = (MessageListResponse) response;
            pageLoading = false;
            // The cursor is taken from every response, even an empty one, so the next load
            // continues from where the server says.
            lastId = resp.getLastId();
            showReadHint = resp.isShowReadHint();
            itemTitle = resp.getItemTitle();
            helperVersion = resp.getHelperVersion();
            // The page is appended before the checks below, so the first test looks at the whole
            // accumulated list.
            messages.addAll(resp.getMessages());
            networkErrorLayout.setVisibility(View.GONE);
            if (messages == null || messages.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                messageList.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            } else if (resp.getMessages() == null || resp.getMessages().size() == 0) {
                progressLayout.setVisibility(View.GONE);
                messageList.setVisibility(View.VISIBLE);
                ToastUtils.showShortToast(
                        context,
                        context.getResources().getString(
                                ResourceUtils.getStringId(context,
                                        "dk_message_nomore")));
                // Message 1 removes the footer. The last row index then becomes totalCount - 1,
                // which can never equal totalCount, so scrolling stops requesting pages.
                handler.sendEmptyMessage(1);
            } else {
                unreadCount = 0;
                // Counts items whose readState is "1" across all pages, not only the newest one.
                for (int position = 0; position < messages.size(); position++) {
                    if ("1".equals(messages.get(position).getReadState())) {
                        unreadCount++;
                    }
                }
                totalCount = messages.size();
                // The listener is replaced on each non-empty page. It reads fields rather than
                // captured locals, so it always sees the latest totalCount.
                messageList
                        .setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScroll(AbsListView view,
                                    int firstVisibleItem, int visibleItemCount,
                                    int totalItemCount) {
                                lastVisibleIndex = firstVisibleItem
                                        + visibleItemCount - 1;
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view,
                                    int scrollState) {
                                // Worked case: 20 messages plus the footer, scrolled so
                                // firstVisibleItem is 12 and visibleItemCount is 9. That gives 12
                                // + 9 - 1 = 20, which equals totalCount, so once scrolling is idle
                                // the next page is requested. With 15 messages the totalCount >=
                                // 20 test blocks the request.
                                if (lastVisibleIndex == totalCount
                                        && scrollState == SCROLL_STATE_IDLE
                                        && totalCount >= 20
                                        && !pageLoading) {
                                    pageLoading = true;
                                    footerView.setVisibility(View.VISIBLE);
                                    // The load goes through the handler, so loadMessages runs from
                                    // the handler's message queue rather than inside the scroll
                                    // callback.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        });
                // While the detail pane is open the list stays hidden. The new rows appear when
                // back returns to the list.
                if (!inDetail) {
                    messageList.setVisibility(View.VISIBLE);
                }
                if (adapterPending) {
                    messageList.setAdapter(adapter);
                    adapterPending = false;

                } else {
                    adapter.notifyDataSetChanged();
                }
                progressLayout.setVisibility(View.GONE);
                accountShadow.setVisibility(View.VISIBLE);
            }

        }

        /**
         * pageLoading is cleared first so that scrolling can request the page again. 1004 shows
         * the session-expired dialog on the host activity. 504 shows a timeout tip. 1001 and every
         * other code show the error layout, and the default branch puts the server message into
         * the formatted text.
         */
        @Override
        public void onError(int method, int flag, int errorId, String msg) {
            pageLoading = false;
            switch (errorId) {
            case 1004:
                DialogManager.getInstance().setActivity(
                        DkSdkManager.getInstance().getSessionManager()
                                .getActivity());
                DialogManager.getInstance().showSessionExpiredDialog();
                break;
            case 504:
                // The timeout string is formatted with an empty argument, so its placeholder
                // disappears.
                String timeOutTip = String.format(context
                        .getString(ResourceUtils.getStringId(context,
                                "dk_tip_payment_network_time_out")), "");
                showNetworkError(timeOutTip);
                break;
            case 1001:
                boolean network = NetworkUtils.isNetworkAvailable();
                if (!network) {
                    // Both 1001 paths pass null, so the error layout keeps whatever text it
                    // already had.
                    showNetworkError(null);
                    return;
                }
                showNetworkError(null);
                break;
            default:
                String errorDesc = String.format(context.getString(ResourceUtils
                        .getStringId(context, "dk_user_request_error")), msg);
                showNetworkError(errorDesc);
                break;
            }
        }
    }
    /**
     * Hides the list and the spinner and shows the error layout. A null info leaves the earlier
     * text in place. The retry button's listener is replaced on each call, and a retry reloads the
     * page after the current lastId, so pages already received are not requested again.
     */
    private void showNetworkError(String info) {
        messageList.setVisibility(View.GONE);
        Button refresh = (Button) networkErrorLayout.findViewById(ResourceUtils
                .getViewId(context, "dk_btn_message_retry"));
        TextView errorInfo = (TextView) networkErrorLayout
                .findViewById(ResourceUtils.getViewId(context,
                        "dk_tv_network_error"));
        if (info != null) {
            errorInfo.setText(info);
        }

        progressLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                loadMessages();
            }
        });
    }
    /**
     * A no-argument Handler attaches to the looper of the thread that builds this view. What 0
     * loads the next page and what 1 takes down the footer. Other values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                loadMessages();
                break;
            case 1:
                footerView.setVisibility(View.GONE);
                messageList.removeFooterView(footerView);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Closing finishes the host activity instead of only hiding this view.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DkSdkManager.getInstance().getSessionManager().getActivity()
                    .finish();
        }

    };
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }

    };

    /**
     * Back unwinds one level per press. If the detail pane is showing without a web page, it
     * returns to the list. If a web page is showing, WebView history is used first, then the web
     * page is torn down back to the detail pane. Otherwise the host activity is finished.
     */
    public void onBackPressed() {
        if (inDetail && !webShowing) {
            this.detailLayout.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            titleView.setText(getString("dk_message_title"));
            // Removes the image added by the row click, so opening another message does not stack
            // images.
            if (attachmentLayout.getVisibility() == View.VISIBLE) {
                attachmentLayout.removeAllViews();
            }
            inDetail = false;
        } else if (webShowing) {
            if (this.webView.canGoBack()) {
                webView.goBack();

            } else {
                // Teardown order is stop, remove from the container, then destroy. The destroyed
                // WebView must not be reused, and openWebPage creates a fresh one each time.
                webShowing = false;
                detailLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webMode = false;
                webView.stopLoading();
                contentContainer.removeView(webView);
                webView.destroy();
            }
        } else {
            DkSdkManager.getInstance().getSessionManager().getActivity()
                    .finish();
        }
    }

    /**
     * Fills the detail pane from messages.get(position), switches from the list to the detail
     * pane, and records selectedPosition and messageId for the action button.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The footer row reports position messages.size(), so clicking it does nothing.
            if (position >= messages.size()) {
                return;
            }
            selectedPosition = position;
            // The clicked row's icon is reset to the non-hint drawable, because the message counts
            // as read from here on.
            LinearLayout container = (LinearLayout) view;
            int resId = 0;
            if (1 == messages.get(position).getType()) {
                resId = ResourceUtils.getDrawableId(context,
                        "dk_message_operation");
            } else {
                resId = ResourceUtils
                        .getDrawableId(context, "dk_message_system");
            }
            ImageView iv = (ImageView) container.findViewById(ResourceUtils
                    .getViewId(context, "dk_message_item_iv"));
            iv.setBackgroundResource(resId);
            backButton.setVisibility(View.VISIBLE);
            titleView.setText(getString("dk_message_content_title"));
            contentTitleView.setText(messages.get(position).getTitle());
            dateView.setText(messages.get(position).getTime());
            // The content is rendered as HTML through Html.fromHtml. The list rows do the same
            // with the summary.
            contentView.setText(Html.fromHtml(messages.get(position).getContent()));
            if (messages.get(position).getSource() != null
                    && !"".equals(messages.get(position).getSource())) {
                String msgSource = String.format(context.getString(ResourceUtils
                        .getStringId(context, "dk_message_content_source")),
                        messages.get(position).getSource());
                sourceView.setText(msgSource);
                sourceView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setVisibility(View.GONE);
            }
            // A new ImageView is added on each open of a message with an image. onBackPressed
            // clears these views when leaving the detail pane.
            if (messages.get(position).getImageUrl() != null
                    && !"".equals(messages.get(position).getImageUrl())) {
                ImageLoader imageLoader = new ImageLoader();
                ImageView imageView = new ImageView(context);
                imageLoader.display(messages.get(position).getImageUrl(), imageView);
                attachmentLayout.addView(imageView);
                attachmentLayout.setVisibility(View.VISIBLE);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
            updateActionButton(messages.get(position).getType());
            // Holds the opened message's link, set here on each row click.
            actionUrl = messages.get(position).getLinkUrl();
            messageList.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            messageId = messages.get(position).getId();
            inDetail = true;
            // Clearing this lets a reward be requested for the newly opened message.
            requesting = false;
            // An unread message ("1") is marked "2" locally and the unread count drops by one.
            // Then a mark-read request with id 15 is sent whose result is ignored, so the local
            // state changes even if that request fails.
            if ("1".equals(messages.get(position).getReadState())) {
                unreadCount--;
                messages.get(position).setReadState("2");
                String requestStr = RequestBuilder.getInstance().buildMarkReadParams(
                        messageId, "");
                HttpRequester.getInstance().sendRequest(
                        "http://sdk.example/unionsdk/markReadMessage",
                        15, requestStr,
                        new EmptyCallback());
            }
        }

    };
    /**
     * Receives the mark-read result and does nothing in any callback.
     */
    class EmptyCallback implements NetworkListener {

        @Override
        public void onError(int arg0, int arg1, int arg2, String arg3) {

        }

        @Override
        public void onSuccess(int arg0, BaseResponse arg1, int arg2) {
        }

        @Override
        public void onStateChanged(RequestProgress arg0, int arg1) {
        }

        @Override
        public void onTransfer(long arg0, long arg1, int arg2) {
        }

    }

    /**
     * Starts from an enabled, visible primary button and a hidden, disabled secondary one, then
     * adjusts by type. Types 2–8, 11 and 14 relabel the primary button. Types 9, 12 and 15 (got)
     * and 10, 13 and 16 (passed) show only the disabled secondary button. Type 1 hides the primary
     * button, and unknown types hide both. The type is saved in buttonState for the click handler.
     */
    private void updateActionButton(int actionType) {
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(false);
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);
        switch (actionType) {
        case 1:
            primaryButton.setVisibility(View.GONE);
            break;
        case 2:
            String giftText = getString("dk_message_bt_gift");
            primaryButton.setText(giftText);
            break;
        case 3:
            String activityText = getString("dk_message_bt_activity");
            primaryButton.setText(activityText);
            break;
        case 4:
            String checkText = getString("dk_message_bt_detail");
            primaryButton.setText(checkText);
            break;
        case 5:
            String linkText = getString("dk_message_bt_web");
            primaryButton.setText(linkText);
            break;
        case 6:
            String drawText = getString("dk_message_bt_draw");
            primaryButton.setText(drawText);
            break;
        case 7:
            String downloadText = getString("dk_message_bt_download");
            primaryButton.setText(downloadText);
            break;
        case 8:
        case 11:
        case 14:
            String getText = getString("dk_message_bt_get");
            primaryButton.setText(getText);
            break;
        case 9:
        case 12:
        case 15:
            String gettedText = getString("dk_message_bt_got");
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setEnabled(false);
            secondaryButton.setText(gettedText);
            break;
        case 10:
        case 13:
        case 16:
            String passedText = getString("dk_message_bt_passed");
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setEnabled(false);
            secondaryButton.setText(passedText);
            break;
        default:
            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            break;
        }
        buttonState = actionType;
        // The same listener is set again on every open. It looks up its action from buttonState at
        // click time.
        primaryButton.setOnClickListener(actionClickListener);
    }

    private String actionUrl;
    /**
     * Does nothing when SessionChecker reports an invalid session. upgradeTips is read from
     * preferences again on every click. Types 2, 3 and 6 go through handleAction, 4 opens the link
     * externally, 5 opens it in the embedded WebView, 7 downloads it, and 8, 11 and 14 request a
     * reward.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            boolean sessionInvalid = SessionChecker.isSessionInvalid();
            if (!sessionInvalid) {
                upgradeTips = PreferenceUtils.getInstance(context).getString(
                        "upgradetips");
                switch (buttonState) {
                case 2:
                    handleAction(2, upgradeTips, MessageView.this);
                    break;
                case 3:
                    handleAction(3, upgradeTips, MessageView.this);
                    break;
                case 4:
                    openUrl();
                    break;
                case 5:
                    // webMode must be true before the WebView starts loading, or its callbacks
                    // will not manage the spinner.
                    webMode = true;
                    openWebPage();
                    break;
                case 6:
                    handleAction(6, upgradeTips, MessageView.this);
                    break;
                case 7:
                    ApkDownloader.openDownloadUrl(context,
                            messages.get(selectedPosition).getLinkUrl());
                    break;
                case 8:
                case 11:
                case 14:
                    requestReward();
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * If no installed app can handle the URI, startActivity throws ActivityNotFoundException,
     * which is not caught here.
     */
    private void openUrl() {
        Uri uri = Uri.parse(messages.get(selectedPosition).getLinkUrl());
        // 注意此处为ACTION_VIEW
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * Nothing happens when there is no current user. A user who is neither UserType.Baidu nor a
     * guest is logged out. A UserType.Baidu user with no BDUSS value triggers the exit notice and
     * the login wait flag. If the package is not up to date with helperVersion, an install dialog
     * is shown. Only then is the remote call made.
     */
    private void handleAction(int operaton, String tipText,
            BaseView currentView) {
        BDPlatformUser platformUser = PlatformSdk2.getInstance()
                .getCurrentUser(DkSdkManager.getInstance().getContext());
        if (platformUser != null) {
            if (platformUser.getUserType() != BDPlatformUser.UserType.Baidu
                    && !platformUser.isGuest()) {
                SdkUtils.logout();
            } else if (platformUser.getUserType() == BDPlatformUser.UserType.Baidu
                            && (platformUser.getBaiduBDUSS() == null
                                    || platformUser.getBaiduBDUSS().equals(""))) {
                waitingLoginFlag = true;
                SdkUtils.exitOnSafeNotice(context);
            } else if (!ApkDownloader.isPackageUpToDate(context,
                    "com.bridetra.game.helper", helperVersion)) {
                DialogManager.getInstance().setActivity(
                        DkSdkManager.getInstance().getSessionManager()
                                .getActivity());
                // Operation 6 uses the draw-specific install text, and the other operations use
                // the message text.
                String dialogTip = operaton == 6 ? getString("dk_dialog_install_content_draw")
                        : getString("dk_dialog_install_content_msg");
                DialogManager.getInstance().showInstallDialog(dialogTip,
                        itemTitle, helperVersion);
            } else {
                // Maps the operation to payType and a request string built from the message link:
                // 2 becomes 4 with gift params, 3 becomes 2 with activity params, and 6 becomes 1
                // with draw params. Any other operation reuses the previous payType and payResult.
                switch (operaton) {
                case 2:
                    payType = 4;
                    payResult = RequestBuilder.getInstance().buildGiftParams(
                            messages.get(selectedPosition).getLinkUrl());
                    break;
                case 3:
                    payType = 2;
                    payResult = RequestBuilder.getInstance().buildActivityParams(
                            messages.get(selectedPosition).getLinkUrl());
                    break;
                case 6:
                    payType = 1;
                    payResult = RequestBuilder.getInstance().buildDrawParams(3,
                            messages.get(selectedPosition).getLinkUrl(), "",
                            messages.get(selectedPosition).getTitle(), 0);
                    break;
                default:
                    break;
                }
                try {
                    // The call is skipped while the bind is still pending or after a disconnect.
                    // The return code is only logged.
                    if (remoteService != null) {
                        int retCode = remoteService.invokeWithCode(payType, payResult);
                        Logger.getLogger(getClass().getName()).debug("code:"+retCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reward type 2 is sent for message type 8, and 1 for types 11 and 14. requesting is set right
     * after sending, so further clicks are ignored until an error resets it or another message is
     * opened.
     */
    private void requestReward() {
        if (!requesting) {
            int type = 8 == messages.get(selectedPosition).getType() ? 2 : 1;
            String requestStr = RequestBuilder.getInstance().buildRewardParams(
                    messageId, "", type,
                    messages.get(selectedPosition).getLinkUrl());
            HttpRequester.getInstance().sendRequest(
                    "http://sdk.example/unionsdk/getPointsAndCash", 58,
                    requestStr, new RewardCallback());
            requesting = true;
        }
    }

    /**
     * Each error shows a toast chosen by code (1089, 1091 or any other) and clears requesting so
     * that the user can try again.
     */
    class RewardCallback implements NetworkListener {

        @Override
        public void onError(int arg0, int flag, int errorId, String msg) {
            if (1089 == errorId) {
                ToastUtils.showShortToast(context,
                        getString("dk_message_get_again"));
                requesting = false;
            } else if (1091 == errorId) {
                ToastUtils.showShortToast(context,
                        getString("dk_message_get_passed"));
                requesting = false;
            } else {
                ToastUtils.showShortToast(context,
                        getString("dk_message_get_fail"));
                requesting = false;
            }
        }

        /**
         * Swaps the button to the disabled got state and advances the stored type: 8 to 9, 11 to
         * 12, 14 to 15. Reopening the message then shows got through updateActionButton. Any other
         * type is stored as 0, which updateActionButton sends to its default branch.
         */
        @Override
        public void onSuccess(int arg0, BaseResponse arg1, int arg2) {
            ToastUtils.showShortToast(context,
                    getString("dk_message_get_success"));
            secondaryButton.setText(getString("dk_message_bt_got"));
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.GONE);
            int newState = 0;
            switch (messages.get(selectedPosition).getType()) {
            case 8:
                newState = 9;
                break;
            case 11:
                newState = 12;
                break;
            case 14:
                newState = 15;
                break;
            default:
                break;
            }
            messages.get(selectedPosition).setType(newState);
        }

        @Override
        public void onStateChanged(RequestProgress arg0, int arg1) {

        }

        @Override
        public void onTransfer(long arg0, long arg1, int arg2) {

        }

    }

    /**
     * Without a network it only shows a toast, and webShowing stays false. Otherwise a new WebView
     * fills the content container with a 6-pixel bottom margin, JavaScript is enabled, and it
     * loads the opened message's link.
     */
    private void openWebPage() {
        boolean network = NetworkUtils.isNetworkAvailable();
        if (!network) {
            ToastUtils
                    .showShortToast(
                            context,
                            context.getResources()
                                    .getString(
                                            ResourceUtils
                                                    .getStringId(
                                                            context,
                                                            "dk_tip_payment_network_error")));

        } else {
            webShowing = true;
            webView = new WebView(context);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, 6);
            contentContainer.addView(webView, layoutParams);
            // INVISIBLE rather than GONE keeps the detail pane's layout space while the WebView
            // covers it.
            detailLayout.setVisibility(View.INVISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    if (webMode) {
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                    super.onPageStarted(view, url, favicon);
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The spinner shown on page start is hidden once load progress reaches 30 of
                    // 100.
                    if (newProgress >= 30 && webMode) {
                        webView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                    }

                    super.onProgressChanged(view, newProgress);
                }
            });
            webView.loadUrl(messages.get(selectedPosition).getLinkUrl());
        }
    }

    /**
     * Rows come from messages in order. getCount leaves out the footer, which the ListView adds
     * itself. getItem and getItemId both return the position.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Inflates a row layout for the current orientation only when there is no recycled view,
        // and caches its child views in a ViewHolder tag. Recycled rows reuse the holder, and
        // every field is set again below so no stale text remains.
        @Override
        public View getView(int position, View convertView, ViewGroup component) {
            ViewHolder holder = null;
            View converView = null;
            if (convertView == null) {
                holder = new ViewHolder();
                if (DkSdkManager.getInstance().isLandscape()) {
                    converView = LayoutInflater.from(context).inflate(
                            ResourceUtils.getLayoutId(context,
                                    "dk_message_lv_item_landscape"), null);
                } else {
                    converView = LayoutInflater.from(context).inflate(
                            ResourceUtils.getLayoutId(context,
                                    "dk_message_lv_item_port"), null);
                }
                holder.titleView = (TextView) converView
                        .findViewById(ResourceUtils.getViewId(context,
                                "dk_message_item_title"));
                holder.timeView = (TextView) converView
                        .findViewById(ResourceUtils.getViewId(context,
                                "dk_message_item_time"));
                holder.overviewView = (TextView) converView
                        .findViewById(ResourceUtils.getViewId(context,
                                "dk_message_item_overview"));
                holder.iconView = (ImageView) converView
                        .findViewById(ResourceUtils.getViewId(context,
                                "dk_message_item_iv"));
                convertView = converView;
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int resId = 0;
            // Four icons are possible: an operation or system drawable (operation for type 1,
            // system for any other type), each with a hint variant used only when showReadHint is
            // on and the row is unread.
            if (showReadHint && "1".equals(messages.get(position).getReadState())) {
                if (1 == messages.get(position).getType()) {
                    resId = ResourceUtils.getDrawableId(context,
                            "dk_message_operation_hint");
                } else {
                    resId = ResourceUtils.getDrawableId(context,
                            "dk_message_system_hint");
                }
                holder.iconView.setBackgroundResource(resId);
            } else {
                if (1 == messages.get(position).getType()) {
                    resId = ResourceUtils.getDrawableId(context,
                            "dk_message_operation");
                } else {
                    resId = ResourceUtils.getDrawableId(context,
                            "dk_message_system");
                }
                holder.iconView.setBackgroundResource(resId);
            }
            holder.titleView.setText(messages.get(position).getTitle());
            holder.timeView.setText(messages.get(position).getTime());
            holder.overviewView.setText(Html.fromHtml(
                    messages.get(position).getSummary()));
            return convertView;
        }
    };

    /**
     * Caches a row's child views so a recycled row does not look them up again.
     */
    static class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView overviewView;
        ImageView iconView;
    }
    /**
     * Keeps remoteService in step with the bind. It is filled on connect and cleared on
     * disconnect, and handleAction checks it before each call.
     */
    class MessageServiceConnection implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            remoteService = IDKUserService.Stub.asInterface(service);
            
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            remoteService = null;
            
        }
        
    }
    /**
     * Binds again only when no service interface is held, for example after onServiceDisconnected
     * has cleared it.
     */
    public void ensureServiceBoundIfNeeded(){
        if(remoteService==null){
            ensureServiceBound();
        }
    }
    

}
