/*
 * Shows the upgrade-finished tip with a title, a body and one confirm button whose tap calls
 * DoneListener.onDone. The constructor stores the text. onCreateView inflates the layout and finds
 * the views, and onInitView fills them and wires the click. The listener field is read on each
 * tap, so it can be set at any time before the user confirms.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class UpgradeDoneTipController extends ViewController {
    public interface DoneListener {
        void onDone();
    }
    private TextView titleView;

    private TextView contentView;
    private String title;
    private String content;

    private TextView okView;
    private DoneListener listener;

    public UpgradeDoneTipController(ViewControllerManager manager, String title, String content) {
        super(manager);
        this.title = title;
        if (!TextUtils.isEmpty(content)) {
            // Literal backslash-n pairs in the given text become line breaks, e.g. "Done\\nOK"
            // shows two lines. Null or empty content leaves the body unset.
            this.content = content.replace("\\n", "\n");
        }
    }
    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alert = inflater.inflate(ResourceUtil.getLayout(activity, "bdp_view_controller_account_tip_upgrade_done"), null);

        titleView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_title"));
        contentView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_content"));
        okView = (TextView) alert.findViewById(ResourceUtil.getId(activity, "txt_ok"));
        return alert;
    }

    @Override
    protected void onInitView(Activity activity, View controllerView) {
        titleView.setText(title);
        contentView.setText(content);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        // The base class runs after the views are filled and the click is wired.
        super.onInitView(activity, controllerView);
    }
    public void setOkListener(DoneListener listener) {
        this.listener = listener;
    }
}
