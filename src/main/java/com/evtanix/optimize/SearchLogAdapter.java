package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;

/**
 * The search log list: the codes searched before (AppCore.querySearchLog), newest first, shown as
 * the stock suggestions are.
 */
public class SearchLogAdapter extends StockSearchAdapter {

	public SearchLogAdapter(Context context, Cursor cursor) {
		super(context, cursor, false);
	}
}
