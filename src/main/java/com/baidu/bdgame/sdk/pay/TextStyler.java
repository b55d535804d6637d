/*
 * Static UI helpers for the pay screens: coloring a character range of a TextView, showing short
 * toasts from string resources looked up by name, and logging an order's amounts.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

public class TextStyler {

    /**
     * Colors chars start through end-1 of text. Indexes must satisfy 0 <= start <= end <= length,
     * or setSpan throws IndexOutOfBoundsException. SPAN_EXCLUSIVE_INCLUSIVE lets the span grow at
     * its end if the text is later edited.
     */
    public static void setTextColor(TextView textView,
                                    String text,
                                    int color,
                                    int start,
                                    int end){
        SpannableString ssb = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Same range rules as setTextColor, but SPAN_INCLUSIVE_EXCLUSIVE lets the span grow at its
     * start instead of its end.
     */
    public static void setTextColorInclusive(TextView textView,
                                    String text,
                                    int color,
                                    int start,
                                    int end){
        SpannableString ssb = new SpannableString(text);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        ssb.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }
    
    public static void showInputNullTip(Context context){
        showTip(context, "bdp_paycenter_tip_input_null");
    }

    public static void showInvalidAmountTip(Context context){
        showTip(context, "bdp_paycenter_tip_input_error_amount");
    }
    
    public static void showNetworkErrorTip(Context context){
        showTip(context, "bdp_paycenter_tip_payment_network_error");
    }

    public static void showChannelErrorTip(Context context){
        showTip(context, "bdp_paycenter_tips_paychannel_error");
    }

    public static void showUnorderTip(Context context){
        showTip(context, "bdp_paycenter_tips_un_order");
    }
    
    public static void showRequestFailTip(Context context){
        showTip(context, "bdp_paycenter_tips_request_fali");
    }

    /**
     * name is a string resource name that ResourceUtil maps to an id. Toast.makeText throws
     * Resources.NotFoundException if that id names no string.
     */
    public static void showTip(Context context, String name){
        int resId = ResourceUtil.getStringId(context, name);
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs under the caller's simple class name, and order must be non-null.
     */
    public static void logOrderInfo(Class<?> clz, PayOrder order){
        Logger.logDebug(clz.getSimpleName(), "requestOrder .. ");
        Logger.logDebug(clz.getSimpleName(), "ChannelPayCent :" + order.getBalanceCent());
        Logger.logDebug(clz.getSimpleName(), "TotalPriceCent :" + order.getTotalPriceCent());
    }

    public static void showNumberOnlyTip(Context context) {
        showTip(context, "bdp_paycenter_pay_money_only_number");
    }
}
