/*
 * Shows how many of three kinds of card the user holds, with each row opening a detail view, plus
 * an empty-state panel whose button leads to a helper app. The constructor stores the account
 * view, context, user service and token, then init looks up the views. It hides every content
 * panel behind a spinner, wires the click handlers and calls loadData. loadData posts a props-list
 * request, and PropsListCallback either fills in the three counts or sends the failure to a
 * network-error, data-error or session-expired display. The retry listeners set by showNetError
 * and showDataError call loadData again, so one callback type handles every attempt.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdgame.sdk.pay.PlatformSdk2;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.model.PropsListResponse;
import com.bridetra.platform.util.ApkDownloader;
import com.bridetra.platform.util.Logger;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.util.ToastUtils;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.userservice.aidl.IDKUserService;

public class MyToolsPage {

    private AccountManagerView userView;

    private LinearLayout progressLayout;
    private LinearLayout netErrorLayout;
    private LinearLayout noHistoryLayout;
    private LinearLayout dataErrorLayout;
    private LinearLayout pointLayout;
    private LinearLayout toolsLayout;

    private RelativeLayout cashCardLayout;
    private RelativeLayout chargeCardLayout;
    private RelativeLayout prizeCardLayout;

    private TextView cashCardNumText;
    private TextView chargeCardNumText;
    private TextView prizeCardNumText;

    private Button intentsButton;

	/**
	 * Passed to each ToolDetailView. The empty-state button and loadData use their own token
	 * sources instead of this one.
	 */
	private String token;
    private Context context;
    private LinearLayout numberBoxLayout;

    /**
     * May be null at construction. The empty-state button then fetches it from userView on the
     * first tap and keeps it for later taps.
     */
    private IDKUserService service;

    public MyToolsPage(AccountManagerView userview,Context ctx,IDKUserService service,String token){
        userView = userview;
        context = ctx;
        this.service = service;
        this.token = token;
        init();
    }

    private void init() {

        toolsLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_mytools"));
        toolsLayout.setTag(userView.getString("dk_tv_string_tools"));
        // The stack entry is the account view's number box panel, while the tag and title are set
        // from the tools string.
        userView.viewStack.push(userView.numberBoxLayout);
        userView.accountInfoLayout.setVisibility(View.GONE);
        userView.titleText.setText(userView.getString("dk_tv_string_tools"));

        progressLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_layout_progress_account"));
        netErrorLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_layout_net_error"));
        noHistoryLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_layout_tool_no_history"));
        intentsButton = (Button) noHistoryLayout.findViewById(ResourceUtils.getViewId(context, "bd_btn_intents"));
        dataErrorLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_layout_data_error"));
        cashCardNumText = (TextView) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "tv_cashcardnum"));
        chargeCardNumText = (TextView) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "tv_chargecardnum"));
        prizeCardNumText = (TextView) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "tv_prizecardnum"));
        numberBoxLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_numberbox"));
        pointLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_point"));
        cashCardLayout = (RelativeLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "bd_rl_cashcard"));
        chargeCardLayout = (RelativeLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "bd_rl_chargecard"));
        prizeCardLayout = (RelativeLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(context, "bd_rl_prizecard"));

        // Every result panel starts hidden. Only the spinner and userView's number box stay
        // visible until the request returns.
        dataErrorLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.GONE);
        noHistoryLayout.setVisibility(View.GONE);
        numberBoxLayout.setVisibility(View.GONE);
        pointLayout.setVisibility(View.GONE);
        toolsLayout.setVisibility(View.GONE);
        
        progressLayout.setVisibility(View.VISIBLE);
        userView.numberBoxLayout.setVisibility(View.VISIBLE);
        
        // Each card row opens a ToolDetailView with its own type number, 1 for the cash card row,
        // 2 for the charge card row and 3 for the prize card row, along with the same service and
        // token.
        cashCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new ToolDetailView(userView, context, 1,service,token);
			}
		});
        
        chargeCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new ToolDetailView(userView, context, 2,service,token);
			}
		});
        
        prizeCardLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 new ToolDetailView(userView, context, 3,service,token);
			}
		});
        
        intentsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty-state button first reads the current platform user. If there is none,
				// the tap does nothing.
				BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(DkSdkManager.getInstance().getContext());
				if (user != null) {
					// Only the first checked account type or a guest goes further. Any other user
					// is logged out through SdkUtils.
					if(user.getUserType() == BDPlatformUser.UserType.Baidu || user.isGuest()) {
						// An account of the first type whose session value is null or empty sets
						// changingUser on userView. It then leaves through exitOnSafeNotice
						// instead of opening the helper.
						if(user.getUserType() == BDPlatformUser.UserType.Baidu && (user.getBaiduBDUSS() == null || user.getBaiduBDUSS().equals(""))) {
							if(userView != null )
							userView.changingUser = true;
							SdkUtils.exitOnSafeNotice(context);
						} else {
							// If the helper package is missing or older than
							// userView.helperVersion, the tap ends here. While the download thread
							// is alive it shows a toast. Otherwise it shows an install dialog on
							// the session manager's current activity.
							if (!ApkDownloader.isPackageUpToDate(context, "com.bridetra.game.helper",
									userView.helperVersion)) {
								if (ApkDownloader.getHelperDownloadThread().isAlive()) {
									ToastUtils.showShortToast(context,
											context.getString(ResourceUtils.getStringId(context, "dk_toast_down_text")));
								} else {
									DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getCurrentActivity());
									DialogManager.getInstance().showInstallDialog(
											context.getString(ResourceUtils.getStringId(context, "dk_dialog_install_content_msg")),
											userView.notifyTitle, userView.helperVersion);
								}
								return;
							} else {
								// This local token comes from RequestBuilder and hides the token
								// field inside this block.
								String token = RequestBuilder.getInstance().getToken();
								try {
									if(service == null) {
										service = userView.getService();
									}
									if(service != null) {
										int code;
										// invokeWithCode is a remote call through the user service
										// interface, so it can throw RemoteException, which is
										// caught and printed. The returned code is only logged.
										code = service.invokeWithCode(16, token);
										Logger.getLogger(getClass().getName()).d("code:" + code);
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						SdkUtils.logout();
					}
					
				}
				
			}
		});
        
        loadData();
    }

    /**
     * Reads the token from userView, not from the token field. Each call builds a new callback.
     */
    private void loadData() {
        String requestURL = "http://sdk.platform.example/unionsdk/getPropsList";
        String request = RequestBuilder.getInstance().buildPropsListRequest(userView.getToken());
        HttpRequester.getInstance().sendRequest(requestURL, 67, request, new PropsListCallback());
    }

    class PropsListCallback implements NetworkListener{

        @Override
        public void onTransfer(long curSize, long totalSize, int what) {
            
        }

        /**
         * 1001 is split by a connectivity check into the net-error or data-error display. 1004
         * opens the session-expired dialog on the current activity and leaves the spinner showing.
         * Any other code shows the data-error panel.
         */
        @Override
        public void onError(int requestExtraParam, int requestID, int code,
                String message) {
            switch(code){
            // network failure
            case 1001:
                if (!NetworkUtils.isNetworkAvailable()) {
                    showNetError();
                }else {
                    showDataError();
                }
                break;
            // session invalid
            case 1004:
                DialogManager.getInstance().setActivity(DkSdkManager.getInstance().getSessionManager().getCurrentActivity());
                DialogManager.getInstance().showSessionExpiredDialog();
                break;
            default:
                showDataError();
                break;
            }
            
        }

        @Override
        public void onSuccess(int requestExtraParam, BaseResponse response,
                int requestID) {

            // Success hides the spinner, the number box and the point panels, and reveals
            // toolsLayout.
            progressLayout.setVisibility(View.GONE);
            numberBoxLayout.setVisibility(View.GONE);
            pointLayout.setVisibility(View.GONE);
            toolsLayout.setVisibility(View.VISIBLE);
            PropsListResponse listResponse = (PropsListResponse) response;
            // The counts arrive as strings and go into a fixed label. For example, a cash card
            // count of "3" is shown as 数量：3张.
            cashCardNumText.setText("数量："+listResponse.getCashCardCount()+"张");
            chargeCardNumText.setText("数量："+listResponse.getChargeCardCount()+"张");
            prizeCardNumText.setText("数量："+listResponse.getPrizeCardCount()+"张");

            // A row is hidden only when its count is exactly the string "0". Each count must be
            // non-null for equals to be called on it.
            if(listResponse.getCashCardCount().equals("0")){
                cashCardLayout.setVisibility(View.GONE);
            }
            if(listResponse.getChargeCardCount().equals("0")){
                chargeCardLayout.setVisibility(View.GONE);
            }
            if(listResponse.getPrizeCardCount().equals("0")){
                prizeCardLayout.setVisibility(View.GONE);
            }
            // When all three counts are "0", the rows stay hidden and the empty-state panel with
            // the helper button appears.
            if(listResponse.getCashCardCount().equals("0")&&listResponse.getChargeCardCount().equals("0")&&listResponse.getPrizeCardCount().equals("0")){
                cashCardLayout.setVisibility(View.GONE);
                chargeCardLayout.setVisibility(View.GONE);
                prizeCardLayout.setVisibility(View.GONE); 
                noHistoryLayout.setVisibility(View.VISIBLE);
            }
        }

		@Override
		public void onStateChanged(RequestProgress progress, int requestID) {
			
		}
    
    };

    /**
     * The retry button is looked up inside netErrorLayout. A tap swaps that panel for the spinner
     * and calls loadData, which reuses the same endpoint and token source.
     */
    private void showNetError() {
        Button netErrRetryButton = (Button) netErrorLayout.findViewById(ResourceUtils.getViewId(context, "dk_btn_history_retry"));
        netErrRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressLayout.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
                loadData();
            }
        });
        progressLayout.setVisibility(View.GONE);
        netErrorLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Both controls are found inside dataErrorLayout and do the same thing: hide the panel, show
     * the spinner and reload.
     */
    private void showDataError() {
        ImageView netErrRetryImageView = (ImageView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context, "dk_iv_data_fail_load"));
        TextView netErrRetryTextView = (TextView) dataErrorLayout.findViewById(ResourceUtils.getViewId(context, "dk_tv_data_fail_load"));
        netErrRetryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadData();
            }
        });

        netErrRetryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                progressLayout.setVisibility(View.VISIBLE);
                dataErrorLayout.setVisibility(View.GONE);
                loadData();
            }
        });
        progressLayout.setVisibility(View.GONE);
        dataErrorLayout.setVisibility(View.VISIBLE);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userView.scrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
}
