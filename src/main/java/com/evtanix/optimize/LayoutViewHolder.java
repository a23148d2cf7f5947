package com.evtanix.optimize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a view inflated from a layout. create reuses the holder of a view given to it, or
 * inflates the layout anew for the given parent.
 */
public class LayoutViewHolder {

	private final View view;

	private LayoutViewHolder(Context context, ViewGroup parent, int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, parent, false);
		view.setTag(this);
	}

	public static LayoutViewHolder create(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new LayoutViewHolder(context, parent, layoutId);
		}
		return (LayoutViewHolder) convertView.getTag();
	}

	public View findView(int id) {
		return view.findViewById(id);
	}

	public View getView() {
		return view;
	}
}
