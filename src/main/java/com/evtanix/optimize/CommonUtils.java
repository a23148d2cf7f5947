package com.evtanix.optimize;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

/**
 * Small helpers: installed apps, bitmap sampling.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	/** Whether the package manager knows an app of that package. */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The largest power of two that keeps the decoded image at least as large as the wanted size;
	 * 1 when the image is no larger, or no size is wanted.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
