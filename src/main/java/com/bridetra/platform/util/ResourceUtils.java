/*
 * Resolves generated resource ids by name at runtime. Each method passes a different resource type
 * to Resources.getIdentifier and searches the calling context's own package, so code can reach
 * layouts, strings, drawables and other resources without compile-time R references.
 */
package com.bridetra.platform.util;

import android.content.Context;

public class ResourceUtils {
	
	public static int getLayoutId(Context context ,String resourceName){
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check the id before inflating or loading; for example, an unknown layout name yields 0.
		return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
	}
	
	public static int getStringId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
	}
	
	public static int getDrawableId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
	}
	
	public static int getStyleId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
	}
	
	/**
	 * Type "id" resolves view ids declared in layouts.
	 */
	public static int getViewId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
	}

	public static int getColorId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "color", context.getPackageName());
	}

	public static int getAnimId(Context context ,String resourceName){
		return context.getResources().getIdentifier(resourceName, "anim", context.getPackageName());
	}

	public static int getAttrId(Context context ,String resourceName) {
		return context.getResources().getIdentifier(resourceName, "attr", context.getPackageName());
	}

	public static int getStyleableId(Context context ,String resourceName) {
		return context.getResources().getIdentifier(resourceName, "styleable", context.getPackageName());
	}
}
