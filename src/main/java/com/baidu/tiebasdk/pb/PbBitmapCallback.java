/*
 * Receives an asynchronous result; when it is a Bitmap, shows it in the page view and marks the
 * write model's photo as ready for posting.
 */
package com.baidu.tiebasdk.pb;

import android.graphics.Bitmap;

import com.baidu.adp.base.DataCallback;

final class PbBitmapCallback extends DataCallback {
    private NewPbActivity activity = null;

    PbBitmapCallback(NewPbActivity newpbactivity) {
        activity = newpbactivity;
    }

    @Override
    public final void onResult(Object obj) {
        // A null or non-Bitmap result fails this instanceof test, so the view and the write model
        // are left unchanged.
        if (obj instanceof Bitmap) {
            Bitmap bitmap = (Bitmap)obj;
            if (bitmap != null) {
                activity.mView.showImage(bitmap);
                activity.mWriteModel.setPhotoReady(true);
            }
        }
    }
}
