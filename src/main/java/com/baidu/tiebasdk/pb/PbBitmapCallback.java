/*
 * Acts only when the delivered result is a Bitmap: it shows the image through the activity's view
 * and flags the write model's photo as ready, so a reply can carry it.
 */
package com.baidu.tiebasdk.pb;

import android.graphics.Bitmap;

import com.baidu.adp.base.DataCallback;

final class PbBitmapCallback extends DataCallback {
    private NewPbActivity activity = null;

    PbBitmapCallback(NewPbActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        if (result instanceof Bitmap) {
            Bitmap bitmap = (Bitmap)result;
            if (bitmap != null) {
                activity.mView.showImage(bitmap);
                activity.mWriteModel.setPhotoReady(true);
            }
        }
    }
}
