/*
 * Holds banner ad settings, most kept as raw strings. Two numeric values are clamped when set:
 * refreshInterval to the range 15 to 120, and cacheTime to the range 120 to 3600.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManager;

import java.util.HashMap;

public class BannerAdConfig
{
  public String paramName;
  public String paramValue;
  public String startTime;
  public String endTime;
  public String width;
  public String height;
  public HashMap paramMap;
  public HashMap extraMap;
    final HxBannerAdManager manager;

  public BannerAdConfig(HxBannerAdManager manager) {
    this.manager = manager;
  }

  public void setRefreshInterval(String intervalStr)
  {
    int interval;
    if ((intervalStr == null) || ("".equals(intervalStr))) {
      this.refreshInterval = 60;
      return;
    }
    // Null or empty input defaults to 60. Otherwise "10" becomes 15, "200" becomes 120 and "45"
    // stays 45. Non-numeric text throws NumberFormatException.
    interval = Integer.valueOf(intervalStr).intValue();
    this.refreshInterval = (interval < 15 ? 15 : interval > 120 ? 120 : interval);
  }

  public int getRefreshInterval()
  {
    return this.refreshInterval;
  }

  public void setCacheTime(String cacheStr) {
    int interval;
    if ((cacheStr == null) || ("".equals(cacheStr))) {
      this.cacheTime = 1800;
      return;
    }
    // Null or empty input defaults to 1800. Otherwise "60" becomes 120 and "5000" becomes 3600.
    // Non-numeric text throws NumberFormatException.
    interval = Integer.valueOf(cacheStr).intValue();
    this.cacheTime = (interval < 120 ? 120 : interval > 3600 ? 3600 : interval);
  }

  public int getCacheTime()
  {
    return this.cacheTime;
  }

  int refreshInterval;

  int cacheTime;
}
