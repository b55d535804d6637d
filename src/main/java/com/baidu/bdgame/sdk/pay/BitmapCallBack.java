/*
 * Turns a Sapi callback that carries image bytes into a Callback<Bitmap> result, passing the
 * result code through with a null message.
 */
package com.baidu.bdgame.sdk.pay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.sapi2.SapiCallBack;

public class BitmapCallBack extends CallbackWrapper<Bitmap> implements SapiCallBack {

    public BitmapCallBack(Callback<Bitmap> callback) {
        super(callback);
    }

    @Override
    public void onEvent(int resultCode, Object object) {
        onResult(resultCode, null, decodeBitmap(object));
    }

    private Bitmap decodeBitmap(Object object) {
        // The object is cast to byte[]. A null or empty array gives a null bitmap, and so do bytes
        // BitmapFactory cannot decode.
        byte[] captchaData = (byte[]) object;
        Bitmap bitmap = null;

        // 转换二进制数据为图片
        if (captchaData != null && captchaData.length > 0) {
            bitmap = BitmapFactory.decodeByteArray(captchaData, 0, captchaData.length);
        }

        return bitmap;
    }

}
