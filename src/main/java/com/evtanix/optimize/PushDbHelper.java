/*
 * Gives SQLiteOpenHelper the schema of the push database: onCreate makes the push_message table
 * when the database is first created.
 */
package com.evtanix.optimize;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens push.db and creates its push_message table.
 */
public class PushDbHelper extends SQLiteOpenHelper {

	/**
	 * The owner is not kept; only the context, name, factory and version reach SQLiteOpenHelper.
	 */
	public PushDbHelper(PushService owner, Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE push_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, stockcode TEXT,"
				+ " seq TEXT, importance INTEGER, type INTEGER, flag INTEGER, time TEXT, pushid TEXT)");
	}

	/**
	 * The upgrade is empty, so a higher version leaves the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
