/*
 * Resolves SDK resource ids by name and type through Resources.getIdentifier, looking them up in
 * the host app's own package. getLayout, getViewId and getDrawable are aliases of getLayoutId,
 * getId and getDrawableId.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the host app's package.
 */
public class ResourceUtil {

    /**
     * Static lookups only, so the class has no instances.
     */
    private ResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, and every caller passes
        // that 0 on.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        // A name with no string resource gives id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(getStringId(context, name));
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }
}
