/*
 * Dispatches banner display commands on the given Looper to the manager's show-status callback.
 * Message 0 cancels the banner. Message 1 displays the BannerAdModel from msg.obj, using its
 * bitmap and the list model's width and height. Message 2 shows the default ads. Each case does
 * nothing when no callback is set, and other message codes are ignored.
 */
package com.evtanix.optimize;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.ad.HxBannerAdManager;

public class BannerAdHandler extends Handler
{
  final HxBannerAdManager manager;

  public BannerAdHandler(HxBannerAdManager manager, Looper looper)
  {
    super(looper);
    this.manager = manager;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what) {
    case 0:
      if (this.manager.mIChangeBannerAdShowStatus != null) {
        this.manager.mIChangeBannerAdShowStatus.cancelBannerAd();
      }

      break;
    case 1:
      Logger.warn("AM_ADS", "HxBannerAdManager HANDLER_DISPLAY_AD");
      HxBannerAdManager.BannerAdModel bannerAdModel = (HxBannerAdManager.BannerAdModel)msg.obj;

      // A null model in msg.obj skips the display.
      if ((this.manager.mIChangeBannerAdShowStatus != null) && (bannerAdModel != null)) {
        this.manager.mIChangeBannerAdShowStatus.displayBannerAd(bannerAdModel.bitmap, bannerAdModel, this.manager.mBannerAdListModel.width, this.manager.mBannerAdListModel.height);
      }

      break;
    case 2:
      if (this.manager.mIChangeBannerAdShowStatus != null)
        this.manager.mIChangeBannerAdShowStatus.displayDefaultAds();
    }
  }
}
