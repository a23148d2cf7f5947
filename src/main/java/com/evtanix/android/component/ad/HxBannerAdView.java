/*
 * Each view owns the HxBannerAdManager made in its constructor and takes that manager's display
 * callbacks; attach and detach start and stop the rotation, and the stored ad size decides whether
 * onMeasure applies the ad's ratio.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The banner: the current ad's image with its title, at the list's width to height ratio, or the
 * default ad. It shows while it is attached to a window.
 */
public class HxBannerAdView extends TextView
  implements HxBannerAdManager.IChangeBannerAdShowStatus
{
  private final HxBannerAdManager mManager;
  private int mAdWidth;
  private int mAdHeight;

  public HxBannerAdView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.mManager = new HxBannerAdManager(context, this);
    // Loading begins at construction rather than at attach, so every inflated view queues its own
    // cache reads and adds its own connect listener.
    this.mManager.loadBannerAd();
  }

  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.mManager.entryShowBannerAd();
  }

  protected void onDetachedFromWindow()
  {
    this.mManager.cancelShowAd();
    super.onDetachedFromWindow();
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if ((this.mAdWidth > 0) && (this.mAdHeight > 0)) {
      // The height is the width times the ad's ratio, with the multiplication done before the
      // integer division: a width of 1080 with a 640 by 100 ad gives 108000 / 640 = 168.
      setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * this.mAdHeight / this.mAdWidth);
    }
  }

  public void displayBannerAd(Bitmap bitmap, HxBannerAdManager.BannerAdModel model, int width, int height)
  {
    this.mAdWidth = width;
    this.mAdHeight = height;
    setVisibility(View.VISIBLE);
    setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    setText(model.title);
    requestLayout();
  }

  public void displayDefaultAds()
  {
    // A zero width makes onMeasure skip the ratio, so the default image takes the size the layout
    // gives.
    this.mAdWidth = 0;
    setVisibility(View.VISIBLE);
    setBackgroundResource(R.drawable.banner_ad_default);
    setText(R.string.banner_ad_default);
    requestLayout();
  }

  public void cancelBannerAd()
  {
    setVisibility(View.GONE);
  }

  public void reStartDisPlayAds()
  {
    this.mManager.entryShowBannerAd();
  }
}
