/*
 * Loads an installed application's icon as a Bitmap, for the package named at construction. Both
 * loadIcon variants first check a static cache keyed by package name that all instances share. On
 * a miss the icon Drawable is fetched through PackageManager, rendered into a new Bitmap by
 * drawableToBitmap and cached. Entries are held by soft references, so the garbage collector may
 * clear them and the next call then reloads the icon.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * app图标加载器
 *
 */
public class AppIconLoader implements IconLoader {
    private static ConcurrentHashMap<String, Reference<Bitmap>> iconCache = new ConcurrentHashMap<String, Reference<Bitmap>>();
    private String packageName;

    public AppIconLoader(String package1) {
        packageName = package1;
    }

    /**
     * The requested size is ignored; icons are always drawn at the drawable's intrinsic size.
     */
    @Override
    public void setDecodeSize(int decodeSize) {
        // no-op
    }

    @Override
    public Bitmap loadIcon(Context context) {
        Bitmap ret = null;
        Reference<Bitmap> ref = iconCache.get(packageName);
        if (ref != null) {
            ret = ref.get();
            if (ret != null) {
                return ret;
            }
        }

        PackageManager pm = context.getPackageManager();
        // A package that is not installed throws NameNotFoundException, which is swallowed, so the
        // method returns null and caches nothing.
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Drawable d = info.applicationInfo.loadIcon(pm);
            ret = drawableToBitmap(d);
            iconCache.put(packageName, new SoftReference<Bitmap>(ret));
        } catch (NameNotFoundException e) {

        }

        return ret;
    }

    @Override
    public Bitmap loadIcon(Context context, boolean allowDownload) {
        Bitmap ret = null;
        Reference<Bitmap> ref = iconCache.get(packageName);
        if (ref != null) {
            ret = ref.get();
            if (ret != null) {
                return ret;
            }
        }

        // With allowDownload false only the cache is consulted, so a cleared or missing entry
        // yields null.
        if (!allowDownload) {
            return ret;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Drawable d = info.applicationInfo.loadIcon(pm);
            ret = drawableToBitmap(d);
            iconCache.put(packageName, new SoftReference<Bitmap>(ret));
        } catch (NameNotFoundException e) {

        }

        return ret;
    }

    /**
     * Draws the drawable into a Bitmap of its intrinsic size; non-opaque drawables get ARGB_8888
     * to keep alpha, opaque ones RGB_565 at two bytes per pixel instead of four.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w * 1, h * 1, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // setBounds must cover the whole bitmap before draw, otherwise the drawable renders into
        // its current bounds, which start out empty.
        drawable.setBounds(0, 0, w * 1, h * 1);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
