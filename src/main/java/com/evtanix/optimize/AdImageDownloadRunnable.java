package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.os.Handler;

import com.evtanix.android.component.NewsTouTiaoAdsView;

import java.io.File;

/**
 * Downloads one banner image into the adapter's image cache, decodes it at the banner's size and
 * hands it to the adapter's handler for the page at its position.
 */
public class AdImageDownloadRunnable implements Runnable {

	final NewsTouTiaoAdsView.ViewPageAdapter adapter;
	final String fileName;
	final NewsAd ad;
	final int position;

	public AdImageDownloadRunnable(NewsTouTiaoAdsView.ViewPageAdapter adapter, String fileName, NewsAd ad, int position) {
		this.adapter = adapter;
		this.fileName = fileName;
		this.ad = ad;
		this.position = position;
	}

	@Override
	public void run() {
		File dir = new File(NewsTouTiaoAdsView.ViewPageAdapter.accessImageDir(adapter));
		dir.mkdirs();
		File imgFile = adapter.downloadImage(dir, fileName, ad.getImgUrl());
		if (imgFile == null || !imgFile.exists()) {
			return;
		}
		Bitmap bitmap = NewsTouTiaoAdsView.ViewPageAdapter.accessDecodeSampledBitmap(adapter, imgFile.getAbsolutePath(),
				adapter.adsView.getWidth(), adapter.adsView.getHeight());
		Handler handler = NewsTouTiaoAdsView.ViewPageAdapter.accessHandler(adapter);
		if (bitmap != null && handler != null) {
			handler.obtainMessage(1, position, 0, bitmap).sendToTarget();
		}
	}
}
