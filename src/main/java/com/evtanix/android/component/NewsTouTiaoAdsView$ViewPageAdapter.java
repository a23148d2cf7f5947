package com.evtanix.android.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.optimize.AdImageDownloadRunnable;
import com.evtanix.optimize.AdImageHandler;
import com.evtanix.optimize.CommonUtils;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.NewsAd;
import com.evtanix.optimize.ThemeManager;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter whose page objects are the ImageViews themselves. Images come from a disk cache
 * under "newsimage" and are otherwise downloaded on a new thread.
 */
public class NewsTouTiaoAdsView$ViewPageAdapter extends PagerAdapter {

    public final NewsTouTiaoAdsView adsView;
    private Handler handler;
    private HashMap imageViews;
    private String imageDir;
    private List ads;

    // 以下静态方法供外部的下载线程和 Handler 类访问本类的成员
    public static Bitmap accessDecodeSampledBitmap(NewsTouTiaoAdsView$ViewPageAdapter adapter, String imgPath,
            int width, int height) {
        return adapter.decodeSampledBitmap(imgPath, width, height);
    }

    public static String accessImageDir(NewsTouTiaoAdsView$ViewPageAdapter adapter) {
        return adapter.imageDir;
    }

    public static Handler accessHandler(NewsTouTiaoAdsView$ViewPageAdapter adapter) {
        return adapter.handler;
    }

    public static HashMap accessImageViews(NewsTouTiaoAdsView$ViewPageAdapter adapter) {
        return adapter.imageViews;
    }

    public NewsTouTiaoAdsView$ViewPageAdapter(NewsTouTiaoAdsView adsView) {
        super();
        handler = new AdImageHandler(this);
        imageViews = new HashMap();
        this.adsView = adsView;
        imageDir = adsView.getContext().getCacheDir() + File.separator + "newsimage" + File.separator;
    }

    /**
     * The first call adopts the caller's list and prepends currentAd. Later calls rebuild the
     * existing list in place. Either way index 0 is currentAd, which may be null.
     */
    public void setAds(List adsList) {
        if (ads == null) {
            ads = adsList;
            addAd(adsView.currentAd);
        } else {
            ads.clear();
            ads.add(adsView.currentAd);
            ads.addAll(adsList);
        }
    }

    /**
     * Inserts at the front so a new currentAd always occupies page 0.
     */
    public void addAd(NewsAd ad) {
        if (ads != null) {
            ads.add(0, ad);
        } else {
            ads = new ArrayList();
            ads.add(ad);
        }
    }

    public void removeFirstAd() {
        if (ads != null && ads.size() > 0) {
            ads.remove(0);
        }
    }

    public NewsAd getAd(int index) {
        if (ads != null && index >= 0 && index < ads.size()) {
            return (NewsAd) ads.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return ads == null ? 0 : ads.size();
    }

    /**
     * Every page is built again when the ads change, so that a new first ad (the top story) shows.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsAd ad = (NewsAd) ads.get(position);
        ImageView imageView = getImageView(position);
        if (imageView == null) {
            imageView = new ImageView(adsView.getContext());
            // Views are keyed by position and held weakly, so a view collected by the GC is simply
            // rebuilt.
            imageViews.put(position, new WeakReference(imageView));

            imageView.setOnClickListener(adsView);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A placeholder image stays until the cached file or the download provides the bitmap.
            imageView.setImageResource(ThemeManager.getDrawableRes(adsView.getContext(), R.drawable.news_default_img));
        }
        container.addView(imageView);
        // A null ad, such as an unset currentAd, keeps the placeholder.
        if (ad == null) {
            return imageView;
        }

        // 从图片地址获取文件名
        String fileName = NewsTouTiaoAdsView.accessExtractFileName(adsView, ad.getImgUrl());
        if (fileName == null) {
            return imageView;
        }
        // 判断本地存不存在缓存文件
        File imgFile = new File(imageDir, fileName);
        boolean setFlag = false;
        if (imgFile.exists()) {
            // Decodes at screen width and itemHeight, not full size, to limit bitmap memory.
            Bitmap bitmap = decodeSampledBitmap(imgFile.getAbsolutePath(), adsView.screenWidth, adsView.itemHeight);
            if (bitmap != null) {
                imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                setFlag = true;
            }
        }
        // An unreadable cached file also triggers a fresh download.
        if (!setFlag) {
            // 本地缓存不可用时开线程下载图片
            new Thread(new AdImageDownloadRunnable(this, fileName, ad, position)).start();
        }

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        removeImageView(position);
    }

    /**
     * Two passes: the first reads only the image bounds to choose inSampleSize, the second decodes
     * the scaled bitmap. Any error yields null.
     */
    private Bitmap decodeSampledBitmap(String imgPath, int width, int height) {
        Bitmap bmRet = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);

            options.inSampleSize = CommonUtils.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bmRet = BitmapFactory.decodeFile(imgPath, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmRet;
    }

    private ImageView getImageView(int idx) {
        WeakReference ref = (WeakReference) imageViews.get(idx);
        if (ref != null) {
            return (ImageView) ref.get();
        }
        return null;
    }

    private void removeImageView(int idx) {
        WeakReference ref = (WeakReference) imageViews.get(idx);
        if (ref != null) {
            imageViews.remove(idx);
        }
    }

    /*
     * 从给定地址下载图片，返回本地的缓存路径
     */
    public File downloadImage(File siteDir, String fileName, String urlStr) {
        if (urlStr == null || "".equals(urlStr)) {
            return null;
        }

        if (siteDir == null || fileName == null || "".equals(fileName.trim())) {
            return null;
        }

        File imgFile = new File(siteDir, fileName);
        HttpResult webData = NewsTouTiaoAdsView.accessRequestResponse(adsView, urlStr);
        InputStream is = webData != null ? webData.inputStream : null;
        FileOutputStream fos = null;

        try {
            if (is != null) {
                fos = new FileOutputStream(imgFile);
                // Copies the stream in 3 KB chunks straight into the cache file.
                byte[] buffer = new byte[3072];
                int size = -1;
                while ((size = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, size);
                }
                fos.flush();
            } else {
                // Nothing came back, so no file was written.
                imgFile = null;
            }
        } catch (Exception ex) {
            try {
                imgFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgFile = null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imgFile;
    }

    public void release() {
        if (ads != null) {
            ads.clear();
            ads = null;
        }
        if (imageViews != null) {
            imageViews.clear();
            imageViews = null;
        }
        handler = null;
    }
}
