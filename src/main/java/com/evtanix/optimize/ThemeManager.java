package com.evtanix.optimize;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The app's theme. This part of the app has the one day theme, whose drawables and bitmaps are
 * the resources as they are.
 */
public final class ThemeManager {

	private ThemeManager() {
	}

	public static int getDrawableRes(Context context, int resId) {
		return resId;
	}

	public static Bitmap getTransformedBitmap(Bitmap bitmap) {
		return bitmap;
	}
}
