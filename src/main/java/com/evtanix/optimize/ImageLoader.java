package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

/**
 * Loads remote images: a bitmap loaded before is returned at once; otherwise the image is fetched
 * on the pool, decoded near the wanted size, kept, and handed to the callback on the UI thread.
 */
public class ImageLoader {

	private final HashMap cache = new HashMap();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadImage(final String url, final ImageLoadCallback callback, final int width, final int height) {
		synchronized (cache) {
			if (cache.containsKey(url)) {
				return (Bitmap) cache.get(url);
			}
		}
		ThreadPoolUtils.getScheduledPool().execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = fetch(url, width, height);
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						callback.onImageLoaded(url, bitmap);
					}
				});
			}
		});
		return null;
	}

	private static Bitmap fetch(String url, int width, int height) {
		HttpResult result = HttpHelper.request(url, null, true);
		if (result == null) {
			return null;
		}
		try {
			byte[] data = result.readBytes();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = CommonUtils.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			Logger.error("ImageLoader", url + ": " + e.getMessage());
			return null;
		}
	}
}
