package com.evtanix.optimize;

import android.graphics.Bitmap;

/**
 * Told on the UI thread when an image that ImageLoader fetched has arrived; the bitmap is null when
 * it could not be loaded.
 */
public interface ImageLoadCallback {

	void onImageLoaded(String url, Bitmap bitmap);
}
