/*
 * Binds the page's items to list rows. Each row shows a stock name and code, up to three tag
 * labels and one news line. Row views are reused through a view holder kept in the view's tag. The
 * page's static helpers bind the shared holder state and the click handlers for the stock, the
 * tags and the news.
 */
package com.evtanix.optimize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ZTAnalysisPage;
import com.evtanix.plat.android.ShanxiSecurity.R;

public class ZtAnalysisAdapter extends BaseAdapter
{
	final ZTAnalysisPage page;

	public ZtAnalysisAdapter(ZTAnalysisPage page)
	{
		this.page = page;
	}

	public int getCount()
	{
		// The count and the items come straight from page.items, which must not be null.
		return page.items.size();
	}

	public Object getItem(int position)
	{
		return page.items.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the row id, so an id follows the position and not the item when
		// the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ZtAnalysisItem item = (ZtAnalysisItem)page.items.get(position);
		ZtAnalysisViewHolder holder;

		// A new row is inflated and its views are looked up once. A recycled row reads its holder
		// back from the tag, so every new row must get the tag.
		if (convertView == null){
			holder = new ZtAnalysisViewHolder();
			// Inflating with a null parent means the root view gets no layout params from the
			// list.
			convertView = LayoutInflater.from(page.getContext()).inflate(R.layout.view_zt_analysis_item, null);
			
			holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.item_layout);
			
			holder.line0 = convertView.findViewById(R.id.line0);
			holder.line1 = convertView.findViewById(R.id.line1);
			holder.line2 = convertView.findViewById(R.id.line2);
			
			holder.stockLayout = (RelativeLayout)convertView.findViewById(R.id.stock_layout);
			holder.stockNameView = ((TextView)convertView.findViewById(R.id.stock_name_textView));
			holder.stockCodeView = ((TextView)convertView.findViewById(R.id.stock_code_textView));
			
			holder.bkLayout = (LinearLayout)convertView.findViewById(R.id.bk_layout);
			holder.bkView1 = ((TextView)convertView.findViewById(R.id.bk_textView1));
			holder.bkView2 = ((TextView)convertView.findViewById(R.id.bk_textView2));
			holder.bkView3 = ((TextView)convertView.findViewById(R.id.bk_textView3));
			
			holder.hline1 = convertView.findViewById(R.id.hline1);
			holder.hline2 = convertView.findViewById(R.id.hline2);
			
			holder.newsLayout = (RelativeLayout)convertView.findViewById(R.id.news_layout);
			holder.newsView = ((TextView)convertView.findViewById(R.id.news_textView));
			holder.newsImage = ((ImageView)convertView.findViewById(R.id.news_imageView));
			
			convertView.setTag(holder);
		}else{
			holder = (ZtAnalysisViewHolder)convertView.getTag();
		}
		
		// bindHolder runs on every bind, for new and recycled rows alike.
		ZTAnalysisPage.bindHolder(page, holder);
		
		holder.stockNameView.setText(item.stockName);
		// The code is wrapped in parentheses, so 600000 is shown as (600000).
		holder.stockCodeView.setText("(" + item.stockCode + ")");
		
		ZTAnalysisPage.bindStockClick(page, item, holder.stockLayout);
		
		// A null or empty tag list leaves the three tag views as they were.
		if ((item.tags != null) && (item.tags.size() > 0)) {
			int drawable = ThemeManager.getDrawableRes(page.getContext(), R.drawable.zt_analysis_list_item_seletor);
			int tagCount = item.tags.size();

			// Only the first three tags are shown; with five tags, the tags at indexes 3 and 4 are
			// not displayed.
			if (tagCount >= 3) {
				holder.bkView1.setText(((ZtAnalysisTag)item.tags.get(0)).text);
				holder.bkView2.setText(((ZtAnalysisTag)item.tags.get(1)).text);
				holder.bkView3.setText(((ZtAnalysisTag)item.tags.get(2)).text);

				holder.bkView1.setBackgroundResource(drawable);
				holder.bkView2.setBackgroundResource(drawable);
				holder.bkView3.setBackgroundResource(drawable);

				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(0), holder.bkView1);
				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(1), holder.bkView2);
				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(2), holder.bkView3);
			} else if (tagCount == 2) {
				holder.bkView1.setText(((ZtAnalysisTag)item.tags.get(0)).text);
				holder.bkView2.setText(((ZtAnalysisTag)item.tags.get(1)).text);
				holder.bkView3.setText("");

				holder.bkView1.setBackgroundResource(drawable);
				holder.bkView2.setBackgroundResource(drawable);
				holder.bkView3.setBackgroundResource(0);

				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(0), holder.bkView1);
				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(1), holder.bkView2);
			} else if (tagCount == 1) {
				holder.bkView1.setText(((ZtAnalysisTag)item.tags.get(0)).text);
				holder.bkView2.setText("");
				holder.bkView3.setText("");

				holder.bkView1.setBackgroundResource(drawable);
				holder.bkView2.setBackgroundResource(0);
				holder.bkView3.setBackgroundResource(0);

				// Only the filled tag views get a new tag click binding.
				ZTAnalysisPage.bindTagClick(page, (ZtAnalysisTag)item.tags.get(0), holder.bkView1);
			}
		}
		
		// item.news must be non-null. Its text fills the news line, and bindNewsClick wires the
		// news layout to that news entry and the item.
		holder.newsView.setText(item.news.text);
		ZTAnalysisPage.bindNewsClick(page, holder.newsLayout, item.news, item);

		return convertView;
	}
}
