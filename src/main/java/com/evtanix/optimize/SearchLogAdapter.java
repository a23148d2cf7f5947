package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The search log list: the codes searched before (AppCore.querySearchLog), newest first.
 */
public class SearchLogAdapter extends CursorAdapter {

	public SearchLogAdapter(Context context, Cursor cursor) {
		super(context, cursor, false);
	}

	public String getStockCode(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return cursor.getString(1);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new TextView(context);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(1) + "  " + cursor.getString(2));
	}
}
