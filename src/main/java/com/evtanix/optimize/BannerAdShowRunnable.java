/*
 * When run, logs whether the manager is connected to the server and restarts the banner display
 * through reStartShowAd.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManager;

public class BannerAdShowRunnable
  implements Runnable
{
  final HxBannerAdManager manager;

  public BannerAdShowRunnable(HxBannerAdManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    Logger.warn("AM_ADS", "HxBannerAdManager entryShowBannerAd isServerConnected=" + this.manager.isServerConnected);

    this.manager.reStartShowAd();
  }
}
