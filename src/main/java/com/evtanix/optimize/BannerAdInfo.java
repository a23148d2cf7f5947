/*
 * Pairs a cache key with a slot number for a banner ad of the given manager.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManager;

public class BannerAdInfo
{
    String cacheKey;
    int slot;
    final HxBannerAdManager manager;

    BannerAdInfo(HxBannerAdManager manager) {
        this.manager = manager;
    }
}
