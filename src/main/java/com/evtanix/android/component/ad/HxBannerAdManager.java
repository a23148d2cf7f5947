package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.BannerAdCallback;
import com.evtanix.optimize.BannerAdConfig;
import com.evtanix.optimize.BannerAdHandler;
import com.evtanix.optimize.BannerAdRefreshRunnable;
import com.evtanix.optimize.BannerAdShowRunnable;
import com.evtanix.optimize.CacheData;
import com.evtanix.optimize.CacheLoadTask;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The banner ads of one banner view. The parameters (banner_ad_parameter_url: refresh interval
 * and cache time in seconds) and the list (banner_ad_list_url) are cached in the cache dir; the
 * list is read through its cache, fetched when the cache cannot be used, and fetched again when
 * the server link answers. Each ad's image is downloaded once; the view shows the ads in turn.
 */
public class HxBannerAdManager
{
  static final String TAG = "AM_ADS";
  static final String PARAMETER_CACHE = "banner_ad_parameter.txt";
  static final String LIST_CACHE = "banner_ad_list.txt";

  /** What shows the ads: one ad, the default ads, nothing; restarted after a refresh. */
  public interface IChangeBannerAdShowStatus
  {
    void displayBannerAd(Bitmap bitmap, BannerAdModel model, int width, int height);

    void displayDefaultAds();

    void cancelBannerAd();

    void reStartDisPlayAds();
  }

  /** One ad: its image (once downloaded), title and link. */
  public static class BannerAdModel
  {
    public Bitmap bitmap;
    public String id;
    public String title;
    public String imageUrl;
    public String link;
  }

  /** The list: the banner's width and height and its BannerAdModels. */
  public static class BannerAdListModel
  {
    public int width;
    public int height;
    public ArrayList ads = new ArrayList();
  }

  public final Context mContext;
  public IChangeBannerAdShowStatus mIChangeBannerAdShowStatus;
  public volatile BannerAdListModel mBannerAdListModel;
  public volatile boolean isServerConnected;

  private final BannerAdConfig mBannerAdConfig;
  private final BannerAdCallback mBannerAdCallback;
  private final BannerAdHandler mHandler;
  private final BannerAdRefreshRunnable mRefreshRunnable;
  /** One worker for the banners' cache, network and image work. */
  private static final ExecutorService mWorker = Executors.newSingleThreadExecutor();
  private int mShowIndex;
  /** The link's worker hands the refresh to this manager's worker. */
  private final Runnable mConnectListener = new Runnable() {
    public void run()
    {
      mWorker.execute(mRefreshRunnable);
    }
  };
  private final Runnable mShowNext = new Runnable() {
    public void run()
    {
      showNext();
    }
  };

  public HxBannerAdManager(Context context, IChangeBannerAdShowStatus status)
  {
    this.mContext = context;
    this.mIChangeBannerAdShowStatus = status;
    this.mBannerAdConfig = new BannerAdConfig(this);
    this.mBannerAdConfig.setRefreshInterval(null);
    this.mBannerAdConfig.setCacheTime(null);
    this.mBannerAdCallback = new BannerAdCallback(this);
    this.mHandler = new BannerAdHandler(this, Looper.getMainLooper());
    this.mRefreshRunnable = new BannerAdRefreshRunnable(this);
  }

  /** Reads the cached parameters, then the list through its cache; refreshes when the link answers. */
  public void loadBannerAd()
  {
    mWorker.execute(new Runnable() {
      public void run()
      {
        parseBannerAdParameter(getJsonCacheFile(PARAMETER_CACHE, mContext));
      }
    });
    mWorker.execute(new CacheLoadTask(LIST_CACHE, this.mBannerAdConfig.getCacheTime(), this.mBannerAdCallback, null));
    AppCore.addConnectListener(this.mConnectListener);
  }

  /** The cache file's JSON, or an empty object when it is missing, older than the cache time or bad. */
  public JSONObject getJsonCacheFile(String key, Context context)
  {
    File file = new File(context.getCacheDir(), key);
    if (file.isFile() && System.currentTimeMillis() - file.lastModified() < this.mBannerAdConfig.getCacheTime() * 1000L) {
      try {
        return new JSONObject(new String(read(new FileInputStream(file)), "UTF-8"));
      } catch (IOException e) {
        Logger.error(TAG, "cannot read " + key + ": " + e.getMessage());
      } catch (JSONException e) {
        Logger.error(TAG, "bad cache " + key + ": " + e.getMessage());
      }
    }
    return new JSONObject();
  }

