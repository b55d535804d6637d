package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloaded icons by URL: in memory (soft references, as AppIconLoader keeps its icons) and as PNG
 * files in the app's cache folder, which are read only when the caller allows the slower look-up.
 */
public class BitmapCache {
    private ConcurrentHashMap<String, Reference<Bitmap>> bitmaps = new ConcurrentHashMap<String, Reference<Bitmap>>();
    private File dir;

    public BitmapCache(Context context) {
        dir = new File(context.getCacheDir(), "bdp_icons");
    }

    /**
     * Returns the icon scaled to decodeSize, or null when it is not cached.
     */
    public Bitmap getBitmap(String url, boolean readFile, int decodeSize) {
        Reference<Bitmap> ref = bitmaps.get(url);
        Bitmap ret = ref == null ? null : ref.get();
        if (ret == null && readFile && fileFor(url).exists()) {
            ret = BitmapFactory.decodeFile(fileFor(url).getPath());
            if (ret != null) {
                bitmaps.put(url, new SoftReference<Bitmap>(ret));
            }
        }
        return scaleBitmap(ret, decodeSize);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        bitmaps.put(url, new SoftReference<Bitmap>(bitmap));
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public void removeBitmap(String url) {
        bitmaps.remove(url);
        fileFor(url).delete();
    }

    /**
     * Scales so that the longer side is size pixels; a size of 0 or less keeps the bitmap as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer == size) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * size / longer),
                Math.max(1, bitmap.getHeight() * size / longer), true);
    }

    private File fileFor(String url) {
        return new File(dir, DigestUtil.md5Hex(url.getBytes()));
    }
}
