/*
 * Thin static wrappers that read display metrics, dimensions, strings and colors from a Context's
 * resources. The last two look resources up by name through ResourceUtil.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils
{

    public static int getScreenWidth(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Returns the dimension in pixels as a float, scaled by the display metrics. For example, 10dp
     * at density 2.0 gives 20.0.
     */
    public static float getDimension2(Context context, int resid) {
        return context.getResources().getDimension(resid);
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    public static String getStringByName(Context context, String name)
    {
        // The name is turned into an id at runtime, so it must match a string resource that
        // exists.
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    public static int getColorByName(Context context, String name)
    {
        return context.getResources().getColor(ResourceUtil.getColorId(context, name));
    }

}
