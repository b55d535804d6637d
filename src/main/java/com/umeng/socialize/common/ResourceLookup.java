/*
 * Resolves resource ids by name at run time through getIdentifier in the app's own package, so
 * code can find resources without the generated R class.
 */
package com.umeng.socialize.common;

import android.content.Context;

/** Finds the app's resources by type and name. */
public class ResourceLookup {

    public enum ResourceType {
        STRING("string"), LAYOUT("layout"), ID("id"), DRAWABLE("drawable");

        final String type;

        ResourceType(String type) {
            this.type = type;
        }
    }

    public static int getId(Context context, ResourceType type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type.type, context.getPackageName());
    }
}
