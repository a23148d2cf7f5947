/*
 * Acts as the cache listener for banner ad data. readCache and loadCache wrap the manager's JSON
 * cache file as bytes. handleCallback parses those bytes through the manager and starts the show
 * flow; when the data is absent or does not parse, it deletes both cache files, requests the
 * parameters and then the list again, and runs the show flow. writeCache stores data through the
 * manager under the given key.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ad.HxBannerAdManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdCallback
  implements CacheListener
{
  final HxBannerAdManager manager;

  public BannerAdCallback(HxBannerAdManager manager)
  {
    this.manager = manager;
  }

  public void handleCallback(int return_status, Object data, Object extra)
  {
    // Casts the untyped data to CacheData; any other type throws ClassCastException.
    handleCallback(return_status, (CacheData) data, extra);
  }

  public Object readCache(String key, int timeout, Object extra)
  {
    return loadCache(key, timeout, extra);
  }

  public CacheData loadCache(String key, int timeout, Object extra)
  {
    JSONObject adListCache = this.manager.getJsonCacheFile(key, this.manager.mContext);
    Logger.debug("AM_ADS", "HxBannerAdManager processCache");
    CacheData cacheData = new CacheData();
    // The JSON text is stored as bytes in the platform default charset, the same charset new
    // String uses when handleCallback reads it back.
    byte[] data = adListCache.toString().getBytes();
    cacheData.setData(data);
    return cacheData;
  }

  public void handleCallback(int return_status, CacheData data, Object extra)
  {
    Logger.debug("AM_ADS", "HxBannerAdManager callBack");
    boolean isCacheExist = false;
    if ((data != null) && (data.getData() != null)) {
      String adListCache = null;
      try {
        adListCache = new String(data.getData());
        Logger.debug("AM_ADS", "HxBannerAdManager adListCache=" + adListCache);
        JSONObject adListJsonObject = new JSONObject(adListCache);
        // Only a successful parse marks the cache as present. A false result or a JSONException
        // leads to the refetch below.
        if (this.manager.parseBannerAdListData(adListJsonObject, false)) {
          isCacheExist = true;
          this.manager.adShowFlow();
        }
      } catch (JSONException e) {
        Logger.info("sendlog", "HxBannerAdManager callBack JSONException= " + e.getMessage());
        e.printStackTrace();
      }
    }

    if (!isCacheExist) {
      // Deletes the cached parameter and list files, then requests both again, parameters first.
      String parameterStr = this.manager.mContext.getCacheDir() + File.separator + "banner_ad_parameter.txt";
      File parameterFile = new File(parameterStr);
      if (parameterFile.exists()) {
        parameterFile.delete();
      }

      String adListStr = this.manager.mContext.getCacheDir() + File.separator + "banner_ad_list.txt";
      File adListFile = new File(adListStr);
      if (adListFile.exists()) {
        adListFile.delete();
      }

      this.manager.requestAndParseBannerAdParameter();
      this.manager.requestAndParseBannerAdList(true);

      this.manager.adShowFlow();
    }
  }

  public void writeCache(String key, int timeout, CacheData data, Object extra)
  {
    Logger.debug("AM_ADS", "HxBannerAdManager writeCache");
    // A null data or key is ignored, leaving the stored cache as it was.
    if ((data == null) || (key == null)) {
      return;
    }

    this.manager.saveBannerListParameterCache(data.getData(), key);
  }
}
