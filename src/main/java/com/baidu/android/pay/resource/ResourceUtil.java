/*
 * Looks up resource ids by name at run time with getIdentifier in the calling context's package.
 * Each public getter resolves a name through the private lookup for one resource type, and several
 * are plain aliases of another.
 */
package com.baidu.android.pay.resource;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The wallet finds its resources by name in the app's package. */
public final class ResourceUtil {
    private ResourceUtil() {
    }

    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists. Every getter but
        // getString passes that 0 on unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        // Same lookup as getId under a second name.
        return getId(context, name);
    }

    public static int getLayout(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        // Alias of getLayout.
        return getLayout(context, name);
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static int getResId(Context context, String name) {
        // Despite its general name, this resolves only string resources.
        return getStringId(context, name);
    }

    /** The string's text, or "" when there is no such string. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // The 0 check turns a missing string into "" instead of the Resources.NotFoundException
        // that getString(0) would throw.
        return id == 0 ? "" : context.getString(id);
    }

    public static String getStr(Context context, String name) {
        return getString(context, name);
    }

    public static String getResString(Context context, String name) {
        return getString(context, name);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(id(context, name, "color"));
    }

    public static int getDrawableId(Context context, String name) {
        return id(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }
}
