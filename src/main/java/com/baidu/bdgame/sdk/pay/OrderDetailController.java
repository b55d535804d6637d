/*
 * Shows a screen listing consumption orders. onCreateView inflates the page and finds the title
 * frame, the list and the empty-state text. onInitView then attaches an OrderListAdapter and
 * starts its load. The adapter reports through a listener whether it is empty, and the controller
 * shows either the list or the empty text. The title bar is rebuilt on each orientation change,
 * and the back and close buttons both finish the hosting activity.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.widget.unproguard.AmazingListView;

public class OrderDetailController extends ViewController implements View.OnClickListener {

    /**
     * 视图的信息填充服务
     */
    protected LayoutInflater inflater;

    /**
     * Holds only the current title bar. A refresh replaces its child, so titleView and both
     * buttons are looked up again each time.
     */
    private FrameLayout titleFrame;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;

    private AmazingListView listView;
    private TextView emptyView;

    private OrderListAdapter adapter;

    public OrderDetailController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayout(getContext(), "bdp_view_controller_pay_order_detail"), null);
        // Assigned before refreshTitleBar below, which needs it to inflate the title layout.
        inflater = LayoutInflater.from(getContext());
        titleFrame = (FrameLayout) root.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_title_frame"));
        listView = (AmazingListView) root.findViewById(ResourceUtil.getId(getContext(), "alsv_order"));
        emptyView = (TextView) root.findViewById(ResourceUtil.getId(getContext(), "txt_empty"));
        refreshTitleBar();
        return root;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        adapter = new OrderListAdapter(getContext());
        listView.setAdapter(adapter);
        // Attached before load, so any empty-or-not state that load reports reaches the views.
        adapter.setListener(new EmptyStateListener() {

            @Override
            public void onStateChanged(boolean isEmpty) {
                if (isEmpty) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

        });
        adapter.load();
        super.onInitView(activity, rootView);
    }

    @Override
    protected void onScreenOrientationChanged() {
        refreshTitleBar();
        super.onScreenOrientationChanged();
    }

    private void refreshTitleBar() {
        int layout;
        // Value 1 picks the landscape title layout; every other value picks the portrait one.
        if (DeviceInfo.getOrientation(getContext()) == 1) {
            layout = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title_land");
        } else {
            layout = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title");
        }

        // Clearing first keeps rotations from stacking title bars. New button views come with the
        // new layout, so listeners are set again below.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layout, null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_tv_title"));
        backButton = (ImageView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_btn_back"));
        closeButton = (ImageView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_iv_close"));

        titleView.setText(ResourceUtil.getString(getContext(), "bdp_paycenter_order_list_title_consume"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons end the screen the same way, by finishing the activity through the
        // controller.
        if (v == backButton || v == closeButton) {
            finishActivityFromController();
        }
    }

}
