/*
 * Static dp and sp to pixel conversions from the given Resources' display metrics. sp uses
 * scaledDensity, which also follows the font scale, and the private constructor blocks
 * instantiation.
 */
package com.evvelor.plusebito2CN.utils;

import android.content.res.Resources;

public final class Utils {
	private Utils() {
	}

	public static float dp2px(Resources resources, float dp) {
		final float scale = resources.getDisplayMetrics().density;
		return dp * scale + 0.5f;
	}

	public static float sp2px(Resources resources, float sp) {
		final float scale = resources.getDisplayMetrics().scaledDensity;
		return sp * scale;
	}
}
