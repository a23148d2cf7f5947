package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.evtanix.android.component.NewsTouTiaoAdsView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sets a downloaded banner image (message 1, arg1 the page position) on that page's image view,
 * while the page still has one.
 */
public class AdImageHandler extends Handler {

	final NewsTouTiaoAdsView.ViewPageAdapter adapter;

	public AdImageHandler(NewsTouTiaoAdsView.ViewPageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		HashMap imageViews = NewsTouTiaoAdsView.ViewPageAdapter.accessImageViews(adapter);
		if (msg.what != 1 || imageViews == null) {
			return;
		}
		WeakReference ref = (WeakReference) imageViews.get(msg.arg1);
		ImageView imageView = ref == null ? null : (ImageView) ref.get();
		if (imageView != null) {
			imageView.setImageBitmap(ThemeManager.getTransformedBitmap((Bitmap) msg.obj));
		}
	}
}
