package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.evtanix.optimize.ADImageHolder;
import com.evtanix.optimize.ADNativeImageClickListener;
import com.evtanix.optimize.ADViewPapersHandler;
import com.evtanix.optimize.ADViewPapersPagerAdapter;
import com.evtanix.optimize.AppCore;
import com.evtanix.optimize.CommonUtils;
import com.evtanix.optimize.HttpHelper;
import com.evtanix.optimize.HttpResult;
import com.evtanix.optimize.ImageLoader;
import com.evtanix.optimize.Logger;
import com.evtanix.optimize.ThreadPoolUtils;
import com.evtanix.plat.android.ShanxiSecurity.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pager of ad images. Each time it is shown it asks for its ad list (the setting op_logo_url, a
 * JSON array of {"path","nativepath","link"}, nativepath a file under the app's files folder), at
 * most once in ten minutes; the list arrives as message 105, a failure as 106.
 */
public class ADViewPapers extends ViewPager {

	private static final long REQUEST_INTERVAL = 10 * 60 * 1000L;

	public List mADImagePathList;
	public ImageLoader loader = new ImageLoader();
	public int width;
	public int height;
	public int resId = R.drawable.ad_default_img;
	public Bitmap defaultBitmap;
	public long lastRequestOPLogoTime;
	public OnAdHrefListener mAdHrefListener;
	public OnAdLoadListener mAdLoadListener;

	private final Handler handler = new ADViewPapersHandler(this);

	/** Takes over a tap on an ad page that has a link. */
	public interface OnAdHrefListener {
		void onAdHrefForward(ADImagePath path);
	}

	/** Told when a page's remote image has arrived. */
	public interface OnAdLoadListener {
		void onAdLoad(Bitmap bitmap, ADImagePath path, int position);
	}

	public ADViewPapers(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultBitmap = BitmapFactory.decodeResource(getResources(), resId);
		setAdapter(new ADViewPapersPagerAdapter(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		long now = System.currentTimeMillis();
		if (now - lastRequestOPLogoTime < REQUEST_INTERVAL) {
			return;
		}
		lastRequestOPLogoTime = now;
		final String url = AppCore.getConfigStore().getString("op_logo_url");
		ThreadPoolUtils.getScheduledPool().execute(new Runnable() {
			public void run() {
				HttpResult result = HttpHelper.request(url, null, true);
				if (result == null) {
					handler.sendEmptyMessage(106);
					return;
				}
				try {
					JSONArray items = new JSONArray(result.readText());
					ArrayList list = new ArrayList();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						String nativePath = item.optString("nativepath");
						list.add(new ADImagePath(item.optString("path"), nativePath.length() == 0 ? nativePath
								: new File(getContext().getFilesDir(), nativePath).getPath(), item.optString("link")));
					}
					handler.obtainMessage(105, list).sendToTarget();
				} catch (IOException e) {
					Logger.error("ADViewPapers", "ad list " + url + ": " + e);
					handler.sendEmptyMessage(106);
				} catch (JSONException e) {
					Logger.error("ADViewPapers", "ad list " + url + ": " + e);
					handler.sendEmptyMessage(106);
				}
			}
		});
	}

	public void setImage(ArrayList list) {
		mADImagePathList = list;
		getAdapter().notifyDataSetChanged();
	}

	/** One page showing the default image. */
	public void setDeafaultImage() {
		ArrayList list = new ArrayList();
		list.add(new ADImagePath(null, null, null));
		setImage(list);
	}

	/** Shows the local ad file at the pager's size, or the default image when it is missing or unreadable. */
	public void loadNativeRes(ADImagePath data, ADImageHolder holder) {
		Bitmap bitmap = null;
		if (new File(data.nativePath).isFile()) {
			bitmap = decodeNative(data.nativePath);
		}
		holder.image.setImageBitmap(bitmap != null ? bitmap : defaultBitmap);
		holder.image.setOnClickListener(new ADNativeImageClickListener(this, data));
	}

	private Bitmap decodeNative(String nativePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(nativePath, options);
		options.inSampleSize = CommonUtils.calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(nativePath, options);
	}
}
