/*
 * Shows a score tip on BindFirstActivity. For -57344 it reads the ScoreTipResponse stored under
 * "extra_pay_result". When its score_tip text is non-empty, it makes the "ebpay_score_tip" view
 * visible and puts that text in it. Other message codes do nothing beyond the base Handler call.
 */
package com.baidu.android.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pay.model.ScoreTipResponse;
import com.baidu.android.pay.resource.ResourceUtil;

/**
 * BindFirstActivity积分提示
 * 
 *
 */
class ScoreTipHandler extends Handler {

    final BindFirstActivity mActivity;

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * creates it.
     */
    ScoreTipHandler(BindFirstActivity activity) {
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case -57344:
            if (null != msg.getData()) {
                ScoreTipResponse scoreTipResponse = (ScoreTipResponse) msg.getData()
                        .getSerializable("extra_pay_result");
                if (scoreTipResponse != null && scoreTipResponse.content != null) {
                    // A null response, null content or empty tip leaves the view untouched,
                    // keeping whatever visibility it already had.
                    if (!TextUtils.isEmpty(scoreTipResponse.content.score_tip)) {
                        mActivity.findViewById(ResourceUtil.getId(mActivity, "ebpay_score_tip")).setVisibility(View.VISIBLE);
                        ((TextView)(mActivity.findViewById(ResourceUtil.getId(mActivity, "ebpay_score_tip"))))
                        .setText(scoreTipResponse.content.score_tip);
                    }
                }
            }
            break;
        }
    }

}
