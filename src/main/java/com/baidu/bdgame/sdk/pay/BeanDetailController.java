/*
 * Shows a screen listing bean detail records. onCreateView inflates the page and finds the title
 * frame, the list and the empty-state text. onInitView then attaches a BeanDetailAdapter and
 * starts its load. The adapter reports through a listener whether it is empty, and the controller
 * switches between the list and the empty text. The title bar is rebuilt on each orientation
 * change, and the back and close buttons both finish the hosting activity.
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

public class BeanDetailController extends ViewController implements View.OnClickListener {

    /**
     * 视图的信息填充服务
     */
    protected LayoutInflater inflater;

    /**
     * Container whose single child is the current title bar. Its contents are replaced on each
     * refresh, so titleView and both buttons must be looked up again afterward.
     */
    private FrameLayout titleFrame;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;

    private AmazingListView listView;
    private TextView emptyView;

    private BeanDetailAdapter adapter;

    public BeanDetailController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        View root = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayout(getContext(), "bdp_view_controller_pay_baidu_bean_detail"), null);
        // Must be set before refreshTitleBar below, which inflates the title layout with it.
        inflater = LayoutInflater.from(getContext());
        titleFrame = (FrameLayout) root.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_title_frame"));
        listView = (AmazingListView) root.findViewById(ResourceUtil.getId(getContext(), "alsv_baidu_bean"));
        emptyView = (TextView) root.findViewById(ResourceUtil.getId(getContext(), "txt_empty"));
        refreshTitleBar();
        return root;
    }

    @Override
    protected void onInitView(Activity activity, View rootView) {
        adapter = new BeanDetailAdapter(getContext());
        listView.setAdapter(adapter);
        // The listener is attached before load, so any empty-or-not state that load reports
        // reaches the views.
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
        // Orientation value 1 selects the landscape title layout; any other value uses the
        // portrait one.
        if (DeviceInfo.getOrientation(getContext()) == 1) {
            layout = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title_land");
        } else {
            layout = ResourceUtil.getLayout(getContext(), "bdp_paycenter_title");
        }

        // The old title bar is removed first so rotation does not stack a second one. The button
        // references are replaced, so the click listeners are attached again below.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layout, null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_tv_title"));
        backButton = (ImageView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_btn_back"));
        closeButton = (ImageView) titleFrame.findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_iv_close"));

        titleView.setText(ResourceUtil.getString(getContext(), "bdp_paycenter_order_list_title_baidu_bean"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and close behave the same: both finish the activity through the controller.
        if (v == backButton || v == closeButton) {
            finishActivityFromController();
        }
    }

}