  public void saveBannerListParameterCache(byte[] data, String key)
  {
    try {
      FileOutputStream out = new FileOutputStream(new File(this.mContext.getCacheDir(), key));
      try {
        out.write(data);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      Logger.error(TAG, "cannot write " + key + ": " + e.getMessage());
    }
  }

  public void requestAndParseBannerAdParameter()
  {
    JSONObject json = fetch("banner_ad_parameter_url");
    if ((json != null) && parseBannerAdParameter(json)) {
      writeCache(PARAMETER_CACHE, json);
    }
  }

  /** Fetches the list; a list that parses is saved to the cache when save is set. */
  public void requestAndParseBannerAdList(boolean save)
  {
    JSONObject json = fetch("banner_ad_list_url");
    if ((json != null) && parseBannerAdListData(json, true) && save) {
      writeCache(LIST_CACHE, json);
    }
  }

  /**
   * {"width":W,"height":H,"ads":[{"id","title","image","link"}]}: image addresses are read
   * against the list's address. A list fresh from the server drops the downloaded images, so that
   * they download again. False when the object holds no ads array.
   */
  public boolean parseBannerAdListData(JSONObject data, boolean fromServer)
  {
    JSONArray ads = data.optJSONArray("ads");
    if (ads == null) {
      return false;
    }
    BannerAdListModel list = new BannerAdListModel();
    list.width = data.optInt("width");
    list.height = data.optInt("height");
    String base = AppCore.getConfigStore().getString("banner_ad_list_url");
    for (int i = 0; i < ads.length(); i++) {
      JSONObject ad = ads.optJSONObject(i);
      if (ad == null) {
        continue;
      }
      BannerAdModel model = new BannerAdModel();
      model.id = ad.optString("id");
      model.title = ad.optString("title");
      model.link = ad.optString("link");
      try {
        model.imageUrl = new URL(new URL(base), ad.optString("image")).toString();
      } catch (IOException e) {
        Logger.error(TAG, "bad image address: " + e.getMessage());
        continue;
      }
      if (fromServer) {
        imageFile(model).delete();
      }
      list.ads.add(model);
    }
    this.mBannerAdListModel = list;
    return true;
  }

  /** Gives each ad its image, from the cache dir or downloaded there. */
  public void excuteDownLoadImg()
  {
    BannerAdListModel list = this.mBannerAdListModel;
    for (int i = 0; (list != null) && (i < list.ads.size()); i++) {
      BannerAdModel model = (BannerAdModel) list.ads.get(i);
      File file = imageFile(model);
      try {
        if (!file.isFile()) {
          HttpResult result = HttpHelper.request(model.imageUrl, null, true);
          if (result == null) {
            continue;
          }
          saveBannerListParameterCache(result.readBytes(), file.getName());
        }
        byte[] bytes = read(new FileInputStream(file));
        model.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      } catch (IOException e) {
        Logger.error(TAG, "cannot load " + model.imageUrl + ": " + e.getMessage());
      }
    }
  }

  /** Downloads the images, then (re)starts the display. */
  public void adShowFlow()
  {
    excuteDownLoadImg();
    this.mHandler.post(new BannerAdShowRunnable(this));
  }

  public void entryShowBannerAd()
  {
    this.mHandler.post(new BannerAdShowRunnable(this));
  }

  /** Shows the first ad again; on the main thread. */
  public void reStartShowAd()
  {
    this.mHandler.removeCallbacks(this.mShowNext);
    this.mShowIndex = 0;
    showNext();
  }

  /** Stops the display and hides the banner. */
  public void cancelShowAd()
  {
    this.mHandler.removeCallbacks(this.mShowNext);
    this.mHandler.sendEmptyMessage(0);
  }

  /** Sends the next ad with an image (message 1), or the default ads (message 2) when none has one. */
  void showNext()
  {
    ArrayList ready = new ArrayList();
    BannerAdListModel list = this.mBannerAdListModel;
    for (int i = 0; (list != null) && (i < list.ads.size()); i++) {
      if (((BannerAdModel) list.ads.get(i)).bitmap != null) {
        ready.add(list.ads.get(i));
      }
    }
    if (ready.isEmpty()) {
      this.mHandler.sendEmptyMessage(2);
      return;
    }
    this.mHandler.obtainMessage(1, ready.get(this.mShowIndex++ % ready.size())).sendToTarget();
    this.mHandler.postDelayed(this.mShowNext, this.mBannerAdConfig.getRefreshInterval() * 1000L);
  }

  boolean parseBannerAdParameter(JSONObject json)
  {
    try {
      this.mBannerAdConfig.setRefreshInterval(json.optString("refresh_interval", null));
      this.mBannerAdConfig.setCacheTime(json.optString("cache_time", null));
      return true;
    } catch (NumberFormatException e) {
      Logger.error(TAG, "bad parameters " + json);
      return false;
    }
  }

  private void writeCache(String key, JSONObject json)
  {
    CacheData data = new CacheData();
    try {
      data.setData(json.toString().getBytes("UTF-8"));
    } catch (IOException e) {
      Logger.error(TAG, "cannot encode " + key);
    }
    this.mBannerAdCallback.writeCache(key, this.mBannerAdConfig.getCacheTime(), data, null);
  }

  private JSONObject fetch(String setting)
  {
    String url = AppCore.getConfigStore().getString(setting);
    HttpResult result = HttpHelper.request(url, null, true);
    if (result == null) {
      return null;
    }
    try {
      return new JSONObject(result.readText());
    } catch (IOException e) {
      Logger.error(TAG, "cannot read " + url + ": " + e.getMessage());
    } catch (JSONException e) {
      Logger.error(TAG, "bad answer from " + url + ": " + e.getMessage());
    }
    return null;
  }

  private File imageFile(BannerAdModel model)
  {
    return new File(this.mContext.getCacheDir(), "banner_ad_img_" + Integer.toHexString(model.imageUrl.hashCode()));
  }

  private static byte[] read(InputStream in) throws IOException
  {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0;) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    } finally {
      in.close();
    }
  }
}
