/*
 * Shows a one-button tip with a title, a body and an OK button, and passes the OK tap to a
 * listener. The constructor stores the text. onCreateView inflates the layout and finds the three
 * text views, and onInitView fills them and wires the click. The click reads the listener field at
 * tap time, so setOkListener can be called before or after the view is shown.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

public class OkTipController extends ViewController {

    public interface OkListener {
        void onOk();
    }
    private TextView titleView;

    private TextView contentView;
    private String title;
    private String content;

    private TextView okView;
    private OkListener listener;

    public OkTipController(ViewControllerManager manager, String title, String content) {
        super(manager);
        this.title = title;
        if (!TextUtils.isEmpty(content)) {
            // Turns each literal backslash-n pair in the given text into a real line break, e.g.
            // "a\\nb" shows as two lines. Null or empty content leaves the field null, so the body
            // view gets no text.
            this.content = content.replace("\\n", "\n");
        }
    }
    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View alert = inflater.inflate(ResourceUtil.getLayout(activity, "bdp_view_controller_account_tip_baidu_login"), null);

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
                // A tap before any listener is set does nothing.
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
        // The base class runs only after the views are filled and the click is wired.
        super.onInitView(activity, controllerView);
    }
    public void setOkListener(OkListener listener) {
        this.listener = listener;
    }
}
