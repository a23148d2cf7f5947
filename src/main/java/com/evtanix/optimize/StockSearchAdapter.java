/*
 * Builds suggestion cursors by scanning the app's stock table on the filter's background thread
 * and keeping the rows whose code starts with the typed text; while queries are disabled, the
 * filter gets no cursor at all.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Suggestions for a code field from the app's stock table (AppCore.getStockTable): the stocks
 * whose code starts with the typed text. Queries run only while enabled.
 */
public class StockSearchAdapter extends CursorAdapter {

	/**
	 * Column order matters: index 1 is the code and index 2 the name, as getStockCode,
	 * convertToString and bindView read them, and _id holds the row's index in the table because
	 * CursorAdapter needs an _id column.
	 */
	private static final String[] COLUMNS = { "_id", "code", "name" };

	private boolean queryEnabled = true;

	public StockSearchAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	public void setQueryEnabled(boolean enabled) {
		queryEnabled = enabled;
	}

	public String getStockCode(int position) {
		Cursor cursor = getCursor();
		cursor.moveToPosition(position);
		return cursor.getString(1);
	}

	public void clearData() {
		changeCursor(null);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (!queryEnabled || constraint == null) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		ArrayList table = AppCore.getStockTable();
		for (int i = 0; i < table.size(); i++) {
			String[] stock = (String[]) table.get(i);
			// Each table entry holds the code and then the name; typing "60" keeps an entry coded
			// "600000" as the row (i, "600000", name).
			if (stock[0].startsWith(constraint.toString())) {
				cursor.addRow(new Object[] { Integer.valueOf(i), stock[0], stock[1] });
			}
		}
		return cursor;
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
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
