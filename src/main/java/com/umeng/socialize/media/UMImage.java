/*
 * Holds a share image either as ready bytes or as an app resource id that is read when needed;
 * toBytes yields the bytes in both cases.
 */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image to share: one of the app's resources, or an image file's bytes. */
public class UMImage {
    private final Context context;
    private final int resId;
    private final byte[] bytes;

    public UMImage(Context context, int resId) {
        // The application context is kept so that an image held by the service does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        this.resId = resId;
        this.bytes = null;
    }

    public UMImage(byte[] bytes) {
        this.context = null;
        this.resId = 0;
        this.bytes = bytes;
    }

    /** The image file's bytes. */
    public byte[] toBytes() throws IOException {
        if (bytes != null) {
            return bytes;
        }
        // Nothing is cached here, so each call opens and copies the resource again.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
