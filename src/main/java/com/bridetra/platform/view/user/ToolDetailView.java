/*
 * Shows one of three card lists, chosen by type, in the host's tool-detail layout, loading twenty
 * items per page. The constructor stores type, then sets the title and layout tag, pushes the
 * layout onto the host's view stack, shows progress and requests page 0. That request uses the
 * type's own endpoint and action id. ToolResponseHandler casts the response by type and appends to
 * that type's list. It creates the adapter on the first page, only notifies it on later pages, and
 * advances page. Scrolling to the last row loads the next page when hasMore and loading are set
 * and that type's list already holds at least 20 items. The error layouts retry the same page.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.adapter.CashCardAdapter;
import com.bridetra.platform.adapter.ChargeCardAdapter;
import com.bridetra.platform.adapter.PrizeCardAdapter;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.model.CashCardItem;
import com.bridetra.platform.model.CashCardListResponse;
import com.bridetra.platform.model.ChargeCardItem;
import com.bridetra.platform.model.ChargeCardListResponse;
import com.bridetra.platform.model.PrizeCard;
import com.bridetra.platform.model.PrizeCardListResponse;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.ResourceUtils;

import com.bridetra.userservice.aidl.IDKUserService;

import java.util.ArrayList;
import java.util.List;

public class ToolDetailView {

    private Context context;

    private AccountManagerView host;

    private LinearLayout netErrorLayout;

    private LinearLayout dataErrorLayout;

    private LinearLayout noHistoryLayout;

    private LinearLayout progressLayout;

    private Button introduceButton;

    private CashCardAdapter voucherAdapter;

    private ChargeCardAdapter chargeAdapter;

    private PrizeCardAdapter prizeAdapter;

    /**
     * The three lists are created as ArrayList, which is what makes the ArrayList casts when
     * building the adapters hold.
     */
    private List<CashCardItem> vouchers = new ArrayList<CashCardItem>();

    private List<ChargeCardItem> chargeCards = new ArrayList<ChargeCardItem>();

    private List<PrizeCard> prizeCards = new ArrayList<PrizeCard>();

    private GridView toolList;

    /**
     * Index of the next page to request; it advances only after a non-empty success, so retries
     * reload the same page.
     */
    int page = 0;

    /**
     * Cleared once a page returns fewer than 20 items.
     */
    private boolean hasMore = true;

    /**
     * True means a scroll may start a request; the scroll listener clears it and each handler
     * callback sets it back.
     */
    private boolean loading = true;

    // 1：代金券，2：充值卡，3：奖品卡
    private int type;

    private IDKUserService remoteService;

    private String sessionToken;

    /**
     * Stops the host's scroll view from intercepting the touch, and returns false so the event
     * still reaches the touched view.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            host.scrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };

    /**
     * All fields, type above all, are assigned before initViews, because initViews and the first
     * request read them.
     */
    public ToolDetailView(AccountManagerView host, Context context, int type, IDKUserService service, String token) {
        this.host = host;
        this.context = context;
        this.type = type;
        this.remoteService = service;
        this.sessionToken = token;
        initViews();
    }

    private void initViews() {
        host.accountInfoLayout.setVisibility(View.GONE);
        host.toolsDetailLayout.setVisibility(View.VISIBLE);
        // A type outside 1 to 3 leaves the title and tag unchanged, and loadPage then sends
        // nothing, so the progress layout stays shown.
        if (type == 1) {
            host.toolsDetailLayout.setTag(host.getString("dk_tv_string_tools_cash"));
            // The tag holds the resolved string, while the title is set from the resource id.
            host.titleText.setText(ResourceUtils.getStringId(context, "dk_tv_string_tools_cash"));
        } else if (type == 2) {
            host.toolsDetailLayout.setTag(host.getString("dk_tv_string_tools_charge"));
            host.titleText.setText(ResourceUtils.getStringId(context, "dk_tv_string_tools_charge"));
        } else if (type == 3) {
            host.toolsDetailLayout.setTag(host.getString("dk_tv_string_tools_prize"));
            host.titleText.setText(ResourceUtils.getStringId(context, "dk_tv_string_tools_prize"));
        }

        host.viewStack.push(host.toolsDetailLayout);

        progressLayout = (LinearLayout) ((Activity) context)   // @+id/dk_layout_progress_tool
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_progress_tool"));
        netErrorLayout = (LinearLayout) ((Activity) context)   // @+id/dk_layout_net_error_tool
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_net_error_tool"));
        noHistoryLayout = (LinearLayout) ((Activity) context)  // @+id/dk_layout_recharge_no_history_tool
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_recharge_no_history_tool"));
        dataErrorLayout = (LinearLayout) ((Activity) context)  // @+id/dk_layout_data_error_tool
                .findViewById(ResourceUtils.getViewId(context, "dk_layout_data_error_tool"));
        toolList = (GridView) ((Activity) context).findViewById(ResourceUtils.getViewId(context,   // @+id/lv_tooldetail
                "lv_tooldetail"));
        introduceButton = (Button) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "btn_cashcard_introduce"));
        // The introduce button is offered only for type 1.
        if (type == 1) {
            introduceButton.setVisibility(View.VISIBLE);
        } else {
            introduceButton.setVisibility(View.GONE);
        }
        //横屏显示两列
        if (DkSdkManager.getInstance().isLandscape()) {
            toolList.setNumColumns(2);
        }

        dataErrorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        // The number-box layout and the list stay hidden until the first response decides between
        // the grid and the empty state.
        host.numberBoxLayout.setVisibility(View.GONE);
        toolList.setVisibility(View.GONE);

        // The first request goes out before the scroll listener is attached.
        loadPage();

        toolList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, first 10 + visible 10 == total 20 with 20 vouchers held requests
                // the next page. The loading flag is cleared before the per-type size check and is
                // set back only by a handler callback.
                if (first + visible == total && hasMore && loading) {
                    loading = false;
                    if (type == 1) {
                        if (vouchers.size() >= 20) {
                            loadPage();
                        }
                    } else if (type == 2) {
                        if (chargeCards.size() >= 20) {
                            loadPage();
                        }
                    } else if (type == 3) {
                        if (prizeCards.size() >= 20) {
                            loadPage();
                        }
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        introduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the introduce page on the host with argument 2.
                new IntroducePage(host, context, 2);
            }
        });
    }

    /**
     * Each type has its own endpoint and action id: 71, 72 or 73. The page number and
     * host.getToken() go into that type's parameter builder.
     */
    private void loadPage() {
        if (type == 1) {
            String url = "http://sdk.platform.example/unionsdk/getVoucherList";
            String content = RequestBuilder.getInstance().buildVoucherListParams(page + "", host.getToken());
            HttpRequester.getInstance().sendRequest(url, 71, content, new ToolResponseHandler());
        } else if (type == 2) {
            String url = "http://sdk.platform.example/unionsdk/getChargeCardList";
            String content = RequestBuilder.getInstance().buildChargeCardListParams(page + "", host.getToken());
            HttpRequester.getInstance().sendRequest(url, 72, content, new ToolResponseHandler());
        } else if (type == 3) {
            String url = "http://sdk.platform.example/unionsdk/getPrizeCardList";
            String content = RequestBuilder.getInstance().buildPrizeCardListParams(page + "", host.getToken());
            HttpRequester.getInstance().sendRequest(url, 73, content, new ToolResponseHandler());
        }
    }

    /**
     * A new handler is made per request; it updates the outer view's lists, adapters and paging
     * state.
     */
    class ToolResponseHandler implements NetworkListener {
        private ToolResponseHandler() {
        }

        @Override
        public void onError(int actionId, int httpStatusCode,
                      int errorCode, String extraData) {
            // Resetting the flag lets a later scroll try again after an error.
            loading = true;
            // Error code 1001 is split by current connectivity, 1004 opens the session-expired
            // dialog, and any other code shows the data error view.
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
            // The tool-detail layout is made visible again on every success, whatever the page.
            host.toolsDetailLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                // The cast assumes the response type matches the type that sent the request. The
                // same holds for the other two branches.
                CashCardListResponse response = (CashCardListResponse) baseResponse;
                // An empty page shows the empty state only when it is the first page; an empty
                // later page only stops loading.
                if (response.getItems().size() == 0) {
                    hasMore = false;
                    if (page == 0) {
                        toolList.setVisibility(View.GONE);
                        noHistoryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Example: 20 items keep hasMore set and page goes to 1; if the next call
                    // returns 7, hasMore is cleared after they are appended.
                    if (response.getItems().size() < 20) {
                        hasMore = false;
                    }
                    vouchers.addAll(response.getItems());
                    // The adapter is built only on page 0, and page passes 0 only after that
                    // success, so later pages always find it set.
                    if (page == 0) {
                        toolList.setVisibility(View.VISIBLE);
                        noHistoryLayout.setVisibility(View.GONE);
                        voucherAdapter = new CashCardAdapter(context, (ArrayList<CashCardItem>) vouchers);
                        toolList.setAdapter(voucherAdapter);
                    } else {
                        voucherAdapter.notifyDataSetChanged();
                    }
                    page++;
                }
            } else if (type == 2) {
                ChargeCardListResponse response = (ChargeCardListResponse) baseResponse;
                if (response.getItems().size() == 0) {
                    hasMore = false;
                    if (page == 0) {
                        toolList.setVisibility(View.GONE);
                        noHistoryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.getItems().size() < 20) {
                        hasMore = false;
                    }
                    chargeCards.addAll(response.getItems());
                    if (page == 0) {
                        toolList.setVisibility(View.VISIBLE);
                        noHistoryLayout.setVisibility(View.GONE);
                        chargeAdapter = new ChargeCardAdapter(context, (ArrayList<ChargeCardItem>) chargeCards);
                        toolList.setAdapter(chargeAdapter);
                    } else {
                        chargeAdapter.notifyDataSetChanged();
                    }
                    page++;
                }
            } else if (type == 3) {
                PrizeCardListResponse response = (PrizeCardListResponse) baseResponse;
                if (response.getItems().size() == 0) {
                    hasMore = false;
                    if (page == 0) {
                        toolList.setVisibility(View.GONE);
                        noHistoryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (response.getItems().size() < 20) {
                        hasMore = false;
                    }
                    prizeCards.addAll(response.getItems());
                    if (page == 0) {
                        toolList.setVisibility(View.VISIBLE);
                        noHistoryLayout.setVisibility(View.GONE);
                        // Prize cards also hand the remote service, session token and host to
                        // their adapter. The host's scroll view returns to the top when the first
                        // page is shown.
                        prizeAdapter = new PrizeCardAdapter(context, (ArrayList<PrizeCard>) prizeCards, remoteService, sessionToken, host);
                        toolList.setAdapter(prizeAdapter);
                        host.scrollView.scrollTo(0, 0);
                    } else {
                        prizeAdapter.notifyDataSetChanged();
                    }
                    // Page advances only here, after a non-empty result, as in the other two
                    // branches.
                    page++;
                }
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
     * The retry listener is replaced on each call; retry reloads the current page for the current
     * type.
     */
    private void showNetError() {
        Button btn = (Button) netErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_btn_history_retry_tool"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                loadPage();
            }
        });
        progressLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The image and the text both act as retry targets, hiding the error and reloading the same
     * page.
     */
    private void showDataError() {
        ImageView iv = (ImageView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_iv_data_fail_load_tool"));
        TextView tv = (TextView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context,
                "dk_tv_data_fail_load_tool"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadPage();
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadPage();
            }
        });
        progressLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.VISIBLE);
    }
}
