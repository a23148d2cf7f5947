/*
 * Supplies the confirmation dialog's list: the row count and each item come by position from the
 * view's title and item arrays, and each row is a plain TextView reading "title：value".
 */
package com.evtanix.optimize;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.weituo.component.plxd.BatchOrderWeituoDialogView;

/**
 * The rows of the batch order confirmation: each title with its value.
 */
public class BatchOrderDialogAdapter extends BaseAdapter {

	private final BatchOrderWeituoDialogView view;

	private BatchOrderDialogAdapter(BatchOrderWeituoDialogView view) {
		this.view = view;
	}

	/** The second argument only marks this form of the constructor. */
	public BatchOrderDialogAdapter(BatchOrderWeituoDialogView view, ConfirmDismissListener unused) {
		this(view);
	}

	public int getCount() {
		// The count follows the titles array, while getItem indexes the items array at the same
		// position. So items needs at least as many entries as titles, or getView throws.
		return BatchOrderWeituoDialogView.getTitles(view).length;
	}

	public Object getItem(int position) {
		return BatchOrderWeituoDialogView.getItems(view)[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its view and only has its text reset; a new row takes the list's
		// context.
		TextView row = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
		row.setText(BatchOrderWeituoDialogView.getTitles(view)[position] + "：" + getItem(position));
		return row;
	}
}
