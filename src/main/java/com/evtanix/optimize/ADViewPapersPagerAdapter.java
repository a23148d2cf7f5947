/*
 * Pages through the papers' ad path list in a ViewPager, one inflated image view per entry. Each
 * page picks its source from the first non-empty field: a remote path goes through the papers'
 * loader and a click listener, a native path goes through loadNativeRes, and otherwise the default
 * bitmap is shown.
 */
package com.evtanix.optimize;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.android.component.ad.ADImagePath;
import com.evtanix.android.component.ad.ADViewPapers;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class ADViewPapersPagerAdapter extends PagerAdapter
{
	final ADViewPapers papers;

	public ADViewPapersPagerAdapter(ADViewPapers papers)
	{
		this.papers = papers;
	}

	public int getCount()
	{
		// A null list counts as zero pages, so the pager shows nothing.
		return this.papers.mADImagePathList == null ? 0 : this.papers.mADImagePathList.size();
	}

	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	// POSITION_NONE: pages are always rebuilt on notifyDataSetChanged
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}

	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((ViewPager)container).removeView((View)object);
	}

	public Object instantiateItem(ViewGroup container, int position)
	{
		ADImageHolder holder = new ADImageHolder();
		ADImagePath data = (ADImagePath)this.papers.mADImagePathList.get(position);
		View view = View.inflate(this.papers.getContext(), R.layout.ad_viewpaer_xinan, null);

		holder.image = ((ImageView)view.findViewById(R.id.iv_ad));
		if ((data.path != null) && (!"".equals(data.path))) {
			// A non-null return is shown at once. On null, the default bitmap stays until
			// ADImageLoadCallback sets the loaded image.
			Bitmap bitmap = this.papers.loader.loadImage(data.path, new ADImageLoadCallback(this, holder, data, position), this.papers.width, this.papers.height);

			if (bitmap == null)
				holder.image.setImageBitmap(this.papers.defaultBitmap);
			else
				holder.image.setImageBitmap(bitmap);
			holder.image.setOnClickListener(new ADImageClickListener(this, data));
		} else if ((data.nativePath != null) && (!"".equals(data.nativePath))) {
			// Local-file ads are loaded by the papers into the same holder.
			this.papers.loadNativeRes(data, holder);
		} else {
			// A page with neither path gets only the default bitmap and no click listener.
			holder.image.setImageBitmap(this.papers.defaultBitmap);
			this.papers.lastRequestOPLogoTime = 0L;
		}
		// An IllegalStateException from addView is only logged. The view is still returned as the
		// page key, which isViewFromObject matches by identity.
		try {
			((ViewPager)container).addView(view);
		} catch (IllegalStateException e) {
			Log.e("ADViewPapers", e.toString());
		}
		return view;
	}
}
