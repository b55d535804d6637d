/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5, which becomes
 * 5.
 */
package com.bridetra.platform.util;

import android.content.Context;

public class DimenUtils {

	private DimenUtils() {
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
