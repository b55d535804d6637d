/*
 * Shows a grid of descriptive entries on the shared account screen, for one of two topics picked
 * by the constructor's type: 1 selects the points description and any other value the cash card
 * description. The constructor runs init, which sets the title and tag, records the panel on the
 * account view's stack, swaps the visible panels, looks up its own views and calls loadData.
 * loadData posts a request built from the account token. IntroduceCallback then fills the grid, or
 * shows a network-error or data-error panel whose retry controls call loadData again. Every view
 * lookup casts context to Activity, so context must be one.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.adapter.IntroduceAdapter;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.model.IntroduceItem;
import com.bridetra.platform.model.IntroduceResponse;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class IntroducePage {
	private Context context;
	private AccountManagerView userView;
	private GridView introduceList;
	private IntroduceAdapter adapter;
	private LinearLayout progressLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout dataErrorLayout;
	/**
	 * Selects the topic in both init and loadData: 1 means points and every other value means cash
	 * card, so 0 or 2 both give the cash card texts and endpoint.
	 */
	int type;

	public IntroducePage(AccountManagerView user, Context ctx,int type) {
		userView = user;
		context = ctx;
		this.type = type;
		init();
	}

	/**
	 * Has to finish before any callback runs, because the callbacks and retry listeners use the
	 * layouts found here. findViewById gives null for an id missing from the current layout.
	 */
	private void init() {
		if(type==1){
			userView.introduceLayout.setTag(userView
					.getString("dk_tv_string_point_introduce"));
			userView.titleText.setText(userView
					.getString("dk_tv_string_point_introduce"));
		} else {
			userView.introduceLayout.setTag(userView
					.getString("dk_tv_string_cashcard_introduce"));
			userView.titleText.setText(userView
					.getString("dk_tv_string_cashcard_introduce"));
		}
		
		// Puts introduceLayout on the account view's stack of shown panels. It then hides the
		// account info and tool detail panels so that only this page is visible.
		userView.viewStack.push(userView.introduceLayout);
		userView.introduceLayout.setVisibility(View.VISIBLE);
		userView.accountInfoLayout.setVisibility(View.GONE);
		userView.toolsDetailLayout.setVisibility(View.GONE);
		progressLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
				context, "dk_layout_progress_introduceview"));
		netErrorLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
				context, "dk_layout_net_error_introduceview"));
		dataErrorLayout = (LinearLayout) ((Activity) context).findViewById(ResourceUtils.getViewId(
				context, "dk_layout_data_error_introduceview"));
		introduceList = (GridView)userView.introduceLayout.findViewById(
				ResourceUtils.getViewId(context, "dk_introduce_list"));
		// The grid stays hidden behind the spinner until a response arrives. onSuccess shows it,
		// and the error displays keep it hidden.
		introduceList.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		loadData();
	}

	/**
	 * Both branches share one callback type. They differ only in the endpoint, the request builder
	 * and the fixed number passed to sendRequest, so a retry goes to the same endpoint chosen by
	 * type.
	 */
	private void loadData() {
		String requestURL;
		String request;
		if(type==1){
			 requestURL ="http://sdk.platform.example/unionsdk/vipAndIntegralDesc";
			 request= RequestBuilder.getInstance().buildIntegralDescRequest(userView.getToken());
			HttpRequester.getInstance().sendRequest(
					requestURL,
					69, request,
					new IntroduceCallback());
		} else {
			 requestURL ="http://sdk.platform.example/unionsdk/getVoucherDesc";
			 request= RequestBuilder.getInstance().buildVoucherDescRequest(userView.getToken());
			HttpRequester.getInstance().sendRequest(
					requestURL,
					74, request,
					new IntroduceCallback());
		}
		
	}

	/**
	 * setOnClickListener replaces the previous listener, so repeated network errors leave one
	 * retry handler on the button. A tap swaps the net-error panel for the spinner and reloads.
	 */
	private void showNetError() {
		Button netErrRetryButton = (Button) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_btn_history_retry"));
		netErrRetryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressLayout.setVisibility(View.VISIBLE);
				netErrorLayout.setVisibility(View.GONE);
				loadData();
			}
		});
		progressLayout.setVisibility(View.GONE);
		introduceList.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		dataErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * The image and the text of the data-error panel both act as retry controls. Tapping either
	 * one hides the panel, shows the spinner and reloads.
	 */
	private void showDataError() {
		ImageView netErrRetryImageView = (ImageView) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_iv_data_fail_load"));
		TextView netErrRetryTextView = (TextView) ((Activity) context).findViewById(
				ResourceUtils.getViewId(context, "dk_tv_data_fail_load"));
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
		introduceList.setVisibility(View.GONE);
	}

	class IntroduceCallback implements NetworkListener {

		@Override
		public void onTransfer(long curSize, long totalSize, int what) {

		}

		/**
		 * Code 1001 is split by a live connectivity check: with no network the net-error panel
		 * appears, otherwise the failure counts as bad data. Every other code, an expired session
		 * included, shows the data-error panel.
		 */
		@Override
		public void onError(int requestExtraParam, int requestID, int code,
				String message) {
			
			switch (code) {
			// network failure
			case 1001:
				if (!NetworkUtils.isNetworkAvailable()) {
					showNetError();
				}else {
					showDataError();
				}
				break;
			default:
				showDataError();
				break;
			}

		}

		@Override
		public void onSuccess(int requestExtraParam, BaseResponse response,
				int requestID) {
			// The grid is shown before the item count is checked. An empty list therefore leaves
			// it visible and sets no new adapter.
			introduceList.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			// The casts assume the requester returns an IntroduceResponse for both request types
			// and that getItems returns an ArrayList.
			IntroduceResponse introduceResponse = (IntroduceResponse)response;
			List<IntroduceItem> items = introduceResponse.getItems();
			if(items.size()>0){
				Log.e("DkPlatform", items.size()+"/////////////////////////////");
				adapter = new IntroduceAdapter(context, (ArrayList<IntroduceItem>)items);
				introduceList.setAdapter(adapter);
			}
		}

		@Override
		public void onStateChanged(RequestProgress progress, int requestID) {
			
		}
	}
}
