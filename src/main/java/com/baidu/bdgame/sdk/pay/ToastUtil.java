package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * toast信息显示
 *
 */
public class ToastUtil {
    /**
     * 显示toast短信息
     *
     * @param context 上下文
     * @param msg 短信息
     */
    public static void showToast(Context context, String msg) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示toast短信息
     *
     * @param context 上下文
     * @param resId 资源id
     */
    public static void showToast(Context context, int resId) {
        // A resource id that does not exist makes makeText throw.
        Toast.makeText(context, resId,
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示长toast信息
     *
     * @param context 上下文
     * @param msg 长信息
     */
    public static void showLongToast(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示长toast信息
     *
     * @param context 上下文
     * @param resId 资源id
     */
    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 在中心位置显示toast信息
     *
     * @param context 上下文
     * @param info 短信息
     */
    public void showCenterToast(Context context, String info) {
        if (!TextUtils.isEmpty(info)) {
            Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 在中心位置显示toast信息
     *
     * @param context 上下文
     * @param resId 资源id
     */
    public void showCenterToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
