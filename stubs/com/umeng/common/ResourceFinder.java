/* Stand-in for Umeng's common library (com.umeng.common, outside code): finds the app's resources by name. */
package com.umeng.common;

import android.content.Context;

public class ResourceFinder {

    private final Context context;

    private ResourceFinder(Context context) {
        this.context = context;
    }

    public static ResourceFinder get(Context context) {
        return new ResourceFinder(context);
    }

    public int layout(String name) {
        return find(name, "layout");
    }

    public int id(String name) {
        return find(name, "id");
    }

    public int string(String name) {
        return find(name, "string");
    }

    private int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
