/*
 * Shows the user's point balance and a paged list of point records, loading the next page when the
 * list is scrolled to its end. init hides the other account panels, shows the spinner, requests
 * page 0 and adds a scroll listener. Each successful response appends records to the shared items
 * list and moves page on. Two flags control paging: hasMore turns false once a page brings back
 * fewer than 20 records, and loading is set back to true by every response, so scroll-triggered
 * loads do not overlap. Errors show a network-error, data-error or session-expired display, and
 * retries ask for the same page again.
 */
package com.bridetra.platform.view.user;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.adapter.PointAdapter;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.net.HttpRequester;
import com.bridetra.platform.net.NetworkUtils;
import com.bridetra.platform.net.NetworkListener;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.model.PointHistoryResponse;
import com.bridetra.platform.model.PointRecord;
import com.bridetra.platform.ui.dialog.DialogManager;
import com.bridetra.platform.util.ResourceUtils;

import java.util.ArrayList;

public class PointHistoryPage {
	/**
	 * Zero-based index of the next page to request. It advances only after a non-empty page, so a
	 * retry after an error asks for the same page again.
	 */
	private int page;
	private Context context;
	private PointAdapter adapter;

	private LinearLayout progressLayout;
	private LinearLayout netErrorLayout;
	private LinearLayout noHistoryLayout;
	private LinearLayout dataErrorLayout;
	private LinearLayout pointLayout;
	private LinearLayout toolsLayout;
	private LinearLayout toolsDetailLayout;
	private TextView myPointText;
	private LayoutInflater inflater;
	private RelativeLayout pointTopLayout;
	private GridView pointList;
	/**
	 * Holds every record received so far. Page 0 hands it to the adapter, and later pages append
	 * to it.
	 */
	private ArrayList<PointRecord> items = new ArrayList<PointRecord>();
	private AccountManagerView userView;
	private LinearLayout numberBoxLayout;
	/**
	 * Once false it stays false, and the scroll listener stops asking for more pages.
	 */
	private boolean hasMore = true;
	/**
	 * True means the scroll listener may start a load. The listener sets it false before loading,
	 * and each response, success or error, sets it true again.
	 */
	private boolean loading = true;
	
	public PointHistoryPage(AccountManagerView user,Context ctx){
		userView=user;
		context = ctx;
		init();
	}
	
	private void init() {
		userView.viewStack.push(userView.numberBoxLayout);
		userView.accountInfoLayout.setVisibility(View.GONE);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		progressLayout = (LinearLayout) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_layout_progress_account"));
		netErrorLayout = (LinearLayout) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_layout_net_error"));
		noHistoryLayout = (LinearLayout) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_layout_point_no_history"));
		dataErrorLayout = (LinearLayout) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_layout_data_error"));
		pointList = (GridView) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_point_message_list"));
		myPointText = (TextView) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_tv_mypoint"));
		pointTopLayout = (RelativeLayout) ((Activity) context)
				.findViewById(ResourceUtils.getViewId(context, "dk_rl_point_top"));
		pointLayout = (LinearLayout)((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_point"));
		numberBoxLayout = (LinearLayout)((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_numberbox"));
		toolsLayout = (LinearLayout)((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_mytools"));
		toolsDetailLayout = (LinearLayout)((Activity) context).findViewById(ResourceUtils.getViewId(context, "dk_ll_toolsdetail"));
		// The title text is read back from this tag, so the two always match.
		pointLayout.setTag(new String(userView.getString("dk_tv_string_point_history")));
		userView.titleText.setText((String) pointLayout.getTag());
		dataErrorLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		pointLayout.setVisibility(View.GONE);
		noHistoryLayout.setVisibility(View.GONE);
		numberBoxLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.GONE);
		toolsDetailLayout.setVisibility(View.GONE);
		
		progressLayout.setVisibility(View.VISIBLE);
		userView.numberBoxLayout.setVisibility(View.VISIBLE);
		
		loadData();
		// onScroll also fires with an empty list, where 0 + 0 == 0 counts as reaching the end. The
		// checks below keep that case from requesting anything.
		pointList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, final int scrollState) {
            }
            public void onScroll(AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
                //滚动到底部的时候
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (!hasMore) {
                        return;
                    }
                    // loading is cleared even when the size check sends no request. That only
                    // happens before the first page arrives, and that response sets it back. For
                    // example, with 40 items and hasMore true, page 2 is requested.
                    if (loading) {
                        loading = false;
                        if(items.size()>=20){
                        	loadData();
                        }
                       
                    }
                }
            }
        });   
	}

	/**
	 * page is sent as a decimal string, so page 2 becomes "2".
	 */
	private void loadData() {
		String request = RequestBuilder.getInstance().buildPointHistoryRequest(
				page+"",userView.getToken());
		HttpRequester.getInstance().sendRequest(
				"http://sdk.platform.example/unionsdk/getIntegralItem",
				65, request,
				new PointHistoryCallback());

	}

	class PointHistoryCallback implements NetworkListener {

		@Override
		public void onTransfer(long curSize, long totalSize, int what) {

		}

		@Override
		public void onError(int requestExtraParam, int requestID, int code,
				String message) {
			// Clears the in-flight state so a later scroll can load again. page is left unchanged.
			loading = true;
			switch (code) {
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
			// Success shows the point panel, hides the spinner and the tool panels, and updates
			// the balance even when the page is empty.
			loading = true;
			pointLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			toolsLayout.setVisibility(View.GONE);
			toolsDetailLayout.setVisibility(View.GONE);
			PointHistoryResponse historyResponse = (PointHistoryResponse) response;
			String point = historyResponse.getPoint();
			myPointText.setText(point);
			// An empty page ends paging. Only on page 0 does it swap the list for the empty-state
			// panel, so a later empty page keeps the records already shown.
			if (historyResponse.getRecords().size() == 0) {
				hasMore = false;
				if(page==0){
					pointList.setVisibility(View.GONE);
					noHistoryLayout.setVisibility(View.VISIBLE);
				}
				
			} else {
				// A full page of 20 keeps hasMore true. A page of 7 shows those 7 and stops
				// further loads.
				if(historyResponse.getRecords().size()<20){
					hasMore = false;
				}
				pointList.setVisibility(View.VISIBLE);
				noHistoryLayout.setVisibility(View.GONE);
				// Page 0 creates the adapter over items. Later pages append to items and call
				// notifyDataSetChanged on that adapter.
				if(page==0){
					items.addAll(historyResponse.getRecords());
					adapter = new PointAdapter(context,items);
					pointList.setAdapter(adapter);
				} else {
					items.addAll(historyResponse.getRecords());
					adapter.notifyDataSetChanged();
				}
				page++;
			}

		}

		@Override
		public void onStateChanged(RequestProgress progress, int requestID) {

		}

	};

	/**
	 * The retry button is looked up from the Activity's whole view tree. A tap swaps the net-error
	 * panel for the spinner and reloads the current page.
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
		netErrorLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both data-error controls hide the panel, show the spinner and call loadData for the page
	 * that failed.
	 */
	private void showDataError() {
		ImageView netErrRetryImageView = (ImageView) dataErrorLayout
				.findViewById(ResourceUtils.getViewId(context, "dk_iv_data_fail_load"));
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
}
