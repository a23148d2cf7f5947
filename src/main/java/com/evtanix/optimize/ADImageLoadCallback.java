/*
 * Receives the result of an asynchronous ad image load and shows it in the page's holder. A
 * non-null bitmap and url are displayed and reported to the papers' load listener with the ad path
 * and page position. A missing bitmap or url falls back to the papers' default bitmap.
 */
package com.evtanix.optimize;

import android.graphics.Bitmap;

import com.evtanix.android.component.ad.ADImagePath;

class ADImageLoadCallback
  implements ImageLoadCallback
{
  final ADViewPapersPagerAdapter adapter;
  final ADImageHolder holder;
  final ADImagePath path;
  final int position;

  ADImageLoadCallback(ADViewPapersPagerAdapter adapter, ADImageHolder holder, ADImagePath path, int position)
  {
    this.adapter = adapter;
    this.holder = holder;
    this.path = path;
    this.position = position;
  }

  public void onImageLoaded(String url, Bitmap bitmap)
  {
    if ((bitmap != null) && (url != null)) {
      this.holder.image.setImageBitmap(bitmap);
      if (adapter.papers.mAdLoadListener != null)
        this.adapter.papers.mAdLoadListener.onAdLoad(bitmap, this.path, this.position);
    }
    else {
      this.holder.image.setImageBitmap(adapter.papers.defaultBitmap);
    }
  }
}
