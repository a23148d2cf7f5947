/*
 * setAdapter looks the list up by the spinner_list id, so it can only run once the popup's layout
 * holding that list is inflated; each call replaces the adapter over the given array.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.optimize.SpinnerItemClickListener;
import com.evtanix.plat.android.ShanxiSecurity.R;

/**
 * The list that a trading page's drop-down popup shows: one row per item, the selected one
 * marked; a tapped row goes to the page's SpinnerItemClickListener.
 */
public class HexinSpinnerExpandView extends LinearLayout {

	public HexinSpinnerExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final Context context, final String[] items, final int select, final SpinnerItemClickListener listener) {
		ListView list = (ListView) findViewById(R.id.spinner_list);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return items.length;
			}

			public Object getItem(int position) {
				return items[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows already hold their TextView, so only the text and background are
				// set again.
				LinearLayout row = (LinearLayout) convertView;
				if (row == null) {
					row = new LinearLayout(context);
					TextView text = new TextView(context);
					text.setPadding(24, 24, 24, 24);
					text.setTextColor(Color.BLACK);
					row.addView(text);
				}
				((TextView) row.getChildAt(0)).setText(items[position]);
				// The background is reset on every bind because a recycled row may have been the
				// marked one; a select outside 0 to length-1 marks no row.
				row.setBackgroundColor(position == select ? Color.LTGRAY : Color.WHITE);
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The cast holds because getView only returns LinearLayout rows; the last argument
				// passed is always 1.
				listener.onHexinSpinnerItemClick(parent, (LinearLayout) view, position, id, 1);
			}
		});
	}
}
