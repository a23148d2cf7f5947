/*
 * Refreshes banner ads when run. It deletes the cached ad list, requests the parameters and then
 * the list, and starts the image downloads. It then marks the manager as server-connected and asks
 * the show-status callback to restart the display.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManager;

import java.io.File;

public class BannerAdRefreshRunnable
  implements Runnable
{
  final HxBannerAdManager manager;

  public BannerAdRefreshRunnable(HxBannerAdManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    Logger.warn("AM_ADS", "HxBannerAdManager afterConnectedServerToRefreshAd");
    String adListStr = this.manager.mContext.getCacheDir() + File.separator + "banner_ad_list.txt";
    File adListFile = new File(adListStr);
    // Only the list file is deleted here; the parameter cache file is kept.
    if (adListFile.exists()) {
      adListFile.delete();
    }
    this.manager.requestAndParseBannerAdParameter();
    this.manager.requestAndParseBannerAdList(true);

    this.manager.excuteDownLoadImg();

    this.manager.isServerConnected = true;
    if (this.manager.mIChangeBannerAdShowStatus != null) {
      this.manager.mIChangeBannerAdShowStatus.reStartDisPlayAds();
    }
  }
}
