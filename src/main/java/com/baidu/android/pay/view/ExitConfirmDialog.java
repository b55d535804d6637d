package com.baidu.android.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pay.resource.ResourceUtil;

/** A titled tip with a spare text line (ebpay_dialog_spare1) and a button that closes it. */
public class ExitConfirmDialog extends Dialog {
    protected LinearLayout contentView;
    protected TextView titleView;
    protected TextView tipView;

    public ExitConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        tipView = new TextView(context);
        TextView spare = new TextView(context);
        spare.setId(ResourceUtil.getViewId(context, "ebpay_dialog_spare1"));
        spare.setVisibility(View.GONE);
        Button ok = new Button(context);
        ok.setText(ResourceUtil.getString(context, "ebpay_confirm"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.addView(titleView);
        contentView.addView(tipView);
        contentView.addView(spare);
        contentView.addView(ok);
        setContentView(contentView);
    }

    public void setTitleMessage(String title) {
        titleView.setText(title);
    }
}
